/*
 * Shows two admin switches: a one-key freeze that locks every other account out of the system, and
 * a toggle between inner- and outer-account viewing. initView binds the four TextViews, and then
 * initSome fills in the freeze tips, wires both buttons to a confirmation dialog and asks the
 * server for the current account state. That state is held in currentIsOuterAccount. Both the
 * state query and the toggle request set it from the response field fpbzqx and then call
 * updateText to redraw the toggle button and its tips. A confirmed freeze sends the lock request
 * and, on success, leads to this user being logged out.
 */
package com.vellara.manage.fragment

import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.IDoOK2
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.thread.DoLoginUtils
import android.content.DialogInterface
import org.json.JSONObject
import org.xutils.http.RequestParams

class OneKeyLockedFragment : SimpleBackFragment() {
    internal var tips: TextView? = null
    internal var operate: TextView? = null
    internal var operateInoutAccount: TextView? = null
    internal var tipsInoutAccount: TextView? = null

    /**false内账状态*/
    var currentIsOuterAccount = false

    override fun getTitle(): String {
        return "一键冻结"
    }

    //内容锁定
    private val contentLock: String
        get() {
            // The text is built as HTML so that Html.fromHtml can colour the button name. initSome
            // reads it only once.
            val sb = StringBuilder()
            sb.append("1、点击一键冻结后，系统中除了操作【<font color='")
                    .append("#12b7f5")
                    .append("' >一键冻结</font>】的账号，其它所有人员都将不允许登录系统；<br>")
                    .append("2、只有操作【<font color='").append("#12b7f5")
                    .append("' >一键冻结</font>】的账号，才可以解除系统冻结状态。")
            return sb.toString()
        }

    //内外账说明
    private val contentInoutAccount: String
        get() {
            // The text is rebuilt from currentIsOuterAccount on every read, so it matches the
            // state only when updateText reads it after the flag has changed.
            val sb = StringBuilder()
            sb.append(
                "1、开启" + (if (currentIsOuterAccount)
                    "查内账后，可以查询系统所有数据；"
                else
                    "仅查外账后，只能查询对外的数据；") + "<br>"
            )
                    .append("2、该操作将会涉及所有人员。")
            return sb.toString()
        }

    /**
     * Runs once the user confirms the switch dialog. The server response, not a local flip of the
     * flag, decides the new state.
     */
    private val changeInnerOrOuterAccounts = object :IDoOK2{
            override fun doOk() {
                val params: RequestParams = MyHttps.getRequestParams("/api/x6/lock/changeGsZT.do")
                MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject?) {
                        super.onSuccess(result)
                        // An fpbzqx of 1 means the outer-only view. A null result or any other
                        // value gives false, the inner state. For example, fpbzqx 1 sets the flag
                        // to true, so updateText gives the button orange_selector and the label
                        // offering the switch back.
                        this@OneKeyLockedFragment.currentIsOuterAccount =
                            result?.optInt("fpbzqx") == 1
                        updateText()
                        MyAlertDialog(_mActivity).show("已成功切换为${if (this@OneKeyLockedFragment.currentIsOuterAccount) "仅看外账" else "查看内账"}状态")
                    }
                })
            }

        override fun doCancel() {

            }
    }

    //系统锁定提示
    private val lockSystemListener = object : IDoOK2 {
        override fun doOk() {
            MyHttpsUtils.exeRequest(_mActivity, "/api/x6/lock/lockGsdm.do", object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    // The dialog's callback and the key listener below both call loginOutMethods,
                    // so the user is logged out whichever of these two ways the dialog ends.
                    val dialog1 = MyAlertDialog(_mActivity, object : ICallback {
                        override fun callback() {
                            DoLoginUtils.loginOutMethods(_mActivity)
                        }
                    })
                    dialog1.show("操作成功，即将退出系统！")
                    dialog1.setOnKeyListener(object : DialogInterface.OnKeyListener {
                        override fun onKey(dialogInterface: DialogInterface, i: Int, keyEvent: KeyEvent): Boolean {
                            var isTrue = false
                            // Acts only when HOME or BACK is released: it logs out and returns
                            // true to consume the event. Every other key event returns false and
                            // passes through.
                            if (keyEvent.action == KeyEvent.ACTION_UP) {
                                if (i == KeyEvent.KEYCODE_HOME || i == KeyEvent.KEYCODE_BACK) {
                                    DoLoginUtils.loginOutMethods(_mActivity)
                                    isTrue = true
                                }
                            }
                            return isTrue
                        }
                    })
                }

                override fun onFailed(error: HttpException, msg: String) {
                    super.onFailed(error, msg)

                }
            })
        }

        override fun doCancel() {

        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.onekey_locked_layout
    }

    override fun initSome(toolbar: Toolbar?) {
        super.initSome(toolbar)
        // The views are dereferenced with !!, so initView must have bound them before this runs.
        tips!!.text = Html.fromHtml(this.contentLock)
        operate!!.setOnClickListener {
            operateTips("一键冻结后，所有系统人员将不能使用系统，确定冻结吗？", lockSystemListener)
        }

        //获取当前是否外账，进行相应提示
        getCurrentState()
        //切换内外账按钮点击
        operateInoutAccount!!.setOnClickListener { operateTips("切换内账后，所有人员将可以查看${if (currentIsOuterAccount) "内账" else "外账"}数据，是否继续?", changeInnerOrOuterAccounts) }
    }

    override fun initView(rootView: View) {
        tips = rootView.findViewById(R.id.tips)
        operate = rootView.findViewById(R.id.operate)
        operateInoutAccount = rootView.findViewById(R.id.operate_inoutAccount)
        tipsInoutAccount = rootView.findViewById(R.id.tips_inoutAccount)
    }

    /**获取当前内外账状态*/
    private fun getCurrentState() {
        val params = MyHttps.getRequestParams("/api/x6/lock/getGsZT.do")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                currentIsOuterAccount = result?.optInt("fpbzqx") == 1

                updateText()
            }

            // This initial query returns false from getIsShowDefaultDialog, while the switch and
            // lock requests keep the listener's default.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    /**更新内外账状态显示*/
    fun updateText() {
        // The background and label both follow currentIsOuterAccount: true gives orange_selector
        // with the first label, and false gives red_bg_selector with the second.
        if (operateInoutAccount != null) {
            operateInoutAccount!!.background = resources.getDrawable(if (currentIsOuterAccount) R.drawable.orange_selector else R.drawable.red_bg_selector)
        }
        if (operateInoutAccount != null) {
            operateInoutAccount!!.text = if (currentIsOuterAccount) "切换内账" else "切换外账"
        }
        // tipsInoutAccount is dereferenced with !!, so this must not run before initView.
        tipsInoutAccount!!.text = Html.fromHtml(contentInoutAccount)
    }

    /**
     * Both buttons go through this dialog. The listener's doOk sends the actual request and
     * doCancel does nothing.
     */
    private fun operateTips(msg: String, listener: IDoOK2) {
        MySelectDialog(_mActivity).show("安全操作提示", msg, listener)
    }

    companion object {
        var SHOW_SYSTEM_LOCK_FLOAT = false
    }
}
