/*
 * Shows the business peak-period report in a web view, built from filter values another screen
 * left in the app's shared "selections" map. The map is read when bundle extras arrive and the web
 * view layout is found in initView. The first time the fragment becomes visible, doSearch turns
 * the map into a query on ywgf.html and loads it.
 */
package com.vellara.manage.report.businessbusy

import android.os.Bundle
import android.view.View

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.util.MTextUtils

class BusinessBusyFragment : SimpleBackFragment() {
    private var webViewLayout: MyWebViewLayout? = null
    /**
     * Guards doSearch so the report loads only on the first onSupportVisible, not again each time
     * the fragment is shown.
     */
    private var count: Int = 0
    private var selections: Map<String, Any>? = null
    override fun getTitle(): String {
        return "业务高峰期分析"
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)

        this.selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>
    }

    override fun getLayoutRes(): Int {
        return R.layout.webview_layout
    }

    override fun initView(rootView: View?) {
        webViewLayout = rootView?.findViewById<View>(R.id.webview) as MyWebViewLayout
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 0) {
            count++
            this.doSearch()
        }
    }

    private fun doSearch() {
        // Index 0 is the start date and index 1 the end date; for dates A and B and duixiang D the
        // query begins ywgf.html?fsrqq=A&fsrqz=B&dtype=D.
        val dates: ArrayList<String>? = selections!!["date"] as ArrayList<String>

        val sb = StringBuilder()
        sb.append("ywgf.html?")
            .append("fsrqq=").append(dates!![0])
            .append("&fsrqz=").append(dates[1])
            .append("&dtype=").append(this.selections!!["duixiang"].toString())

        // Company and goods type are appended only when non-empty, so a blank filter leaves ssgs
        // or splx out of the query.
        if(!MTextUtils.isEmpty(this.selections!!["gs"].toString())) {
            sb.append("&ssgs=").append(this.selections!!["gs"].toString())
        }
        if(!MTextUtils.isEmpty(this.selections!!["lx"].toString())) {
            sb.append("&splx=").append(this.selections!!["lx"].toString())
        }

        webViewLayout!!.setTextClickListener(object:View.OnClickListener{
            override fun onClick(it: View) {
                _mActivity.onBackPressedSupport()
            }
        })

        webViewLayout!!.setDateText("日期："+dates[0]+"  ~  "+dates[1])
        webViewLayout!!.loadUrl(sb.toString())
    }
}
