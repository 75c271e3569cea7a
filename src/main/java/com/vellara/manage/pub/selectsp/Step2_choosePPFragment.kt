/*
 * Shows the brands under the item type passed in through setParams. The list is reloaded from the
 * server on every resume, and on every setParams call once the view exists. A tap copies the
 * type's bm and name into the tapped row and forwards the row to SelectedSpxxActivity.loadSpXH.
 * loadSeq numbers each request so that only the latest response fills the list. setParams must be
 * called before the first resume, because loadDatas reads fromParams with !!.
 */
package com.vellara.manage.pub.selectsp

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.JsonUtil
import com.shizhefei.fragment.LazyFragment
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Second selection step. Like the first step, it must be hosted by SelectedSpxxActivity, or a tap
 * throws a ClassCastException.
 */
class Step2_choosePPFragment : LazyFragment() {

    internal var headerDateAndSearchView: HeaderDateAndSearchView? = null
    private val dataLists = ArrayList<MutableMap<String, Any?>>()
    /**
     * Incremented on each loadDatas call. A response is applied only while the number it captured
     * still equals this value.
     */
    private var loadSeq = 0
    internal var list: RecyclerView? = null
    internal var adapter: SelectSpAdapter? = null
    /**
     * Row map from the previous step, read here for bm, name, pp and splx.
     */
    private var fromParams: Map<String, Any>? = null
    private var currentTypeCh = SelectedSpxxActivity.TYPE_CH.All
    fun setCurrentTypeCh(currentTypeCh: SelectedSpxxActivity.TYPE_CH) {
        this.currentTypeCh = currentTypeCh
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.custom_search_list)
        list = findViewById(R.id.list) as RecyclerView
        headerDateAndSearchView = findViewById(R.id.headerContent) as HeaderDateAndSearchView
        list!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = SelectSpAdapter(activity, dataLists, object : SelectSpAdapter.ClickItemListener {
            override fun click(position: Int, item: MutableMap<String, Any?>) {
                // Written into the tapped row itself, so this replaces whatever splx the row was
                // given when it was built.
                item.put("splx", fromParams!!["bm"])
                item.put("splxname", fromParams!!["name"])
                (getActivity() as SelectedSpxxActivity).loadSpXH(item)


            }
        })
        headerDateAndSearchView?.setInputHintText("名称")
        headerDateAndSearchView?.hideText()
        headerDateAndSearchView?.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<MutableMap<String, Any?>>?) {
                dataLists.clear()
                dataLists.addAll(resDatas!!)
                adapter!!.notifyDataSetChanged()
            }
        })
        list!!.adapter = adapter
    }

    fun setParams(map: Map<String, Any>) {
        fromParams = map
        // Before the lazy view exists, loading waits for onResumeLazy, which then reads the stored
        // map.
        if (list != null && adapter != null) {
            loadDatas()
        }
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        loadDatas()
    }

    fun loadDatas() {
        // Emptied at once so that brands of a previously chosen type are not shown while the new
        // request is in flight.
        dataLists.clear()
        adapter?.notifyDataSetChanged()
        // For example, two quick calls capture seq 1 and 2. If the first response arrives after
        // the second, 1 != 2 and that response is skipped.
        val seq = ++loadSeq
        val params = MyHttps.getRequestParams("/api/x6/getPpListBySplx.do")
        params.addQueryStringParameter("splx", fromParams!!["bm"].toString())
        // "isch" is only sent when a specific type is chosen: "0" for CH, "1" otherwise
        if (currentTypeCh != SelectedSpxxActivity.TYPE_CH.All)
            params.addQueryStringParameter("isch", if (currentTypeCh == SelectedSpxxActivity.TYPE_CH.CH) "0" else "1")
        MyHttpsUtils.exeRequest(activity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                if (seq != loadSeq) return

                val listMaps = JsonUtil.jsonArrayToMapList(result.optJSONArray("ppList"))

                for (item in listMaps) {
                    // The brand's pp value becomes the display name used by the adapter and the
                    // search filter.
                    item.put("name", item["pp"])
                    item.put("splx", fromParams!!["splx"])
                    // id is stored through toString, so a numeric id such as 12 becomes "12".
                    item.put("id", item["id"].toString())
                    item.put("hasNext", true)
                    item.put("spdm", "0")
                }
                // If the host is not a SelectedSpxxActivity, the response is dropped, leaving the
                // list as cleared at the start of loadDatas.
                val activity = getActivity() as? SelectedSpxxActivity ?: return

                // Leading entry that stands for every brand of the chosen type
                if (activity.isNeedAll) {
                    val item = HashMap<String, Any?>()
                    item.put("hasNext", false)
                    // The label is the fixed prefix followed by the type name from the previous
                    // step.
                    item.put("name", "全部" + fromParams!!["name"].toString())
                    item.put("pp", fromParams!!["pp"].toString())
                    item.put("splx", fromParams!!["splx"].toString())
                    item.put("spdm", "0")
                    dataLists.add(item)
                }
                dataLists.addAll(listMaps)

                // Only the brand rows are the search source, so the leading all row is not among
                // them.
                headerDateAndSearchView?.setOriginDatas(listMaps, "name")

                adapter!!.notifyDataSetChanged()
            }
        })
    }
}
