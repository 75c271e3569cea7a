/*
 * Shows a single-pick list of approvers loaded from the server and hands the choice back through
 * the app's shared store. initToolBar takes the caller's ICallback from that store and calls
 * getData. The resulting id/name maps fill both the adapter and the header search view, and the
 * header's filter results come back through setDatas. Tapping a row stores "id" and "name", then
 * runs the caller's callback and closes the screen.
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

import org.json.JSONException
import org.json.JSONObject

/**
 * 添加HeaderView
 */

class SelectSpUserFragment : SimpleBackListFragment<Map<String, Any>>() {
    private var doCallback: ICallback? = null
    /**
     * Wraps the caller's callback so it runs before the screen closes; by then the tapped row's
     * "id" and "name" are already in the shared store.
     */
    private val idoCallback = object : ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity.onBackPressedSupport()
        }
    }


    protected override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
    }


    override fun getTitle(): String {
        return "选择审批人"
    }

    override fun initToolBar() {
        super.initToolBar()
        // The opener has to store its ICallback under "callback" before this screen starts,
        // because idoCallback dereferences it directly.
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        mAdapter.openLoadAnimation(0)
        getData()
    }

    internal fun getData() {
        val params = MyHttps.getRequestParams("/api/x6/getUserQxList.do")
        // Both query values are fixed, so every opening of this screen sends the same request.
        params.addQueryStringParameter("qxid","jxc_lsxjsh")
        params.addQueryStringParameter("userid","0")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                try {

                    val data = JSONObject(result)
                    val datas = ArrayList<Map<String, Any>>()
                    val list = data.getJSONArray("resList")
                    for (i in 0 until list.length()) {
                        // 排除当前用户
                        if (YxApp.appInstance.userInfoBean!!.id.toString() != (list.get(i) as JSONObject).get("userid").toString()) {
                            val map = HashMap<String, Any>()
                            map.put("id", (list.get(i) as JSONObject).get("userid"))
                            map.put("name", (list.get(i) as JSONObject).get("name"))
                            datas.add(map)
                        }
                    }
                    setDatas(datas)
                    // Gives the header the unfiltered list and the "name" key it searches on; its
                    // filter results arrive in onFilterSuccess.
                    headerLayoutId!!.setOriginDatas(datas, "name")
                } catch (e: JSONException) {
                    // A malformed response is only logged; setDatas has not run yet, so the shown
                    // rows stay as they were.
                    e.printStackTrace()
                }
            }
        })
    }

    internal var headerLayoutId: HeaderDateAndSearchView? = null

    private fun setDatas(datas: List<Map<String, Any>>) {
        // Empties the adapter's list before passing datas to loadComplete, both for the initial
        // load and for each search result.
        mAdapter.data.clear()
        loadComplete(datas)
    }

    /**
     * Left empty because getData delivers the whole list in one response.
     */
    override fun loadPage(page: Int) {

    }


    protected override fun initItemLayout(): Int {
        return R.layout.single_line_item_new
    }

    protected override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.name, map.get("name").toString())
        holder.setVisible(R.id.checked, false)
        holder.setOnClickListener(R.id.rootLayout, View.OnClickListener {
            val id = map.get("id").toString()
            val name_data = map.get("name").toString()
            // Stored before idoCallback runs so the caller can read the choice inside its
            // callback.
            YxApp.appInstance.addShare("id", id)
            YxApp.appInstance.addShare("name", name_data)
            idoCallback.callback()
        })
    }


    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }


    protected override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById<HeaderDateAndSearchView>(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("审批人")
        headerLayoutId!!.hideText()
        // Search results replace the visible rows through setDatas, the same path the load uses.
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<MutableMap<String, Any>>?) {
                setDatas(resDatas!!)


            }
        })


    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (headerLayoutId != null) {
            // Clears the header's cached data when the view is torn down; the null check covers a
            // view that never reached initView.
            headerLayoutId!!.clearCacheDatas()
        }
    }
}
