/*
 * A title row like LineItemChildLineView but with its own layout and a marker view that is hidden
 * when the title is empty. It reads the LineItemChildLineView styleable: title from index 1,
 * falling back to index 2, and the value colour from index 3.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;
import com.zhy.adapter.recyclerview.base.ChildLineImp;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * com.vellara.manage.myview.LineItemTitleLineRightView
 */

public class LineItemTitleLineRightView extends AutoLinearLayout implements ChildLineImp {

    private TextView leftText, rightValue;

    public LineItemTitleLineRightView(Context context) {
        this(context, null);
    }

    public LineItemTitleLineRightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineItemTitleLineRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.line_item_title_right_view_for_list_item, this);

        leftText = (TextView) findViewById(R.id.leftText);
        rightValue = (TextView) findViewById(R.id.rightValue);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineItemChildLineView);
        // Example: index 1 unset and index 2 "Name" gives the label "Name" with the marker shown.
        // When both are unset the label is empty and the marker is set to GONE.
        String leftStr = ta.getString(1);
        if (MTextUtils.INSTANCE.isEmpty(leftStr))
            leftStr = ta.getString(2);

        leftText.setText(leftStr);
        // Marker visibility is set only here; setLeftText later neither shows nor hides it.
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
     * color must be a colour resource id, because it is resolved through getResources.
     * setRightValueColor in LineItemTitleLineView takes a colour value instead.
     */
    public void setRightTextColor(int color) {
        rightValue.setTextColor(getResources().getColor(color));
    }

    @Override
    public void setLeftText(String value) {
        leftText.setText(value);
    }
}
