/*
 * Shows an activity's detail page. It reads the activity map and the opener flag from the app-wide
 * share store, then fetches share statistics and a share URL from the server. It fills the share,
 * view and growth counters, and loads that URL into a web view that has a JavaScript bridge.
 * Tapping a counter area stores keys in the share store and opens a sub-screen. The share button
 * opens a platform dialog whose callback records the share and bumps the local count. The page
 * calls back through jsInterface.open to open further screens or delete a comment, and is then
 * told to refresh through listenerApp('reply').
 */
package com.vellara.manage.yw.yw_yx

import android.content.Context
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.LinearLayout
import android.widget.TextView

import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.control.MyWebView
import com.vellara.manage.control.SelectPlamDialog
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.ShareUtils

import org.json.JSONException
import org.json.JSONObject

class ActiveDetailFragment : SimpleBackFragment() {
    internal var myWebLayout: MyWebViewLayout? = null
    private var web: MyWebView? = null
    private var fxcs: TextView? = null
    private var gzcs: TextView? = null
    private var zzl: TextView? = null
    private var fxArea: LinearLayout? = null
    private var gzArea: LinearLayout? = null
    private var zzlArea: LinearLayout? = null
    /**
     * Activity map taken from the share store with keys "id", "data" and "headUrl". ShareDetail
     * adds "hdfw" to it, and the same instance is handed to JavaScriptMethods.
     */
    private var map: MutableMap<String, Any>? = null
    private var sharepicurl = ""
    private var shareurl = ""
    private var shareTitle = ""
    /**
     * When this is "1", the map's "data" holds the activity JSON as a string under "value", and
     * the growth-rate area is hidden.
     */
    private var opener = "1"

    override fun getTitle(): String {
            return "活动详情"
        }

    override fun initToolBar() {
        super.initToolBar()
        // The screen that opened this one must have stored "map" and "opener". The casts expect a
        // mutable map and a string.
        map = YxApp.appInstance.getShare("map") as MutableMap<String, Any>
        opener = YxApp.appInstance.getShare("opener") as String
        setRightImage(R.drawable.share_selector, object : View.OnClickListener {
            override fun onClick(it: View) {
                doShare()
            }
        })
        // Depends on initView having already assigned myWebLayout and zzlArea; otherwise these !!
        // calls throw.
        web = myWebLayout!!.myWebView
        web!!.getSettings().setJavaScriptEnabled(true)
        web!!.getSettings().setSupportZoom(true)
        web!!.getSettings().setBuiltInZoomControls(true)
        web!!.getSettings().setUseWideViewPort(true)
        web!!.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        web!!.getSettings().setLoadWithOverviewMode(true)

        if (opener == "1") {
            zzlArea!!.setVisibility(View.GONE)
        }

        // Starts the statistics request; the share fields and the web page stay empty until it
        // succeeds.
        ShareDetail()
    }

