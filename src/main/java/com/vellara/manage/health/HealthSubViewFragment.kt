/*
 * Shows a web page inside a fragment, reading its title, URL and page identifiers from the
 * app-wide share store that the opener filled in. A JavaScript bridge lets the page open nested
 * copies of this fragment, activity details, a product-sharing screen, a help dialog or a share
 * dialog. goBackDo is registered with the app under backKey and runs from the toolbar button; it
 * unregisters itself and reports the time spent on the page. openShareDialog stores the share
 * title, content and URL in fields that nbFxCallback reads later, once users have been picked.
 */
package com.vellara.manage.health

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback2
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.SelectPlamDialog
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.pub.SelectUserNewFragment
import com.vellara.manage.util.DateUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.SPUtils
import com.vellara.manage.yw.my_study_spxx.ShareGoodsFragment
import com.vellara.manage.yw.yw_yx.ActiveDetailFragment
import org.json.JSONObject
import java.util.UUID

class HealthSubViewFragment: SimpleBackFragment() {
    private var myWebLayout: MyWebViewLayout? = null
    private var pageid = ""
    private var pagename = ""
    private var parentname = ""
    /**
     * Set in initView when the page starts loading; saveUserClick subtracts it from the current
     * time to get the viewing duration.
     */
    private var beginTime: Long=0
    /**
     * Written by openShareDialog and read later by nbFxCallback when the share is pushed to the
     * selected users.
     */
    internal var shareUrl = ""
    internal var shareTitle = ""
    internal var shareContent = ""
    private var shareImage = ""
    private var shareDialog: SelectPlamDialog? = null
    private var titleStr = ""
    /**
     * Random per instance, so nested copies of this fragment opened through openSubView each
     * register their own back handler with YxApp.
     */
    internal var backKey = UUID.randomUUID().toString()
    /**
     * Removes this instance's back handler, then logs the visit on a new thread so the request
     * does not block the caller.
     */
    private var goBackDo = object :ICallback{
        override fun callback() {
            YxApp.appInstance.removeFragmentBack(backKey)
            Thread(Runnable {
                //用户浏览日志记录
                saveUserClick()
            }).start()
        }

    }
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Marks this instance as the current back target each time it becomes visible, so
        // returning from a nested copy points back here.
        YxApp.appInstance.currentGoBackKey = backKey
    }
    override fun getTitle(): String {
        return "店铺健康"
    }

    override fun initSome(toolbar: Toolbar) {
        super.initSome(toolbar)
        titleStr = YxApp.appInstance.getShare("title").toString()
        // The page identifiers are read only when present and otherwise stay empty; an empty
        // pageid makes saveUserClick skip logging.
        if(YxApp.appInstance.shareExist("pageid")){
            pageid = YxApp.appInstance.getShare("pageid").toString()
        }
        if(YxApp.appInstance.shareExist("pagename")){
            pagename = YxApp.appInstance.getShare("pagename").toString()
        }
        if(YxApp.appInstance.shareExist("parentname")){
            parentname = YxApp.appInstance.getShare("parentname").toString()
        }
        toolbar.setNavigationOnClickListener( object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleanup runs before the pop, so the handler is removed and the visit logged
                // before the fragment goes away.
                goBackDo.callback()
                _mActivity.onBackPressedSupport();
            }
        });
        YxApp.appInstance.addFragmentBack(backKey,goBackDo)
        getToolbar().setTitle(titleStr)
    }

    override fun getLayoutRes(): Int {
        return R.layout.health_sub_view_fragment;
    }

    override fun initView(rootView: View) {
        myWebLayout = rootView.findViewById<MyWebViewLayout>(R.id.myWebLayout)
        // Resize mode keeps page inputs visible above the soft keyboard.
        _mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        var url = YxApp.appInstance.getShare("url").toString()
        // A URL already carrying token= is loaded with the second flag false; otherwise a URL with
        // no query gets a bare '?' appended, so "/health/p" becomes "/health/p?", while
        // "/health/p?x=1" is loaded unchanged.
        if(url.indexOf("token=")>=0){
            myWebLayout!!.loadUrl(url,false)
        }else if(url.indexOf('?')>=0){
            myWebLayout!!.loadUrl(url)
        }else{
            myWebLayout!!.loadUrl(url+"?")
        }
        // Page script calls these methods as jsInterface.name(...); WebView runs bridge calls on a
        // background thread, which is why UI work below is posted with runOnUiThread.
        myWebLayout!!.myWebView.addJavascriptInterface(JavaScriptMethods(),"jsInterface");
        beginTime = DateUtil.getTime()
    }
    /**
     * Each annotated method is callable from page script; openNotes and open both only show the
     * unsupported-operation alert.
     */
    inner class JavaScriptMethods{
        @JavascriptInterface
        public fun openUrl(title:String,url:String,parentName:String,pageId:String){
            openSubView(title,url,parentName,pageId)
        }
        @JavascriptInterface
        public fun ignoreTips(){
            _mActivity.runOnUiThread { openIgoreHelp() }
        }
        @JavascriptInterface
        public fun openNotes(){
            waringAlter()
        }
        @JavascriptInterface
        public fun open(str:String){
            waringAlter()
        }
        @JavascriptInterface
        public fun healthShare(title:String,subtitle:String,images:String,url:String){
            _mActivity.runOnUiThread { openShareDialog(title,subtitle,images,url) }
        }
        @JavascriptInterface
        public fun activityDetail(id:String,title:String){
            openActive(id,title)
        }
        @JavascriptInterface
        public fun productStudy(id:String){
            openSpStudy(id)
        }
    }
    private fun openSubView(title:String,url:String,parentName:String,pageId:String){
        var tempUrl:String
        // Adds the user id as ywydm, e.g. "p?" becomes "p?ywydm=<id>" and "p?a=1" becomes
        // "p?a=1&ywydm=<id>"; requires userInfoBean to be set, or the !! throws.
        if(url.endsWith("?")){
            tempUrl = url + "ywydm=" + YxApp.appInstance.userInfoBean!!.id
        }else{
            tempUrl = url + "&ywydm=" + YxApp.appInstance.userInfoBean!!.id
        }
        // These keys are what initSome and initView of the new instance read, so they must be
        // written before it starts; pagename reuses the title.
        YxApp.appInstance.addShare("title", title)
        YxApp.appInstance.addShare("url", tempUrl)
        YxApp.appInstance.addShare("pageid", pageId)
        YxApp.appInstance.addShare("pagename",title)
        YxApp.appInstance.addShare("parentname", parentName)
        EnterIntentUtils.startEnterSimpleActivity(
            _mActivity,
            HealthSubViewFragment::class.java.simpleName
        )
    }
    private fun openActive(id: String, title: String) {
        val params = mutableMapOf<String,String>()
        params["id"] = id
        // ActiveDetailFragment receives its input through the share store: a map holding only the
        // id, plus opener set to "1".
        YxApp.appInstance.addShare("map",params)
        YxApp.appInstance.addShare("opener","1")
        EnterIntentUtils.startEnterSimpleActivity(
            _mActivity,
            ActiveDetailFragment::class.java.simpleName
        )
    }
    private fun openSpStudy(id: String) {
        // Requests share data for the product id; ShareGoodsFragment is opened only from
        // onSuccess, with each field copied into a Bundle, and optString yields "" for any missing
        // key.
        val params = MyHttps.getRequestParams("/api/x6/getSpxxShareUrl.do")
        params.addQueryStringParameter("spdm" ,id)
        MyHttpsUtils.exeRequest(_mActivity,params,object :OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val shareurl = result.optString("shareurl")
                val sharepicurl = result.optString("sharepicurl")
                val content = result.optString("fxsm")
                val qspmc = result.optString("qspmc")
                val data = Bundle()
                data.putString("spdm",id)
                data.putString("shareurl",shareurl)
                data.putString("sharepicurl",sharepicurl)
                data.putString("content",content)
                data.putString("title",qspmc)
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, ShareGoodsFragment::class.java.simpleName,data)
            }
        })

    }
    private fun waringAlter() {
        _mActivity.runOnUiThread { MyAlertDialog(_mActivity).show("当前页面不支持本操作") }
    }
    private fun openIgoreHelp() {
        // The help dialog appears only while the haveShowHealthIgnoreHelp preference reads "0",
        // which is also the value used when it is unset.
        val isSHow =  SPUtils.get(getContext(),"haveShowHealthIgnoreHelp","0").toString()
        if(isSHow == "0"){
            val dialog = HealthIgnoreHelpDialog(_mActivity)
            dialog.show()

        }
    }
    private fun openShareDialog(
        title: String,
        subtitle: String,
        images: String,
        url: String
    ) {
        shareTitle = title
        shareContent = subtitle
        shareImage = images
        shareUrl = url
        // The dialog is created once and reused; each call overwrites its title, image, URL and
        // content with the latest values and sets its callbacks again.
        if(shareDialog == null) {
            shareDialog = SelectPlamDialog(_mActivity)
        }
        shareDialog!!.setTitle(shareTitle)
        shareDialog!!.setImgUrl(images)
        shareDialog!!.setUrl(shareUrl)
        shareDialog!!.setContent(shareContent)
        shareDialog!!.setCallback(object :ICallback{
            override fun callback() {
                shareDialog!!.hide()
            }
        })
        shareDialog!!.setHaveNbfx(true)
        // This button closes the dialog, places nbFxCallback in the share store under "callback"
        // and opens SelectUserNewFragment in multi-select mode.
        shareDialog!!.setNbfxCallback(object :ICallback{
            override fun callback() {
                shareDialog!!.hide()
                YxApp.appInstance.addShare("callback",getNbFxCallback())
                var parm = Bundle()
                parm.putInt(SelectUserNewFragment.SELECT_TYPE,SelectUserNewFragment.Companion.SELECTED_MORE)
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectUserNewFragment::class.java.simpleName,parm);
            }

        })
        shareDialog!!.show()
    }

    private val nbFxCallback = object: ICallback2 {
        override fun callback(map: MutableMap<String, Any>) {
            // Needs "select" to hold a list of maps with an id entry, or the cast throws; ids 7
            // and 9 give users "7,9", and an empty selection sends nothing.
            val selecteds = map.get("select") as ArrayList<MutableMap<String, Any>>
            var users:String = ""
            for (temp in selecteds) {
                if(users.length==0){
                    users = temp.get("id").toString()
                }else{
                    users += ","+temp.get("id");
                }
            }
            if(users.length>0){
                val params = MyHttps.getRequestParams("/api/tx/healthNbfxTs.do")
                params.addQueryStringParameter("users", users)
                // msgTitle carries the subtitle, while pageTitle and title both carry the share
                // title.
                params.addQueryStringParameter("msgTitle", shareContent)
                params.addQueryStringParameter("pageTitle", shareTitle)
                params.addQueryStringParameter("title", shareTitle)
                params.addQueryStringParameter("url", shareUrl)
                MyHttpsUtils.exeRequest(
                    _mActivity, params, object :
                        OnRequestListener() {
                        override fun onSuccess(result: JSONObject) {
                            super.onSuccess(result)
                            MyAlertDialog(_mActivity).show("分享完毕！")
                        }

                        // The default request dialog is suppressed; the alert in onSuccess is the
                        // only feedback shown.
                        override fun getIsShowDefaultDialog(): Boolean {
                            return false
                        }
                    }
                )
            }
        }

    }
    public fun getNbFxCallback():ICallback2 {
        return nbFxCallback
    }
    /**
     * 保存用户浏览轨迹
     */
    fun saveUserClick() {
        // Logs only when a pageid was supplied; sc is in whole seconds, so 95,400 ms elapsed gives
        // 95.
        if(pageid.length>0) {
            var notTime = DateUtil.getTime();
            val sc = (notTime-beginTime)/1000
            val params = MyHttps.getRequestParams("/api/x6/saveUserClick.do")
            params.addQueryStringParameter("lx", "dpjk")
            params.addQueryStringParameter("pageid", pageid)
            params.addQueryStringParameter("pagename", pagename)
            params.addQueryStringParameter("parentname", parentname)
            params.addQueryStringParameter("sc", sc.toString())
            MyHttpsUtils.exeRequest(_mActivity, params, object :
                OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                }

                // Logging stays silent, with no default dialog shown while the page is being left.
                override fun getIsShowDefaultDialog(): Boolean {
                    return false
                }
            })
        }
    }

}
