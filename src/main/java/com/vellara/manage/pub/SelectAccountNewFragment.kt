/*
 * A bank account picker. It fetches accounts from the server, shows one name per row, and feeds
 * the same list to a header search view for filtering. Tapping a row writes the row's "id" and
 * "name" into app shared state, then runs the caller's callback from shared state "callback" and
 * goes back. The caller sets "callback" before opening this screen and reads "id"/"name" inside
 * it. initView must assign headerLayoutId before a server response arrives, since onSuccess uses
 * it with !!.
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

//选择银行账户
class SelectAccountNewFragment: SimpleBackListFragment<Map<String, Any>>() {
    /**
     * Runs the caller's callback first and only then pops this screen. doCallback has to be set in
     * initToolBar before any row is tapped.
     */
    private val idoCallback: ICallback = object : ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity.onBackPressedSupport()
        }
    }
    private var doCallback: ICallback? = null
    private var isShowAll=false
    override fun getTitle(): String {
        return "选择账户"
    }

    override fun initToolBar() {
        super.initToolBar()
        doCallback = YxApp.getAppInstance().getShare("callback") as ICallback?
        isShowAll=arguments!!.getBoolean("isShowAll",false)
        mAdapter.openLoadAnimation(0)
        getData()
    }
    internal fun getData() {
        val path = "/api/app/searchYhzh.do"
        val requestParams = MyHttps.getRequestParams(path)
        // The Boolean from the arguments becomes "1" or "0", so isShowAll=true sends showAll=1.
        requestParams.addQueryStringParameter("showAll",if (isShowAll) "1" else "0")

        MyHttpsUtils.exeRequest(_mActivity, requestParams, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val List = result.optJSONArray("List")
                val datas = ArrayList<MutableMap<String, String>>()
                // If "List" is missing, the loop runs zero times, and an empty list is both shown
                // and handed to the search header.
                for (i in 0 until (List?.length() ?: 0)) {
                    val jobj = List.optJSONObject(i)
                    val map = HashMap<String, String>()
                    // Only "id" and "name" are copied from each object, so each row map holds just
                    // these two strings.
                    map["id"] = jobj.optString("id")
                    map["name"] = jobj.optString("name")
                    datas.add(map)
                }
                setDatas(datas)
                // The header keeps this list as the source it filters, matching on the "name"
                // field.
                headerLayoutId!!.setOriginDatas(datas, "name")
            }
        })
    }
    private fun setDatas(datas: List<Map<String, Any>>) {
        // Clears the rows before loading, so both server results and filter results replace the
        // list instead of adding to it.
        mAdapter.data.clear()
        loadComplete(datas)
    }
    override fun loadPage(page: Int) {

    }
    override fun initItemLayout(): Int {
        return R.layout.single_line_item_new
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.name,map["name"].toString())
        holder.setVisible(R.id.checked,false)
        holder.setVisible(R.id.jiantou,true)
        holder.setOnClickListener(R.id.rootLayout, object :View.OnClickListener{
            override fun onClick(it: View?) {
                val id = map["id"].toString()
                val name_data = map["name"].toString()
                // The shared values are written before the callback runs, so the caller can read
                // them when it is invoked.
                YxApp.getAppInstance().addShare("id", id)
                YxApp.getAppInstance().addShare("name", name_data)
                idoCallback.callback()
            }
        })
    }
    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }
    internal var headerLayoutId:HeaderDateAndSearchView? = null
    override fun initView(view: View) {
        super.initView(view)
        // 添加输入监听器
        headerLayoutId = view.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView
        headerLayoutId!!.setInputHintText("账户名称")
        headerLayoutId!!.hideText()
        headerLayoutId!!.setOnSearchDatasListener(object :InputSearchLayout.OnFilterDataListener{
            override fun onFilterSuccess(resDatas: List<MutableMap<String, Any>>?) {
                // Filtered results replace the displayed rows, while the unfiltered list stays
                // with the header from setOriginDatas.
                setDatas(resDatas!!)
            }
        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The null check covers a view destroyed before initView assigned the header. Otherwise
        // the header's cached data is cleared along with the view.
        if (headerLayoutId != null) {
            headerLayoutId!!.clearCacheDatas()
        }
    }

}
