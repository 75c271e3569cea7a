/*
 * Shows a list of business-cash (营业款) rows for the date range and store found in the app share
 * "selections", fetched from /api/app/getCwYykList.do and filtered by the mode passed in the
 * bundle under YYK_TYPE. The first load runs on the first onSupportVisible; a callback from the
 * add screen, a net-error click and event code -10 each reload it. Fetched rows go through
 * setShowDatas into the adapter and also into the header as the source for its store-name search,
 * whose results come back through setShowDatas. headerLayoutId is assigned in initView and
 * dereferenced with !! elsewhere, so those paths depend on initView having run. In audit mode each
 * row swipes open to a button that hands the row to ShenHeDetailNew through the app share.
 */
package com.vellara.manage.yw.yw_cash

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.QxListUtil
import com.vellara.manage.util.TypeQxid
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean

import org.json.JSONObject

class CashShangjiaoFragmentNew: SimpleBackListFragment<Map<String, Any?>>() {
    /**
     * Mode chosen by the caller (TYPE_ADD, TYPE_SHENHE_YYK or TYPE_TODAY_YYK); it picks the title,
     * the toolbar action, whether rows can swipe and which fetched rows are kept.
     */
    private var currentType: Int = TYPE_ADD
    /**
     * Counts visibilities so only the first onSupportVisible triggers initData.
     */
    private var count: Int = 0
    /**
     * When null, initData does nothing; otherwise initData reads "date" as a list whose first two
     * items are the start and end dates, and "gsid" as the store id.
     */
    internal var selection: Map<String, Any?>? = null
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    /**
     * Created on the first setShowDatas call; MyHolder uses it with !! to track the swipe state of
     * item views.
     */
    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null
    /**
     * Created by initData before the first request; setShowDatas and onFailed dismiss it with !!.
     */
    private var loadingDialog: MyLoadingDialog? = null

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // Keeps TYPE_ADD when the bundle has no YYK_TYPE entry.
        currentType = bundle.getInt(YYK_TYPE, currentType)
        selection = YxApp.getAppInstance().getShare("selections") as Map<String, Any?>?
    }

    override fun getTitle(): String {
        return when (currentType) {
            TYPE_ADD -> "营业款"
            TYPE_TODAY_YYK -> "营业款报表"
            TYPE_SHENHE_YYK -> "审核营业款"
            else -> ""
        }
    }

    /**
     * No paging: every row comes from the single request in initData.
     */
    override fun loadPage(page: Int){ }

    override fun initToolBar() {
        super.initToolBar()
        // Only add mode gets the 新增 action, which opens the add screen through addNew(null).
        if (currentType == TYPE_ADD) {
            setRightTitle("新增") {
                addNew(null)
            }
        }
        if (currentType == CashFragmentNew.TYPE_TODAY_YYK) {
            // Each FilterBean pairs a label with the row key it sorts on; 现金余额 is compared as a
            // double.
            val sortLists = java.util.ArrayList<HeaderDateAndSearchView.FilterBean>()
            sortLists.add(HeaderDateAndSearchView.FilterBean("门店", "ssgsname"))
            sortLists.add(HeaderDateAndSearchView.FilterBean("现金余额", "现金余额", HeaderDateAndSearchView.SortType.TYPE_DOUBLE))
            sortLists.add(HeaderDateAndSearchView.FilterBean("日期", "fsrq"))
            headerLayoutId!!.setFiltersArr(sortLists)
        }
        headerLayoutId!!.setInputHintText("门店")
        // The top text shows the date range, and tapping it leaves this screen.
        headerLayoutId!!.setTopTextClickListener(object: View.OnClickListener{
            override fun onClick(it: View) {
                _mActivity.onBackPressedSupport()
            }
        })
    }

    /**
     * 刷新页面数据
     */
    private fun setShowDatas(resDatas: List<Map<String, Any?>>) {
        // Clearing first makes loadComplete replace the list instead of appending to it.
        mAdapter.data.clear()
        loadComplete(resDatas)
        if (!resDatas.isEmpty()) {
            mRecyclerView.scrollToPosition(0)
        }
        if (mItemManger == null) {
            mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
        }
        loadingDialog!!.dismiss()

        // 提示
        if (currentType == TYPE_SHENHE_YYK) {
            // Shown only in audit mode, and hidden when the list is empty.
            headerLayoutId!!.setTipsVisible(if (mAdapter.data.size > 0)View.VISIBLE else View.GONE, "【向左滑动】 可进行审核、撤审操作")
        }
    }
    override fun initItemLayout(): Int { return R.layout.adapter_pay_the_cash_item }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any?>) {
        val swipeLayout = holder.getView<SwipeLayout>(R.id.swipe_layout)
        // Only audit mode lets a row swipe open to reveal the audit button.
        swipeLayout.setRightSwipeEnabled(currentType == TYPE_SHENHE_YYK)
        // Closes open rows before binding this recycled view to its new position.
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)
        val md = holder.getView<LineItemTitleLineView>(R.id.md)
        md.setRightText(map["ssgsname"].toString())
        val date = holder.getView<LineItemTitleLineRightView>(R.id.date)
        date.setRightText(map["fsrq"].toString())
        holder.setText(R.id.money, Html.fromHtml("现金余额：<font color=\"red\">" + MTextUtils.formatCount(map["现金余额"].toString(), true) +"</font>"))
        holder.setText(R.id.person, Html.fromHtml("审核人：<font color='red'>" + map["shrmc"] +"</font>"))
        holder.setText(R.id.nameAndAccount, getContent(map))

        // shzt "1" marks an audited row: the box is checked and the button offers 撤审; any other
        // value, such as "0", shows 审核.
        val isShenhe = map["shzt"].toString() == "1"
        holder.setChecked(R.id.shenhe, isShenhe)
        holder.setText(R.id.shenheText, if (isShenhe)"撤审" else "审核")
        holder.setOnClickListener(R.id.shenheText) {
            // The swipe is closed before leaving for the detail screen.
            mItemManger!!.removeShownLayouts(swipeLayout)
            mItemManger!!.closeItem(holder.position)
            doShenHe(map)
        }
    }

    private fun doShenHe(map: Map<String, Any?>) {
        // Without the TYPE_YYKSH permission an alert is shown and nothing is shared or opened.
        if (!QxListUtil.isHasShenHeQuanXian(TypeQxid.TYPE_YYKSH.qxid)) {
            MyAlertDialog(_mActivity).show("提示", "您没有审核权限"); return
        }

        // The row and a callback go through the app-wide share for ShenHeDetailNew to read; this
        // callback has an empty body.
        YxApp.getAppInstance().addShare("datas", map)
        YxApp.getAppInstance().addShare("callback", object: ICallback3{
            override fun callback(vararg objects: Any?) { }
        })
        start(ShenHeDetailNew())
    }

    /**
     * Builds one red HTML line for each non-zero 实缴现金 or 实缴运营商 entry, joined by <br>. For example
     * {实缴现金: 100, 实缴运营商: 0} gives a single 实缴现金 line, and when both are non-zero there are two
     * lines in the map's iteration order.
     */
    private fun getContent(map: Map<String, Any?>): Spanned {
        val strBuilder = StringBuilder("")
        for (entry in map.entries) {
            val keyName = entry.key
            val value = entry.value
            if ((keyName == "实缴现金" || keyName == "实缴运营商")
                && (value.toString().toFloat() > 0 || value.toString().toFloat() < 0)) {
                if (!MTextUtils.isEmpty(strBuilder.toString())) {
                    strBuilder.append("<br>")
                }
                strBuilder.append(keyName).append("："+"&nbsp;").append("<font color='red'>" + MTextUtils.formatCount(value.toString(), true) +"</font>")
            }
        }
        val spanned = Html.fromHtml(strBuilder.toString())
        return spanned
    }

    override fun getTopAreaChildResId(): Int { return R.layout.single_header_date_search_layout }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 0) { count++; initData() }
    }

    private fun initData() {
        if (selection != null) {
            if (loadingDialog == null) {
                loadingDialog = MyLoadingDialog(_mActivity)
            }
            loadingDialog!!.show()
            val params = MyHttps.getRequestParams("/api/app/getCwYykList.do")
            // The start date is sent as fsrqq and the end date as fsrqz.
            val dates = selection!!["date"] as ArrayList<String>
            params.addQueryStringParameter("fsrqq", dates[0])
            params.addQueryStringParameter("fsrqz", dates[1])
            params.addQueryStringParameter("ssgsid", selection!!["gsid"].toString())
            headerLayoutId!!.setTopText(dates[0].toString() + "  ~  " + dates[1])
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    val maps = JsonUtil.jsonArrayToMapList(result.optJSONArray("yykList"))
                    var appends: MutableList<Map<String, Any>> = java.util.ArrayList()

                    when (currentType) {
                        TYPE_ADD -> {
                            for (item in maps) {
                                // Add mode keeps a row when 实缴现金 > 0, or else when 实缴运营商 > 0. For
                                // example {实缴现金: 0, 实缴运营商: 50} is kept, and a row with both at 0
                                // is dropped.
                                if (item.containsKey("实缴现金") && item["实缴现金"].toString().toDouble() > 0) { appends.add(item) }
                                else if (item.containsKey("实缴运营商") && item["实缴运营商"].toString().toDouble() > 0) { appends.add(item) }
                            }
                        }

                        // Report mode keeps every row unfiltered.
                        TYPE_TODAY_YYK -> { appends = maps }

                        TYPE_SHENHE_YYK -> {
                            // A value that is missing or not a number counts as not above zero,
                            // and the scan goes on with the next key and row.
                            try {
                                // The key list is built once from the first row, leaving out the
                                // date, id, name, status and balance keys, and is then checked
                                // against every row. A row whose remaining columns are all 0 is
                                // dropped; a row with any value > 0 is kept.
                                var keys: ArrayList<String>? = null
                                for (map in maps) {
                                    if (keys == null) {
                                        keys = ArrayList()
                                        for (key in map.keys) {
                                            if (key != "fsrq" && key != "ssgsid" && key != "zh1id" && key != "现金余额"
                                                && key != "shzt" && key != "shrdm" && key != "ssgsname" && key != "shrmc") {
                                                keys.add(key)
                                            }
                                        }
                                    }
                                    // The break adds a row at most once, even when several columns
                                    // are positive.
                                    for (key in keys!!) {
                                        if ((map[key]?.toString()?.toFloatOrNull() ?: 0f) > 0) {
                                            appends.add(map)
                                            break
                                        }
                                    }
                                }
                            } catch (e: Exception) { }
                        }
                    }
                    // The header keeps the filtered rows as its source for searching by ssgsname.
                    setShowDatas(appends)
                    headerLayoutId!!.setOriginDatas(appends, "ssgsname")
                }

                // This screen uses its own loadingDialog instead of the request's default dialog.
                override fun getIsShowDefaultDialog(): Boolean { return false }
                override fun onFailed(error: HttpException, msg: String) {
                    super.onFailed(error, msg)
                    // On failure only the dialog is closed, so the list keeps its previous rows.
                    loadingDialog!!.dismiss()
                }
                override fun getRequestCallBack(): RequestCallBack? { return customRequestCallBack }
            })
        }
    }

    /**
     * 网络错误点击了
     */
    override fun onNetErrorClickListener(`object`: Any) { initData() }

    /**
     * 新增
     */
    private fun addNew(map: HashMap<String, Any>?) {
        // Only a null map is handled. It registers a reload callback under the key "callBack",
        // which is distinct from the "callback" key used in doShenHe, then opens
        // AddOrEditPayTheCashNewFragment with isAdd set to true.
        if (map == null) {
            YxApp.getAppInstance().addShare("callBack", object: ICallback{
                override fun callback() {
                    initData()
                }
            })
            val data = Bundle()
            data.putBoolean("isAdd", true)
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, AddOrEditPayTheCashNewFragment::class.java.simpleName, data)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById<HeaderDateAndSearchView>(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("门店")
        // Search results from the header replace the shown list without a new request.
        headerLayoutId!!.setOnSearchDatasListener(object: InputSearchLayout.OnFilterDataListener{
            override fun onFilterSuccess(resDatas: List<Map<String, Any>>?) {
                setShowDatas(resDatas!!)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the header's cached rows along with the view.
        headerLayoutId?.clearCacheDatas()
    }

    override fun openEventBus(): Boolean { return true }
    override fun EventBean(event: BaseEventBusBean<*>?) {
        super.EventBean(event)
        // Only event code -10 reloads, and the event is assumed to be non-null.
        if (event!!.eventCode == -10) {
            initData()
        }
    }

    companion object {
        /**
         * Bundle key under which callers pass the mode.
         */
        val YYK_TYPE = "yyk_type"
        val TYPE_ADD = 1                    // 营业款新增
        val TYPE_SHENHE_YYK = 2             // 营业款审核

        /**
         * The mode values 1, 2 and 4 are compared with ==, so each one must stay distinct.
         */
        val TYPE_TODAY_YYK = 4              // 今日营业款

    }
}
