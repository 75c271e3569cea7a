/*
 * Shows one bill, looked up by the "djh" number passed in the fragment arguments, as a header
 * block, a list of item rows and a bottom totals bar. initToolBar sends a single request with djh.
 * On success, decodeHeader fills the header text views and decodeDatas fills the list and the
 * totals, each posted to the RecyclerView so it runs on the UI thread. The header and total views
 * are looked up in initView, and djh is set in getBundleExtras, so both must run before the
 * response arrives.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages.pifa

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.myview.ItemLineView
import com.vellara.manage.myview.ItemTitleView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils

import org.json.JSONObject
import org.xutils.http.RequestParams

/**
 * 批发出库
 */
class PiFaOutFragment : SimpleBackListFragment<Map<String, Any?>>() {
    /**
     * Stays empty when the arguments hold no "djh" entry, because the current value is the default
     * in getBundleExtras.
     */
    internal var djh: String = ""

    override fun getTitle(): String = arguments!!.getString("title")

    /**
     * Left empty because every row comes from the one request in initToolBar, so there is no
     * paging.
     */
    override fun loadPage(page: Int) {}

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        djh = arguments!!.getString("djh", djh)
    }

    override fun initToolBar() {
        super.initToolBar()
        val params: RequestParams = MyHttps.getRequestParams("/api/x6/loadPfBill.do")
        params.addQueryStringParameter("djh", djh)
        // The listener's onSuccess is the only path that fills the page; failure results are left
        // to OnRequestListener.
        MyHttpsUtils.exeRequest(_mActivity!!,params,object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // The response must hold a "List" object with "header" and "billList" inside; if
                // "List" is missing, the !! throws.
                decodeHeader(result?.optJSONObject("List")!!.optJSONObject("header"))
                decodeDatas(JsonUtil.jsonArrayToMapList(result?.optJSONObject("List")!!.optJSONArray("billList")) as List<Map<String, Any?>>)
            }
        })
    }

    fun decodeDatas(list: List<Map<String, Any?>>) {
        // Existing rows are dropped before the new list goes to loadComplete.
        mAdapter.data.clear()
        loadComplete(list)
        // 合计在列表刷新后计算并显示
        mRecyclerView.post {
            // Each of sl, je, dj and zkdj must be a Double in the map, or the cast throws.
            // Example: sl -3.0, dj 10.0, zkdj 2.0 gives a quantity of 3 and adds (10 - 2) * 3 = 24
            // to alDjje.
            var alSl = 0
            var alJe = 0.00
            var alDjje = 0.00
            for (map: Map<String, Any?> in list) {
                // The quantity is truncated to Int and then made positive; dj and je are made
                // positive too, but zkdj keeps its sign.
                val sl = Math.abs((map["sl"] as Double).toInt())
                alSl += sl
                alJe += Math.abs(map["je"] as Double)
                val dj = Math.abs(map["dj"] as Double)
                val zkdj = map["zkdj"] as Double
                alDjje += (dj - zkdj) * sl
            }
            // The second slot is passed as null; the other three slots each take a label, a colour
            // and a value.
            bottomTotal?.setMoreThan2TextContent(
                arrayOf("数量<br>", "#12b7f5", "$alSl "),
                null,
                arrayOf("返利前金额：", "red", MTextUtils.getMoneyFormat(alJe, true)),
                arrayOf("返利后金额：", "red", MTextUtils.getMoneyFormat(alDjje, true))
            )
        }
    }

    fun decodeHeader(header: JSONObject) {
        mRecyclerView.post {
            //单据号
            val danjuhao = StringBuilder()
            // The &nbsp; pairs spread the three-character label to line up with four-character
            // labels such as 客户名称.
            danjuhao.append("单&nbsp;&nbsp;据&nbsp;&nbsp;号：").append(djh)
            djhText?.text = Html.fromHtml(danjuhao.toString())
            //仓库名称
            ck?.text = ("销售仓库：" + header.optString("ckmc"))
            //制单日期
            zdrq?.text = ("制单日期：" + header.optString("fsrq"))
            //营业员名称
            val yyyStr = StringBuilder()
            yyyStr.append("营&nbsp;&nbsp;业&nbsp;&nbsp;员：").append(header.optString("ywymc"))
            yyy?.text = Html.fromHtml(yyyStr.toString())
            //客户名称
            val fontColor = "red"
            val khmcStr = StringBuilder()
            // Only the customer name sits inside the red font tag, not the label.
            khmcStr.append("客户名称：<font color='").append(fontColor).append("'>")
                    .append(header.optString("khmc")).append("</font>")
            hymc?.text = Html.fromHtml(khmcStr.toString())
            //制单人
            val zdrStr = StringBuilder()
            zdrStr.append("制&nbsp;&nbsp;单&nbsp;&nbsp;人：")
                    .append("<font color='#12b7f5'>").append(header.optString("zdrmc")).append("</font>")
            zdr?.text = Html.fromHtml(zdrStr.toString())
        }
    }


    override fun initItemLayout(): Int {
        return R.layout.pfck_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any?>?) {
        val sp: ItemTitleView = holder!!.getView(R.id.sp) as ItemTitleView
        val firstLine: ItemLineView = holder.getView(R.id.firstLine) as ItemLineView
        val secondLine: ItemLineView = holder.getView(R.id.secondLine) as ItemLineView
        val thirdLine: ItemLineView = holder.getView(R.id.thirdLine) as ItemLineView
           sp.setLeftText(content = "${map!!["qspmc"]}")
          // Uses the same rules as the totals, but the pre-rebate amount here is sl * dj, while
          // the bar's total adds the je field instead. Example: sl 3, dj 10, zkdj 2 shows 30
          // before and 24 after.
          val sl = Math.abs((map["sl"] as Double).toInt())
         val dj = Math.abs(map["dj"] as Double)
          val zkdj = map["zkdj"] as Double
        firstLine?.leftTv?.text = ("单价： ${MTextUtils.formatCount(dj, true)}")
        firstLine?.rightTv?.text = (Html.fromHtml("数量：&nbsp;<font color='#12b7f5'>${sl}</font>"))
        secondLine?.leftTv?.text = ("返利单价： ${MTextUtils.formatCount(zkdj, true)}")
        thirdLine?.leftTv?.text = ("返利前金额： ${MTextUtils.formatCount(sl*dj, true)}")
        thirdLine?.rightTv?.text = ("返利后金额： ${MTextUtils.formatCount(sl*(dj-zkdj), true)}")

    }

    override fun initView(view: View?) {
        super.initView(view)
        // The as casts throw if a view id is missing from the inflated layout.
        djhText =  view?.findViewById(R.id.djh) as TextView
        ck =  view?.findViewById(R.id.ck) as TextView
        zdrq =  view?.findViewById(R.id.zdrq) as TextView
        yyy =  view?.findViewById(R.id.yyy) as TextView
        hymc =  view?.findViewById(R.id.hymc) as TextView
        zdr =  view?.findViewById(R.id.zdr) as TextView
        bottomTotal = view?.findViewById(R.id.bottomLayoutId) as BottomTotalView
        bottomTotal?.setWeight(3,5)
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.sellout_detail_header
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    /**
     * These fields are assigned in initView and read with ?. in the posted callbacks.
     */
    internal var djhText: TextView? = null
    internal var ck:TextView? = null//仓库
    internal var zdrq:TextView? = null//制单日期
    internal var yyy:TextView? = null//营业员
    internal var hymc:TextView? = null//客户名称
    internal var zdr:TextView? = null//制单人
    internal var bottomTotal:BottomTotalView? = null//合计数量、金额
}
