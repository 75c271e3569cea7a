/*
 * Lets the user post a comment on a marketing activity message. initView takes the message id, a
 * title and a callback from the app share store, shows the title and wires the save button to
 * doSave. doSave rejects blank text with an alert; otherwise it sends the message id and the
 * trimmed text to the reply endpoint. On success the callback is run and the screen goes back. On
 * failure only the base handling runs, so the form stays open with the text kept. The request uses
 * the fragment's customRequestCallBack and turns off the listener's default dialog.
 */
package com.vellara.manage.yw.yw_yx

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.MyAlertDialog
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject
import org.xutils.http.RequestParams

class ActiveHuifuFragment : SimpleBackFragment() {
    private var titleView: TextView? = null
    private var content: EditText? = null
    private var save: Button? = null
    /**
     * Message id sent with the reply, read from the share entry "msgId".
     */
    private var msgId = ""
    /**
     * Heading text shown above the input, read from the share entry "title".
     */
    private var titleStr = ""
    /**
     * Run after a successful save, so the screen that opened this form can react before it is
     * shown again.
     */
    private var callback: ICallback? = null

    override fun getTitle(): String? {
        return "营销活动评论"
    }

    override fun getLayoutRes(): Int = R.layout.yx_active_huifu_fragment

    override fun initView(rootView: View) {
        titleView = rootView.findViewById(R.id.title)
        content = rootView.findViewById(R.id.content)
        save = rootView.findViewById(R.id.save)
        msgId = YxApp.appInstance.getShare("msgId").toString()
        titleStr = YxApp.appInstance.getShare("title").toString()
        // The share entry "callback" must hold an ICallback when this view is built.
        callback = YxApp.appInstance.getShare("callback") as ICallback
        titleView!!.text = titleStr
        save!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                doSave()
            }
        })
    }

    private fun doSave() {
        // A field that is empty or holds only whitespace is rejected. Whitespace is trimmed
        // before the text is sent.
        if (content!!.text.toString().trim().length == 0) {
            // Blank input stops here: no request is sent and the form stays open.
            MyAlertDialog(_mActivity).show("请输人评论内容！")
        } else {
            val contentStr = content!!.text.toString().trim()
            val params: RequestParams = MyHttps.getRequestParams("/api/x6/saveActivityReply.do")
            params.addQueryStringParameter("msgId", msgId)
            params.addQueryStringParameter("content", contentStr)
            MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    // The callback runs before going back, so the caller is notified while this
                    // screen is still on top.
                    if (callback != null) {
                        callback!!.callback()
                    }
                    _mActivity.onBackPressedSupport()
                }

                override fun onFailed(error: HttpException, msg: String) {
                    // Only the base failure handling runs; there is no back navigation, so the
                    // user can retry with the same text.
                    super.onFailed(error, msg)
                }

                override fun getRequestCallBack(): RequestCallBack {
                    // Hands the fragment's customRequestCallBack to the request in place of the
                    // listener's default.
                    return customRequestCallBack
                }

                override fun getIsShowDefaultDialog(): Boolean {
                    // false turns off the listener's default dialog for this request.
                    return false
                }
            })
        }
    }
}
