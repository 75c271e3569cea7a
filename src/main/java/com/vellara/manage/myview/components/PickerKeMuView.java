/*
 * Shows a labelled row that opens the SelectKeMuNewFragment screen and displays the chosen entry.
 * Before opening it, a tap registers selectValueCallback under "callback" in YxApp's share map and
 * passes an lx code derived from the current TypeMoney. The callback later reads the generic share
 * keys id and name and shows the name. The lx code is worked out on every tap, so the screen
 * always gets the type most recently set through setType.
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
import com.vellara.manage.pub.SelectKeMuNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 选择科目
 */
public class PickerKeMuView extends AutoRelativeLayout {

    private TextView leftText = null;
    private TextView rightValue = null;
    /**
     * These start as empty strings, so getPickerId returns an empty string rather than null before
     * any selection.
     */
    private String id = "", name = "";
    /**
     * Read on each tap rather than at construction, so setType takes effect on the next tap.
     */
    private TypeMoney type = TypeMoney.TYPE_IN;//收入类型

    public PickerKeMuView(Context context) {
        this(context, null);
    }

    public PickerKeMuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerKeMuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView) findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        setIsMust("科目", false);
        rightValue.setHint("请选择科目");
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", selectValueCallback);
                Bundle data = new Bundle();
                // TYPE_IN gives "0", TYPE_OUT gives "1" and TYPE_IN_OUT gives "2"; for example,
                // after setType(TYPE_OUT) the screen receives lx "1".
                data.putString("lx",type == TypeMoney.TYPE_IN_OUT?"2":type == TypeMoney.TYPE_IN?"0":"1");
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectKeMuNewFragment.class.getSimpleName(), data);
            }
        });
    }

    public void setType(TypeMoney aType) {
        type = aType;
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }

    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // Uses the plain keys id and name in the share map, the same keys several other
            // pickers read, so whatever the selection screen last stored under them is taken.
            id = ((YxApp) getContext().getApplicationContext()).getShare("id").toString();
            name = ((YxApp) getContext().getApplicationContext()).getShare("name").toString();
            rightValue.setText(name);
        }
    };

    /**
     * Sets the fields without checking them, so a null id passed here is what getPickerId returns.
     */
    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        rightValue.setText(str);
    }

    public String getPickerId() {
        return id;
    }

    public enum TypeMoney {
        TYPE_IN,
        TYPE_OUT,
        TYPE_IN_OUT
    }
}
