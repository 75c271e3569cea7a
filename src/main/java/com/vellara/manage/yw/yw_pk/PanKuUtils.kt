/*
 * Sends two inventory-count requests through MyHttpsUtils.exeRequest and reports each result
 * through a DoSomeListener. getBegainPankuId asks the server to start a count for a warehouse code
 * and returns the id found in the response's VO object. commitDatas uploads counted data under a
 * pkid. On success it notifies the listener, saves pkid, ckmc and ckdm to app storage, then opens
 * the MyPandianAllFragment screen.
 */
package com.vellara.manage.yw.yw_pk

import android.app.Activity
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger
import com.vellara.manage.application.YxApp
import com.vellara.manage.intf.DoSomeListener
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import org.json.JSONObject
import org.xutils.http.RequestParams

object PanKuUtils {
    /**
     * 添加盘点表单
     */
    fun getBegainPankuId(_mActivity: Activity, ckdm: String, listener: DoSomeListener) {
        val params: RequestParams = MyHttps.getRequestParams("/api/kcpd/beginPk.do")
        // The warehouse code is sent under the query name ssgs.
        params.addQueryStringParameter("ssgs", ckdm)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                val temp = result?.optJSONObject("VO")!!
                val pkdId = temp.optString("id")
                // An empty id is reported through onFailed, so onSuccess receives only a non-empty
                // id.
                if (!MTextUtils.isEmpty(pkdId)) {
                    listener.onSuccess(pkdId)
                } else {
                    listener.onFailed()
                }
            }

            // Turns off the default dialog for this request.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun showWhatErrorDialog(): Int {
                return 4
            }
        })
    }

    /**
     * 提交数据
     */
    fun commitDatas(_mActivity: Activity, pkid: String, pdch: String, pdsp: String, ckmc: String, ckdm: String, listener: DoSomeListener) {
        val params: RequestParams = MyHttps.getRequestParams("/api/kcpd/uploadPdch.do")
        // Only pkid, pdch and pdsp go to the server; ckmc and ckdm are kept locally after success.
        params.addQueryStringParameter("pkid", pkid)
        params.addQueryStringParameter("pdch", pdch)
        params.addQueryStringParameter("pdsp", pdsp)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                Logger.e("PanDian", result.toString())
                listener.onSuccess()
                // The three values are saved after the listener is notified and before the next
                // screen opens.
                YxApp.appInstance.addShare("pkid", pkid)
                YxApp.appInstance.addShare("ckmc", ckmc)
                YxApp.appInstance.addShare("ckdm", ckdm)
                // The screen to open is named by the fragment's simple class name as a string.
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyPandianAllFragment::class.java.simpleName)
            }

            override fun onFailed(error: HttpException?, msg: String?) {
                super.onFailed(error, msg)
                // Forwards only the error message to the caller; the HttpException itself is not
                // passed on.
                listener.onFailed(msg!!)
            }
        })
    }
}
