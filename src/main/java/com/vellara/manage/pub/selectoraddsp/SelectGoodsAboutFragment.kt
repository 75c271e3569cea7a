/*
 * A list picker for one goods attribute: category, brand, configuration, color or standard. The
 * attribute type and the ICallback2 that receives the picked row are read from app-wide shared
 * state. The list loads once, the first time the fragment becomes visible. The TYPE_FL type uses
 * the category endpoint, and every other type uses the configuration endpoint filtered by pzType.
 * The "新增" toolbar action saves a typed name and hands the saved record to the callback at once.
 * getDatas and addNew read pzType, which only getTitle assigns, so they depend on getTitle having
 * run first.
 */
package com.vellara.manage.pub.selectoraddsp

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback2
import com.vellara.manage.intf.TYPE_GOOD_ABOUT
import com.vellara.manage.myview.DJEditText
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS

import org.json.JSONObject

class SelectGoodsAboutFragment : SimpleBackListFragment<Map<String, Any>>() {
    private var callback: ICallback2? = null
    private var currentType: TYPE_GOOD_ABOUT? = null
    // set by getTitle() from the current type
    private var pzType = ""
    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Both values come from shared app state, not from the bundle, so the opener must store
        // "callback" and "type" before this fragment starts.
        callback = YxApp.appInstance.getShare("callback") as ICallback2?
        currentType = YxApp.appInstance.getShare("type") as TYPE_GOOD_ABOUT?
    }

    /**
     * The mapping is TYPE_FL→"5", TYPE_PP→"1", TYPE_PZ→"3", TYPE_COLOR→"2" and TYPE_ZS→"4". A null
     * or unmatched type gives an empty title and leaves pzType as it was.
     */
    override fun getTitle(): String {
        var  title = ""
        when{
            this.currentType == TYPE_GOOD_ABOUT.TYPE_FL->{
                title = "选择分类"
                pzType = "5"
            }
            this.currentType == TYPE_GOOD_ABOUT.TYPE_PP->{
                title = "选择品牌"
                pzType = "1"
            }
            this.currentType == TYPE_GOOD_ABOUT.TYPE_PZ->{
                title = "选择配置"
                pzType = "3"
            }
            this.currentType == TYPE_GOOD_ABOUT.TYPE_COLOR->{
                title = "选择颜色"
                pzType = "2"
            }
            this.currentType == TYPE_GOOD_ABOUT.TYPE_ZS->{
                title = "选择制式"
                pzType = "4"
            }
        }

        return title
    }

    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("新增", View.OnClickListener {
                showInputDialog()
        })
    }


    private fun showInputDialog() {
        val view = LayoutInflater.from(_mActivity).inflate(R.layout.single_edittextview, null)
        val editText = view.findViewById<View>(R.id.editTextView) as DJEditText
        val inputDialog = AlertDialog.Builder(_mActivity, R.style.MyAlertDialogStyle)
        inputDialog.setTitle("新增").setView(view)
        inputDialog.setNegativeButton("取消"
        ) { dialog, which -> dialog.dismiss() }
        inputDialog.setPositiveButton("确定") { dialog, which ->
            val res = editText.text.toString()
            // Empty input shows a prompt instead of sending a save request.
            if (MTextUtils.isEmpty(res)) {
                TS.showMsg(_mActivity, "请输入内容")
            } else {
                addNew(res)
                dialog.dismiss()
            }
        }.show()
    }

    /**
     * There is no paging here; getDatas fetches the whole list in one request.
     */
    override fun loadPage(page: Int) {

    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The flag limits fetching to one per fragment instance, so later visibility changes do
        // not reload the list.
        if(isFirstLoad){
            isFirstLoad = false
            getDatas()
        }
    }

    fun getDatas(){
        val params = MyHttps.getRequestParams(
            if(currentType == TYPE_GOOD_ABOUT.TYPE_FL){
                "/api/x6/getSplxList.do"
            }else{
                "/api/x6/getSppzList.do"
            })
        // pzType is sent to both endpoints, including the category one.
        params.addQueryStringParameter("pzType",pzType)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Category responses keep the rows under "List", and configuration responses keep
                // them under "sppzList".
                val maps = JsonUtil.jsonArrayToMapList(
                    result.optJSONArray(
                        if(currentType == TYPE_GOOD_ABOUT.TYPE_FL)
                        "List"
                        else{
                            "sppzList"
                        }
                    )
                )
                // Existing rows are cleared only when parsing produced a list, so a null result
                // leaves the current rows in place.
                if(maps!=null){
                    mAdapter.data.clear()
                }
                loadComplete(maps as MutableList<Map<String, Any>>?)
            }
        })
    }

    override fun initItemLayout(): Int {
        return R.layout.auto_search_list_item
    }

    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>?) {
        // A row shows its "name", and tapping it passes the whole row map to the callback and goes
        // back.
        holder!!.setText(R.id.text1, "${map!!["name"]}")
        holder.setOnClickListener(R.id.text1, View.OnClickListener {
            callback!!.callback(map)
            _mActivity.onBackPressedSupport()
        })
    }


    var isFirstLoad = true

    private fun addNew(res : String){
        val params = MyHttps.getRequestParams(
          if(currentType==TYPE_GOOD_ABOUT.TYPE_FL){
              "/api/x6/saveSplx.do"
          }else{
              "/api/x6/saveSppz.do"
          }
        )
        // Every save from this dialog sends the id "-1" together with the entered name.
        params.addQueryStringParameter("id","-1")
        params.addQueryStringParameter("name",res)
        // Non-category saves also send "pztype" (lowercase t, unlike the list request's "pzType")
        // and yxbz "0". They send klyqts "30" for brands and "0" for the other types.
        if(currentType!=TYPE_GOOD_ABOUT.TYPE_FL) {
            params.addQueryStringParameter("pztype", pzType)
            params.addQueryStringParameter("yxbz", "0")
            params.addQueryStringParameter(
                "klyqts",
                if(currentType==TYPE_GOOD_ABOUT.TYPE_PP)
                "30"
                else
                    "0"
            )
        }
        MyHttpsUtils.exeRequest(_mActivity,params,object : OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The saved record is read from "splx" or "sppz" and returned to the callback as
                // the selection, without reloading the list.
                val map = JsonUtil.jsonToMap(result.optJSONObject(
                    if (currentType == TYPE_GOOD_ABOUT.TYPE_FL) {
                        "splx"
                    } else {
                        "sppz"
                    }))
                TS.showMsg(_mActivity,"新增成功")
                callback!!.callback(map)
                _mActivity.onBackPressedSupport()
            }
        })
    }
}
