/*
 * Contact page with two rows of the custom line view, both without the right arrow. Tapping the
 * phone row's right side passes the shown number to EnterIntentUtils.enterCallPhone. Tapping the
 * QQ row's right side copies the shown number to the clipboard and confirms with a message through
 * TS.
 */
package com.vellara.manage.blueprint

import android.content.ClipboardManager
import android.content.Context
import android.view.View

import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.MyLineChooseOrInputView
import com.vellara.manage.util.EnterIntentUtils
import com.work.utils.TS

class GoToLintedOursFragment: SimpleBackFragment(){
    override fun getTitle(): String = "联系我们"

    override fun getLayoutRes(): Int = R.layout.linked_ours

    override fun initView(rootView: View?) {
        val phone = rootView!!.findViewById<View>(R.id.phone) as MyLineChooseOrInputView
        phone.hideRightArrow()
        phone.setRightText("0512-00000000")
        phone.setOnRightClickListener {
            // The number is read back from the view rather than repeated as a literal, so changing
            // setRightText is enough. Dashes are removed first, leaving only digits.
            EnterIntentUtils.enterCallPhone(_mActivity, phone.getRightText().toString()
                    .replace("-", ""), false)
        }

        val qqNumber = rootView!!.findViewById<View>(R.id.qqNumber) as MyLineChooseOrInputView
        qqNumber.hideRightArrow()
        qqNumber.setRightText("800000000")
        qqNumber.setOnRightClickListener({
            val cm = _mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Replaces whatever the clipboard held.
            cm.text = qqNumber.getRightText().toString()
            TS.showMsg(_mActivity, "已复制到剪贴板!")
        });
    }

}
