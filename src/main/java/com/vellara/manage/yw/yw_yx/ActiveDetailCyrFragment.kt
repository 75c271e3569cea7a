/*
 * Shows the people taking part in one activity as a list that can be searched by name. When the
 * toolbar is set up, the activity id is read from the app share store and the participant list is
 * requested from the server in a single call. The rows go both to the adapter and to the header
 * view, which keeps them as the full set that later searches filter on the "name" key. Each search
 * result replaces the shown rows through setDatas. headerLayoutId is assigned in initView and is
 * then used by the request callback, the filter listener and onDestroyView.
 */
package com.vellara.manage.yw.yw_yx

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.JsonUtil
import org.json.JSONObject

/**
 * 活动参与人
 */
class ActiveDetailCyrFragment : SimpleBackListFragment<Map<String, Any>>() {

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
    }

    //头部层
    internal var headerLayoutId: HeaderDateAndSearchView? = null

    /**
     * Activity id sent as the "id" query parameter, filled in initToolBar from the share entry
     * "id".
     */
    private var id = ""

    override fun getTitle(): String = "活动参与人"

    override fun initToolBar() {
        super.initToolBar()
        id = YxApp.appInstance.getShare("id").toString()
        mAdapter.openLoadAnimation(0)
        // All rows are loaded here in one request, not through loadPage.
        getData()
    }

    private fun getData() {
        val params = MyHttps.getRequestParams("/api/app/getyxActivityCyr.do")
        params.addQueryStringParameter("id", id)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // Each row of the "List" array becomes one map, read in MyHolder by "userpic",
                // "name" and "xgrq".
                val datas = JsonUtil.jsonArrayToMapList(result!!.optJSONArray("List"))
                setDatas(datas)
                // The header gets the full unfiltered set, so every search filters over all
                // participants and not only over the rows shown now.
                headerLayoutId!!.setOriginDatas(datas, "name")
            }
        })
    }

    private fun setDatas(datas: List<Map<String, Any>>) {
        // Rows from an earlier load or filter are dropped before the new set is passed to
        // loadComplete.
        mAdapter.data.clear()
        loadComplete(datas)
    }

    /**
     * Paging is not used because the whole list arrives in one response.
     */
    override fun loadPage(page: Int) {}

    override fun initItemLayout(): Int = R.layout.active_detai_cyr_item

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        // A missing key gives null, and Kotlin's toString on null yields the text "null", which is
        // what would be passed on and shown.
        val userpic = map["userpic"].toString()
        DisplayUtil.displayHeadPhoto(_mActivity, holder.getView<ImageView>(R.id.header), map["name"].toString(), userpic)
        holder.setText(R.id.name, map["name"].toString())
        holder.setText(R.id.xgrq, map["xgrq"].toString())
    }

    /**
     * 顶部布局layout
     */
    override fun getTopAreaChildResId(): Int = R.layout.single_header_date_search_layout

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("姓名")
        headerLayoutId!!.hideText()
        // Filtered rows replace the list contents, and the full set stays cached in the header.
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<Map<String, Any>>?) {
                setDatas(resDatas!!)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the rows cached in the header when the view goes away.
        headerLayoutId?.let {
            headerLayoutId!!.clearCacheDatas()
        }
    }
}
