/*
 * Points the list library's load-more footer at custom_load_more_view. The library switches
 * between the loading, failed and ended children of that layout by the ids returned here, so these
 * ids need to exist in it.
 */
package com.vellara.manage.base;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.vellara.manage.R;

/**
 * 列表底部的加载更多视图
 */
public final class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.custom_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
