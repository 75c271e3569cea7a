/*
 * Shows a paged list of rows from the "/api/tx/myPagekltsReport.do" report, filtered by a filter
 * map shared through the app instance. The shared map is fetched in getBundleExtras, so it must
 * run before initSetting and initDatas touch it. The first visible callback triggers the first
 * load. After that, loadPage, the header's search listener and the network-error retry all go
 * through initDatas. initDatas builds query parameters from the map and hands the returned "rows"
 * to loadComplete. Tapping a row puts it in the "datas" share and opens KlyqDetailFragment.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.main.notifitiondetails.KlyqDetailFragment
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.HeaderDateAndSearchView.FilterBean
import com.vellara.manage.myview.components.HeaderDateAndSearchView.SortType
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

class KlycNotifitionFragment : SimpleBackListFragment<Map<String, Any>>() {
    private var bottomTotalView: BottomTotalView? = null
    /**
     * Shared map object from the app instance, also handed to the header's search listener. It
     * holds klq/klz written by KlyqSelectionsFragment and the search and sort keys.
     */
    private lateinit var selections: MutableMap<String, Any>
    /**
     * Counts onSupportVisible calls, so only the first call triggers a load.
     */
    private var count = 0
    private lateinit var headerLayoutId: HeaderDateAndSearchView

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // The cast to a non-null map throws if the "selections" share is missing.
        selections =
            YxApp.getAppInstance().getShare("selections") as MutableMap<String, Any>
        // Overwritten on every call. The value names the same two fields as the header's first two
        // filters.
        selections["searchCols"] = "qspmc,gysmc"
    }

    override fun initView(view: View?) {
        super.initView(view)
        // If view is null, the cast of null to a non-null type throws.
        bottomTotalView = view?.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView
    }

    override fun getTitle(): String ="库龄逾期"

    override fun loadPage(page: Int) {
        // The page is stored first, because initDatas reads it back through getPage().
        setPage(page)
        initDatas()
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
        headerLayoutId = rootView.findViewById(R.id.headerLayoutId)
        val sortLists = ArrayList<FilterBean>()
        sortLists.add(FilterBean("商品", "qspmc"))
        sortLists.add(FilterBean("供应商", "gysmc"))
        sortLists.add(FilterBean("库龄", "kl", SortType.TYPE_INT))
        sortLists.add(FilterBean("逾期天数", "yqts", SortType.TYPE_INT))
        headerLayoutId.setFiltersArr(sortLists)
        headerLayoutId.setInputHintText("商品/供应商")
        headerLayoutId.setOnNetWorkSearchListener(selections, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // With rows present, the list jumps to the top and gets a synthetic ACTION_CANCEL,
                // so any touch or fling in progress ends before the data is replaced.
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    mRecyclerView.dispatchTouchEvent(
                        MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL,
                            0f,
                            0f,
                            0
                        )
                    )
                }
                mAdapter.notifyDataSetChanged()
                mAdapter.data.clear()
                // Each new search restarts paging from page 1.
                loadPage(1)
            }
        })
        headerLayoutId.setTopTextClickListener {
            _mActivity.onBackPressedSupport()
        }
    }

    

    override fun initToolBar() {
        super.initToolBar()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Later visibility changes do not reload; new data only comes through loadPage, search or
        // retry.
        count++
        if (count == 1) {
            initDatas()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initDatas() {
        // A missing key and an empty value both count as unset.
        val klq: String = if (selections.containsKey("klq")) selections["klq"].toString() else ""
        val klz: String =
            if (selections.containsKey("klz")) selections["klz"].toString() else ""
        // The header text is hidden only when both bounds are unset.
        headerLayoutId.hideText(MTextUtils.isEmpty(klq) && MTextUtils.isEmpty(klz))
        // An unset lower bound shows as 0 and an unset upper bound as +∞. For example, klq "5"
        // with klz unset renders "5 天 至 +∞ 天".
        headerLayoutId.setTopText(
            "逾期天数：",
            (if (MTextUtils.isEmpty(klq)) "0" else klq) + " 天 至 " + (if (MTextUtils.isEmpty(
                    klz
                )
            ) "+∞" else klz) + " 天"
        )
        val params = MyHttps.getRequestParams("/api/tx/myPagekltsReport.do")
        params.addQueryStringParameter("pageNo", "" + getPage())
        params.addQueryStringParameter("pageSize", "" + mPageSize)
        // Each optional parameter is sent only when its key exists in the map.
        if (selections.containsKey("searchCols")) {
            params.addQueryStringParameter(
                "searchCols",
                selections["searchCols"].toString()
            )
        }
        if (selections.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal", selections["searchVal"].toString())
        }
        if (selections.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", selections["sortCols"].toString())
        }
        // klq goes to the server as yqtsq and klz as yqtsz, and only when non-empty.
        if (!MTextUtils.isEmpty(klq)) {
            params.addQueryStringParameter("yqtsq", klq)
        }
        if (!MTextUtils.isEmpty(klz)) {
            params.addQueryStringParameter("yqtsz", klz)
        }

        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {

            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Rows are converted to maps and passed to the base class's loadComplete.
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                // The total comes from "sl", and optInt gives 0 when it is absent.
                bottomTotalView?.setLessThan2TextContent(null, arrayOf("逾期数量","red",""+result.optInt("sl")))
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }

        })

    }

    /**
     * A retry reloads whatever page getPage() still holds.
     */
    override fun onNetErrorClickListener(params: Any) {
        initDatas()
    }

    override fun initItemLayout(): Int {
        return R.layout.report_klyq_list_item
    }

    @SuppressLint("SetTextI18n")
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.gysmc, map["gysmc"].toString())
        holder.setText(R.id.qspmc, map["qspmc"].toString())
        // "sl" is parsed as a float and then truncated, so "12.7" shows 12; a non-numeric value
        // throws.
        holder.setText(
            R.id.sl,
            Html.fromHtml("数量：<font color='#12b7f5'>" + map["sl"].toString()
                .toFloat().toInt() + "</font>")
        )
        val userInfo = YxApp.getAppInstance().userInfoBean
        // The non-null assertion throws if no user info is loaded. When cbjm is true, the amount
        // is masked as ***.
        if (userInfo!!.cbjm) {
            holder.setText(R.id.je, Html.fromHtml("金额：<font color='red'>***</font>"))
        } else {
            holder.setText(
                R.id.je,
                Html.fromHtml(
                    "金额：<font color='red'>" + MTextUtils.formatCount(
                        map["cbje"].toString(), true
                    ) + "</font>"
                )
            )
        }
        holder.setText(R.id.kl, "库龄：" + map["kl"])
        holder.setText(R.id.yq, Html.fromHtml("逾期：<font color='red'>" + map["yqts"] + " 天</font>"))
        holder.itemView.setOnClickListener {
            // The row is put in the "datas" share before the detail fragment is started.
            YxApp.getAppInstance().addShare("datas", map)
            start(KlyqDetailFragment())
        }
    }

    /**
     * This layout holds the bottomLayoutId view that initView looks up.
     */
    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    /**
     * This layout holds the headerLayoutId view that initSetting looks up.
     */
    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard covers a destroy that happens before initSetting assigned the header.
        if (this::headerLayoutId.isInitialized) headerLayoutId.clearCacheDatas()
    }
}
