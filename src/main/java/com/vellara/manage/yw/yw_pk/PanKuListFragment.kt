/*
 * Shows a paged list of stock-count records, filtered by a criteria map taken from the app-wide
 * YxApp share store. getBundleExtras picks up the "selections" map and an optional finish
 * callback. getDatas turns that map into query parameters, asks the server for one page and passes
 * the "rows" array to loadComplete. The first load runs when the screen first becomes visible.
 * Later loads come from paging, from the header search box, or from a reload callback that is left
 * in shares when a row is tapped. Tapping a row also stores that row's data in shares and opens
 * PanKuUserListsFragment.
 */
package com.vellara.manage.yw.yw_pk

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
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
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils

import org.json.JSONArray
import org.json.JSONObject

class PanKuListFragment: SimpleBackListFragment<MutableMap<String, Any>>() {

    /**
     * Stays 0 until the first onSupportVisible, so only that first visibility starts a load.
     */
    private var count = 0
    /**
     * Filter map read in getBundleExtras; getDatas and initView dereference it with !!, so it must
     * be set before either runs.
     */
    private var selection: MutableMap<String, Any>? = null
    private var pankuFinishCall: ICallback? = null

    /**
     * Put in shares under "callback" by enterPdry; calling it reloads the current page with the
     * current filters.
     */
    private val callback = object : ICallback {
        override fun callback() {
            getDatas()
        }
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // If there is no "selections" share this is null, and the put below throws.
        selection = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>?
        val call = YxApp.appInstance.getShare("finishcallback")
        if (call != null) {
            pankuFinishCall = call as ICallback?
        }

        // Forces the search column to the warehouse-name field, replacing any value the map
        // already held.
        selection!!.put("searchCols", "ckmc")
    }

    override fun getTitle(): String {
        return "盘点状态"
    }

    override fun loadPage(page: Int) {
        // Stored before the request because getDatas reads page when it builds pageNo.
        this.page = page
        getDatas()
    }

        override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 0) {
            count++
            getDatas()
        }
    }

    override fun initSetting() {
        super.initSetting()
        // Passes false and true to the base class's load switches.
        this.isOpenLoad(false, true)
    }

    private fun getDatas() {
        val params = MyHttps.getRequestParams("/api/kcpd/app/getList.do")
        // The list must hold at least two strings: index 0 is sent as fsrqq (start) and index 1 as
        // fsrqz (end).
        val date = selection!!.get("date") as ArrayList<String>
        params.addQueryStringParameter("fsrqq", date[0])
        params.addQueryStringParameter("fsrqz", date[1])

        params.addQueryStringParameter("pageNo", "" + page)
        params.addQueryStringParameter("pageSize", "" + mPageSize)

        if (selection!!.containsKey("searchCols")) {
            params.addQueryStringParameter("searchCols", selection!!.get("searchCols").toString())
        }
        if (selection!!.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal", selection!!.get("searchVal").toString())
        }
        if (selection!!.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", selection!!.get("sortCols").toString())
        }
        // These three filters are sent only when their value is non-empty; the selections screen
        // stores "" for gs when no company is picked, so that filter is dropped.
        if (!MTextUtils.isEmpty(selection!!.get("shjg").toString())) {
            params.addQueryStringParameter("shjg", selection!!.get("shjg").toString())
        }
        if (!MTextUtils.isEmpty(selection!!.get("shzt").toString())) {
            params.addQueryStringParameter("shzt", selection!!.get("shzt").toString())
        }
        if (!MTextUtils.isEmpty(selection!!.get("gs").toString())) {
            // The map key is "gs" but the server parameter is "ssgs".
            params.addQueryStringParameter("ssgs", selection!!.get("gs").toString())
        }

        // Shows the range in the header, for example "start ~ end".
        headerLayoutId.setTopText(date[0] + " ~ " + date[1])

        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                // Runs after loadComplete, so the header is told the search finished only once the
                // rows are in the adapter.
                this@PanKuListFragment.headerLayoutId.continueSearched()
            }

            // Returning false suppresses the default loading dialog for this list request.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    /**
     * Replaces the list instead of appending to it: the old rows are cleared and the change is
     * shown first. An empty input leaves the list empty and does not scroll.
     */
    fun setDatas(datas: List<Map<String, Any>>) {
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        if (datas.isNotEmpty()) {
            loadComplete(datas as List<MutableMap<String, Any>>)
            mRecyclerView?.scrollToPosition(0)
        }
    }

    override fun initItemLayout(): Int {
        return R.layout.kucunpandian_item_layout
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun MyHolder(holder: BaseViewHolder?, map: MutableMap<String, Any>) {
        val ck = holder?.getView<View>(R.id.ck) as LineItemTitleLineView
        ck.setRightValue(map.get("ckmc").toString())
        ck.setBold(true)
        holder?.setText(R.id.pdjg, map.get("comments1").toString())
        holder?.setChecked(R.id.shzt, map.get("shzt").toString() == "0")
        holder?.setText(R.id.fsrq, map.get("fsrq").toString())

        val pdry = holder?.getView<View>(R.id.pdry) as RecyclerView
        val pdr = map.get("pdr").toString()
        // pdr must be JSON array text; the JSONArray constructor throws JSONException on anything
        // else, which fails the bind.
        val ja = JSONArray(pdr)

        holder!!.itemView.setOnClickListener {
            enterPdry(ja, map)
        }

        // ja is never null here, so the horizontal user strip is always built.
        ja?.let {
            pdry.layoutManager = LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)
            pdry.adapter = UserListAdapter(_mActivity, JsonUtil.jsonArrayToMapList(ja) as List<Map<String, Any?>>, null)
        }
    }

    /**
     * Every value is put in shares before start(), so PanKuUserListsFragment can read them when it
     * opens. A row missing ssgs, id, ckmc or shzt fails the cast to Any.
     */
    private fun enterPdry(ja: JSONArray, map: MutableMap<String, Any>) {
        YxApp.appInstance.addShare("callback", callback)
        YxApp.appInstance.addShare("datas", ja)
        YxApp.appInstance.addShare("gsbm", map.get("ssgs") as Any)
        YxApp.appInstance.addShare("pkid", map.get("id") as Any)
        YxApp.appInstance.addShare("ckmc", map.get("ckmc") as Any)
        YxApp.appInstance.addShare("shzt", map.get("shzt") as Any)
        // Passes the finish callback on only if this screen received one.
        if (pankuFinishCall != null) {
            YxApp.appInstance.addShare("finishcallback", pankuFinishCall!!)
        }
        start(PanKuUserListsFragment())
    }

    override fun initView(view: View?) {
        super.initView(view)
        headerLayoutId = view?.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView
        headerLayoutId.setOnClickListener {
            _mActivity.onBackPressedSupport()
        }
        headerLayoutId.setOnNetWorkSearchListener(selection!!, object: OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // Scrolls to the top and cancels touch only when rows exist; with an empty adapter
                // there is nothing to stop.
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    // cancel any touch or fling still in progress before reloading
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                }
                this@PanKuListFragment.mAdapter.notifyDataSetChanged()

                // Cleared before loadPage(1), so the search results replace the old rows instead
                // of being added after them.
                this@PanKuListFragment.mAdapter.data.clear()
                this@PanKuListFragment.loadPage(1)
            }
        })
        headerLayoutId.setInputHintText("仓库")

    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout

    }

    /**
     * Assigned in initView; getDatas and the request callback use it, so no load may run before
     * initView.
     */
    lateinit var headerLayoutId: HeaderDateAndSearchView
}
