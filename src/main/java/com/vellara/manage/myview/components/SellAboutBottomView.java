/*
 * Bottom bar built from an inflated layout holding two auto-fitting text views, a total label and
 * an add button. The constructor looks up all four views once so the setters and getters can reach
 * them. Callers fill the two texts from HTML strings, split the row between them by layout
 * weights, wire the button's click, or take the views through the getters for anything else.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.vellara.manage.R;
import com.zhy.autolayout.AutoLinearLayout;

import me.grantland.widget.AutofitTextView;

public class SellAboutBottomView extends AutoLinearLayout {

    AutofitTextView leftTextView, rihtTextView;
    Button addBtn;
    TextView totalText;

    public SellAboutBottomView(Context context) {
        this(context, null);
    }

    public SellAboutBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so every instance inflates the layout
     * into itself and binds the fields. A layout lacking one of the four ids leaves that field
     * null, and the matching setter then throws.
     */
    public SellAboutBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sell_about_bottom_layout, this);
        leftTextView = (AutofitTextView) findViewById(R.id.leftBottomText);
        rihtTextView = (AutofitTextView) findViewById(R.id.rightBottomText);
        totalText = (TextView) findViewById(R.id.totalText);
        addBtn = (Button) findViewById(R.id.addBtn);
    }

    public void setAddbtnClickListener(OnClickListener onClickListener) {
        addBtn.setOnClickListener(onClickListener);
    }

    /**
     * Html.fromHtml renders simple markup such as font colour tags, so callers can style parts of
     * the message.
     */
    public void setLeftTextWidthHtmlFormat(String msg) {
        leftTextView.setText(Html.fromHtml(msg));
    }

    public void setRightTextWidthHtmlFormat(String msg) {
        rihtTextView.setText(Html.fromHtml(msg));
    }

    /**
     * Writes both weights into the views' existing layout params, which must be this layout's
     * LayoutParams type or the cast fails. It then sets them back so a re-layout is requested.
     * With weights 1 and 2, the left text gets one third of the space the weights divide and the
     * right text two thirds.
     */
    public void setTextWeight(float weightLeft, float weightRight) {
        LayoutParams leftLayoutParams = (LayoutParams) leftTextView.getLayoutParams();
        leftLayoutParams.weight = weightLeft;
        LayoutParams rightLayoutParams = (LayoutParams) rihtTextView.getLayoutParams();
        rightLayoutParams.weight = weightRight;
        leftTextView.setLayoutParams(leftLayoutParams);
        rihtTextView.setLayoutParams(rightLayoutParams);
    }

    public AutofitTextView getLeftTextView() {
        return leftTextView;
    }

    public AutofitTextView getRihtTextView() {
        return rihtTextView;
    }

    public Button getAddBtn() {
        return addBtn;
    }

    public TextView getTotalText() {
        return totalText;
    }
}
