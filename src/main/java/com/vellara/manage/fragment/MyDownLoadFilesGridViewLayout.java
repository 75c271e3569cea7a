/*
 * A RecyclerView that lays out a list of files as a four-column grid, with a white background and
 * full-width, wrap-content size. It does nothing until initDatas is called, which builds the
 * adapter and layout manager from the given list.
 */
package com.vellara.manage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.vellara.manage.adapter.MyDownloadFilesViewLayoutAdapter;

import java.io.File;
import java.util.ArrayList;

public class MyDownLoadFilesGridViewLayout extends RecyclerView {
    private MyDownloadFilesViewLayoutAdapter adapter;
    private ArrayList<File> mDatas = new ArrayList<>();

    public MyDownLoadFilesGridViewLayout(Context context) {
        this(context, null);
    }

    public MyDownLoadFilesGridViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDownLoadFilesGridViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, so any change made to that
     * list through the adapter also shows up in the caller's own data. Each call replaces the
     * adapter and layout manager.
     */
    public void initDatas(ArrayList<File> imgs, Context mContext){
        mDatas = imgs;
        adapter = new MyDownloadFilesViewLayoutAdapter(mDatas, getContext());
        setLayoutManager(new GridLayoutManager(mContext, 4));
        setAdapter(adapter);
    }
}
