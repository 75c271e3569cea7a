/*
 * Shows a paged list of item rows from /api/app/chzzlfxReport.do, filtered by values from the map
 * shared under "selections". getBundleExtras fetches that map, and initView hands it to the header
 * search view. initData turns the map plus the current page into query parameters, passes the
 * returned rows to loadComplete and puts totals in the footer. The first visible event triggers
 * one load, and searches reload from page 1; MyHolder and setContent bind each row, hiding the
 * unit margin when isCbjm is set.
 */
package com.vellara.manage.report.cunhuozhouzhuan

import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.MotionEvent
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.components.setlabels.LabelListView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject

/**
 * 存货报表
 */
class CunHuoZhouZhuanFragmentNew : SimpleBackListFragment<Map<String,Any>>() {
    internal var headerLayoutId: HeaderDateAndSearchView?=null
    internal var bottomLayoutId: BottomTotalView?=null
    private var selections: MutableMap<String, Any>? = null
    private var count = 0
    /**
     * Read once when the fragment is constructed; the !! throws if no user info is loaded at that
     * point.
     */
    private val isCbjm = YxApp.appInstance.getUserInfoBean()!!.getCBJM()
    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // The shared value must be a map, because initData and initView dereference it with !!;
        // the next line then sets searchCols to "qspmc,gysmc", which initData sends on every
        // request.
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>?
        selections!!["searchCols"]="qspmc,gysmc"
    }
    override fun getTitle(): String {
        return "存货周转率分析"
    }
    override fun loadPage(page: Int) {
        setPage(page)
        initData()
    }
    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }
    override fun onSupportVisible() {
        super.onSupportVisible()
        // count makes only the first visibility load data, so returning to this screen keeps the
        // list already shown.
        if (count == 0) {
            count++
            initData()
        }
    }
    private fun initData() {
        val params = MyHttps.getRequestParams("/api/app/chzzlfxReport.do")
        // The non-null cast throws if "sp" is absent or holds another type; the selection fragment
        // stores getGoodBean() there.
        val goodBean = selections!!["sp"] as PickerShangPinView.GoodBean
        // Each filter is sent only when its text is non-empty. Because the selection screen stores
        // "0" for an empty company, ssgs is still sent in that case.
        if(!MTextUtils.isEmpty(selections!!["gys"].toString())){
            params.addQueryStringParameter("gysdm",selections!!["gys"].toString())
        }
        if(!MTextUtils.isEmpty(selections!!["gs"].toString())){
            params.addQueryStringParameter("ssgs",selections!!["gs"].toString())
        }
        if (!MTextUtils.isEmpty(goodBean.spdm)) {
            params.addQueryStringParameter("spdm", goodBean.spdm)
        }
        if (!MTextUtils.isEmpty(goodBean.lx)) {
            params.addQueryStringParameter("splx", goodBean.lx)
        }
        if (!MTextUtils.isEmpty(goodBean.pp)) {
            params.addQueryStringParameter("pp", goodBean.pp)
        }
        // Presence is tested on name, but the value sent is spmcNew.
        if (!MTextUtils.isEmpty(goodBean.name)) {
            params.addQueryStringParameter("spmc", goodBean.spmcNew)
        }
        // The page comes from setPage in loadPage, or whatever page is current when
        // onSupportVisible or a network retry calls initData.
        params.addQueryStringParameter("pageNo",  "" + getPage())
        params.addQueryStringParameter("pageSize", "" + mPageSize)
        if (selections!!.containsKey("searchCols")) {
            params.addQueryStringParameter("searchCols", selections!!["searchCols"].toString())
        }
        // This class sets only searchCols itself, so searchVal and sortCols are sent only when the
        // map already holds them.
        if (selections!!.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString())
        }
        if (selections!!.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString())
        }
        // The request shows no default dialog and reports through customRequestCallBack.
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The rows array becomes a list of maps for the adapter. Footer totals read
                // top-level xssl and sl; optInt gives 0 when a key is missing. Each footer array
                // holds a label, a colour and a value.
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                bottomLayoutId!!.setMoreThan2TextContent(
                    arrayOf("销售数量<br>","#12b7f5","" + result.optInt("xssl")),null,
                    arrayOf("实库数量<br>","#12b7f5","" + result.optInt("sl")),null)
                // Lets the header know the search has finished, and only after the new data has
                // been applied.
                headerLayoutId?.continueSearched()
            }
        })
    }
    /**
     * A retry repeats initData with the same page and selections.
     */
    override fun onNetErrorClickListener(params: Any) {
        initData()
    }
    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }
    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }
    override fun initItemLayout(): Int {
        return R.layout.adapter_cunhuozhouzhuan_item_layout
    }
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val name: LineItemTitleLineView = holder.getView<LineItemTitleLineView>(R.id.name)
        val sl: LineItemTitleLineRightView = holder.getView<LineItemTitleLineRightView>(R.id.sl)
        name.setRightText(map["qspmc"].toString())
        // sl is shown through formatInteger; the remaining fields are bound in setContent.
        sl.setRightText(MTextUtils.formatInteger(map["sl"].toString()))
        setContent(holder,map)
    }
    private fun setContent(holder: BaseViewHolder,item: Map<String,Any>) {
        val sl: Int = item["xssl"].toString().toDouble().toInt()
        val dtml: Double = item["xslr"].toString().toDouble()
        // zzts1 and ksts1 are inserted unformatted in red, and Html.fromHtml parses them as
        // markup.
        holder.setText(R.id.zzts, Html.fromHtml(
            "周转天数：<font color='" + "red" + "'> "
                    + item["zzts1"] + "</font>"
        ))
        holder.setText(
            R.id.ksts, Html.fromHtml(
                "可售天数：<font color='" + "red" + "'> "
                        + "" + item["ksts1"] + "</font>"
            )
        )
        val tags = item["tags"].toString()
        val tagsView = holder.getView<LabelListView>(R.id.labels)
        // The raw tags text is passed with the field name "value" for LabelListView to read.
        tagsView.setTagsDatas(tags,"value")
        holder.setText(
            R.id.gys, Html.fromHtml(
                "供应商：" + item["gysmc"].toString()
            )
        )
        holder.setText(
            R.id.sccgsj, Html.fromHtml(
                "首次采购日期：" + item["cgrq"].toString()
            )
        )
        holder.setText(
            R.id.ljxssl, Html.fromHtml(
                "累计销售数量：<font color='" + "#12b7f5" + "'>" +
                        "" + sl + "</font>"
            )
        )
        holder.setText(
            R.id.rjxl, Html.fromHtml(
                "日均销量：<font color='" + "#12b7f5" + "'>" +
                        "" + MTextUtils.formatCount(item["rjxl"].toString().toDouble(),false) + "</font>"
            )
        )
        // no sales means no per-unit profit
        var dtml2 = if (sl == 0) 0.0 else dtml/sl
        var sb = StringBuilder()
        // With isCbjm set, the margin is replaced by asterisks and never formatted.
        if (isCbjm) {
            sb.append("单台毛利： ***")
        } else {
            sb.append("单台毛利：<font color='")
                .append("red")
                .append("'>")
                .append(MTextUtils.formatCount(dtml2,true))
                .append("</font>")
        }
        holder.setText(
            R.id.dtml, Html.fromHtml(
                sb.toString()
            )
        )
    }
    override fun initView(view: View) {
        super.initView(view)
        // The casts throw if the top or bottom layouts lack these ids.
        bottomLayoutId = view.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView
        headerLayoutId = view.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView
        headerLayoutId!!.setInputHintText("商品/供应商")
        headerLayoutId!!.hideText()
        // Each sort option pairs a label with a column key; the numeric ones carry a SortType,
        // while qspmc passes none.
        val sortLists = ArrayList<HeaderDateAndSearchView.FilterBean>()
        sortLists.add(
            HeaderDateAndSearchView.FilterBean(
                "商品",
                "qspmc"
            )
        )
        sortLists.add(
            HeaderDateAndSearchView.FilterBean(
                "数量",
                "sl",
                HeaderDateAndSearchView.SortType.TYPE_INT
            )
        )
        sortLists.add(
            HeaderDateAndSearchView.FilterBean(
                "周转天数",
                "zzts",
                HeaderDateAndSearchView.SortType.TYPE_DOUBLE
            )
        )
        sortLists.add(
            HeaderDateAndSearchView.FilterBean(
                "可售天数",
                "ksts",
                HeaderDateAndSearchView.SortType.TYPE_DOUBLE
            )
        )
        headerLayoutId!!.setFiltersArr(sortLists)
        if (headerLayoutId != null) {
            headerLayoutId!!.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
                override fun onInputSuccess(value: String, view: MySearchView?) {
                    // When rows are shown, the list scrolls to the top and receives a synthetic
                    // ACTION_CANCEL, which ends any gesture in progress before the data is cleared
                    // and page 1 is requested.
                    if (mAdapter.getData().size > 0) {
                        mRecyclerView.scrollToPosition(0)
                        mRecyclerView.dispatchTouchEvent(
                            MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL,
                                0f,
                                0f,
                                0
                            )
                        )
                    }
                    mAdapter.notifyDataSetChanged()
                    mAdapter.getData().clear()
                    loadPage(1)
                }
            })
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clears the header's cached data when the fragment is destroyed.
        headerLayoutId?.clearCacheDatas()
    }
}