    /**
     * The dialog is built once. Content and callback are set only on creation, while title, image
     * and URL are reapplied on every tap, because ShareDetail may fill them after the first tap.
     */
    private fun doShare() {
        if (shareDialog == null) {
            shareDialog = SelectPlamDialog(_mActivity)
            shareDialog!!.setTitle(shareTitle)
            shareDialog!!.setImgUrl(sharepicurl)
            shareDialog!!.setUrl(shareurl + "&isshare=1")
            shareDialog!!.setContent("来自于" + YxApp.appInstance.userInfoBean!!.name!!)
            shareDialog!!.setCallback(shareCallback)
            shareDialog!!.show()
        } else {
            shareDialog!!.setTitle(shareTitle)
            shareDialog!!.setImgUrl(sharepicurl)
            shareDialog!!.setUrl(shareurl + "&isshare=1")
            shareDialog!!.show()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.active_detail_layout

    }

    override fun initView(rootView: View) {
        ShareUtils.initSdk(_mActivity.getApplicationContext())
        myWebLayout = rootView.findViewById(R.id.myWebLayout) as MyWebViewLayout
        fxcs = rootView.findViewById(R.id.fxcs) as TextView
        gzcs = rootView.findViewById(R.id.gzcs) as TextView
        zzl = rootView.findViewById(R.id.zzl) as TextView
        fxArea = rootView.findViewById(R.id.fxArea) as LinearLayout
        gzArea = rootView.findViewById(R.id.gzArea) as LinearLayout
        zzlArea = rootView.findViewById(R.id.zzlArea) as LinearLayout

        fxArea!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Prepares the share store for the share-detail screen, which reads "id", "name"
                // and "pic".
                YxApp.appInstance.addShare("id", map!!.get("id") as Any)

                // Decodes the activity JSON the same way as the title lookup in JavaScriptMethods
                // case "4".
                val data =
                    if (opener == "1") JSONObject((map!!.get("data") as JSONObject).optString("value")) else map!!.get(
                        "data"
                    ) as JSONObject
                // Only the "1" opener prefixes the picture. With headUrl "img/" and first picture
                // "a.jpg", "pic" becomes "img/a.jpg"; otherwise it is just "a.jpg", or empty when
                // there is no picList.
                val headUrl = if (opener == "1") map!!.get("headUrl").toString() else ""
                val picList = data.optJSONArray("picList")
                var pic = ""
                if (picList != null && picList.length() > 0) {
                    pic = picList.opt(0).toString()
                }
                YxApp.appInstance.addShare("id", map!!.get("id") as Any)
                YxApp.appInstance.addShare("name", data.optString("title"))
                YxApp.appInstance.addShare("pic", headUrl + pic)

                EnterIntentUtils.startEnterSimpleActivity(
                    _mActivity,
                    ActiveShareDetailFragment::class.java.simpleName
                )
            }
        })

        // The view-details screen gets a relative page path with lx=gz and the activity id.
        gzArea!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                YxApp.appInstance.addShare("title", "关注详情")
                YxApp.appInstance.addShare(
                    "url",
                    "hdxq.html?lx=gz&id=" + map!!.get("id").toString()
                )
                EnterIntentUtils.startEnterSimpleActivity(
                    _mActivity,
                    ActiveDetailGzFragment::class.java.simpleName
                )
            }
        })

        // Same as the view area, but with lx=zz for the growth-rate page.
        zzlArea!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                YxApp.appInstance.addShare("title", "增长率详情")
                YxApp.appInstance.addShare(
                    "url",
                    "hdxq.html?lx=zz&id=" + map!!.get("id").toString()
                )
                EnterIntentUtils.startEnterSimpleActivity(
                    _mActivity,
                    ActiveDetailZzFragment::class.java.simpleName
                )
            }
        })
    }

    /**
     * Records one share of this activity on the server. On success it adds one to the displayed
     * share count without refetching, so "12" becomes "13". This relies on fxcs holding a plain
     * integer.
     */
    private fun addShareRecord() {
        val params = MyHttps.getRequestParams("/api/x6/saveActivityFx.do")
        params.addQueryStringParameter("actid", map!!.get("id").toString())
        params.addQueryStringParameter("lx", "fx")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                fxcs!!.setText((java.lang.Long.parseLong(fxcs!!.getText().toString()) + 1).toString() + "")
            }
        })
    }

    /**
     * Fetches share statistics for this activity, company code and user. It fills the counters and
     * share fields, then loads the page.
     */
    private fun ShareDetail() {
        val params = MyHttps.getRequestParams("/api/x6/yxActivityShareDetail.do")
        params.addQueryStringParameter("id", map!!.get("id").toString())
        params.addQueryStringParameter("gsdm", YxApp.appInstance.userInfoBean!!.gsdm)
        params.addQueryStringParameter("ywydm", YxApp.appInstance.userInfoBean!!.id.toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                fxcs!!.setText(result!!.optString("fxcs"))
                gzcs!!.setText(result!!.optString("llcs"))
                // jezl is scaled by 100 before formatting, so 0.125 is passed as 12.5 and shown
                // with a "%" suffix.
                zzl!!.setText(MTextUtils.formatCount(result!!.optDouble("jezl") * 100, false) + "%")
                shareurl = result!!.optString("shareUrl")
                val headUrl = result!!.optString("headUrl")

                // VO.data is itself a JSON string, so it is parsed a second time.
                val data = JSONObject(result!!.optJSONObject("VO").optString("data"))
                // Stored in the shared map so that JavaScriptMethods case "2" can pass it to the
                // range screen.
                map!!.put("hdfw", data.optJSONArray("hdfw"))

                var pic = ""
                val picList = data.optJSONArray("picList")
                if (picList != null && picList.length() > 0) {
                    pic = picList.opt(0).toString()
                }
                // Left empty when there is no picture; otherwise it is headUrl followed by the
                // first picture path.
                sharepicurl = if (pic.isEmpty()) pic else headUrl + pic
                shareTitle = data.optString("title")
                // The bridge is registered before loadUrl so that the page can reach jsInterface
                // once it runs.
                web!!.addJavascriptInterface(JavaScriptMethods(_mActivity, map!!), "jsInterface")
                // The in-app view uses isshare=0 plus the user id, while shared links use
                // isshare=1.
                myWebLayout!!.loadUrl(
                    shareurl + "&isshare=0&userid=" + YxApp.appInstance.userInfoBean!!.id,
                    false,
                    true
                )
            }
        })
    }

    /**
     * Runs after the dialog reports a finished share: it records it, then closes the dialog.
     */
    private val shareCallback = object : ICallback {
        override fun callback() {
            addShareRecord()
            if (shareDialog != null) {
                shareDialog!!.dismiss()
            }
        }
    }

    /**
     * Asks for confirmation and then deletes the reply by id. On success it calls
     * listenerApp('reply') so the page reloads its replies.
     */
    fun deletePinglun(id: String) {
        val mySelectDialog = MySelectDialog(_mActivity)
        mySelectDialog.show("提示", "确定要删除这条评论吗？", object : IDoOK {
            override fun doOk() {
                val params = MyHttps.getRequestParams("/api/x6/deleteActivityReply.do")
                params.addQueryStringParameter("replyId", id)
                MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        myWebLayout!!.myWebView.loadUrl("javascript:listenerApp('reply')")
                    }
                })
            }
        })
    }

    /**
     * Created lazily by doShare and reused on later taps.
     */
    private var shareDialog: SelectPlamDialog? = null

    /**
     * Inner class so that it can reach opener, _mActivity, myWebLayout and deletePinglun of the
     * fragment.
     */
    inner class JavaScriptMethods {
        private var mContext: Context? = null
        private var map: MutableMap<String, Any>

        constructor(mContext: Context?, map: MutableMap<String, Any>) {
            this.mContext = mContext
            this.map = map
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun open(str: String) {
            // Messages look like "type:arg". Only type "3" reads arr[1], so "3" without a colon
            // throws. Unknown types do nothing.
            val arr = str.split(":")
            val lx = arr[0]

            when (lx) {
                "1" -> {
                    YxApp.appInstance.addShare("id", map!!.get("id") as Any)
                    EnterIntentUtils.startEnterSimpleActivity(
                        mContext,
                        ActiveDetailCyrFragment::class.java.simpleName
                    )
                }

                "2" -> {
                    YxApp.appInstance.addShare("map", map)
                    EnterIntentUtils.startEnterSimpleActivity(
                        mContext,
                        ActiveDetailHdfwFragment::class.java.simpleName
                    )
                }

                "3" -> {
                    val id = arr[1]
                    // Bridge calls arrive off the UI thread, so the dialog is posted to the UI
                    // thread.
                    _mActivity.runOnUiThread { deletePinglun(id) }
                }

                "4" -> {
                    // Stores the id under "msgId" for the reply screen, which also reads "title"
                    // and "callback".
                    YxApp.appInstance.addShare("msgId", map!!.get("id") as Any)
                    // Uses the same decoding of "data" as the share-area handler, except that for
                    // opener "1" it reparses the value through toString.
                    YxApp.appInstance.addShare(
                        "title",
                        (if (opener == "1") JSONObject(JSONObject(map!!.get("data").toString()).optString("value")) else map!!.get("data") as JSONObject).optString(
                            "title"
                        )
                    )
                    // The reply screen can invoke this to make the page reload its replies.
                    YxApp.appInstance.addShare("callback", object : ICallback {
                        override fun callback() {
                            myWebLayout!!.myWebView.loadUrl("javascript:listenerApp('reply')")
                        }
                    })
                    EnterIntentUtils.startEnterSimpleActivity(
                        mContext,
                        ActiveHuifuFragment::class.java.simpleName
                    )
                }
            }
        }
    }
}
