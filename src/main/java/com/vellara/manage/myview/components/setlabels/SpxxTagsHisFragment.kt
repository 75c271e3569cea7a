/*
 * Shows a tag history list for the code stored in app shared state under "spdm", and lets a row's
 * tag be deleted. getData fetches the full list in one request, and setDatas replaces the adapter
 * contents with it. MyHolder binds each row's dates and tags and opens a delete dialog when the
 * row is tapped. Choosing a tag in that dialog calls deleteHisTag, which sends the delete request
 * and calls getData again on success. spdm must be set before getData runs, because both requests
 * send it as a query parameter.
 */
package com.vellara.manage.myview.components.setlabels

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.intf.OnListItemClickListener
import com.vellara.manage.util.JsonUtil

import org.json.JSONObject

class SpxxTagsHisFragment : SimpleBackListFragment<Map<String, Any>>() {
    /**
     * Read once from shared state and sent unchanged with every list and delete request.
     */
    internal var spdm :String? = null
     /**
      * Holds the last list returned by the server, and each load replaces it whole.
      */
     internal var allDatas: List<Map<String, Any>> = arrayListOf()
    override fun getTitle(): String {
        return "标签历史"
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // A hard cast, so the shared value must exist and be a String at this point.
        spdm = YxApp.getAppInstance().getShare("spdm") as String
    }

    override fun initToolBar() {
        super.initToolBar()
        // loadPage is empty, so this one request is the only source of rows, with no paging.
        getData()
    }

    private fun getData() {
        val path="/api/x6/getTagListBySpdm.do"
        val requestParams = MyHttps.getRequestParams(path)
        requestParams.addQueryStringParameter("spdm",spdm)
        MyHttpsUtils.exeRequest(_mActivity, requestParams, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                allDatas=JsonUtil.jsonArrayToMapList(result?.optJSONArray("List"))
                setDatas(allDatas)
            }
        })
    }

    /**
     * Sends the tag as a JSON string such as {"name":…,"rqq":…,"rqz":…} in the "tag" query
     * parameter. It removes nothing locally: on success the whole list is fetched again, so the
     * display follows the server.
     */
    fun deleteHisTag(tagName:String,rqq:String,rqz:String){
        val path="/api/x6/deleteSpTag.do"
        val requestParams = MyHttps.getRequestParams(path)
        val tag= JSONObject()
        tag.put("name",tagName)
        tag.put("rqq",rqq)
        tag.put("rqz",rqz)

        requestParams.addQueryStringParameter("spdm",spdm)
        requestParams.addQueryStringParameter("tag",tag.toString())
        MyHttpsUtils.exeRequest(_mActivity, requestParams, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                getData()
            }
        })
    }

    private fun setDatas(list: List<Map<String, Any>>){
        // Clearing first makes each load replace the rows instead of adding to them.
        mAdapter.data.clear()
        loadComplete(list)
    }

    override fun initItemLayout(): Int {
        return R.layout.spxx_tag_his_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>?) {
        val root= holder!!.getView<LinearLayout>(R.id.root)
        val rqq=holder.getView<TextView>(R.id.rqq)
        val rqz=holder.getView<TextView>(R.id.rqz)
        val tags=holder.getView<LabelListView>(R.id.tags)

        // The row's "tags" value arrives as text and is parsed once. The same array feeds both the
        // LabelListView and the delete dialog.
        val tagsData=JsonUtil.StringToJosnArray(map!!["tags"].toString())

        rqq.text=map["rqq"].toString()
        // Compares the string form of the value. Only the exact text "5000-01-01" is shown as
        // "永远", and any other end date is shown as it is.
        if(map["rqz"].toString()=="5000-01-01"){
            rqz.text="永远"
        }else{
            rqz.text=map["rqz"].toString()
        }
        tags.setTagsJsonDatas(tagsData)
        root.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                // The dialog gets the key "name", and the chosen item comes back as a map from
                // which that key is read.
                val dialog=DeleteHisTagDialog(_mActivity,"name",object :OnListItemClickListener{
                    override fun onPositionItemClick(row: Int, obj: Any) {
                        val mData=obj as MutableMap<String,Any>
                        val name=mData["name"].toString()
                        // The dates come from the tapped row's map, not from the dialog item, so
                        // the delete names both the tag and that row's date range.
                        deleteHisTag(name,map["rqq"].toString(),map!!["rqz"].toString())
                    }
                })
                dialog.show("历史标签维护",JsonUtil.jsonArrayToMapList(tagsData))
            }

        })
    }
    override fun loadPage(page: Int) {

    }
     override fun initView(view: View?) {
        super.initView(view)
     }
}
