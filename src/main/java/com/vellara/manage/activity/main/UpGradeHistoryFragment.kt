/*
 * Shows the upgrade notice page in a web view and opens a native detail screen on request. The
 * page calls openNoticeDetails with a notice id through the bridge named jsInterface, and the id
 * becomes a relative details URL. openDetail stores the title and URL as shared app values, then
 * launches a simple activity named by ActiveDetailGzFragment's class name.
 */
package com.vellara.manage.activity.main

import android.view.View
import android.webkit.JavascriptInterface

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.yw.yw_yx.ActiveDetailGzFragment

class UpGradeHistoryFragment : SimpleBackFragment() {
	override fun getTitle(): String =
		"升级公告"

	override fun getLayoutRes(): Int =
		R.layout.upgrade_history_layout

	private var myWebLayout: MyWebViewLayout? = null

	override fun initView(rootView: View?) {

		myWebLayout = rootView!!.findViewById(R.id.myWebLayout)
		// The bridge is registered before loadUrl, so it is already present when the page first
		// loads.
		myWebLayout!!.myWebView!!.addJavascriptInterface(JavaScriptMethods(), "jsInterface")
		myWebLayout!!.loadUrl("notice/index.html?")
	}

	inner class JavaScriptMethods {
		@JavascriptInterface
		fun openNoticeDetails(id: String) {
			val url = "notice/details.html?id=$id"
			openDetail(url)
		}
	}

	private fun openDetail(url: String?) {
		YxApp.getAppInstance().addShare("title", "通知公告--详情")
		YxApp.getAppInstance().addShare("url", url as Any)
		EnterIntentUtils.startEnterSimpleActivity(_mActivity, ActiveDetailGzFragment::class.java.simpleName)
	}
}
