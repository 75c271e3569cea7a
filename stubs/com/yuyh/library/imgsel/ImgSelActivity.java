// Replacement for the ImageSelector library: a grid of the pictures on the device storage; a tap picks (and crops) one, or toggles it when several may be picked; the button returns the "result" list.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yuyh.library.imgsel.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImgSelActivity extends Activity {

    public static final String INTENT_RESULT = "result";

    private ImgSelConfig config;
    private final List<String> images = new ArrayList<>();

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        Constant.config = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    public static void startActivity(android.support.v4.app.Fragment fragment, ImgSelConfig config, int requestCode) {
        Constant.config = config;
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ImgSelActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = Constant.config;
        if (!config.rememberSelected) Constant.imageList.clear();
        // This stub finds pictures by walking only the DCIM and Pictures folders for .jpg, .jpeg
        // and .png names, where the ImageSelector library queries the MediaStore image table, so
        // pictures elsewhere on storage are not listed here.
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES})
            collect(Environment.getExternalStoragePublicDirectory(dir), images, new String[]{".jpg", ".jpeg", ".png"}, 0);
        Collections.sort(images, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });

        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(ImgSelActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(110)));
                }
                String path = images.get(position);
                boolean picked = Constant.imageList.contains(path);
                iv.setPadding(picked ? dp(4) : 0, picked ? dp(4) : 0, picked ? dp(4) : 0, picked ? dp(4) : 0);
                iv.setBackgroundColor(picked ? config.titleBgColor : Color.TRANSPARENT);
                config.loader.displayImage(ImgSelActivity.this, path, iv);
                return iv;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (!config.multiSelect) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(config.needCrop ? crop(path) : path);
                    finishWith(one);
                } else if (Constant.imageList.contains(path)) {
                    Constant.imageList.remove(path);
                } else if (Constant.imageList.size() < config.maxNum) {
                    Constant.imageList.add(path);
                } else {
                    Toast.makeText(ImgSelActivity.this, "最多选择" + config.maxNum + "张", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        setContentView(page(this, config, grid, lp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(new ArrayList<>(Constant.imageList));
            }
        }));
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_RESULT, paths));
        finish();
    }

    /** Cuts the middle of the picture to the configured aspect and scales it to the output size. */
    private String crop(String path) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) return path;
        int w = src.getWidth(), h = src.getHeight();
        int cw = Math.min(w, h * config.aspectX / config.aspectY);
        int ch = cw * config.aspectY / config.aspectX;
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        Bitmap out = Bitmap.createScaledBitmap(cut, config.outputX, config.outputY, true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream os = new FileOutputStream(file);
            try {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            return path;
        }
        return file.getPath();
    }

    /** Adds the files under dir (a few levels deep, hidden folders skipped) that end with one of exts. */
    static void collect(File dir, List<String> into, String[] exts, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || depth > 5) return;
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                collect(f, into, exts, depth + 1);
                continue;
            }
            for (String ext : exts) {
                if (f.getName().toLowerCase().endsWith(ext.toLowerCase())) {
                    into.add(f.getPath());
                    break;
                }
            }
        }
    }

    /** The selector page: a title bar (back, title, confirm button) above the content. */
    static View page(final Activity activity, ImgSelConfig config, View content, LinearLayout.LayoutParams contentLp,
                     View.OnClickListener onConfirm) {
        if (config.statusBarColor != -1 && Build.VERSION.SDK_INT >= 21)
            activity.getWindow().setStatusBarColor(config.statusBarColor);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.titleBgColor);
        bar.setPadding(pad, pad, pad, pad);
        if (config.backResId != -1) {
            ImageView back = new ImageView(activity);
            back.setImageResource(config.backResId);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            bar.addView(back);
        }
        TextView title = new TextView(activity);
        title.setText(config.title);
        title.setTextColor(config.titleColor);
        title.setTextSize(18);
        title.setPadding(pad, 0, pad, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = new TextView(activity);
        confirm.setText(config.btnText);
        confirm.setTextColor(config.btnTextColor);
        confirm.setOnClickListener(onConfirm);
        bar.addView(confirm);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(content, contentLp);
        return root;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
