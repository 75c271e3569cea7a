/*
 * Shows a paged stock report for a date and a product filter, and opens a detail screen when a row
 * is tapped. Inputs come from a shared "selections" map, read in getBundleExtras, which must be
 * set before initToolBar and getData dereference it. initToolBar sets the filter columns and the
 * default searchCols. The first visibility calls getData, and a new search clears the list and
 * reloads page 1. getData turns the map and the product bean into query parameters, then fills the
 * rows and the footer totals from the response. isRequesting makes canClose refuse to close while
 * a request is in flight, and autoListLoad picks the empty-state text, which may offer a retry
 * with isNossgs set to 1.
 */
package com.vellara.manage.report.mykc

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.support.annotation.DrawableRes
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.components.setlabels.LabelListView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import java.io.Serializable

import org.json.JSONObject

class ReportMyKCFragmentNew : SimpleBackListFragment<Map<String, Any>>() {
    /**
     * Counts visibility events, so that only the first onSupportVisible starts a load.
     */
    private var count = 0
    /**
     * Shared with the header search view, which receives this same map. getData reads the keys lx,
     * date, sp, url and gs, plus any search and sort keys, and this class writes searchCols into
     * it.
     */
    var selection: MutableMap<String, Any>? = null
    private var isYYYKC = false
    /*0：所属机构 1：其它门店*/
    private var isNossgs = 0
    private var headerDateAndSearchView: HeaderDateAndSearchView? = null
    private var bottomTotalView: BottomTotalView? = null
    private var isRequesting = false
    /**
     * Controls the default loading dialog. It becomes false after the first successful response,
     * so later pages and searches load without the dialog; a failure leaves it unchanged.
     */
    private var showLoading = true
    override fun getTitle(): String {
        return "我的库存"
    }

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        isYYYKC = bundle.getBoolean("isYYYKC", isYYYKC)
        // The unchecked cast yields null if nothing is stored, and the later !! dereferences then
        // throw NullPointerException.
        selection = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>?
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(true, true)
    }

    override fun initToolBar() {
        super.initToolBar()

        headerDateAndSearchView = rootView.findViewById(R.id.headerLayoutId)
        headerDateAndSearchView!!.setInputHintText("商品/标签")

        val filtersArr = ArrayList<HeaderDateAndSearchView.FilterBean>()
        // The comparison of Any? with 1 is true only for a stored Int 1, the warehouse case, which
        // is the only case that adds the warehouse-name filter.
        if (selection!!["lx"] == 1) {//仓库
            filtersArr.add(HeaderDateAndSearchView.FilterBean("仓库名称", "ckmc"))
        }
        filtersArr.add(HeaderDateAndSearchView.FilterBean("商品", "qspmc"))
        filtersArr.add(
            HeaderDateAndSearchView.FilterBean(
                "数量",
                "sl",
                HeaderDateAndSearchView.SortType.TYPE_INT
            )
        )
        filtersArr.add(HeaderDateAndSearchView.FilterBean("类型", "splx"))
        // The default searchCols is written just below. Its as Int cast throws ClassCastException
        // if lx is not an Int.
        headerDateAndSearchView!!.setFiltersArr(filtersArr)
        //默认搜索
        selection!!["searchCols"] = if (selection!!["lx"] as Int == 1) {
            "qspmc,ckmc,tags"
        } else {
            "qspmc,tags"
        }

        bottomTotalView = rootView.findViewById(R.id.bottomLayoutId)

        if (headerDateAndSearchView != null) {
            headerDateAndSearchView!!.setOnNetWorkSearchListener(
                selection!!,
                object : OnNetWorkSearchListener {
                    override fun onInputSuccess(value: String, searchV: MySearchView?) {
                        // Jumps to the top and sends a synthetic ACTION_CANCEL, so any gesture the
                        // list is tracking ends before its data is emptied.
                        if (mAdapter.data.size > 0) {
                            mRecyclerView.scrollToPosition(0)
                            mRecyclerView.dispatchTouchEvent(
                                MotionEvent.obtain(
                                    SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_CANCEL, 0f, 0f, 0
                                )
                            )
                        }
                        mAdapter.data.clear()
                        mAdapter.notifyDataSetChanged()
                        // loadPage sets page to 1 and calls getData with the updated selection.
                        loadPage(1)
                    }
                })
        }

        headerDateAndSearchView!!.setTopTextClickListener { _mActivity.onBackPressedSupport() }

        bottomTotalView!!.setTextSize(12)
    }

    private fun getData() {
        headerDateAndSearchView!!.setTopText(selection!!["date"].toString())
        // sp must hold a GoodBean, or this cast throws.
        val goodBean = selection!!["sp"] as PickerShangPinView.GoodBean
        val params = MyHttps.getRequestParams(selection!!["url"].toString())
        params.addQueryStringParameter("fsrq", selection!!["date"].toString())
        // page is the value loadPage assigned just before.
        params.addQueryStringParameter("pageNo", page.toString() + "")
        params.addQueryStringParameter("pageSize", mPageSize.toString() + "")
        if (selection!!.containsKey("searchCols")) {
            params.addQueryStringParameter("searchCols", selection!!["searchCols"].toString())
        }
        if (selection!!.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal", selection!!["searchVal"].toString())
        }
        if (selection!!.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", selection!!["sortCols"].toString())
        }
        if (!MTextUtils.isEmpty(selection!!["gs"].toString())) {
            params.addQueryStringParameter("ssgs", selection!!["gs"].toString())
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
        if (!MTextUtils.isEmpty(goodBean.name)) {
            params.addQueryStringParameter("spmc", goodBean.spmcNew)
        }
        // Sent on every request, so the server knows whether to query the user's own organisation
        // (0) or other stores (1).
        params.addQueryStringParameter("isNossgs", isNossgs.toString())

        // canClose refuses to close the screen while this flag is true. onSuccess and onFailed
        // set it back to false.
        isRequesting = true
        MyHttpsUtils.exeRequest(_mActivity as Context, params, object : OnRequestListener() {
            override fun onSuccess(jsonObject: JSONObject) {
                super.onSuccess(jsonObject)
                // Each element of the rows array becomes one map that MyHolder binds.
                loadComplete(JsonUtil.jsonArrayToMapList(jsonObject.optJSONArray("rows")))
                showLoading = false
                isRequesting = false
                // Each array holds a label, a colour, a value and, for the two amounts, an extra
                // "1". A missing count key gives 0 through optInt.
                bottomTotalView!!.setMoreThan2TextContent(
                    arrayOf("实库数量：", "#12b7f5", "" + jsonObject.optInt("sl")),
                    arrayOf("实库金额：", "red", MTextUtils.formatCount(jsonObject.optDouble("cbje1"), true), "1"),
                    arrayOf("在途数量：", "#12b7f5", "" + jsonObject.optInt("ztsl")),
                    arrayOf("在途金额：", "red", MTextUtils.formatCount(jsonObject.optDouble("ztje1"), true), "1"))

                if (headerDateAndSearchView != null) {
                    // Called only after a successful load, never from onFailed.
                    headerDateAndSearchView!!.continueSearched()
                }
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return showLoading
            }

            // Clears the flag before the base failure handling, so the screen can be closed after
            // an error.
            override fun onFailed(error: HttpException, msg: String) {
                isRequesting = false
                super.onFailed(error, msg)
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })

        // The title is set right after the request is started, not when it returns. With isNossgs
        // 1 it becomes "我的库存（其它门店）".
        var nosstitle = ""
        when (isNossgs) {
            0 -> nosstitle = ""
            1 -> nosstitle = "其它门店"
        }
        if (toolbar != null) {
            if (nosstitle.isEmpty()) {
                toolbar.setTitle("我的库存")
            } else {
                toolbar.setTitle("我的库存（" + nosstitle + "）")
            }
        }
    }

    /**
     * Retries with the current page and selection unchanged.
     */
    override fun onNetErrorClickListener(`object`: Any) {
        getData()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Later visits, such as returning from the detail screen, keep the existing list instead
        // of reloading.
        if (count == 0) {
            count++
            getData()
        }
    }

    override fun initItemLayout(): Int {
        return R.layout.report_kc_list_item_new
    }

    /**
     * Binds one stock row. sl goes through Float so that a value like "12.0" shows as "12 个"; a
     * non-numeric value throws NumberFormatException.
     */
    protected override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val labels = holder.getView<LabelListView>(R.id.labels)
        labels.setTagsDatas(map["tags"].toString(), "value")
        if (selection!!["lx"] == 1) {//仓库
            holder.setText(R.id.ckmc, "仓库：" + map["ckmc"])
        } else {
            holder.setVisible(R.id.ckmc, false)
        }
        holder.setText(R.id.content, "类型：" + map["splxmc"])
        holder.setText(R.id.sl, map["sl"].toString().toFloat().toInt().toString() + " 个")
        holder.setText(R.id.qspmc, map["qspmc"].toString())

        holder.setOnClickListener(R.id.rootLayout) {
            val bundle = Bundle()
            var type =
                JRKC_TYPE.TYPE_GOODS_SEARCH
            val fsrq = selection!!["date"].toString()
            bundle.putString("fsrq", fsrq)
            // Maps lx to the detail screen's type. Any other value keeps TYPE_GOODS_SEARCH.
            when (selection!!["lx"] as Int) {
                0 -> type = JRKC_TYPE.TYPE_GOODS_SEARCH//货品
                1 -> type = JRKC_TYPE.TYPE_CANGKU_SEARCH//仓库
                2 -> type = JRKC_TYPE.TYPE_OUT_OF_STOCK//无货
            }
            bundle.putSerializable("type", type)

            //把选中的商品和更新回调传过去
            YxApp.appInstance!!.addShare("goodsInfo", map)
            // The detail screen receives the row map and a callback, and the callback redraws this
            // row at the holder's position when it is invoked.
            YxApp.appInstance!!.addShare("callback", object : ICallback3 {
                override fun callback(objects: Array<Any>) {
                    mAdapter.notifyItemChanged(holder.position)
                }
            })

            val fragment = ReportKwfbFragmentNew()
            fragment.arguments = bundle
            start(fragment)
        }
    }

    override fun autoListLoad(tList: MutableList<*>?, empty_str: String, @DrawableRes Empty_res: Int) {
        super.autoListLoad(tList, empty_str, Empty_res)
        // An empty result gets a message that depends on scope. Only non-warehouse lists with a
        // user whose ssgsbm is not 4 characters long, still in own-organisation scope, get the
        // "查查其他店>>" link.
        if (tList!!.size == 0) {
            if (selection!!["lx"] as Int != 1) {//仓库
                val sFlag: String?
                if (YxApp.appInstance!!.getUserInfoBean() != null
                    && (YxApp.appInstance!!.getUserInfoBean()!!.ssgsbm != null && YxApp.appInstance!!.getUserInfoBean()!!.ssgsbm!!.length == 4)
                ) {
                    sFlag = "该商品没有库存哦！"
                    emptyOrErrorTV.text = sFlag
                    addtionTV.visibility = View.GONE
                } else {
                    if (isNossgs == 0) {
                        sFlag = "您所属机构当前商品库存为0!"
                        emptyOrErrorTV.text = sFlag
                        addtionTV.text = "查查其他店>>"
                        addtionTV.isClickable = true
                        addtionTV.visibility = View.VISIBLE
                        addtionTV.setOnClickListener {
                            // Switches to other stores and reloads from page 1, calling getData
                            // directly, so the adapter is not cleared first.
                            isNossgs = 1
                            page = 1

                            getData()
                        }
                    } else {
                        sFlag = "该商品没有库存哦！"
                        emptyOrErrorTV.text = sFlag
                        addtionTV.visibility = View.GONE
                    }
                }
            } else {
                // Warehouse lists and non-empty results restore the default empty text and hide
                // the link.
                if (emptyOrErrorTV != null) emptyOrErrorTV.text = emptyText
                if (addtionTV != null) {
                    addtionTV.visibility = View.GONE
                }
            }
        } else {
            if (emptyOrErrorTV != null) emptyOrErrorTV.text = emptyText
            if (addtionTV != null) {
                addtionTV.visibility = View.GONE
            }
        }
    }

    override fun loadPage(pageNo: Int) {
        // The base class receives the page field's current value, because page is assigned only
        // afterwards. getData then requests pageNo.
        super.loadPage(page)
        page = pageNo
        getData()
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    /**
     * Refuses to close during any request or refresh and shows a notice instead.
     */
    override fun canClose(): Boolean {
        if (isRequesting || isRefreshing()) {
            MyAlertDialog(_mActivity as Context).show("数据请求中请稍候关闭")
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (headerDateAndSearchView != null) {
            // Clears the header's cached data after the base destroy.
            headerDateAndSearchView!!.clearCacheDatas()
        }
    }

    /**
     * Serializable so the value can travel in the Bundle under "type" to ReportKwfbFragmentNew.
     */
    enum class JRKC_TYPE : Serializable {
        TYPE_GOODS_SEARCH,//商品库存
        TYPE_CANGKU_SEARCH,//仓库库存
        TYPE_OUT_OF_STOCK //无货
    }
}
