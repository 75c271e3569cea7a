/*
 * Offers two ways to register, and both open StepOne. The "addInOld" button also passes
 * isJoin=true, which makes StepOne continue to StepTwoJoinGs instead of StepTwo.
 */
package com.vellara.manage.activity.login.register

import android.os.Bundle
import android.view.View

import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackFragment

class ChooseRegisterTypeFragment : SimpleBackFragment() {

    override fun getTitle(): String {
        return "选择注册方式"
    }

    override fun getLayoutRes(): Int {
        return R.layout.choose_register_layout
    }

    override fun initView(rootView: View?) {
        // No arguments are passed here, so isJoin keeps its false default.
        rootView!!.findViewById<View>(R.id.addNew)?.setOnClickListener { start(StepOne()) }
        rootView.findViewById<View>(R.id.addInOld)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isJoin", true)
            val fragment = StepOne()
            fragment.arguments = bundle
            start(fragment)
        }
    }
}
