/*
 * Builds the filter panel for the sales ranking report and turns the choices into query values for
 * the next screen. initSelections adds a date range, a business-type row, an analysis-object row
 * and a category row. The category row gets its pick back through a shared callback that fills
 * flBm. doSearch writes codes, labels and two page URLs into selections, shares the list-mode flag
 * with a callback that can update it, and opens SellOrdersReportFragment.
 */
package com.vellara.manage.report.xsyjpm

import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback2
import com.vellara.manage.control.ICallback3
import com.vellara.manage.intf.TYPE_GOOD_ABOUT
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.myview.components.SelectWhichView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.pub.selectoraddsp.SelectGoodsAboutFragment
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils

/**
 * 功能描述：销售业绩排名
 */
class SellPMSelectionFragment : MyBaseSelectionsFragment() {
    private var pickerDateGSView: PickerDateRangeView? = null
    private var djlx: SelectOneRowView? = null
    private var lx/*类型*/: SelectOneRowView? = null
    private var selectWhichView: SelectWhichView? = null
    /**
     * List-mode flag handed to the report screen on each search; invoking callback with a Boolean
     * in args[0] replaces it, so the next search passes on that value.
     */
    private var currentIsList = true
    /**
     * Code of the chosen product category; it stays empty until a category is picked, is sent as
     * splx, and is added to URLs only when non-empty.
     */
    private var flBm = ""
    var callback: ICallback3 = ICallback3 { args ->
        currentIsList = args[0] as Boolean
    }

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDateGSView = PickerDateRangeView(_mActivity)
        linearLayout.addChildView(pickerDateGSView)

        djlx = SelectOneRowView(_mActivity)
        linearLayout.addChildView(djlx)
        djlx!!.setIsMust("业务类型", true)
        djlx!!.setDataLists(arrayOf("零售", "批发", "全部"))
        // Index 0 is 零售, so searches default to djlx LS.
        djlx!!.setSelected(0)

        lx = SelectOneRowView(_mActivity)
        linearLayout.addChildView(lx)
        lx!!.setIsMust("分析对象", true)
        lx!!.setDataLists(
            arrayOf(
                "总公司", "分公司", "门店",
                "仓库", "营业员", "品牌", "型号",
                "类型", "商品"
            )
        )
        // Defaults to index 4 (营业员), which maps to lx code 4 and type1 ywymc.
        lx!!.setSelected(4)

        selectWhichView = SelectWhichView(_mActivity)
        linearLayout.addChildView(selectWhichView)
        selectWhichView!!.setRightHint("请选择商品类型")
        selectWhichView!!.setOnRowClickListener {
            // Puts the picker type and a result callback into the app's shared store before
            // starting the picker screen; the callback shows the returned name and keeps bm as the
            // category code.
            YxApp
                .getAppInstance()
                .addShare("type", TYPE_GOOD_ABOUT.TYPE_FL)
            YxApp
                .getAppInstance()
                .addShare("callback", ICallback2 { map ->
                    val name = map["name"].toString()
                    flBm = map["bm"].toString()
                    selectWhichView!!.setRightText(name)
                })

            EnterIntentUtils.startEnterSimpleActivity(
                _mActivity,
                SelectGoodsAboutFragment::class.java.simpleName
            )
        }
    }

    override fun doSearch(call: OnEnterListener) {
        // Index 0 gives LS, 1 gives PF, and 2 (全部) gives an empty string.
        selections.put(
            "djlx",
            if (djlx!!.getSelection() == 0) "LS" else if (djlx!!.getSelection() == 1) "PF" else ""
        )

        // Maps the row index to the lx code: 0 to 2 become 1 to 3, 3 becomes 11, 4 stays 4, and 5
        // to 8 become 7 to 10, so 品牌 at index 5 gives 7; getUrl repeats this mapping.
        selections.put(
            "lx", if (lx!!.getSelection() < 3)
                lx!!.getSelection() + 1
            else if (lx!!.getSelection() == 3)
                11
            else if (lx!!.getSelection() == 4)
                4
            else
                lx!!.getSelection() + 2
        )

        selections.put("date", pickerDateGSView!!.getPickerDate())
        // Both URLs carry the same filters and differ only in type2, sl or je.
        selections.put("slUrl", getUrl(true))
        selections.put("jeUrl", getUrl(false))
        selections.put("splx", flBm)
        selections.put("lxmc", lxmc)

        // Shared under the same "callback" key the category row uses for its ICallback2; this one
        // is an ICallback3 that carries the list-mode flag back.
        YxApp.getAppInstance().addShare("currentIsList", currentIsList)
        YxApp.getAppInstance().addShare("callback", callback)

        call.startFragment(SellOrdersReportFragment())
    }

    /**
     * Display name of the analysis object, matching the row labels by index; an index outside 0 to
     * 8 yields an empty string.
     */
    private val lxmc: String
        get() {
            var lxmc = ""
            when (lx!!.getSelection()) {
                0 -> lxmc = "总公司"
                1 -> lxmc = "分公司"
                2 -> lxmc = "门店"
                3 -> lxmc = "仓库"
                4 -> lxmc = "营业员"
                5 -> lxmc = "品牌"
                6 -> lxmc = "型号"
                7 -> lxmc = "类型"
                8 -> lxmc = "商品"
            }
            return lxmc
        }

    /**
     * Builds the relative page URL with the filters as query parameters; with default choices, no
     * category and isSl true it gives
     * xsyjfx.html?fsrqq=<start>&fsrqz=<end>&lx=4&type1=ywymc&type2=sl&djlx=LS, with splx inserted
     * after lx only when a category is set and cbjm=1 added last when CBJM is on.
     */
    fun getUrl(isSl: Boolean): String {
        val res = StringBuilder("xsyjfx.html?")
        res.append("fsrqq=").append(pickerDateGSView!!.getPickerDate().get(0)).append("&")
            .append("fsrqz=").append(pickerDateGSView!!.getPickerDate().get(1)).append("&")
            //分析对象转换为lx参数
            .append("lx=").append(
                if (lx!!.getSelection() < 3)
                    lx!!.getSelection() + 1
                else if (lx!!.getSelection() == 3)
                    11
                else if (lx!!.getSelection() == 4)
                    4
                else
                    lx!!.getSelection() + 2
            ).append("&")

        if (!MTextUtils.isEmpty(flBm)) res.append("splx=").append(flBm).append("&")
        // type1 names the result field per analysis object: indexes 0 to 2 share name, the others
        // each have their own.
        res.append("type1=")
        when (lx!!.getSelection()) {
            0 -> res.append("name")
            1 -> res.append("name")
            2 -> res.append("name")
            3 -> res.append("ckmc")
            4 -> res.append("ywymc")
            5 -> res.append("pp")
            6 -> res.append("spmc")
            7 -> res.append("splxname")
            8 -> res.append("qspmc")
        }
        res.append("&").append("type2=").append(if (isSl) "sl" else "je")

        res.append("&").append("djlx=").append(
            if (djlx!!.getSelection() == 0) "LS" else if (djlx!!.getSelection() == 1) "PF" else ""
        )

        // userInfoBean must be non-null here, or the !! throws.
        if (YxApp.getAppInstance().userInfoBean!!.CBJM) {
            res.append("&").append("cbjm=1")//成本加密
        }

        return res.toString()
    }
}
