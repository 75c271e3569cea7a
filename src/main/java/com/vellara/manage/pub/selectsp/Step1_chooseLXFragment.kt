/*
 * Loads the list of item types from the server once the lazy view is built, marks each row as
 * leading to a further step, and puts an all-types row first when the host activity asks for it.
 * The type filter given to setCurrentTypeCh must be set before the view is created, because
 * initDatas runs only from onCreateViewLazy and reads it there. The search header keeps the server
 * rows as its source. On each filter result it refills the adapter's backing list in place.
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
 * First selection step: lists item types, and a tap passes the tapped row to
 * SelectedSpxxActivity.loadSPPP. It must be hosted by SelectedSpxxActivity, or a tap throws.
 */
class Step1_chooseLXFragment : LazyFragment() {

    internal var headerDateAndSearchView: HeaderDateAndSearchView? = null
    private val dataLists = ArrayList<MutableMap<String, Any?>>()
    internal var list: RecyclerView? = null
    internal var adapter: SelectSpAdapter? = null
    /**
     * Defaults to All, in which case no isch parameter is sent.
     */
    private var currentTypeCh = SelectedSpxxActivity.TYPE_CH.All

    fun setCurrentTypeCh(currentTypeCh: SelectedSpxxActivity.TYPE_CH) {
        this.currentTypeCh = currentTypeCh
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        list = RecyclerView(activity)
        setContentView(R.layout.custom_search_list)
        list = findViewById(R.id.list) as RecyclerView
        headerDateAndSearchView = findViewById(R.id.headerContent) as HeaderDateAndSearchView
        list?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter is given dataLists itself, so every refresh changes that same list and calls
        // notifyDataSetChanged instead of handing over a new list.
        adapter = SelectSpAdapter(activity, dataLists, object : SelectSpAdapter.ClickItemListener {
            override fun click(position: Int, item: MutableMap<String, Any?>) {
                (getActivity() as SelectedSpxxActivity).loadSPPP(item)
            }
        })
        list?.adapter = adapter
        headerDateAndSearchView?.setInputHintText("名称")
        headerDateAndSearchView?.hideText()
        headerDateAndSearchView?.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<MutableMap<String, Any?>>?) {
                // Cleared and refilled rather than reassigned, because the adapter keeps a
                // reference to this exact list.
                dataLists.clear()
                dataLists.addAll(resDatas!!)
                adapter?.notifyDataSetChanged()
            }
        })
        initDatas()
    }

    private fun initDatas() {
        val params = MyHttps.getRequestParams("/api/x6/getSplxList.do")
        // "isch" is only sent when a specific type is chosen: "0" for CH, "1" otherwise
        if (currentTypeCh != SelectedSpxxActivity.TYPE_CH.All)
            params.addQueryStringParameter("isch", if (currentTypeCh == SelectedSpxxActivity.TYPE_CH.CH) "0" else "1")
        MyHttpsUtils.exeRequest(activity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Clearing before appending keeps a repeated success callback from doubling the
                // rows.
                dataLists.clear()
                val list = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"))
                for (item in list) {
                    // For example, a row {bm: "A1", name: "X"} becomes {bm: "A1", name: "X",
                    // hasNext: true, splx: "A1", id: "", pp: "", spdm: "0"}, so its type code
                    // travels as splx.
                    item.put("hasNext", true)
                    item.put("splx", item["bm"])
                    item.put("id", "")
                    item.put("pp", "")
                    item.put("spdm", "0")
                }
                // If the host is not a SelectedSpxxActivity, the response is dropped and dataLists
                // stays empty after the clear above.
                val activity = getActivity() as? SelectedSpxxActivity ?: return

                // Leading entry that stands for every type
                if (activity.isNeedAll) {
                    val item = HashMap<String, Any?>()
                    // hasNext false together with an empty splx marks this row as the choice
                    // covering every type.
                    item.put("hasNext", false)
                    item.put("name", "全部类型")
                    item.put("splx", "")
                    item.put("pp", "")
                    item.put("spdm", "0")
                    dataLists.add(item)
                }
                dataLists.addAll(list)
                // Only the server rows, keyed by name, are registered as the search source, so the
                // all-types row is not among them.
                headerDateAndSearchView?.setOriginDatas(list, "name")
                adapter?.notifyDataSetChanged()
            }
        })
    }
}
