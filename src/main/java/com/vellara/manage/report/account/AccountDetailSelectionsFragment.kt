/*
 * Builds a filter screen holding one date range picker and, once the picker's check succeeds,
 * stores the picked date under the "date" selection. If a callback was shared under "callback" at
 * setup, the selections are shared under "selections", the callback runs and the screen closes;
 * otherwise a ShowAccountDetailNewFragment opens with this fragment's arguments.
 */
package com.vellara.manage.report.account

import android.view.View

import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment

import java.util.ArrayList
import java.util.Date

class AccountDetailSelectionsFragment : MyBaseSelectionsFragment() {

    private var callback: ICallback?=null

    override fun initView(rootView: View?) {
        // A missing share leaves callback null, which sends doSearch down the open-detail path
        // instead of returning selections.
        callback = if (YxApp.getAppInstance().shareExist("callback"))
            YxApp.getAppInstance().getShare("callback") as ICallback else
            null

        super.initView(rootView)
    }

    private var dateRangeView: PickerDateRangeView?=null

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        dateRangeView= PickerDateRangeView(_mActivity)

        linearLayout.addChildView(dateRangeView)
    }

    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {
        // Only the selectDatesFormat handler acts; selectDates and failed are empty, so a failed
        // check does nothing here.
        dateRangeView!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {

            override fun selectDatesFormat(dates: ArrayList<String>) {
                selections["date"]=dateRangeView!!.getPickerDate()
                if (callback==null) {
                    val toFragment=ShowAccountDetailNewFragment()
                    toFragment.arguments=arguments
                    call.startFragment(toFragment)
                }else {
                    // Opened with a callback: hand the selections back to the caller and close
                    YxApp.getAppInstance().addShare("selections", selections)

                    callback!!.callback()

                    _mActivity.onBackPressedSupport()
                }

            }


            override fun selectDates(dates: ArrayList<Date>) {
            }

            override fun failed() {
            }
        })

    }


}
