/*
 * Builds a purchase report filter panel with date range, GS, ShangPin and GYS pickers, and opens
 * TodayPurchaceFragment once the date range passes its check. initSelections must run before
 * doSearch, because the picker fields stay null until then and doSearch dereferences them with !!.
 * Chosen values pass to the fragment through the inherited selections map.
 */
package com.vellara.manage.report.caigou

import android.os.Bundle

import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerGYSView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

import java.util.Date

class MyCaiGouSelectionPop : MyBaseSelectionsFragment() {

    private var pickerDate: PickerDateRangeView? = null
    private var pickerGSView: PickerGSView? = null
    private var pickerShangPinView: PickerShangPinView? = null
    private var pickerGYSView: PickerGYSView? = null
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDate = PickerDateRangeView(_mActivity)
        pickerGSView = PickerGSView(_mActivity)
        pickerShangPinView = PickerShangPinView(_mActivity)
        pickerGYSView = PickerGYSView(_mActivity)
        // The order of these calls sets the order in which the pickers appear in the panel.
        linearLayout.addChildView(pickerDate)
        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(pickerShangPinView)
        linearLayout.addChildView(pickerGYSView)
        // The false flag marks the ShangPin picker as not required.
        pickerShangPinView!!.setIsMust("商品",false)
        setTips("数量")
    }

    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {
        // Only selectDatesFormat acts, so if the date check fails, nothing is stored and no
        // fragment starts.
        pickerDate!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {

            }

            override fun selectDatesFormat(dates: java.util.ArrayList<String>) {
                // Clearing first keeps keys from an earlier search from carrying over.
                selections.clear()
                // The date comes from the picker's own pickerDate property, not from the formatted
                // dates passed to this callback.
                selections["date"] = pickerDate!!.pickerDate
                // "0" stands for no company selected
                selections["gs"] = if (MTextUtils.isEmpty(pickerGSView!!.pickerBM)) "0" else pickerGSView!!.pickerBM
                selections["sp"] = pickerShangPinView!!.getGoodBean()
                selections["gys"] = pickerGYSView!!.pickerId
                val target = TodayPurchaceFragment().apply {

                    // The gsmc argument is set only when a GS code is chosen; otherwise the
                    // fragment gets no arguments Bundle.
                    if (!MTextUtils.isEmpty(pickerGSView?.pickerBM)) {
                        arguments = Bundle().apply {
                            this.putString("gsmc", pickerGSView?.name)
                        }
                    }
                }
                call.startFragment(target)
            }

            override fun failed() {

            }
        })
    }

}
