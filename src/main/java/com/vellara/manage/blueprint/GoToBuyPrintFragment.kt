/*
 * Shows the device layout. A tap on the buy view opens GoToLintedOursFragment, the contact page.
 */
package com.vellara.manage.blueprint

import android.view.View

import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackFragment

class GoToBuyPrintFragment: SimpleBackFragment(){
    override fun getTitle(): String = "设备"

    override fun getLayoutRes(): Int = R.layout.gotobuy_print

    override fun initView(rootView: View?) {
        rootView?.findViewById<View>(R.id.buy)?.setOnClickListener {
            start(GoToLintedOursFragment())
        }
    }

}
