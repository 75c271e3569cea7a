/*
 * Shows a fixed page in a web view inside a back-navigable fragment, loading it the first time the
 * fragment becomes visible rather than when its view is created.
 */
package com.vellara.manage.report.zichan

import android.view.View

import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.components.MyWebViewLayout

class ReportAssetsDetailFragment : SimpleBackFragment() {

    private var webViewLayout: MyWebViewLayout? = null

    override fun getTitle(): String {
        return "资产一览表"
    }

    override fun getLayoutRes(): Int {
        return R.layout.webview_layout
    }

    override fun initView(rootView: View?) {
        webViewLayout = rootView?.findViewById<View>(R.id.webview) as MyWebViewLayout

    }

    /**
     * Once this is 1, later onSupportVisible calls skip loading, so coming back to the fragment
     * keeps the page as it was.
     */
    var count = 0


    override fun onSupportVisible() {
        super.onSupportVisible()

        if (count == 0) {
            ++count
            doSearch()
        }
    }

    private fun doSearch() {
        webViewLayout!!.loadUrl("zczb.html?")
    }
}
