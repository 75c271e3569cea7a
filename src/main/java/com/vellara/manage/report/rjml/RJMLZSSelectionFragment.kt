/*
 * Builds the filter panel for the report: a date range picker, a GS picker and a one-row period
 * selector are added in initSelections, which must run before doSearch because all three views are
 * lateinit. On search, the date picker checks its input first, and only when it succeeds are the
 * period code, the GS code and the formatted dates written into selections and
 * ReportRJMLZSFragment opened.
 */
package com.vellara.manage.report.rjml

import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

import java.util.Date

import me.yokeyword.fragmentation.SupportFragment

class RJMLZSSelectionFragment : MyBaseSelectionsFragment() {
    // Period codes in the same order as the options of the type selector
    private val dtype = arrayOf("W", "M", "S", "Y")
    private lateinit var dateRangeView: PickerDateRangeView
    private lateinit var pickerGSView: PickerGSView
    private lateinit var lx : SelectOneRowView
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        dateRangeView = PickerDateRangeView(_mActivity)
        pickerGSView = PickerGSView(_mActivity)
        lx = SelectOneRowView(_mActivity)
        linearLayout.addChildView(dateRangeView)
        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(lx)
        // The position picked here indexes dtype, so this list and dtype must keep the same order
        // and length.
        lx.setDataLists(arrayOf("按周", "按月", "按季", "按年"))
    }

    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {
        dateRangeView.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess{
            override fun selectDates(dates: ArrayList<Date>) {

            }

            override fun selectDatesFormat(dates: ArrayList<String>) {
                // Maps the selected index to its code, e.g. selection 2 gives "S".
                selections["lx"] = dtype[lx.selection]
                // With no picked id the GS entry is an empty string, not the code.
                selections["gs"] = if(MTextUtils.isEmpty(pickerGSView.pickerId)) "" else pickerGSView.pickerBM
                // The report reads this value as a list of strings, start date at index 0 and end
                // date at index 1.
                selections["date"] = dateRangeView.pickerDate
                // Started only after every value has been stored in selections.
                call.startFragment(ReportRJMLZSFragment())
            }

            override fun failed() {

            }

        })
    }
}
