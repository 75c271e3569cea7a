/*
 * Fetches rows for the params given through setParams from one of two endpoints and groups rows
 * that share the same spmc text under a header row carrying a children list. The grouped list
 * fills the RecyclerView through SelectSpAdapter and is also handed to the header search, whose
 * results replace the visible rows. Tapping a row passes its children to the hosting
 * SelectedSpxxActivity through loadSPlist. Data is fetched on every lazy resume, and again on
 * setParams once the view exists.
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
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity.TYPE_CH
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.shizhefei.fragment.LazyFragment

import org.json.JSONObject

class Step3_chooseJXFragment : LazyFragment() {

    internal var list: RecyclerView? = null

    internal var headerDateAndSearchView: HeaderDateAndSearchView? = null
    /**
     * The adapter holds this same list instance, so it is always cleared and refilled in place,
     * never reassigned.
     */
    private val dataLists = ArrayList<MutableMap<String, @JvmSuppressWildcards Any>>()
    /**
     * loadDatas and doFenlei read its "splx", "pp", "name" and "id" entries with !!, so setParams
     * must run before the first lazy resume.
     */
    private var fromParams: Map<String, Any>? = null

    internal var adapter: SelectSpAdapter? = null

    private var currentTypeCh = TYPE_CH.All
    private var ckdm = "0"
    /**
     * Only stores the values; they take effect on the next loadDatas, with no refetch here.
     */
    fun setCurrentTypeCh(currentTypeCh: TYPE_CH,ckdm:String){
        this.currentTypeCh = currentTypeCh
        this.ckdm = ckdm
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)

        setContentView(R.layout.custom_search_list)
        list = findViewById(R.id.list) as RecyclerView
        headerDateAndSearchView = findViewById(R.id.headerContent) as HeaderDateAndSearchView

        list!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        adapter = SelectSpAdapter(activity, dataLists, object : SelectSpAdapter.ClickItemListener {
            // The children list is the one doFenlei builds for each group header.
            override fun click(position: Int, item: MutableMap<String, @JvmSuppressWildcards Any>) {
                (activity as SelectedSpxxActivity).loadSPlist(item["children"] as ArrayList<MutableMap<String, @JvmSuppressWildcards Any>>)
            }

        })
        list!!.adapter = adapter
        headerDateAndSearchView?.setInputHintText("名称")
        headerDateAndSearchView?.hideText()
        headerDateAndSearchView?.setOnSearchDatasListener(object :InputSearchLayout.OnFilterDataListener{
            // Filter results replace the shown rows; dataLists is a separate list from the one
            // given to setOriginDatas, so clearing it leaves that list intact.
            override fun onFilterSuccess(resDatas: MutableList<MutableMap<String, @JvmSuppressWildcards Any>>?) {
                dataLists.clear()
                dataLists.addAll(resDatas!!)
                adapter!!.notifyDataSetChanged()
            }

        })

    }

    fun setParams(map: Map<String, Any>) {
        this.fromParams = map
        // Before onCreateViewLazy has run, the params are only stored and onResumeLazy does the
        // first load.
        if (list != null && adapter != null) {
            loadDatas()
        }

    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        loadDatas()
    }

    fun loadDatas() {
        // Emptying first keeps rows from earlier params off screen while the request is pending.
        dataLists.clear()
        adapter?.notifyDataSetChanged()

        var url = "/api/x6/getSpListByPp.do"
        if(currentTypeCh == TYPE_CH.NO_CH){
            url = "/api/x6/getSpListWithkc.do"
        }
        val params = MyHttps.getRequestParams(url)
        params.addQueryStringParameter("splx", fromParams!!["splx"].toString())
        params.addQueryStringParameter("pp", fromParams!!["pp"].toString())
        if(!MTextUtils.isEmpty(ckdm)){
            params.addQueryStringParameter("ckdm",ckdm)
        }
        // All sends no isch filter; CH sends "0" and any other type sends "1".
        if (currentTypeCh != TYPE_CH.All) {
            val isch = if (currentTypeCh == TYPE_CH.CH) {
                "0"
            } else {
                "1"
            }
            params.addQueryStringParameter("isch", isch)
        }
        MyHttpsUtils.exeRequest(activity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // doFenlei casts activity to SelectedSpxxActivity, so the response is dropped when
                // the fragment is not attached to one.
                if (activity !is SelectedSpxxActivity) return
                val list_ = JsonUtil.jsonArrayToMapList(result.optJSONArray("spList"))
                doFenlei(list_)
            }
        })
    }

    /**
     * Keeps the first row of each spmc as a header with hasNext true and a children list, in order
     * of first appearance. For A(spmc X, qspmc X1), B(spmc X, qspmc X2) and C(spmc Y, qspmc Y1)
     * without isNeedAll it yields [A named X with children [copy of A named X1, B named X2], C
     * named Y with children [copy of C named Y1]].
     */
    private fun doFenlei(list_: MutableList<MutableMap<String, @JvmSuppressWildcards Any>>) {
        val xhLists = ArrayList<MutableMap<String, @JvmSuppressWildcards Any>>()
        for (map in list_) {
            var isAdded = false
            map["name"] = map["spmc"].toString()
            map["pp"] = fromParams!!["pp"].toString()
            map["splx"] = fromParams!!["splx"].toString()
            map["spdm"] = map["id"].toString()
            // isch falls back to "1" and chcd to "0" when the row lacks them.
            map["isch"] = if (map.containsKey("isch")) {
                map["isch"].toString()
            } else {
                "1"
            }
            map["chcd"] = if (map.containsKey("chcd")) {
                map["chcd"].toString()
            } else {
                "0"
            }
            // A row that matches an existing group is relabelled with qspmc, keeps spmc in spmcNew
            // and joins that group's children.
            for (i in xhLists.indices) {
                if (map["spmc"].toString() == xhLists[i]["spmc"].toString()) {
                    map["name"] = map["qspmc"].toString()
                    //添加
                    map["name"] = map["qspmc"].toString()
                    map["spmcNew"] = map["spmc"].toString()
                    (xhLists[i]["children"] as ArrayList<MutableMap<String, Any>>).add(map)
                    isAdded = true
                    break
                }
            }
            if (!isAdded) {
                //新的分类
                val children = java.util.ArrayList<MutableMap<String, Any>>()

                //子节点
                val tmp = java.util.HashMap<String, Any>()

                // The copy is taken before children and hasNext are set on the header, so the
                // header appears among its own children without those keys.
                tmp.putAll(map)
                tmp["name"] = map["qspmc"].toString()

                if ((activity as SelectedSpxxActivity).isNeedAll) {
                    // With isNeedAll each group gets a leading whole-group entry: spdm "0", with
                    // id and spmcNew set to the group's spmc name.
                    val tmpMap2 = java.util.HashMap<String, Any>()
                    tmpMap2.putAll(map)
                    tmpMap2["hasNext"] = false
                    tmpMap2["id"] = map["name"].toString()
                    tmpMap2["name"] = "全部" + map["name"]
                    tmpMap2["spdm"] = "0"
                    tmpMap2["spmcNew"] = map["name"].toString()
                    tmpMap2["isch"] = if (map.containsKey("isch")) {
                        map["isch"].toString()
                    } else {
                        "1"
                    }
                    tmpMap2["chcd"] = if (map.containsKey("chcd")) {
                        map["chcd"].toString()
                    } else {
                        "0"
                    }
                    children.add(tmpMap2)
                }

                children.add(tmp)
                map["children"] = children
                map["hasNext"] = true
                map["spdm"] = map["id"].toString()
                xhLists.add(map)

            }

        }
        // This list-wide entry goes to index 0 and, unlike group headers, carries no children
        // list.
        if ((activity as SelectedSpxxActivity).isNeedAll) {
            //添加全部
            val tmpMap = java.util.HashMap<String, Any>()
            tmpMap["hasNext"] = false
            tmpMap["name"] = "全部" + fromParams!!["name"].toString()
            tmpMap["splx"] = fromParams!!["splx"].toString()
            tmpMap["pp"] = fromParams!!["pp"].toString()
            tmpMap["id"] = fromParams!!["id"].toString()
            tmpMap["spdm"] = "0"
            xhLists.add(0, tmpMap)
        }
        dataLists.clear()
        dataLists.addAll(xhLists)
        headerDateAndSearchView?.setOriginDatas(xhLists,"name")
        adapter!!.notifyDataSetChanged()

    }

}
