/*
 * Shows a paged list of the user's own sales in a date range, with a product search box above and
 * quantity and amount totals below. Filters come from a map taken from the app-wide share under
 * "selections". The search box, paging and the error retry all lead to doSearch, which builds the
 * request from that map and the current page. Each response feeds loadComplete and refreshes the
 * totals. The first search runs on first visibility, not at creation.
 */
package com.vellara.manage.report.xsbb

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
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
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import java.util.ArrayList

import org.json.JSONObject

/**
 *描  述：我的销量
 */
class YyyMySellReportFragment : SimpleBackListFragment<Map<String, Any>?>() {
    /**
     * 自定义头部Layout
     */
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    /**
     * 自定义底部Layout
     */
    internal var bottomLayoutId: BottomTotalView? = null

    /**
     * Counts only up to one, so the automatic first search runs once per fragment instance.
     */
    private var count: Int = 0

    /**
     * The same map object is handed to the header in initView, and doSearch reads date,
     * searchCols, searchVal and sortCols from it on every request.
     */
    private var selections: MutableMap<String, Any>? = null

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // The share must hold a mutable map whose "date" entry is a list of at least two strings,
        // because doSearch reads indices 0 and 1.
        selections = YxApp.getAppInstance().getShare("selections") as MutableMap<String, Any>
        // Fixes the search column to qspmc, the key shown in column_2 of each row.
        selections!!["searchCols"] = "qspmc"// 搜索列
    }

    override fun MyHolder(helper: BaseViewHolder?, item: Map<String, Any>?) {
        helper?.setText(R.id.column_1, item!!["fsrq"].toString() + "")
        helper?.setText(R.id.column_2, item!!["qspmc"].toString() + "")
        // Quantity may come as a decimal string, so it is parsed as Double and truncated: "3.0"
        // shows as 3 and "2.7" as 2.
        helper?.setText(R.id.column_3, item!!["sl"].toString().toDouble().toInt().toString() + "")
        helper?.setText(R.id.column_4, MTextUtils.formatCount(item!!["je"].toString(), true))
    }

    override fun getTitle(): String {
        return "我的销量"
    }


    override fun loadPage(page: Int) {
        setPage(page)
        doSearch()
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun initItemLayout(): Int {
        return R.layout.ywy_report_my_sell_list_item
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Both casts need the layouts from getTopAreaChildResId and getBottomChildResId to contain
        // these ids, and selections must already be set by getBundleExtras.
        headerLayoutId = contentView?.findViewById(R.id.headerLayoutId) as HeaderDateAndSearchView
        bottomLayoutId = contentView?.findViewById(R.id.bottomLayoutId) as BottomTotalView
        // 隐藏日期查询只保留搜索
        headerLayoutId?.hideText()
        bottomLayoutId?.getLeftTextView()?.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        // 搜索框提示文字
        headerLayoutId?.setInputHintText("商品")
        headerLayoutId?.setOnNetWorkSearchListener(
            selections!!,
            object : OnNetWorkSearchListener {
                override fun onInputSuccess(keywords: String, mySearchView: MySearchView?) {
                    // 有数据时先回到顶部并取消当前触摸事件
                    if (mAdapter.getData().size > 0) {
                        mRecyclerView.scrollToPosition(0)
                        // A synthetic ACTION_CANCEL ends any touch gesture still in progress
                        // before the list is emptied and reloaded.
                        mRecyclerView.dispatchTouchEvent(
                            MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL,
                                0f, 0f, 0
                            )
                        )
                    }


                    mAdapter.notifyDataSetChanged()
                    mAdapter.getData().clear()
                    // A new keyword restarts paging from page 1 with an emptied list.
                    loadPage(1)
                }
            }
        )
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Only the first time the fragment becomes visible triggers a search, so later returns
        // keep the loaded rows.
        if (count == 0) {
            count++
            doSearch()
        }
    }

    /**
     * 获得服务器数据
     */
    private fun doSearch() {
        // dates[0] is sent as the start (fsrqq) and dates[1] as the end (fsrqz), while lx is fixed
        // to 0.
        val dates = selections!!["date"] as ArrayList<String>
        val params = MyHttps.getRequestParams("/api/app/getPageYyyMySell.do")
        params.addQueryStringParameter("fsrqq", dates[0])
        params.addQueryStringParameter("fsrqz", dates[1])
        params.addQueryStringParameter("lx", "0")
        // page is the value last set by loadPage, so a retry from the error view reloads that same
        // page.
        params.addQueryStringParameter("pageNo", page.toString() + "")
        params.addQueryStringParameter("pageSize", mPageSize.toString() + "")
        if (selections!!.containsKey("searchCols")) {
            params.addQueryStringParameter("searchCols", selections!!["searchCols"].toString() + "")
        }
        // searchVal and sortCols are optional and sent only when some holder of this map has added
        // them.
        if (selections!!.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString() + "")
        }

        if (selections!!.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString() + "")
        }
        MyHttpsUtils.exeRequest(
            _mActivity as Context, params,
            object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    val rows = JsonUtil.jsonArrayToMapList(result.optJSONArray("rows"))
                    loadComplete(rows)
                    // optInt gives 0 when sl is missing from the response.
                    bottomLayoutId?.setLessThan2TextContent(
                        arrayOf("数量", "#12b7f5", result.optInt("sl").toString()),
                        arrayOf("金额", "red", MTextUtils.formatCount(result.optDouble("je"), true))
                    )
                    headerLayoutId?.continueSearched()
                }

                override fun getRequestCallBack(): RequestCallBack {
                    return customRequestCallBack
                }

                override fun getIsShowDefaultDialog(): Boolean {
                    return false
                }

            })
    }

    override fun onNetErrorClickListener(view: Any?) {
        doSearch()
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.yyy_sellreport_header
    }

    override fun onDestroy() {
        super.onDestroy()

        headerLayoutId?.clearCacheDatas()
    }
}
