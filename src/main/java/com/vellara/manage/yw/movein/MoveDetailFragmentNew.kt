/*
 * A fragment shows the line items of one transfer document. It reads a serialized origin map from
 * its arguments. Each time it becomes visible, it requests the code list for origin's djh, merges
 * rows from List that share qspmc, appends the rows from noChList unmerged, and replaces the
 * adapter data. The bottom bar shows zsl and zje taken from origin, not totals computed from the
 * fetched rows. A row's detail view opens a serial-number popup, or an alert when the row has no
 * ch values.
 */
package com.vellara.manage.yw.movein

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.pub.ShowXLHPopWin
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject

class MoveDetailFragmentNew : SimpleBackListFragment<MutableMap<String, Any>>() {

    private var origin: HashMap<String, Any>? = null
    override fun getBundleExtras(bundle: Bundle) {
        // origin must be set here before initDatas runs, because initDatas dereferences it with
        // !!.
        origin = bundle.getSerializable("origin") as HashMap<String, Any>
    }

    override fun getTitle(): String =
        "调拨数据详情"

    override fun onSupportVisible() {
        super.onSupportVisible()

        initDatas()

        var zsl = 0
        var zje = 0.00
        origin?.apply {
            zsl = get("zsl").toString().toDouble().toInt()
            zje = get("zje").toString().toDouble()
        }
        bottomLayoutId!!.setMoreThan2TextContent(arrayOf("数量<br>", "#12b7f5", "" + zsl), null,
            arrayOf("金额<br>", "red", MTextUtils.formatCount(zje, true), "1"), null)

    }

    /**
     * Paging is not used; all rows arrive in the single request made by initDatas.
     */
    override fun loadPage(page: Int) {}

    override fun initItemLayout(): Int {
        return R.layout.yw_dbrk_detail_list_item
    }
    private var xlhPopWin: ShowXLHPopWin? = null

    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        holder.setText(R.id.qspmc, map["qspmc"].toString())
        holder.setText(R.id.sl, "数量：${map["sl"].toString().let { MTextUtils.formatInteger(it) }}")

        holder.setOnClickListener(R.id.detail) {
            // Rows appended from noChList usually lack a chs key, so they fall back to an empty
            // list and get the alert.
            val chs: ArrayList<String> = if (map.containsKey("chs")) {
                map["chs"] as ArrayList<String>
            } else {
                ArrayList()
            }
            if (chs.size == 0){
                MyAlertDialog(_mActivity).show("提示","该商品没有序列号")
            }else{
                xlhPopWin =
                        xlhPopWin ?: run { ShowXLHPopWin(_mActivity) }
                xlhPopWin!!.show(toolbar, chs)
            }
        }
    }

    /**
     * 明细接口获取实时数据
     */
    private fun initDatas() {

        val xUrl = MyHttps.getRequestParams("/api/x6/getMoveCodeList.do")
        xUrl.addQueryStringParameter("djh", origin!!["djh"].toString())
        MyHttpsUtils.exeRequest(_mActivity, xUrl, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)

                val datas = getGroupedData(JsonUtil.jsonArrayToMapList(result.optJSONArray("List")))
                // noChList rows skip grouping, so they keep the sl value sent by the server.
                JsonUtil.jsonArrayToMapList(result.optJSONArray("noChList")).forEach { datas.add(it) }

                // Clearing first keeps rows from doubling when the fragment becomes visible again.
                mAdapter.data.clear()
                loadComplete(datas)
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })
    }

    /**
     * A retry repeats the same request with the same djh.
     */
    override fun onNetErrorClickListener(params: Any) {
        initDatas()
    }

    /**
     * 将后台返回的数据：
     * {"ch":"0101040084","qspmc":"测试","sl":"1"}和
     * {"ch":"0101040085","qspmc":"测试","sl":"1"}
     * 按qspmc相同进行合并，非空的ch收集到chs中，数量为chs的个数
     * 将返回一个重组后的list：
     * [{"ch":"0101040084","chs":["0101040084","0101040085"],"qspmc":"测试","sl":2}]
     *
     * 用该数据替换原始list数据显示到列表上即可
     */
    private fun getGroupedData(list: List<MutableMap<String, Any>>): MutableList<MutableMap<String, Any>> {
        val newList = ArrayList<MutableMap<String, Any>>()
        // The first map seen for each qspmc is mutated and becomes the output row, so its own ch
        // stays in place. Each lookup scans newList linearly.
        list.forEach { map->
            var isNeedAdd = true
            val ch = map["ch"].toString()
            for (index in newList.indices) {
                if (newList[index]["qspmc"].toString() ==  map["qspmc"].toString()) {
                    // 空的ch不计入序列号列表
                    if (!MTextUtils.isEmpty(ch)) {
                        (newList[index]["chs"] as ArrayList<String>).add(ch)
                    }
                    isNeedAdd = false
                    break
                }
            }
            if (isNeedAdd) {
                val chs = ArrayList<String>()
                if (!MTextUtils.isEmpty(ch)){
                    chs.add(map["ch"].toString())
                }
                map["chs"] = chs
                newList.add(map)
            }
        }
        newList.forEach {
            // sl is replaced by the count of non-empty ch values. For example, two rows of one
            // product whose ch values are both empty give sl 0.
            it["sl"] = (it["chs"] as ArrayList<*>).size
        }
        return newList
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    internal var bottomLayoutId: BottomTotalView? = null

    override fun initView(view: View) {
        super.initView(view)
        // The view is stored here and later dereferenced with !! in onSupportVisible.
        bottomLayoutId=view.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView
    }
}
