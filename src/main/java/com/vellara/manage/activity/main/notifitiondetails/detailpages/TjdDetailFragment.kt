/*
 * Loads one bill's line items by the bill number from the bundle and shows them as a swipeable
 * list, with a header built from the first row and a footer with the totals. getBundleExtras
 * stores the keys, and initToolBar binds the views, reads the review flags and starts getDatas.
 * After a successful load, getDatas fills the header, the list, shrq and the totals, then marks
 * the message read. When review is enabled and allowed, each row's buttons send a new shzt through
 * UpdateStateListener, then patch the row's map and rebind the row in place.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.thread.SetMsgReadThread
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.QxListUtil
import com.work.utils.TS

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

class TjdDetailFragment : SimpleBackListFragment<MutableMap<String, Any>>() {
    /**
     * Must run before initToolBar calls getDatas, which sends djh; msgid is used only after a
     * successful load, to mark the message read.
     */
    override fun getBundleExtras(bundle: Bundle) {
        djh = bundle.getString("djh")
        msgid = bundle.getString("msgid")
    }

    override fun getTitle(): String {
        return "调价单详情"
    }

    /**
     * Review buttons appear only when both flags are true, but needShenhe alone decides whether
     * the reviewer line is filled in MyHolder.
     */
    fun getHasShenhe() {
        needShenhe = GetSystemParamsUtil.getValueByName("CHTJQYSH") == "Y"
        hasShenheQx = QxListUtil.isHasShenHeQuanXian("jxc_chtjsh")
    }

    /**
     * The views are bound and the flags are read before getDatas, because its callback writes to
     * headerContent and bottomLayoutId through !! and MyHolder reads the flags.
     */
    override fun initToolBar() {
        super.initToolBar()
        headerContent = rootView.findViewById<View>(R.id.headerContent) as TextView
        bottomLayoutId = rootView.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView
        getHasShenhe()
        getDatas()
    }

    /**
     * Created lazily in getDatas from mAdapter; MyHolder dereferences it with !!, so getDatas must
     * run before any row is bound.
     */
    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null
    private var djh: String? = null
    private var msgid: String? = null
    private var headerContent: TextView? = null
    private fun getDatas() {
        // The server wraps the rows as an array named "List" inside an object that is also named
        // "List".
        val params = MyHttps.getRequestParams("/api/x6/loadTjChBill.do")
        params.addQueryStringParameter("djh", djh)
        if (mItemManger == null) {
            mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
        }
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val json = result.optJSONObject("List")
                val billList = JsonUtil.jsonArrayToMapList(json.optJSONArray("List"))
                setHeaderContent(billList)
                loadComplete(billList)
                getShrq(billList)
                // Each row's sl is parsed as a float and then truncated, while je is summed as a
                // double; rows with sl "1.5" and "3" and je "10.5" and "-4" give a count of 4 and
                // a total of 6.5.
                bottomLayoutId!!.post {
                    var totalCount = 0
                    var totalJe = 0.0
                    for (map in billList) {
                        totalCount += map["sl"].toString().toFloat().toInt()//数量
                        totalJe += map["je"].toString().toDouble()//出货金额
                    }
                    // The arrays fill the second and fourth slots of the footer, and the others
                    // are null; each array holds a label, a colour and a value.
                    bottomLayoutId!!.setMoreThan2TextContent(
                        arrayOf("数量<br>", "#12b7f5", "" + totalCount),
                        null,
                        arrayOf("调价总额（元）<br>", "red", MTextUtils.formatCount(totalJe, true), "1"),
                        null
                    )
                }
                //消息已读状态
                SetMsgReadThread(_mActivity, object : SetMsgReadThread.OnReadSuccessListener {
                    // Nothing is done on success; the read call is sent after the rows have been
                    // shown.
                    override fun onSuccess() {

                    }
                }).execute(msgid)

            }
        })
    }

    var bottomLayoutId: BottomTotalView? = null
    private var shrq = "" //取已审核的第一条的日期，没有则为当前日期
    /**
     * Scans the rows in list order and keeps the first one whose shzt is "1"; toString matches
     * both the numeric state from the server and the string that UpdateStateListener stores. For
     * states 0, 1, 1 with dates A, B, C, the result is B.
     */
    fun getShrq(billList: List<MutableMap<String, Any>>) {
        shrq = SimpleDateFormat("yyyy-MM-dd").format(Date())
        for (map in billList) {
            if (map["shzt"].toString() == "1") {
                shrq = map["fsrq"].toString()
                break
            }
        }

    }

    /**
     * Only the first row supplies the header; an empty list leaves the header text unchanged. The
     * &nbsp; runs pad the shorter labels so the colons line up.
     */
    fun setHeaderContent(billList: List<MutableMap<String, Any>>) {
        if (billList.isNotEmpty()) {
            var map = billList[0]
            val sb = StringBuilder()
            sb.append("单据号&nbsp;&nbsp;&nbsp;&nbsp;：").append(map["djh"].toString()).append("<br>")
            sb.append("价保日期：").append(map["fsrq"].toString()).append("<br>")
            sb.append("调价方式：").append(map["lx"].toString()).append("<br>")
            sb.append("制单人&nbsp;&nbsp;&nbsp;&nbsp;：").append(map["zdrmc"].toString())
            headerContent!!.text = Html.fromHtml(sb.toString())
        }

    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.header_tjd_layout
    }

    /**
     * Left empty because every row arrives in the single request made by getDatas.
     */
    override fun loadPage(page: Int) {

    }

    override fun initItemLayout(): Int {
        return R.layout.tjd_detail_item_layout
    }

    /**
     * Closes any open swipe before binding this row. For shzt "0" the button reads 审核, is orange
     * and targets 1; for "1" it reads 撤审, is blue and targets 0. For "2" the button is hidden and
     * delete reads 恢复 and targets 0; for any other state delete reads 终止 and targets 2. Without
     * review, the state icon is hidden and swiping is turned off.
     */
    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        var swipeLayout = holder.getView<SwipeLayout>(R.id.swipe_layout)
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.getPosition())
        var shState = holder.getView<TextView>(R.id.shState)
        if (needShenhe && hasShenheQx) {
            var shStateVal = map["shzt"].toString()
            var shenheTv = holder.getView<TextView>(R.id.shenheTv)
            shenheTv.visibility = if (shStateVal == "2") View.GONE else View.VISIBLE
            shenheTv.setOnClickListener(
                UpdateStateListener(holder.getPosition(), map, swipeLayout, if (shStateVal == "0") 1 else 0)
            )
            shenheTv.background = resources.getDrawable(
                if (shStateVal == "0") R.drawable.orange_selector else R.drawable.blue_bg_selector
            )
            shenheTv.text = if (shStateVal == "0") "审核" else "撤审"
            shState.background = resources.getDrawable(
                if (shStateVal == "0") R.mipmap.icon_weishenhe else if (shStateVal == "1") R.mipmap.icon_shenhe else R.mipmap.icon_ended
            )
            holder.setText(R.id.delete, if (shStateVal == "2") "恢复" else "终止")
            holder.setOnClickListener(
                R.id.delete,
                UpdateStateListener(holder.getPosition(), map, swipeLayout, if (shStateVal == "2") 0 else 2)
            )
        } else {
            shState.visibility = View.GONE
            swipeLayout.isSwipeEnabled = false
        }
        // These values are parsed with toFloat, so a missing or non-numeric value throws while the
        // row is bound.
        val predj = map["predj"].toString().toFloat()
        val afterdj = map["afterdj"].toString().toFloat()
        val je = map["je"].toString().toFloat()
        var tjStr = MTextUtils.formatCount(je, false)
        var sb = StringBuilder()
        sb.append("供应商：&nbsp;").append(map["gysmc"].toString())
        holder.setText(R.id.gys, Html.fromHtml(sb.toString()))
        var sbSp = StringBuilder()
        sbSp.append("商品：&nbsp;").append(map["qspmc"].toString())
        holder.setText(R.id.sp, Html.fromHtml(sbSp.toString()))
        var sbXlh = StringBuilder()
        sbXlh.append("序列号：&nbsp;").append(map["ch"].toString())
        holder.setText(R.id.xlh, Html.fromHtml(sbXlh.toString()))
        var sbCk = StringBuilder()
        sbCk.append("仓库：&nbsp;").append(map["ckmc"].toString())
        holder.setText(R.id.ck, Html.fromHtml(sbCk.toString()))
        var sbZt = StringBuilder()
        // chzt is cast straight to Int; getzhzt turns 0, 1 and 2 into text, and any other value
        // becomes blank.
        sbZt.append("状态：&nbsp;").append(getzhzt(map["chzt"] as Int))
        holder.setText(R.id.zt, Html.fromHtml(sbZt.toString()))
        //到之前的是商品信息
        var sbPredj = StringBuilder()
        sbPredj.append("调价前单价：&nbsp;<font color='red'>").append(MTextUtils.formatCount(predj, true)).append("</font>")
        holder.setText(R.id.predj, Html.fromHtml(sbPredj.toString()))
        var sbTjje = StringBuilder()
        // When getCBJM is true, the adjustment amount and the new price show "***"; the old price
        // is always shown.
        sbTjje.append("调价金额：&nbsp;<font color='red'>")
            .append(if (YxApp.getAppInstance().userInfoBean!!.getCBJM()) "***" else MTextUtils.formatCount(tjStr, true))
            .append("</font>")
        holder.setText(R.id.tjje, Html.fromHtml(sbTjje.toString()))
        var sbAfter = StringBuilder()
        sbAfter.append("调价后单价：&nbsp;<font color='red'>")
            .append(if (YxApp.getAppInstance().userInfoBean!!.getCBJM()) "***" else MTextUtils.formatCount(afterdj, true))
            .append("</font>")
        holder.setText(R.id.afterJe, Html.fromHtml(sbAfter.toString()))
        // Filled only when review is enabled, even if the user lacks the review permission.
        if (needShenhe) {
            holder.setText(R.id.shr, Html.fromHtml("审核人:<font color='red'>${map["shrmc"]}</font>"))
        }
    }

    private var needShenhe = false
    private var hasShenheQx = false
    /**
     * Two of the returned strings carry font tags, which MyHolder renders through Html.fromHtml.
     */
    private fun getzhzt(chzt: Int): String {
        var zhzt = when (chzt) {
            0 -> "在库"
            1 -> "<font color='red'>已售</font>"
            2 -> "<font color='blue'>在途</font>"
            else -> ""
        }
        return zhzt
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    /**
     * The map is the row's own entry in the adapter data, so writing to it changes what MyHolder
     * reads when the row is rebound; position is fixed when the listener is created.
     */
    inner class UpdateStateListener(
        var position: Int,
        var mutableMap: MutableMap<String, Any>?,
        var swipeLayout: SwipeLayout?,
        var targetState: Int
    ) :
        View.OnClickListener {
        override fun onClick(p0: View?) {
            // Sends a one-element JSON array holding this row's ch, along with the target state,
            // the bill number and the current shrq.
            var chs = JSONArray()
            chs.put(mutableMap!!["ch"].toString())
            var params = MyHttps.getRequestParams("/api/x6/jxcCheckChtj.do")
            params.addQueryStringParameter("chs", chs.toString())
            params.addQueryStringParameter("shzt", "" + targetState)
            params.addQueryStringParameter("djh", mutableMap!!["djh"].toString())
            params.addQueryStringParameter("fsrq", shrq)
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    TS.showMsg(_mActivity, "操作成功！")
                    // The state is stored as a string, and the reviewer name is cleared for target
                    // 0 and set to the current user otherwise. The row is then rebound, and shrq
                    // is recomputed so that the next request carries the date of the first
                    // approved row.
                    mutableMap!!.put("shzt", "" + targetState)
                    mutableMap!!.put("shrmc", if (targetState == 0) "" else "${YxApp.getAppInstance().userInfoBean?.name}")
                    mAdapter.notifyItemChanged(position)
                    getShrq(dataSource)
                }
            })
        }
    }

}
