/*
 * Final registration screen that shows one of two fixed messages, chosen by the
 * "isRegisterSuccess" argument. Both the right toolbar action and the navigation button close the
 * whole activity instead of going back to the earlier steps.
 */
package com.vellara.manage.activity.login.register

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackFragment

class StepThreeSuccess : SimpleBackFragment() {

    var isRegisterSuccess = true
    var text1: TextView? = null

    override fun getBundleExtras(bundle: Bundle?) {
        // The super call is skipped; a missing key keeps the true default, which selects the first
        // message.
        isRegisterSuccess = bundle!!.getBoolean("isRegisterSuccess", isRegisterSuccess)
    }

    override fun getTitle(): String {
        return "注册成功"
    }

    override fun getLayoutRes(): Int {
        return R.layout.regist_three
    }

    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("关闭") { _mActivity.finish() }
    }

    override fun initSome(toolbar: Toolbar?) {
        super.initSome(toolbar)
        toolbar?.setNavigationOnClickListener { _mActivity.finish() }
    }

    override fun initView(rootView: View?) {
        // If rootView is null, the cast to the non-null TextView type throws, even though a safe
        // call is used before it.
        text1 = rootView?.findViewById<View>(R.id.text1) as TextView
        if (isRegisterSuccess)
            text1?.text = "尊敬的用户您好，您已注册成功，请耐心等待工作人员审核，我们将在1个工作日内审核您的信息，谢谢您的支持，祝您工作愉快！"
        else
            text1?.text = "您已注册成功，请等待管理员审核通过！"
    }
}
