/*
 * Shows a fixed-label row, marked not required at construction, whose tap registers
 * selectValueCallback in the application's shared store under "callback" and opens
 * SelectYysFragment. The callback reads the keys "yysid" and "yysname", not the "id" and "name"
 * used by the sibling pickers, and then shows the name. No external listener is notified. Preset
 * values go through setRightText, and clear empties the display.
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
import com.vellara.manage.pub.SelectYysFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 运营商拾取器
 */

public class PickerYysView extends AutoRelativeLayout {

    private TextView leftText = null;
    private TextView rightValue = null;
    private String id;
    private String name;

    public PickerYysView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView) findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        //属性赋值
        setIsMust("运营商", false);
        rightValue.setHint("请选择运营商");

        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", selectValueCallback);
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectYysFragment.class.getSimpleName());
            }
        });

    }

    public PickerYysView(Context context) {
        this(context, null);
    }

    public PickerYysView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;")
                + "</font>" + leftTextStr + "："));
    }

    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        this.rightValue.setText(str);
    }

    public String getPickerId() {
        // Returns an empty string instead of null when no id has been set.
        return id==null?"":id;
    }

    /**
     * Resets the shown text and id to empty strings; name keeps its previous value, and the hint
     * shows again because the text is empty.
     */
    public void clear(){
        rightValue.setText("");
        id="";
    }

    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // Reads keys specific to this picker, so whatever invokes the callback must have
            // stored "yysid" and "yysname" rather than "id" and "name".
            id = ((YxApp) getContext().getApplicationContext()).getShare("yysid").toString();
            name = ((YxApp) getContext().getApplicationContext()).getShare("yysname").toString();
            rightValue.setText(name);
        }
    };
}
