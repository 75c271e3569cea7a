/*
 * Shows a searchable list of id/name entries loaded from the server. When one is tapped, it stores
 * that entry's id and name in the app's shared store, runs a callback taken from the same store
 * under "callback", and goes back. initToolBar reads the callback and starts the request. The
 * response is parsed into maps that fill the adapter and are also handed to the header's search
 * view, whose filter results replace the adapter contents through setDatas.
 */
package com.vellara.manage.pub

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//选择运营商
class SelectYysFragment : SimpleBackListFragment<Map<String, Any>>() {

    internal var headerLayoutId: HeaderDateAndSearchView? = null

    /**
     * Runs the shared callback before popping the screen, so the caller can read yysid and
     * yysname, which MyHolder has already written; it throws if no "callback" was shared.
     */
    private val idoCallback = object : ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity.onBackPressedSupport()
        }
    }

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
    }
    override fun getTitle(): String {
        return "选择运营商"
    }

    override fun initToolBar() {
        super.initToolBar()
        // This must be set before any row is clicked, because idoCallback dereferences doCallback
        // with !!.
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        mAdapter.openLoadAnimation(0)
        getData()
    }

    private var doCallback: ICallback? = null

    internal fun getData() {
        val params = MyHttps.getRequestParams("/api/x6/getDmJgList.do")
        params.addQueryStringParameter("lx", "3")
        params.addQueryStringParameter("yxbz", "0")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                try {
                    val data = JSONObject(result)
                    val datas = ArrayList<Map<String, Any>>()
                    // A missing "dmjglist" key throws JSONException, which is caught, so the list
                    // shown stays as it was.
                    val list: JSONArray = data.getJSONArray("dmjglist")
                    val length = list.length()
                    for (i in 0 until length) {
                        val map = HashMap<String, Any>()
                        map["id"] = (list.get(i) as JSONObject).get("id")
                        map["name"] = (list.get(i) as JSONObject).get("name")
                        datas.add(map)
                    }
                    setDatas(datas)
                    // Gives the header the full list so later searches filter it by the "name"
                    // key; this relies on initView having already set headerLayoutId.
                    headerLayoutId!!.setOriginDatas(datas, "name")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    private fun setDatas(datas: List<Map<String, Any>>) {
        // Clearing first makes each call a replacement, e.g. a filter that returns 2 of 10 entries
        // leaves exactly 2 rows.
        mAdapter.getData().clear()
        loadComplete(datas)
    }

    /**
     * Left empty because getData loads the whole list in one request, so paging fetches nothing.
     */
    override fun loadPage(page: Int) {

    }

    override fun initItemLayout(): Int {
        return R.layout.single_line_item_new
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.name, map.get("name").toString())
        holder.setVisible(R.id.checked, false)
        holder.setOnClickListener(R.id.rootLayout, View.OnClickListener {
            val id = map.get("id").toString()
            val name_data = map.get("name").toString()
            // Both values are stored before idoCallback runs, so the callback sees the chosen
            // entry.
            YxApp.appInstance.addShare("yysid", id)
            YxApp.appInstance.addShare("yysname", name_data)
            idoCallback.callback()
        })
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView?
        headerLayoutId!!.setInputHintText("运营商")
        headerLayoutId!!.hideText()
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<Map<String, Any>>?) {
                // A null filter result throws here.
                setDatas(resDatas!!)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Skipped if initView never ran, so the header is only cleared when it exists.
        if (headerLayoutId != null)
            headerLayoutId!!.clearCacheDatas()
    }

}
