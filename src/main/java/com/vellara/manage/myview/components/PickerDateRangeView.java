/*
 * A date-range row made of a label and two PickerDate children, for the start and end dates,
 * inflated from a layout. The constructor applies one styleable limit flag to both pickers, marks
 * the label as required and turns on click handling for each. setSelectDates fills both pickers.
 * getPickerDate and checkSelections read the two values back as strings or dates, and neither
 * checks their order.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.MyAlertDialog;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 日期时间段选择 (两个日期组合)
 * <p>
 */

public class PickerDateRangeView extends AutoRelativeLayout {

    /**
     * Assigned only by the two-argument constructor, after the three-argument one has run; the
     * other construction paths leave it null.
     */
    private Context context = null;
    private TextView textView;
    private PickerDate fromPicker = null; // 开始日期
    private PickerDate toPicker = null; // 结束日期

    public PickerDateRangeView(Context context) {
        this(context, null);
    }

    public PickerDateRangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public PickerDateRangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before findViewById. The layout has to supply pickerOneDate and
        // pickerTwoDate as PickerDate views, plus a TextView with the id textView.
        LayoutInflater.from(context).inflate(R.layout.select_picker_daterange_view_layout, this);
        fromPicker = findViewById(R.id.pickerOneDate);
        toPicker = findViewById(R.id.pickerTwoDate);
        textView = findViewById(R.id.textView);
        // Index 0 of the PickerOneDateView styleable sets the limit flag; it defaults to true, so
        // the range check stays on unless the layout turns it off.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PickerOneDateView);
        boolean isLimit = ta.getBoolean(0, true);
        fromPicker.setLimmit(isLimit);
        toPicker.setLimmit(isLimit);
        ta.recycle();
        // The label defaults to "日期" and is marked required; callers can call setIsMust again to
        // change this.
        setIsMust("日期", true);
        fromPicker.setUseClickListener();
        toPicker.setUseClickListener();
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        // A required field gets a red asterisk; otherwise two non-breaking spaces keep the label
        // aligned. A full-width colon is always appended.
        textView.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }

    public void setSelectDates(String from, String to) {
        setSelectDates(from, to, "yyyy-MM-dd");
    }

    // 设置时间
    public void setSelectDates(String from, String to, String dateFormat) {
        // Both parses share one try block. If the from string fails, the to string is never
        // parsed, so both pickers fall back to today even when the to string was valid.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date fromDate = null;
        Date toDate = null;
        try {
            fromDate = sdf.parse(from);
            toDate = sdf.parse(to);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This method always sets both pickers and never clears them.
        if (fromDate == null) fromDate = new Date();
        if (toDate == null) toDate = new Date();
        fromPicker.setPickerDate(fromDate);
        toPicker.setPickerDate(toDate);
    }

    // 获取时间段
    public ArrayList<String> getPickerDate() {
        // Returns an empty list unless both dates are set; otherwise it returns exactly two
        // strings, start first.
        ArrayList<String> res = new ArrayList<>();
        if (fromPicker.getPickerDate() != null && toPicker.getPickerDate() != null) {
            res.add(fromPicker.getFormatDate());
            res.add(toPicker.getFormatDate());
        }
        return res;
    }

    // 验证输入正确性
    public void checkSelections(CheckSelectionSuccess listener) {
        // On a missing date, failed() is called before the alert is shown. On success,
        // selectDatesFormat is called before selectDates, and each receives a two-item list in
        // start-then-end order.
        Date fromDate = fromPicker.getPickerDate();
        Date toDate = toPicker.getPickerDate();
        if (fromDate == null) {
            listener.failed();
            new MyAlertDialog(getContext()).show("提示", "请选择起始日期");
        } else if (toDate == null) {
            listener.failed();
            new MyAlertDialog(getContext()).show("提示", "请选择截止日期");
        } else {
            ArrayList<Date> res = new ArrayList<>();
            res.add(fromDate);
            res.add(toDate);
            ArrayList<String> res2 = new ArrayList<>();
            res2.add(fromPicker.getFormatDate());
            res2.add(toPicker.getFormatDate());
            listener.selectDatesFormat(res2);
            listener.selectDates(res);
        }
    }

    /**
     * Receives the outcome of checkSelections: exactly one failed() call, or both selection calls.
     */
    public interface CheckSelectionSuccess {
        void failed();

        void selectDatesFormat(ArrayList<String> datesFormat);

        void selectDates(ArrayList<Date> dates);
    }
}
