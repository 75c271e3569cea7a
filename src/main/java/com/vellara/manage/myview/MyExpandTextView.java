/*
 * A text block whose top text is always shown and whose bottom text is toggled by an arrow
 * labelled "展开" or "收起". Styled attributes 0, 1 and 2 supply the top text, the bottom text and the
 * bottom height. Each arrow click flips isExpand, animates contentBottom through
 * AnimatorUtil.pullAnimator, updates the label and notifies the listener. setBottomIsVisiable sets
 * the state directly, with no animation and no listener call.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.AnimatorUtil;

/**
 * com.vellara.manage.myview.MyExpandTextView
 */

public class MyExpandTextView extends RelativeLayout {
    private TextView contentTop, contentBottom, expandArrow;
    /**
     * Only arrow clicks and setBottomIsVisiable change this. A click flips it and does not read
     * contentBottom's visibility.
     */
    private boolean isExpand = false;
    private int bottomHeight = 0;//收起时底部文字高度

    public interface OnExpandChangedListener {
        void changed(boolean isExpand);
    }

    private OnExpandChangedListener listener;

    public MyExpandTextView(Context context) {
        this(context, null);
    }

    public MyExpandTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.my_expand_text_layout, this);
        contentTop = (TextView) findViewById(R.id.contentTop);
        contentBottom = (TextView) findViewById(R.id.contentBottom);
        expandArrow = (TextView) findViewById(R.id.expandArrow);


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyExpandTextView);
        String topContent = ta.getString(0);
        String bottomContent = ta.getString(1);
        // getDimension returns pixels as a float, and the cast truncates: 120.7 becomes 120. An
        // unset height gives 0.
        bottomHeight = (int) ta.getDimension(2, 0);
        ta.recycle();
        setTopText(topContent);
        setBottomText(bottomContent);

        expandArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isExpand = !isExpand;
                // pullAnimator receives only the view and bottomHeight, not isExpand, so the same
                // height is passed whether expanding or collapsing.
                AnimatorUtil.pullAnimator(contentBottom, bottomHeight);
                expandArrow.setText(isExpand ? "收起" : "展开");
                if (listener != null)
                    listener.changed(isExpand);
            }
        });
    }

    public void setTopText(String str) {
        contentTop.setText(str);
    }

    public void setTopText(Spanned str) {
        contentTop.setText(str);
    }

    public void setBottomText(String str) {
        contentBottom.setText(str);
    }

    /**
     * The new height applies from the next arrow click on.
     */
    public void setBottomHeight(int height) {
        bottomHeight = height;
    }

    public void setBottomText(Spanned str) {
        contentBottom.setText(str);
    }

    /**
     * true hides only the arrow, so users can no longer toggle it; the bottom text keeps its
     * current visibility.
     */
    public void hideBottomContent(boolean is) {
        expandArrow.setVisibility(is ? GONE : VISIBLE);
    }

    /**
     * This sets state, label and visibility together, with no animation and no listener call.
     * Later clicks toggle from this state.
     */
    public void setBottomIsVisiable(boolean is) {
        isExpand = is;
        expandArrow.setText(isExpand ? "收起" : "展开");
        contentBottom.setVisibility(isExpand ? VISIBLE : GONE);
    }

    /**
     * Passing null stops notifications.
     */
    public void setListener(OnExpandChangedListener listener) {
        this.listener = listener;
    }
}
