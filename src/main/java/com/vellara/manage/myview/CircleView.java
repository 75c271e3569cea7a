/*
 * Adds no behaviour to View. Its three constructors pass their arguments straight to View's
 * matching constructors, so it measures and draws like a plain View.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形视图
 */
public class CircleView extends View {

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
