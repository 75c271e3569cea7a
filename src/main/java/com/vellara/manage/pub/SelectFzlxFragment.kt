/*
 * Shows a single-choice list of server entries for the type given in the bundle, and returns the
 * tapped entry through YxApp shared storage. getBundleExtras must supply "type" and "title" before
 * initToolBar calls getData, because the request uses currentType's key. Tapping a row stores its
 * "id" and "name" as shares, runs the caller's stored callback and closes the page. The header
 * view filters the shown rows by name.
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
import org.json.JSONObject
import java.io.Serializable

/**
 * 通用选择辅助类型的Fragment
 */
class SelectFzlxFragment : SimpleBackListFragment<Map<String, Any>>() {
    internal var headerLayoutId: HeaderDateAndSearchView? = null//顶部条件

    private var currentType: FzlxType? = null
    private var mTitle: String? = ""
    private var doCallback: ICallback? = null
    /**
     * Called only from a row tap, after "id" and "name" have been written, so the caller can read
     * them in its callback.
     */
    private val idoCallback = object : ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity.onBackPressedSupport()
        }

    }

    override// 得到通过bundle传递过来的参数
    fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // The bundle must contain a FzlxType under "type", because the cast is to a non-null type.
        currentType = bundle.getSerializable("type") as FzlxType
        mTitle = bundle.getString("title")
    }

    override fun getTitle(): String? {
        return mTitle
    }

    override fun initToolBar() {
        super.initToolBar()
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        mAdapter.openLoadAnimation(0)
        getData()
    }

    internal fun getData() {
        val params = MyHttps.getRequestParams("/api/x6/getFzxxByLx.do")
        params.addQueryStringParameter("fzlx", currentType!!.key)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)

                val datas = mutableListOf<MutableMap<String, Any>>()

                // The response is expected to carry a "List" array; there is no empty fallback
                // here.
                val list = result.optJSONArray("List")
                for (i in 0..(list.length() - 1)) {
                    // Keeps only entries whose "fzlx" matches the chosen key and that have
                    // "isdelete" "0" and "yxbz" "0".
                    if (list.optJSONObject(i).optString("fzlx") == currentType!!.key && list.optJSONObject(i).optString("isdelete") == "0" && list.optJSONObject(i).optString("yxbz") == "0") {
                        val map = HashMap<String, Any>()
                        map["id"] = list.optJSONObject(i).optString("id")
                        map["name"] = list.optJSONObject(i).optString("value")
                        datas.add(map)
                    }
                }

                setDatas(datas)
                headerLayoutId!!.setOriginDatas(datas, "name")
            }
        })
    }

    /**
     * Clears the adapter before loading, so search results replace the rows instead of adding to
     * them.
     */
    private fun setDatas(datas: List<Map<String, Any>>) {
        mAdapter.data.clear()
        loadComplete(datas)
    }

    /**
     * Left empty because getData loads everything at once.
     */
    override fun loadPage(page: Int) {

    }

    override fun initItemLayout(): Int {
        return R.layout.single_line_item_new
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.name, map["name"].toString())
        // The checkbox is hidden because one tap both chooses an entry and closes the page.
        holder.setVisible(R.id.checked, false)
        holder.setOnClickListener(R.id.rootLayout, object : View.OnClickListener {
            override fun onClick(view: View?) {
                var id = map["id"].toString()
                var name_data = map["name"].toString()
                // The caller reads these two shares in its callback to learn which entry was
                // chosen.
                YxApp.appInstance.addShare("id", id)
                YxApp.appInstance.addShare("name", name_data)
                idoCallback.callback()
            }
        })
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)

        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("名称")
        headerLayoutId!!.hideText()
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<MutableMap<String, Any>>?) {
                setDatas(resDatas!!)
            }
        })
    }

    /**
     * Clears the header's cached copy of the list along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (headerLayoutId != null) {
            headerLayoutId!!.clearCacheDatas()
        }
    }

    /**
     * Passed through the bundle as a Serializable. Each constant's key is sent as the "fzlx" query
     * value and also filters the results.
     */
    enum class FzlxType : Serializable {
        TYPE_FKLX("yysfklx"),
        TYPE_YWLX("tcywlx"),
        TYPE_LSLX("lslx"),
        TYPE_RKFS("rkfs");

        var key: String = ""

        constructor(key: String) {
            this.key = key
        }
    }
}
