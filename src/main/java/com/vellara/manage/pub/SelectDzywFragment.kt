/*
 * Shows a checkable list of server entries of type "yysdzyw" and returns the checked ones to the
 * page that opened it, using YxApp shared storage in both directions. initToolBar reads the
 * caller's "callback", its earlier choices under "dzywdata" and an optional "filterYwlx", then
 * calls getData. getData narrows and converts the response, keeps the result in allDatas and hands
 * it to both the adapter and the header search view. The confirm button gathers every map in
 * allDatas whose "isChecked" is true, stores them as "selected", runs the caller's callback and
 * closes the page.
 */
package com.vellara.manage.pub

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CheckBox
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
import org.json.JSONArray
import org.json.JSONObject

/**
 * 选择运营商搭载业务
 */
class SelectDzywFragment : SimpleBackListFragment<MutableMap<String, Any>>() {
    /**
     * Located in initView; getData gives it the full list, and it reports filtered lists back
     * through setDatas.
     */
    internal var headerLayoutId: HeaderDateAndSearchView? = null//顶部条件

    /**
     * Sent to the server as "fzlx", and each returned entry's own "fzlx" must also equal it.
     */
    private var currentType: String = "yysdzyw"
    private var mTitle: String = "选择运营商搭载业务"
    private var doCallback: ICallback? = null
    /**
     * Earlier choices read from the "dzywdata" share. They are only used to pre-check rows, with
     * ids compared as strings.
     */
    private var nowSelectedList = mutableListOf<MutableMap<String, Any>>()
    /**
     * An empty value means no link filtering.
     */
    private var filterYwlx = ""
    /**
     * The full list from the last response. Confirm reads the checked flags from here, not from
     * the list the search is showing.
     */
    private var allDatas = mutableListOf<MutableMap<String, Any>>()

    /**
     * The "selected" share is written before doCallback runs so the caller can read it inside the
     * callback. doCallback must already have been read in initToolBar, or the !! throws.
     */
    private val idoCallback = object : ICallback {
        override fun callback() {
            val selectedList = mutableListOf<MutableMap<String, Any>>()
            for (map in allDatas) {
                // Every map built in getData has a Boolean "isChecked", so this cast holds for
                // them.
                if(map["isChecked"] as Boolean){
                    selectedList.add(map)
                }
            }

            YxApp.appInstance.addShare("selected", selectedList)

            doCallback!!.callback()
            _mActivity.onBackPressedSupport()
        }

    }

    override// 得到通过bundle传递过来的参数
    fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
    }

    override fun getTitle(): String? {
        return mTitle
    }

    override fun initToolBar() {
        super.initToolBar()
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        nowSelectedList = YxApp.appInstance.getShare("dzywdata") as MutableList<MutableMap<String, Any>>
        if(YxApp.appInstance.shareExist("filterYwlx")) filterYwlx = YxApp.appInstance.getShare("filterYwlx") as String

        mAdapter.openLoadAnimation(0)
        // Called only after the shares are read, because the filtering and the pre-checking in
        // getData depend on them.
        getData()
    }

    override fun initSome(toolbar: Toolbar) {
        super.initSome(toolbar)
        setRightTitle("确认", object : View.OnClickListener {
            override fun onClick(view: View) {
                idoCallback.callback()
            }
        })
    }

    internal fun getData() {
        val params = MyHttps.getRequestParams("/api/x6/getFzxxByLx.do")
        params.addQueryStringParameter("fzlx", currentType)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)

                val datas = mutableListOf<MutableMap<String, Any>>()

                // A response without a "List" array is treated as an empty list.
                var list = result.optJSONArray("List") ?: JSONArray()
                //过滤出关联此业务类型的数据

                //过滤
                if(filterYwlx.toString().length > 0){
                    val tempList = JSONArray()
                    var temp:JSONObject
                    for (i in 0..(list.length() - 1)) {
                        // Every entry must carry "extend" as a JSON string; getString throws
                        // otherwise.
                        temp = JSONObject(list.optJSONObject(i).getString("extend"))
                        if(temp.has("links")) {
                            val links = temp.optJSONArray("links")
                            for (j in 0..(links.length() - 1)) {
                                if(links.get(j).toString() == filterYwlx)
                                    tempList.put(list.optJSONObject(i))
                            }
                        }

                    }
                    // If no entry links to the filter, the unfiltered list is kept instead of
                    // showing nothing.
                    if(tempList.length() > 0) list = tempList
                }


                for (i in 0..(list.length() - 1)) {
                    val extend = JSONObject(list.optJSONObject(i).getString("extend"))
                    // Keeps only entries of the current type that have "isdelete" "0" and "yxbz"
                    // "0".
                    if (list.optJSONObject(i).optString("fzlx") == currentType && list.optJSONObject(i).optString("isdelete") == "0" && list.optJSONObject(i).optString("yxbz") == "0") {
                        val map = HashMap<String, Any>()
                        map["id"] = list.optJSONObject(i).optString("id")

                        var isseleced = false
                        // A linear scan over the earlier choices; a matching id makes the row
                        // start out checked.
                        for (m in  nowSelectedList) {
                            if(m["id"].toString() == map["id"]){
                                isseleced = true
                                break
                            }
                        }
                        map["isChecked"] = isseleced
                        map["name"] = list.optJSONObject(i).optString("value")
                        datas.add(map)
                    }
                }

                // Replaced before display so confirm always works from the latest response.
                allDatas = datas
                setDatas(datas)
                // The header searches this full list by its "name" key.
                headerLayoutId!!.setOriginDatas(datas, "name")
            }
        })
    }

    /**
     * Used both for the full load and for search results. It clears the adapter first so rows are
     * replaced, not appended.
     */
    private fun setDatas(datas: List<MutableMap<String, Any>>) {
        mAdapter.data.clear()
        loadComplete(datas)
    }

    /**
     * Left empty because getData loads the whole list in one request, so page loads fetch nothing.
     */
    override fun loadPage(page: Int) {

    }

    override fun initItemLayout(): Int {
        return R.layout.single_line_item_new
    }

    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        holder.setText(R.id.name, map["name"].toString())

        val check: CheckBox = holder.getView(R.id.checked) as CheckBox
        // The shared row layout can have the checkbox gone, so it is shown here for multi-select.
        if (check.visibility == View.GONE) check.visibility = View.VISIBLE
        holder.setChecked(R.id.checked, map["isChecked"] as Boolean)


        holder.setOnClickListener(R.id.rootLayout, object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The flag is flipped in the row's own map, so the state survives scrolling and
                // rebinding.
                map["isChecked"] = !(map["isChecked"] as Boolean)
                holder.setChecked(R.id.checked, map["isChecked"] as Boolean)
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
     * Clears the header's cached copy of the list when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (headerLayoutId != null) {
            headerLayoutId!!.clearCacheDatas()
        }
    }
}
