/*
 * Shows a summary of the current user's inventory count and offers three ways to leave the screen.
 * getBundleExtras reads pkid, ckmc and ckdm from the app-wide share store. getInfos then uses pkid
 * to query the server, so it relies on those values being loaded first. The reply is reduced to
 * two totals, scanned serial numbers and entered quantities, which fill the result text. Tapping
 * that text writes the context back to the share store and opens the detail screen. The finish
 * button opens the selection list and then closes this screen, and the continue button only goes
 * back.
 */
package com.vellara.manage.yw.yw_pk

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils

import org.json.JSONArray
import org.json.JSONObject

class MyPandianAllFragment : SimpleBackFragment() {
    var finishPanku: Button? = null
    var continueBtn: Button? = null
    var pandianResult: TextView? = null
    var pkid: String = ""
    var ckmc: String = ""
    var ckdm: String = ""

    override fun getTitle(): String {
        return "盘点合计"
    }

    override fun getLayoutRes(): Int {
        return R.layout.my_pandian_all_layout
    }


    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // These values come from the shared store, not from the bundle argument.
        pkid = YxApp.getAppInstance().getShare("pkid").toString()
        ckmc = YxApp.getAppInstance().getShare("ckmc").toString()
        ckdm = YxApp.getAppInstance().getShare("ckdm").toString()
    }

    override fun initView(rootView: View?) {
        finishPanku = rootView?.findViewById(R.id.finishPanku) as Button
        continueBtn = rootView?.findViewById(R.id.continueBtn) as Button
        pandianResult = rootView?.findViewById(R.id.pandianResult) as TextView
        // The context plus the current user's id and name are written to the share store before
        // CheckMyPanDianDetailFragment is started. The `!!` throws if no user is logged in.
        pandianResult?.setOnClickListener {
            YxApp.getAppInstance().addShare("pkid",pkid)
            YxApp.getAppInstance().addShare("pdrdm",YxApp.getAppInstance().userInfoBean!!.id as Any)
            YxApp.getAppInstance().addShare("ckmc",ckmc)
            YxApp.getAppInstance().addShare("ckdm",ckdm)
            YxApp.getAppInstance().addShare("name",YxApp.getAppInstance().userInfoBean!!.name as Any)
            start(CheckMyPanDianDetailFragment())
        }
        finishPanku?.setOnClickListener {
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, PanKuListSelectionsFragment::class.java.simpleName)
            // This screen is popped 200 ms after the selection activity is launched, not at the
            // same moment.
            finishPanku?.postDelayed({
                _mActivity.onBackPressedSupport()

            }, 200)
        }
        continueBtn?.setOnClickListener {
            _mActivity.onBackPressedSupport()
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        // Loading starts from toolbar setup, which depends on pkid already being set by
        // getBundleExtras.
        getInfos()
    }

    fun getInfos() {
        val dialog = MyLoadingDialog(_mActivity)
        dialog.show("正在请求盘点信息，请稍后...")
        val params = MyHttps.getRequestParams("/api/kcpd/getUserPkinfo.do")
        params.addQueryStringParameter("pkid", pkid)
        // With no userInfoBean, Kotlin's null.toString() sends the text "null" as userid.
        params.addQueryStringParameter("userid", YxApp.getAppInstance().userInfoBean?.id.toString())
        params.addQueryStringParameter("lx", "kcpd")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                Logger.e("盘点详情", result.toString())
                var pdchsl = 0
                var pdspsl = 0
                if (result?.optJSONObject("pdinfo") != null) {
                    // pdch is a comma-separated list, and its piece count becomes the serial
                    // total. For example, "A1,B2,C3" gives 3, and an empty or missing value leaves
                    // 0.
                    if(!MTextUtils.isEmpty(result?.optJSONObject("pdinfo")?.optString("pdch"))){
                        var pdchlis = result?.optJSONObject("pdinfo")?.optString("pdch")?.split(",")!!
                        pdchsl = if (pdchlis != null && pdchlis.isNotEmpty()) {
                            pdchlis?.size!!
                        } else {
                            0
                        }
                    }

                    var pdspstr = result?.optJSONObject("pdinfo")?.optString("pdsp")
                    // pdsp is parsed as a JSON array of objects whose "sl" values are summed. For
                    // example, [{"sl":2},{"sl":5}] gives 7, and an entry without "sl" adds 0.
                    var pdspis = if (MTextUtils.isEmpty(pdspstr)) JSONArray() else JSONArray(pdspstr)
                    for (index in 0 until pdspis.length()) {
                        val msp = pdspis.optJSONObject(index)
                        pdspsl+=msp.optInt("sl")
                    }
                }
                // If pdinfo is missing, both totals still show as 0.
                pandianResult?.text = Html.fromHtml("您已扫描序列号：<font color='#12b7f5'>" + pdchsl + " 个</font><br>您已输入数量：<font color='#12b7f5'>" + pdspsl + " 个</font>")
                dialog.dismiss()

            }
            override fun onFailed(error: HttpException?, msg: String?) {
                super.onFailed(error, msg)
                // On failure only the dialog closes, and the result text keeps its layout value.
                dialog.dismiss()
            }

        })
    }
}
