/*
 * Lists members with their studied-item count and average study time, fetched page by page from
 * the server. initView binds the header search view to searchMap and adds three sort columns.
 * getData runs from initToolBar and loadPage; it sends paging plus any search and sort values,
 * then passes the returned rows to loadComplete. Tapping a row saves that member to app shares and
 * opens the detail screen.
 */
package com.vellara.manage.yw.my_study_spxx

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.HeaderDateAndSearchView.SortType.TYPE_INT
import com.vellara.manage.myview.components.HeaderDateAndSearchView.SortType.TYPE_STRING
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.DateUtil
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil

import org.json.JSONObject
import org.xutils.http.RequestParams

/**
 * 描述：学习统计
 */
class MyStudyFxFragment : SimpleBackListFragment<Map<String, Any>>() {
    private var headerLayoutId: HeaderDateAndSearchView? = null//顶部搜索过滤控件
    /**
     * The same map is handed to the header view and read by getData. Only its "searchVal" and
     * "sortCols" keys reach the request, and each only when present.
     */
    private var searchMap: MutableMap<String, Any> = HashMap()//网络搜索条件集合

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("搜索成员")
        headerLayoutId!!.hideText()
        headerLayoutId?.setOnNetWorkSearchListener(searchMap, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // Emptying the adapter before reloading page 1 keeps rows of the previous query
                // off screen while the new request runs.
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                loadPage(1)
            }
        })

        //过滤字段列表
        val sortLists: MutableList<HeaderDateAndSearchView.FilterBean> = ArrayList()
        sortLists.add(HeaderDateAndSearchView.FilterBean("成员", "username", TYPE_STRING))
        sortLists.add(HeaderDateAndSearchView.FilterBean("已学商品数", "spsl", TYPE_INT))
        sortLists.add(HeaderDateAndSearchView.FilterBean("平均时长", "pjsc", TYPE_INT))
        headerLayoutId!!.setFiltersArr(sortLists)
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun initToolBar() {
        super.initToolBar()
        getData()
    }

    override fun getTitle(): String =
        "学习统计"

    override fun loadPage(page: Int) {
        setPage(page)
        getData()
    }

    override fun initItemLayout(): Int = R.layout.study_spxx_fx_user_item

    override fun getTopAreaChildResId(): Int = R.layout.single_header_date_search_layout

    /**
     * Base prefix for avatar paths. It stays empty until a successful response sets it from
     * "headurl".
     */
    private var headerUrl = ""
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        // A non-empty userpic is joined to the prefix, e.g. prefix "p/" and userpic "a.png" give
        // "p/a.png". An empty userpic stays empty.
        val userpic = if (map["userpic"].toString().isNotEmpty()) (headerUrl + map["userpic"]) else ( "")
        DisplayUtil.displayHeadPhoto(_mActivity, holder.getView<View>(R.id.header) as ImageView, map["username"] as String, userpic)
        holder.setText(R.id.name, map["username"].toString())
        holder.setText(R.id.spsl, map["spsl"].toString())
        // pjsc must be an integer string, because toLong throws on anything else. The number is
        // passed to DateUtil.SecondToHourStr for display.
        holder.setText(R.id.pjsc, DateUtil.SecondToHourStr(map["pjsc"].toString().toLong()))
        holder.setOnClickListener(R.id.rootLayout) {
            // The row's id and name are saved to app shares first, then the detail screen is
            // opened by its class's simple name.
            YxApp.appInstance.addShare("userId",map["zdrdm"].toString())
            YxApp.appInstance.addShare("userName",map["username"].toString())
            EnterIntentUtils.startEnterSimpleActivity(_mActivity,MyStudySpxxFxDetailFragment::class.java.simpleName)
        }
    }

    private fun getData() {
        val url = "/api/app/getDmSpxxXxtj.do"
        val params: RequestParams = MyHttps.getRequestParams(url)
        params.addQueryStringParameter("pageNo", page.toString() + "")
        params.addQueryStringParameter("pageSize", mPageSize.toString() + "")
        params.addQueryStringParameter("lx", "xx")
        if (searchMap.containsKey("searchVal"))
            params.addQueryStringParameter("username", searchMap["searchVal"].toString())
        if (searchMap.containsKey("sortCols"))
            params.addQueryStringParameter("sortCols", searchMap["sortCols"].toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The prefix is stored before loadComplete, so rows bound from this page use the
                // new base URL.
                headerUrl=result.optString("headurl")
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                headerLayoutId?.continueSearched()
            }

            override fun getIsShowDefaultDialog(): Boolean = false
        })
    }
}
