/*
 * Lets a chosen descendant view, instead of the layout's direct child, decide whether a pull-down
 * starts a refresh. When no such view is set, the stock check is kept.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class MyScrollSwipeRefreshLayout extends SwipeRefreshLayout {
    private View mScrollUpChild;

    public MyScrollSwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public MyScrollSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Direction -1 asks whether the view can still scroll toward its top. While it can, the
        // pull scrolls content instead of refreshing.
        return this.mScrollUpChild != null ? ViewCompat.canScrollVertically(mScrollUpChild, -1) : super.canChildScrollUp();
    }

    public void setScrollUpChild(View view) {
        mScrollUpChild = view;
    }
}
