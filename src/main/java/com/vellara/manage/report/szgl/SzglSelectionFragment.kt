/*
 * Builds a filter panel with date range, company and subject pickers. On confirm it writes the
 * chosen values into selections and opens TodayInOutFragment. initSelections must run before
 * doSearch, because doSearch reads the pickers it creates.
 */
package com.vellara.manage.report.szgl

import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerKeMuView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

import java.util.Date

class SzglSelectionFragment : MyBaseSelectionsFragment() {

    private var pickerDateRangeView: PickerDateRangeView? = null
    var pickerKeMuView: PickerKeMuView? = null
    private var pickerGSView: PickerGSView? = null
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDateRangeView = PickerDateRangeView(_mActivity)
        pickerKeMuView = PickerKeMuView(_mActivity)
        pickerGSView = PickerGSView(_mActivity)


        linearLayout.addChildView(pickerDateRangeView)
        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(pickerKeMuView)

        // Limits the subject picker to the TYPE_IN_OUT kind.
        pickerKeMuView!!.setType(PickerKeMuView.TypeMoney.TYPE_IN_OUT)
        setTips("公司")
    }


    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {
        // Values are stored and navigation happens only after the date picker reports formatted
        // dates. failed() does nothing, so an invalid range stays on this panel.
        pickerDateRangeView!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {}
            override fun selectDatesFormat(dates: ArrayList<String>) {
                selections["date"] = pickerDateRangeView!!.getPickerDate()//日期范围
                // An empty subject id is stored as "0".
                selections["kemu"] = if (!MTextUtils.isEmpty(pickerKeMuView?.getPickerId())) {
                    pickerKeMuView?.getPickerId()!!
                } else {
                    "0"
                }//科目，未选时为0
                // The company code is stored under ssgsbm.
                selections["ssgsbm"] = pickerGSView!!.getPickerBM()
                call?.startFragment(TodayInOutFragment())
            }

            override fun failed() {

            }
        })

    }
}
