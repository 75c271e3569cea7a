/*
 * Shows one goods item's share page in a WebView, records study time and shares on the server, and
 * shows study, share and view counts. getBundleExtras reads the arguments plus the "callback" and
 * "map" entries from the app's share registry, then starts the stats request. initView binds the
 * views, and initToolBar sets up the WebView, the right toolbar button and the bottom counts, then
 * starts the study timer. Leaving through the toolbar back arrow runs goBackDo, which posts the
 * elapsed seconds. A successful share or study post updates the shared map and invokes the shared
 * callback.
 */
package com.vellara.manage.yw.my_study_spxx

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.SelectPlamDialog
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.pub.selections.SelectMenuPop
import com.vellara.manage.util.DateUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.ShareUtils
import org.json.JSONObject
import java.util.LinkedHashMap

class ShareGoodsFragment : SimpleBackFragment() {

    private var myWebLayout: MyWebViewLayout? = null

    private var shareTitle: String? = null
    private var spdm: String? = null
    private var sharepicurl: String? = null
    private var shareurl: String? = null
    private var content: String? = null
    private var qspmc: String? = null
    /**
     * Set only when the arguments contain an "allowtz" key, whatever its value; it controls the
     * bottom count area and the extra menu.
     */
    private var canTz = false
    /**
     * Optional listener taken from the app share registry; addShareRecord invokes it after every
     * successful post.
     */
    private var callback: ICallback? = null
    /**
     * Shared counters map from the app registry; its existing "fxcs" and "sc" entries are
     * increased in place after successful posts.
     */
    private var map: MutableMap<String, Any>? = null
    private var menuPop: SelectMenuPop? = null

    private var xxcs: TextView? = null
    private var fxcs: TextView? = null
    private var llcs: TextView? = null

    //停留时间;
    private var beginTime: Long = 0

    /**
     * Hold the latest stats as text so initToolBar can show them even if the stats response
     * arrived earlier.
     */
    private var ls_xxcs = "0"
    private var ls_fxcs = "0"
    private var ls_llcs = "0"

    private var bottomArea: LinearLayout? = null

    override fun getBundleExtras(bundle: Bundle) {
        spdm = bundle.getString("spdm")
        sharepicurl = bundle.getString("sharepicurl")
        shareurl = bundle.getString("shareurl")
        content = bundle.getString("content")
        qspmc = bundle.getString("qspmc")
        if(bundle.containsKey("allowtz")){
            canTz = true
        }

        if(YxApp.appInstance.shareExist("callback")){
            callback = YxApp.appInstance.getShare("callback") as ICallback
        }

        val obj = YxApp.appInstance.getShare("map")
        if(obj != null){
            map = obj as MutableMap<String, Any>
        }

        // The share title comes from arguments, not from the bundle handed in, though both are
        // read in this method.
        shareTitle = arguments!!.getString("title")

        // Asynchronous; its response overwrites the ls_ values, qspmc and the toolbar title.
        getStudySpxxInfor(spdm)
    }

    override fun getTitle(): String {
        return qspmc.toString()
    }

    override fun initToolBar() {
        super.initToolBar()


        // Only when both flags are true does the button open a menu; otherwise it shares straight
        // away.
        if(YxApp.appInstance.IS_CZY && canTz){
            setRightImage(R.drawable.more_icon_selector,
                    View.OnClickListener {
                        showMenuPop()
                    })
        }else{
            setRightImage(R.drawable.share_selector,
                    View.OnClickListener {
                        doShare()
                    })
        }

        val webView = myWebLayout!!.myWebView
        myWebLayout!!.allowLoad = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.useWideViewPort = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.settings.loadWithOverviewMode = true

        // The page is loaded with showHS=1 here, while the shared link built in doShare uses
        // showHS=0.
        myWebLayout!!.loadUrl(shareurl!! + "&showHS=1", false, true)

        // 增加JavaScript接口;
        webView.addJavascriptInterface(JavaScriptMethods(), "jsInterface")

        // Without canTz the counts are hidden; with it they show whatever stats are cached so far.
        if(!canTz){
            bottomArea!!.visibility = View.GONE
        }else{
            xxcs!!.text = ls_xxcs
            fxcs!!.text = ls_fxcs
            llcs!!.text = ls_llcs
        }

        // Study time is measured from when the toolbar is set up, not from when the page finishes
        // loading.
        beginTime = DateUtil.getTime()
    }

