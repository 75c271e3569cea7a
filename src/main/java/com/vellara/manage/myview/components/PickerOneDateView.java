/*
 * Wraps a PickerDate in a labelled row, so that tapping anywhere on the row opens the date dialog.
 * Two XML attributes set it up: index 0 is passed to the picker through setLimmit, and index 1
 * chooses whether a default date is shown. Both default to true. setRightText either parses a date
 * string or passes it on as is, depending on that second flag. The remaining getters hand the
 * picker's formatted text, its Date or the picker itself back to callers.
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
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * date view
 */
public class PickerOneDateView extends AutoRelativeLayout {

    private PickerDate datePicker = null;
    private TextView textView = null;
    /**
     * Only forwarded to PickerDate.setLimmit at construction; changing it later has no effect.
     */
    private boolean isLimmit = true;
    /**
     * Also decides how setRightText treats its argument, not just what is shown at start.
     */
    private boolean isNeedDefault = true;//是否需要默认 日期

    public PickerOneDateView(Context context) {
        this(context, null);
    }

    public PickerOneDateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerOneDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picket_onedate_view_layout, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PickerOneDateView);
        isLimmit = ta.getBoolean(0, true);
        isNeedDefault = ta.getBoolean(1, true);
        ta.recycle();
        datePicker = (PickerDate) findViewById(R.id.pickerOneDate);
        datePicker.setLimmit(isLimmit);
        // Without a default date, the picker's text is replaced by the placeholder so no date is
        // shown until the user picks one.
        if (!isNeedDefault){
            datePicker.setText("");
            datePicker.setText("请选择日期");
        }
        textView = (TextView) findViewById(R.id.textView);
        // The label is marked required by default; call setLeftTextView to change the text or drop
        // the asterisk.
        setLeftTextView("日期", true);
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler sits on the whole root layout, so a tap on the label opens the
                // dialog too.
                datePicker.openDialog();
            }
        });
    }

    public void setLeftTextView(String leftText, boolean isMust) {
        textView.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftText + "："));
    }

    /**
     * 设置text
     **/
    public void setRightText(String time) {
        try {
            // With defaults on, an empty string means today; any other value must match
            // yyyy-MM-dd, for example a four-digit year, two-digit month and two-digit day joined
            // by hyphens.
            if (isNeedDefault){
                datePicker.setPickerDate(MTextUtils.INSTANCE.isEmpty(time) ? new Date() : new SimpleDateFormat("yyyy-MM-dd").parse(time));
            }else {
                // Without defaults, the raw string goes to PickerDate's String overload unparsed,
                // so empty input is not replaced by today.
                datePicker.setPickerDate(time);
            }
        } catch (ParseException e) {
            // A string that does not match yyyy-MM-dd is only logged, and the picker keeps its
            // previous date.
            e.printStackTrace();
        }
    }

    /**
     * 获取 date 格式的时间
     **/
    public String getFromatDate() {
        return datePicker.getFormatDate();
    }

    public Date getPickerDate(){
        return datePicker.getPickerDate();
    }

    public PickerDate getDatePicker(){
        return datePicker;
    }
}
