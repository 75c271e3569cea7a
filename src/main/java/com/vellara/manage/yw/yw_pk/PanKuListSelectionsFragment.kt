/*
 * Builds a filter panel with a date-range picker and a company picker. When search is pressed it
 * checks the dates, writes "date" and "gs" into selections, passes on any finish callback, and
 * opens PanKuListFragment. That fragment reads "date" as a two-item start/end list, and treats an
 * empty "gs" as no company filter.
 */
package com.vellara.manage.yw.yw_pk

import android.os.Bundle

import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

import java.util.ArrayList
import java.util.Date

class PanKuListSelectionsFragment : MyBaseSelectionsFragment() {

    private var dateRangeView: PickerDateRangeView? = null
    private var tgzt: SelectOneRowView? = null
    private var spzt: SelectOneRowView? = null
    private var gs: PickerGSView? = null
    /**
     * Taken from shares in getBundleExtras and put back before the list opens, so it reaches
     * PanKuListFragment.
     */
    private var pankuFinishCall: ICallback? = null

    override fun getBundleExtras(bundle: Bundle?) {
        val call = YxApp.appInstance.getShare("finishcallback")
        if (call != null) {
            pankuFinishCall = call as ICallback?
        }
    }

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        dateRangeView = PickerDateRangeView(_mActivity)
        gs = PickerGSView(_mActivity)
        linearLayout.addChildView(dateRangeView)
        linearLayout.addChildView(gs)
    }

    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {
        dateRangeView!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {
            }

            override fun selectDatesFormat(dates: ArrayList<String>) {
                // Stores the picker's own value, not the formatted dates list passed to this
                // callback.
                selections!!.put("date", dateRangeView!!.getPickerDate())
                selections!!.put("gs", if (MTextUtils.isEmpty(gs!!.getPickerBM())) "" else gs!!.getPickerBM())
                if (pankuFinishCall != null) {
                    YxApp.appInstance.addShare("finishcallback", pankuFinishCall!!)
                }
                // Opens the list only after both keys are written, because its getDatas reads
                // them.
                call.startFragment(PanKuListFragment())
            }

            // If the date check fails, nothing is stored and the panel stays open.
            override fun failed() {

            }
        })
    }
}
