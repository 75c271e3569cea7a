/*
 * Shows a paged list of retail bills so one can be picked for a return, and tapping a row opens
 * SellOutDetailFragment for that bill number. Filters live in the shared "selections" map, which
 * getBundleExtras loads. getDatas turns its date range and optional search and sort keys into
 * query parameters. The header's search callback clears the list and reloads page 1. The first
 * load runs only when the fragment first becomes visible, and later pages go through loadPage.
 */
package com.vellara.manage.yw.yw_sellout.selloutpage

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
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

/**
 * des:选择零售单进行退货
 */

class SelectLsBillFragment : SimpleBackListFragment<Map<String, Any>>() {

    /**
     * Shared filter map that getDatas reads on every request; "date" must be a list whose first
     * two entries are the start and end dates.
     */
    var selections: MutableMap<String, Any>? = null
    override fun getBundleExtras(bundle: Bundle?) {
        // The cast is unchecked, and if no "selections" entry is stored, casting null to this
        // non-null type throws.
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>
    }

    override fun getTopAreaChildResId(): Int = R.layout.single_header_date_search_layout

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun getTitle(): String = "选择零售单进行退货"

    override fun initItemLayout(): Int = R.layout.sellout_hishory_item_layout

    override fun MyHolder(holder: BaseViewHolder?, bean: Map<String, Any>?) {
        // 设置单据信息
        holder?.getView<LineItemTitleLineView>(R.id.djh)?.setRightText("${bean!!["djh"]}")
        holder?.getView<LineItemTitleLineRightView>(R.id.date)?.setRightValue("${bean!!["fsrq"]}")
        holder?.setText(R.id.ckmc, Html.fromHtml("仓库名称：${bean!!["ckname"]}"))
        // The &nbsp; padding makes two-character labels take the width of the four-character ones,
        // so the colons line up.
        holder?.setText(R.id.hymc, Html.fromHtml("会&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;员：${bean!!["hyname"]}"))
        holder?.setText(R.id.yyy, Html.fromHtml("营&nbsp;&nbsp;业&nbsp;&nbsp;员：${bean!!["ywyname"]}"))
        // The quantity string is parsed as a float and then truncated, so "3.0" shows as 3 and
        // "2.9" as 2; non-numeric text throws NumberFormatException.
        holder?.setText(R.id.sl, Html.fromHtml("数&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;量：<font color='#12b7f5'>" + "${bean!!["sl"]}".toFloat().toInt() + "</font>"))
        holder?.setText(R.id.xsje, Html.fromHtml("销售金额：<font color='red'>" + MTextUtils.formatCount("${bean!!["je"]}", true) + "</font>"))
        // Only the bill number is passed on, so the detail screen must load everything else
        // itself.
        holder?.itemView?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("djh", "${bean!!["djh"]}")
            val fragment = SellOutDetailFragment()
            fragment.arguments = bundle
            start(fragment)
        }
    }


    var headerLayoutId: HeaderDateAndSearchView? = null

    override fun initView(view: View?) {
        super.initView(view)
        headerLayoutId = view?.findViewById(R.id.headerLayoutId) as HeaderDateAndSearchView
        // The header receives the same map instance, so what it writes into it is seen by the next
        // getDatas call.
        headerLayoutId?.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    // 分发取消事件，终止列表当前的触摸滚动
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                }
                mAdapter.notifyDataSetChanged()
                // Old rows are dropped before page 1 is requested, so the new results replace the
                // list instead of being appended.
                mAdapter.data.clear()
                loadPage(1)
            }
        })
        // This key is present for every request, so getDatas always sends searchCols, and the
        // search value is matched against bill number, warehouse and salesperson.
        selections!!["searchCols"] = "djh,ckname,ywyname"
        headerLayoutId?.setInputHintText("单据号/仓库/营业员")
        headerLayoutId?.setTopTextClickListener(View.OnClickListener {
            _mActivity.onBackPressedSupport()
        })
    }


    /**
     * Counter that lets onSupportVisible trigger only the first load; returning to this screen
     * keeps the current list.
     */
    var count = 1
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 1) {
            count++
            getDatas()
        }
    }

    override fun loadPage(page: Int) {
        super.loadPage(page)
        // setPage must run before getDatas, which reads page for the pageNo parameter.
        setPage(page)
        getDatas()
    }

    private fun getDatas(){
        // 请求数据
        val patrol = selections?.get("date") as ArrayList<String>

        val params = MyHttps.getRequestParams("/api/app/getXsLsReport.do")
        params.addQueryStringParameter("fsrqq", patrol[0])
        params.addQueryStringParameter("fsrqz", patrol[1])
        // The header shows the queried range, e.g. "A ~ B" for dates A and B.
        headerLayoutId?.setTopText("${patrol[0]} ~ ${patrol[1]}")
        params.addQueryStringParameter("pageNo", "" + page)
        params.addQueryStringParameter("pageSize", "" + mPageSize)
        // Optional keys are sent only when present in the map; an absent key leaves that filter
        // off the request.
        if (selections!!.containsKey("searchCols")) {
            params.addQueryStringParameter("searchCols", "${selections!!["searchCols"]}")
        }
        if (selections!!.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal", "${selections!!["searchVal"]}")
        }
        if (selections!!.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", "${selections!!["sortCols"]}")
        }
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // The "rows" array is turned into a list of maps, one per bill, which loadComplete
                // adds to the adapter.
                loadComplete(JsonUtil.jsonArrayToMapList(result?.optJSONArray("rows")))
                headerLayoutId?.continueSearched()
            }
        })
    }

    override fun onNetErrorClickListener(params: Any?) {
        // A retry repeats the request with the current page and filters.
        getDatas()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The header's cached data is cleared when this fragment is destroyed.
        headerLayoutId?.clearCacheDatas()
    }
}
