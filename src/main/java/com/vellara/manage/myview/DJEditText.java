/*
 * Adds no behaviour to EditText. Its three constructors pass their arguments straight to the
 * matching EditText constructors, so it acts like a plain EditText.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框
 */
public class DJEditText extends EditText {

    public DJEditText(Context context) {
        super(context);
    }

    public DJEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
