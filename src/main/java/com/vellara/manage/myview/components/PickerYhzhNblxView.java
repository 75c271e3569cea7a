/*
 * Shows a labelled row whose tap opens a selection screen and whose right-hand text shows the
 * picked item. The constructor reads the label, hint and required flag from layout attributes. It
 * then installs a click handler that stores selectValueCallback in the application's shared store
 * under "callback" and starts SelectZhNblxNewFragment through EnterIntentUtils. When that callback
 * runs, it reads "id" and "name" from the same store, shows the name and forwards both to the
 * ICallback3 set by setCallback. setRightText fills the same fields directly for preset values.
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
import com.vellara.manage.pub.SelectZhNblxNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

public class PickerYhzhNblxView extends AutoRelativeLayout {

    private TextView leftText = null;
    private TextView rightValue = null;
    private String id;
    private String name = "";
    private ICallback3 callback;

    public PickerYhzhNblxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView) findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        // Attributes are read by position from the InputValueLineView styleable, so these indices
        // must follow that array's order; recycle releases the TypedArray once the values are
        // copied out.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);
        boolean isMust = ta.getBoolean(2, false);
        String leftTextStr = ta.getString(3);
        String hint = ta.getString(0);
        ta.recycle();
        //属性赋值
        rightValue.setHint(MTextUtils.INSTANCE.isEmpty(hint)?"请选择账户功能":hint);
        setIsMust(MTextUtils.INSTANCE.isEmpty(leftTextStr)?"功能":leftTextStr, isMust);
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", selectValueCallback);
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectZhNblxNewFragment.class.getSimpleName());
            }
        });
    }

    public PickerYhzhNblxView(Context context) {
        this(context, null);
    }

    public PickerYhzhNblxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setIsMust(String leftTextStr, boolean isMust) {
        // A red asterisk marks a required field, otherwise two non-breaking spaces stand in its
        // place; for example setIsMust("Name", true) renders "*Name：" with the asterisk in red.
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;")
                + "</font>" + leftTextStr + "："));
    }

    public void setRightText(String str, String id) {
        this.id = id;
        this.name = str;
        this.rightValue.setText(str);
    }

    public void setCallback(ICallback3 callback) {
        this.callback = callback;
    }

    public String getPickerId() {
        // Returns null until setRightText or the selection callback has set an id.
        return id;
    }

    public String getName() {
        return name;
    }

    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            id = ((YxApp) getContext().getApplicationContext()).getShare("id").toString();
            name = ((YxApp) getContext().getApplicationContext()).getShare("name").toString();
            rightValue.setText(name);
            if (callback != null) {
                callback.callback(id, name);
            }
        }
    };
}
