/*
 * Shows the details of one wholesale return bill. When the toolbar is set up, it requests the bill
 * by the djh argument with swlx "T". From the response, decodeHeader fills the header text views
 * that initView bound, and decodeDatas fills the list rows and the quantity and amount totals in
 * the bottom bar. loadPage does nothing, so every row comes from that single request.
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
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils

import org.json.JSONObject

class PiFaReturnFragment : SimpleBackListFragment<Map<String, Any>>() {

    override fun getTitle(): String = "批发退货详情"

    internal var djh = ""
    internal var djhText: TextView? = null
    internal var ck: TextView? = null
    internal var zdrq: TextView? = null
    internal var hymc: TextView? = null
    internal var zdr: TextView? = null
    internal var bottomTotal: BottomTotalView? = null

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // If there is no "djh" argument, djh keeps its current value. The arguments bundle itself
        // must not be null.
        djh = arguments!!.getString("djh", djh)
    }

    override fun loadPage(page: Int) {
    }

    override fun initToolBar() {
        super.initToolBar()
        // The request uses whatever djh holds at this point. It runs each time initToolBar is
        // called.
        val params = MyHttps.getRequestParams("/api/x6/loadPfBill.do")
        params.addQueryStringParameter("djh", djh)
        params.addQueryStringParameter("swlx", "T")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // The header and billList are both read from the "List" object, so a response
                // without "List" throws here.
                decodeHeader(result?.optJSONObject("List")!!.optJSONObject("header"))
                decodeDatas(JsonUtil.jsonArrayToMapList(result?.optJSONObject("List")!!.optJSONArray("billList")) as List<Map<String, Any>>)
            }
        })
    }

    fun decodeHeader(header: JSONObject) {
        // The header is set inside a post on the RecyclerView, so the views are updated from its
        // message queue. Fields missing from the header show as empty text because optString is
        // used.
        mRecyclerView.post {
            var htmlCon1 = "单&nbsp;&nbsp;据&nbsp;&nbsp;号："
            htmlCon1 += "$djh"
            (djhText)?.text = Html.fromHtml(htmlCon1)

            ck?.text = "销售仓库：${header.optString("ckmc")}"
            zdrq?.text = "制单日期：${header.optString("fsrq")}"

            var htmlCon3 = "客户名称："
            htmlCon3 += "<font color='${"red"}'>${header.optString("khmc")}</font>"
            hymc?.text = Html.fromHtml(htmlCon3)

            var htmlCon5 = "制&nbsp;&nbsp;单&nbsp;&nbsp;人："
            htmlCon5 += "<font color='${"#12b7f5"}'>${header.optString("zdrmc")}</font>"
            zdr?.text = Html.fromHtml(htmlCon5)
        }
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.sellout_detail_header
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun initItemLayout(): Int {
        return R.layout.pfckth_item_layout
    }

    override fun MyHolder(helper: BaseViewHolder?, item: Map<String, Any>?) {
        helper!!.getView<LineItemTitleLineView>(R.id.sp).setRightValue("""${item!!["qspmc"]}""")
        // The sl and dj casts throw if a value is not a Double. The quantity is cut to an Int
        // before the row amount is computed, and both are shown as absolute values. For example,
        // sl -3.0 and dj 12.5 show quantity 3 and amount 37.5.
        val sl = (item["sl"] as Double).toInt()
        val dj = item["dj"] as Double
        helper.getView<LineItemTitleLineRightView>(R.id.je).setRightValue(
            MTextUtils.formatCount((Math.abs(sl * dj)), true))
        helper.setText(R.id.dj, "单价： ${MTextUtils.formatCount(dj, true)}")
        helper.setText(R.id.sl, Html.fromHtml("数量：&nbsp;<font color='${"#12b7f5"}'>${Math.abs(sl)}</font>"))
    }

    fun decodeDatas(list: List<Map<String, Any>>) {
        // Rows already in the adapter are cleared before the new list is passed to loadComplete.
        mAdapter.data.clear()
        loadComplete(list)
        mRecyclerView.post {
            var counts = 0
            var jes = 0.0
            // The totals add absolute values, so negative lines count as positive: quantities -2.0
            // and -3.0 give 5. The footer amount sums the je field, not sl times dj.
            for (map in list) {
                counts += Math.abs((map["sl"] as Double)).toInt()
                jes += Math.abs(map["je"] as Double)
            }
            bottomTotal?.setMoreThan2TextContent(
                arrayOf("数量<br>", "#12b7f5", "$counts "),
                arrayOf("金额<br>", "red", MTextUtils.getMoneyFormat(jes, true))
            )
        }
    }

    override fun initView(view: View?) {
        super.initView(view)
        // Each cast throws if the bound layout lacks that id.
        djhText = view?.findViewById<TextView>(R.id.djh) as TextView
        ck = view?.findViewById<TextView>(R.id.ck) as TextView
        zdrq = view?.findViewById<TextView>(R.id.zdrq) as TextView
        // The yyy view in the shared header layout is hidden for this page.
        view?.findViewById<View>(R.id.yyy)!!.visibility = View.GONE
        hymc = view?.findViewById<TextView>(R.id.hymc) as TextView
        zdr = view?.findViewById<TextView>(R.id.zdr) as TextView
        bottomTotal = view?.findViewById<BottomTotalView>(R.id.bottomLayoutId) as BottomTotalView
    }

}
