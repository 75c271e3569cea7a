/*
 * A clickable row with a label and a value, used to pick a company. On click, it stores
 * selectValueCallback in the app's shared map under "callback" and opens SelectGSNewFragment in a
 * simple activity. When that callback runs, it reads the company id, name and bm from the shared
 * keys prefixed "xzgs" and shows the name. No listener is notified after a selection.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.pub.SelectGSNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 公司选择View
 * <p>
 */

public class PickerGSView extends AutoRelativeLayout {
    // 左侧文字
    private TextView leftText = null;
    // 右侧值
    private TextView rightValue = null;
    /**
     * All three start as null. getName and getPickerBM turn null into an empty string, but
     * getPickerId returns id as it is.
     */
    private String id, name, bm;

    public PickerGSView(Context context) {
        this(context, null);
    }

    public PickerGSView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerGSView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = findViewById(R.id.textView);
        rightValue = findViewById(R.id.address);
        setIsMust("公司", false);
        // setRightHint can replace this default hint later.
        rightValue.setHint("请选择公司");
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YxApp) (getContext().getApplicationContext())).addShare("callback", selectValueCallback);
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectGSNewFragment.class.getSimpleName());
            }
        });
    }

    public void setRightHint(String label) {
        rightValue.setHint(label);
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }

    /**
     * Leaves bm unchanged; use setBm to set it alongside.
     */
    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        rightValue.setText(str);
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    // 选择值回调callback
    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // Overwrites id, name and bm together from the shared map.
            id = ((YxApp) (getContext().getApplicationContext())).getShare("xzgsid").toString();
            name = ((YxApp) (getContext().getApplicationContext())).getShare("xzgsname").toString();
            bm = ((YxApp) (getContext().getApplicationContext())).getShare("xzgsbm").toString();
            rightValue.setText(name);
        }
    };

    public String getPickerId() {
        return id;
    }

    public String getPickerBM() {
        // Both a null and an empty bm come back as an empty string.
        return MTextUtils.INSTANCE.isEmpty(bm) ? "" : bm;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
