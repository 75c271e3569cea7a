/*
 * A warehouse picker row that reads its required flag, label and hint from the same attribute set
 * and indices as InputValueLineView. The hint defaults to a "select warehouse" prompt and the
 * label to "warehouse". A tap stores this view's callback in the application's shared map and
 * opens SelectCkNewFragment with isLimit, launched from mContext when one was set. When the
 * callback runs, it reads "id", "ckdm" and "name" into id, bm and name. It passes all three to the
 * ICallback3 listener, then shows the name. setDisabled removes the tap behaviour and the arrow.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.pub.SelectCkNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

public class PickerCangKuView extends AutoRelativeLayout {
    private TextView leftText = null;
    private TextView rightValue = null;
    private String id = "";
    private String name = "";
    private String bm = "";
    /**
     * Defaults to true and is read at every tap, so setLimit takes effect before the next tap.
     */
    private boolean isLimit = true;
    private ICallback3 callback;

    public PickerCangKuView(Context context) {
        this(context, null);
    }

    public PickerCangKuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * When set, this context launches the selection screen in place of the view's own context.
     */
    private Context mContext;

    public PickerCangKuView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView)findViewById(R.id.textView);
        rightValue = (TextView) findViewById(R.id.address);
        // Reads the InputValueLineView styleable: index 2 holds the required flag, index 3 the
        // label and index 0 the hint.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);

        boolean isMust = ta.getBoolean(2, false);
        String leftText = ta.getString(3);
        String hint = ta.getString(0);
        ta.recycle();
        rightValue.setHint(MTextUtils.INSTANCE.isEmpty(hint) ? "请选择仓库" : hint);
        leftText = MTextUtils.INSTANCE.isEmpty(leftText) ? "仓库" : leftText;
        setIsMust(leftText, isMust);
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YxApp.Companion.getAppInstance().addShare("callback", selectValueCallback);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLimit", isLimit);
                EnterIntentUtils.startEnterSimpleActivity(mContext == null ? getContext() : mContext, SelectCkNewFragment.class.getSimpleName(), bundle);
            }
        });
    }

    public void setLimit(boolean limit) {
        isLimit = limit;
    }

    /**
     * Clears the tap listener, swaps in the non-selector border and removes the value text's
     * compound drawables. This class offers no method that restores them.
     */
    public void setDisabled() {
        findViewById(R.id.rootLayout).setOnClickListener(null);
        findViewById(R.id.rootLayout).setBackground(getResources().getDrawable(R.drawable.bottom_border_shape));
        rightValue.setCompoundDrawables(null, null, null, null);
    }

    public void setIsMust (String leftTextStr, boolean isMust) {
        leftText.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }

    /**
     * Presets id and name without notifying the callback, and leaves bm as it was.
     */
    public void setRightText (String name, String id) {
        this.id = id;
        this.name = name;
        rightValue.setText(name);
    }

    /**
     * The callback receives an empty id, and the stored id is left unchanged.
     */
    public void setRightTextBm (String name, String bm) {
        this.bm = bm;
        this.name = name;
        rightValue.setText(name);
        if (callback != null) {
            callback.callback("",  bm, this.name);
        }
    }

    public String getPickerId() {
        return id;
    }

    public String getBm () {
        return bm;
    }

    public String getName () {
        return name;
    }

    /**
     * Resets the display and all three values without notifying the callback.
     */
    public void clear () {
        rightValue.setText("");
        this.id = "";
        this.name = "";
        this.bm = "";
    }

    public String getRightText() {
        return rightValue.getText().toString();
    }

    private ICallback selectValueCallback = new ICallback() {
        @Override
        public void callback() {
            id = ((YxApp)getContext().getApplicationContext()).getShare("id").toString();
            // The shared "ckdm" entry is stored as bm, the value returned by getBm.
            bm = ((YxApp)getContext().getApplicationContext()).getShare("ckdm").toString();
            name = ((YxApp)getContext().getApplicationContext()).getShare("name").toString();
            // The listener runs before the text is updated, so during the callback the row still
            // shows the previous name.
            if (callback != null) {
                callback.callback(id, bm, name);
            }
            rightValue.setText(name);
        }
    };

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setCallback(ICallback3 callback) {
        this.callback = callback;
    }
}
