/*
 * Shows the shop health page in a web view and keeps the last health grade, diagnosis time and
 * floating ball flag in shared companion state. initView picks the main page, which gets the grade
 * and time as query parameters, or the index page, based on a stored openType and on whether a
 * grade is known. The page calls back through jsInterface to open sub pages or to report a new
 * grade, which marks the shared state as changed. getHealthGrade fetches the grade once until
 * resetStatus is called, and after that only reruns the callback when a change was marked.
 */
package com.vellara.manage.health

import android.content.Context
import android.view.View
import android.webkit.JavascriptInterface
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.util.EnterIntentUtils
import org.json.JSONObject

class HealthMainFragment : SimpleBackFragment() {


    private var myWebLayout: MyWebViewLayout? = null
    private var openType = "1"



    override fun getTitle(): String {
        return "店铺健康"
    }

    override fun initToolBar() {
        super.initToolBar()
        setRightScale(0.8f)
        setRightImage(R.mipmap.health_setting, View.OnClickListener {
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, HealthSettingFragment::class.java.simpleName)
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.health_main_fragment
    }

    override fun initView(rootView: View) {
        myWebLayout = rootView.findViewById<View>(R.id.myWebLayout) as MyWebViewLayout
        // openType stays "1" unless a stored value exists; any stored value other than "1" makes
        // the page depend on whether a grade is known.
        if (YxApp.appInstance.shareExist("openType")) {
            openType = YxApp.appInstance.getShare("openType").toString()
        }
        if (openType == "1") {
            myWebLayout!!.loadUrl("health/home/main.html?score=$grade&healthTime=$lastTime&height=150")
        } else {
            // grade stays -1 until getHealthGrade succeeds or the page reports a grade, so for
            // example openType "2" with no grade loads index.html.
            if (grade == -1) {
                myWebLayout!!.loadUrl("health/home/index.html?")
            } else {
                myWebLayout!!.loadUrl("health/home/main.html?score=$grade&healthTime=$lastTime&height=150")
            }
        }
        myWebLayout!!.myWebView.addJavascriptInterface(JavaScriptMethods(), "jsInterface")
    }

    /**
     * 打开H5界面
     */
    private fun openSubView(title: String, url: String, parentName: String, pageId: String) {
        // Stores the page details under fixed keys before the sub view activity starts; the title
        // is written under both "title" and "pagename".
        YxApp.appInstance.addShare("title", title)
        YxApp.appInstance.addShare("url", url)
        YxApp.appInstance.addShare("pageid", pageId)
        YxApp.appInstance.addShare("pagename", title)
        YxApp.appInstance.addShare("parentname", parentName)
        EnterIntentUtils.startEnterSimpleActivity(_mActivity, HealthSubViewFragment::class.java.simpleName)
    }

    inner class JavaScriptMethods {

        @JavascriptInterface
        fun openUrl(title: String, url: String, parentName: String, pageId: String) {
            openSubView(title, url, parentName, pageId)
        }

        @JavascriptInterface
        fun updateHealthTime(grade: Int, lastTime: String) {
            // Marks the state as changed, so later getHealthGrade calls made after the first fetch
            // run their callback without a new request.
            havarChange = true
            HealthMainFragment.grade = grade
            HealthMainFragment.lastTime = lastTime
        }
    }

    companion object {

        /**
         * 是否显示悬浮球
         */
        var showFloat = false
        /**
         * 店铺健康评级
         */
        var grade = -1
        /**
         * 最近诊断时间
         */
        var lastTime = ""

        var haveInit = false
        var havarChange = false


        /**
         * 获取店铺健康评级
         */
        fun getHealthGrade(context: Context, callback: ICallback) {
            // The first call sends the request; after a successful fetch, later calls skip the
            // request and run the callback only while havarChange is set, and only resetStatus
            // clears it.
            if (!haveInit) {
                val params = MyHttps.getRequestParams("/api/x6/getLastHealthGrade.do")
                MyHttpsUtils.exeRequest(context, params, object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject?) {
                        super.onSuccess(result)
                        // Any nonzero isKqXf shows the floating ball; optInt returns 0 for a
                        // missing key, so a missing field hides it.
                        showFloat = result!!.optInt("isKqXf") != 0
                        grade = result.optInt("grade")
                        lastTime = result.optString("lastTime")
                        // haveInit is set only on success, so after a failed request the callback
                        // is not run and the next call sends the request again.
                        haveInit = true
                        callback.callback()
                    }

                    override fun onFailed(error: HttpException, msg: String) {
                        super.onFailed(error, msg)
                    }

                    override fun getIsShowDefaultDialog(): Boolean {
                        return false
                    }
                })
            } else if (havarChange) {
                callback.callback()
            }
        }

        /**
         * Puts the state back to how it was before the first fetch, so the next getHealthGrade
         * sends a new request; showFloat becomes true here, not its starting value of false.
         */
        fun resetStatus() {
            haveInit = false
            havarChange = false
            showFloat = true
            grade = -1
            lastTime = ""
        }
    }

}
