/*
 * Shows the shop health settings page in a web view and lets the page turn the floating ball on or
 * off through jsInterface, writing the result into HealthMainFragment's shared state.
 */
package com.vellara.manage.health

import android.view.View
import android.webkit.JavascriptInterface
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.components.MyWebViewLayout

class HealthSettingFragment : SimpleBackFragment() {

    private var myWebLayout: MyWebViewLayout? = null


    override fun getTitle(): String {
        return "店铺健康设置"
    }

    override fun getLayoutRes(): Int {
        return R.layout.health_setting_fragment
    }

    override fun initView(rootView: View) {
        myWebLayout = rootView.findViewById<View>(R.id.myWebLayout) as MyWebViewLayout

        myWebLayout!!.loadUrl("health/setting/index.html?")

        myWebLayout!!.myWebView.addJavascriptInterface(JavaScriptMethods(), "jsInterface")

    }


    inner class JavaScriptMethods {

        @JavascriptInterface
        fun updateBallStatus(status: String) {
            // Any status other than "0" shows the ball; setting havarChange makes the next
            // getHealthGrade call after the first fetch run its callback.
            HealthMainFragment.showFloat = status != "0"
            HealthMainFragment.havarChange = true
        }
    }


}
