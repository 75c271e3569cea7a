/*
 * Shows a plain list of strings, each centred in its row, with no toolbar or back icon. Data
 * arrives only through loadXlhs, which sets the empty-list message before loadComplete; loadPage
 * is empty.
 */
package com.vellara.manage.yw.yw_pk

import android.annotation.SuppressLint
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.R
import com.vellara.manage.base.MyBaseListFragment

class XlhFragment @SuppressLint("ValidFragment") constructor() : MyBaseListFragment<String>() {

    override fun initItemLayout(): Int {
        return R.layout.xlh_line_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, item: String?) {
        val tv = holder?.getView<TextView>(R.id.text1)
        tv?.gravity = Gravity.CENTER
        tv?.text = item
    }

    fun loadXlhs(chs: List<String>) {
        // The message is set before loadComplete so an empty chs list shows it.
        emptyText = "没有盘点过序列号商品"
        loadComplete(chs)
    }

    override fun initView(view: View?) {
        super.initView(view)
        setPage(1)
    }

    override fun loadPage(page: Int) {
    }

    override fun initSome(toolbar: Toolbar?) {
    }

    override fun isNeedBackIcon(): Boolean {
        return false
    }

    override fun showToolBar(): Boolean {
        return false
    }
}
