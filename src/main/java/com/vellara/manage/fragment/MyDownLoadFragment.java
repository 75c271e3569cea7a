/*
 * Lists every file under the app's "/files/" folder, newest first, grouped by the day it was last
 * modified. initToolBar starts the scan, getFiles walks the folder tree, and
 * listFileSortByModifyTime sorts the files, buckets them into maps with a "date" key and a "files"
 * key, and hands the maps to the list. Each row binds its file list to a
 * MyDownLoadFilesGridViewLayout. When an event with code 23 arrives, the first group whose file
 * list has become empty is removed.
 */
package com.vellara.manage.fragment;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.MyLoadingDialog;
import com.vellara.manage.util.GlobFunction;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownLoadFragment extends SimpleBackListFragment<Map<String, Object>> {
    private MyLoadingDialog dialog;
    private List<Map<String, Object>> filesDatas = new ArrayList<>();

    @Override
    public String getTitle() {
        return "我的下载";
    }

    /**
     * Left empty: the whole folder is loaded at once, so there is no paging.
     */
    @Override
    public void loadPage(int page) {

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // emptyText is set before the scan so it is in place if no files are found.
        emptyText = "您还没有下载过文件";
        dialog = new MyLoadingDialog(_mActivity);
        dialog.show("正在扫描文件，请稍后 ...");
        getFiles();
        mRecyclerView.setBackgroundColor(Color.WHITE);
    }

    private void getFiles() {
        // The scan runs synchronously here, so the loading dialog is dismissed as soon as the
        // walk, sort and grouping have returned.
        listFileSortByModifyTime(GlobFunction.getAppExternalStorageDirectory() + "/files/");
        dialog.dismiss();
    }

    /**
     * 取得文件夹下的所有文件列表并按修改时间排序，再按日期分组
     *
     * @param path 目录绝对路径
     */

    public void listFileSortByModifyTime(String path) {
        List<File> list = getFiles(path, new ArrayList<File>());

        if (list != null && list.size() > 0) {

            // Sorts newest first: for lastModified values 100, 300 and 200 the order becomes 300,
            // 200, 100.
            Collections.sort(list, new Comparator<File>() {

                @Override
                public int compare(File file, File newFile) {

                    if (file.lastModified() < newFile.lastModified()) {

                        return 1;

                    } else if (file.lastModified() == newFile.lastModified()) {

                        return 0;

                    } else {

                        return -1;
                    }
                }
            });
        }

        // Because the list is already sorted newest first, groups are created in newest-day order
        // and each group's files stay newest first.
        List<Map<String, Object>> datas = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        // The date string for each file is the grouping key: two files modified on the same
        // calendar day produce the same string and share one map.
        for (File file : list) {
            String str = format.format(new Date(file.lastModified()));
            boolean isNeedAdd = true;
            // Searches the existing groups one by one for a matching date; a file whose date is
            // not found starts a new group.
            for (Map<String, Object> map : datas) {
                if (map.get("date").toString().equals(str)) {
                    isNeedAdd = false;
                    ((ArrayList) map.get("files")).add(file);
                    break;
                }
            }
            if (isNeedAdd) {
                ArrayList<File> files = new ArrayList<>();
                files.add(file);
                Map<String, Object> map = new HashMap<>();
                map.put("date", str);
                map.put("files", files);
                datas.add(map);
            }
        }

        // An empty or missing folder still reaches this call, with an empty list, so the empty
        // text can be shown.
        loadComplete(datas);
    }

    /**
     * Walks the tree depth-first and adds only regular files to the shared files list, which is
     * also returned; a path that is not a directory yields the list unchanged.
     */
    public List<File> getFiles(String realpath, List<File> files) {

        File realFile = new File(realpath);
        if (realFile.isDirectory()) {
            File[] subfiles = realFile.listFiles();
            // listFiles returns null when the folder cannot be read, and the walk simply skips
            // that folder.
            if (subfiles == null) {
                return files;
            }
            for (File file : subfiles) {
                if (file.isDirectory()) {
                    getFiles(file.getAbsolutePath(), files);
                } else {
                    files.add(file);
                }
            }
        }
        return files;
    }

    @Override
    public boolean openEventBus() {
        return true;
    }

    @Override
    protected void EventBean(BaseEventBusBean event) {
        super.EventBean(event);
        // Only events with code 23 are handled; the check runs on the list's message queue through
        // post.
        if (event.getEventCode() == 23) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Stops right after the first removal, so at most one empty group is dropped
                    // per event and the loop never continues over a list it has changed.
                    for (Map<String, Object> map : mAdapter.getData()) {
                        if (((ArrayList) map.get("files")).size() == 0) {
                            mAdapter.getData().remove(map);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int initItemLayout() {
        return R.layout.my_download_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        // Hands the group's own file list to the grid, so the grid and this row's map share the
        // same list.
        MyDownLoadFilesGridViewLayout loadFilesGridViewLayout = (MyDownLoadFilesGridViewLayout) holder.getView(R.id.fileLists);
        loadFilesGridViewLayout.initDatas((ArrayList<File>) map.get("files"), _mActivity);
        holder.setText(R.id.date, map.get("date").toString());
    }
}
