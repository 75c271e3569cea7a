/*
 * A form row with a left label and an EditText that is either a read-only choice field or a typed
 * input field. Styled attributes: 0 hint, 1 input type code, 2 label, 3 mode flag, 4 max length.
 * In choose mode the field takes clicks but no typing, and the click setters route one listener to
 * the label, the field and the row. In input mode a code picks the InputType and the field's
 * compound drawables are removed.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellara.manage.R;

public class MyLineChooseOrInputView extends FrameLayout {
    private String leftTextStr = "";
    private String hintText = "";
    /**
     * When attribute 3 is absent, this default selects choose mode.
     */
    private boolean rightType = true; //true ：选择信息 false: 手输信息
    private int inputType = 0;
    /**
     * The default puts no practical limit on the LengthFilter.
     */
    private int maxLength =  Integer.MAX_VALUE;
    private TextView leftText;
    private EditText rightText;


    public MyLineChooseOrInputView(Context context) {
        this(context, null);
    }

    public MyLineChooseOrInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLineChooseOrInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.line_choose_or_input_layout, this);
        leftText = (TextView) findViewById(R.id.leftText);
        rightText = (EditText) findViewById(R.id.rightText);


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyLineChooseOrInputView);
        leftTextStr = ta.getString(2);
        hintText = ta.getString(0);
        // Each read falls back to the field's initial value when the attribute is absent.
        rightType = ta.getBoolean(3, rightType);
        maxLength = ta.getInt(4, maxLength);
        inputType = ta.getInt(1, inputType);
        ta.recycle();

        leftText.setText(leftTextStr);
        // setFilters replaces any filters that the layout file set on the field.
        rightText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        rightText.setHint(hintText);

        // Not focusable in touch mode, so a tap goes to the click listener rather than focusing
        // the field. The null key listener blocks typing, but setRightText still sets the text.
        if (rightType) {
            rightText.setFocusable(true);
            rightText.setFocusableInTouchMode(false);
            rightText.setKeyListener(null);
        } else {
            // Example: 2 gives TYPE_CLASS_NUMBER and 3 gives TYPE_CLASS_PHONE; 1, 0 and any other
            // code give TYPE_CLASS_TEXT. The field is overwritten with the InputType constant.
            switch (inputType) {
                case 1: {
                    inputType = InputType.TYPE_CLASS_TEXT;
                    break;
                }
                case 2: {
                    inputType = InputType.TYPE_CLASS_NUMBER;
                    break;
                }
                case 3: {
                    inputType = InputType.TYPE_CLASS_PHONE;
                    break;
                }
                default:
                    inputType = InputType.TYPE_CLASS_TEXT;
                    break;
            }
            rightText.setInputType(inputType);
            // This clears the same drawables as hideRightArrow, so input rows show none.
            rightText.setCompoundDrawables(null,null,null,null);
        }
    }

    /**
     * This returns "" if the layout has no rightText view.
     */
    public String getRightText() {
        return rightText != null ? rightText.getText().toString() : "";
    }

    public String getLeftText() {
        return leftText != null ? leftText.getText().toString() : "";
    }

    public void setRightText(String text) {
        if (rightText != null) {
            rightText.setText(text);
        }
    }

    public void setRightHintText(String text) {
        if (rightText != null) {
            rightText.setHint(text);
        }
    }

    public void setLeftText(String text) {
        if (leftText != null) {
            leftText.setText(text);
        }
    }

    /**
     * The overridden setOnClickListener sets rightText again, so the result is the same as
     * setOnClickListener alone.
     */
    public void setOnRightClickListener(OnClickListener l) {
        rightText.setOnClickListener(l);
        setOnClickListener(l);
    }

    /**
     * The label, the field and the row share one listener, so a tap anywhere on the row gives the
     * same result.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        rightText.setOnClickListener(l);
        leftText.setOnClickListener(l);
        super.setOnClickListener(l);
    }
    /**
     * Bounds and drawables are dropped for all four sides.
     */
    public void hideRightArrow(){
        rightText.setCompoundDrawables(null,null,null,null);
    }
}
