/*
 * Shows a fixed sample receipt: initView builds a heading, three label and value rows through
 * PrintUtils.printTwoData, a dashed separator and a goods label, then puts the whole text into the
 * content TextView.
 */
package com.vellara.manage.blueprint

import android.view.View
import android.widget.TextView

import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackFragment

class BeforePrintPreviewNewFragment: SimpleBackFragment(){
    override fun getTitle(): String = "打印预览"

    override fun getLayoutRes(): Int = R.layout.beforeprint_layout

    var content: TextView? = null
    override fun initView(rootView: View?) {
        content = rootView?.findViewById<View>(R.id.content) as TextView
        val sb = StringBuilder()
        sb.append("零售小票\n")
                .append(PrintUtils.printTwoData("日期", "2018-01-09\n"))
                .append(PrintUtils.printTwoData("营业员", "张三\n"))
                .append(PrintUtils.printTwoData("手机号码", "13800000000\n"))
                .append("- - - - - - - - - - - - - - - - \n")
                .append("商品")
        content?.setText(sb.toString())
    }
}
