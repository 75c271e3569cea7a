/*
 * Shows a sales trend page for one ranked entry: a header with its rank and overall margin, and a
 * web view loaded from filters passed in the arguments. initView binds the views and fills the
 * header, then initToolBar builds the query and loads it, so the web view must already be bound.
 * Margin masking in the header and the cbjm flag in the URL follow the same rule from CBJM, KHJJM
 * and the QYLSKHJG system parameter.
 */
package com.vellara.manage.report.xsyjpm

import android.text.Html
import android.view.View
import android.widget.TextView

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.util.MTextUtils

/**
 * 功能描述：销售走势
 */
class SellZouShiFragment : SimpleBackFragment() {
    private var webViewLayout: MyWebViewLayout? = null
    private var topTitle: TextView? = null//标题栏

    override fun getTitle(): String {
        return arguments!!.getString("title", "销售走势")
    }

    override fun getLayoutRes(): Int {
        return R.layout.sell_zou_shi_layout
    }

    override fun initView(rootView: View?) {
        // True only when QYLSKHJG is Y; a missing value counts as N.
        val gs = GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG", "N") == "Y"

        webViewLayout = rootView?.findViewById<MyWebViewLayout>(R.id.myWebLayout) as MyWebViewLayout
        topTitle = rootView?.findViewById<TextView>(R.id.title) as TextView
        // Bundle getters return 0 for a missing key, so an absent margin shows as 0 in gray.
        val inLastRanking = arguments!!.getInt("pm")
        val maoLi = arguments!!.getFloat("ml")

        var cbjmTitle = false//成本加密时显示***；启用QYLSKHJG时还需KHJJM
        // With CBJM on, the margin is hidden unless QYLSKHJG is on and KHJJM is off; with CBJM off
        // it is always shown.
        if(YxApp.getAppInstance().userInfoBean!!.CBJM) cbjmTitle= !gs || YxApp.getAppInstance().userInfoBean!!.KHJJM

        var maoliStr = if (cbjmTitle) "***" else MTextUtils.formatCount( maoLi, true )
        // A negative margin shows in red, zero or positive in gray.
        val wv = if (maoLi >= 0) "#929a9e" else "red"
        topTitle!!.text = Html.fromHtml(
            "排名：第&nbsp;<font color='#12a6f5'>" + inLastRanking + "&nbsp;</font>名&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;综合毛利：&nbsp;<font color='" + wv +
                    "'>${maoliStr}</font>"
        )

    }

    override fun initToolBar() {
        super.initToolBar()
        // Loads the page once the toolbar is set up; doSearch dereferences webViewLayout, which
        // initView assigns.
        doSearch()
    }

    private fun doSearch() {
        val fsrqq = arguments!!.getString("fsrqq", "")
        val fsrqz = arguments!!.getString("fsrqz", "")
        val ssgs = arguments!!.getString("ssgs", "")
        val ywydm = arguments!!.getString("ywydm", "")
        val pp = arguments!!.getString("pp", "")
        val spmc = arguments!!.getString("spmc", "")
        val splx = arguments!!.getString("splx", "")
        val qspmc = arguments!!.getString("qspmc", "")
        val spdm = arguments!!.getString("spdm", "")
        // Starts with the date range, then adds each other filter only when non-empty; with only
        // ywydm set to A the result is xsyjpm.html?fsrqq=<start>&fsrqz=<end>&ywydm=A.
        val url = StringBuilder()
        url.append("xsyjpm.html?").append("fsrqq=").append(fsrqq).append("&fsrqz=").append(fsrqz)
        if (!MTextUtils.isEmpty(ywydm)) url.append("&ywydm=$ywydm")
        if (!MTextUtils.isEmpty(pp)) url.append("&pp=$pp")
        if (!MTextUtils.isEmpty(spmc)) url.append("&spmc=$spmc")
        if (!MTextUtils.isEmpty(splx)) url.append("&splx=$splx")
        if (!MTextUtils.isEmpty(qspmc)) url.append("&qspmc=$qspmc")
        if (!MTextUtils.isEmpty(spdm)) url.append("&spdm=$spdm")
        if (!MTextUtils.isEmpty(ssgs)) url.append("&ssgs=$ssgs")
        val gs = GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG", "N") == "Y"
        if (YxApp.getAppInstance().userInfoBean!!.CBJM) {
            // Adds cbjm=1 in exactly the cases where the header masks the margin: CBJM on and
            // either QYLSKHJG off or KHJJM on.
            if (gs) { if (gs && YxApp.getAppInstance().userInfoBean!!.KHJJM)  url.append("&cbjm=1") } else  url.append("&cbjm=1") }
        webViewLayout!!.loadUrl(url.toString())
    }
}
