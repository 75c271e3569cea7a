/*
 * Sends a POST request through MyHttps and turns the reply into listener callbacks and user-facing
 * messages. The shorter overloads fill in defaults (cookies on, JSON format on) and all end in the
 * five-argument version. That version optionally shows a loading dialog, builds a MyHttpCallBack
 * with start, failure and success handlers, and only then posts. The success handler parses the
 * body as JSON and branches on its "result" field: "ok", "timeout", "lock" or "error". Errors are
 * displayed according to listener.showWhatErrorDialog(), where codes 1 to 3 pick a dialog, an
 * autoShow popup or a TS message.
 */
package com.vellara.manage.Myhttp

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.R
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.thread.DoLoginUtils
import com.vellara.manage.util.GlobFunction
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestStateType
import org.json.JSONException
import org.json.JSONObject
import org.xutils.http.RequestParams

object MyHttpsUtils {
    /**
     * Request parameters come from MyHttps.getRequestParams(endUrl), and the cookie and JSON flags
     * then default to true through the next overloads.
     */
    fun exeRequest(mContext : Context, endUrl: String, listener: OnRequestListener) {
        val params = MyHttps.getRequestParams(endUrl)
        exeRequest(mContext,params,listener)
    }

    fun exeRequest(mContext : Context, params: RequestParams, listener: OnRequestListener) {
        MyHttpsUtils.exeRequest(mContext, params, true, listener)
    }
    /**
     * Keeps the caller's cookie choice and always asks for JSON format.
     */
    fun exeRequest(mContext : Context, params: RequestParams, isUseCookie: Boolean, listener: OnRequestListener) {
        MyHttpsUtils.exeRequest(mContext, params, isUseCookie,true, listener)
    }

