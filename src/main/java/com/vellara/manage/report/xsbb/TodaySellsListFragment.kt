package com.vellara.manage.report.xsbb

import android.os.SystemClock
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.MyBaseListFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.thread.GetMySubscribtionThread
import com.vellara.manage.thread.GetSplxListsThread
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject

/**
 * @描述 今日销售
 */
class TodaySellsListFragment : MyBaseListFragment<Map<String, Any>>() {
    var selections: MutableMap<String, Any>? = null
    var datas: List<MutableMap<String, Any>>? = null
    var splxlists: List<Map<String, Any>>? = null
    var callBack: ICallback3? = null

    private var currentType = 0
    private var count: Int = 0
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    private var autoSearchKey = "qspmc"

    override fun initToolBar() {
        // An empty list triggers a refetch here, while initData only refetches on null.
        if (splxlists.isNullOrEmpty())
            GetSplxListsThread.getSplxList(_mActivity, customRequestCallBack, object : GetMySubscribtionThread.OnGetSubListener {
                override fun loadSuccess(datas: List<Map<String, Any>>) {
                    splxlists = datas
                }

                override fun loadFailed() {
                }
            })
        // selections must be set and hold "lx" as an Int, otherwise this throws.
        this.currentType = selections!!["lx"] as Int
        val filters = arrayListOf<HeaderDateAndSearchView.FilterBean>()
        when (currentType) {
            0 -> filters.add(0, HeaderDateAndSearchView.FilterBean("商品", "qspmc"))
            1 -> filters.add(0, HeaderDateAndSearchView.FilterBean("品牌", "pp"))
            2 -> filters.add(0, HeaderDateAndSearchView.FilterBean("型号", "spmc"))
            3 -> filters.add(0, HeaderDateAndSearchView.FilterBean("类型", "splxmc"))
            4 -> filters.add(0, HeaderDateAndSearchView.FilterBean("商品", "qspmc"))
            else -> {
            }
        }
        // Each add goes to index 0, so the final order is reversed. For type 1 it becomes 毛利, 数量,
        // 销售金额, 品牌.
        filters.add(0, HeaderDateAndSearchView.FilterBean("销售金额", "je", HeaderDateAndSearchView.SortType.TYPE_DOUBLE))
        filters.add(0, HeaderDateAndSearchView.FilterBean("数量", "sl", HeaderDateAndSearchView.SortType.TYPE_INT))
        filters.add(0, HeaderDateAndSearchView.FilterBean("毛利", "lr1", HeaderDateAndSearchView.SortType.TYPE_DOUBLE))
        this.headerLayoutId?.setFiltersArr(filters)
        headerLayoutId?.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    // A synthetic ACTION_CANCEL ends any touch or fling still in progress on the
                    // list, so it does not keep acting on rows that are about to be cleared.
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                }
                mAdapter.notifyDataSetChanged()
                mAdapter.data.clear()
                loadPage(1)
            }
        })
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // count makes this run only on the first visibility. Preloaded datas are shown without a
        // request, and page is advanced so the next loadPage fetches the page after them.
        if (count == 0) {
            count++
            if (!datas.isNullOrEmpty()) {
                loadComplete(datas!!)
                page += 1
            } else
                initData()
        }
    }

    private fun initData() {
        // Type names must be known before loading, because type 3 rows resolve their label through
        // getSplxName. On success this method runs again. On failure nothing is requested.
        if (splxlists == null) {
            GetSplxListsThread.getSplxList(_mActivity, customRequestCallBack, object : GetMySubscribtionThread.OnGetSubListener {
                override fun loadSuccess(datas: List<Map<String, Any>>) {
                    splxlists = datas
                    initData()
                }

                override fun loadFailed() {
                }
            })
        } else {
            // autoSearchKey names the column the server searches. Type 3 searches "splx" here,
            // while its header filter sorts on "splxmc".
            this.currentType = selections!!["lx"] as Int
            when (currentType) {
                0 -> this.autoSearchKey = "qspmc"
                1 -> this.autoSearchKey = "pp"
                2 -> this.autoSearchKey = "spmc"
                3 -> this.autoSearchKey = "splx"
                4 -> this.autoSearchKey = "qspmc"
            }
            val params = MyHttps.getRequestParams("/api/app/xssjcxReport.do")
            // "date" must be a list of at least two entries: the start date, then the end date.
            val date = selections!!["date"] as ArrayList<String>
            params.addQueryStringParameter("fsrqq", date[0])
            params.addQueryStringParameter("fsrqz", date[1])
            params.addQueryStringParameter("djlx", selections!!["djlx"].toString())
            params.addQueryStringParameter("lx", selections!!["lx"].toString())
            params.addQueryStringParameter("ssgs", selections!!["gs"].toString())
            params.addQueryStringParameter("ywydm", selections!!["yg"].toString())
            val sp = selections!!["sp"] as PickerShangPinView.GoodBean
            params.addQueryStringParameter("pp", if (MTextUtils.isEmpty(sp.pp)) "" else sp.pp)
            params.addQueryStringParameter("splx", if (MTextUtils.isEmpty(sp.lx)) "" else sp.lx)
            // An empty spdm is sent as "0", while the other empty goods fields are sent as "".
            params.addQueryStringParameter("spdm", if (MTextUtils.isEmpty(sp.spdm)) "0" else sp.spdm)
            params.addQueryStringParameter("spmc", if (MTextUtils.isEmpty(sp.spmcNew)) "" else sp.spmcNew)
            params.addQueryStringParameter("pageNo", "" + this.page)
            params.addQueryStringParameter("pageSize", "" + this.mPageSize)
            params.addQueryStringParameter("searchCols", autoSearchKey)
            if (selections!!.containsKey("searchVal"))
                params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString())
            if (selections!!.containsKey("sortCols"))
                params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString())

            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    val mDatas = JsonUtil.jsonArrayToMapList(result.optJSONArray("rows"))
                    loadComplete(mDatas)
                    // The header is told to resume only after the rows have been handed to the
                    // list.
                    headerLayoutId?.continueSearched()
                    callBack?.callback(result)
                }

                override fun getIsShowDefaultDialog(): Boolean {
                    return false
                }

                override fun getRequestCallBack(): RequestCallBack? {
                    return customRequestCallBack
                }
            })
        }
    }

    /**
     * Retrying repeats the request for the current page.
     */
    override fun onNetErrorClickListener(params: Any) {
        this.initData()
    }

    override fun loadPage(page: Int) {
        this.page = page
        this.initData()
    }

    override fun initSome(toolbar: Toolbar) {
    }

    override fun isNeedBackIcon(): Boolean {
        return false
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId?.hideText()
        headerLayoutId?.setInputHintText(selections!!["lxmc"].toString())
        headerLayoutId?.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                }
                mAdapter.notifyDataSetChanged()
                mAdapter.data.clear()
                loadPage(1)
            }
        })
    }

    override fun initItemLayout(): Int {
        return R.layout.report_my_sell_list_item
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val name = holder.getView<LineItemTitleLineView>(R.id.name)
        val date = holder.getView<LineItemTitleLineRightView>(R.id.date)
        setTopContent(name, date, map)
        setContent(map, holder)
        holder.setOnClickListener(R.id.contentWrapper
        ) { }
    }

    private fun setContent(item: Map<String, Any>, holder: BaseViewHolder) {
        val sb = StringBuilder()
        // Every numeric field is expected to arrive as a Double, and a missing key throws here.
        val xsje = item["je"] as Double
        // Quantity comes as a Double and is truncated, so 3.0 shows as 3.
        val sl = (item["sl"] as Double).toInt()
        // Type 0 rows carry per-unit fields (cbdj, khdj), while the other types carry totals
        // (cbje, khcb). For type 0, khj below takes khdj instead of this value.
        val khje: Double = if (currentType == 0) item["khlr"] as Double else item["khcb"] as Double// 考核成本
        val khml = item["khlr"] as Double// 考核毛利
        val cbdj = item[if (currentType == 0) "cbdj" else "cbje"] as Double// 成本单价
        val khj = if (currentType == 0) item["khdj"] as Double else khje// 考核价
        val ml = item["lr1"] as Double// 毛利
        sb.append("销售金额：").append("<font color='").append(if (xsje < 0) "red" else "#929a9e").append("'>").append(MTextUtils.formatCount(xsje, true)).append("</font>")
        holder.setText(R.id.xsje, Html.fromHtml(sb.toString()))

        val sb1 = StringBuilder()
        // Only a positive quantity is blue. Zero and negative quantities are red.
        sb1.append("数量：").append("<font color='").append(if (sl > 0) "#12b7f5" else "red").append("'>").append(sl).append("</font>")
        holder.setText(R.id.sl, Html.fromHtml(sb1.toString()))
        var sb2 = StringBuilder()
        // With CBJM set, the cost view is hidden.
        if (YxApp.appInstance.userInfoBean!!.CBJM) {
            sb2.append(if (currentType == 0) "成本单价：" else "成本金额：").append("***")
            holder.getView<TextView>(R.id.cbje).visibility = View.GONE
        } else {
            sb2.append(if (currentType == 0) "成本单价：" else "成本金额：").append("<font color='").append(if (cbdj < 0) "red" else "#929a9e").append("'>").append(MTextUtils.formatCount(cbdj, true)).append("</font>")
            holder.setText(R.id.cbje, Html.fromHtml(sb2.toString()))
        }

        // The assessment fields show only when the system parameter QYLSKHJG is not "N", and "N"
        // is the default when it is absent.
        if (GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG", "N") == "N") {
            holder.getView<TextView>(R.id.khje).visibility = View.GONE
        } else
            holder.setText(R.id.khje, Html.fromHtml("" + (if (currentType == 0) "考核单价：" else "考核成本：") + "<font color='" + (if (khj < 0) (if (!YxApp.appInstance.userInfoBean!!.KHJJM) "red" else "#929a9e") else "#929a9e") + "'>" + MTextUtils.getPrice(null, khj) + "</font>"))
        // sb2 is replaced so the profit text does not append to the cost text.
        sb2 = StringBuilder()

        // The same CBJM flag that hides cost also hides profit.
        if (YxApp.appInstance.userInfoBean!!.CBJM) {
            sb2.append("毛利：***")
            holder.getView<TextView>(R.id.ml).visibility = View.GONE
        } else {
            sb2.append("毛利：").append("<font color='").append(if (ml < 0) "red" else "#929a9e").append("'>").append(MTextUtils.formatCount(ml, true)).append("</font>")
            holder.setText(R.id.ml, Html.fromHtml(sb2.toString()))
        }

        if (GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG", "N") == "N") {
            holder.getView<TextView>(R.id.khml).visibility = View.GONE
        } else {
            sb2 = StringBuilder()
            sb2.append("考核毛利：").append("<font color='").append(if (khml < 0) if (!YxApp.appInstance.userInfoBean!!.KHJJM) "red" else "#929a9e" else "#929a9e").append("'>").append(MTextUtils.getPrice(null, khml)).append("</font>")
            holder.setText(R.id.khml, Html.fromHtml(sb2.toString()))
        }
    }

    private fun setTopContent(name: LineItemTitleLineView, date: LineItemTitleLineRightView, map: Map<String, Any>) {
        // Only type 0 rows set the date text.
        when (currentType) {
            0 -> {
                name.setLeftText("商品")
                name.setRightText(map["qspmc"].toString())
                date.setRightText(map["fsrq"].toString())
            }
            1 -> {
                name.setLeftText("品牌")
                name.setRightText(map["pp"].toString())
            }
            2 -> {
                name.setLeftText("型号")
                name.setRightText(map["spmc"].toString())
            }
            3 -> {
                name.setLeftText("类型")
                name.setRightText(getSplxName(map["splx"].toString()))
            }
            4 -> {
                name.setLeftText("商品")
                name.setRightText(map["qspmc"].toString())
            }
        }
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    /**
     * Linear lookup of a type code against "bm". Unmatched codes fall back to 未知类型, and a null
     * splxlists throws.
     */
    private fun getSplxName(splx: String): String {
        var name = "未知类型"
        for (map in splxlists!!) {
            if (map["bm"] == splx) {
                name = map["name"].toString()
                break
            }
        }
        return name
    }

    override fun showToolBar(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the header's cached data when the fragment is destroyed.
        headerLayoutId?.clearCacheDatas()
    }
}
