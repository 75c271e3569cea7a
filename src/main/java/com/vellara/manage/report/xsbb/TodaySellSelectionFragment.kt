/*
 * Builds the filter panel for the sales report and hands the chosen filters to the report screen.
 * The panel holds a date range, a two-way business type, company, goods and employee pickers, and
 * a five-way grouping row. A search runs only after the date picker accepts its range. It then
 * fills the inherited `selections` map, including two report URLs that differ only in `type2`. It
 * also stores `currentIsList` and `callback` in the app's shared store before starting
 * `TodaySellsReportMainFragment`, so the report can report back whether it entered its list.
 */
package com.vellara.manage.report.xsbb

import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback3
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.components.PickerYuanGongView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

import java.util.ArrayList
import java.util.Date

class TodaySellSelectionFragment : MyBaseSelectionsFragment() {
    private var pickerDate: PickerDateRangeView? = null
    private var pickerGSView: PickerGSView? = null
    private var pickerShangPinView: PickerShangPinView? = null
    private var pickerYuanGongView: PickerYuanGongView? = null
    private var selectOneRowView: SelectOneRowView? = null
    private var selectYwlxView: SelectOneRowView? = null
    /**
     * Travels to the report screen through the shared store and is rewritten by `callback`, so the
     * next search passes on the last reported state.
     */
    private var currentIsList = true

    /**
     * The order of the `addChildView` calls sets the order of the rows in the panel.
     */
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDate = PickerDateRangeView(_mActivity)
        pickerGSView = PickerGSView(_mActivity)
        selectYwlxView = SelectOneRowView(_mActivity)
        pickerShangPinView = PickerShangPinView(_mActivity)
        pickerYuanGongView = PickerYuanGongView(_mActivity)
        selectOneRowView = SelectOneRowView(_mActivity)
        linearLayout.addChildView(pickerDate)
        linearLayout.addChildView(selectYwlxView)
        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(pickerShangPinView)
        linearLayout.addChildView(pickerYuanGongView)
        linearLayout.addChildView(selectOneRowView)
        selectOneRowView!!.setDataLists(
            arrayOf(
                "全部分类", "品牌分类", "型号分类", "类型分类", "商品分类"
            )
        )
        // Index 2 is the third grouping label, which `getUrl` turns into `type1=spmc` and `lxmc`
        // into the matching label.
        selectOneRowView!!.setSelected(2)
        selectYwlxView!!.setDataLists(arrayOf("零售", "批发"))
        selectYwlxView!!.setSelected(0)
        selectYwlxView!!.setIsMust("业务类型", false)
        pickerShangPinView!!.setIsMust("商品", false)
        setTips("型号")
    }

    /**
     * All work happens inside the success callback, so an empty `failed` means a rejected date
     * range neither fills `selections` nor navigates.
     */
    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {
        pickerDate!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {}

            override fun selectDatesFormat(dates: ArrayList<String>) {
                selections["date"] = pickerDate!!.pickerDate
                // Index 0 gives "LS" and any other index gives "PF"; `getUrl` applies the same
                // rule.
                selections["djlx"] =
                    if (selectYwlxView!!.getSelection() == 0) "LS" else "PF"
                // An empty company code is stored as "0" here, while `getUrl` sends it as an empty
                // `ssgs`.
                selections["gs"] =
                    if (MTextUtils.isEmpty(pickerGSView!!.pickerBM)) "0" else pickerGSView!!.pickerBM
                selections["sp"] = pickerShangPinView!!.getGoodBean()
                selections["yg"] =
                    if (MTextUtils.isEmpty(pickerYuanGongView!!.pickerId)) "0" else pickerYuanGongView!!.pickerId
                selections["lx"] = selectOneRowView!!.getSelection()
                selections["lxmc"] = lxmc
                // Both URLs are built from the picker state at the moment of the search.
                selections["slUrl"] = getUrl(false)
                selections["jeUrl"] = getUrl(true)
                // These are written before the report fragment starts so it can read them when it
                // opens.
                YxApp.getAppInstance().addShare("currentIsList", currentIsList)
                YxApp.getAppInstance().addShare("callback", callback)
                call?.startFragment(TodaySellsReportMainFragment())
            }

            override fun failed() {}
        })
    }


    /**
     * Joins the pickers into one query string. For example, with retail, no employee, no company
     * and grouping 2, the tail is "djlx=LS&ywydm=0&ssgs=&…&lx=2&type1=spmc&type2=je" when `isje`
     * is true.
     */
    fun getUrl(isje: Boolean): String {
        val res = StringBuilder("xsdb_app.html?")
        val goodsBean = if (pickerShangPinView != null) pickerShangPinView!!.getGoodBean() else null
        // Elements 0 and 1 of `pickerDate` are cast to String for the start and end dates.
        res.append("fsrqq=").append(pickerDate!!.pickerDate[0] as String).append("&")
            .append("fsrqz=").append(
                pickerDate!!.pickerDate[1] as String
            ).append("&")
            .append("isPage=").append(0).append("&").append("djlx=").append(
                if (selectYwlxView!!.getSelection() == 0) "LS" else "PF"
            ).append("&").append("ywydm=").append(
                if (MTextUtils.isEmpty(pickerYuanGongView?.pickerId)) 0 else pickerYuanGongView?.pickerId
            ).append("&").append("ssgs=").append(
                if (MTextUtils.isEmpty(pickerGSView?.pickerBM)) "" else pickerGSView?.pickerBM
            ).append("&").append("splx=")
            .append(if (goodsBean?.lx!!.isEmpty()) "" else goodsBean.lx).append("&")
            .append("pp=").append(if (goodsBean.pp!!.isEmpty()) "" else goodsBean.pp).append("&")
            .append("spmc=").append(if (goodsBean.spmcNew!!.isEmpty()) "" else goodsBean.spmcNew)
            .append("&").append("spdm=").append(if (goodsBean.spdm!!.isEmpty()) 0 else goodsBean.spdm)
            .append("&")
            .append("lx=").append(selectOneRowView!!.getSelection()).append("&")
        // Grouping indices 0 and 4 both map to "qspmc"; any other index leaves `type1` empty.
        res.append("type1=").also { builder ->
            when (selectOneRowView!!.getSelection()) {
                0 -> builder.append("qspmc")
                1 -> builder.append("pp")
                2 -> builder.append("spmc")
                3 -> builder.append("splxmc")
                4 -> builder.append("qspmc")
            }
        }.append("&").append("type2=").append(if (isje) "je" else "sl")


        return res.toString()
    }

    val lxmc: String
        get() = when (selectOneRowView!!.getSelection()) {
            0 -> "全部分类"
            1 -> "品牌分类"
            2 -> "型号分类"
            3 -> "类型分类"
            4 -> "商品分类"
            else -> ""
        }

    /**
     * 接口，用来告诉调用者有没有进入列表
     */
    var callback = ICallback3() { currentIsList = it[0]as Boolean }


}
