/*
 * An autocomplete text field with a left and a right icon, where taps on either icon go to
 * optional listeners instead of the normal touch handling. init sizes both drawables, attaches
 * them and switches gravity and hint color on focus changes: centered when unfocused, left-aligned
 * when focused. onTouchEvent checks a finger lift against the right icon's area first, then the
 * left. setText(String) moves the cursor to the end after setting the text.
 */
package com.vellara.manage.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;

public class MyAutoSearchView extends AutoCompleteTextView {

    // 左侧的图片
    Drawable leftDrawable = getResources().getDrawable(R.mipmap.l1_e);
    // 右侧的图片
    Drawable rightDrawable =getResources().getDrawable(R.mipmap.l1_f);
    /**
     * Indexes into the array from getCompoundDrawables, which holds left, top, right and bottom in
     * that order.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;
    private  DrawableLeftListener mLeftListener;
    private  DrawableRightListener mRightListener;

    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mRightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                    // The hit zone is 1.5 times the icon width from the right edge: a 400px view
                    // with a 40px icon reacts at x of 340 or more.
                    if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width()*1.5)) {
                        mRightListener.onDrawableRightClick(this);
                        // Breaking out of the switch returns true, so the tap is consumed and the
                        // superclass never sees it.
                        break;
                    }
                }
                if (mLeftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                    // The left zone is measured from the view's left edge and is exactly one icon
                    // width wide.
                    if (drawableLeft != null && event.getX() <= (drawableLeft.getBounds().width())) {
                        mLeftListener.onDrawableLeftClick(this);
                        break;
                    }
                }
            // A lift outside both zones, or with no listener set, falls through to here and gets
            // normal text handling.
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    public MyAutoSearchView(Context context) {
        super(context);
        init();
    }

    public MyAutoSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyAutoSearchView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        // Drawables passed to setCompoundDrawables must already have bounds, so each is sized to
        // its minimum width and height.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        setCompoundDrawables(leftDrawable,null,rightDrawable,null);
        setHintTextColor(getResources().getColor(R.color.lightTextColor));
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    setHintTextColor(getResources().getColor(
                            R.color.commentTextColor));
                }else{
                    setGravity(Gravity.CENTER);
                    setHintTextColor(getResources().getColor(
                            R.color.normalTextcolor));
                }
            }
        });

        // The starting gravity matches the unfocused state set by the focus listener.
        setGravity(Gravity.CENTER);
    }


    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }

    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }


    /**
     * This is an overload for String arguments; calls made with a CharSequence type go to
     * TextView's own setText and leave the cursor where it was.
     */
    public void setText(String word) {
        super.setText(word);
        MTextUtils.INSTANCE.setEditTextLastSelection(this);
    }

}
