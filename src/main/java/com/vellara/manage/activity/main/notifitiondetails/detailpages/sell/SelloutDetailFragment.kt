/*
 * Loads one sales outbound bill by its number over HTTP and shows it on a list screen.
 * getBundleExtras supplies the bill number djh, the message id msgid and an optional title. The
 * response's "header" object fills the header text views and the bottom totals, and its "billList"
 * rows go to the base list through loadComplete. Each row is bound in MyHolder, which can open a
 * gift screen or a package screen. The header views are filled with !!, so initView must have run
 * before a response arrives.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages.sell

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.Unbinder

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.thread.GetMsgDetailByIdThread
import com.vellara.manage.thread.SetMsgReadThread
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils

import org.json.JSONObject

/**
 * Detail page of a sales outbound bill: header info, item list and totals.
 */
class SelloutDetailFragment : SimpleBackListFragment<Map<String, Any>>() {


    /**
     * Header views are null until initView looks them up, and setHeader writes to them.
     */
    private var djhText: TextView? = null
    private var ck: TextView? = null
    private var zdrq: TextView? = null
    private var yyy: TextView? = null
    private var hymc: TextView? = null
    private var zdr: TextView? = null
    /**
     * The bill number is sent as the request's djh query parameter and is passed on to
     * ShowGiftsFragment.
     */
    private var djh: String? = null
    private var unbinder: Unbinder? = null
    private var bottomTotalView: BottomTotalView? = null
    /**
     * The message id is used twice: to fetch the message detail, and to mark the message read once
     * a load starts.
     */
    private var msgid: String? = null
    private var titleStr = "销售出库"
    override fun getTitle(): String {
        return titleStr
    }

    override fun getBundleExtras(bundle: Bundle) {
        if (bundle.containsKey("title")) {
            // The default argument keeps the built-in title when the stored value is null.
            titleStr = bundle.getString("title", titleStr)
        }
        djh = bundle.getString("djh")
        msgid = bundle.getString("msgid")
    }

    override fun initToolBar() {
        super.initToolBar()
        toolbar.title = title
        // The listener is empty, so the detail result is not used here.
        GetMsgDetailByIdThread(_mActivity, GetMsgDetailByIdThread.OnLoadSuccessListener {

        }).execute(msgid)
        // The bill load is started from toolbar setup rather than from a separate lifecycle hook.
        getDatas()
    }

