/*
 * Builds the filter panel for transfer searches from a date range picker and a three-option status
 * row. On confirm it stores the chosen dates, status and status label in the inherited selections
 * map and opens TransferManageFragmentNew. initSelections must run before doSearch, since doSearch
 * dereferences both views it creates.
 */
package com.vellara.manage.yw.yw_transfer

import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import java.util.Date

class SelectionForTransferFragment :MyBaseSelectionsFragment(){

    private var pickerDateRangeView: PickerDateRangeView? = null
    private var selectOneRowView: SelectOneRowView? = null

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDateRangeView = PickerDateRangeView(_mActivity)
        selectOneRowView = SelectOneRowView(_mActivity)
        // The selection and rightText that doSearch reads from this row come from these three
        // entries.
        selectOneRowView!!.setDataLists(arrayOf("未审核","已审核","全部状态"))
        linearLayout.addChildView(pickerDateRangeView)
        linearLayout.addChildView(selectOneRowView)
    }

    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {
        pickerDateRangeView!!.checkSelections(object :PickerDateRangeView.CheckSelectionSuccess{
            override fun selectDates(dates: ArrayList<Date>) {
            }
            // Only this formatted-dates callback stores the filters and starts the list screen;
            // selectDates and failed are empty, so on failure no search starts.
            override fun selectDatesFormat(dates: ArrayList<String>) {
                selections.put("date",dates)
                selections.put("shzt",selectOneRowView!!.selection.toString())
                selections.put("ztmc",selectOneRowView!!.rightText)
                call.startFragment(TransferManageFragmentNew())
            }
            override fun failed() {
            }
        })

    }
}
