/*
 * Lets the user assign tags with start and end dates to the product identified by spdm, then saves
 * them and returns the saved tags to the screen that opened it. getBundleExtras reads the
 * product's current tags, spdm and the caller's callback from the app-wide share store.
 * initToolBar starts getLabels, which merges the server's tag list with those current tags and
 * shows the result. MyHolder writes each date picked in a row back into that row's map, and doSave
 * posts every row that has both dates. The add and edit screens get callBack or newCallBack
 * through the share store, and each of these reloads the list with getLabels.
 */
package com.vellara.manage.myview.components.setlabels

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.MyMenuSelectDialog
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.myview.components.PickerDate
import com.vellara.manage.util.BitmapUtil
import com.vellara.manage.util.DateUtil
import com.vellara.manage.util.JsonUtil
import com.work.utils.TS
import org.json.JSONArray
import org.json.JSONObject

class SpxxTagsManageFragment : SimpleBackListFragment<MutableMap<String?, Any?>?>() {
    /**
     * The product's current tags. Force-unwrapped in getLabels and callBack, so getBundleExtras
     * must have filled it before either runs.
     */
    var dataLists: MutableList<MutableMap<String?, Any?>?>? = null
    /**
     * The caller's callback. It is not the same field as callBack below; doSave passes it the
     * saved tags as a JSON string.
     */
    var callback: ICallback3? = null
    var spdm: String? = null
    var headerSearch: HeaderDateAndSearchView? = null
    var addLabels: TextView? = null
    var saveBtn: Button? = null
    var getAllTagsUrl: String = "/api/x6/getDmSpxxTagsList.do" //标签列表
    var deleteOneTagUrl: String = "/api/x6/deleteDmSpxxTags.do" //删除单个标签
    var updateOneTagUrl: String = "/api/x6/saveDmSpxxTags.do" //修改单个标签
    /**
     * Only doSave posts to this URL. The two single-tag URLs above are handed to the add and edit
     * screens.
     */
    var updateTagUrl: String = "/api/x6/addSpTags.do" //修改标签
    /**
     * The merged list that is shown. Each getLabels call replaces it with a new list, and doSave
     * reads it.
     */
    var allDatas: MutableList<MutableMap<String?, Any?>?> = ArrayList<MutableMap<String?, Any?>?>()
    /**
     * addName and addType are set by newCallBack and callBack before a reload. They keep their
     * values until the next callback sets them again.
     */
    var addName: String = ""
    var addType: String = ""
    /**
     * When a tag is edited or deleted, a map passed in first position removes the first tag in
     * dataLists with the same name. Names are compared as strings, so a duplicate of that name
     * stays in the list. All entries then have their flags cleared and the list reloads.
     */
    var callBack: ICallback3 = object : ICallback3 {
        //修改/删除标签回调
        override fun callback(vararg os: Any?) {
            addType = "edit"
            //如果 os 不为空
            if (os.isNotEmpty()) {
                val map: MutableMap<String?, Any?> =
                    os.get(0) as MutableMap<String?, Any?>
                //删除的data
                var tmp: MutableMap<String?, Any?>? = null
                for (data in dataLists!!) {
                    if (map.get("name").toString() == data!!.get("name").toString()) {
                        tmp = data
                        break
                    }
                }
                //删除
                if (tmp != null) {
                    dataLists?.remove(tmp)
                }
            }

            for (data in dataLists!!) {
                data!!.set("isChecked", false)
                data.set("isadd", false)
            }
            //刷新
            getLabels()
        }
    }
    /**
     * Reads the name at os[0] without a size check. getLabels can then give that new tag default
     * dates.
     */
    var newCallBack: ICallback3 = object : ICallback3 {
        //新增标签回调
        override fun callback(vararg os: Any?) {
            addType = "add"
            val map: MutableMap<String?, Any?> =
                os.get(0) as MutableMap<String?, Any?>
            addName = map.get("name").toString()
            //刷新
            getLabels()
        }
    }
    internal var openHistory: View.OnClickListener = View.OnClickListener {
        YxApp.Companion.getAppInstance().addShare("spdm", spdm as Any)
        //打开历史
        start(SpxxTagsHisFragment())
    }

