/*
 * Paged list base with a back arrow, a title from getTitle, and JAnalytics page start and end
 * events on resume and pause.
 */
package com.vellara.manage.base;

import android.support.v7.widget.Toolbar;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

public abstract class SimpleBackListFragment<T> extends MyBaseListFragment<T> {
    /**
     * 返回标题
     *
     * @return
     */
    public abstract String getTitle();

    /**
     * 加载第几页的数据
     *
     * @param page
     */
    @Override
    public void loadPage(int page) {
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
            // The inherited toolbar field is written only for a non-null toolbar, so it keeps its
            // previous value when getToolbar returned null.
            this.toolbar = toolbar;
            toolbar.setTitle(getTitle());
        }
    }

}
