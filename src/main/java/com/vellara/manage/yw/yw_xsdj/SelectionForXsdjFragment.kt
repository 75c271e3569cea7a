/*
 * Builds a filter panel with a date range picker and a PickerMDView, then opens XsdjListFragment
 * with the chosen filters. initSelections must run before doSearch, because doSearch dereferences
 * both views. A search goes ahead only through selectDatesFormat.
 */
package com.vellara.manage.yw.yw_xsdj

import android.os.Bundle
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerMDView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import me.yokeyword.fragmentation.SupportFragment
import java.util.ArrayList
import java.util.Date

class SelectionForXsdjFragment : MyBaseSelectionsFragment() {
    private var pickerDateRangeView: PickerDateRangeView? = null
    private var pickerMd: PickerMDView? = null


    /**
     * Creates the views in code and adds them to the panel in display order.
     */
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDateRangeView = PickerDateRangeView(_mActivity)
        pickerMd = PickerMDView(_mActivity)

        linearLayout.addChildView(pickerDateRangeView)
        linearLayout.addChildView(pickerMd)
    }

    override fun doSearch(call: OnEnterListener) {
        // `failed()` and `selectDates()` do nothing, so an invalid range starts no search.
        pickerDateRangeView!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {

            }

            override fun selectDatesFormat(dates: ArrayList<String>) {
                selections["date"] = dates
                // An unset bm is stored as "" instead of null.
                selections["ssgsbm"] = if (pickerMd!!.bm == null) "" else pickerMd!!.bm
                val instance = XsdjListFragment()
                // Hands this fragment's own arguments to the list unchanged.
                instance.arguments = arguments
                call.startFragment(instance as SupportFragment)
            }

            override fun failed() {

            }
        })
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
    }
}
