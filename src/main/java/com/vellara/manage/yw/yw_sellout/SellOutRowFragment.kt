/*
 * Edits one sales-out row through a bundled web page that talks to the app through the
 * "jsInterface" bridge. initView reads the row and its context values from YxApp shares, loads the
 * page and registers JavaScriptMethods. The page reads the row with getRowData and writes back
 * quantity, price and comment with setRowData. The gift, tc and product screens are opened through
 * shared keys and callbacks; each callback updates rowData and then calls refreshPageData so the
 * page can read the row again. ok leaves the screen and passes rowData to the shared
 * "lsmxcallback".
 */
package com.vellara.manage.yw.yw_sellout

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.JavascriptInterface

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback2
import com.vellara.manage.control.ICallback3
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity
import com.vellara.manage.pub.selectsp.newtype.SelectSpNewTypeActivity
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.thread.SelectGoodsUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.ScanCHUtils

import org.json.JSONException
import org.json.JSONObject

class SellOutRowFragment : SimpleBackFragment() {
    /**
     * The row being edited. Every bridge method and sub-screen callback reads or writes this map,
     * and ok hands this same map to callback.
     */
    private var rowData: MutableMap<String, Any> = mutableMapOf()
    private var callback: ICallback2? = null
    private var myWebLayout: MyWebViewLayout? = null
    private var ckdm: String? = null
    //销售日期
    private var fsrq: String? = null
    private var ywydm: String? = null
    private var ywyname: String? = null
    override fun getTitle(): String {
        return "编辑商品"
    }

    override fun getLayoutRes(): Int {
        return R.layout.sellout_item_edit
    }

    override fun initToolBar() {
        super.initToolBar()
        // Unlike initView, a refresh turns cache clearing on. The bridge is registered again under
        // the same name so the reloaded page can reach it.
        setRightTitle("刷新",  View.OnClickListener{
            myWebLayout!!.setShowLoading(false)
            myWebLayout!!.setAutoClearCache(true)
            myWebLayout!!.loadUrl("selloutdetail/index.html?")
            myWebLayout!!.myWebView.addJavascriptInterface(JavaScriptMethods(), "jsInterface")
        })
    }

    override fun initView(rootView: View) {
        // The shares "lsmxrow" and "lsmxcallback" must be set before this fragment starts. If
        // either is missing or has the wrong type, the cast throws.
        rowData = JsonUtil.deepCopy(YxApp.appInstance.getShare("lsmxrow") as MutableMap<String, Any>)
        callback = YxApp.appInstance.getShare("lsmxcallback")as ICallback2
        // A string template turns a missing share into the text "null", so these fields are never
        // null and the later !! on them cannot throw.
        ckdm = "${YxApp.appInstance.getShare("lsmxckdm")}"
        fsrq = "${YxApp.appInstance.getShare("lsmxfsrq")}"
        ywydm = "${YxApp.appInstance.getShare("lsmxywydm")}"
        ywyname = "${YxApp.appInstance.getShare("lsmxywyname")}"
        myWebLayout = rootView.findViewById(R.id.myWebLayout)
        myWebLayout!!.setShowLoading(false)
        myWebLayout!!.setAutoClearCache(false)
        myWebLayout!!.loadUrl("selloutdetail/index.html?")
        myWebLayout!!.myWebView.addJavascriptInterface(JavaScriptMethods(), "jsInterface")
    }

    private fun isFIFO(): Boolean {
        // When the parameter LSQYXJXC equals "Y", openSelectdSpxx takes the branch that can open
        // SelectSpNewTypeActivity.
        return (GetSystemParamsUtil.getValueByName("LSQYXJXC")=="Y")
    }

    /**
     * Only the first selected entry is used, and an empty list leaves the row unchanged. The entry
     * must contain spdm, qspmc and ch, or !! throws. A missing cbdj1 is stored as 0.0.
     */
    private var setSpCallBack = object : ICallback3 {
        override fun callback(vararg obj: Any) {
            val t = obj[0] as ArrayList<Map<String, Any>>
            if (t.size > 0) {
                val spMap = t[0]
                rowData.put("spdm", spMap["spdm"]!!)
                rowData.put("qspmc", spMap["qspmc"]!!)
                rowData.put("ch", spMap["ch"]!!)
                if (spMap.containsKey("cbdj1")){
                    rowData.put("cbdj1", spMap["cbdj1"]!!)
                }else{
                    rowData.put("cbdj1",0.0)
                }
                refreshPageData()
            }
        }
    }

    fun refreshPageData() {
        // Asks the page to run its own refreshPageData function after any callback has changed
        // rowData.
        myWebLayout!!.myWebView.loadUrl("javascript:refreshPageData()")
    }

