/*
 * Displays a labelled row with a right-hand value that the caller sets and reads. The view has no
 * click behavior of its own until setOnRowClickListener attaches one to the root layout. The
 * constructor takes the label, hint, required flag, an option to hide the right text's compound
 * drawables and a text color from layout attributes.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 选择类型
 */

public class SelectWhichView extends AutoRelativeLayout {

    private String typeString = "请选择类型";
    private String leftText = "   类型";
    private TextView textView = null ,rightText=null;

    public SelectWhichView(Context context) {
        this(context, null);
    }

    public SelectWhichView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectWhichView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.select_onetype_view_layout, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);
        boolean isMust = ta.getBoolean(2, false);
        String leftTextStr = ta.getString(3);
        String hint = ta.getString(0);
        boolean hideRightArrow = ta.getBoolean(4,false);
        // Values come from the InputValueLineView styleable by index, and the color falls back to
        // R.color.middletextcolor when that attribute is not set.
        int rightColor = ta.getColor(5,getResources().getColor(R.color.middletextcolor));
        ta.recycle();

        textView = (TextView) findViewById(R.id.textView);
        rightText = (TextView) findViewById(R.id.pickerType);

        // When MTextUtils treats the hint attribute as empty, an empty hint is set.
        rightText.setHint(MTextUtils.INSTANCE.isEmpty(hint)?"":hint);
        rightText.setTextColor(rightColor);
        setIsMust(MTextUtils.INSTANCE.isEmpty(leftTextStr)?leftText:leftTextStr, isMust);
        if(hideRightArrow){
            rightText.setCompoundDrawables(null,null,null,null);
        }

    }

    public void setRightHint(String hint) {
        typeString = hint;
        rightText.setHint(hint);
    }

    public void setRightText(String str){
        rightText.setText(str);
    }

    public String getRightText(){
        return rightText.getText().toString();
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText = leftTextStr;
        textView.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;")
                + "</font>" + leftTextStr + "："));
    }


    public void setOnRowClickListener(OnClickListener listener){
        // Click handling attaches to the whole row, not only to the right text.
        findViewById(R.id.rootLayout).setOnClickListener(listener);
    }

    /**
     * Only clears the right text's compound drawables; a listener set through
     * setOnRowClickListener stays active.
     */
    public void setNoClick(){
        rightText.setCompoundDrawables(null,null,null,null);
    }

    /**
     * Does the same as setNoClick: drawables are cleared and click handling is left unchanged.
     */
    public void setDisabled(){
        rightText.setCompoundDrawables(null,null,null,null);
    }

}
