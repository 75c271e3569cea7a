/*
 * A white RecyclerView that lays out file beans in a fixed three-column grid, with an optional
 * item click listener. Each initDatas call builds a new adapter and layout manager. After the
 * caller changes the list, notifyShow refreshes the current adapter.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.vellara.manage.adapter.MyGridViewForSendMsgAdapter;
import com.vellara.manage.bean.MyFilesPropsBean;
import com.vellara.manage.intf.OnListItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewForSendMsg extends RecyclerView {

    private MyGridViewForSendMsgAdapter adapter;
    private List<MyFilesPropsBean> mDatas = new ArrayList<>();

    public MyGridViewForSendMsg(Context context) {
        this(context, null);
    }

    public MyGridViewForSendMsg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGridViewForSendMsg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 无点击事件
     *
     * @param imgs
     * @param mContext
     */
    public void initDatas(List<MyFilesPropsBean> imgs, Context mContext) {
        // This delegates with a null listener.
        initDatas(imgs, mContext, null);
    }

    /**
     * @param imgs     数据
     * @param mContext 上下文
     * @param listener 列表项点击事件
     */
    public void initDatas(List<MyFilesPropsBean> imgs, Context mContext, OnListItemClickListener listener) {
        // The field keeps the caller's list by reference.
        mDatas = imgs;
        adapter = new MyGridViewForSendMsgAdapter(mDatas, getContext(), listener);
        // There are always 3 columns, whatever the item count.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        setLayoutManager(layoutManager);
        setAdapter(adapter);

    }

    /**
     * adapter is null until initDatas has run, so calling this first throws NullPointerException.
     */
    public void notifyShow() {
        adapter.notifyDataSetChanged();
    }


}
