/*
 * Shows a labelled row that opens SelectUserNewFragment on tap and displays the chosen entry's
 * name. The constructor applies the label, hint and required flag from attributes. Before starting
 * the screen, it registers selectValueCallback in the shared application store under "callback".
 * The callback ignores the map it receives and instead reads "id" and "name" from that store,
 * updating only this view; no outward listener is notified. setCanClickable can replace the
 * constructor's click handler to turn selection off.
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
import com.vellara.manage.control.ICallback2;
import com.vellara.manage.pub.SelectUserNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Map;

public class PickerYuanGongView extends AutoRelativeLayout {

    private TextView leftText = null;
    private TextView rightValue = null;
    private String id;
    private String name = "";

    public PickerYuanGongView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView) findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        // Values are read by position from the InputValueLineView styleable, so the indices must
        // follow that array's order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);
        boolean isMust = ta.getBoolean(2, false);
        String leftTextStr = ta.getString(3);
        String hint = ta.getString(0);
        ta.recycle();
        //属性赋值
        rightValue.setHint(MTextUtils.INSTANCE.isEmpty(hint)?"请选择员工":hint);
        setIsMust(MTextUtils.INSTANCE.isEmpty(leftTextStr)?"员工":leftTextStr, isMust);
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YxApp.Companion.getAppInstance().addShare("callback", selectValueCallback);
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectUserNewFragment.class.getSimpleName());
            }
        });
    }

    public PickerYuanGongView(Context context) {
        this(context, null);
    }

    public PickerYuanGongView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setIsMust(String leftTextStr, boolean isMust) {
        // Builds the label as HTML: a red asterisk when required, two non-breaking spaces
        // otherwise, then the text and a full-width colon.
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;")
                + "</font>" + leftTextStr + "："));
    }

    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        this.rightValue.setText(str);
    }

    /**
     * Replaces the click listener set in the constructor. With false, taps do nothing and the
     * right text loses its compound drawables. With true, taps open the selection again, but
     * drawables cleared by an earlier false call are not put back.
     */
    public void setCanClickable(final boolean is) {
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is) {
                    YxApp.Companion.getAppInstance().addShare("callback", selectValueCallback);
                    EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectUserNewFragment.class.getSimpleName());
                }
            }
        });

        if (!is) {
            rightValue.setCompoundDrawables(null, null, null, null);
        }
    }

    public String getPickerId() {
        // Maps a missing id to an empty string so callers never receive null.
        return id==null?"":id;
    }

    public String getName() {
        return name;
    }

    private ICallback2 selectValueCallback = new ICallback2() {
        @Override
        public void callback(Map<String, Object> map) {
            // The map argument is not used; both values come from the shared store, so whatever
            // invokes this must have stored "id" and "name" there first.
            id = ((YxApp) getContext().getApplicationContext()).getShare("id").toString();
            name = ((YxApp) getContext().getApplicationContext()).getShare("name").toString();
            rightValue.setText(name);
        }

    };
}
