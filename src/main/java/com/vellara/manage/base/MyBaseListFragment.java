/*
 * Base paged list fragment. A subclass implements loadPage(page) and reports back through
 * loadComplete or onRequestFailed, while this class decides which page to request and whether a
 * request is needed at all. The isRefreshing flag blocks a second request until one of those two
 * callbacks clears it. Refresh resets to page 1, and load-more finishes with an empty result when
 * fewer than mPageSize items are already shown. The class also wires the toolbar's back arrow, the
 * hidden top text line, and the list's colors and item animation.
 */
package com.vellara.manage.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.vellara.manage.R;
import com.yzs.yzsbaseactivitylib.base.YzsBaseListNoMPFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseListFragment<T> extends YzsBaseListNoMPFragment<T> {
    public List<T> dataSource = new ArrayList<>();
    /**
     * Set only in startLoadPage and cleared only in loadComplete and onRequestFailed. If loadPage
     * never leads to one of those, every later refresh and load-more is ignored.
     */
    private boolean isRefreshing = false;
    protected TextView topText;

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void immersionInit() {
        if (showToolBar()) {
            StatusUtils.setStatusColor(_mActivity);
        }
    }

    /**
     * 初始化一些信息。如toolbar title等等
     *
     * @param toolbar
     */
    public abstract void initSome(Toolbar toolbar);

    public abstract boolean isNeedBackIcon();

    @SuppressLint({"RestrictedApi", "ResourceAsColor"})
    @Override
    protected void initLogic() {

        Toolbar toolbar = getToolbar();
        if (toolbar != null && isNeedBackIcon()) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow does nothing while canClose returns false; subclasses override
                    // canClose to block leaving the screen.
                    if (canClose()) {
                        _mActivity.onBackPressedSupport();
                    }
                }
            });
        }
    }

    public boolean canClose() {
        return true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        topText = (TextView) view.findViewById(R.id.text);
        if (topText != null)
            topText.setVisibility(View.GONE);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // Here initSome runs from initToolBar, not from initLogic, and it may receive null.
        initSome(getToolbar());
    }

    public void setText(String str) {
        if (topText != null) {
            topText.setVisibility(View.VISIBLE);
            topText.setText(str);
        }
    }

    public void setText(Spanned spanned) {
        if (topText != null) {
            topText.setVisibility(View.VISIBLE);
            topText.setText(spanned);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_list_layout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    protected void initSetting() {
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.bgColor));
        // startLoadPage uses 20 as the threshold for deciding whether more pages can exist.
        mPageSize = 20;
        isOpenLoad(false, false);
        setListType(0, true);
        setLoadMordTypeLayout(new CustomLoadMoreView());
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.md_blue_grey_700), getResources().getColor(R.color.blue_light1), getResources().getColor(R.color.colorAccent));
        mAdapter.openLoadAnimation(new MyScaleInAnimation(_mActivity));
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void loadMoreListener() {
        // Requests the page getPage returns at this moment; nothing in this class advances the
        // page number.
        startLoadPage(getPage());
    }

    /**
     * 顶部的一个布局。内部包含toolbar等等
     *
     * @return
     */
    @Override
    public int getTopAreaChildResId() {
        return R.layout.list_top_view;
    }

    @Override
    public int getBottomChildResId() {
        return 0;
    }

    /**
     * The adapter and page number are emptied before the spinner is shown, so the next load starts
     * from page 1 on an empty list.
     */
    public void resetLoad() {
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        setPage(1);
        mRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void loadComplete(List<T> moreData) {
        isRefreshing = false;
        autoListLoad(moreData, emptyText, R.mipmap.empty);
        if (!isOpenLoadMore) {
            // With load-more off, the swipe-to-refresh gesture is disabled after the first result,
            // so the list cannot be pulled again.
            mRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onNetErrorClickListener(Object requestTag) {
    }

    @Override
    public void onRequestFailed(Object requestTag, String errorMsg) {
        // isRefreshing is cleared first so that a later refresh is accepted after the failure; the
        // list is then given errorMsg with the net_error image.
        isRefreshing = false;
        autoListLoad(null, errorMsg, R.mipmap.net_error);
        if (!isOpenLoadMore) {
            mRefreshLayout.setEnabled(false);
        }
    }

    protected String emptyText = "没有加载到数据";

    @Override
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    @Override
    protected void refreshListener() {
        setPage(1);
        startLoadPage(getPage());
    }

    private void startLoadPage(int page) {
        if (!isRefreshing) {
            // The check compares the total number of loaded items with mPageSize. With 20 per
            // page, page 2 after 15 items finishes with an empty list and sends no request, while
            // page 2 after 20 items calls loadPage(2).
            if (page > 1 && mAdapter.getData().size() < mPageSize) {
                loadComplete(new ArrayList<T>());
            } else {
                isRefreshing = true;
                loadPage(page);
            }
        }

    }

    public abstract void loadPage(int page);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (showToolBar() && isSetStatusBar()) {
            ImmersionBar.with(this).destroy();
        }
    }
}
