/*
 * A text view whose background is a rounded GradientDrawable. The border is drawn only after
 * setBorderColor has been called.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带圆角边框的文字
 */
public class TextViewBorder extends TextView {

    private final GradientDrawable border = new GradientDrawable();

    public TextViewBorder(Context context) {
        this(context, null);
    }

    public TextViewBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is 4 dp, for example 6 px at a density of 1.5.
        border.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(border);
    }

    public void setBorderColor(int color) {
        // The stroke is 1 dp cut to whole pixels: a density of 1.5 gives a 1 px line.
        border.setStroke((int) getResources().getDisplayMetrics().density, color);
    }
}
