/*
 * Shows a web page whose title and URL are read from app shared state under "title" and "url" in
 * getBundleExtras. initView finds the MyWebViewLayout and then calls doSearch to load the URL. The
 * class and doSearch are open, so a subclass can change how loading happens.
 */
package com.vellara.manage.pub

import android.os.Bundle
import android.view.View

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.components.MyWebViewLayout

open class ComWebWidwFragment : SimpleBackFragment(){
    open var webViewLayout: MyWebViewLayout? = null
    private var titleStr =""
    private var url=""
    override fun getTitle(): String {
        return titleStr
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        titleStr = YxApp.getAppInstance().getShare("title") as String
        url = YxApp.getAppInstance().getShare("url") as String
    }

    override fun getLayoutRes(): Int {
        return R.layout.webview_layout
    }

    override fun initView(rootView: View?) {
        webViewLayout = rootView?.findViewById<MyWebViewLayout>(R.id.webview)
        // Called only after webViewLayout is assigned, because doSearch dereferences it with !!.
        doSearch()
    }
    open fun doSearch() {
        // The three-argument call with two false flags is used only when "isDirectUrl" exists and
        // equals "1". A missing key or any other value uses the one-argument loadUrl.
        if (YxApp.getAppInstance().shareExist("isDirectUrl")){
            val isDirectUrl =YxApp.getAppInstance().getShare("isDirectUrl") as String
            if(isDirectUrl=="1"){
                webViewLayout!!.loadUrl(url,false,false)
            }else{
                webViewLayout!!.loadUrl(url)
            }
        }else{
            webViewLayout!!.loadUrl(url)
        }
    }

}
