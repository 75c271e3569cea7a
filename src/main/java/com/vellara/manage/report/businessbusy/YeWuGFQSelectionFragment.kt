/*
 * Builds the filter panel for the business peak-period report and, once the dates pass validation,
 * fills the inherited selections map before opening BusinessBusyFragment. initSelections adds a
 * company picker, a goods-type row, a date range and a comparison row to the popup layout.
 * doSearch stores values under date, lx, duixiang and gs, the keys the report screen reads.
 */
package com.vellara.manage.report.businessbusy

import android.view.View

import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback2
import com.vellara.manage.intf.TYPE_GOOD_ABOUT
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.myview.components.SelectWhichView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.pub.selectoraddsp.SelectGoodsAboutFragment
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils

import java.util.Date

class YeWuGFQSelectionFragment :MyBaseSelectionsFragment(){
    private var date: PickerDateRangeView? = null
    private var duixiang: SelectOneRowView? = null
    private var pickerGSView: PickerGSView? = null

    /**
     * Comparison codes looked up by the position chosen in duixiang; position 1 (按天) gives D.
     */
    private val duixiangValues = arrayOf("Mi", "D","W","M","S","Y")

    /**
     * Goods-type code set by the selection callback; it stays empty until a type is picked, so no
     * type filter is sent.
     */
    internal var flBm = ""

    internal var selectWhichView:SelectWhichView?=null

    override fun initSelections(linearLayout: BasePopChildLinearLayout){
        pickerGSView = PickerGSView(_mActivity)
        selectWhichView = SelectWhichView(_mActivity)

        date = PickerDateRangeView(_mActivity)
        duixiang = SelectOneRowView(_mActivity)

        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(selectWhichView)
        linearLayout.addChildView(date)
        linearLayout.addChildView(duixiang)


        duixiang!!.setDataLists(arrayOf("按小时", "按天", "按周", "按月", "按季"))
        duixiang!!.setIsMust("对比对象", false)

        selectWhichView!!.setRightHint("请选择商品类型")
        selectWhichView!!.setOnRowClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The type and callback are stored on the app object before the goods screen
                // starts; when the callback fires it keeps bm for the query and shows name on the
                // row.
                YxApp.appInstance.addShare("type", TYPE_GOOD_ABOUT.TYPE_FL)
                YxApp.appInstance.addShare("callback", object : ICallback2 {
                    override fun callback(map: MutableMap<String, Any>?) {
                        val name = map!!["name"].toString()
                        flBm = map["bm"].toString()
                        selectWhichView!!.setRightText(name)
                    }
                })
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectGoodsAboutFragment::class.java.simpleName)
            }
        })
    }

    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener){
        date!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess{
            override fun selectDates(dates: ArrayList<Date>) {
            }

            // Runs only after the date picker accepts the range; failed() does nothing, so an
            // invalid range stores nothing and opens no report.
            override fun selectDatesFormat(dates: ArrayList<String>) {
                //用于参数传递
                selections["date"] = date!!.pickerDate
                this@YeWuGFQSelectionFragment.selections["lx"] = flBm

                this@YeWuGFQSelectionFragment.selections["duixiang"] = duixiangValues[duixiang!!.selection]
                // An empty company code is stored as an empty string, which the report screen
                // treats as no company filter.
                this@YeWuGFQSelectionFragment.selections["gs"] = if(MTextUtils.isEmpty(pickerGSView!!.pickerBM)){
                    ""
                }else{
                    pickerGSView!!.pickerBM
                }

                call.startFragment(BusinessBusyFragment())
            }

            override fun failed() {
            }
        })

    }
}
