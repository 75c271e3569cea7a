/*
 * Shows a labelled row that opens a selection screen when tapped and displays the value picked
 * there. A tap stores selectValueCallback in YxApp's share map under "callback" and starts
 * SelectGysAndKeHuNewFragment with isPickerGys set to false. When that callback runs, it copies
 * id, name and bm from the share keys ssgsid, ssgsname and ssgsbm and shows the name. Callers can
 * also preset a value with setRightText and read the id with getPickerId.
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
import com.vellara.manage.pub.SelectGysAndKeHuNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 选择客户
 */
public class PickerKeHuView extends AutoRelativeLayout {

    private TextView leftText = null;
    private TextView rightValue = null;
    /**
     * All three stay null until a selection arrives or setRightText runs; setRightText sets only
     * id and name, never bm.
     */
    private String id, name, bm;

    public PickerKeHuView(Context context) {
        this(context, null);
    }

    public PickerKeHuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerKeHuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView) findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        setIsMust("&nbsp;&nbsp;客户", false);
        rightValue.setHint("请选择客户");
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", selectValueCallback);
                // The callback is registered before the screen is started, so it is already in the
                // share map when the selection screen can invoke it.
                Bundle data = new Bundle();
                data.putBoolean("isPickerGys", false);
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectGysAndKeHuNewFragment.class.getSimpleName(), data);
            }
        });
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        // Puts a red asterisk in front of required labels and two non-breaking spaces in front of
        // optional ones, then appends the text and a full-width colon.
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }


    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // Each getShare result goes through toString, so the ssgs keys must hold non-null
            // values whenever this callback fires.
            id = ((YxApp) getContext().getApplicationContext()).getShare("ssgsid").toString();
            name = ((YxApp) getContext().getApplicationContext()).getShare("ssgsname").toString();
            bm = ((YxApp) getContext().getApplicationContext()).getShare("ssgsbm").toString();
            rightValue.setText(name);
        }
    };

    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        rightValue.setText(str);
    }

    public String getPickerId() {
        // Turns the initial null into an empty string, so callers get the same empty value before
        // any selection as after clear.
        return id == null ? "" : id;
    }

    /**
     * 清空
     **/
    public void clear() {
        // Only the shown text and id are reset; name and bm keep whatever they held before.
        rightValue.setText("");
        id = "";
    }

}
