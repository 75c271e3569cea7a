/*
 * Builds the filter panel for purchase-order searches and opens the order list once a search is
 * confirmed. initSelections creates five pickers: date range, company, supplier, warehouse and
 * product. It adds them to the panel and keeps each one in a field. doSearch first asks the date
 * picker to validate its range. Only on success does it copy every picker's choice into the
 * inherited selections map and start CgddListFragment through the given listener.
 */
package com.vellara.manage.yw.yw_cgdd

import android.os.Bundle

import com.vellara.manage.myview.components.PickerCangKuView
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerGYSView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment

import java.util.ArrayList
import java.util.Date

class SelectionForCgddFragment : MyBaseSelectionsFragment() {
    //选择
    private var pickerDateRangeView: PickerDateRangeView? = null
    private var pickerGSView: PickerGSView? = null
    private var pickerGYSView: PickerGYSView? = null
    private var pickerCangKuView: PickerCangKuView? = null
    private var pickerShangPinView: PickerShangPinView? = null
    /**
     * Each picker is kept in a field so that doSearch can read its current choice later.
     */
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDateRangeView = PickerDateRangeView(_mActivity)
        pickerGSView = PickerGSView(_mActivity)
        pickerGYSView = PickerGYSView(_mActivity)
        pickerCangKuView = PickerCangKuView(_mActivity)
        pickerShangPinView = PickerShangPinView(_mActivity)
        linearLayout.addChildView(pickerDateRangeView)
        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(pickerGYSView)
        linearLayout.addChildView(pickerCangKuView)
        linearLayout.addChildView(pickerShangPinView)
    }

    /**
     * The search proceeds only through selectDatesFormat. Because failed() and selectDates are
     * empty, a rejected date range leaves selections untouched and opens no list.
     */
    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {
        pickerDateRangeView!!.checkSelections(object :
            PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {
            }

            override fun selectDatesFormat(dates: ArrayList<String>) {
                // The formatted date strings are stored under "date" as the list the picker
                // returns.
                selections["date"] = dates
                // Unset company, supplier and warehouse choices are stored as empty strings rather
                // than null. The product entry is stored exactly as getGoodBean returns it.
                selections["ssgsbm"] = if(pickerGSView!!.pickerBM == null) "" else pickerGSView!!.pickerBM
                selections["gysdm"] = if(pickerGYSView!!.pickerId == null) "" else pickerGYSView!!.pickerId
                selections["ckdm"] = if(pickerCangKuView!!.pickerId == null) "" else pickerCangKuView!!.pickerId
                selections["sp"] = pickerShangPinView!!.getGoodBean()
                val nextFragment = CgddListFragment()
                // The list fragment receives this fragment's arguments unchanged. The filter
                // values exist only in selections.
                nextFragment.arguments = arguments
                call.startFragment(nextFragment)
            }

            override fun failed() {
            }
        })
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
    }
}