    inner class JavaScriptMethods {
        /**
         * 返回销售行明细的所有参数
         */
        @Throws(JSONException::class)
        @JavascriptInterface
        fun getRowData(): String {
            // When a key is missing from rowData, org.json drops it because put is given null. For
            // example, a row without "dj" gives JSON with no dj field.
            val parms = JSONObject()
            parms.put("spdm", rowData["spdm"])
            parms.put("qspmc", rowData["qspmc"])
            parms.put("ch", rowData["ch"])
            parms.put("sl", rowData["sl"])
            parms.put("dj", rowData["dj"])
            parms.put("comments2", rowData["comments2"])
            // hasgift holds the gift count, not a flag, while hastc is 1 or 0.
            parms.put("hasgift", hasGift())
            if (hastc()) {
                parms.put("hastc", 1)
            } else {
                parms.put("hastc", 0)
            }
            return parms.toString()
        }

        @JavascriptInterface
        fun setRowData(sl: String, dj: String, comments2: String) {
            // The page's strings replace whatever values and types these keys held before.
            rowData["sl"] = sl
            rowData["dj"] = dj
            rowData["comments2"] = comments2
        }

        @JavascriptInterface
        fun cancel() {
            _mActivity.onBackPressedSupport()
        }

        @JavascriptInterface
        fun ok() {
            // Without a callback, ok does nothing and the page stays open.
            if (callback != null) {
                _mActivity.onBackPressedSupport()
                callback!!.callback(rowData)
            }
        }

        @JavascriptInterface
        fun openLp() {
            // The callback and "datas" are stored under shared keys before start, and each call
            // overwrites these keys. The callback saves obj[0] as the row's gifts; "datas" holds
            // the current gifts, or null on first use.
            YxApp.appInstance.addShare("callback", object : ICallback3 {
                override fun callback(vararg obj: Any?) {
                    val t = obj[0]
                    rowData["gifts"] = t!!
                    refreshPageData()
                }
            })
            YxApp.appInstance.addShare("datas", if (rowData.containsKey("gifts")) rowData["gifts"]!! else null)
            YxApp.appInstance.addShare("ckdm", ckdm!!)
            start(BindGiftsFragment())
        }

        @JavascriptInterface
        fun openTc() {
            YxApp.appInstance.addShare("callback", object : ICallback3 {
                override fun callback(vararg obj: Any?) {
                    val t = obj[0]
                    rowData["tc"] = t!!
                    refreshPageData()
                }
            })
            YxApp.appInstance.addShare("datas", if (rowData.containsKey("tc")) rowData["tc"]!! else null)
            YxApp.appInstance.addShare("fsrq", fsrq!!)
            // If no product has been chosen yet, ch is shared as an empty string.
            YxApp.appInstance.addShare("xsch", if (rowData.containsKey("ch")) rowData["ch"]!! else "")
            YxApp.appInstance.addShare("ywydm", ywydm!!)
            YxApp.appInstance.addShare("ywyname", ywyname!!)
            start(BindYYSTaoCanFragment())
        }

        @JavascriptInterface
        fun openSelectdSpxx(){
            if (isFIFO()) {
                // On this branch, the extra ICallback registers setSpCallBack as "callbackGetCh"
                // and opens SelectSpNewTypeActivity with ckdm and the stock and ch flags. The
                // other branch passes null instead.
                SelectGoodsUtil.selectGoods(_mActivity as AppCompatActivity, "$ckdm", ScanCHUtils.CH_TYPE.TYPE_SELL_OUT, setSpCallBack,object : ICallback{
                    override fun callback() {
                        YxApp.appInstance.addShare("callbackGetCh", setSpCallBack)
                        val data = Bundle()
                        data.putString("ckdm", "$ckdm")
                        data.putBoolean("iskc", true)
                        data.putSerializable("type_ch", SelectedSpxxActivity.TYPE_CH.CH)
                        data.putBoolean("isChooseCh", true)
                        EnterIntentUtils.startEnterActivity(_mActivity as Context?, SelectSpNewTypeActivity::class.java, data)
                    }

                })
            } else {
                SelectGoodsUtil.selectGoods(_mActivity as AppCompatActivity, "$ckdm", ScanCHUtils.CH_TYPE.TYPE_SELL_OUT, setSpCallBack,null)
            }
        }
    }

    private fun hasGift(): Int {
        // Returns 0 when there is no "gifts" key. If the key holds null, the !! throws.
        var hasGift = 0
        if (rowData.containsKey("gifts")) {
            val gifts = rowData["gifts"] as List<Map<String, Any>>?
            hasGift = gifts!!.size
        }
        return hasGift
    }

    private fun hastc(): Boolean {
        // True only when tc contains a tcid whose text MTextUtils does not treat as empty. A null
        // tcid becomes the text "null" here.
        var hastc = false
        if (rowData.containsKey("tc")) {
            val tcMap = rowData["tc"] as Map<String, Any>?
            if (tcMap!!.containsKey("tcid") && !MTextUtils.isEmpty("${tcMap["tcid"]}")) {
                hastc = true
            }
        }
        return hastc
    }
}