    override fun initSome(toolbar: Toolbar) {
        super.initSome(toolbar)

        // The back arrow posts the study time before leaving.
        toolbar.setNavigationOnClickListener {
            goBackDo.callback()
            _mActivity.onBackPressedSupport()
        }

        // The same callback is registered under the key that onSupportVisible sets as current.
        YxApp.appInstance.addFragmentBack("shareGoodsFragment", goBackDo)
    }

    private var shareDialog: SelectPlamDialog? = null
    private fun doShare() {
        // The dialog is built once, so title, image, URL and content are fixed at the first share.
        if(shareDialog == null){
            shareDialog = SelectPlamDialog(_mActivity)
            shareDialog!!.setTitle(shareTitle)
            shareDialog!!.setImgUrl(sharepicurl)
            shareDialog!!.setUrl(shareurl!! + "&showHS=0")
            // The share content names the logged-in user.
            shareDialog!!.setContent("来自于" + YxApp.appInstance.userInfoBean!!.name!!)
            shareDialog!!.setCallback(shareCallback)
        }
        shareDialog!!.show()
    }

    /**
     * Runs when the share dialog reports a share: it posts an "fx" record, then closes the dialog.
     */
    private val shareCallback = object : ICallback {
        override fun callback() {
            addShareRecord(spdm.toString(), "fx", "") // 同步记录分享次数;

            if(shareDialog != null){
                shareDialog!!.dismiss()
            }
        }
    }


    override fun getLayoutRes(): Int =
        R.layout.fragment_share_layout

    override fun initView(rootView: View) {
        ShareUtils.initSdk(_mActivity.applicationContext)

        myWebLayout = rootView.findViewById(R.id.myWebLayout)
        xxcs = rootView.findViewById(R.id.xxcs)
        fxcs = rootView.findViewById(R.id.fxcs)
        llcs = rootView.findViewById(R.id.llcs)
        bottomArea = rootView.findViewById(R.id.bottomArea)

        xxArea = rootView.findViewById(R.id.xxArea)
        fxArea = rootView.findViewById(R.id.fxArea)
        llArea = rootView.findViewById(R.id.llArea)

        xxArea!!.setOnClickListener {
            YxApp.appInstance.addShare("spdm", spdm!!)
            YxApp.appInstance.addShare("qspmc", qspmc!!)
            YxApp.appInstance.addShare("sharepicurl", sharepicurl!!)
            YxApp.appInstance.addShare("lx", "xx")
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyStudySpxxDetailFragment::class.java!!.getSimpleName())
        }

