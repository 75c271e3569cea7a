/*
 * Filter popup that holds a date range picker. When search is confirmed, the picker checks its
 * selection. On success the formatted dates are stored under "date", and SelloutHistoryFragment is
 * started with this fragment's arguments. The raw-date and failure callbacks do nothing, so an
 * invalid range simply leaves the popup open.
 */
package com.vellara.manage.yw.yw_sellout.selloutpage

import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment

import java.util.ArrayList
import java.util.Date

class SelectionForSellHishoryTheCashPop : MyBaseSelectionsFragment() {
    private var pickerDateRangeView: PickerDateRangeView? = null
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDateRangeView = PickerDateRangeView(_mActivity)
        // doSearch dereferences the picker with !!, so initSelections must run first.
        linearLayout.addChildView(pickerDateRangeView!!)
    }

    override fun doSearch(mOnEnterListener: MyBaseSelectionsFragment.OnEnterListener) {
        pickerDateRangeView!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {

            }

            override fun selectDatesFormat(dates: ArrayList<String>) {
                // 获取时间的两个区间
                selections.put("date", dates)
                val fragment = SelloutHistoryFragment()
                fragment.arguments = arguments
                mOnEnterListener.startFragment(fragment)
            }

            override fun failed() {

            }
        })
    }
}
