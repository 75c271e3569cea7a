// Replacement for the yzs base library: the adapter of the list bases: rows of one layout (or one per item type) bound by the page, rows with a swipe layout closed on request.
package com.yzs.yzsbaseactivitylib.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.vellara.manage.R;

import java.util.ArrayList;

public class YzsListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder>
        implements SwipeItemMangerInterface, SwipeAdapterInterface {

    /** Binds one row. */
    public interface RowBinder<T> {
        void bind(BaseViewHolder helper, T item);
    }

    private final RowBinder<T> mBinder;
    private SparseIntArray mTypeLayouts;
    private RecyclerView mRecyclerView;

    public YzsListAdapter(int layoutResId, RowBinder<T> binder) {
        super(layoutResId, new ArrayList<T>());
        mBinder = binder;
    }

    /** Rows whose item is a MultiItemEntity of itemType use layoutId. */
    public void addItemType(int itemType, int layoutId) {
        if (mTypeLayouts == null) mTypeLayouts = new SparseIntArray();
        mTypeLayouts.put(itemType, layoutId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        return mTypeLayouts != null && item instanceof MultiItemEntity ? ((MultiItemEntity) item).getItemType() : 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (mTypeLayouts != null) return createBaseViewHolder(parent, mTypeLayouts.get(viewType));
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        mBinder.bind(helper, item);
    }

    public void clearAllData() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public void closeItem(int position) {
        if (mRecyclerView == null) return;
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position + getHeaderLayoutCount());
        if (holder != null) closeIn(holder.itemView);
    }

    @Override
    public void closeAllItems() {
        if (mRecyclerView == null) return;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) closeIn(mRecyclerView.getChildAt(i));
    }

    /** Rows are looked up when closing, so no layout is kept that would have to be forgotten. */
    @Override
    public void removeShownLayouts(SwipeLayout layout) {
    }

    private void closeIn(View row) {
        View swipe = row.findViewById(R.id.swipe_layout);
        if (swipe instanceof SwipeLayout) ((SwipeLayout) swipe).close();
    }
}
