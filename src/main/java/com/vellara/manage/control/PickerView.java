/*
 * NumberPicker used as a list picker: setData maps the strings onto values 0 to size-1, so
 * getSelected's value is the chosen item's index.
 */
package com.vellara.manage.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 滚轮选择列：setData 设置选项，getSelected 返回选中项的下标
 */
public class PickerView extends NumberPicker {

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        // Clearing the old array first keeps it from being paired with the new range while min and
        // max change.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still gives the range 0 to 0 and shows plain numbers, because no displayed
        // values are set.
        setMaxValue(Math.max(data.size() - 1, 0));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public int getSelected() {
        return getValue();
    }
}
