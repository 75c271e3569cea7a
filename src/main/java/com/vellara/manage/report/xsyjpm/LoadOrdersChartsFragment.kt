/*
 * Shows one web page in a web view layout, loading the address held in url when the fragment first
 * becomes visible rather than when it is created. initView finds the layout before that. If the
 * layout is still null at that point, the safe call skips loading but count still becomes 1.
 */
package com.vellara.manage.report.xsyjpm

import android.support.v7.widget.Toolbar
import android.view.View

import com.vellara.manage.R
import com.vellara.manage.base.MyBaseFragment
import com.vellara.manage.myview.components.MyWebViewLayout
import com.yzs.yzsbaseactivitylib.base.BaseModel
import com.yzs.yzsbaseactivitylib.base.BasePresenter

class LoadOrdersChartsFragment : MyBaseFragment<BasePresenter<*, *>, BaseModel>() {
    override fun isNeedBackIcon() = false

    override fun showToolBar() = false
    override fun getLayoutRes()= R.layout.single_weblayout

    var count=0
    var webViewLayout:MyWebViewLayout?=null

    override fun initView(rootView: View?) {
        webViewLayout=rootView?.findViewById(R.id.webview)
    }

    override fun initSome(toolbar: Toolbar?) {
    }
    /**
     * Must be set before the first visibility; a later change is never loaded because count is
     * already 1.
     */
    var url=""

    // Load the page only the first time the fragment becomes visible
    override fun onSupportVisible() {
        super.onSupportVisible()
        if(count==0){
            count++
            webViewLayout?.loadUrl(url)
        }
    }

}
