/*
 * A clickable row with a label and a value, used to pick a supplier. On click, it registers
 * selectValueCallback in the app's shared map under "callback" and opens
 * SelectGysAndKeHuNewFragment in a simple activity. When the callback runs, it copies id, name and
 * bm from the shared keys prefixed "ssgs" and shows the name. Only the id can be read back from
 * outside.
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
import com.vellara.manage.pub.SelectGysAndKeHuNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 供应商选择View
 * <p>
 */

public class PickerGYSView extends AutoRelativeLayout {
    // 左侧文字
    private TextView leftText = null;
    // 右侧值
    private TextView rightValue = null;
    /**
     * All three start as null until setRightText or a selection fills them.
     */
    private String id, name, bm;

    public PickerGYSView(Context context) {
        this(context, null);
    }

    public PickerGYSView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerGYSView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = findViewById(R.id.textView);
        rightValue = findViewById(R.id.address);
        setIsMust("供应商", false);
        rightValue.setHint("请选择供应商");
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YxApp) (getContext().getApplicationContext())).addShare("callback", selectValueCallback);
                // Unlike PickerFklxView, no Bundle is passed to the selection screen.
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectGysAndKeHuNewFragment.class.getSimpleName());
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


    // 选择值回调callback
    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            // These keys differ from PickerGSView's "xzgs" keys, so the two pickers read different
            // shared entries.
            id = ((YxApp) (getContext().getApplicationContext())).getShare("ssgsid").toString();
            name = ((YxApp) (getContext().getApplicationContext())).getShare("ssgsname").toString();
            bm = ((YxApp) (getContext().getApplicationContext())).getShare("ssgsbm").toString();
            rightValue.setText(name);
        }
    };

    public String getPickerId() {
        // A null id is returned as an empty string.
        return id == null ? "" : id;
    }

    public void clear() {
        // Clears only the shown text and id; name and bm keep their last values.
        rightValue.setText("");
        id = "";
    }


}
