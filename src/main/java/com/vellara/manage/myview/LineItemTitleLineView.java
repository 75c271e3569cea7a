/*
 * A title row with its own layout, reading the same LineItemChildLineView styleable as
 * LineItemTitleLineRightView. The title comes from index 1 or, if that is empty, from index 2. The
 * marker is hidden when both are empty, and index 3 sets the value colour. It also offers
 * setRightValueColor, which takes a raw colour, and setBold for the value text.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;
import com.zhy.adapter.recyclerview.base.ChildLineImp;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * com.vellara.manage.myview
 */

public class LineItemTitleLineView extends AutoLinearLayout implements ChildLineImp {

    private TextView leftText, rightValue;

    public LineItemTitleLineView(Context context) {
        this(context, null);
    }

    public LineItemTitleLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineItemTitleLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.line_item_title_view_for_list_item, this);

        leftText = (TextView) findViewById(R.id.leftText);
        rightValue = (TextView) findViewById(R.id.rightValue);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineItemChildLineView);
        // Example: index 1 "Total" is used as it is. Only when index 1 is empty does index 2
        // supply the title.
        String leftStr = ta.getString(1);
        if (MTextUtils.INSTANCE.isEmpty(leftStr))
            leftStr = ta.getString(2);

        leftText.setText(leftStr);
        // The marker's visibility is decided once, here; later calls to setLeftText do not change
        // it.
        if (MTextUtils.INSTANCE.isEmpty(leftStr)) {
            findViewById(R.id.marker).setVisibility(GONE);
        }

        int textColor = context.getResources().getColor(R.color.middletextcolor);
        textColor = ta.getColor(3, textColor);
        ta.recycle();
        rightValue.setTextColor(textColor);
    }


    public void setRightValue(String value) {
        rightValue.setText(value);
    }

    @Override
    public void setRightText(String str) {
        rightValue.setText(str);
    }

    /**
     * color is an ARGB value applied directly, not a resource id.
     */
    public void setRightValueColor(int color) {
        rightValue.setTextColor(color);
    }

    @Override
    public void setLeftText(String value) {
        leftText.setText(value);
    }
    /**
     * 设置是否加粗
     * @param isbold
     */
    public void setBold(boolean isbold){
        // Only the value text changes. Typeface.defaultFromStyle uses the default family, so any
        // custom typeface on rightValue is replaced.
        rightValue.setTypeface(Typeface.defaultFromStyle(isbold ?  Typeface.BOLD : Typeface.NORMAL));
    }
}