    /**
     * The share store must hold all three entries. The casts of spdm and callback to non-null
     * types fail otherwise.
     */
    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        dataLists =
            YxApp.Companion.getAppInstance().getShare("dataLists") as MutableList<MutableMap<String?, Any?>?>
        spdm = YxApp.Companion.getAppInstance().getShare("spdm") as String
        callback = YxApp.Companion.getAppInstance().getShare("callback") as ICallback3
    }

    override fun getTitle(): String {
        return "标签"
    }

    /**
     * loadPage does nothing, so this call is the only place the list is first loaded.
     */
    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("历史记录", openHistory)
        this.getLabels()
    }

    //获取标签
    private fun getLabels() {
        MyHttpsUtils.exeRequest(_mActivity, getAllTagsUrl, object : OnRequestListener() {
            override fun onSuccess(jsonObject: JSONObject?) {
                super.onSuccess(jsonObject)
                //清空已经存在标签
                allDatas =
                    JsonUtil.jsonArrayToMapList(jsonObject?.optJSONArray("tagsList"))
                if (allDatas.size > 0) {
                    //处理默认值
                    for (data in allDatas) {
                        // An empty colour becomes black so the row's circle icon still gets a
                        // colour string.
                        if (data!!.get("color") == "") {
                            data.set("color", "#000000")
                        }
                        data.set("isNotExist", false)
                        data.set("isChecked", false)
                        // For example, after adding "A", the row named "A" gets today as its start
                        // and "5000-01-01" as its end. That is the same value the "forever" choice
                        // writes. Every other row has its dates cleared, so dates typed before a
                        // reload are lost.
                        if (addType == "add") {
                            if (data.get("name") == addName) {
                                val dateString = DateUtil.getCurrentDateString()
                                data.set("rqq", dateString)
                                data.set("rqz", "5000-01-01")
                                continue
                            }
                        }
                        data.set("rqq", "")
                        data.set("rqz", "")
                    }
                }

                // Tags that are current but missing from the server list are added at the end and
                // flagged isNotExist. For example, current [A, X] and server [A, B] give [A, B,
                // X]. X has empty dates, so doSave skips it unless dates are set again.
                if (dataLists!!.isNotEmpty()) {//有数据
                    for (data in dataLists!!) {
                        var isExist = false
                        for (tmp in allDatas) {
                            if (tmp!!.get("name").toString() == data!!.get("name").toString()) {
                                isExist = true
                                break
                            }
                        }
                        //不存在
                        if (!isExist) {
                            data!!.set("isNotExist", true)  //已经不存在当前标签列表中
                            data.set("isChecked", false)
                            data.set("rqq", "")
                            data.set("rqz", "")
                            allDatas.add(data)
                        }
                    }
                }
                setDatas(allDatas)
                if (headerSearch != null) {
                    // The search box filters this same merged list, and it reports its results
                    // through setDatas.
                    headerSearch!!.setOriginDatas(allDatas as List<Map<String, Any>>, "name")
                }
            }
        })
    }

    /**
     * Clears the adapter's current rows before handing the new list to loadComplete. Both reloads
     * and search results go through here.
     */
    private fun setDatas(allDatas: MutableList<MutableMap<String?, Any?>?>) {
        mAdapter!!.getData().clear()
        loadComplete(allDatas)
    }

    override fun loadPage(p: Int) {
    }

    override fun initItemLayout(): Int {
        return R.layout.spxx_tag_manage_item_layout
    }

    /**
     * The picker callbacks write into the row's own map. That is why doSave sees dates the user
     * picked without any copy step.
     */
    override fun MyHolder(vh: BaseViewHolder?, map: MutableMap<String?, Any?>?) {
        val labelName = vh!!.getView<TextView>(R.id.labelName)
        labelName.setText(map!!.get("name").toString())
        if (labelName != null) {
            // Swaps in a coloured circle on the left and keeps the existing right-hand drawable,
            // which is index 2.
            labelName.setCompoundDrawables(
                BitmapUtil.createCircleBitmap(
                    6.0f,
                    map.get("color").toString(),
                    getContext()
                ), null, labelName.compoundDrawables[2], null
            )
        }
        val rqq = vh.getView<PickerDate>(R.id.rqq)
        rqq.setPickerDate(map.get("rqq").toString())
        rqq.setUseClickListener()
        rqq.setLimmit(false)
        rqq.setFinishCallback(object : ICallback {
            override fun callback() {
                val s = rqq.formatDate
                map.set("rqq", s)
            }
        })
        val rqz = vh.getView<PickerDate>(R.id.rqz)
        rqz.setPickerDate(map.get("rqz").toString())
        rqz.setUseClickListener()
        rqz.setLimmit(false)
        rqz.setFinishCallback(object : ICallback {
            override fun callback() {
                val s = rqz.formatDate
                map.set("rqz", s)
            }
        })
        // Before an end date is picked, a menu offers "forever", which writes "5000-01-01"
        // straight away, or a date picker for a real end date.
        rqz.setPreClickCallback {
            val dialog = MyMenuSelectDialog(
                arrayOf("永远", "设置截止日期"),
                intArrayOf(R.mipmap.g_date_type_a, R.mipmap.g_date_type_b),
                object : MyMenuSelectDialog.OnDialogSelectListener {
                    override fun onLeftClick() {
                        map.set("rqz", "5000-01-01")
                        rqz.setPickerDate("5000-01-01")
                    }

                    override fun onRightClick() {
                        rqz.openDialog()
                    }

                    override fun onCancel() {
                    }
                })
            dialog.show(_mActivity.supportFragmentManager, "selectDatatype")
        }

        // Hands the row's map, callBack and both single-tag URLs to the edit screen through the
        // share store.
        vh.setOnClickListener(R.id.edit, View.OnClickListener {
            YxApp.Companion.getAppInstance()
                .addShare("datas", map)
            YxApp.Companion.getAppInstance()
                .addShare("callback", callBack)
            YxApp.Companion.getAppInstance()
                .addShare("updateTagUrl", updateOneTagUrl)
            YxApp.Companion.getAppInstance()
                .addShare("deleteTagUrl", deleteOneTagUrl)
            YxApp.Companion.getAppInstance()
                .addShare("tagLx", 1)
            start(AddOrEditLabelsFragment())
        })
    }

    override fun initView(view: View?) {
        super.initView(view)
        headerSearch = view?.findViewById<HeaderDateAndSearchView>(R.id.header)
        addLabels = view?.findViewById<TextView>(R.id.addLabels)
        headerSearch?.hideText()
        headerSearch?.setOnSearchDatasListener(object :
            InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: MutableList<MutableMap<String?, Any?>?>?) {
                //刷新页面
                setDatas(resDatas!!)
            }
        })
        // Unlike edit, this puts no "datas" entry in the share store and passes newCallBack as the
        // callback.
        addLabels?.setOnClickListener(View.OnClickListener {
            YxApp.Companion.getAppInstance()
                .addShare("callback", newCallBack)
            YxApp.Companion.getAppInstance()
                .addShare("updateTagUrl", updateOneTagUrl)
            YxApp.Companion.getAppInstance()
                .addShare("deleteTagUrl", deleteOneTagUrl)
            YxApp.Companion.getAppInstance()
                .addShare("tagLx", 1)
            start(AddOrEditLabelsFragment())
        })
        saveBtn = view?.findViewById<Button>(R.id.save)
        // Force-unwrapped, so the bottom layout must contain R.id.save.
        saveBtn!!.setOnClickListener(View.OnClickListener { doSave() })
    }

    /**
     * This reads the full merged tag list, so rows hidden by a search filter are still sent.
     */
    fun doSave() {
        val array = JSONArray()
        for (tmp in allDatas) {
            //只有日期齐全才加入
            if (tmp!!.get("rqq").toString().length > 0 && tmp.get("rqz").toString().length > 0) {
                val json = JSONObject()
                json.put("name", tmp.get("name"))
                json.put("color", tmp.get("color"))
                json.put("rqq", tmp.get("rqq"))
                json.put("rqz", tmp.get("rqz"))
                array.put(json)
            }
        }
        val rp = MyHttps.getRequestParams(updateTagUrl)
        // Sends the product code and the tag array as a JSON string in query parameters. An
        // example value is [{"name":"A","color":"#000000","rqq":"…","rqz":"5000-01-01"}].
        rp!!.addQueryStringParameter("spdm", spdm)
        rp.addQueryStringParameter("tags", array.toString())
        MyHttpsUtils.exeRequest(_mActivity, rp, object : OnRequestListener() {
            override fun onSuccess(jsonObject: JSONObject?) {
                super.onSuccess(jsonObject)
                val tags = jsonObject?.optJSONArray("tags")
                TS.showMsg(_mActivity, "保存成功！")
                if (null != callback) {
                    // If the response has no "tags" array, Kotlin's toString on null passes the
                    // string "null".
                    callback!!.callback(tags.toString())
                }
                // The screen only closes when the request succeeds.
                _mActivity.onBackPressedSupport()
            }
        })
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.setlabels_header_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.spxx_tags_manage_bottom_layout
    }
}
