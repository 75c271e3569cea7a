/*
 * Builds a filter panel for the stock report with four controls: a single date, a company picker,
 * a goods picker and a three-option row. initSelections must run before doSearch, because the
 * fields are null until then and doSearch dereferences them with !!. doSearch checks nothing. It
 * copies each control's value into the shared selections map under "date", "gs", "sp" and "lx". It
 * clears "searchVal" and chooses the report endpoint from the selected row index. It then opens
 * ReportMyKCFragmentNew, which receives these values through the shared selections map.
 */
package com.vellara.manage.report.mykc

import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

class MyKcSelectionsFragment : MyBaseSelectionsFragment() {
    private var pickerDate: PickerOneDateView? = null
    private var pickerGSView: PickerGSView? = null
    private var selectOneRowView: SelectOneRowView? = null
    private var pickerShangPinView: PickerShangPinView? = null


    override fun initSelections(wrapper: BasePopChildLinearLayout) {
        pickerDate = PickerOneDateView(_mActivity)
        pickerGSView = PickerGSView(_mActivity)
        pickerShangPinView = PickerShangPinView(_mActivity)
        selectOneRowView = SelectOneRowView(_mActivity)
        wrapper.addChildView(pickerDate)
        wrapper.addChildView(pickerGSView)
        wrapper.addChildView(pickerShangPinView)
        wrapper.addChildView(selectOneRowView)
        // The order of these options gives indexes 0, 1 and 2, and doSearch maps those indexes to
        // endpoints. Reordering the options changes which report each option loads.
        selectOneRowView!!.setDataLists(arrayOf("商品查询", "分仓查询", "缺货查询"))
        pickerShangPinView!!.setIsMust("商品", false)
        setTips("商品")

    }

    override fun doSearch(call: OnEnterListener) {
        selections!!["date"] = pickerDate!!.fromatDate
        // company code falls back to "0" when none is picked
        selections["gs"] = if (MTextUtils.isEmpty(pickerGSView!!.pickerBM)) "0" else pickerGSView!!.pickerBM
        selections["sp"] = pickerShangPinView!!.getGoodBean()
        // "lx" holds the raw option index, the same value the when below switches on.
        selections["lx"] = selectOneRowView!!.selection
        selections["searchVal"] = ""
        // Index 0 maps to jrkcReport, 1 to jrkcFckcReport and 2 to jrwkcReport. Any other index
        // writes no "url", so an earlier value for that key stays in the map.
        when (selectOneRowView!!.selection) {
            0 -> selections["url"] = "/api/app/jrkcReport.do"
            1 -> selections["url"] = "/api/app/jrkcFckcReport.do"
            2 -> selections["url"] = "/api/app/jrwkcReport.do"
        }
        call.startFragment(ReportMyKCFragmentNew())
    }

}
