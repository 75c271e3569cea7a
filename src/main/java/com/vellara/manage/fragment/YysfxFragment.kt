/*
 * Shows the plan sales analysis as a web page. initView reads the filter choices shared under
 * "selections" and turns them into query parameters for set_meal/index.html. It then loads that
 * page and registers a bridge so that the page can close this screen.
 */
package com.vellara.manage.fragment

import android.view.View
import android.webkit.JavascriptInterface
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.components.MyWebViewLayout

import java.util.ArrayList
import java.util.HashMap

class YysfxFragment : SimpleBackFragment() {
    private var selections: MutableMap<String, Any> = HashMap()//参数列表

    private var myWebLayout: MyWebViewLayout? = null

    override fun getTitle(): String {
        // Until initView replaces it, selections is empty, so selections["lx"] is null. Its
        // toString is "null", and the title falls through to the else branch.
        var lx = when (selections["lx"].toString()) {
            "0" -> "按明细"
            "1" -> "按套餐"
            "2" -> "按业务类型"
            "3" -> "按返款类型"
            "4" -> "按营业员"
            else -> "按营业厅"
        }
        return "套餐销售分析（$lx）"
    }

    override fun getLayoutRes(): Int {
        return R.layout.yys_xsfx_fragment
    }

    override fun initView(rootView: View) {
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>
        myWebLayout = rootView.findViewById(R.id.myWebLayout)

        // Maps the selected lx to the page's own lx codes. For example, "2" becomes "4", and any
        // unmatched value, including "null", becomes "2".
        val lx = when (selections["lx"].toString()) {
            "0" -> "0"
            "1" -> "1"
            "2" -> "4"
            "3" -> "5"
            "4" -> "6"
            else -> "2"
        }

        // selections["date"] must be a list of at least two strings, with the start date first and
        // the end date second.
        val date = selections["date"] as ArrayList<String>
        val fsrqq = date[0]
        val fsrqz = date[1]
        val ssgs = selections["gs"].toString()
        val yysdm = selections["yys"].toString()
        val tcywlx = selections["ywlx"].toString()
        val tcfklx = selections["fklx"].toString()

        val url = "set_meal/index.html?lx=$lx&fsrqq=$fsrqq&fsrqz=$fsrqz&ssgs=$ssgs&yysdm=$yysdm&tcywlx=$tcywlx&tcfklx=$tcfklx"

        myWebLayout!!.loadUrl(
            url
        )
        // Page script reaches close() through the name jsInterface.
        myWebLayout!!.myWebView.addJavascriptInterface(JavaScriptMethods(), "jsInterface")
    }

    inner class JavaScriptMethods {
        @JavascriptInterface
        fun close(lx: String) {
            doClose()
        }
    }

    private fun doClose(){
        _mActivity.onBackPressedSupport()
    }
}
