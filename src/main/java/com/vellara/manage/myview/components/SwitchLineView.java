/*
 * Row showing a label with a required marker next to a Switch. The constructor inflates its
 * layout, reads the marker flag and the label from XML attributes, and renders them through
 * setIsMust. Callers read or set the switch state, listen for taps on the switch itself, or listen
 * for taps on the whole row through the rootLayout view.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Switch;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoFrameLayout;

public class SwitchLineView extends AutoFrameLayout {

    private String typeString = "请选择类型";
    private String leftText = "   类型";

    private TextView textView = null;
    private Switch checked = null;

    public SwitchLineView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.switch_line_view, this);

        // Attributes come from the InputValueLineView styleable. Index 2 is read as the required
        // flag (false when absent) and index 3 as the label. recycle must follow the reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);
        boolean isMust = ta.getBoolean(2, false);
        String left = ta.getString(3);
        ta.getString(0);
        ta.recycle();

        textView = (TextView) findViewById(R.id.textView);
        checked = (Switch) findViewById(R.id.checked);

        // An unset or empty label attribute falls back to the default leftText.
        left = MTextUtils.INSTANCE.isEmpty(left) ? leftText : left;

        setIsMust(left, isMust);
    }

    public SwitchLineView(Context context) {
        this(context, null);
    }

    public SwitchLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRightHint(String rightHint) {
        this.typeString = rightHint;
    }

    public void setChecked(boolean is) {
        checked.setChecked(is);
    }

    public boolean getIsChecked() {
        return checked.isChecked();
    }

    public void setSwitchListener(OnClickListener onClickListener){
        checked.setOnClickListener(onClickListener);
    }
    /**
     * Stores the label, then builds HTML from a red asterisk when required or two non-breaking
     * spaces otherwise, followed by the label and a full-width colon. For label Name with true,
     * the row reads a red * then Name：.
     */
    public void setIsMust(String leftText1, boolean is) {
        this.leftText = leftText1;
        textView.setText(Html.fromHtml("<font color='red'>" + (is ? "*" : "&nbsp;&nbsp;") + "</font>" + leftText1 + "："));
    }


    public void setOnRowClickListener(OnClickListener onClickListener) {
        findViewById(R.id.rootLayout).setOnClickListener(onClickListener);
    }
}
