/*
 * Shows a labelled row that opens the SelectMDNewFragment screen with no arguments and displays
 * the entry chosen there. A tap first registers selectValueCallback under "callback" in YxApp's
 * share map. When the callback runs, it copies id, bm and name from the share map and shows the
 * name. The getters give an empty string in place of values MTextUtils treats as empty, so callers
 * never have to deal with a missing id or bm.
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
import com.vellara.manage.pub.SelectMDNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 选择门店
 */
public class PickerMDView extends AutoRelativeLayout {

    private TextView leftText = null;
    private TextView rightValue = null;
    /**
     * Null until a selection or setRightText; bm is set only by the selection callback.
     */
    private String id, name, bm;

    public PickerMDView(Context context) {
        this(context, null);
    }

    public PickerMDView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerMDView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView) findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        setIsMust("门店", false);
        rightValue.setHint("请选择门店");
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", selectValueCallback);
                // Unlike the other pickers, this one calls the overload without a Bundle, so the
                // screen gets no extra arguments.
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectMDNewFragment.class.getSimpleName());
            }
        });
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }


    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // All three keys must hold non-null values, since each result is converted with
            // toString.
            id = ((YxApp) getContext().getApplicationContext()).getShare("id").toString();
            bm = ((YxApp) getContext().getApplicationContext()).getShare("bm").toString();
            name = ((YxApp) getContext().getApplicationContext()).getShare("name").toString();
            rightValue.setText(name);
        }
    };

    /**
     * Leaves bm untouched, so after a preset, getBm still returns the earlier selection or an
     * empty string.
     */
    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        rightValue.setText(str);
    }

    public String getPickerId() {
        // Any value MTextUtils reports as empty is returned as an empty string.
        return MTextUtils.INSTANCE.isEmpty(id) ? "" : id;
    }

    public String getBm() {
        return MTextUtils.INSTANCE.isEmpty(bm) ? "" : bm;
    }

}
