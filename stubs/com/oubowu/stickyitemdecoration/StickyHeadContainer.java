// Replacement for the StickyItemDecoration library: the view pinned over the top of a list that shows the current group header.
package com.oubowu.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class StickyHeadContainer extends FrameLayout {

    public interface DataCallback {
        void onDataChange(int position);
    }

    private DataCallback mDataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    /** The header of the group at this adapter position is now the pinned one. */
    void onDataChange(int position) {
        if (mDataCallback != null) mDataCallback.onDataChange(position);
    }

    /** Moves the content up by the given amount (a negative offset) as the next header pushes it out. */
    void scrollChild(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTranslationY() != offset) child.setTranslationY(offset);
        }
    }
}
