/*
 * Shows a paged list of per-company income and expense totals for one date range and subject, with
 * overall totals in a bottom bar. getBundleExtras reads the shared "selections" map, and initDtats
 * turns it into query parameters for the summary endpoint. Each response feeds its rows to
 * loadComplete, fills the bottom bar with the grand totals, and tells the header the search has
 * finished. The header view is handed the same map, and its search callback clears the list and
 * reloads page 1. Tapping a row stores a new selections map for InOutListsDetailFragment and opens
 * it.
 */
package com.vellara.manage.report.szgl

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
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject

class TodayInOutFragment : SimpleBackListFragment<Map<String, Any>>() {

    /**
     * Assigned in initView; both views stay null until it runs.
     */
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var bottomLayoutId: BottomTotalView? = null

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    // Query parameters shared from the previous page (dates, company, subject, search and sort keys)
    private var selections: MutableMap<String, Any>? = null

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    /**
     * Gates the first load so it happens only on the first onSupportVisible; later returns to this
     * page keep the existing list.
     */
    private var count = 0

    override fun getTitle(): String {
        return "收支报表"
    }

    override fun getBundleExtras(bundle: Bundle) {
        // If no "selections" share exists, the !! on the next line throws; forcing searchCols to
        // "ssgsname" ensures every request carries that search column.
        selections = YxApp.getAppInstance().getShare("selections") as MutableMap<String, Any>?
        selections!!.put("searchCols", "ssgsname")
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun loadPage(page: Int) {
        // Sets the page before building the request because initDtats reads page for pageNo.
        setPage(page)
        initDtats()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 0) {
            count++
            initDtats()
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        headerLayoutId!!.setInputHintText("公司")
        headerLayoutId!!.setTopTextClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                _mActivity.onBackPressedSupport()
            }
        })
    }

    private fun initDtats() {
        if (selections != null) {
            // "date" must be a list of at least two strings, start then end; they become fsrqq and
            // fsrqz and the header text "start  ~  end".
            val dates = selections!!["date"] as java.util.ArrayList<String>
            val params = MyHttps.getRequestParams("/api/app/getPageSzHzList.do")
            params.addQueryStringParameter("fsrqq", dates[0])
            params.addQueryStringParameter("fsrqz", dates[1])
            // A missing key is sent as the text "null", because toString is applied to the
            // looked-up value.
            params.addQueryStringParameter("ssgsbm", selections!!["ssgsbm"].toString())
            params.addQueryStringParameter("kmid", selections!!["kemu"].toString())
            params.addQueryStringParameter("pageNo", "" + page)
            params.addQueryStringParameter("pageSize", "" + mPageSize)
            // These optional keys are sent only when present, so they can be added to or removed
            // from the map between requests.
            if (selections!!.containsKey("searchCols")) {
                params.addQueryStringParameter("searchCols", selections!!["searchCols"].toString())
            }
            if (selections!!.containsKey("searchVal")) {
                params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString())
            }
            if (selections!!.containsKey("sortCols")) {
                params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString())
            }
            headerLayoutId!!.setTopText(dates[0] + "  ~  " + dates[1])
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {

                override fun getIsShowDefaultDialog(): Boolean {
                    return false
                }

                override fun getRequestCallBack(): RequestCallBack? {
                    return customRequestCallBack
                }

                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    // The page's rows go to the base class's loadComplete; the grand totals below
                    // come from top-level srje and zcje fields, which optDouble reads as NaN if
                    // absent.
                    loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")) as List<Map<String, Any>>)
                    // Each array is label, colour and text: income in green, expense in red,
                    // amounts prefixed with a yuan sign and a non-breaking space.
                    bottomLayoutId!!.setMoreThan2TextContent(
                            arrayOf("收入<br>", "#008000", "¥&nbsp;" + MTextUtils.getMoneyFormat(result.optDouble("srje"), false)),
                            arrayOf("支出<br>", "red", "¥&nbsp;" + MTextUtils.getMoneyFormat(result.optDouble("zcje"), false))
                    )
                    if (headerLayoutId != null) {
                        headerLayoutId!!.continueSearched()
                    }
                }
            })
        }
    }

    override fun onNetErrorClickListener(params: Any) {
        // Retries with the current page value, so a failed later page is requested again rather
        // than page 1.
        initDtats()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_today_inorout
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        // Renders one company row; the amounts are wrapped in font tags and parsed with
        // Html.fromHtml so income shows green and expense red.
        holder.setText(R.id.gsname, "公司：" + map["ssgsname"])
        val sb = StringBuilder()
        sb.append("收入：").append("<font color='").append("#008000").append("'>").append(MTextUtils.formatCount(map["srje"].toString(), true)).append("</font><br>")
        sb.append("支出：").append("<font color='").append("red").append("'>").append(MTextUtils.formatCount(map["zcje"].toString(), true)).append("</font>")
        holder.setText(R.id.content, Html.fromHtml(sb.toString()))
        holder.setOnClickListener(R.id.rootLayout, object : View.OnClickListener {
            override fun onClick(it: View) {
                // The detail page gets a fresh map with split date1/date2 keys and kmid instead of
                // kemu, stored under the same "selections" share key.
                val selectionsMap = HashMap<String, Any>()
                val dates = selections!!["date"] as java.util.ArrayList<String>
                selectionsMap["date1"] = dates[0]
                selectionsMap["date2"] = dates[1]
                selectionsMap["ssgsbm"] = map["ssgsbm"].toString()
                selectionsMap["kmid"] = selections!!["kemu"].toString()
                YxApp.getAppInstance().addShare("selections", selectionsMap)
                val data = Bundle()
                data.putString("title", map["ssgsname"].toString())
                val fragment = InOutListsDetailFragment()
                fragment.setArguments(data)
                start(fragment)
            }
        })

    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView
        bottomLayoutId = view.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView
        if (headerLayoutId != null) {
            // Relies on getBundleExtras having already filled selections, otherwise the !! throws.
            headerLayoutId!!.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
                override fun onInputSuccess(value: String, view: MySearchView?) {
                    // Scrolls to the top and sends a cancel touch event so any ongoing scroll or
                    // gesture stops before the data is cleared.
                    if (mAdapter.data.size > 0) {
                        mRecyclerView.scrollToPosition(0)
                        mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                    }
                    mAdapter.notifyDataSetChanged()
                    mAdapter.data.clear()
                    // A new search always restarts from page 1.
                    loadPage(1)
                }
            })
        }
        // Sort choices pair a label with a field key; the two amount fields are marked TYPE_DOUBLE
        // so they are compared as numbers.
        val sortLists = ArrayList<HeaderDateAndSearchView.FilterBean>()
        sortLists.add(HeaderDateAndSearchView.FilterBean("公司", "ssgsbm"))
        sortLists.add(HeaderDateAndSearchView.FilterBean("支出", "zcje", HeaderDateAndSearchView.SortType.TYPE_DOUBLE))
        sortLists.add(HeaderDateAndSearchView.FilterBean("收入", "srje", HeaderDateAndSearchView.SortType.TYPE_DOUBLE))
        headerLayoutId!!.setFiltersArr(sortLists)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (headerLayoutId != null) {
            // Clears the header's cached data when the view is torn down.
            headerLayoutId!!.clearCacheDatas()
        }
    }
}
