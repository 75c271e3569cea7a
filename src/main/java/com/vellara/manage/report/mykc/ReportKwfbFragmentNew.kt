/*
 * Shows how one product's stock is spread over warehouses: a header with real and in-transit
 * quantity, a unit price and editable tags, and a list of warehouse rows whose counts open a
 * serial-number popup. The product map and a change callback come from the app's shared store, and
 * the date and search type come from the bundle. initToolBar fills the header and calls
 * getDatas(0). Its response passes through decodeKWFB into loadComplete, and MyHolder renders each
 * row. Tag edits are written back into goodsInfo and reported through the callback, and the detail
 * view opens a share screen.
 */
package com.vellara.manage.report.mykc

import android.os.Bundle
import android.text.Html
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
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.components.setlabels.LabelListView
import com.vellara.manage.pub.ShowXLHPopWin
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.yw.my_study_spxx.ShareGoodsFragment

import org.json.JSONException
import org.json.JSONObject

class ReportKwfbFragmentNew : SimpleBackListFragment<Map<String, Any>>() {
    private var goodsInfo: MutableMap<String, Any>? = null
    internal var goodsName: TextView? = null
    internal var goodsCount: TextView? = null
    internal var ztslTv: TextView? = null
    internal var detail: TextView? = null
    internal var dj: TextView? = null
    internal var labels: LabelListView? = null
    private var xlhPopWin: ShowXLHPopWin? = null
    private var callback: ICallback3? = null
    private var fsrq:String? = null
    private var search_type:ReportMyKCFragmentNew.JRKC_TYPE = ReportMyKCFragmentNew.JRKC_TYPE.TYPE_GOODS_SEARCH

    override fun getBundleExtras(bundle: Bundle) {
        // The cast is unchecked, and the map must be mutable because tag edits are written into
        // it. If it is null, the !! reads in initToolBar throw.
        goodsInfo = YxApp.appInstance.getShare("goodsInfo") as MutableMap<String, Any>?
        callback = YxApp.appInstance.getShare("callback") as ICallback3?
        fsrq = bundle.getString("fsrq")
        // getSerializable returns null when "type" is missing, and casting null to this non-null
        // type throws.
        search_type = bundle.getSerializable("type") as ReportMyKCFragmentNew.JRKC_TYPE
    }

    override fun getTitle(): String {
        return "库位分布"
    }