    /**
     * Paging is not used because the whole item list arrives in one response.
     */
    override fun loadPage(page: Int) {

    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private fun getDatas() {
        val mRequestParam = MyHttps.getRequestParams("/api/x6/loadLsBill.do")
        mRequestParam.addQueryStringParameter("djh", djh)
        MyHttpsUtils.exeRequest(_mActivity,
                mRequestParam, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The response is expected to hold a "List" object with a "header" object and a
                // "billList" array.
                val list = result.optJSONObject("List")
                setHeader(list.optJSONObject("header"))
                loadComplete(JsonUtil.jsonArrayToMapList(list.optJSONArray("billList")) as MutableList<Map<String, Any>>?)
            }
        })
        // The read mark is sent right after the request is queued, without waiting for it to
        // succeed, and is skipped when msgid is empty.
        if (!MTextUtils.isEmpty(msgid)){
            SetMsgReadThread(_mActivity, SetMsgReadThread.OnReadSuccessListener {

            }).execute(msgid)
        }
    }

    private fun setHeader(header: JSONObject) {
        // The &nbsp; pairs pad the three-character labels so they line up with the four-character
        // ones.
        djhText!!.text = Html.fromHtml("单&nbsp;&nbsp;据&nbsp;&nbsp;号：$djh")
        ck!!.text = "销售仓库：" + header.optString("ckmc")
        zdrq!!.text = "制单日期：" + header.optString("fsrq")
        yyy!!.text = Html.fromHtml("营&nbsp;&nbsp;业&nbsp;&nbsp;员：" + header.optString("ywymc"))
        hymc!!.text = Html.fromHtml("客户名称：<font color='" + "red" + "'>" + header.optString("hyname") + "</font>")
        zdr!!.text = Html.fromHtml("制&nbsp;&nbsp;单&nbsp;&nbsp;人：<font color='" + "#12b7f5" + "'>" + header.optString("zdrmc") + "</font>")
        val zslStr = MTextUtils.formatInteger(header.optString("sumSl"))
        val zjeStr = MTextUtils.getMoneyFormat(header.optString("sumJe").toDouble())
        val zCbStr = MTextUtils.getMoneyFormat(header.optString("sumCbje1").toDouble())
        val zLrStr = MTextUtils.getMoneyFormat(header.optString("sumLr1").toDouble())
        // Each array gives a label, a colour, a formatted value and a flag, in the order that
        // BottomTotalView reads them.
        bottomTotalView!!.setMoreThan2TextContent(
                arrayOf("数量:", "#12b7f5", zslStr, "0"),
                arrayOf("成本:", "red", zCbStr, "1"),
                arrayOf("金额:", "red", zjeStr, "0"),
                arrayOf("利润:", "red", zLrStr, "1")
        )
    }

    override fun initItemLayout(): Int {
        return R.layout.sell_out_detail_item_layout
    }

    protected override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val sp = holder.getView<LineItemTitleLineView>(R.id.sp)
        val je = holder.getView<LineItemTitleLineRightView>(R.id.je)
        sp.setRightText(map["qspmc"].toString())
        // je and dj must be numeric, because toDouble throws on a missing or non-numeric value.
        val jeText = MTextUtils.getMoneyFormat(map["je"].toString().toDouble())
        je.setRightText(jeText)
        // The serial number falls back to an empty string when the row has no "ch" key.
        val xlh = if (map.containsKey("ch")) map.get("ch").toString() else ""
        holder.setText(R.id.xlh, "序列号：$xlh")
        holder.setText(R.id.dj, Html.fromHtml("单&nbsp;&nbsp;&nbsp;&nbsp;价：<font color='" + "red" + "'>" + MTextUtils.getMoneyFormat(map["dj"].toString().toDouble()) + "</font>"))
        // The quantity is parsed as a float and then truncated, so "3.0" shows as 3 and "2.7"
        // shows as 2.
        holder.setText(R.id.sl, Html.fromHtml("数&nbsp;&nbsp;&nbsp;&nbsp;量：<font color='" + "#12b7f5" + "'>" + map["sl"].toString().toFloat().toInt() + "</font>"))
        // The absolute value means a negative gift quantity also counts, so "-2.0" becomes -2,
        // then 2, then true. A value of "0.5" truncates to 0 and gives false.
        val hasGift = Math.abs(map["zpsl"].toString().toFloat().toInt()) > 0
        // A package needs both keys present and both values non-empty.
        val hasTc = (map.containsKey("tcdm") && map.containsKey("tcname")
                && !MTextUtils.isEmpty(map["tcdm"].toString())
                && !MTextUtils.isEmpty(map["tcname"].toString()))
        holder.setVisible(R.id.giftflag, hasGift)
        holder.setVisible(R.id.tcflag, hasTc)
        // The click handlers capture this row's map and flags, so each row opens its own data.
        holder.setOnClickListener(R.id.bdlp, View.OnClickListener {
            if (!hasGift) {
                MyAlertDialog(_mActivity).show("该商品没有绑定礼品！")
            } else {
                val bundle = Bundle()
                bundle.putString("djh", djh)
                // "line" identifies the row within the bill and is passed together with djh.
                bundle.putString("line", map["line"].toString())
                val giftFragment = ShowGiftsFragment()
                giftFragment.arguments = bundle
                start(giftFragment)
            }
        })
        holder.setOnClickListener(R.id.bdtc, View.OnClickListener {
            if (!hasTc) {
                MyAlertDialog(_mActivity).show("该商品没有绑定套餐！")
            } else {
                // 套餐绑定
                val instance = YxApp.getAppInstance()
                // The row map is stored in the app-level share under "data", and ShowTcFragment is
                // then started with no arguments.
                instance.addShare("data", map)
                var m = ShowTcFragment()
                start(m);
            }
        })
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.sellout_detail_header
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        // ButterKnife is bound here while views are found by hand. The returned unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView)
        djhText = view.findViewById(R.id.djh)
        ck = view.findViewById(R.id.ck)
        zdrq = view.findViewById(R.id.zdrq)
        yyy = view.findViewById(R.id.yyy)
        hymc = view.findViewById(R.id.hymc)
        zdr = view.findViewById(R.id.zdr)
        bottomTotalView = view.findViewById(R.id.bottomLayoutId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The safe call skips unbinding when initView never ran.
        unbinder?.unbind()
    }

}
