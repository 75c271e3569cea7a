/*
 * Paged list fragment for rows of several item types, following the same request cycle as the
 * single-type list. Subclasses implement loadPage and answer with loadComplete or onRequestFailed,
 * and the isRefreshing flag keeps at most one request in flight. Row layouts come from
 * getAllMutiTypes instead of a single item layout, and an optional sticky header is inflated from
 * getStickyHeaderLayout. Load-more advances the page number itself before requesting, and pages
 * hold 40 items.
 */
package com.vellara.manage.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gyf.barlibrary.ImmersionBar;
import com.vellara.manage.R;
import com.yzs.yzsbaseactivitylib.base.BaseModel;
import com.yzs.yzsbaseactivitylib.base.BasePresenter;
import com.yzs.yzsbaseactivitylib.base.YzsBaseListMultiTypeFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseListMultiTypeFragment<T extends MultiItemEntity> extends YzsBaseListMultiTypeFragment<BasePresenter, BaseModel, T> {
    protected List<T> dataSource = new ArrayList<>();
    private boolean isRefreshing = false;
    protected TextView topText;
    protected ViewStub stickyArea;

    @Override
    public void initPresenter() {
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
                    _mActivity.onBackPressedSupport();
                }
            });
        }
        // initSome is called even when getToolbar returned null, so implementations must check for
        // it.
        initSome(toolbar);
    }

    @Override
    protected int initItemLayout() {
        return 0;
    }

    /**
     * Lists every row type the list can show; getMoreOneItems hands this list to the base class
     * unchanged.
     */
    public abstract ArrayList<YzsBaseListMultiTypeFragment<BasePresenter, BaseModel, T>.MutiItemTypeBean> getAllMutiTypes();

    @Override
    public ArrayList<YzsBaseListMultiTypeFragment<BasePresenter, BaseModel, T>.MutiItemTypeBean> getMoreOneItems() {
        return getAllMutiTypes();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        topText = (TextView) view.findViewById(R.id.text);
        if (topText != null)
            topText.setVisibility(View.GONE);
        stickyArea = (ViewStub) view.findViewById(R.id.yzs_base_list_sttickyheader_area);
        // A layout id of 0 or less means no sticky header, and the stub is then left uninflated.
        if (stickyArea != null && getStickyHeaderLayout() > 0) {
            stickyArea.setLayoutResource(getStickyHeaderLayout());
            stickyArea.inflate();
        }
    }

    /**
     * Return a layout resource id to show a sticky header, or 0 for none.
     */
    public abstract int getStickyHeaderLayout();

    @Override
    public void initToolBar() {
        super.initToolBar();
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
        // MVP is switched off here, inside the layout getter, so it is set whenever the base class
        // asks for the layout.
        setMvp(false);
        return R.layout.base_multilist_layout;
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
        // startLoadPage also compares the loaded item count with 40.
        mPageSize = 40;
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
        // 让getPage + 1
        // The page is advanced only when no request is in flight.
        if (!isRefreshing) {
            // Example: after page 1 returned 40 items, this sets page 2, and since 40 is not below
            // 40, loadPage(2) runs. Had page 1 returned 25 items, page 2 would end with an empty
            // loadComplete and the page number would stay at 2.
            setPage(getPage() + 1);
            startLoadPage(getPage());
        }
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

    public abstract void loadPage(int page);

    /**
     * Clearing the data and setting page 1 first means the next request starts from a fresh list.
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
        // Disabling refresh when load-more is off leaves the list fixed after its first result.
        if (!isOpenLoadMore) {
            mRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onRequestFailed(Object requestTag, String errorMsg) {
        // Clearing isRefreshing first lets a retry through after a failure; the list is then given
        // errorMsg with the net_error image.
        isRefreshing = false;
        autoListLoad(null, errorMsg, R.mipmap.net_error);
        if (!isOpenLoadMore) {
            mRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Subclasses assign this field to change the message loadComplete passes for an empty result.
     */
    protected String emptyText = "没有加载到数据";

    @Override
    protected void refreshListener() {
        setPage(1);
        startLoadPage(getPage());
    }

    /**
     * 经过判断，开始网络请求
     *
     * @param page
     */
    private void startLoadPage(int page) {
        if (!isRefreshing) {
            // mAdapter.getData().size() counts every loaded row, not just the last page. For
            // example, page 3 after 85 rows still requests, because 85 is not below 40.
            if (page > 1 && mAdapter.getData().size() < mPageSize) {
                loadComplete(new ArrayList<>());
            } else {
                isRefreshing = true;
                loadPage(page);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (showToolBar() && isSetStatusBar()) {
            ImmersionBar.with(this).destroy();
        }
    }
}
