/*
 * A two-column footer that shows totals. Each side is a TextView filled with HTML built from small
 * string arrays. Each array is {label, color, value, optional flag}. When the flag at index 3 is
 * "1" and the app's user info reports getCBJM() as true, the value is replaced by "***". Callers
 * pick a one-line-per-cell layout (setMoreThan2TextContent) or a label-above-value layout
 * (setLessThan2TextContent). Weights, text size and direct access to the two TextViews let the
 * caller tune the result afterwards.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.work.utils.DensityUtil;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 用来显示两个总计的底部组件
 */

public class BottomTotalView extends AutoLinearLayout {

    private TextView leftTextView;
    private TextView rightTextView ;

    public BottomTotalView(Context context) {
        this(context , null);
    }

    public BottomTotalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTotalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.bottom_total_twochild_layout,this);
        this.leftTextView = findViewById(R.id.leftBottomText);
        this.rightTextView = findViewById(R.id.rightBottomText);
    }

    /**
     * 设置左右两边各一行文字
     * @param strs 每行字符串对应的设置
     */
    public void setMoreThan2TextContent(String[] strs , String[] strs2){
        setMoreThan2TextContent(strs,null,strs2,null);
    }

    /**
     * strs1 and strs2 become the left side's first and second lines; strs3 and strs4 do the same
     * for the right side. Each non-null array needs at least three elements, and element 3, when
     * present, must be non-null because equals is called on it. For example, {"Total:", "#ff0000",
     * "12", "1"} renders as "Total:<font color='#ff0000'>12</font>", or with "***" in place of 12
     * when getCBJM() is true.
     */
    public void setMoreThan2TextContent(String[] strs1 , String[] strs2 , String[] strs3,String[] strs4){
        StringBuilder builder = new StringBuilder() ;
        if (null!=strs1) {
            builder.append(strs1[0]).append("<font color='").append(strs1[1]).append("'>");
            // The masking check runs per line, so one cell can hide its value while the other
            // shows it.
            if(strs1.length>3 && strs1[3].equals("1")){
                builder.append(YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM() ? "***":strs1[2]).append("</font>");
            }else{
                builder.append(strs1[2]).append("</font>");
            }
        }
        if(null!=strs2){
            builder.append("<br>").append(strs2[0]).append("<font color='").append(strs2[1]).append("'>");
            if(strs2.length>3 && strs2[3].equals("1")){
                builder.append(YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM() ? "***":strs2[2]).append("</font>");
            }else{
                builder.append(strs2[2]).append("</font>");
            }
        }else{
            this.leftTextView.setGravity(Gravity.CENTER);
        }
        // A null first array is skipped, so the text may start with "<br>". If both arrays are
        // null the side is set to empty text.
        this.leftTextView.setText(Html.fromHtml(builder.toString()));

        // 右边文字
        builder = new StringBuilder() ;
        if(null!=strs3){
            builder.append(strs3[0]).append("<font color='").append(strs3[1]).append("'>");
            if(strs3.length>3 && strs3[3].equals("1")){
                builder.append(YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM() ? "***":strs3[2]).append("</font>");
            }else{
                builder.append(strs3[2]).append("</font>");
            }
        }
        if(null!=strs4){
            builder.append("<br>").append(strs4[0]).append("<font color='").append(strs4[1]).append("'>");
            if(strs4.length>3 && strs4[3].equals("1")){
                builder.append(YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM() ? "***":strs4[2]).append("</font>");
            }else{
                builder.append(strs4[2]).append("</font>");
            }
        }else{
            this.rightTextView.setGravity(Gravity.CENTER);
        }
        this.rightTextView.setText(Html.fromHtml(builder.toString()));
    }


    /**
     * 左右两边各显示两行文字，传入对应的字符串参数
     * @param leftStrs
     * @param rightStrs
     */
    public void setLessThan2TextContent(String[] leftStrs ,String[] rightStrs){
        this.rightTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        this.rightTextView.setPadding(0,0,DensityUtil.dip2px(getContext(),10),0);
        StringBuilder builder = new StringBuilder() ;
        if (null!=leftStrs) {
            builder.append(leftStrs[0]).append("<br><font color='").append(leftStrs[1]).append("'>");
            if(leftStrs.length>3 && leftStrs[3].equals("1")){
                builder.append(YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM() ? "***":leftStrs[2]).append("</font>");
            }else{
                builder.append(leftStrs[2]).append("</font>");
            }
        }
        // A null array leaves that side with empty text rather than keeping its old content.
        this.leftTextView.setText(Html.fromHtml(builder.toString()));
        builder = new StringBuilder() ;
        if(null!=rightStrs){
            builder.append(rightStrs[0]).append("<br><font color='").append(rightStrs[1]).append("'>");
            if(rightStrs.length>3 && rightStrs[3].equals("1")){
                builder.append(YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM() ? "***":rightStrs[2]).append("</font>");
            }else{
                builder.append(rightStrs[2]).append("</font>");
            }
        }
        this.rightTextView.setText(Html.fromHtml(builder.toString()));
    }

    public void setRightText(String content){
        setRightText(content,Gravity.CENTER_VERTICAL);
    }

    /**
     * text is parsed as HTML, so markup such as font tags is rendered.
     */
    public void setRightText(String text, int gravity) {
        this.rightTextView.setGravity(gravity);
        this.rightTextView.setText(Html.fromHtml(text));
    }

    /**
     * TextView.setTextSize(int) interprets the number as sp.
     */
    public void setTextSize(int textSize){
        this.leftTextView.setTextSize(textSize);
        this.rightTextView.setTextSize(textSize);
    }

    public void setWeight(int leftWeight , int rightWeight){
        // The layout params are cast to this layout's LayoutParams and set back, so the weight
        // change triggers a relayout.
        AutoLinearLayout.LayoutParams params = (LayoutParams) this.leftTextView.getLayoutParams();
        params.weight = leftWeight ;
        this.leftTextView.setLayoutParams(params);
        params = (LayoutParams) this.rightTextView.getLayoutParams();
        params.weight = rightWeight ;
        this.rightTextView.setLayoutParams(params);
    }


    /**
     * Exposed so callers can style the TextViews beyond what the setters cover.
     */
    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
