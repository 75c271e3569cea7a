/*
 * Shows a paged list of sales history records for a date range and optional search, both taken
 * from a shared selections map; tapping a row opens a detail screen keyed by that row's document
 * number. The map is read in getBundleExtras, given search columns in initView, and read again by
 * getDatas on every request. The first time the screen becomes visible it loads once; later pages
 * arrive through loadPage, and submitting a search clears the list and reloads page one. Each
 * response goes to loadComplete, and the header is then told the search has finished.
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

import org.json.JSONObject

class SelloutHistoryFragment : SimpleBackListFragment<MutableMap<String, Any?>>() {
    var selections: MutableMap<String, Any>? = null
    var headerLayoutId: HeaderDateAndSearchView? = null
    var count: Int = 1

    override fun getBundleExtras(bundle: Bundle?) {
        // Every later selections!! read relies on this cast having produced a map.
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false,true)
    }

    override fun getTitle(): String {
        return "销售历史记录"
    }

    override fun initItemLayout(): Int {
        return R.layout.sellout_hishory_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, map: MutableMap<String, Any?>?) {
        val djh = holder?.getView<LineItemTitleLineView>(R.id.djh)
        val date = holder?.getView<LineItemTitleLineRightView>(R.id.date)
        djh?.setRightText(map!!["djh"].toString())
        date?.setRightValue(map!!["fsrq"].toString())
        holder?.setText(R.id.ckmc, Html.fromHtml("仓库名称：" + map!!["ckname"].toString()))
        // HTML collapses plain spaces, so &nbsp; pads these labels to the width of the
        // four-character labels.
        holder?.setText(R.id.hymc, Html.fromHtml("会&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;员：" + map!!["hyname"].toString()))
        holder?.setText(R.id.yyy, Html.fromHtml("营&nbsp;&nbsp;业&nbsp;&nbsp;员：" + map!!["ywyname"].toString()))
        // The quantity is parsed as a float and truncated, so "3.0" shows 3 and "2.7" shows 2; a
        // non-numeric value throws NumberFormatException.
        holder?.setText(R.id.sl, Html.fromHtml("数&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;量：<font " + "color='#12b7f5'>" + "" + map!!["sl"].toString().toFloat().toInt() + "</font>"))
        holder?.setText(R.id.xsje, Html.fromHtml("销售金额：<font color='red'>" + MTextUtils.formatCount(map!!["je"].toString(), true) + "</font>"))
        // The row's djh is passed to the detail fragment as its only argument.
        holder?.itemView?.setOnClickListener {
            val data = Bundle()
            data.putString("djh", map!!["djh"].toString())
            val mFragment = SellOutDetailFragment()
            mFragment.arguments = data
            start(mFragment)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // count works as a one-shot flag: it starts at 1 and becomes 2 on the first visibility, so
        // returning to this screen does not fetch again.
        if (count == 1) {
            count++
            getDatas()
        }
    }

    override fun loadPage(pages: Int) {
        super.loadPage(pages)
        // page must be set before getDatas, because the query reads it for pageNo.
        page = pages
        getDatas()
    }

    private fun getDatas() {
        // The list must hold at least two entries: index 0 is the start of the range and index 1
        // is the end.
        val date: ArrayList<String> = selections?.get("date") as ArrayList<String>
        val params = MyHttps.getRequestParams("/api/app/getXsLsReport.do")
        params.addQueryStringParameter("fsrqq", date[0])
        params.addQueryStringParameter("fsrqz", date[1])
        // The header shows the range as "start ~ end".
        headerLayoutId?.setTopText(date[0] + " ~ " + date[1])
        
        params.addQueryStringParameter("pageNo", "$page")
        params.addQueryStringParameter("pageSize", "$mPageSize")

        // Each optional filter is sent only when its key exists; initView always sets searchCols,
        // so it is present once the view is built.
        if (selections!!.containsKey("searchCols"))
            params.addQueryStringParameter("searchCols", selections!!["searchCols"].toString())
        if (selections!!.containsKey("searchVal"))
            params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString())
        if (selections!!.containsKey("sortCols"))
            params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // The JSON "rows" array becomes the list of row maps that fills the adapter.
                loadComplete(JsonUtil.jsonArrayToMapList(result?.optJSONArray("rows")))
                headerLayoutId?.continueSearched()
            }

            override fun getRequestCallBack() = customRequestCallBack

            // No default dialog is shown while this request runs.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    /**
     * Retrying from the network error view repeats the request for the current page.
     */
    override fun onNetErrorClickListener(params: Any?) {
        getDatas()
    }

    override fun initView(view: View?) {
        super.initView(view)
        headerLayoutId = view?.findViewById(R.id.headerLayoutId) as HeaderDateAndSearchView
        headerLayoutId?.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // The list is scrolled to the top only when it has rows, and a synthetic
                // ACTION_CANCEL ends any drag or fling already in progress.
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    //界面回到顶部
                    mRecyclerView.dispatchTouchEvent(
                            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                    )
                }
                // The adapter is notified before its data is cleared; loadPage(1) then resets page
                // and fetches a fresh first page.
                mAdapter.notifyDataSetChanged()
                mAdapter.data.clear()
                loadPage(1)
            }
        })
        // These columns match the input hint set on the next line: document number, warehouse and
        // salesperson.
        selections!!["searchCols"] = "djh,ckname,ywyname"
        headerLayoutId?.setInputHintText("单据号/仓库/营业员")
        headerLayoutId?.setTopTextClickListener {
            // Tapping the date text leaves this screen, returning to the previous one.
            _mActivity.onBackPressedSupport()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The header's cached data is released when the fragment is destroyed.
        headerLayoutId?.clearCacheDatas()
    }

    override fun getTopAreaChildResId() = R.layout.single_header_date_search_layout
}
