/*
 * Asks a listener for more data when the user scrolls down to the last item. It can also hide
 * itself while the adapter is empty. Two flags gate loading. isLoading blocks repeat requests
 * until notifyLoadMoreSuccessful clears it, and hasMore stops requests once the caller reports the
 * end. setLoadMoreListener resets both flags. The bottom check is made only for
 * LinearLayoutManager layouts.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滚动到底部时自动加载更多的 RecyclerView。
 * 每次加载结束调用 notifyLoadMoreSuccessful(还有没有更多)。
 */
public class MyRecyclerView extends RecyclerView {

    private AutoLoadMoreListener loadMoreListener;
    private boolean isLoading = false;
    private boolean hasMore = true;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy <= 0 skips upward scrolls and zero scrolls, so only scrolling down can start
                // a load.
                if (loadMoreListener == null || isLoading || !hasMore || dy <= 0) {
                    return;
                }
                LayoutManager lm = getLayoutManager();
                // The load starts once the last item is visible. For example, with 20 items it
                // starts when position 19 is the last visible item.
                if (lm instanceof LinearLayoutManager && getAdapter() != null
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
                    // The flag is set before the listener runs, so further scroll events during
                    // the load do not call it again.
                    isLoading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(AutoLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.hasMore = true;
        this.isLoading = false;
    }

    /**
     * Must be called after every load; until then isLoading stays true and no further load starts.
     * Passing false stops loading until setLoadMoreListener is called again.
     */
    public void notifyLoadMoreSuccessful(boolean hasMore) {
        this.hasMore = hasMore;
        this.isLoading = false;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** 适配器没有数据时隐藏列表 */
    public void setEmptyView() {
        // The adapter must already be set; without one this method does nothing. Each call
        // registers one more observer on the adapter.
        final Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                setVisibility(adapter.getItemCount() == 0 ? INVISIBLE : VISIBLE);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
        // Applies the current item count now, because the observer reacts only to later changes.
        setVisibility(adapter.getItemCount() == 0 ? INVISIBLE : VISIBLE);
    }

    public interface AutoLoadMoreListener {
        void onLoadMore();
    }
}
