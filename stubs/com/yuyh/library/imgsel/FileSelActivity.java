// Replacement for the ImageSelector library: lists the files on the device storage with the given extensions, one group per extension; tapped files are picked and the button returns the "result" list.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yuyh.library.imgsel.adapter.FileIndexListAdapter;
import com.yuyh.library.imgsel.adapter.FileListAdapter;
import com.yuyh.library.imgsel.bean.FilesPropsBean;
import com.yuyh.library.imgsel.common.Constant;
import com.yuyh.library.imgsel.common.OnListItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelActivity extends Activity {

    private static final String EXTRA_EXTS = "exts";
    private static final String EXTRA_ICONS = "icons";

    public static void startActivity(Activity activity, ImgSelConfig config, String[] exts, int[] icons, int requestCode) {
        Constant.config = config;
        Intent intent = new Intent(activity, FileSelActivity.class)
                .putExtra(EXTRA_EXTS, exts)
                .putExtra(EXTRA_ICONS, icons);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImgSelConfig config = Constant.config;
        if (!config.rememberSelected) Constant.imageList.clear();
        String[] exts = getIntent().getStringArrayExtra(EXTRA_EXTS);
        int[] icons = getIntent().getIntArrayExtra(EXTRA_ICONS);

        final List<List<FilesPropsBean>> folders = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Integer> folderIcons = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        for (int i = 0; i < exts.length; i++) {
            List<String> paths = new ArrayList<>();
            ImgSelActivity.collect(root, paths, new String[]{exts[i]}, 0);
            List<FilesPropsBean> folder = new ArrayList<>();
            for (String p : paths) {
                FilesPropsBean bean = new FilesPropsBean(new File(p).getName(), p, icons[i]);
                bean.isSelected = Constant.imageList.contains(p);
                folder.add(bean);
            }
            folders.add(folder);
            names.add(exts[i]);
            folderIcons.add(icons[i]);
        }

        final RecyclerView fileList = new RecyclerView(this);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(new FileListAdapter(folders.get(0), this));
        ListView indexList = new ListView(this);
        FileIndexListAdapter indexAdapter = new FileIndexListAdapter(this, folders, names, folderIcons, config);
        indexAdapter.setOnFloderChangeListener(new OnListItemClickListener() {
            @Override
            public void onChange(int position, Object value) {
                fileList.setAdapter(new FileListAdapter(folders.get(position), FileSelActivity.this));
            }
        });
        indexList.setAdapter(indexAdapter);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(fileList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(indexList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(ImgSelActivity.page(this, config, content,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImgSelActivity.INTENT_RESULT,
                                new ArrayList<>(Constant.imageList)));
                        finish();
                    }
                }));
    }
}
