/*
 * Shows every tag of one of two tag kinds as a selectable list, lets the user check, search, add
 * or edit tags, and saves the checked set. Its inputs come from the app's shared store. "bqlx"
 * picks which of two endpoint sets is used, and "dataLists", "spdm" and "callback" supply the
 * current tags, the id sent on save and the listener to notify. getLabels fetches all tags,
 * pre-checks the current ones, appends current tags the server lacks, and hands the rows to both
 * the adapter and the header search. Saving posts the checked rows, passes their JSON string to
 * the shared callback, then goes back.
 */
package com.vellara.manage.myview.components.setlabels

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.BitmapUtil
import com.vellara.manage.util.JsonUtil
import com.work.utils.TS

import org.json.JSONArray
import org.json.JSONObject

class SetLabelsFragment : SimpleBackListFragment<MutableMap<String, Any>>() {

    internal var headerSearch: HeaderDateAndSearchView? = null
    internal var addLabels: TextView? = null
    internal var dataLists: MutableList<MutableMap<String, Any>>? = null
    internal var spdm: String? = null
    /**
     * Rows on screen, rebuilt by each getLabels call and read by doSave. Each row carries the
     * flags isChecked, isadd and isNotExist.
     */
    internal var allDatas = mutableListOf<MutableMap<String, Any>>()
    internal var callback: ICallback3? = null
    /**
     * The default kind and URLs match LABEL_LX_SP until getBundleExtras overwrites them.
     */
    var currentLX = LABEL_LX_SP
    var getAllTagsUrl = "/api/x6/getDmSpxxTagsList.do"
    var updateTagUrl = "/api/x6/updateSpTags.do"
    var updateOneTagUrl = "/api/x6/saveDmSpxxTags.do"
    var deleteOneTagUrl = "/api/x6/deleteDmSpxxTags.do"
    /**
     * Given to the editor of an existing tag. If it returns a map, the current tag with the same
     * name is dropped from dataLists, so after the refetch that tag is no longer pre-checked.
     * Example: the editor returns {"name":"A"}, and "A" leaves dataLists. All remaining flags are
     * reset before the list is rebuilt.
     */
    var callBack = ICallback3 { args ->
        if (args.isNotEmpty()) {
            val map = args[0] as MutableMap<String, Any>

            val found = dataLists!!.find {
                it["name"].toString() == map["name"].toString()
            }
            if (found != null) {
                dataLists?.remove(found)
            }

        }
        dataLists!!.forEach {
            it["isChecked"] = false
            it["isadd"] = false
        }

        getLabels()

    }

    /**
     * Given to the add-tag editor. It only refetches, so a newly created tag appears unchecked.
     */
    var newcallBack = ICallback3 {
        getLabels()

    }

    override fun getTitle(): String {
        return "标签"
    }

    override fun loadPage(page: Int) {
    }

    companion object {
        var LABEL_LX_SP = 1
            private set
        var LABEL_LX_HY = 2
            private set
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // These casts throw if a share is missing or has another type. A kind other than 1 or 2
        // keeps the default URLs.
        currentLX = YxApp.appInstance.getShare("bqlx") as Int
        if (currentLX == LABEL_LX_SP) {
            getAllTagsUrl = "/api/x6/getDmSpxxTagsList.do"
            updateTagUrl = "/api/x6/updateSpTags.do"
            updateOneTagUrl = "/api/x6/saveDmSpxxTags.do"
            deleteOneTagUrl = "/api/x6/deleteDmSpxxTags.do"
        } else if (currentLX == LABEL_LX_HY) {
            getAllTagsUrl = "/api/x6/getHyxxTagsList.do"
            updateTagUrl = "/api/x6/updateHyTags.do"
            updateOneTagUrl = "/api/x6/saveHyxxTags.do"
            deleteOneTagUrl = "/api/x6/deleteHyxxTags.do"
        }
        // The cast keeps the same list object, so removals and flag changes here also affect the
        // list held by whoever stored it.
        dataLists = YxApp.appInstance.getShare("dataLists") as MutableList<MutableMap<String, Any>>
        spdm = YxApp.appInstance.getShare("spdm") as String
        callback = YxApp.appInstance.getShare("callback") as ICallback3
    }

    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("保存", doSave)

