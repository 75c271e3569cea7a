/*
 * Shows a paged purchase report for a date range. It reads a filter map held by the application
 * object and turns it into query parameters for one report request per page. Each response fills
 * the list and a bottom totals bar. The header view is given the same filter map, and a submitted
 * search reloads from page 1. The first load runs the first time the screen becomes visible, and
 * tapping a row opens one of two detail screens chosen by its document number prefix.
 */
package com.vellara.manage.report.caigou

import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgrkDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgthDetailFragment
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

class TodayPurchaceFragment : SimpleBackListFragment<Map<String, Any>>() {

    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var bottomLayoutId: BottomTotalView? = null

    /**
     * Filled in getBundleExtras and dereferenced with !! everywhere else, so it must be set before
     * initToolBar, initView or initData runs; a missing "selections" entry makes those calls
     * throw.
     */
    private var selections: MutableMap<String, Any>? = null
    /**
     * Only the first onSupportVisible loads data. Later returns to this screen keep the list that
     * is already loaded.
     */
    private var count = 0

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        selections = YxApp.getAppInstance().getShare("selections") as MutableMap<String, Any>?
    }

    override fun getTitle(): String {
        // With a "gsmc" argument the title gets a parenthesised suffix; otherwise it is the bare
        // title.
        return if (arguments?.containsKey("gsmc") == true) "采购报表（" + arguments!!.getString("gsmc") + "）" else "采购报表"
    }

    override fun loadPage(page: Int) {
        // The page is set first because initData reads page for the pageNo parameter.
        setPage(page)
        initData()
    }

    override fun initToolBar() {
        super.initToolBar()
        // Overwritten on every toolbar setup, so any search value is sent with this fixed column
        // list.
        selections!!.put("searchCols", "djh,gysmc,ckmc")
        headerLayoutId!!.setTopTextClickListener { _mActivity.onBackPressedSupport() }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 0) {
            count++
            initData()
        }
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    private fun initData() {
        val params = MyHttps.getRequestParams("/api/app/cgrbHzReport.do")

        // "date" must hold at least two strings: index 0 becomes fsrqq and index 1 becomes fsrqz.
        // A missing key or wrong type fails the cast.
        val date = selections!!["date"] as ArrayList<String>
        val goodBean = selections!!["sp"] as PickerShangPinView.GoodBean

        params.addQueryStringParameter("fsrqq", date[0])
        params.addQueryStringParameter("fsrqz", date[1])
        params.addQueryStringParameter("pageNo", "" + page)
        params.addQueryStringParameter("pageSize", "" + mPageSize)

        if (selections!!.containsKey("searchCols")) params.addQueryStringParameter("searchCols", selections!!["searchCols"].toString() + "")
        if (selections!!.containsKey("searchVal")) params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString() + "")
        if (selections!!.containsKey("sortCols")) params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString() + "")

        // Supplier and company filters are sent only when their string form is non-empty.
        if (!MTextUtils.isEmpty(selections!!["gys"].toString())) params.addQueryStringParameter("gysdm", selections!!["gys"].toString() + "")
        if (!MTextUtils.isEmpty(selections!!["gs"].toString())) params.addQueryStringParameter("ssgs", selections!!["gs"].toString() + "")

        // Each product field from the picker adds its own parameter only when it is non-empty.
        if (!MTextUtils.isEmpty(goodBean.spdm)) params.addQueryStringParameter("spdm", goodBean.spdm)
        if (!MTextUtils.isEmpty(goodBean.lx)) params.addQueryStringParameter("splx", goodBean.lx)
        if (!MTextUtils.isEmpty(goodBean.pp)) params.addQueryStringParameter("pp", goodBean.pp)
        if (!MTextUtils.isEmpty(goodBean.name)) params.addQueryStringParameter("spmc", goodBean.spmcNew)

        // The header shows the range it queried, for example "a  ~  b" for date = [a, b].
        headerLayoutId!!.setTopText(date[0] + "  ~  " + date[1])

        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The "rows" array becomes a list of maps, one per row, handed to the base list
                // for the current page.
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))

                // Each array gives the label, colour and value for one totals cell: total quantity
                // zsl, rebate amount zkje and amount after rebate flhje, with both amounts
                // formatted by formatCount.
                bottomLayoutId!!.setMoreThan2TextContent(arrayOf("数量<br>", "#12b7f5", "" + result.optInt("zsl")), null, arrayOf("返利金额：", "red", MTextUtils.formatCount(result.optDouble("zkje"), true), "1"), arrayOf("返利后金额：", "red", MTextUtils.formatCount(result.optDouble("flhje"), true), "1"))
                headerLayoutId?.continueSearched()
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }

            // No default dialog is shown; progress and error display go through
            // customRequestCallBack.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    /**
     * A retry reissues the request with the current page and filters unchanged.
     */
    override fun onNetErrorClickListener(params: Any) {
        initData()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_today_purchace_item
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {

        holder.setText(R.id.gsname, map["ckmc"].toString())
        holder.setText(R.id.gys, map["gysmc"].toString())

        val sb = StringBuilder()

        /* 成本加密时隐藏金额 */
        if (YxApp.getAppInstance().userInfoBean!!.cbjm) {
            sb.append("金额：<font color='red'>").append("***").append("</font>")
        } else {
            // flhje is parsed from its string form, so a row without a numeric flhje throws here
            // unless amounts are masked.
            sb.append("金额：<font color='red'>").append(MTextUtils.formatCount(map["flhje"].toString().toDouble(), true)).append("</font>")
        }
        holder.setText(R.id.je, Html.fromHtml(sb.toString()))
        // The quantity is parsed as a float and truncated toward zero, so "12.0" shows 12 and
        // "3.7" shows 3.
        val sl = map["sl"].toString().toFloat().toInt()
        holder.setText(R.id.sl, Html.fromHtml("数量：<font color='#12b7f5'>" + sl + "</font>"))

        val orderNumLine = holder.getView<LineItemTitleLineView>(R.id.orderNum)
        val dateLine = holder.getView<LineItemTitleLineRightView>(R.id.date)
        orderNumLine.setRightText(map["djh"].toString())
        dateLine.setRightText(map["fsrq"].toString())
        holder.setOnClickListener(R.id.contentWrapper,object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val djh  = map["djh"].toString()
                // Numbers starting with "RK" open CgrkDetailFragment and all others open
                // CgthDetailFragment. Either screen gets the number under the "djh" key.
                if(djh.startsWith("RK")){
                    val fragment = CgrkDetailFragment()
                    val bundle = Bundle() 
                    bundle.putString("djh",djh) 
                    fragment.arguments = bundle
                    this@TodayPurchaceFragment.start(fragment)
                }else{
                    val fragment = CgthDetailFragment()
                    val bundle = Bundle()
                    bundle.putString("djh",djh)
                    fragment.arguments = bundle
                    this@TodayPurchaceFragment.start(fragment)
                }
            }
        })
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView
        bottomLayoutId = view.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView

        headerLayoutId?.setInputHintText("单据号/供应商/仓库")
        // Each sort option pairs a display label with a row field key. The first two declare
        // numeric sort types, and the last two use the constructor without a type.
        headerLayoutId?.setFiltersArr(arrayListOf(
                HeaderDateAndSearchView.FilterBean("数量", "sl", HeaderDateAndSearchView.SortType.TYPE_INT),
                HeaderDateAndSearchView.FilterBean("金额", "flqje", HeaderDateAndSearchView.SortType.TYPE_DOUBLE),
                HeaderDateAndSearchView.FilterBean("单据号", "djh"),
                HeaderDateAndSearchView.FilterBean("日期", "fsrq")
        ))
        headerLayoutId?.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {

                // Before a new search the list jumps to the top, and a synthetic cancel event ends
                // any touch gesture still in progress on it.
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL, 0f, 0f, 0))

                }
                mAdapter.notifyDataSetChanged()
                // The old rows are dropped and page 1 is requested, so results from the earlier
                // search are not mixed with the new ones.
                mAdapter.data.clear()
                loadPage(1)
            }
        })
        bottomLayoutId!!.setWeight(3, 5)
    }

    override fun getTopAreaChildResId(): Int {

        return R.layout.single_header_date_search_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cached header data is cleared only when the fragment is destroyed, not when it is merely
        // hidden.
        headerLayoutId?.clearCacheDatas()
    }
}
