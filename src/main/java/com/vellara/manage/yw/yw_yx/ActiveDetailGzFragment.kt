/*
 * Shows an activity web page and exposes a JavaScript bridge named "jsInterface", whose open(lx,
 * value) pops up an alert that names a statistic and appends its value.
 */
package com.vellara.manage.yw.yw_yx

import android.content.Context
import android.webkit.JavascriptInterface
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.pub.ComWebWidwFragment

class ActiveDetailGzFragment : ComWebWidwFragment() {

    override fun doSearch() {
        // The bridge is added before super.doSearch, because addJavascriptInterface only takes
        // effect for pages loaded after the call.
        webViewLayout!!.setting()
        webViewLayout!!.myWebView.addJavascriptInterface(JavaScriptMethods(_mActivity), "jsInterface")
        super.doSearch()
    }

    internal class JavaScriptMethods(private var mContext: Context?) {

        /**
         * @param lx    1--线上查看该活动的人数
         * 2--昨日查看该活动的人数
         * 3--在活动页面停留超过10秒的人数
         * 4--昨日该活动的兴趣人数
         * @param value 值
         */
        @JavascriptInterface
        fun open(lx: Int, value: String) {
            // Codes other than 1 to 4 show nothing. The value is appended with no separator, so lx
            // 2 with value "35" shows the label followed directly by 35.
            when (lx) {
                1 -> MyAlertDialog(mContext).show("提示", "线上查看该活动的人数" + value)
                2 -> MyAlertDialog(mContext).show("提示", "昨日查看该活动的人数" + value)
                3 -> MyAlertDialog(mContext).show("提示", "在活动页面停留超过10秒的人数" + value)
                4 -> MyAlertDialog(mContext).show("提示", "昨日该活动的兴趣人数" + value)
            }
        }
    }
}
