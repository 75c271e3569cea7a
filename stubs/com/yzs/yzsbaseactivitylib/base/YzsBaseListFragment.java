// Replacement for the yzs base library: the paged list page: top and bottom areas around a pull-to-refresh RecyclerView whose rows the page binds in MyHolder, with load-more, an empty/error view and a page counter.
package com.yzs.yzsbaseactivitylib.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.vellara.manage.R;
import com.yzs.yzsbaseactivitylib.adapter.YzsListAdapter;

import java.util.Collection;
import java.util.List;

public abstract class YzsBaseListFragment<P extends BasePresenter, M extends BaseModel, T> extends YzsBaseMvpFragment<P, M>
        implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected YzsListAdapter<T> mAdapter;
    /** A page shorter than this is the last one. */
    protected int mPageSize = 10;
    protected boolean isOpenLoadMore;
    protected TextView emptyOrErrorTV;
    protected TextView addtionTV;
    private ImageView emptyOrErrorIV;
    private View emptyView;

    private int page = 1;
    /** Whether autoListLoad moves to the next page after adding rows; off where the page does it itself. */
    boolean autoNextPage = true;
    private boolean failed;
    private Object failedTag;

    @Override
    protected void initView(View view) {
        super.initView(view);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup top = (ViewGroup) view.findViewById(R.id.yzs_base_list_top_area);
        if (top != null && getTopAreaChildResId() > 0) inflater.inflate(getTopAreaChildResId(), top, true);
        ViewGroup bottom = (ViewGroup) view.findViewById(R.id.yzs_base_list_bottom_area);
        if (bottom != null && getBottomChildResId() > 0) inflater.inflate(getBottomChildResId(), bottom, true);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.yzs_base_list);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.yzs_base_refreshLayout);
        mAdapter = createAdapter();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreListener();
            }
        });
        mAdapter.setEnableLoadMore(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        buildEmptyView();
    }

    YzsListAdapter<T> createAdapter() {
        return new YzsListAdapter<>(initItemLayout(), new YzsListAdapter.RowBinder<T>() {
            @Override
            public void bind(BaseViewHolder helper, T item) {
                MyHolder(helper, item);
            }
        });
    }

    private void buildEmptyView() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyOrErrorIV = new ImageView(getContext());
        box.addView(emptyOrErrorIV);
        emptyOrErrorTV = new TextView(getContext());
        emptyOrErrorTV.setGravity(Gravity.CENTER);
        box.addView(emptyOrErrorTV);
        addtionTV = new TextView(getContext());
        addtionTV.setGravity(Gravity.CENTER);
        addtionTV.setVisibility(View.GONE);
        box.addView(addtionTV);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View.OnClickListener listener = getEmptyOrErrorClickListener(failed ? RequestStateType.TYPE_ERROR_NET : RequestStateType.TYPE_EMPTY);
                if (listener != null) listener.onClick(v);
                else if (failed) onNetErrorClickListener(failedTag);
                else onEmptyClickListener();
            }
        });
        emptyView = box;
    }

    @Override
    void afterInitView() {
        initSetting();
    }

    protected abstract void initSetting();

    protected abstract int initItemLayout();

    protected abstract void MyHolder(BaseViewHolder helper, T item);

    public abstract int getTopAreaChildResId();

    public abstract int getBottomChildResId();

    protected abstract void refreshListener();

    protected abstract void loadMoreListener();

    /** Pull to refresh. */
    @Override
    public void onRefresh() {
        refreshListener();
    }

    /** Shows the refresh spinner and refreshes as if pulled. */
    public void autoRefresh() {
        mRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void isOpenLoad(boolean refresh, boolean loadMore) {
        mRefreshLayout.setEnabled(refresh);
        setIsLoadMore(loadMore);
    }

    public void setIsLoadMore(boolean loadMore) {
        isOpenLoadMore = loadMore;
        mAdapter.setEnableLoadMore(loadMore);
    }

    /** type 0: a plain list; type n > 0: a grid of n columns; vertical or horizontal. */
    public void setListType(int type, boolean vertical) {
        int orientation = vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;
        mRecyclerView.setLayoutManager(type > 0
                ? new GridLayoutManager(getContext(), type, orientation, false)
                : new LinearLayoutManager(getContext(), orientation, false));
    }

    public void setLoadMordTypeLayout(LoadMoreView loadMoreView) {
        mAdapter.setLoadMoreView(loadMoreView);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Ends a load: a null list means it failed (error view, or the footer's failed state); otherwise
     * page 1 replaces the rows and later pages add to them, an empty list shows the empty view, and
     * a page shorter than mPageSize stops load-more.
     */
    @SuppressWarnings("unchecked")
    public void autoListLoad(List tList, String emptyStr, int emptyRes) {
        mRefreshLayout.setRefreshing(false);
        if (tList == null) {
            failed = true;
            if (mAdapter.getData().isEmpty()) showEmptyOrError(emptyStr, emptyRes);
            else mAdapter.loadMoreFail();
            return;
        }
        failed = false;
        failedTag = null;
        if (page == 1) mAdapter.getData().clear();
        mAdapter.addData((Collection<T>) tList);
        if (autoNextPage && !tList.isEmpty()) page++;
        if (mAdapter.getData().isEmpty()) showEmptyOrError(emptyStr, emptyRes);
        if (tList.size() < mPageSize) mAdapter.loadMoreEnd();
        else mAdapter.loadMoreComplete();
    }

    /** Shows the empty view with this text and image (0: none) while the list has no rows. */
    public void setEmptyOrErrorView(String text, int imgRes) {
        failed = false;
        showEmptyOrError(text, imgRes);
    }

    private void showEmptyOrError(String text, int imgRes) {
        emptyOrErrorTV.setText(text);
        emptyOrErrorIV.setVisibility(imgRes == 0 ? View.GONE : View.VISIBLE);
        if (imgRes != 0) emptyOrErrorIV.setImageResource(imgRes);
        addtionTV.setVisibility(View.GONE);
        mAdapter.setEmptyView(emptyView);
    }

    public void setEmptyText(String emptyText) {
        emptyOrErrorTV.setText(emptyText);
    }

    /** A tap on the error view; requestTag is what the failed request was made with. */
    public void onNetErrorClickListener(Object requestTag) {
    }

    /** A tap on the empty view. */
    public void onEmptyClickListener() {
    }

    @Override
    void requestSucceeded() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    void requestFailed(Object params, String msg, RequestStateType type) {
        failedTag = params;
        super.requestFailed(params, msg, type);
    }

    @Override
    public void onRequestFailed(Object requestTag, String errorMsg) {
        autoListLoad(null, errorMsg, 0);
    }
}
