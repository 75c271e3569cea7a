/*
 * Lists goods that have no serial number, each row showing the product name and quantity. loadPage
 * does nothing, so rows arrive only when a caller passes a ready list to loadXlhs. The fragment
 * hides its own toolbar and back icon.
 */
package com.vellara.manage.yw.yw_pk

import android.annotation.SuppressLint
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.R
import com.vellara.manage.base.MyBaseListFragment

/**
 * 无序列号商品列表
 */
@SuppressLint("ValidFragment")
class NoXlhFragment : MyBaseListFragment<Map<String, Any>> {

    override fun isNeedBackIcon(): Boolean {
        return false
    }

    override fun showToolBar(): Boolean {
        return false
    }


    constructor()

    override fun initView(view: View?) {
        super.initView(view)
        setPage(1)
    }

    override fun loadPage(page: Int) {
    }

    override fun initSome(toolbar: Toolbar?) {
    }

    override fun initItemLayout(): Int {
        return R.layout.module_noxlh_lists_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>) {
        // Html.fromHtml collapses plain spaces, so `&nbsp;` keeps the padding in the label.
        holder?.setText(R.id.name, Html.fromHtml("商&nbsp;&nbsp;品&nbsp;&nbsp;：${map["qspmc"]}"))
        // sl goes through Float before Int, so "3.0" shows 3 and "2.7" shows 2. A missing or
        // non-numeric sl throws NumberFormatException.
        holder?.setText(R.id.sl, Html.fromHtml("数&nbsp;&nbsp;量&nbsp;&nbsp;：<font color='#12b7f5'>${map["sl"].toString().toFloat().toInt()}</font>"))
    }

    fun loadXlhs(sps: List<Map<String, Any>>) {
        // The empty-state message is set before the list is handed over, so an empty list shows
        // this text.
        emptyText = "没有盘点过无序列号商品"
        loadComplete(sps)
    }
}
