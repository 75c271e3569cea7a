/*
 * Opens by sliding the second child left by the width of the first child, which uncovers it;
 * closing moves it back to 0. setStatus is the only place the state changes. It ignores a request
 * for the current state, and it does nothing when there are fewer than two children. It calls the
 * listener's start callback before moving and onStatusChanged right after. With smooth on,
 * onStatusChanged therefore fires while the animation is still running.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可左滑展开菜单的列表项：第一个子视图为菜单，第二个为内容，打开时内容左移菜单宽度
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context) {
        super(context);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public void setStatus(Status status, boolean smooth) {
        if (getChildCount() < 2 || this.status == status) {
            return;
        }
        this.status = status;
        // The width is read at call time. For example, a 180 px menu gives translationX -180.
        // Before the first layout the width is 0, so opening does not move the content.
        float x = status == Status.Open ? -getChildAt(0).getWidth() : 0;
        if (listener != null) {
            if (status == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        if (smooth) {
            getChildAt(1).animate().translationX(x).start();
        } else {
            getChildAt(1).setTranslationX(x);
        }
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }
}
