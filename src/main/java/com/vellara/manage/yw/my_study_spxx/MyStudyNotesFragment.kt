/*
 * Lists notes filtered by the shared spdm code and a fixed isSelf flag, fetched page by page from
 * the server. initView reads that code, binds the header search view to searchMap and adds two
 * sort columns. getData runs from initToolBar and loadPage; it sends paging, the code and any
 * search or sort value, then passes rows to loadComplete. Tapping a note opens a dialog whose
 * callback reloads page 1.
 */
package com.vellara.manage.yw.my_study_spxx

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.HeaderDateAndSearchView.SortType.TYPE_INT
import com.vellara.manage.myview.components.HeaderDateAndSearchView.SortType.TYPE_STRING
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil

import org.json.JSONObject
import org.xutils.http.RequestParams

/**
 * 描述：学习笔记
 */
class MyStudyNotesFragment : SimpleBackListFragment<Map<String, Any>>() {
    private var headerLayoutId: HeaderDateAndSearchView? = null//顶部搜索过滤控件
    private var searchMap: MutableMap<String, Any> = HashMap()//网络搜索条件集合

    override fun initView(view: View) {
        super.initView(view)
        // The code is read once here, so later changes to the share are not picked up by this
        // fragment.
        mSpdm = YxApp.appInstance.getShare("spdm").toString()
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("搜索")
        headerLayoutId!!.hideText()
        headerLayoutId?.setOnNetWorkSearchListener(searchMap, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // Unlike the statistics list, the adapter is not cleared before reloading page 1.
                loadPage(1)
            }
        })

        //过滤字段列表
        val sortLists: MutableList<HeaderDateAndSearchView.FilterBean> = ArrayList()
        sortLists.add(HeaderDateAndSearchView.FilterBean("笔记", "comments", TYPE_STRING))
        sortLists.add(HeaderDateAndSearchView.FilterBean("日期", "zdrq", TYPE_INT))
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
        "学习笔记"

    override fun loadPage(page: Int) {
        setPage(page)
        getData()
    }

    override fun initItemLayout(): Int = R.layout.study_spxx_notes_item

    override fun getTopAreaChildResId(): Int = R.layout.single_header_date_search_layout
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.comments, map["comments"].toString())
        holder.setText(R.id.zdrq, map["zdrq"].toString())
        holder.setOnClickListener(R.id.rootLayout){
            // After the dialog reports back through ICallback, page 1 is reloaded so the list
            // reflects any change made in it.
            val dialog=MyStudySpxxNoteDialog(_mActivity, object : ICallback{
                override fun callback() {
                    loadPage(1)
                }
            })
            // The dialog gets the whole row map, so it has every field the server returned for
            // this note.
            dialog.setVO(map)
            dialog.show()
        }
    }

    /**
     * Empty until initView fills it. Property initializers run at construction, before initView.
     */
    private var mSpdm = ""

    private fun getData() {
        val url = "/api/app/getDmSpxxCommentsList.do"
        val params: RequestParams = MyHttps.getRequestParams(url)
        params.addQueryStringParameter("pageNo", page.toString() + "")
        params.addQueryStringParameter("pageSize", mPageSize.toString() + "")
        params.addQueryStringParameter("spdm", mSpdm)
        // isSelf is always "1" here, and the search text goes out as "comments" rather than as a
        // name field.
        params.addQueryStringParameter("isSelf", "1")
        if (searchMap.containsKey("searchVal"))
            params.addQueryStringParameter("comments", searchMap["searchVal"].toString())
        if (searchMap.containsKey("sortCols"))
            params.addQueryStringParameter("sortCols", searchMap["sortCols"].toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                headerLayoutId?.continueSearched()
            }

            override fun getIsShowDefaultDialog(): Boolean = false
        })
    }
}
