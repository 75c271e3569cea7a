/*
 * A fixed-width dropdown list anchored to a view. setMenus installs the item strings and a caller
 * listener, and showPop anchors and shows the list. Any item click first closes the menu and then
 * forwards the click unchanged, so the caller identifies the choice by position.
 */
package com.vellara.manage.pub.selections;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.vellara.manage.R;
import com.work.utils.DensityUtil;

/**
 * 下拉菜单, 使用时按位置设置好返回的OnItemClickListener
 */

public class SelectMenuPop extends ListPopupWindow implements AdapterView.OnItemClickListener {
    private Context mContext;
    private AdapterView.OnItemClickListener listener;
    private String[]menus=new String[0];
    private ArrayAdapter adapter;
    /**
     * Sets a 120dp width, content height, a bordered background and non-modal behaviour. The popup
     * is its own click listener, so dismissal always comes before the caller's handler.
     */
    public SelectMenuPop(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setWidth(DensityUtil.dip2px(mContext,120));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_border_shape));
        setModal(false);
        setOnItemClickListener(this);

    }
    public SelectMenuPop(@NonNull Context context) {
        this(context,null);
    }

    public SelectMenuPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public void showPop(View v){
        setAnchorView(v);
        // The negative 10dp offset moves the list upward so that it slightly overlaps the anchor.
        setVerticalOffset(-DensityUtil.dip2px(mContext,10));//向上偏移
        show();
    }

    public void setMenus(String[] menus, AdapterView.OnItemClickListener listener) {
        this.menus = menus;
        this.listener = listener;
        // Each call builds a new adapter over the given array, replacing any earlier items.
        adapter =new ArrayAdapter(mContext,R.layout.menu_item_layout,menus);
        setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if(listener!=null) {
            listener.onItemClick(parent,view,position,id);
        }
    }
}
