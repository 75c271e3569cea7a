/*
 * Shows one day's income and expense per company, one page at a time, with two header totals. The
 * day comes from the fragment's "date" argument. getDatas builds the paged query and passes the
 * returned rows to loadComplete. It then stores the response totals in allIn and allOut, and
 * setText writes them into the header views that initView finds. The first load, paging and retry
 * after a network error all call getDatas again. Tapping a row stores a filter under "selections"
 * and opens InOutListsDetailFragment, titled with the company name.
 */
package com.vellara.manage.report.todaydatas

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.MyBaseListFragment
import com.vellara.manage.myview.ItemLineView
import com.vellara.manage.myview.ItemTitleView
import com.vellara.manage.report.szgl.InOutListsDetailFragment
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import me.grantland.widget.AutofitTextView
import org.json.JSONObject
import java.util.HashMap

class ShouZhiDatasFragment : MyBaseListFragment<Map<String, Any?>>() {

    /**
     * Header views assigned in initView; until then they are null, and setText's safe calls then
     * do nothing.
     */
    var allJeTV: AutofitTextView? = null
    var allSlTV: AutofitTextView? = null

    /**
     * Totals for the header: srje and zcje of the whole query, as each response gives them.
     */
    var allIn = 0.0
    var allOut = 0.0

    override fun MyHolder(baseViewHolder: BaseViewHolder?, item: Map<String, Any?>?) {
        val jeV = baseViewHolder?.getView<ItemLineView>(R.id.je)
        val title = baseViewHolder?.getView<ItemTitleView>(R.id.title)
        // Each row is a map from the "rows" array, and this holder reads its ssgsname, ssgsbm,
        // srje and zcje keys.
        title?.setLeftText("公司", item!!["ssgsname"].toString())
        title?.setRightText("", "")
        val slV = baseViewHolder?.getView<ItemLineView>(R.id.sl)
        // Amounts go through MTextUtils.formatCount and are wrapped in a font tag, green for
        // income and red for expense.
        slV?.leftTv?.setText(Html.fromHtml("收入：<font color='#4EBF9A' >" + MTextUtils.formatCount(item!!["srje"].toString().toDouble(), true) + "</font>"))
        jeV?.leftTv?.setText(Html.fromHtml("支出：<font color='red'>" + "" + MTextUtils.formatCount(item!!["zcje"].toString().toDouble(), true) + "</font>"))
        baseViewHolder?.itemView?.setOnClickListener({
            // The filter is written to the shared "selections" entry before the detail screen
            // starts. Both date bounds are the same single day, and kmid "0" matches the value
            // getDatas sends.
            val map = HashMap<String, Any?>()
            map.put("date1", arguments!!.getString("date"))
            map.put("date2", arguments!!.getString("date"))
            map.put("ssgsbm", item!!["ssgsbm"].toString())
            map.put("kmid", "0")
            YxApp.getAppInstance().addShare("selections", map)
            val bundle = Bundle()
            bundle.putString("title", item!!["ssgsname"].toString())
            EnterIntentUtils.startEnterSimpleActivity(_mActivity!!, InOutListsDetailFragment::class.java.simpleName, bundle)
        })
    }

    override fun loadPage(page: Int) {
        // setPage stores the number that getDatas sends as pageNo.
        setPage(page)
        getDatas()
    }
    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun initSome(toolbar: Toolbar?) {
        // The first request is made here, not in initView.
        getDatas()
    }

    private fun getDatas() {
        val params = MyHttps.getRequestParams("/api/app/getPageSzHzList.do")
        // The same date is sent as start and end, so the query covers exactly one day.
        params.addQueryStringParameter("fsrqq", arguments!!.getString("date"))
        params.addQueryStringParameter("fsrqz", arguments!!.getString("date"))
        params.addQueryStringParameter("ssgsbm", "")
        params.addQueryStringParameter("kmid", "0")
        params.addQueryStringParameter("containGz", "1")
        params.addQueryStringParameter("pageNo", "" + page)
        params.addQueryStringParameter("pageSize", mPageSize.toString() + "")
        MyHttpsUtils.exeRequest(_mActivity,params,object :OnRequestListener(){
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // The rows are handed to the list first, then the totals are read and the header
                // is redrawn.
                loadComplete(JsonUtil.jsonArrayToMapList(result?.optJSONArray("rows")))
                // optDouble yields NaN for a missing key.
                allIn = result!!.optDouble("srje")
                allOut = result!!.optDouble("zcje")
                setText()
            }
            override fun getRequestCallBack(): RequestCallBack {
                // customRequestCallBack must be set before any request is made, or the !! throws.
                return customRequestCallBack!!
            }
        })
    }

    override fun onNetErrorClickListener(netError: Any?) {
        // A retry repeats the request for the currently stored page.
        getDatas()
    }

    private fun setText() {
        // Runs once from initView with the 0.0 totals before any response, then again after each
        // successful load.
        allSlTV?.setText(Html.fromHtml("其他收入<br><font color='#4EBF9A'>" +  MTextUtils.formatCount(allIn,true) + "</font>"))
        allJeTV?.setText(Html.fromHtml("其他支出<br><font color='red'>" + MTextUtils.formatCount(allOut,true) + "</font>"))
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_caigoudata_layout
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.header_for_selloutdatas
    }

    override fun initView(baseView: View?) {
        super.initView(baseView)
        allJeTV = rootView?.findViewById<View>(R.id.allje) as AutofitTextView
        allSlTV = rootView?.findViewById<View>(R.id.allsl) as AutofitTextView
        // Only allje and allsl are filled on this screen, so the third header view, allml, is
        // hidden.
        val view = rootView?.findViewById<View>(R.id.allml) as View
        view.visibility = View.GONE
        setText()
    }

    override fun isNeedBackIcon(): Boolean {
        return false
    }

    override fun showToolBar(): Boolean {
        return false
    }
}
