/*
 * Shows one audit-withdrawal request, identified by the msgid passed in the bundle, and lets the
 * user approve or reject it. getDatas fetches the detail by msgid and reads only the first entry
 * of the response. From it, it stores the record id, business type, reason and status, passes the
 * rows to the list, fills the header and marks the message read. Approve sends status 1. Reject
 * first collects a remark in an input dialog, then sends status 2 with that remark. Either
 * request, once it succeeds, closes the page. MyHolder formats each row from the columns list of
 * the same response, so rows render correctly only after getDatas has set columns.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.MyInputDialog
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.thread.SetMsgReadThread
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.DensityUtil

import org.json.JSONArray
import org.json.JSONObject

class UnCheckCwFragment : SimpleBackListFragment<Map<String, Any>>() {

    /**
     * Key for both the detail request and the mark-read call. It is null if the bundle has no
     * "msgid" entry.
     */
    private var msgid:String? = null
    private var headerContent: TextView?=null
    /**
     * Left empty because every row arrives in the single getDatas response, so there is no paging.
     */
    override fun loadPage(page: Int) {
    }

    override fun getBundleExtras(bundle: Bundle) {
        msgid=bundle.getString("msgid")
    }

    override fun getTitle(): String {
        return "撤审申请"
    }

    override fun initSetting() {
        super.initSetting()
        headerContent = rootView.findViewById(R.id.headerContent)
        // Replaces only the top padding, with 10dp converted to pixels, and keeps the other three
        // sides as they are.
        headerContent!!.setPadding(headerContent!!.paddingLeft,DensityUtil.dip2px(this._mActivity,10F),headerContent!!.paddingRight,headerContent!!.paddingBottom)
        this.cb_ok = rootView.findViewById(R.id.cb_ok)
        cb_ok!!.setOnClickListener { doPass() }
        this.cb_cancel = rootView.findViewById(R.id.cb_cancel)
        cb_cancel!!.setOnClickListener { inputRejectReason() }
    }

    private var cb_ok:Button?=null
    private var cb_cancel:Button?=null
    /**
     * Sent as "id" by both doPass and doReject. It stays null until getDatas has parsed a first
     * entry.
     */
    private var row_id:String?=null
    private var type:String?=null
    private var ywlx:String?=null
    /**
     * Server status: 0 leaves both buttons enabled, and any other value disables them both.
     */
    private var shzt:Int = 0
    private var reason:String?=null
    /**
     * Each entry supplies key, title and dtype; MyHolder reads them to build the text for every
     * row.
     */
    private var columns:List<Map<String,Any>>?=null
    private var dataList:List<Map<String,Any>>?=null

    /**
     * Same endpoint as doReject, with shzt fixed to 1 and no remark. On success the page closes
     * through onBackPressedSupport.
     */
    fun doPass(){
        val params = MyHttps.getRequestParams("/api/x6/unCheckCwAudit.do")
        params.addQueryStringParameter("id",row_id)
        params.addQueryStringParameter("shzt","1")
        MyHttpsUtils.exeRequest(_mActivity,params,object :OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                _mActivity.onBackPressedSupport()
            }
        })
    }

    /**
     * Sends shzt=2 together with comments, which inputRejectReason sets just before it calls this
     * method.
     */
    fun doReject(){
        val params = MyHttps.getRequestParams("/api/x6/unCheckCwAudit.do")
        params.addQueryStringParameter("id",row_id)
        params.addQueryStringParameter("shzt","2")
        params.addQueryStringParameter("comments",comments)
        MyHttpsUtils.exeRequest(_mActivity,params,object :OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                _mActivity.onBackPressedSupport()
            }
        })
    }
    private var comments:String?=null
    private fun inputRejectReason() {
        // The first element of the dialog result is used as the remark, and the rejection is sent
        // right away from inside the callback.
        MyInputDialog("请输入备注", "", InputType.TYPE_CLASS_TEXT) { obj ->
            comments = obj[0] as String
            doReject()
        }.show(fragmentManager!!, "comments2")
    }

    internal var bottomTotalView: BottomTotalView? = null

    override fun initToolBar() {
        super.initToolBar()
        bottomTotalView = rootView.findViewById(R.id.bottomLayoutId)

        // The data load is started here, once the bottom view has been found.
        getDatas()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    private fun getDatas() {
        val params = MyHttps.getRequestParams("/api/tx/getTxDetailByMsgid.do")
        params.addQueryStringParameter("msgid", msgid)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Only list[0] is used. An empty list leaves every field and the list unchanged,
                // although the message is still marked read below.
                val list = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"))
                if (list.size > 0) {
                    val map = list[0]
                    row_id = map.get("row_id").toString()
                    type = map.get("type").toString()
                    ywlx = map.get("ywlx").toString()
                    reason = map.get("reason").toString()
                    shzt = map.get("shzt") as Int
                    // Both columns and rows come from nested JSON arrays inside the same entry.
                    columns = JsonUtil.jsonArrayToMapList(map.get("columns") as JSONArray)
                    dataList = JsonUtil.jsonArrayToMapList(map.get("rows") as JSONArray)
                    // Once the request has already been decided, both buttons are disabled so it
                    // cannot be acted on again.
                    if(shzt!=0){
                        cb_ok!!.isEnabled = false
                        cb_cancel!!.isEnabled = false
                    }
                    // By this point columns has been assigned, which MyHolder depends on when the
                    // adapter binds these rows.
                    loadComplete(dataList)
                    setHeaderContent()
                }
                // Runs after every successful response whose msgid is not empty, whether or not
                // the list had entries.
                if(!MTextUtils.isEmpty(msgid)) {
                    SetMsgReadThread(_mActivity as Activity, SetMsgReadThread.OnReadSuccessListener {
                        //设置已读成功
                    }).execute(msgid)
                }
            }
        })
    }

    private fun setHeaderContent() {
        var sb = StringBuilder()
        sb.append("业务类型：").append(ywlx).append("<br>")
        // With ywlx "A" and reason "B", the header shows two lines, with "B" in blue #12b7f5.
        sb.append("撤审原因：").append("<font color='#12b7f5'>").append(reason).append("</font>")
        headerContent!!.setText(Html.fromHtml(sb.toString()))
    }

    /**
     * Builds one "title: value" line per column, in column order, joined by <br/>; with two
     * columns the text is "A：&nbsp;&nbsp;1<br/>B：&nbsp;&nbsp;2". A column whose dtype is "price"
     * is parsed as a Double, formatted and shown in red.
     */
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        var sb = StringBuilder()
        for ((i, bean) in columns!!.withIndex()) {
            val key = bean["key"]
            val title = bean["title"]
            val dtype = bean["dtype"]
            // A key missing from the row gives the text "null", because Kotlin's toString on a
            // null value returns that string.
            val content = map[key].toString()
            if (dtype!!.equals("price")) {
                sb.append(title).append("：&nbsp;&nbsp;").append("<font color='red'>").append(MTextUtils.formatCount(content.toDouble(), true))
                        .append("</font>")
            } else {
                sb.append(title).append("：&nbsp;&nbsp;").append(content)
            }
            if (i < columns!!.size - 1) {
                sb.append("<br/>")
            }
        }
        holder.setText(R.id.content, Html.fromHtml(sb.toString()))
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_about_uncheck_item;
    }

    /**
     * This layout supplies headerContent, which initSetting looks up.
     */
    override fun getTopAreaChildResId(): Int {
        return R.layout.uncheck_header_layout;
    }

    /**
     * This layout supplies cb_ok and cb_cancel, which initSetting looks up and wires to approve
     * and reject.
     */
    override fun getBottomChildResId(): Int {
        return R.layout.uncheck_bottom_layout;
    }
}
