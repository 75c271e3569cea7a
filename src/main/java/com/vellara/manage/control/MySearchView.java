/*
 * Turns an EditText into a search box whose left and right icons act as tap targets. init sizes
 * both icons, sets them as compound drawables and swaps gravity and hint color with focus: text
 * left-aligned when focused, centered otherwise. onTouchEvent checks each finger lift against the
 * right icon first and then the left one, calling the matching listener and consuming the event;
 * any other touch goes to the normal EditText handling.
 */
package com.vellara.manage.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.vellara.manage.R;

/**
 * 把搜索框的左右图标
 */

public class MySearchView extends EditText {
    /**
     * Field initializers run after the EditText constructor returns and before init, so
     * getResources is usable here.
     */
    Drawable leftDrawable =
            getResources().getDrawable(R.mipmap.l1_e);
    Drawable rightDrawable =
            getResources().getDrawable(R.mipmap.l1_f);

    /**
     * Indexes into the array from getCompoundDrawables, which is ordered left, top, right, bottom.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;
    private DrawableRightListener mRightListener;
    private DrawableLeftListener mLeftListener;

    public MySearchView(Context context) {
        super(context);
        init();
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySearchView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 当手指离开的时候，获得右图的bounds，然后判断手指的触摸点是否在这个bounds
    // 内，如果在，就执行mRightListener的onDrawableRightClick()方法
    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    public interface DrawableLeftListener {
        void onDrawableLeftClick(View view);
    }

    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (mRightListener != null) {
                    // A hit is any x at or beyond the view width minus the icon width, e.g. width
                    // 600 and icon 48 means x >= 552.
                    Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                    if (drawableRight != null
                            && event.getX() >= (this.getWidth() - drawableRight.getBounds()
                            .width())) {
                        mRightListener.onDrawableRightClick(MySearchView.this);
                        return true;
                    }
                }
                if (mLeftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                    // The left hit area runs from x = 0 up to the icon width.
                    if (drawableLeft != null
                            && event.getX() <= (drawableLeft.getBounds()
                            .width())) {
                        mLeftListener.onDrawableLeftClick(MySearchView.this);
                        return true;
                    }
                }
            // An ACTION_UP that hits neither icon falls through to here and reaches the default
            // handling below.
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onTouchEvent(event);

    }

    private void init() {
        // Bounds must be set because setCompoundDrawables draws with the bounds a drawable already
        // has; they also give the widths used for hit testing in onTouchEvent.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
                leftDrawable.getMinimumHeight());
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        setHintTextColor(getResources().getColor(R.color.lightTextColor));
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    setHintTextColor(getResources().getColor(
                            R.color.commentTextColor));
                } else {

                    setGravity(Gravity.CENTER);
                    setHintTextColor(getResources().getColor(
                            R.color.normalTextcolor));
                }
            }
        });
        setGravity(Gravity.CENTER);
    }
}
