/*
 * A list row with a left label and a right value, inflated into this layout, whose ChildLineImp
 * setters let list adapters fill it. The label comes from styled attribute index 2. The value's
 * colour comes from index 3, with middletextcolor as the fallback.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vellara.manage.R;
import com.zhy.adapter.recyclerview.base.ChildLineImp;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * com.vellara.manage.myview.LineItemChildLineView
 */

public class LineItemChildLineView extends AutoLinearLayout implements ChildLineImp {

    /**
     * These are public, so callers may style the two TextViews directly.
     */
    public TextView leftText, rightValue;

    public LineItemChildLineView(Context context) {
        this(context, null);
    }

    public LineItemChildLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineItemChildLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.line_item_view_for_list_item, this);

        leftText = (TextView) findViewById(R.id.leftText);
        rightValue = (TextView) findViewById(R.id.rightValue);

        // With the one-argument constructor attrs is null, so every read returns its default: the
        // label stays empty and the colour stays middletextcolor.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineItemChildLineView);
        // Indices are positions in the LineItemChildLineView styleable, so reordering its
        // attributes changes which one is read here.
        String leftStr = ta.getString(2);

        leftText.setText(leftStr);

        int textColor = context.getResources().getColor(R.color.middletextcolor);
        textColor = ta.getColor(3, textColor);
        // The array must not be read after recycle, so every read comes before this line.
        ta.recycle();

        rightValue.setTextColor(textColor);
    }

    /**
     * This does the same as setRightText.
     */
    public void setRightValue(String value) {
        rightValue.setText(value);
    }

    @Override
    public void setRightText(String str) {
        rightValue.setText(str);
    }

    @Override
    public void setLeftText(String value) {
        leftText.setText(value);
    }
}
