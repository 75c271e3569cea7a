/*
 * Shows one row per folder of files, with its name and icon taken by position from the parallel
 * lists indexString and indexIcons and a count of its files, and tracks which row is selected. A
 * click on another row moves the selection, reports the new position to the listener and redraws
 * all rows so the indicator follows.
 */
package com.yuyh.library.imgsel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yuyh.easyadapter.abslistview.EasyLVAdapter;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;
import com.yuyh.library.imgsel.ImgSelConfig;
import com.yuyh.library.imgsel.R;
import com.yuyh.library.imgsel.bean.FilesPropsBean;
import com.yuyh.library.imgsel.common.OnListItemClickListener;

import java.util.List;

/**
 * 文件夹列表适配器
 *
 */
public class FileIndexListAdapter extends EasyLVAdapter<List<FilesPropsBean>> {
    /**
     * Position of the selected row; row 0 counts as selected before any click.
     */
    private int selected = 0;
    private Context context;
    private List<List<FilesPropsBean>> folderList;
    private OnListItemClickListener listener;
    private ImgSelConfig config;
    private List<String> indexString;
    private List<Integer> indexIcons;

    /**
     * indexString and indexIcons are read at the same positions as folders, so each must hold at
     * least as many entries.
     */
    public FileIndexListAdapter(Context baseContext, List<List<FilesPropsBean>> folders, List<String> indexString, List<Integer> indexIcons, ImgSelConfig config) {
        super(baseContext, folders, R.layout.item_img_sel_folder);
        this.context = baseContext;
        this.folderList = folders;
        this.config = config;
        this.indexString = indexString;
        this.indexIcons = indexIcons;
    }

    @Override
    public void convert(final EasyLVHolder holder, final int position, List<FilesPropsBean> folder) {
        holder
                .setText(R.id.tvFolderName, indexString.get(position))
                .setText(R.id.tvImageNum, "共" + folder.size() + "个文件");


        ImageView ivFolder = holder.getView(R.id.ivFolder);
        ivFolder.setImageResource(indexIcons.get(position));

        // Rows are reused, so the indicator is set in both cases rather than only shown.
        if (selected == position) {
            holder.setVisible(R.id.indicator, true);
        } else {
            holder.setVisible(R.id.indicator, false);
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already selected row does nothing and does not call the listener.
                if (selected != position) {
                    selected = position;
                    if (listener != null) {
                        // Only the position is passed; the second argument is always null here.
                        listener.onChange(position, null);
                    }
                    notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Returns the position of the last clicked row, or 0 if no row has been clicked.
     */
    public int getSelectIndex() {
        return selected;
    }

    public void setOnFloderChangeListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

}
