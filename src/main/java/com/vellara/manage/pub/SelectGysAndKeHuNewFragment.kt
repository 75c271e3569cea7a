/*
 * Shows a pick-one list loaded from /api/x6/getDmJgList.do, where the isPickerGys argument sets lx
 * to "1" or "2" and also picks the title and search hint. initToolBar first reads the callback
 * stored under "callback" in the app's shared store and then starts the request. The response
 * becomes maps of id, bm and name, which fill the adapter and also become the header view's source
 * list for filtering by name. Tapping a row writes id, name and bm into the shared store under the
 * ssgs keys, runs the stored callback and closes the fragment.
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

class SelectGysAndKeHuNewFragment : SimpleBackListFragment<Map<String, Any>>() {

    /**
     * Set in initToolBar and dereferenced with !! in idoCallback, so it must be non-null by the
     * time any row is tapped.
     */
    private var doCallback: ICallback? = null

    internal var headerLayoutId: HeaderDateAndSearchView? = null

    /**
     * The callback runs before the fragment is popped, and the row click has already written its
     * values into the shared store.
     */
    private val idoCallback: ICallback = object : ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity.onBackPressedSupport()
        }
    }

    /**
     * Defaults to true when the argument is missing.
     */
    internal var isPickerGys = true

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // Read from arguments rather than the passed bundle, and a missing key keeps the current
        // value.
        isPickerGys = arguments!!.getBoolean("isPickerGys", isPickerGys)
    }

    override fun getTitle(): String {
        return if (isPickerGys) "选择供应商" else "选择客户"
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId) as HeaderDateAndSearchView
        headerLayoutId!!.setInputHintText(if (isPickerGys) "供应商" else "客户")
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

    /**
     * Binds one row: it shows the name, hides the checked view and shows jiantou.
     */
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.name, map["name"].toString())
        holder.setVisible(R.id.checked, false)
        holder.setVisible(R.id.jiantou, true)
        holder.setOnClickListener(R.id.rootLayout, View.OnClickListener {
            val id = map["id"].toString()
            val name_data = map["name"].toString()
            val bm = map["bm"].toString()
            // These three keys are written before idoCallback runs, so they are in place when the
            // stored callback executes.
            YxApp.appInstance.addShare("ssgsid", id)
            YxApp.appInstance.addShare("ssgsname", name_data)
            YxApp.appInstance.addShare("ssgsbm", bm)
            idoCallback.callback()
        })
    }

    override fun initToolBar() {
        super.initToolBar()
        // The nullable cast gives null when nothing is stored under "callback".
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        mAdapter.openLoadAnimation(0)
        // The success handler uses headerLayoutId with !!, so it depends on initView having run
        // first.
        getData()
    }

    internal fun getData() {
        val params = MyHttps.getRequestParams("/api/x6/getDmJgList.do")
        // yxbz is always sent as "0".
        params.addQueryStringParameter("lx", if (isPickerGys) "1" else "2")
        params.addQueryStringParameter("yxbz", "0")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                try {
                    // A malformed body or a missing dmjglist key throws JSONException, which is
                    // caught below and leaves the rows unchanged.
                    val data = JSONObject(result)
                    val datas = ArrayList<Map<String, Any>>()
                    val list = data.getJSONArray("dmjglist")
                    val length = list.length()
                    for (i in 0 until length) {
                        val map = HashMap<String, Any>()
                        // Values keep their raw JSON types because get is used rather than
                        // optString, and MyHolder then renders them with toString.
                        val idValue = (list.get(i) as JSONObject).get("id")
                        map.put("id", idValue)
                        // the code ("bm") is taken from the same "id" field
                        val bmValue = (list.get(i) as JSONObject).get("id")
                        map.put("bm", bmValue)
                        val nameValue = (list.get(i) as JSONObject).get("name")
                        map.put("name", nameValue)
                        datas.add(map)
                    }
                    // The shown rows and the search source come from the same list, so 3 entries
                    // give 3 rows and a search covers those 3 by name.
                    setDatas(datas)
                    headerLayoutId!!.setOriginDatas(datas, "name")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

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
        // Drops the search view's cached source list when the view goes away.
        headerLayoutId?.clearCacheDatas()
    }
}
