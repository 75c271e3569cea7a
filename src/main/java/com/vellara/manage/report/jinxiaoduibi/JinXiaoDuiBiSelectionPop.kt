/*
 * Builds a search pop with a date-range picker and a goods picker, then opens the in/out
 * comparison report when a search succeeds. initSelections creates both pickers and must run
 * before doSearch, since doSearch dereferences them with !! and they stay null until then. On
 * search, the date picker checks its own selection and reports back through a callback. Only the
 * formatted-dates branch writes the date range and goods into the shared selections map and starts
 * JinXiaoDuiBiFragmentNew.
 */
package com.vellara.manage.report.jinxiaoduibi

import android.content.Context

import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment

import java.util.Date

class JinXiaoDuiBiSelectionPop : MyBaseSelectionsFragment() {
    private var date: PickerDateRangeView? = null
    private var pickerShangPinView: PickerShangPinView? = null

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        date = PickerDateRangeView(_mActivity as Context)
        pickerShangPinView = PickerShangPinView(_mActivity as Context)

        linearLayout.addChildView(date)
        linearLayout.addChildView(pickerShangPinView)
        // The goods picker gets the label "商品" and a false must-flag.
        pickerShangPinView!!.setIsMust("商品", false)

    }

    override fun doSearch(call: OnEnterListener) {
        // failed and selectDates do nothing, so a failed check leaves selections unchanged and
        // opens no fragment.
        date!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun failed() {

            }

            override fun selectDates(dates: java.util.ArrayList<Date>) {

            }

            override fun selectDatesFormat(dates: java.util.ArrayList<String>) {
                // Stores the picker's own pickerDate, not the formatted list passed to this
                // callback.
                selections["date"] = date!!.pickerDate
                selections["sp"] = pickerShangPinView!!.getGoodBean()
                call.startFragment(JinXiaoDuiBiFragmentNew())
            }
        })
    }
}
