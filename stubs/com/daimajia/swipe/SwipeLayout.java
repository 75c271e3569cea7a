// Replacement for the AndroidSwipeLayout library: a FrameLayout whose last child (the surface) slides left and pulls in the first child (the menu), which lies past its right edge.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the library, which takes drag edges on all four sides, a show mode and more listener
 * callbacks from its attributes and methods, this stub reads no attributes and only pulls the last
 * child left to bring the first child in from the right edge. Its listener hears onOpen and
 * onClose as soon as open or close is called, before any slide ends, where the library reports
 * them once the surface reaches its end position.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper mDragHelper;
    private boolean mSwipeEnabled = true;
    private boolean mRightSwipeEnabled = true;
    private boolean mOpen;
    private SwipeListener mSwipeListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView() && canSwipe();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(getPaddingLeft() - getDragDistance(), Math.min(left, getPaddingLeft()));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                layMenuBesideSurface();
                // As the library: once the row moves sideways, its parents (a list, a ViewPager) keep off the gesture.
                if (dx != 0 && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                boolean open = xvel < 0 || (xvel == 0 && getPaddingLeft() - child.getLeft() > getDragDistance() / 2);
                if (open) open(); else close();
            }
        });
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private boolean canSwipe() {
        return mSwipeEnabled && mRightSwipeEnabled && getBottomView() != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getBottomView() == null) return;
        if (mOpen) getSurfaceView().offsetLeftAndRight(-getDragDistance());
        layMenuBesideSurface();
    }

    /** Lays the menu just right of the surface, so that a closed row shows none of it. */
    private void layMenuBesideSurface() {
        View menu = getBottomView();
        int r = getSurfaceView().getRight();
        menu.layout(r, menu.getTop(), r + menu.getMeasuredWidth(), menu.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) return super.onInterceptTouchEvent(ev);
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe()) return super.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) super.onTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(true, smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(false, smooth);
    }

    private void moveTo(boolean open, boolean smooth) {
        View surface = getSurfaceView();
        boolean changed = mOpen != open;
        mOpen = open;
        if (surface != null) {
            int left = getPaddingLeft() - (open ? getDragDistance() : 0);
            if (smooth && mDragHelper.smoothSlideViewTo(surface, left, surface.getTop()))
                ViewCompat.postInvalidateOnAnimation(this);
            else if (!smooth) {
                surface.offsetLeftAndRight(left - surface.getLeft());
                if (getBottomView() != null) layMenuBesideSurface();
            }
        }
        if (changed && mSwipeListener != null) {
            if (open) mSwipeListener.onOpen(this); else mSwipeListener.onClose(this);
        }
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        mRightSwipeEnabled = enabled;
    }

    public boolean isRightSwipeEnabled() {
        return mRightSwipeEnabled;
    }
}
