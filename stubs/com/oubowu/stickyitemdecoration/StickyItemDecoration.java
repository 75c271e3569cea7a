// Replacement for the StickyItemDecoration library: keeps the header of the group at the top of a list shown in a StickyHeadContainer, pushed up by the next header.
package com.oubowu.stickyitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer mContainer;
    private final int mStickyHeadType;
    private int mStickyPosition = -1;

    public StickyItemDecoration(StickyHeadContainer container, int stickyHeadType) {
        mContainer = container;
        mStickyHeadType = stickyHeadType;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) return;
        int firstPos = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headPos = -1;
        for (int i = firstPos; i >= 0; i--) {
            if (adapter.getItemViewType(i) == mStickyHeadType) {
                headPos = i;
                break;
            }
        }
        if (headPos < 0) {
            mStickyPosition = -1;
            if (mContainer.getVisibility() != View.INVISIBLE) mContainer.setVisibility(View.INVISIBLE);
            return;
        }
        if (headPos != mStickyPosition) {
            mStickyPosition = headPos;
            mContainer.onDataChange(headPos);
        }
        if (mContainer.getVisibility() != View.VISIBLE) mContainer.setVisibility(View.VISIBLE);
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos != RecyclerView.NO_POSITION && adapter.getItemViewType(pos) == mStickyHeadType) {
                if (child.getTop() < mContainer.getHeight()) offset = child.getTop() - mContainer.getHeight();
                break;
            }
        }
        mContainer.scrollChild(offset);
    }
}
