/*
 * Inflates a one-row form field made of a label TextView and an EditText, then sets it up from
 * layout attributes: a required flag, the label text, a hint and an input type. The label always
 * gets a red marker prefix and a trailing full-width colon, built by setIsMust. The EditText's
 * input type is narrowed to one of four supported kinds. Callers read the typed text through
 * getInputText or the public EditText. They can later turn the row into a disabled password
 * display or a non-focusable display value.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoFrameLayout;

/**
 * 一行的输入框view
 */

public class InputValueLineView extends AutoFrameLayout {
    private TextView leftText = null;
    public EditText rightValue = null;

    public InputValueLineView(Context context) {
        this(context, null);
    }

    public InputValueLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputValueLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.input_value_line_layout, this);
        leftText = (TextView)findViewById(R.id.leftText);
        rightValue = (EditText) findViewById(R.id.rightValue);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);
        // Styleable index 2 holds the required flag, index 3 the label and index 0 the hint. Index
        // 1 holds the input type, which defaults to plain text when absent.
        boolean isMust = ta.getBoolean(2, false);
        String leftText = ta.getString(3);
        String hint = ta.getString(0);
        int inputType = ta.getInt(1, InputType.TYPE_CLASS_TEXT);
        ta.recycle();
        // Number input also gets the decimal flag, so "3.5" can be typed. The password variation
        // is combined with the text class because a variation alone carries no class. Phone and
        // text pass through unchanged, and any other value falls back to plain text.
        switch (inputType) {
            case InputType.TYPE_CLASS_TEXT:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
            case InputType.TYPE_CLASS_PHONE:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case InputType.TYPE_CLASS_NUMBER:
                inputType = InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case InputType.TYPE_TEXT_VARIATION_PASSWORD:
                inputType = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
        }
        rightValue.setInputType(inputType);
        rightValue.setHint(hint);
        // The local leftText string, not the TextView field it shadows, is passed as the label.
        setIsMust(leftText, isMust);

        rightValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MTextUtils.INSTANCE.setEditTextLastSelection(rightValue);
                }
            }
        });
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        // A required field shows a red asterisk, and an optional one shows two non-breaking spaces
        // in its place, which keeps labels aligned across rows. For example, ("Name", true)
        // renders a red "*" followed by "Name：".
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }

    public void setRightText(String text) {
        rightValue.setText(text);
    }

    public String getInputText() {
        return rightValue.getText().toString();
    }

    public void setPassWord() {
        // The existing text stays but is masked, and disabling the field stops it from being
        // edited.
        rightValue.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //只显示，没法更改。
        rightValue.setEnabled(false);
    }

    public void setLeftTextAndHint (String name, boolean isMust, String hint) {
        this.setIsMust(name, isMust);
        rightValue.setHint(hint);
    }

    public EditText getRightValue () {
        return rightValue;
    }

    public void setRightValueColor (int color) {
        // The argument is a color resource id, resolved through getResources before it is applied.
        this.rightValue.setTextColor(getResources().getColor(color));
    }

    public void setRightNoInputValue(String val) {
        // Blank spaces replace any placeholder hint, and focus is turned off in both touch and
        // non-touch modes, so the value is shown but no keyboard can open.
        rightValue.setHint("  ");
        rightValue.setText(val);
        rightValue.setFocusable(false);
        rightValue.setFocusableInTouchMode(false);
    }
}
