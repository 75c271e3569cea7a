/*
 * Shows the detail page of one bill fetched by djh: a header block, one swipeable row per item,
 * and quantity and amount totals in a bottom bar. initToolBar first reads the audit switch and the
 * user's audit permission, then calls getDatas, which loads the rows, fills the header and list,
 * computes the totals and marks the source message as read. MyHolder uses the two audit flags to
 * decide whether a row shows its state and can be swiped. A row's buttons fire
 * UpdateStateListener, which posts the new shzt and then edits that row's map in place and redraws
 * only that row.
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

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

class CHFLDetailFragment:SimpleBackListFragment<MutableMap<String,Any>>(){
    /**
     * Set only by getHasShenhe; together with needShenhe it gates all audit UI in MyHolder.
     */
    private var hasShenheQx: Boolean = false
    var msgid:String?=null
    var bottomLayoutId:BottomTotalView?=null
    private var headerContent: TextView? = null
    /**
     * Read from the bundle and sent as the query key for the bill; stays null if the extra is
     * missing.
     */
    private var djh:String?=null
    protected var mItemManger:SwipeItemRecyclerMangerImpl?=null
    /**
     * Holds a "yyyy-MM-dd" string, rewritten by getShrq after loading and after each state change.
     */
    private var shrq="";
    private var needShenhe: Boolean = false

    override fun getBundleExtras(bundle: Bundle) {
        djh= bundle.getString("djh")
        msgid=bundle.getString("msgid")
    }

    override fun getTitle(): String {
        return "返利单详情"
    }

    /**
     * Left empty because getDatas loads the whole bill in one request, so paging has nothing to
     * fetch.
     */
    override fun loadPage(page: Int) {

    }

    override fun initToolBar() {
        super.initToolBar()
        headerContent=rootView.findViewById<View>(R.id.headerContent) as TextView
        bottomLayoutId=rootView.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView
        // The flags must be set before getDatas, because rows bound from its result read them in
        // MyHolder.
        getHasShenhe()
        getDatas()
    }

    fun getHasShenhe() {
        needShenhe = GetSystemParamsUtil.getValueByName("CHTJQYSH")=="Y"
        hasShenheQx = QxListUtil.isHasShenHeQuanXian("jxc_chtjsh")
    }
    private fun getDatas(){
        var params= MyHttps.getRequestParams("/api/x6/loadChFlBill.do")
        params.addQueryStringParameter("djh",djh)
        // Created once and wrapped around mAdapter, so reloading does not replace the swipe state
        // manager.
        if(mItemManger==null) mItemManger= SwipeItemRecyclerMangerImpl(mAdapter)
        MyHttpsUtils.exeRequest(_mActivity,params,object :OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Rows come from the nested "List" object's "List" array; each becomes one map
                // used for both the header and the list.
                var billList= JsonUtil.jsonArrayToMapList(result.optJSONObject("List").optJSONArray("List"))

                setHeaderContent(billList)
                loadComplete(billList)
                getShrq(billList)
                // Totals are computed in a posted Runnable, so the bottom bar is filled after the
                // current layout pass rather than inside the callback.
                bottomLayoutId!!.post(object :Runnable{
                    override fun run() {
                        var sl:Int=0
                        var je:BigDecimal=BigDecimal.ZERO
                        billList.forEach {
                            // Each "sl" is parsed as a float and truncated, so "2.7" adds 2, not
                            // 3.
                            sl+=it["sl"].toString().toFloat().toInt()
                            // BigDecimal keeps the sum exact: "10.5" plus "3.25" gives 13.75, with
                            // no float rounding.
                            je=je.add(BigDecimal(it["je"].toString()))
                        }
                        bottomLayoutId!!.setMoreThan2TextContent(arrayOf("数量<br>","#12b7f5","${sl}"),null,
                                                                arrayOf("返利总额（元）<br>","red",MTextUtils.formatCount(je.toPlainString(),true),"1"),null)
                    }

                })
                // Runs after a successful load only; the listener is empty, so the page does
                // nothing further once the message is marked read.
                SetMsgReadThread(_mActivity,object : SetMsgReadThread.OnReadSuccessListener {
                    override fun onSuccess() {

                    }

                }).execute(msgid)
            }
        })
    }

    // Audit date: the "fsrq" of the first audited row, otherwise today.
    fun getShrq(billList: List<MutableMap<String, Any>>) {
        shrq=SimpleDateFormat("yyyy-MM-dd").format(Date())
        for (map in billList) {
            if(map["shzt"].toString()=="1") {
                shrq=map["fsrq"].toString()
                break;
            }
        }
    }

    fun setHeaderContent(billList: List<Map<String, Any>>) {
        // With no rows the header keeps whatever text it had.
        if(billList.isEmpty()) return;
        var map=billList[0];
        var sb:StringBuilder= StringBuilder()
        sb.append("单据号&nbsp;&nbsp;&nbsp;&nbsp;：")
                .append(map["djh"].toString()).append("<br>")
        sb.append("返利日期：").append(map["fsrq"].toString()).append("<br>")
        sb.append("返利方式：").append(map["lx"].toString()).append("<br>")
        sb.append("制单人&nbsp;&nbsp;&nbsp;&nbsp;：").append(map["zdrmc"].toString())
        headerContent!!.text= Html.fromHtml(sb.toString())
    }

    override fun initItemLayout(): Int = R.layout.tjd_detail_item_layout

    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        var swipeLayout=holder.getView<SwipeLayout>(R.id.swipe_layout)
        // Closing every open item on each bind keeps a recycled view from showing a swipe left
        // open by another row.
        mItemManger!!.closeAllItems();
        mItemManger!!.bindView(holder.itemView, holder.getPosition());
        var shState=holder.getView<TextView>(R.id.shState)
        // Without both the audit switch and the permission, the row is read-only: the state icon
        // is hidden and swiping is off.
        if(!needShenhe||!hasShenheQx){
            shState.visibility=View.GONE;
            swipeLayout.setSwipeEnabled(false)
        }else{
            var shStateVal=map["shzt"].toString()
            var shenheTv=holder.getView<TextView>(R.id.shenheTv)
            // The button toggles shzt: a "0" row is sent 1, while "1" or any other value is sent
            // 0.
            shenheTv.setOnClickListener(UpdateStateListener(holder.getPosition(),map,swipeLayout,if (shStateVal=="0") 1 else 0))
            shenheTv.background=resources.getDrawable(if (shStateVal=="0") R.drawable.orange_selector else R.drawable.blue_bg_selector)
            shenheTv.text=if (shStateVal=="0") "审核" else "撤审"
            // A "2" row hides this button, so its only action is the delete-slot button below.
            shenheTv.visibility=if(shStateVal=="2") View.GONE else View.VISIBLE
            shState.background=resources.getDrawable(if (shStateVal=="0") R.mipmap.icon_weishenhe else if (shStateVal=="1") R.mipmap.icon_shenhe else R.mipmap.icon_ended)
            holder.setText(R.id.delete,if (shStateVal=="2") "恢复" else "终止")
            // The delete slot also toggles: a "2" row is sent 0 ("恢复"), and any other row is sent
            // 2 ("终止"). For a "1" row this gives "撤审" to 0 and "终止" to 2.
            holder.setOnClickListener(R.id.delete,UpdateStateListener(holder.getPosition(),map,swipeLayout,if (shStateVal=="2") 0  else 2))
        }
        // These fields are parsed as floats for display only; the footer total uses BigDecimal
        // instead.
        val predj=map["predj"].toString().toFloat()
        val afterdj=map["afterdj"].toString().toFloat()
        val je=map["je"].toString().toFloat()
        val tjStr= MTextUtils.formatCount(je, false)
        var sb=StringBuilder()
        sb.append("供应商：&nbsp;").append(map["gysmc"].toString())
        holder.setText(R.id.gys, Html.fromHtml(sb.toString()))
        sb=java.lang.StringBuilder()
        sb.append("商品：&nbsp;").append(map["qspmc"].toString())
        holder.setText(R.id.sp, Html.fromHtml(sb.toString()))
        sb=java.lang.StringBuilder()
        sb.append("序列号：&nbsp;").append(map["ch"].toString())
        holder.setText(R.id.xlh, Html.fromHtml(sb.toString()))
        sb=java.lang.StringBuilder()
        sb.append("仓库：&nbsp;").append(map["ckmc"].toString())
        holder.setText(R.id.ck, Html.fromHtml(sb.toString()))
        sb=java.lang.StringBuilder()
        // "chzt" is cast directly to Int, so the parsed JSON must hold it as an integer.
        sb.append("状态：&nbsp;").append(getzhzt(map["chzt"] as Int))
        holder.setText(R.id.zt, Html.fromHtml(sb.toString()))
        sb=java.lang.StringBuilder()
        sb.append("返利前单价：&nbsp;<font color='red'>").append(MTextUtils.formatCount(predj,true)).append("</font>")
        holder.setText(R.id.predj, Html.fromHtml(sb.toString()))
        // Amounts are masked when the user's cost prices are hidden
        sb=java.lang.StringBuilder()
        sb.append("返利金额：&nbsp;<font color='red'>").append(if (YxApp.appInstance.userInfoBean!!.CBJM) "***" else MTextUtils.formatCount(tjStr,true)).append("</font>")
        holder.setText(R.id.tjje, Html.fromHtml(sb.toString()))
        sb=java.lang.StringBuilder()
        sb.append("返利后单价：&nbsp;<font color='red'>").append(if (YxApp.appInstance.userInfoBean!!.CBJM) "***" else MTextUtils.formatCount(afterdj,true)).append("</font>")
        holder.setText(R.id.afterJe, Html.fromHtml(sb.toString()))
        // The auditor line is written only when the audit switch is on, whether or not the user
        // has the permission.
        if(needShenhe)
            holder.setText(R.id.shr,Html.fromHtml("审核人:<font color='red'>${map["shrmc"]}</font>"))
    }

    /**
     * Returns an HTML fragment for each known state and an empty string for anything outside 0 to
     * 2.
     */
    private fun getzhzt(chzt: Int): String {
        when(chzt){
            0->return "在库"
            1->return "<font color='red'>已售</font>"
            2->return "<font color='blue'>在途</font>"
            else->return ""
        }
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.header_tjd_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    /**
     * position and targetState are fixed when the row is bound, and the same map object is shared
     * with the adapter's data.
     */
    inner class UpdateStateListener(var position: Int, var mutableMap: MutableMap<String, Any>?, var swipeLayout: SwipeLayout?,
                                    var targetState: Int): View.OnClickListener{

        override fun onClick(p0: View?) {
            var chs= JSONArray()
            // The request carries a one-element array, so each click changes exactly one row,
            // identified by its "ch".
            chs.put(mutableMap!!["ch"].toString())
            var params= MyHttps.getRequestParams("/api/x6/jxcCheckChtj.do")
            params.addQueryStringParameter("chs",chs.toString())
            params.addQueryStringParameter("shzt",""+targetState)
            params.addQueryStringParameter("djh",mutableMap!!["djh"].toString())
            // fsrq sent is today's date, not the row's own "fsrq".
            params.addQueryStringParameter("fsrq",SimpleDateFormat("yyyy-MM-dd").format(Date()))
            MyHttpsUtils.exeRequest(_mActivity,params,object :OnRequestListener(){
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    TS.showMsg(_mActivity,"操作成功！")
                    // Editing the shared map updates the adapter's data without reloading the
                    // bill.
                    mutableMap!!["shzt"]="" + targetState
                    // Returning to 0 clears the auditor name; any other state records the current
                    // user's name.
                    mutableMap!!["shrmc"]=if (targetState==0) "" else "${YxApp.appInstance.userInfoBean?.name}"
                    mAdapter.notifyItemChanged(position)
                    // Recomputed from the adapter's rows so shrq follows the first row now
                    // audited.
                    getShrq(dataSource)
                }

            })
        }
    }

}
