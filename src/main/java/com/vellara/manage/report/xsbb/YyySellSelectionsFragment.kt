/*
 * A filter panel with only a date range. Once the range passes its check, it stores the formatted
 * dates under "date" in the inherited selections map and asks the listener to open
 * YyyMySellReportFragment.
 */
package com.vellara.manage.report.xsbb

import android.content.Context

import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment

import java.util.ArrayList
import java.util.Date

/**
 *描  述：我的销量选择框
 */

class YyySellSelectionsFragment : MyBaseSelectionsFragment() {

    private var dateRangeView: PickerDateRangeView? = null

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        dateRangeView = PickerDateRangeView(_mActivity as Context)
        linearLayout.addChildView(dateRangeView)
    }

    override fun doSearch(call: OnEnterListener) {
        // dateRangeView is null until initSelections runs, so doSearch must come after it.
        dateRangeView!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {

            }

            override fun selectDatesFormat(dates: ArrayList<String>) {
                selections["date"] = dateRangeView!!.pickerDate
                call?.startFragment(YyyMySellReportFragment())
            }

            override fun failed() {
            }
        })
    }
}
