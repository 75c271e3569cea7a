/*
 * Shows one purchase bill as a list. It reads the bill number, message id and exception flag from
 * the arguments, loads the bill once from one of two endpoints chosen by the number's prefix,
 * writes a header and a totals bar, and binds each row with price, rebate and after-rebate
 * amounts. In exception mode it first fetches the message's flagged rows into lines. It then keeps
 * only bill rows whose "line" matches one, and marks those rows with a flag and extra price text.
 * Tapping a quantity opens a popup of codes from codeList that share the row's spdm.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.pub.ShowXLHPopWin
import com.vellara.manage.thread.GetMsgDetailByIdThread
import com.vellara.manage.thread.SetMsgReadThread
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.DensityUtil

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

//采购入库详情Fragment
class CgrkDetailFragment : SimpleBackListFragment<Map<String, Any>>() {
    /**
     * 单据号（RK开头为采购入库，否则为采购退货）
     */
    private var djh: String? = null
    /**
     * 是否是采购异常
     */
    private var isCgyc = false
    /**
     * 串号列表
     */
    private var codeList: MutableList<MutableMap<String, Any>> = mutableListOf()
    /**
     * 消息id
     */
    private var msgid: String? = null

    /**
     * isCgyc keeps its default false when "type" is absent; djh is later used with !!, so a bundle
     * without "djh" fails in getTitle and getDatas.
     */
    override fun getBundleExtras(bundle: Bundle) {
        djh = bundle.getString("djh")
        msgid = bundle.getString("msgid")
        isCgyc = bundle.getBoolean("type", isCgyc)
    }

    /**
     * Exception mode wins over the prefix, so "RK001" with isCgyc true gives 采购异常; without it,
     * "RK001" gives 采购入库详情 and any other prefix gives 采购退货详情.
     */
    override fun getTitle() = when {
        //是否是 采购异常类型
        isCgyc -> "采购异常"
        djh!!.startsWith("RK") -> "采购入库详情"
        else -> "采购退货详情"
    }

    /**
     * The header text view gets a 10dp top padding while its left, right and bottom paddings stay
     * as they were, and the labels view is hidden.
     */
    override fun initSetting() {
        super.initSetting()
        headerContent = rootView.findViewById(R.id.headerContent)
        DensityUtil.dip2px(_mActivity, 10f).let { actHeight ->
            headerContent!!.run {
                setPadding(
                    paddingLeft,
                    actHeight,
                    paddingRight,
                    paddingBottom
                )
            }
        }
        rootView.findViewById<View>(R.id.labels).visibility = View.GONE
    }

    /**
     * Left empty because getDatas fills the whole list in one loadComplete call instead of page by
     * page.
     */
    override fun loadPage(page: Int) {
    }

    //获取底部的子布局res id
    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun initToolBar() {
        super.initToolBar()
        // The totals bar sits inside the layout from getBottomChildResId and is used only through
        // ?., so totals are skipped while it is null.
        bottomTotalView = rootView.findViewById(R.id.bottomLayoutId)
    }

    internal var bottomTotalView: BottomTotalView? = null

    /**
     * Counts visible events so that only the first onSupportVisible starts loading; later returns
     * to this fragment reuse the loaded list.
     */
    private var count = 0
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 0) {
            count++
            if (!MTextUtils.isEmpty(msgid)) {
                // In exception mode the flagged rows must be stored in lines before getDatas runs,
                // because both the row filter and getIsWarning read them; without a message id
                // lines stays null and nothing is filtered.
                if (isCgyc) {
                    GetMsgDetailByIdThread(_mActivity,
                        object : GetMsgDetailByIdThread.OnLoadSuccessListener {
                            override fun onSuccess(arr: MutableList<MutableMap<String, Any>>?) {
                                this@CgrkDetailFragment.lines = arr
                                getDatas()
                            }
                        }).execute(msgid)
                } else {
                    getDatas()
                }
            } else {
                getDatas()
            }
        }
    }

    /**
     * Flagged rows from the message detail, matched to bill rows by comparing their "line" values
     * as strings.
     */
    var lines: List<Map<String, Any>>? = null

    private fun getDatas() {
        // Bill numbers starting with "RK" load from the inbound endpoint and all others from the
        // return endpoint, with djh as the only query parameter.
        val requestParams =
            MyHttps.getRequestParams(if (djh!!.startsWith("RK")) "/api/x6/loadCgBill.do" else "/api/x6/loadCgthBill.do")
        requestParams.addQueryStringParameter("djh", djh)
        MyHttpsUtils.exeRequest(_mActivity, requestParams, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val billList =
                    JsonUtil.jsonArrayToMapList(result.optJSONObject("List").optJSONArray("billList"))
                codeList =
                    JsonUtil.jsonArrayToMapList(result.optJSONObject("List").optJSONArray("codeList"))
                val header = result.optJSONObject("List").optJSONObject("header")

                // For return bills the header takes supplier and warehouse names from the first
                // bill row; with no rows the header keeps its own values.
                if (!djh!!.startsWith("RK") && billList.size > 0) {
                    header.put("gysmc", billList[0]["gysmc"])
                    header.put("ckmc", billList[0]["ckmc"])
                }

                //设置头部内容
                setHeaderContent(header)
                //采购异常时只保留异常的行
                if (lines != null) {
                    if (isCgyc && lines!!.isNotEmpty()) {
                        var i = billList.size - 1
                        while (i >= 0) {
                            val billMap = billList[i]
                            var matched = false
                            for (cgycMsg in lines!!) {
                                if (billMap["line"].toString() == cgycMsg["line"].toString()) {
                                    matched = true
                                    break
                                }
                            }
                            if (!matched) {
                                billList.removeAt(i)
                            }
                            i--
                        }
                    }
                }

                loadComplete(billList)
                // Runs after loadComplete on the bar's message queue. Example: rows (sl 2, je 100,
                // zkje 10) and (sl 1, je 50, no zkje) give count 3, before-rebate 150,
                // after-rebate 140. sl is parsed as a float and truncated, so "2.7" counts as 2;
                // sl and je must hold numeric text.
                bottomTotalView?.post {
                    var totalCount = 0
                    var flqTotal = 0f//返利前总费用
                    var flhTotal = 0f//返利后总费用
                    for (i in billList) {
                        val sl = i["sl"].toString().toFloat().toInt()
                        val zzkje =
                            if (i.containsKey("zkje")) i["zkje"].toString().toFloat() else 0f
                        val je = i["je"].toString().toFloat()
                        totalCount += sl
                        flqTotal += je
                        flhTotal += (je - zzkje)//返利后 = 金额 - 返利
                    }
                    bottomTotalView?.setMoreThan2TextContent(
                        arrayOf("数量<br>", "#12b7f5", "" + totalCount.toString()),
                        null,
                        arrayOf(
                            "返利前金额:",
                            "red",
                            MTextUtils.formatCount(flqTotal, true),
                            "1"
                        ),
                        arrayOf(
                            "返利后金额:",
                            "red",
                            MTextUtils.formatCount(flhTotal, true),
                            "1"
                        )
                    )

                }
                // The message is marked read only after the bill loaded and only when a message id
                // exists; nothing is done on that success.
                if (!MTextUtils.isEmpty(msgid)) SetMsgReadThread(_mActivity,
                    object : SetMsgReadThread.OnReadSuccessListener {
                        override fun onSuccess() {
                        }
                    }).execute(msgid)
            }
        })
    }

    private var headerContent: TextView? = null

    /**
     * Builds four HTML lines; the &nbsp; runs pad the shorter labels, and optString puts empty
     * text for missing keys.
     */
    internal fun setHeaderContent(jobj: JSONObject) {
        headerContent!!.text = Html.fromHtml(
            StringBuilder()
                .append("采购日期：")
                .append(jobj.optString("fsrq"))
                .append("<br>")
                .append("供应商&nbsp;&nbsp;&nbsp;&nbsp;：")
                .append(jobj.optString("gysmc"))
                .append("<br>")
                .append("仓&nbsp;&nbsp;&nbsp;&nbsp;库&nbsp;&nbsp;&nbsp;&nbsp;：")
                .append(jobj.optString("ckmc"))
                .append("<br>")
                .append("制单人&nbsp;&nbsp;&nbsp;&nbsp;：")
                .append(jobj.optString("zdrmc")).toString()
        )
    }

    override fun initItemLayout(): Int {
        return R.layout.cgrk_detail_item_layout
    }

    /**
     * The flag view shows only for rows matched in exception mode, and the match result feeds the
     * error text in setContent.
     */
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        //检测该行是否异常
        val res = getIsWarning(map)
        val isWNow = res[0] as Boolean
        val resMap = res[1] as Map<String, Any>
        holder.setVisible(R.id.flag, isWNow)
        //进行参数设置
        setContent(holder, map, isWNow, resMap)
    }

    /**
     * 检测是否是异常的
     */
    private fun getIsWarning(map: Map<String, Any>): Array<Any?> {
        // Returns a two-slot array: slot 0 tells whether the row is flagged, and slot 1 holds the
        // matching flagged row. Outside exception mode, or when no "line" matches, it returns
        // false and an empty map.
        val array: Array<Any?> = arrayOfNulls(2)
        var isMarked = false//是否被标记为异常
        var res: Map<String, Any> = HashMap()
        if (isCgyc) {//如果是采购异常
            for (i in lines.orEmpty()) {
                if (i["line"].toString() == map["line"].toString()) {
                    res = i
                    isMarked = true
                    break
                }
            }
        }
        array[0] = isMarked
        array[1] = res
        return array
    }

    private fun setContent(
        holder: BaseViewHolder,
        map: Map<String, Any>,
        isWNow: Boolean,
        resMap: Map<String, Any>
    ) {
        // Parsed the same way as the totals, so the after-rebate value here, je minus zkje,
        // matches one row's share of the bottom total.
        val sl = map["sl"].toString().toFloat().toInt()
        val dj = map["dj"].toString().toFloat()
        val zzkje =
            if (map.containsKey("zkje")) map["zkje"].toString().toFloat() else 0f
        val je = map["je"].toString().toFloat()
        holder.getView<LineItemTitleLineView>(R.id.spmc).run {
            setRightText(map["qspmc"].toString())
        }
        holder.getView<LineItemTitleLineRightView>(R.id.sl).run {
            setRightText("${sl}个")
            setOnClickListener {
                showXlh(map["spdm"].toString())
            }
        }
        // When the user's cbjm is true, unit price, rebate and after-rebate amount all show ***
        // instead of formatted numbers.
        holder.setText(
            R.id.dj, Html.fromHtml(
                StringBuilder().append("单价：&nbsp;<font color='red'>")
                    .append(if (YxApp.getAppInstance().userInfoBean!!.cbjm) "***" else MTextUtils.formatCount(dj, true))
                    .append("</font>")
                    .toString()
            )
        )//单价
        holder.setText(
            R.id.fl, Html.fromHtml(
                StringBuilder().append("返利：&nbsp;<font color='red'>")
                    .append(if (YxApp.getAppInstance().userInfoBean!!.cbjm) "***" else MTextUtils.formatCount(zzkje, true))
                    .append("</font>")
                    .toString()
            )
        )
        holder.setText(
            R.id.flh, Html.fromHtml(
                StringBuilder().append("返利后：&nbsp;<font color='red'>")
                    .append(
                        if (YxApp.getAppInstance().userInfoBean!!.cbjm) "***" else MTextUtils.formatCount(je - zzkje, true)
                    )
                    .append("</font>")
                    .toString()
            )
        )
        // The error text shows only for flagged rows in exception mode. It shows the last purchase
        // price, masked by cbjm like the other prices, and the bl percentage, which is not masked.
        holder.setVisible(R.id.errorInfo, isCgyc && isWNow)
        if (isCgyc && isWNow) {
            holder.setText(
                R.id.errorInfo, Html.fromHtml(
                    StringBuilder().apply {
                        append(
                            "<font color='red'>上一次采购价：&nbsp;${if (YxApp.getAppInstance().userInfoBean!!.cbjm) "***" else MTextUtils.formatCount(resMap["lastPrice"].toString(), true)}</font><br>"
                        )
                        append("<font color='red'>高于上一次采购价：&nbsp;${MTextUtils.formatCount(resMap["bl"].toString(), false)}&nbsp;%</font>")
                    }.toString()

                )
            )
        }
    }

    /**
     * 弹出序列号
     */
    private fun showXlh(spdm: String) {
        // Collects the "ch" of every codeList entry whose spdm equals the tapped row's, in list
        // order; with no match the popup gets an empty list. It is anchored to the toolbar.
        val popWin = ShowXLHPopWin(_mActivity)
        val xlhs = ArrayList<String>()
        for (i in codeList) {
            if (i["spdm"].toString() == spdm) {
                xlhs.add(i["ch"].toString())
            }
        }
        popWin.show(toolbar as View, xlhs)
    }

    /**
     * The header layout supplies the headerContent view found in initSetting.
     */
    override fun getTopAreaChildResId(): Int {
        return R.layout.cgrk_detail_header_layout
    }
}
