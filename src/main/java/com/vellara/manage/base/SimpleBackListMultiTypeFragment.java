/*
 * Multi-type list base with a back arrow, a title from getTitle, no sticky header, and JAnalytics
 * page start and end events on resume and pause.
 */
package com.vellara.manage.base;

import android.support.v7.widget.Toolbar;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class SimpleBackListMultiTypeFragment<T extends MultiItemEntity> extends MyBaseListMultiTypeFragment<T> {
    /**
     * 返回标题
     *
     * @return
     */
    public abstract String getTitle();

    @Override
    public int getStickyHeaderLayout() {
        // Returning 0 makes MyBaseListMultiTypeFragment skip inflating the sticky header stub.
        return 0;
    }

    @Override
    public void onNetErrorClickListener(Object requestTag) {
    }

    @Override
    public void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(_mActivity, getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(_mActivity, getTitle());
    }

    @Override
    public boolean isNeedBackIcon() {
        return true;
    }

    @Override
    public void initSome(Toolbar toolbar) {
        if (toolbar != null) {
            // The inherited toolbar field is written only for a non-null toolbar.
            this.toolbar = toolbar;
            toolbar.setTitle(getTitle());
        }
    }
}
