/*
 * Builds the filter panel for order checking (date range, company, supplier, goods and a
 * review-status row) and, on search, turns the picks into the shared selections map before opening
 * OrderShenheFragment. initSelections must run before doSearch, because it creates the views that
 * doSearch dereferences with !!. The status list shown depends on a system parameter, and doSearch
 * remaps the chosen row index so both list layouts yield the same status codes.
 */
package com.vellara.manage.yw.order_check

import com.vellara.manage.application.YxApp
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerGYSView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.util.MTextUtils

import java.util.ArrayList
import java.util.Date

class OrderSelectionFragment : MyBaseSelectionsFragment() {
    private var pickerDateRangeView: PickerDateRangeView? = null
    private var pickerGSView: PickerGSView? = null
    private var pickerGYSView: PickerGYSView? = null
    private var pickerShangPinView: PickerShangPinView? = null
    private var selectOneRowView: SelectOneRowView? = null
    private var isSecondShenhe = false

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDateRangeView = PickerDateRangeView(_mActivity!!)
        pickerGSView = PickerGSView(_mActivity)
        pickerGYSView = PickerGYSView(_mActivity)
        pickerShangPinView = PickerShangPinView(_mActivity)
        selectOneRowView = SelectOneRowView(_mActivity)
        pickerShangPinView!!.setIsMust("商品", false)
        linearLayout.addChildView(pickerDateRangeView)
        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(pickerGYSView)
        linearLayout.addChildView(pickerShangPinView)
        linearLayout.addChildView(selectOneRowView)
        // A missing parameter falls back to "N", so the panel uses the three-entry status list
        // unless the value is exactly "Y".
        isSecondShenhe =
            GetSystemParamsUtil.getValueByNameWithDefault("CGDDQYDJSH", "N") == "Y"
        selectOneRowView!!.setDataLists(
            if (isSecondShenhe) arrayOf("未审核 ", "已初审", " 已审核 ", " 已终止 ")
            else arrayOf(" 未审核 ", " 已审核 ", " 已终止 ")
        )
    }

    override fun doSearch(call: OnEnterListener) {
        // Selections are written only inside the success callback, so a failed date check leaves
        // the map untouched and opens no screen.
        pickerDateRangeView!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            // The raw Date values are ignored; only the formatted strings are stored.
            override fun selectDates(dates: ArrayList<Date>) {}
            override fun selectDatesFormat(dates: ArrayList<String>) {
                selections["date"] = dates
                // An empty company code is stored as "" rather than passed through.
                selections["gs"] = if (MTextUtils.isEmpty(pickerGSView!!.pickerBM)) "" else pickerGSView!!.pickerBM
                // Without the first-review step the list has no "first reviewed" entry, so later rows shift by one
                selections["shzt"] =
                    if (isSecondShenhe || selectOneRowView!!.selection <= 0) selectOneRowView!!.selection else selectOneRowView!!.selection + 1
                selections["shztname"] = selectOneRowView!!.rightText
                selections["gys"] =
                    if (MTextUtils.isEmpty(pickerGYSView!!.pickerId)) "" else pickerGYSView!!.pickerId
                selections["sp"] = pickerShangPinView!!.getGoodBean()
                // The mode flag is stored app-wide under "isSecondShenhe" before navigation.
                YxApp.getAppInstance().addShare("isSecondShenhe", isSecondShenhe)
                call.startFragment(OrderShenheFragment())
            }

            override fun failed() {}
        })
    }

}
