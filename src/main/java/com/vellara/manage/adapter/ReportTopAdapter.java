package com.vellara.manage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.activity.main.menutab.TabMenusBean;

import java.util.List;

/**
 * 报表页顶部的入口；flag 大于 0 时在标题后显示未读数
 */
public class ReportTopAdapter extends ReportCustomAdapter {

    public ReportTopAdapter(List<TabMenusBean> mDatas, Activity mContext) {
        super(mDatas, mContext);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = super.getView(position, view, viewGroup);
        TabMenusBean bean = getItem(position);
        TextView title = view.findViewById(R.id.title);
        title.setText(bean.getFlag() > 0 ? bean.getMenuName() + "(" + bean.getFlag() + ")" : bean.getMenuName());
        return view;
    }
}