        fxArea!!.setOnClickListener {
            YxApp.appInstance.addShare("spdm", spdm!!)
            YxApp.appInstance.addShare("qspmc", qspmc!!)
            YxApp.appInstance.addShare("sharepicurl", sharepicurl!!)
            YxApp.appInstance.addShare("lx", "fx")
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyStudySpxxDetailFragment::class.java!!.getSimpleName())
        }
    }

    private var xxArea: LinearLayout? = null
    private var fxArea: LinearLayout? = null
    private var llArea: LinearLayout? = null

    //lx-类型fx 分享  sc 时长  xx 学习;
    private fun addShareRecord(spdm: String, lx: String, sc: String) {
        // The server call is identical for both kinds of record except for the lx value and the
        // optional sc.
        val params = MyHttps.getRequestParams("/api/app/saveDmspxxFx.do")
        params.addQueryStringParameter("spdm", spdm)
        params.addQueryStringParameter("lx", lx)
        // Duration is sent only for study ("xx") records; share records leave sc out.
        if(lx == "xx"){
            params.addQueryStringParameter("sc", sc)
        }
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                if(lx == "fx"){
                    // The shown count is parsed and bumped locally instead of being refetched, for
                    // example "5" becomes "6".
                    if(canTz && fxcs != null){
                        fxcs!!.text = "" + (fxcs!!.text.toString().toLong() + 1)
                    }
                    // Only keys that already exist are increased; a missing "fxcs" key stays
                    // missing.
                    if(map != null){
                        if(map!!.containsKey("fxcs")){
                            map!!.put("fxcs", map!!.get("fxcs").toString().toLong() + 1)
                        }
                    }
                }else{
                    // Study branch: adds the posted seconds to "sc", so a stored 120 plus sc "30"
                    // becomes 150.
                    if(map != null){
                        if(map!!.containsKey("sc")){
                            map!!.put("sc", map!!.get("sc").toString().toLong() + sc.toLong())
                        }
                    }
                }

                // Runs after both kinds of record, so the caller can refresh.
                if(callback != null){
                    callback!!.callback()
                }
            }

            // No loading dialog for this background post.
            override fun getIsShowDefaultDialog(): Boolean{
                return false
            }
        })
    }

    /**
     * 商品;
     */
    private fun getStudySpxxInfor(spdm: String?) {
        val params = MyHttps.getRequestParams("/api/app/getFxInfo.do")
        params.addQueryStringParameter("spdm", spdm)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // "xxsc" is read as seconds and turned into display text by
                // DateUtil.SecondToHourStr; it is not shown raw.
                ls_xxcs = DateUtil.SecondToHourStr(result.optString("xxsc").toLong())
                ls_fxcs = result.optString("fxcs")
                ls_llcs = result.optString("llcs")
                qspmc = result.optString("qspmc")

                // The server name replaces the title taken from the bundle.
                toolbar.setTitle(qspmc)
                xxcs!!.text = ls_xxcs
                fxcs!!.text = ls_fxcs
                llcs!!.text = ls_llcs
            }

            override fun getIsShowDefaultDialog(): Boolean{
                return false
            }
        })
    }

    private fun showMenuPop() {
        if(menuPop == null){
            menuPop = SelectMenuPop(_mActivity)
        }

        // Menu positions map to actions: 0 shares, 1 puts spdm and lx "xx" in the registry and
        // opens the colleague picker.
        menuPop!!.setMenus(arrayOf("立即分享", "提醒同事"), object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                if(i == 0){ // 分享打开;
                    doShare()
                }else if(i == 1){ // 提醒同事;
                    YxApp.appInstance.addShare("spdm", spdm!!)
                    YxApp.appInstance.addShare("lx", "xx")
                    EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectStudyUserFragment::class.java.getSimpleName())
                }
            }
        })
        // The popup is anchored to the right toolbar image that opened it.
        menuPop!!.showPop(iv_rightTitle)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Marks this fragment's registered back callback as the current one each time it becomes
        // visible.
        YxApp.appInstance.currentGoBackKey = "shareGoodsFragment"
    }


    private var goBackDo: ICallback = object : ICallback {
        override fun callback() {
            val notTime = DateUtil.getTime()
            // Whole seconds, truncated: beginTime 10000 ms and now 75500 ms give 65.
            val sc = (notTime - beginTime) / 1000
            addShareRecord(spdm.toString(), "xx", sc.toString()) // 同步记录学习时长;

            // Unregisters the key after posting, so the same registration does not post twice.
            YxApp.appInstance.removeFragmentBack("shareGoodsFragment")
        }
    }

    /**
     * 定义JavaScript方法;
     */
    inner class JavaScriptMethods {

        /**
         * WebView calls interface methods on a background thread, which is why the dialog is built
         * inside runOnUiThread.
         */
        @JavascriptInterface
        fun openNotes() {// 打开笔记弹窗;
            val VO = LinkedHashMap<String, Any>()
            // The dialog gets a fixed id of "-1", empty comments and the current spdm.
            VO.put("id", "-1")
            VO.put("spdm", spdm.toString())
            VO.put("comments", "")
            _mActivity.runOnUiThread {
                val dialog = MyStudySpxxNoteDialog(_mActivity)
                dialog.setVO(VO)
                dialog.show()
            }
        }
    }
}