        // getLabels dereferences dataLists with !!, so it must already be set when this runs.
        getLabels()
    }

    //请求服务器获取 所有标签，在设置已有标签
    private fun getLabels() {
        MyHttpsUtils.exeRequest(_mActivity, getAllTagsUrl, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                allDatas = JsonUtil.jsonArrayToMapList(result?.optJSONArray("tagsList"))
                allDatas.forEach {
                    it["isChecked"] = false
                    // An empty color becomes black so the circle drawable gets a usable color
                    // string.
                    if (it["color"] == "") {
                        it["color"] = "#000000"
                    }

                    // Tags match by name as strings. The first match marks the server row as
                    // checked and already added.
                    for (tmp in dataLists!!) {
                        if (it["name"].toString() == tmp["name"].toString()) {
                            it["isChecked"] = true
                            it["isadd"] = true
                            break
                        }
                    }
                }
                //标记已存在的 和 不存在的自定义标签
                if (dataLists!!.isNotEmpty()) {
                    for (mutableEntry in dataLists!!) {
                        // A current tag missing from the server list is appended as checked with
                        // isNotExist, so it still shows and still gets saved. Example: the server
                        // has A and B and the item has B and C. The rows become A (unchecked), B
                        // (checked) and C (checked, isNotExist).
                        val count = allDatas.count { it["name"].toString() == mutableEntry["name"].toString() }
                        if (count == 0) {
                            //没有
                            mutableEntry["isChecked"] = true
                            mutableEntry["isNotExist"] = true
                            allDatas.add(mutableEntry)
                        }
                    }
                }
                //设置展示 以及 赋值给搜索器
                setDatas(allDatas)
                headerSearch?.setOriginDatas(allDatas, "name")

            }
        })
    }

    private fun setDatas(list: List<MutableMap<String, Any>>) {
        // Clearing first makes loadComplete show only this list instead of appending to the
        // previous rows.
        mAdapter.data.clear()
        loadComplete(list)
    }

    override fun initItemLayout(): Int {
        return R.layout.labels_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, map: MutableMap<String, Any>?) {
        val itemView = holder?.getView<TextView>(R.id.labelName) as TextView
        if (map == null) throw NullPointerException()
        val isChecked = if (map.containsKey("isChecked")) map["isChecked"] as Boolean else false
        itemView.isSelected = isChecked
        itemView.text = map["name"].toString()
        itemView.setOnClickListener {
            // Toggling writes into the row map itself, so doSave sees the change through allDatas.
            map["isChecked"] = !(map["isChecked"] as Boolean)
            mAdapter.notifyDataSetChanged()
        }

        //更换颜色
        itemView.setCompoundDrawables(BitmapUtil.createCircleBitmap(6f, map["color"].toString(), context), null, itemView.compoundDrawables[2], null)

        holder?.setOnClickListener(R.id.edit, View.OnClickListener {
            // The row map itself is shared, so the editor works on the same object.
            YxApp.appInstance.addShare("datas", map)
            YxApp.appInstance.addShare("callback", callBack)
            YxApp.appInstance.addShare("updateTagUrl", updateOneTagUrl)
            YxApp.appInstance.addShare("deleteTagUrl", deleteOneTagUrl)
            YxApp.appInstance.addShare("tagLx", currentLX)
            start(AddOrEditLabelsFragment())
        })
    }

    override fun initView(view: View?) {
        super.initView(view)
        headerSearch = view?.findViewById<View>(R.id.header) as HeaderDateAndSearchView
        addLabels = view?.findViewById<View>(R.id.addLabels) as TextView
        headerSearch?.hideText()
        headerSearch?.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {

            override fun onFilterSuccess(resDatas: List<MutableMap<String, Any>>?) {
                // Search results replace the displayed rows, but allDatas stays whole.
                setDatas(resDatas!!)
            }

        })

        addLabels?.setOnClickListener {
            // Unlike the edit path, no "datas" share is set here.
            YxApp.appInstance.addShare("callback", newcallBack)
            YxApp.appInstance.addShare("updateTagUrl", updateOneTagUrl)
            YxApp.appInstance.addShare("deleteTagUrl", deleteOneTagUrl)
            YxApp.appInstance.addShare("tagLx", currentLX)
            start(AddOrEditLabelsFragment())
        }
    }


    override fun getTopAreaChildResId(): Int {
        return R.layout.setlabels_header_layout
    }

    internal var doSave: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val tags = JSONArray()
            // Every row in allDatas is sent, including rows hidden by a search filter.
            for (tmp in allDatas) {
                // Rows without an isChecked key are left out.
                if (tmp.containsKey("isChecked")) {
                    val isChecked = tmp["isChecked"] as Boolean
                    if (isChecked) {
                        val json = JSONObject()
                        json.put("name", tmp["name"])
                        json.put("color", tmp["color"])
                        tags.put(json)
                    }
                }
            }

            val params = MyHttps.getRequestParams(updateTagUrl)
            // The id goes out as "spdm" for kind 1 and as "hyid" for any other kind.
            params.addQueryStringParameter(if (currentLX == LABEL_LX_SP) "spdm" else "hyid", spdm)
            params.addQueryStringParameter("tags", tags.toString())
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    TS.showMsg(_mActivity, "保存成功！")
                    // The caller receives the array string, for example
                    // [{"name":"A","color":"#000000"}].
                    callback?.callback(tags.toString())
                    _mActivity.onBackPressedSupport()
                }
            })
        }

    }
}
