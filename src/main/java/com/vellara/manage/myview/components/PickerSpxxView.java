/*
 * A form row for choosing a product: a tap registers selectValueCallback in the shared store and
 * starts SelectedSpxxActivity with a bundle of options. When the activity calls back, the product
 * code and name are read from the store under "spdm" and "qspmc" and the name is shown.
 * getPickerId returns an empty string whenever MTextUtils reports the id as empty, and getName
 * returns the stored name as is.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

public class PickerSpxxView extends AutoRelativeLayout{
    private TextView leftText = null;
    private TextView rightValue = null;
    private String id;
    private String name;
    public PickerSpxxView(Context context) {
        this(context,null);
    }

    public PickerSpxxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PickerSpxxView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView)findViewById(R.id.textView);
        rightValue = (TextView)findViewById(R.id.address);
        setIsMust("商品", false);
        rightValue.setHint("请选择商品");

        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                YxApp.appInstance.addShare("callback",selectValueCallback);
                Bundle bundle = new Bundle();
                // Passes the All value of SelectedSpxxActivity.TYPE_CH and an IS_NEED_ALL flag of
                // false as the screen's options.
                bundle.putSerializable("type_ch", SelectedSpxxActivity.TYPE_CH.All);
                bundle.putBoolean("IS_NEED_ALL", false);

                EnterIntentUtils.startEnterActivity(getContext(), SelectedSpxxActivity.class,bundle);
            }
        });
    }

    /**
     * A red asterisk marks a required field; two non-breaking spaces take its place otherwise so
     * labels stay aligned.
     */
    public void setIsMust(String leftTextStr, boolean isMust){
        leftText.setText(Html.fromHtml("<font color='red'>"+(isMust?"*":"&nbsp;&nbsp;")+"</font>"+leftTextStr+"："));
    }

    public void setRightText(String str,String id){
        this.id = id;
        this.name = str;
        rightValue.setText(str);
    }

    public String getPickerId(){
        return MTextUtils.INSTANCE.isEmpty(id) ? "" : id;
    }

    /**
     * Null until a pick or setRightText supplies a name.
     */
    public String getName(){
        return name;
    }

    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // Reads product-specific keys rather than "id" and "name", so the activity must store
            // its result under "spdm" and "qspmc".
            id = ((YxApp)getContext().getApplicationContext()).getShare("spdm").toString();
            name = ((YxApp)getContext().getApplicationContext()).getShare("qspmc").toString();
            rightValue.setText(name);
        }
    };
}
