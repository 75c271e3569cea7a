/*
 * A bottom bar inflated from cg_about_bottom_layout. It holds two auto-fitting text views, a total
 * text and an add button. Text is given as HTML strings, the share of width each text takes is set
 * through layout weights, and the button's click handling is supplied by the caller. Getters
 * expose the child views for any styling the setters don't cover.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellara.manage.R;
import com.zhy.autolayout.AutoLinearLayout;

import me.grantland.widget.AutofitTextView;

public class CgAboutBottomView extends AutoLinearLayout {

    /**
     * These fields are package-private and are assigned once in the constructor from the inflated
     * layout.
     */
    AutofitTextView leftTextView ;
    AutofitTextView rihtTextView ;
    TextView totalText ;
    Button addBtn ;

    public CgAboutBottomView(Context context) {
        this(context,null);
    }

    public CgAboutBottomView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CgAboutBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.cg_about_bottom_layout,this);
        this.leftTextView = (AutofitTextView) findViewById(R.id.leftBottomText) ;
        this.rihtTextView = (AutofitTextView) findViewById(R.id.rightBottomText) ;
        this.totalText = (TextView)findViewById(R.id.totalText) ;
        this.addBtn = (Button)findViewById(R.id.addBtn) ;
    }

    /**
     * Passing null removes the button's click listener.
     */
    public void setAddbtnClickListener(View.OnClickListener listener){
        this.addBtn.setOnClickListener(listener);
    }

    /**
     * The input is parsed with Html.fromHtml, so plain text containing '<' or '&' is interpreted
     * as markup.
     */
    public void setLeftTextWidthHtmlFormat(String text){
        this.leftTextView.setText(Html.fromHtml(text));
    }

    public void setRightTextWidthHtmlFormat(String text){
        this.rihtTextView.setText(Html.fromHtml(text));
    }

    // 设置文字所占的权重
    public void setTextWeight(float leftWeight , float rightWeight){
        LayoutParams leftParams = (LayoutParams) this.leftTextView.getLayoutParams();
        LayoutParams rihtParams = (LayoutParams) this.rihtTextView.getLayoutParams();
        leftParams.weight = leftWeight ;
        rihtParams.weight = rightWeight ;
        this.leftTextView.setLayoutParams(leftParams);
        this.rihtTextView.setLayoutParams(rihtParams);
    }

    public AutofitTextView getLeftTextView() {
        return leftTextView;
    }

    public AutofitTextView getRihtTextView() {
        return rihtTextView;
    }

    /**
     * The total text and button have no setters of their own, so callers configure them through
     * these getters.
     */
    public Button getAddBtn() {
        return addBtn;
    }

    public TextView getTotalText() {
        return totalText;
    }

}
