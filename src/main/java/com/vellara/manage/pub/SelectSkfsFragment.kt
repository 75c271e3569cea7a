/*
 * Lets the user pick a collection method from /api/x6/getAllSkfsList.do, requested with
 * showcash=1, and passes the choice back to the screen that opened this one. Only entries in
 * posList with isUse 0 and yxbz 0 are kept, as maps of id and name. These are shown and also given
 * to the header search view, whose filter results replace the shown rows. A tap stores id and name
 * in the app's shared store, runs the callback found under "callback" and closes the screen.
 */
package com.vellara.manage.pub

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
import org.json.JSONObject

class SelectSkfsFragment : SimpleBackListFragment<Map<String, Any>>() {

    override fun getTitle(): String {
        return "选择收款方式"
    }

    private var doCallback: ICallback? = null

    override fun initToolBar() {
        super.initToolBar()
        // The caller must register an ICallback under "callback" before opening this screen, since
        // a tap dereferences it with !!.
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        mAdapter.openLoadAnimation(0)
        getData()
    }

    internal fun getData() {
        val params = MyHttps.getRequestParams("/api/x6/getAllSkfsList.do")
        // The showcash=1 query parameter is sent along with the list request.
        params.addQueryStringParameter("showcash", "1")
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {

            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val list = result.optJSONArray("posList")

                val datas = ArrayList<Map<String, Any>>()
                for (i in 0 until list.length()) {
                    val jobj = list.optJSONObject(i)
                    // Rows are kept only when both isUse and yxbz equal 0. Unlike the store
                    // picker, there is no per-user filtering here.
                    if (jobj.optInt("isUse") == 0 && jobj.optInt("yxbz") == 0) {
                        val map = HashMap<String, Any>()
                        val id = jobj.optString("id")
                        map["id"] = id
                        val name = jobj.optString("name")
                        map["name"] = name
                        datas.add(map)
                    }
                }
                setDatas(datas)
                // The search view filters this full list by "name", so a cleared query can bring
                // every row back.
                headerLayoutId!!.setOriginDatas(datas, "name")
            }

        })
    }

    /**
     * Empties the adapter first, so the list passed in replaces the rows instead of adding to
     * them.
     */
    private fun setDatas(datas: List<Map<String, Any>>) {
        mAdapter.data.clear()
        loadComplete(datas)
    }

    /**
     * The whole list comes from one request, so paging does nothing.
     */
    override fun loadPage(page: Int) {
        //不需要实现
    }

    override fun initItemLayout(): Int {
        return R.layout.single_line_item_new
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.name, map["name"].toString())
        holder.setVisible(R.id.checked,false)
        holder.setVisible(R.id.jiantou,true)
        // Stores only id and name (there is no bm here) before the callback runs, so the opener
        // can read the selection from the shared store.
        holder.setOnClickListener(R.id.rootLayout) {
            val id = map["id"].toString()
            val name_data = map["name"].toString()
            YxApp.appInstance.addShare("id", id)
            YxApp.appInstance.addShare("name", name_data)
            idoCallback.callback()
        }
    }

    /**
     * Calls the opener's callback, then pops this screen.
     */
    private val idoCallback = object : ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity!!.onBackPressedSupport()
        }

    }

    internal var headerLayoutId: HeaderDateAndSearchView? = null

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("名称")
        headerLayoutId!!.hideText()
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {

            // Filtered rows replace the display, while the full list stays with the search view.
            override fun onFilterSuccess(resDatas: List<Map<String, Any>>?) {
                setDatas(resDatas!!)
            }

        })
    }

    /**
     * Releases the search view's cached data when this view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (null != headerLayoutId) {
            headerLayoutId!!.clearCacheDatas()
        }
    }

}
