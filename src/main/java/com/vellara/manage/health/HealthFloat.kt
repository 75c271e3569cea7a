package com.vellara.manage.health

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.util.EnterIntentUtils

/**
 * The floating health ball on the main screen: a small web page of the health score; a tap on the
 * page opens the shop health screen, as the ball on the report tab does.
 */
class HealthFloat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MyWebViewLayout(context, attrs) {

    init {
        setShowLoading(false)
        myWebView.addJavascriptInterface(JavaScriptMethods(), "jsInterface")
    }

    inner class JavaScriptMethods {
        @JavascriptInterface
        fun openUrl(title: String, url: String, parentName: String, pageId: String) {
            EnterIntentUtils.startEnterSimpleActivity(context, HealthMainFragment::class.java.simpleName)
        }
    }
}
