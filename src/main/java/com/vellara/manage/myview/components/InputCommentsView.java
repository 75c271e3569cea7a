/*
 * A remark row inflated from input_comments_layout. It has a label on the left and an EditText on
 * the right. The label starts as a fixed remark caption and can be replaced through setIsMust.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.vellara.manage.R;
import com.zhy.autolayout.AutoFrameLayout;

public class InputCommentsView extends AutoFrameLayout {

    private TextView leftText = null;

    private EditText rightValue = null ;

    public InputCommentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.input_comments_layout,this);
        this.leftText = findViewById(R.id.leftText);
        this.rightValue = findViewById(R.id.comments) ;

        // The leading spaces stand in for the width of the red asterisk shown on required rows.
        this.leftText.setText("   备注：");
    }

    public InputCommentsView(Context context) {
        this(context,null);
    }

    public InputCommentsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * 是否必须填的选项，置为true则左边会显示星号
     */
    public void setIsMust(String text,boolean isMust){
        this.leftText.setText(isMust ? Html.fromHtml("<font color='red'>*</font>"+text+"：") : text);
    }

    public void setRightText(String text){
        this.rightValue.setText(text);
    }

    public String getInputText(){
        return this.rightValue.getText().toString();
    }




}
