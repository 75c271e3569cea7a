/*
 * Shows a report in a web view built from saved filter values. The selections map is read from the
 * app's shared store when bundle extras arrive, and the web view is found in initView. Both must
 * happen before the first onSupportVisible, where doSearch dereferences them with !!. doSearch
 * builds a rjml.html query from the stored values and loads it.
 */
package com.vellara.manage.report.rjml

import android.os.Bundle
import android.view.View

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.util.MTextUtils

class ReportRJMLZSFragment : SimpleBackFragment() {
    override fun getTitle(): String {
        return "人均毛利走势"
    }

    private var selections: Map<String, Any>? = null
    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        selections = YxApp.getAppInstance().getShare("selections") as MutableMap<String, Any>
    }

    override fun getLayoutRes(): Int {
        return R.layout.webview_layout
    }

    private var webViewLayout: MyWebViewLayout? = null
    override fun initView(rootView: View?) {
        webViewLayout = rootView?.findViewById(R.id.webview) as MyWebViewLayout?
    }

    /**
     * Counts visible events so the report loads only once.
     */
    private var count  = 0
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Later visible events, such as returning from another fragment, skip doSearch and keep
        // the loaded page.
        if(count == 0){
            count++
            doSearch()
        }
    }
    private fun doSearch(){
        val url = StringBuilder()
        // Index 0 is the start date and index 1 the end date.
        val dates = selections!!["date"] as ArrayList<String>
        url.append("rjml.html?")
            .append("dtype=").append(selections!!["lx"].toString())
        // ssgs is added only for a non-empty GS value, so with lx "M" and no GS the URL is
        // rjml.html?dtype=M&fsrqq=<start>&fsrqz=<end>.
        if(!MTextUtils.isEmpty(selections!!["gs"].toString())) url.append("&ssgs=").append(selections!!["gs"].toString())
        url.append("&fsrqq=").append(dates[0]).append("&fsrqz=").append(dates[1])
        val userInfoBean = YxApp.getAppInstance().userInfoBean!!
        // cbjm=1 is appended only when the logged-in user's flag is true.
        if (userInfoBean.cbjm) {
            url.append("&cbjm=").append("1")
        }
        webViewLayout!!.setDateText("日期：${dates[0]}  ~  ${dates[1]}")
        // Tapping the date text leaves this fragment through the activity's back handling.
        webViewLayout!!.setTextClickListener(View.OnClickListener {
            _mActivity.onBackPressedSupport()
        })
        webViewLayout!!.loadUrl(url.toString())
    }
}