    //最终请求
    fun exeRequest(mContext: Context, params: RequestParams, isUseCookie: Boolean, isJsonFormat:Boolean, listener: OnRequestListener?) {
        // Stays null when there is no listener or it declines the default dialog, so every later
        // loading?.dismiss() then does nothing.
        var loading: MyLoadingDialog? = null
        if (listener != null) {
            // 显示默认弹框
            if (listener.getIsShowDefaultDialog()) {
                loading = MyLoadingDialog(mContext)
                // Dismissing this dialog reports a timeout failure to the listener through its
                // dismiss listener.
                loading.show(
                    mContext.getString(R.string.sf_progress_dialog_image_loading),
                    object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            listener.onFailed(
                                HttpException("请求超时，请重新尝试"),
                                "请求超时，请重新尝试"
                            )
                        }
                    })
                loading.show()
            }
        }

        val callBack = MyHttpCallBack()
        callBack.onFailureFunction = object : IonFailure {
            override fun onFailure(error: HttpException?, msg: String) {
                loading?.dismiss()
                var msg = msg
                // For example, a message containing "ConnectException" becomes the
                // check-your-network text, and an empty message becomes the generic uncaught-error
                // text.
                if (msg.indexOf("ConnectException") >= 0) {
                    msg = "连接失败,请检查网络"
                }
                if (MTextUtils.isEmpty(msg)) {
                    msg = "未捕获的请求错误"
                }
                // With a request callback present, no error is displayed; the callback instead
                // gets the params, the message and TYPE_ERROR_NET. In both cases listener.onFailed
                // is still called afterwards.
                if (listener!!.getRequestCallBack() == null) {
                    // 0 shows nothing, 1 an alert whose confirm calls OnRequestError, 2 an
                    // autoShow popup with 3500, and 3 a TS message posted to the UI thread only
                    // when the context is an Activity; other codes show nothing.
                    when (listener!!.showWhatErrorDialog()) {
                        0 -> {
                        }
                        1 -> {
                            val alertDialog = MyAlertDialog(mContext, object : ICallback {
                                override fun callback() {
                                    listener.OnRequestError()
                                }
                            })
                            alertDialog.show("请求错误", msg)
                        }
                        2 -> {
                            GlobFunction.autoShow(mContext, msg, 3500)
                        }
                        3 -> if (mContext is Activity) {
                            val finalMsg = msg
                            mContext.runOnUiThread(object : Runnable {
                                override fun run() {
                                    TS.showMsg(mContext,finalMsg)
                                }
                            })
                        }

                        else -> {
                        }
                    }
                } else {
                    listener.getRequestCallBack()!!
                        .onFailed(params, msg, RequestStateType.TYPE_ERROR_NET)
                }
                listener?.onFailed(error, msg)
            }
        }
        callBack.onHttpsSuccess = object : IonHttpsSuccess {
            override fun onSuccess(result: String) {
                var jsonObject: JSONObject? = null
                try {
                    // If parsing fails, the dialog is dismissed, onFailed reports a parse failure
                    // and the handler returns, so no branch below runs.
                    jsonObject = JSONObject(result)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    loading?.dismiss()
                    listener?.onFailed(null, "解析数据失败")
                    return
                }

                if (jsonObject == null) {
                    listener?.onFailed(null, "解析数据失败")
                } else {
                    // optString returns "" for a missing key, so a reply without "result" matches
                    // no branch and the listener is not notified.
                    val type = jsonObject!!.optString("result")
                    val message = jsonObject!!.optString("message")
                    if (type == "ok") {
                        // Order on success: the request callback first, then onSuccess with the
                        // raw string, then with the parsed object, and the dialog is dismissed
                        // last.
                        listener?.getRequestCallBack()?.onSuccess()
                        listener?.onSuccess(result)
                        listener?.onSuccess(jsonObject)
                        loading?.dismiss()
                    } else if (type == "timeout") {
                        loading?.dismiss()
                        // A "timeout" result means the session expired: the user is told and
                        // logged out through DoLoginUtils.
                        TS.showMsg(mContext,"请求超时，请重新登录")
                        // 用户会话过期后的重新登陆
                        DoLoginUtils.loginOutMethods(mContext)
                    } else if (type == "lock") {
                        loading?.dismiss()
                        // Messages "1" and "2" show the same alert, and confirming it logs out;
                        // any other "lock" message only dismisses the loading dialog.
                        if (message == "1") {
                            val alertDialog = MyAlertDialog(mContext, object : ICallback {
                                override fun callback() {
                                    DoLoginUtils.loginOutMethods(mContext)
                                }
                            })
                            alertDialog.show("系统提示", "系统目前无法使用，获取数据错误！")
                        } else if (message == "2") {
                            val alertDialog = MyAlertDialog(mContext, object : ICallback {
                                override fun callback() {
                                    DoLoginUtils.loginOutMethods(mContext)
                                }
                            })
                            alertDialog.show("系统提示", "系统目前无法使用，获取数据错误！")
                        }
                    } else if (type == "error") {
                        // These three verification-code messages go to onSuccess with true, so the
                        // caller can ask for a code instead of treating them as failures.
                        if (message == "mustyzm" || message == "mustsafeYzm" || message == "yzmerror") {
                            //传message表示是否需要验证码
                            loading?.dismiss()
                            listener!!.onSuccess(jsonObject, true)
                        } else if (message == "multipleZt") { //多个账套
                            loading?.dismiss()
                            listener!!.onMultipleZt(jsonObject)
                        } else if (message == "not-allowlogin") { //未授权限登陆
                            // Unapproved accounts get an alert only; the listener receives no
                            // callback for this case.
                            loading?.dismiss()
                            val alertDialog = MyAlertDialog(mContext, null)
                            alertDialog.show("账号限制", "您的账号还未审核，请联系相关人员！")
                        } else {
                            // Every other error message goes to onFailed before it is displayed.
                            // Display uses the same codes as the network-failure path, except that
                            // the code 1 alert has no confirm callback and the code 3 message is
                            // not posted to the UI thread.
                            listener!!.onFailed(null, jsonObject!!.optString("message"))
                            // 显示错误信息
                            loading?.dismiss()
                            when (listener!!.showWhatErrorDialog()) {
                                0 -> {
                                }
                                1 -> {
                                    val alertDialog = MyAlertDialog(mContext, null)
                                    alertDialog.show(
                                        "请求错误",
                                        jsonObject!!.optString("message")
                                    )
                                }
                                2 -> {
                                    GlobFunction.autoShow(
                                        mContext,
                                        jsonObject!!.optString("message"),
                                        3500
                                    )
                                }
                                3 -> {
                                    TS.showMsg(mContext,jsonObject!!.optString("message"))
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only forwards the start event to the listener, if there is one.
        callBack.onStartFunction = object : IonStart {
            override fun onStart() {
                listener?.onStart()
            }
        }
        // Posted last, so all three handlers are assigned before the request can report back.
        MyHttps.post(params, callBack, isUseCookie,isJsonFormat)
    }


}
