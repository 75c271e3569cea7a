/*
 * Shows one low-price retail stock-out approval message and lets the user agree to it or reject
 * it. The message is loaded by its id. Its first record supplies the applicant's comment, the
 * check state and a JSON array of item rows; the rows fill the list, and the first row fills the
 * header and keeps the keys the approval request needs. Tapping agree or reject posts the chosen
 * state, and on success the bottom area is redrawn from the shared isChecked field.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages.sell

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.thread.GetMsgDetailByIdThread
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import com.zhy.autolayout.AutoLinearLayout

import me.grantland.widget.AutofitTextView

import org.json.JSONArray
import org.json.JSONObject

/**
 * A list screen whose rows are maps parsed from the message's stockinfo array; the header and
 * bottom layouts come from the resource overrides below.
 */
class SellLimitPriceDetailFragment : SimpleBackListFragment<Map<String, Any>>() {
    var msgId = ""

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // The message id is read from the "msgid" bundle key and sent both to the detail load and
        // to the approval request.
        msgId = bundle?.getString("msgid").toString()
    }

    lateinit var comment: String
    /**
     * Check state: -1 until loaded, 0 pending, 1 agreed, 2 rejected; setTextState shows any other
     * value as cancelled.
     */
    var isChecked = -1
    var zdrdm = "0"
    var djh = ""
    override fun initSome(bar: Toolbar?) {
        super.initSome(bar)
        GetMsgDetailByIdThread(_mActivity, object : GetMsgDetailByIdThread.OnLoadSuccessListener {
            override fun onSuccess(arr: MutableList<Map<String, Any>>) {
                if (arr.size > 0) {
                    comment = arr[0]["comment"].toString()
                    // ischeck must be an integer string, or toInt throws inside this callback.
                    isChecked = arr[0]["ischeck"].toString().toInt()

                    // stockinfo holds a JSON array as text, so it is parsed again here into a list
                    // of maps, one per item row.
                    val list = JsonUtil.jsonArrayToMapList(JSONArray(arr[0]["stockinfo"].toString()))
                    loadComplete(list)
                    // This runs after comment is assigned, because initHeader builds the footer,
                    // and the footer reads the lateinit comment field.
                    initHeader(list[0])
                }

            }
        }).execute(msgId)

    }

    /**
     * Besides filling the header, this stores zdrdm and djh from the first row, which the approval
     * request sends.
     */
    fun initHeader(map: Map<String, Any>) {//申请门店，申请人，申请日期
        val view = view.findViewById<TextView>(R.id.sqmd)
        view.text = Html.fromHtml("<b>申请门店：</b>&nbsp;&nbsp;" + map["ssgsmc"])

        val view1 = this.view.findViewById<TextView>(R.id.sqr)
        view1.text = Html.fromHtml("<b>申&nbsp;&nbsp;请&nbsp;&nbsp;人：</b>&nbsp;&nbsp;" + map["zdrmc"])

        val view2 = this.view.findViewById<TextView>(R.id.sqrq)
        view2.text = Html.fromHtml("<b>申请日期：</b>&nbsp;&nbsp;" + map["fsrq"])
        zdrdm = map["zdrdm"].toString()
        djh = map["djh"].toString()
        // A footer is added on each call, so calling this again adds a second footer.
        mAdapter.addFooterView(getFooterView())
        setTextState()
    }

    fun getFooterView(): View {
        val view = LayoutInflater.from(_mActivity).inflate(R.layout.footer_reason_layout, null)
        val sqyy = view.findViewById<AutofitTextView>(R.id.sqyy)
        sqyy.text = comment
        return view
    }

    override fun getTitle(): String {
        return "零售出库低价审批"
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_sell_limitprice
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.header_for_selllimitprice_layout
    }

    /**
     * Posts the given state as shzt together with zdrdm, djh and msgId. On success it stores the
     * state and redraws, so the buttons give way to the result label.
     */
    inner class SetStateClickListener(var state: Int) : View.OnClickListener {
        override fun onClick(arg0: View?) {

            val params = MyHttps.getRequestParams("/api/x6/checkJxcLsxj.do")
            params.addQueryStringParameter("shzt", state.toString() + "")//2 拒绝,1 同意

            params.addQueryStringParameter("zdrdm", zdrdm)
            params.addQueryStringParameter("djh", djh)
            params.addQueryStringParameter("msgid", msgId)
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    TS.showMsg(_mActivity, "操作成功")
                    isChecked = state
                    setTextState()
                }
            })

        }
    }

    override fun getBottomChildResId(): Int {
        return R.layout.bottom_for_selllinitprice_layout
    }

    /**
     * Pending (0) shows the ll1 button row and hides resState. Any other state hides the buttons
     * and shows a coloured label, for example 1 as green and 2 as red.
     */
    fun setTextState() {
        val view = view.findViewById<AutoLinearLayout>(R.id.ll1)
        view.visibility = if (isChecked == 0) View.VISIBLE else View.GONE

        val view1 = this.view.findViewById<TextView>(R.id.resState)
        view1.visibility = if (isChecked == 0) View.GONE else View.VISIBLE
        if (isChecked == 0) {
            val reject = this.view.findViewById<TextView>(R.id.reject)
            // The state codes follow the server's shzt values: 2 rejects and 1 agrees.
            reject.setOnClickListener(SetStateClickListener(2))
            val accept = this.view.findViewById<TextView>(R.id.accept)
            accept.setOnClickListener(SetStateClickListener(1))
        } else {
            val state = StringBuilder()
            state.append("<font color='")
                    .append(if (isChecked == 1) "#13CE66" else if (isChecked == 2) "red" else "grey")
                    .append("'>")
                    .append(if (isChecked == 1) "已 同 意 " else if (isChecked == 2) "已 拒 绝" else "已 取 消")
                    .append("</font>")
            val view1 = this.view.findViewById<TextView>(R.id.resState)
            view1.text = Html.fromHtml(state.toString())
        }

    }

    /**
     * dj is the sale price and lsxj is the limit price; both must parse as doubles. The difference
     * is dj minus lsxj, so a price of 80 against a limit of 100 shows -20.
     */
    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>?) {
        val dj = map!!["dj"].toString().toDouble()
        val lsxj = map["lsxj"].toString().toDouble()
        holder?.getView<LineItemTitleLineView>(R.id.sp)?.setRightValue(map["qspmc"]!!.toString())

        holder?.setText(R.id.sellPrice, Html.fromHtml("<b>售价：</b>&nbsp;&nbsp;<font color='#12b7f5'>" + MTextUtils.formatCount(dj, true) + "</font>"))
        holder?.setText(R.id.limitPrice, Html.fromHtml("<b>限价：</b>&nbsp;&nbsp;<font color='#ED7D31'>" + MTextUtils.formatCount(lsxj, true) + "</font>"))
        holder?.setText(R.id.differPrice, Html.fromHtml("<b>差额：</b>&nbsp;&nbsp;<font color='red'>" + MTextUtils.formatCount(dj - lsxj, true) + "</font>"))
    }

}
