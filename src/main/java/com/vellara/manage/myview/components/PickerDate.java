/*
 * A TextView that shows one date as yyyy-MM-dd text and, once setUseClickListener has been called,
 * opens a date-pick dialog on click. The date lives in pickerDate; setPickerDate renders it, and
 * getFormatDate and getPickerDate read it back. The dialog is built on first open and reused, and
 * its confirm handler stores the chosen date only if it passes the optional range check.
 * preClickCallback can take over the click instead of the dialog, and finishCallback runs after
 * each date the dialog accepts.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.MTextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期选择器
 * <p>
 */

public class PickerDate extends AppCompatTextView {
    // 日期对象
    private Date pickerDate = null;
    // 是否限制选择日期
    private boolean isLimmit = true;
    // 日期选择器
    DatePickDialog datePickDialog;

    public PickerDate(Context context) {
        this(context, null);
    }

    public PickerDate(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PickerDate(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts on today's date, so the text is never blank right after construction.
        setPickerDate(new Date());
    }

    public void setLimmit(boolean isLimmit) {
        this.isLimmit = isLimmit;
    }

    /**
     * Click handling is opt-in: until this is called, clicks do nothing here. A non-null
     * preClickCallback replaces the dialog, so only a null one lets a click open it. The check
     * happens at click time, so a later setPreClickCallback still applies.
     */
    public void setUseClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preClickCallback != null) preClickCallback.callback();
                else openDialog();
            }
        });
    }

    // 设置日期
    public void setPickerDate(Date date) {
        // A null date clears the text to an empty string.
        pickerDate = date;
        if (pickerDate == null) {
            setText("");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String str = sdf.format(pickerDate);
            // The sentinel date string is shown as "永远" rather than as a date, while getFormatDate
            // still returns the raw string.
            if (str.equals("5000-01-01")) {
                setText("永远");
            } else {
                setText(str);
            }
        }
    }

    // 设置日期
    public void setPickerDate(String str_date) {
        // An empty string clears the date. On a ParseException the trace is printed and pickerDate
        // keeps its previous value, which the next line then renders again.
        try {
            pickerDate = MTextUtils.INSTANCE.isEmpty(str_date) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(str_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setPickerDate(pickerDate);
    }

    // 打开选择窗口
    public void openDialog() {
        // Settings and the sure listener are applied only when the dialog is first created; later
        // opens reuse the same instance.
        if (datePickDialog == null) {
            datePickDialog = new DatePickDialog(getContext());
            //设置上下年分限制
            datePickDialog.setTitle("选择时间");
            datePickDialog.setYearLimt(100);
            //设置类型
            datePickDialog.setType(DateType.TYPE_YMD);
            //设置消息体的显示格式，日期格式
            datePickDialog.setMessageFormat("yyyy-MM-dd");
            //设置选择回调
            datePickDialog.setOnChangeLisener(null);
            //设置点击确定按钮回调
            datePickDialog.setOnSureLisener(onSureLisener);
        }
        // The dialog starts on the current value, or on today for the sentinel. A null value
        // leaves whatever start date the dialog already had.
        if (pickerDate != null) {
            if (getFormatDate().equals("5000-01-01")) {
                datePickDialog.setStartDate(new Date());
            } else {
                datePickDialog.setStartDate(pickerDate);
            }

        }
        datePickDialog.show();
    }

    // 日期选择器 点击确定回调
    private OnSureLisener onSureLisener = new OnSureLisener() {
        // Runs when the dialog's confirm button is pressed, with the picked date.
        @Override
        public void onSure(Date date) {
            // 是否限制选择日期
            if (isLimmit) {
                // A date that fails DateUtil.getIsInLimmits leaves pickerDate and the text
                // unchanged and skips finishCallback. The alert shows the day count from the user
                // info (getCxts).
                if (DateUtil.getIsInLimmits(getContext(), date)) {
                    pickerDate = date;
                    // Text comes from getFormatDate here, so a sentinel picked in the dialog shows
                    // as a plain date, not "永远".
                    setText(getFormatDate());
                    if (finishCallback != null) finishCallback.callback();
                } else {
                    new MyAlertDialog(getContext()).show("提示", "抱歉，您当前只能查询最近【" + ((YxApp) (getContext().getApplicationContext())).getUserInfoBean().getCxts() + "】天的数据");
                }
            } else {
                // With the limit off, any picked date is accepted.
                pickerDate = date;
                setText(getFormatDate());
                if (finishCallback != null) finishCallback.callback();
            }
        }
    };

    public Date getPickerDate() {
        return pickerDate;
    }

    public String getFormatDate() {
        // A new formatter is built on each call; a null date yields an empty string.
        return pickerDate == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(pickerDate);
    }

    private ICallback preClickCallback = null;

    public void setPreClickCallback(ICallback preClickCallback) {
        this.preClickCallback = preClickCallback;
    }

    /**
     * Runs only after a date is accepted through the dialog, never after setPickerDate.
     */
    private ICallback finishCallback = null;

    public void setFinishCallback(ICallback finishCallback) {
        this.finishCallback = finishCallback;
    }
}
