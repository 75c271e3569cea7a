/*
 * Shows rows handed in through setParams, with no fetching and no action on tap, and gives the
 * same rows to the header search, whose results replace the visible list. setShowKc is enabled
 * only when the hosting SelectedSpxxActivity has a ckdm that is non-empty and not "0".
 */
package com.vellara.manage.pub.selectsp

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.vellara.manage.R
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.MTextUtils
import com.shizhefei.fragment.LazyFragment

class Step4_chooseSPFragment : LazyFragment() {

    internal var list: RecyclerView? = null
    internal var headerDateAndSearchView: HeaderDateAndSearchView? = null

    private val dataLists = ArrayList<MutableMap<String, @JvmSuppressWildcards Any>>()
    /**
     * onResumeLazy dereferences this with !!, so setParams must run before the first lazy resume.
     */
    private var fromParams: List<MutableMap<String, @JvmSuppressWildcards Any>>? = null

    internal var adapter: SelectSpAdapter? = null

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)

        setContentView(R.layout.custom_search_list)
        list = findViewById(R.id.list) as RecyclerView
        headerDateAndSearchView = findViewById(R.id.headerContent) as HeaderDateAndSearchView

        list!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        adapter = SelectSpAdapter(activity, dataLists,   object : SelectSpAdapter.ClickItemListener {
            override fun click(position: Int, item: MutableMap<String, @JvmSuppressWildcards Any>) {
            }

        })
        // This is checked once, when the view is created, so a later change to ckdm in the
        // activity does not update it.
        adapter!!.setShowKc(!MTextUtils.isEmpty((activity as SelectedSpxxActivity).ckdm)&&((activity as SelectedSpxxActivity).ckdm!="0"))
        list!!.adapter = adapter
        headerDateAndSearchView?.hideText()
        headerDateAndSearchView?.setInputHintText("名称")
        headerDateAndSearchView?.setOnSearchDatasListener(object :InputSearchLayout.OnFilterDataListener{
            override fun onFilterSuccess(resDatas: MutableList<MutableMap<String, @JvmSuppressWildcards Any>>?) {
                dataLists.clear()
                dataLists.addAll(resDatas!!)
                adapter!!.notifyDataSetChanged()
            }

        })

    }

    /**
     * If the view already exists the rows show at once; otherwise they wait for onResumeLazy.
     */
    fun setParams(maps: List<MutableMap<String, @JvmSuppressWildcards Any>>) {
        this.fromParams = maps
        if (list != null && adapter != null) {
            dataLists.clear()
            dataLists.addAll(fromParams!!)
            headerDateAndSearchView?.setOriginDatas(fromParams!!,"name")
            adapter!!.notifyDataSetChanged()
        }

    }

    /**
     * Each resume rebuilds the shown list from fromParams, replacing any narrower search result
     * that dataLists held.
     */
    override fun onResumeLazy() {
        super.onResumeLazy()
                dataLists.clear()
                dataLists.addAll(fromParams!!)
        headerDateAndSearchView?.setOriginDatas(fromParams!!,"name")
                adapter!!.notifyDataSetChanged()
    }

}
