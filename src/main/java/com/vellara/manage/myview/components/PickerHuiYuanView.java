/*
 * A clickable row with a label and a value, used to pick a member. The label, the required marker
 * and the hint come from layout attributes, with defaults. On click, it stores selectValueCallback
 * in the app's shared map under "callback" and opens SelectHuiYuanNewFragment in a simple
 * activity. When the callback runs, it reads the shared "id" and "name", shows the name and passes
 * both to an optional ICallback3.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.pub.SelectHuiYuanNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 会员选择框
 * <p>
 */

public class PickerHuiYuanView extends AutoRelativeLayout {
    // 左侧文字
    private TextView leftText = null;
    // 右侧值
    private TextView rightValue = null;
    /**
     * name starts as an empty string and id as null; getPickerId returns id without replacing
     * null.
     */
    private String id, name = "";
    private ICallback3 callback;

    public PickerHuiYuanView(Context context) {
        this(context, null);
    }

    public PickerHuiYuanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerHuiYuanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = findViewById(R.id.textView);
        rightValue = findViewById(R.id.address);
        // The InputValueLineView styleable is read by index: 2 is the required flag (default
        // false), 3 the label and 0 the hint. An empty or missing label or hint falls back to "会员"
        // or "请选择会员".
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);
        boolean isMust = ta.getBoolean(2, false);
        String leftTextStr = ta.getString(3);
        String hint = ta.getString(0);
        ta.recycle();
        rightValue.setHint(MTextUtils.INSTANCE.isEmpty(hint) ? "请选择会员" : hint);
        // setIsMust 会自行追加冒号
        setIsMust(MTextUtils.INSTANCE.isEmpty(leftTextStr) ? "会员" : leftTextStr, isMust);
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YxApp) (getContext().getApplicationContext())).addShare("callback", selectValueCallback);
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectHuiYuanNewFragment.class.getSimpleName());
            }
        });
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }

    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        rightValue.setText(str);
    }

    /**
     * This is the only hook told about a selection; setRightText does not trigger it.
     */
    public void setCallback(ICallback3 callback) {
        this.callback = callback;
    }


    // 选择值回调callback
    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            id = ((YxApp) (getContext().getApplicationContext())).getShare("id").toString();
            name = ((YxApp) (getContext().getApplicationContext())).getShare("name").toString();
            rightValue.setText(name);
            if (callback != null) {
                // Runs after the display has been updated, with the same id and name the getters
                // now return.
                callback.callback(id, name);
            }
        }
    };

    public String getPickerId() {
        return id;
    }

    public String getName() {
        return name;
    }


}
