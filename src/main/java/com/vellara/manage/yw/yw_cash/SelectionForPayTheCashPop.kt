/*
 * Builds a filter panel from a date-range picker and a store picker. On search it validates the
 * range, writes the formatted dates and the store id into the inherited selections map, then opens
 * a cash fragment through the listener. initSelections must run before doSearch, because doSearch
 * dereferences both pickers with !!. The opened fragment reuses this fragment's arguments bundle.
 */
package com.vellara.manage.yw.yw_cash

import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerMDView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

import java.util.ArrayList
import java.util.Date

import me.yokeyword.fragmentation.SupportFragment

/**
 * 付款
 */
class SelectionForPayTheCashPop : MyBaseSelectionsFragment() {
    private var pickerDateRangeView: PickerDateRangeView? = null
    private var pickerMDView : PickerMDView? = null

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDateRangeView = PickerDateRangeView(_mActivity)
        pickerMDView= PickerMDView(_mActivity)
        linearLayout.addChildView(pickerDateRangeView)
        linearLayout.addChildView(pickerMDView)
        setTips("门店")
    }

    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {

        pickerDateRangeView!!.checkSelections(object :PickerDateRangeView.CheckSelectionSuccess{
            override fun selectDatesFormat(dates: ArrayList<String>) {
                selections.put("date", dates)
                // A picker id whose text is empty is sent as "0", so the gsid key is set before
                // either fragment starts.
                selections.put("gsid",if (MTextUtils.isEmpty(pickerMDView!!.pickerId.toString()+"")) "0" else pickerMDView!!.pickerId.toString()+"")
                val target: SupportFragment
                // When the type argument is absent it falls back to TYPE_ADD, which opens
                // CashShangjiaoFragmentNew; any other value opens CashFragmentNew.
                if (arguments!!.getInt(CashFragmentNew.YYK_TYPE, CashFragmentNew.TYPE_ADD) == CashFragmentNew.TYPE_ADD) {
                    target = CashShangjiaoFragmentNew()
                    target.arguments = arguments
                    call?.startFragment(target)
                } else {
                    target = CashFragmentNew()
                    target.arguments = arguments
                    call?.startFragment(target)
                }
            }

            override fun selectDates(dates: ArrayList<Date>) {

            }

            override fun failed() {

            }
        })

    }
}
