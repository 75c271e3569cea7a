/*
 * Lists the scope entries of one activity and lets the user search them by name. Nothing is
 * fetched from the server: the activity detail map is read from the app share store, and its
 * "hdfw" JSONArray is converted to rows. Those rows fill the adapter and also go to the header
 * view as the full set for filtering on "name". Filter results replace the shown rows through
 * setDatas, and the header cache is cleared when the view is destroyed.
 */
package com.vellara.manage.yw.yw_yx

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.JsonUtil
import org.json.JSONArray

/**
 * 活动范围
 */
class ActiveDetailHdfwFragment : SimpleBackListFragment<Map<String, Any>>() {

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
    }

    //头部层
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    /**
     * Activity detail map taken from the share entry "map". Its "hdfw" value must be a JSONArray.
     */
    private var map: MutableMap<String, Any>? = null
    private var detailMap: MutableMap<String, Any>? = null

    override fun getTitle(): String = "活动范围"

    override fun initToolBar() {
        super.initToolBar()
        // Unchecked cast, so the share entry must hold a MutableMap when the toolbar is built.
        map = YxApp.appInstance.getShare("map") as MutableMap<String, Any>
        mAdapter.openLoadAnimation(0)
        getData()
    }

    private fun getData() {
        // Each array element becomes one row, and MyHolder reads only its "name".
        val datas = JsonUtil.jsonArrayToMapList(map!!["hdfw"] as JSONArray)
        setDatas(datas)
        // The full set is kept in the header so later searches always filter over every entry.
        headerLayoutId!!.setOriginDatas(datas, "name")
    }

    private fun setDatas(datas: List<Map<String, Any>>) {
        // Clearing first makes every call show exactly the given rows, whether from the initial
        // load or from a filter.
        mAdapter.data.clear()
        loadComplete(datas)
    }

    override fun loadPage(page: Int) {}

    override fun initItemLayout(): Int = R.layout.active_detai_hdfw_item

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        // A missing "name" shows as the text "null".
        holder.setText(R.id.name, map["name"].toString())
    }

    /**
     * 顶部布局layout
     */
    override fun getTopAreaChildResId(): Int = R.layout.single_header_date_search_layout

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("名称")
        headerLayoutId!!.hideText()
        // Filter results replace the list while the header keeps the originals.
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<Map<String, Any>>?) {
                setDatas(resDatas!!)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the header's cached rows along with the view.
        headerLayoutId?.let {
            headerLayoutId!!.clearCacheDatas()
        }
    }
}
