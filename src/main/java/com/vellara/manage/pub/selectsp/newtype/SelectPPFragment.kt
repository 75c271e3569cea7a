/*
 * Shows a list of brands to choose from. During toolbar setup it asks the server for brands,
 * filtered by the warehouse, stock and isch values read from the arguments, and lists the returned
 * rows under a search box. Two callbacks are taken from the app's shared map on entry and put back
 * before a tap opens SelectSPFragment, which gets the same arguments bundle with the chosen "pp"
 * value added. searchLayout must be bound in initView before any response arrives, and a
 * network-error click repeats the query.
 */
package com.vellara.manage.pub.selectsp.newtype

import android.content.Context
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
import com.vellara.manage.control.ICallback3
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity
import com.vellara.manage.util.JsonUtil
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject

class SelectPPFragment : SimpleBackListFragment<Map<String, Any>>() {

    var callBack: ICallback? = null
    var callbackGetCh: ICallback3? = null
    lateinit var searchLayout: InputSearchLayout
    /**
     * Requires non-null arguments holding a TYPE_CH under "type_ch"; ckdm and iskc fall back to
     * the current field values when their keys are absent.
     */
    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        if (YxApp.appInstance.shareMap.containsKey("callback")) {
            callBack = YxApp.appInstance.getShare("callback") as ICallback
        }
        if (YxApp.appInstance.shareMap.containsKey("callbackGetCh")) {
            callbackGetCh = YxApp.appInstance.getShare("callbackGetCh") as ICallback3
        }
        ckdm = arguments!!.getString("ckdm", ckdm)
        isch = arguments!!.getSerializable("type_ch") as SelectedSpxxActivity.TYPE_CH
        isKc = arguments!!.getBoolean("iskc", isKc)
    }

    override fun initToolBar() {
        super.initToolBar()
        emptyText = "无库存，请重新选择仓库"
        getAllPP()
    }

    /**
     * ckdm and isKc keep these defaults when the arguments lack their keys.
     */
    var ckdm = "0"
    var isKc = false
    var isch = SelectedSpxxActivity.TYPE_CH.All

    //查询所有品牌
    private fun getAllPP() {
        val params = MyHttps.getRequestParams("/api/x6/getSearchPpListWithKc.do")
        params.addQueryStringParameter("iskc", "" + if (isKc) 1 else 0)
        params.addQueryStringParameter("ckdm", "" + ckdm)
        // Turns the selection into a number: TYPE_CH.CH sends isch=0, All sends -1, and any other
        // value sends 1.
        params.addQueryStringParameter("isch", "" + when (isch) {
            SelectedSpxxActivity.TYPE_CH.All -> -1
            SelectedSpxxActivity.TYPE_CH.CH -> 0
            else -> 1
        })
        params.addQueryStringParameter("ispage", "0")
        MyHttpsUtils.exeRequest(_mActivity as Context, params, object : OnRequestListener() {
            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }

            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // result is assumed non-null; its "List" array becomes the rows.
                val list = JsonUtil.jsonArrayToMapList(result!!.optJSONArray("List"))
                loadComplete(list)
                // An empty result hides the search box and turns the list and refresh backgrounds
                // white, next to the empty text set in initToolBar.
                searchLayout.visibility = if (list.size > 0) View.VISIBLE else View.GONE
                if (list.size == 0) {
                    mRecyclerView.setBackgroundColor(resources.getColor(R.color.white))
                    mRefreshLayout.setBackgroundColor(resources.getColor(R.color.white))
                }
                // Gives the search box the full list to filter on the "pp" key.
                searchLayout.setDataSources(list as ArrayList<MutableMap<String, Any>>, "pp")
            }
        })
    }

    override fun onNetErrorClickListener(params: Any?) {
        super.onNetErrorClickListener(params)
        getAllPP()
    }

    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>?) {
        holder?.setText(R.id.text1, map!!["pp"].toString())
        holder?.itemView?.setOnClickListener {
            val toFragment = SelectSPFragment()
            // Puts the callbacks back into the shared map, under the keys getBundleExtras read
            // them from, before SelectSPFragment starts.
            if (callBack != null) {
                YxApp.appInstance.addShare("callback", callBack as Any)
            }
            if (callbackGetCh != null) {
                YxApp.appInstance.addShare("callbackGetCh", callbackGetCh as Any)
            }
            // The bundle is shared with the next fragment, so this fragment's arguments also keep
            // the chosen "pp"; a missing key gives the text "null".
            arguments?.putString("pp", map!!["pp"].toString())
            toFragment.arguments = arguments
            start(toFragment)
        }
    }

    override fun initView(view: View?) {
        super.initView(view)
        searchLayout = view!!.findViewById(R.id.searchLayout)
        searchLayout.setInputHintText("请输入品牌")
        searchLayout.setListener(object : InputSearchLayout.OnFilterDataListener {

            override fun onFilterSuccess(resDatas: MutableList<MutableMap<String, Any>>?) {
                // Drops the current rows before loading the filtered ones.
                mAdapter.data.clear()
                loadComplete(resDatas as MutableList<Map<String, Any>>?)
            }
        })
    }

    override fun getTitle(): String {
        return "请选择品牌"
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.header_selectsp_layout
    }

    override fun initItemLayout(): Int {
        return R.layout.select_sp_layout
    }
}
