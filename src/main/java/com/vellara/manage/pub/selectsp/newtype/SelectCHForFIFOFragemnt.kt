/*
 * Shows a paged, searchable list of serial-number rows for one product and warehouse, and hands
 * the chosen one back to the caller. getBundleExtras must run first: it reads the warehouse code
 * from the bundle and takes the callback and product bean from the app's shared store, and
 * initData needs that bean for its query. Toolbar setup and each search input call loadPage, which
 * sets the page and runs initData, and the response rows go to loadComplete. Tapping a row looks
 * the serial up through SelectGoodsUtil and, on a non-empty result, passes it to the callback and
 * closes the activity.
 */
package com.vellara.manage.pub.selectsp.newtype

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.thread.SelectGoodsUtil
import com.vellara.manage.util.JsonUtil
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

class SelectCHForFIFOFragemnt : SimpleBackListFragment<Map<String, Any?>>() {

    lateinit var searchLayout: InputSearchLayout

    var callback: ICallback3? = null
    /**
     * Warehouse code sent with every request; stays "0" when the bundle has no "ckdm" entry.
     */
    var ckdm="0"
    /**
     * Sent as the "ch" filter, so the first load, before any search, filters with an empty string.
     */
    var searchVal = ""
    private lateinit var shanPpinBean:ShangpinBean

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // The non-null assertion throws if the fragment was opened without extras.
        ckdm = bundle!!.getString("ckdm", "0")
        // Both casts are non-nullable, so they throw if the shared entry is missing or holds
        // another type.
        callback = YxApp.appInstance.getShare("callbackGetCh") as ICallback3
        shanPpinBean = YxApp.appInstance.getShare("data") as ShangpinBean
    }

    override fun initView(view: View?) {
        super.initView(view)
        searchLayout = view!!.findViewById(R.id.searchLayout)
        searchLayout.setInputHintText("请输入序列号")
        searchLayout.setSearchFromNet(true)
        searchLayout.setNetworkListener(object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // Takes the text from the search view's input rather than the value argument.
                searchVal = view!!.input.text.toString()
                // Waits 100 ms, then reloads from page 1 with the new filter.
                inputHandle.postDelayed(object :Runnable {
                    override fun run() {
                        loadPage(1)
                    }
                }, 100)
            }
        })
    }

    override fun initToolBar() {
        super.initToolBar()
        // The initial load starts here, after the extras have been read.
        loadPage(1)
    }

    override fun loadPage(page: Int) {
        setPage(page)
        initData()
    }

    /**
     * The no-argument constructor binds this Handler to the looper of the thread that builds the
     * fragment.
     */
    var inputHandle = Handler()

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false,true)
    }

    override fun getTitle(): String {
        return "选择序列号"
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.header_select_xlh_layout
    }

    /**
     * 返回Item页面的布局Id
     */
    override fun initItemLayout(): Int {
        return R.layout.adapteritem_selectxlh_fifo
    }

    override fun MyHolder(holder: BaseViewHolder?, t: Map<String, Any?>?) {


        if (holder != null) {
            // Only the row at position 0 gets the extra coloured label.
            if (holder.position==0) {
                val ch = "${t!!["ch"].toString()}<font color='#12b7f5'>（推荐）</font>"
                holder.setText(R.id.leftText, Html.fromHtml(ch))
            } else {
                holder.setText(R.id.leftText,t!!["ch"].toString())
            }
        }

        if (holder != null) {
            val kl = "库龄：<font color='#12b7f5'>${t!!["kl"].toString()} 天</font>"
            holder.setText(R.id.rightText, Html.fromHtml(kl))
        }

        if (holder != null) {
            holder.itemView?.setOnClickListener {

                SelectGoodsUtil.searchXLH(_mActivity, t!!["ch"].toString(), ckdm,true,false, false,object : SelectGoodsUtil.OnPickerXlhListener {
                    override fun onSuccess(chs: List<Map<String, Any>>) {

                        // An empty lookup result does nothing and leaves the screen open.
                        if (chs.isNotEmpty()) {

                            callback?.callback(chs)
                            _mActivity.finish()
                        }
                    }

                    override fun onSelectSuccess(map: Map<String, Any?>) {

                    }
                    override fun onFailed(error: String) {

                    }
                })
            }
        }
    }

    fun initData() {

        val params =
            MyHttps.getRequestParams("/api/x6/getSortChxxList.do")
        params.addQueryStringParameter("spdm",shanPpinBean.id.toString())
        params.addQueryStringParameter("ckdm",ckdm)
        params.addQueryStringParameter("ch",searchVal)
        // Page number as set by the latest loadPage call.
        params.addQueryStringParameter("pageNo","" + getPage())
        params.addQueryStringParameter("pageSize","" + mPageSize)
        MyHttpsUtils.exeRequest(_mActivity,
            params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    // A missing "VO" object or "rows" array passes null on to jsonArrayToMapList.
                    val vo = result?.optJSONObject("VO")
                    val _rows = vo?.optJSONArray("rows")
                    loadComplete(JsonUtil.jsonArrayToMapList(_rows))
                    searchLayout.searchView!!.continueSearched()
                }

                override fun getRequestCallBack(): RequestCallBack {
                    return customRequestCallBack
                }

                override fun getIsShowDefaultDialog(): Boolean {
                    // No default progress dialog is shown for this request.
                    return false
                }
            })
    }

    override fun onNetErrorClickListener(params: Any) {
        // Retrying after a network error repeats the request with the current page and search
        // text.
        initData()
    }

}
