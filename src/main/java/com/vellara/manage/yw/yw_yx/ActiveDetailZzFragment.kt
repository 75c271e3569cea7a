/*
 * Shows an activity result web page with a "jsInterface" bridge. Its open(lx, value) pops up an
 * alert naming a store revenue or customer-count figure, either for the activity period or for the
 * period just before it, followed by the value.
 */
package com.vellara.manage.yw.yw_yx

import android.content.Context
import android.webkit.JavascriptInterface
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.pub.ComWebWidwFragment

class ActiveDetailZzFragment : ComWebWidwFragment() {

    override fun doSearch() {
        // Settings and bridge are applied before super.doSearch so the page that loads can already
        // call jsInterface.open.
        webViewLayout!!.setting()
        webViewLayout!!.myWebView.addJavascriptInterface(JavaScriptMethods(_mActivity), "jsInterface")

        super.doSearch()
    }

    internal class JavaScriptMethods(private var mContext: Context?) {
        /**
         * @param lx    1--活动期间活动范围内门店的营业额
         * 2--前一相邻时间段相同范围内门店的营业额
         * 3--活动期间活动范围内门店的消费人数
         * 4--前一相邻时间段相同范围内门店的消费人数
         * @param value 值
         */
        @JavascriptInterface
        fun open(lx: Int, value: String) {
            // Unknown codes are ignored. For example, lx 3 with value "120" shows the
            // customer-count label immediately followed by 120.
            when (lx) {
                1 -> MyAlertDialog(mContext).show("提示", "活动期间活动范围内门店的营业额" + value)
                2 -> MyAlertDialog(mContext).show("提示", "前一相邻时间段相同范围内门店的营业额" + value)
                3 -> MyAlertDialog(mContext).show("提示", "活动期间活动范围内门店的消费人数" + value)
                4 -> MyAlertDialog(mContext).show("提示", "前一相邻时间段相同范围内门店的消费人数" + value)
            }
        }
    }
}
