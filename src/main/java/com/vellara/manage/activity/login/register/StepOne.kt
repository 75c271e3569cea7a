/*
 * Collects a phone number and a verification code, asks the server to send the code, then checks
 * it and moves to the next registration step. getYzmMethod posts the phone to sendMsg.do and, on
 * success, starts the TimeCountDown button's timer; the timer's listener keeps the button
 * unclickable until the countdown finishes or fails. judgeYzm posts the phone and code to
 * checkYzm.do and, on success, opens the next step with both values in its arguments. It then
 * removes the "zcphone" and "zcyzm" shared entries that initView used to prefill the fields.
 */
package com.vellara.manage.activity.login.register

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.DJEditText
import com.vellara.manage.myview.TimeCountDown
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS

import org.json.JSONObject
import org.xutils.http.RequestParams

/**
 * 获取验证码
 */
@SuppressLint("ValidFragment")
class StepOne : SimpleBackFragment() {

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Keeps the false default when the key is absent; only the join path in
        // ChooseRegisterTypeFragment sets it.
        isJoin = bundle!!.getBoolean("isJoin", isJoin)
    }

    override fun getTitle(): String {
        return "获取验证码"
    }

    override fun getLayoutRes(): Int {
        return R.layout.regist_one
    }

    override fun initView(rootView: View?) {
        phone = rootView!!.findViewById(R.id.phone)
        yzm = rootView.findViewById(R.id.yzm)
        next = rootView.findViewById(R.id.btn_one_next)
        mGetYzm = rootView.findViewById(R.id.btn_getyzm)

        mGetYzm?.setOnTimerCountDownListener(object : TimeCountDown.OnTimerCountDownListener {
            override fun onCountDownStart() {
                // Blocks repeat taps while counting, so a second send cannot start until finish or
                // error makes the button clickable again.
                mGetYzm?.isClickable = false
                yzm?.requestFocus()
            }

            override fun onCountDownLoading(currentCount: Int) {

            }

            override fun onCountDownError() {
                mGetYzm?.isClickable = true
            }

            override fun onCountDownFinish() {
                mGetYzm?.isClickable = true
                mGetYzm?.text = "获取验证码"
            }
        })

        next?.setOnClickListener {
            judgeYzm()
        }
        mGetYzm?.setOnClickListener {
            getYzmMethod()
        }

        // These are read without removal, so they keep prefilling the fields until judgeYzm's
        // success handler removes them.
        if (YxApp.getAppInstance().shareExist("zcyzm")) {
            val yzmStr = YxApp.getAppInstance().getShareNotRemove("zcyzm").toString()
            yzm!!.setText(yzmStr)
        }
        if (YxApp.getAppInstance().shareExist("zcphone")) {
            val phoneNum = YxApp.getAppInstance().getShareNotRemove("zcphone").toString()
            phone!!.setText(phoneNum)
        }
    }

    private fun getYzmMethod() {
        // The trim drops spaces and control characters. Only a minimum length of 11 is enforced: "
        // 1234567890 " trims to 10 characters and is rejected, while 12 digits pass.
        val phoneNum = phone?.text.toString().trim { it <= ' ' }
        if (MTextUtils.isEmpty(phoneNum) || phoneNum.length < 11) {
            MyAlertDialog(_mActivity!!).show("提示", "请输入正确的手机号")
            return
        }

        var path = MyHttps.mainServerUrl + "/x3.0/api/x6/sendMsg.do"
        val params = RequestParams(path)
        params.addBodyParameter("phone", phoneNum)
        MyHttpsUtils.exeRequest(_mActivity, params, false, true, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "验证码发送成功，请注意查收！")
                // The timer starts only after the server reports success, so a failed send leaves
                // the button clickable.
                mGetYzm?.initTimer()
            }
        })
    }

    private fun judgeYzm() {
        // This value is not trimmed, unlike in getYzmMethod, so surrounding spaces count toward
        // the 11 characters and are sent exactly as typed.
        val phoneNum = phone?.text.toString()
        if (MTextUtils.isEmpty(phoneNum) || phoneNum.length < 11) {
            MyAlertDialog(_mActivity).show("提示", "请输入正确的手机号")
            return
        }
        val yzmStr = yzm?.text.toString()
        // Any non-empty code passes this local check; the server response decides whether it is
        // valid.
        if (MTextUtils.isEmpty(yzmStr)) {
            MyAlertDialog(_mActivity).show("提示", "请输入正确的验证码")
            return
        }

        var path = MyHttps.mainServerUrl + "/x3.0/api/x6/checkYzm.do"
        val params = RequestParams(path)
        params.addBodyParameter("phone", phoneNum)
        params.addBodyParameter("code", yzmStr)

        MyHttpsUtils.exeRequest(_mActivity, params, false, true, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val bundle = Bundle()
                bundle.putString("phone", phoneNum)
                bundle.putString("code", yzmStr)

                // isJoin comes from the arguments read in getBundleExtras.
                var fragment = if (isJoin) StepTwoJoinGs() else StepTwo()
                fragment.arguments = bundle
                start(fragment)

                // The prefill entries are removed only on success, so after a failed check the
                // fields are prefilled again the next time this screen is built.
                YxApp.getAppInstance().removeShare("zcphone")
                YxApp.getAppInstance().removeShare("zcyzm")
                TS.showMsg(_mActivity, "验证成功，请填写相关信息！")
            }
        })
    }

    private var isJoin = false
    private var phone: DJEditText? = null
    private var yzm: DJEditText? = null
    private var next: Button? = null
    private var mGetYzm: TimeCountDown? = null
}