    override fun initToolBar() {
        super.initToolBar()
        // The header below relies on the views bound in initView being non-null.
        getDatas(0)
        goodsName!!.text = "商品：${goodsInfo!!["qspmc"].toString()}"
        // Quantities are parsed as Float and then truncated, so "12.7" shows as 12. A non-numeric
        // value throws NumberFormatException.
        val sl = goodsInfo!!["sl"].toString().toFloat().toInt()
        val cbje1 = goodsInfo!!["cbje1"].toString().toDouble()
        // khdj is optional and counts as 0.0 when absent.
        val khdj = if (goodsInfo!!.containsKey("khdj")) goodsInfo!!["khdj"].toString().toDouble() else 0.0
        val ztsl = goodsInfo!!["ztsl"].toString().toFloat().toInt()
        goodsCount!!.text = Html.fromHtml("实库数量：<font color='#12b7f5'>${sl}</font>&nbsp;个")
        ztslTv!!.text = Html.fromHtml("在途数量：<font color='#12b7f5'>${ztsl}</font>&nbsp;个")

        // Average cost per unit, for example cbje1 150.0 with sl 12 gives 12.5. When sl is 0 the
        // result is 0.0 instead of Infinity or NaN. Because sl is truncated first, a quantity of
        // 0.5 also gives 0.0.
        val dwj = if(sl==0) 0.0 else  cbje1/sl

        // Price choice: without cbjm the cost average is shown. With cbjm, the system parameter
        // QYLSKHJG must be "Y" and khjjm must be false for khdj to be shown. In every other case
        // "***" is shown.
        if (!YxApp.appInstance.userInfoBean!!.cbjm) {
            dj!!.text = Html.fromHtml("实库均价：<font color='red'>${MTextUtils.getMoneyFormat(dwj)}</font>&nbsp;")
        } else {
            val qylskhjg = GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG", "N")
            val isHJ = qylskhjg == "Y"
            if (!isHJ) {
                dj!!.text = Html.fromHtml("实库均价：<font color='red'>***</font>&nbsp;")
            } else {
                if (YxApp.appInstance.userInfoBean!!.khjjm) {
                    dj!!.text = Html.fromHtml("实库均价：<font color='red'>***</font>&nbsp;")
                } else {
                    dj!!.text = Html.fromHtml("实库均价：<font color='red'>${MTextUtils.getMoneyFormat(khdj)}</font>&nbsp;")
                }
            }
        }


        // On add, only a String first element is used. It replaces the whole tag set with a single
        // {"value": tag} JSON object, then redraws the labels and notifies the caller.
        labels!!.setAddIconClick(goodsInfo!!["spdm"].toString()) { obj: Array<out Any> ->
            if (obj.isNotEmpty() && obj[0] is String) {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("value", obj[0] as String)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                goodsInfo!!["tags"] =jsonObject.toString()
                labels!!.setTagsDatas(goodsInfo!!["tags"].toString(), "value")
                callback?.callback()
            }
        }
        // Initial tag render. A missing "tags" key becomes the string "null" through toString.
        labels!!.setTagsDatas(goodsInfo!!["tags"].toString(), "value")

        detail!!.setOnClickListener {

            // The share URL for this product is requested on each tap of the detail view.
            val params = MyHttps.getRequestParams("/api/x6/getSpxxShareUrl.do")
            params.addQueryStringParameter("spdm", goodsInfo!!["spdm"].toString())
            MyHttpsUtils.exeRequest(
                _mActivity, params, object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        val shareurl = result.optString("shareurl")

                        // An empty shareurl is treated as the product having no share content, and
                        // only an alert is shown.
                        if (MTextUtils.isEmpty(shareurl)) {
                            MyAlertDialog(_mActivity)
                                .show("提示", "该商品没有上传图片、简介、卖点等信息！")
                        } else {
                            val shareImagesStr = result.optString("sharepicurl")
                            val content = result.optString("fxsm")

                            // The share screen receives the product code and name together with
                            // the server's URL, images, description and title.
                            val data = Bundle()
                            data.putString("spdm", goodsInfo!!["spdm"].toString())
                            data.putString("shareurl", shareurl)
                            data.putString("sharepicurl", shareImagesStr)
                            data.putString("content", content)
                            data.putString("title", result.optString("wdspmc"))
                            data.putString("qspmc", goodsInfo!!["qspmc"].toString())
                            val fragment = ShareGoodsFragment()
                            fragment.arguments = data
                            start(fragment)
                        }
                    }
                }
            )

        }
    }

    override fun loadPage(page: Int) {

    }

    override fun initItemLayout(): Int {
        return R.layout.kwfb_list_item
    }

    /**
     * Row count uses the same Float-then-truncate parsing as the header.
     */
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.ckname, map["ckmc"].toString())
        holder.setText(R.id.count, "${map["sl"].toString().toFloat().toInt()}")
        holder.setOnClickListener(R.id.count) {
            // chlist is always set by decodeKWFB before rows are shown. The popup is created on
            // first use, then reused and anchored to the toolbar.
            if ((map["chlist"] as ArrayList<*>).size > 0) {
                if (xlhPopWin == null) xlhPopWin = ShowXLHPopWin(_mActivity)
                xlhPopWin!!.show((getToolbar()) as View, map["chlist"] as ArrayList<String>)
            } else {
                MyAlertDialog(_mActivity).show("该商品没有序列号！")
            }
        }
    }

    override fun initView(mRootView: View) {
        super.initView(mRootView)
        goodsName = mRootView.findViewById(R.id.goodsName)
        goodsCount = mRootView.findViewById(R.id.goodsCount)
        ztslTv = mRootView.findViewById(R.id.ztsl)
        dj = mRootView.findViewById(R.id.dj)
        detail = mRootView.findViewById(R.id.detail)
        labels = mRootView.findViewById(R.id.labels)
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.activity_report_kwfb
    }

    /**
     * Type 0 asks for the warehouse distribution. Types 1 and 2 call the in-transit report with
     * ckdm and ckdm1 swapped: a warehouse search passes this product's ckdm, and a goods search
     * passes ykzt 0 or 1. Any other type leaves params null, and the !! below throws.
     */
    private fun getDatas(type: Int) {
        val goodsName = goodsInfo!!["qspmc"].toString()

        var params = when (type) {
            0 -> {
                MyHttps.getRequestParams("/api/x6/jrkcKwfbReport.do")
            }
            1 ->{
                val p = MyHttps.getRequestParams("/api/x6/jrkcZtReport.do")
                p.addQueryStringParameter("ckdm1", "0")

                if(search_type == ReportMyKCFragmentNew.JRKC_TYPE.TYPE_CANGKU_SEARCH){
                    p.addQueryStringParameter("ckdm", goodsInfo!!["ckdm"].toString())
                } else if(search_type == ReportMyKCFragmentNew.JRKC_TYPE.TYPE_GOODS_SEARCH){
                    p.addQueryStringParameter("ykzt", "0")
                }
                p
            }

            2 -> {
                val p = MyHttps.getRequestParams("/api/x6/jrkcZtReport.do")
                p.addQueryStringParameter("ckdm", "0")

                if(search_type == ReportMyKCFragmentNew.JRKC_TYPE.TYPE_CANGKU_SEARCH){
                    p.addQueryStringParameter("ckdm1", goodsInfo!!["ckdm"].toString())
                } else if(search_type == ReportMyKCFragmentNew.JRKC_TYPE.TYPE_GOODS_SEARCH){
                    p.addQueryStringParameter("ykzt", "1")
                }
                p
            }
            else -> {
                null
            }
        }
        // Every request type shares the product code and the date.
        params!!.addQueryStringParameter("spdm", goodsInfo!!["spdm"].toString())
        params.addQueryStringParameter("fsrq", fsrq)
        MyHttpsUtils.exeRequest(
            _mActivity,
            params,
            object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    // Only type 0 responses are decoded into the list; other types finish
                    // silently.
                    if (type == 0) {
                        decodeKWFB(result, goodsName)
                    }
                }

                // The default loading dialog is shown only for the type 0 request.
                override fun getIsShowDefaultDialog(): Boolean {
                    return type == 0
                }
            }
        )
    }

    /**
     * Rows come from "list" and serial numbers from "codeList", matched by ckdm.
     */
    private fun decodeKWFB(result: JSONObject, goodsName: String) {
        val lists = JsonUtil.jsonArrayToMapList(result.optJSONArray("list"))
        val ja = result.optJSONArray("codeList")

        for (tmp in lists) {
            // Each row starts with an empty serial list, and ck mirrors the warehouse name.
            tmp["chlist"] = arrayListOf<String>()
            tmp["ck"] = tmp["ckmc"]
        }
        // Each code is added to the first row with a matching ckdm. A code with no matching row is
        // dropped.
        for (i in 0 until ja.length()) {
            for (tmp in lists) {
                if (tmp["ckdm"].toString() == ja.optJSONObject(i).optString("ckdm")) {
                    (tmp["chlist"] as ArrayList<String>).add(ja.optJSONObject(i).optString("ch"))
                    break
                }
            }
        }

        // keep entries that have serial numbers or a positive quantity
        val showLists = arrayListOf<Map<String,Any>>()
        lists.forEach {
            // Example: row A (sl 0, code X) and row B (sl 3, no codes) are both kept. A row with
            // sl 0 and no codes is hidden.
            if((it["chlist"] as ArrayList<*>).size>0 || it["sl"].toString().toFloat()>0){
                showLists.add(it)
            }
        }
        // The filtered rows replace the list shown by the base fragment.
        loadComplete(showLists)

    }
}
