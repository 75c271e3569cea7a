/*
 * Shows a pick-one list loaded from /api/x6/getFykmList.do, filtered by the lx string from the
 * arguments, with name search in the header view. initToolBar reads the callback stored under
 * "callback" in the app's shared store and then requests the list. Each entry becomes a map of id
 * and name, which fills the adapter and becomes the header's source for filtering. Tapping a row
 * stores its id and name under the "id" and "name" shared keys, runs the stored callback and pops
 * the fragment.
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

class SelectKeMuNewFragment : SimpleBackListFragment<Map<String, Any>>() {

    /**
     * Set in initToolBar and dereferenced with !! in idoCallback, so it must be non-null before
     * any row is tapped.
     */
    private var doCallback: ICallback? = null

    internal var headerLayoutId: HeaderDateAndSearchView? = null

    /**
     * Runs the caller's callback first, after the row click has written the shared values, and
     * then pops this fragment.
     */
    private val idoCallback: ICallback = object : ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity.onBackPressedSupport()
        }
    }

    override fun getTitle(): String {
        return "选择科目"
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId) as HeaderDateAndSearchView
        headerLayoutId!!.hideText()
        // Each filter result replaces the whole adapter list through setDatas.
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<Map<String, Any>>?) {
                setDatas(resDatas!!)
            }
        })
    }

    override fun initItemLayout(): Int {
        return R.layout.single_line_item_new
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.name, map["name"].toString())
        holder.setVisible(R.id.checked, false)
        holder.setVisible(R.id.jiantou, true)
        holder.setOnClickListener(R.id.rootLayout, View.OnClickListener {
            val id = map["id"].toString()
            val name_data = map["name"].toString()
            // These keys are written before idoCallback runs, so the stored callback sees them.
            YxApp.appInstance.addShare("id", id)
            YxApp.appInstance.addShare("name", name_data)
            idoCallback.callback()
        })
    }

    override fun initToolBar() {
        super.initToolBar()
        // The nullable cast gives null when nothing is stored under "callback".
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        mAdapter.openLoadAnimation(0)
        getData()
    }

    internal fun getData() {
        val params = MyHttps.getRequestParams("/api/x6/getFykmList.do")
        // Passed through as given, so the arguments must hold lx, and !! throws if arguments are
        // null.
        params.addQueryStringParameter("lx", arguments!!.getString("lx"))
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            // This overload receives the body already parsed as a JSONObject, unlike the String
            // handler in SelectGysAndKeHuNewFragment.
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val datas = ArrayList<Map<String, Any>>()
                val list = result.optJSONArray("dmkmList")
                val length = list.length()
                for (i in 0 until length) {
                    val map = HashMap<String, Any>()
                    // optString turns a missing id or name into an empty string instead of
                    // throwing.
                    val idValue = list.optJSONObject(i).optString("id")
                    map.put("id", idValue)
                    val name = list.optJSONObject(i).optString("name")
                    map.put("name", name)
                    datas.add(map)
                }
                // The shown rows and the search source come from the same list, so a search covers
                // every loaded entry by name.
                setDatas(datas)
                headerLayoutId!!.setOriginDatas(datas, "name")
            }
        })
    }

    /**
     * Clearing before loadComplete makes each call replace the rows instead of appending to them.
     */
    private fun setDatas(datas: List<Map<String, Any>>) {
        mAdapter.data.clear()
        loadComplete(datas)
    }

    override fun loadPage(page: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the search view's cached source list when the view is destroyed.
        headerLayoutId?.clearCacheDatas()
    }
}
