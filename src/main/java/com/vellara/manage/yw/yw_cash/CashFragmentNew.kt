/*
 * Shows a paged list of cash records and, depending on a mode read from the arguments, lets the
 * user add records, browse a sortable report or audit rows. Each fetch sends the date range,
 * company id, search and sort values from a shared `selection` map to the list endpoint. The
 * response supplies the rows and `skfsList`, which `getContent` then uses to pick the amount
 * columns shown on each row. `getBundleExtras` must run before `initView`, because it loads
 * `selection`. `initView` must run before `initToolBar` and `initData`, because it sets
 * `headerLayoutId`. Audit results come back through a shared callback that flips the row's `shzt`
 * in place.
 */
package com.vellara.manage.yw.yw_cash

import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.text.Spanned
import android.view.MotionEvent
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
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.QxListUtil
import com.vellara.manage.util.TypeQxid
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean

import org.json.JSONArray
import org.json.JSONObject

/**
 * 营业款
 */
class CashFragmentNew : SimpleBackListFragment<MutableMap<String, Any>>() {
    /**
     * Counts visible events so that only the first time the fragment becomes visible triggers a
     * load.
     */
    private var count = 0
    private var currentType: Int = TYPE_ADD //页面类型
    /**
     * True only when system parameter YYSFKSZFS is "Y" and the user's `hideyysfk` flag is set;
     * `getContent` then shows "***" instead of the 运营商欠款 amount.
     */
    private var hideyysQk: Boolean = false//运营商欠款
    /**
     * Replaced by every successful response; `getContent` walks it to choose which row keys to
     * display and in what order.
     */
    private var skfsList: JSONArray? = null
    /**
     * Tracks which swipe layouts are open; it is created once in `initToolBar` and bound to
     * `mAdapter`.
     */
    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null
    /**
     * Filter state shared with the header search view: a "date" list of [start, end], "gsid", and
     * optional searchCols/searchVal/sortCols.
     */
    internal var selection: MutableMap<String, Any>? = null
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        currentType = bundle.getInt(YYK_TYPE, currentType)//页面类型：营业款 营业款报表 审核营业款
        selection = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>?
        selection!!["searchCols"] = "ssgsname"
        hideyysQk = "Y" == GetSystemParamsUtil.getValueByNameWithDefault("YYSFKSZFS", "N") && YxApp.appInstance.userInfoBean!!.hideyysfk
    }

    override fun getTitle(): String {
        var title = ""
        // Any type other than the three constants leaves the title empty.
        if (currentType == TYPE_ADD) {
            title = "营业款"
        } else if (currentType == TYPE_TODAY_YYK) {
            title = "营业款报表"
        } else if (currentType == TYPE_SHENHE_YYK) {
            title = "审核营业款"
        }
        return title
    }

    override fun loadPage(mPage: Int) {
        page = mPage
        initData()
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)//下拉加载更多
    }

    override fun initToolBar() {
        super.initToolBar()
        if (currentType == TYPE_ADD)
            // Only the null-map path of `addNew` does anything, so this always opens a blank add
            // form.
            setRightTitle("新增", View.OnClickListener { addNew(null) })
        if (currentType == TYPE_TODAY_YYK) {
            val sortLists: MutableList<HeaderDateAndSearchView.FilterBean> = arrayListOf()
            sortLists.add(HeaderDateAndSearchView.FilterBean("门店", "ssgsname"))
            // The cash balance column is given the double sort type, so it sorts numerically
            // rather than as text.
            sortLists.add(HeaderDateAndSearchView.FilterBean("现金余额", "现金余额", HeaderDateAndSearchView.SortType.TYPE_DOUBLE))
            sortLists.add(HeaderDateAndSearchView.FilterBean("日期", "fsrq"))//日期
            headerLayoutId!!.setFiltersArr(sortLists)
        }
        headerLayoutId!!.setInputHintText("门店")
        headerLayoutId!!.setTopTextClickListener(View.OnClickListener { _mActivity.onBackPressedSupport() })
        if (mItemManger == null) mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_pay_the_cash_item
    }

    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        val swipe_layout = holder.getView<SwipeLayout>(R.id.swipe_layout)
        // Swiping to reveal the audit action is enabled only in audit mode.
        swipe_layout.isRightSwipeEnabled = currentType == TYPE_SHENHE_YYK
        // Closing all items before binding stops a recycled view from keeping another row's open
        // swipe state.
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)
        (holder.getView<LineItemTitleLineView>(R.id.md)).setRightText(map["ssgsname"].toString())

        (holder.getView<LineItemTitleLineRightView>(R.id.date)).setRightText(map["fsrq"].toString())

        holder.setText(R.id.money, Html.fromHtml("现金余额：" + "<font color=\"red\">" + MTextUtils.formatCount(map["现金余额"].toString(), true) + "</font>"))
        holder.setText(R.id.person, Html.fromHtml("审核人：" + "<font color='red'>" + "" + map["shrmc"] + "</font>"))

        holder.setText(R.id.nameAndAccount, getContent(map))
        // `shzt` "1" means the row is audited; the checkbox and the button label (撤审 to revoke, 审核
        // to audit) follow it.
        val isShenhe = "1" == map["shzt"].toString()
        holder.setChecked(R.id.shenhe, isShenhe)
        holder.setText(R.id.shenheText, if (isShenhe) "撤审" else "审核")
        holder.setOnClickListener(R.id.shenheText) {
            // The swipe is closed before navigating so the row is not left open when the user
            // returns.
            mItemManger!!.removeShownLayouts(swipe_layout)
            mItemManger!!.closeItem(holder.position)
            doShenHe(map)
        }
    }

    private fun doShenHe(map: MutableMap<String, Any>) {
        val MK_ID = TypeQxid.TYPE_YYKSH.qxid
        // Without audit permission for this module id, only an alert is shown and nothing is
        // passed on.
        if (QxListUtil.isHasShenHeQuanXian(MK_ID)) {
            // The row map and a callback travel through app-wide shares; the detail screen's
            // Boolean result sets `shzt` to 1 or 0 and redraws the list without refetching.
            YxApp.appInstance.addShare("datas", map)
            YxApp.appInstance.addShare("callback", object : ICallback3 {
                override fun callback(vararg obj: Any) {
                    if (obj[0] as Boolean) map["shzt"] = 1
                    else map["shzt"] = 0
                    mAdapter.notifyDataSetChanged()
                }
            })
            start(ShenHeDetailNew())
        } else MyAlertDialog(_mActivity).show("提示", "您没有审核权限")
    }

    private fun getContent(map: Map<String, Any>): Spanned {
        val strBuilder = StringBuilder("")
        // For example, if `skfsList` is ["fsrq","微信","现金"] and the row has 微信 "0" and 现金 "12.5",
        // fsrq and 微信 are skipped and the result is just "现金：" followed by the formatted 12.5 in
        // red.
        for (i in 0..(skfsList!!.length() - 1)) {
            val keyName = skfsList!!.optString(i)
            if (!map.containsKey(keyName)) continue
            val value = map[keyName].toString()
            // Identity, date, reviewer and balance columns are shown elsewhere on the item, so
            // they are left out here.
            if (keyName == "fsrq" || keyName == "ssgsid" ||
                    keyName == "zh1id" || keyName == "shrmc" || keyName == "shrdm" || keyName == "现金余额"
                    || keyName == "ssgsname" || keyName == "shzt"
            ) continue
            // Both positive and negative amounts are shown; only an exact zero is dropped.
            if (!(value.toFloat() > 0 || value.toFloat() < 0)) continue
            // The `<br>` goes between entries only, never before the first one.
            if (!MTextUtils.isEmpty(strBuilder.toString())) strBuilder.append("<br>")
            if (hideyysQk && keyName == "运营商欠款") {
                strBuilder.append(keyName).append("：&nbsp;")
                strBuilder.append("<font color='red'>" + "***" + "</font>")
            } else {
                strBuilder.append(keyName).append("：&nbsp;")
                strBuilder.append("<font color='red'>" + MTextUtils.formatCount(value, true) + "</font>")
            }
        }
        return Html.fromHtml(strBuilder.toString())
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 0) {
            count++
            initData()
        }
    }

    private fun initData() {
        if (selection != null) {
            val params = MyHttps.getRequestParams("/api/app/getPageCwYykList.do")
            // Index 0 is the start date and index 1 the end date, so the list needs at least two
            // entries.
            val dates = selection!!["date"] as ArrayList<String>
            params.addQueryStringParameter("fsrqq", dates[0])
            params.addQueryStringParameter("fsrqz", dates[1])
            params.addQueryStringParameter("ssgsid", selection!!["gsid"].toString())
            // `page` is set by `loadPage`; `mPageSize` comes from the base list fragment.
            params.addQueryStringParameter("pageNo", "" + page)
            params.addQueryStringParameter("pageSize", "" + mPageSize)
            if (selection!!.containsKey("searchCols"))
                params.addQueryStringParameter("searchCols", selection!!["searchCols"].toString())
            if (selection!!.containsKey("searchVal")) {
                params.addQueryStringParameter("searchVal", selection!!["searchVal"].toString())
            }
            if (selection!!.containsKey("sortCols"))
                params.addQueryStringParameter("sortCols", selection!!["sortCols"].toString())
            headerLayoutId!!.setTopText(dates[0] + "  ~  " + dates[1])
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    skfsList = result.getJSONArray("skfsList")
                    val maps = JsonUtil.jsonArrayToMapList(result.optJSONArray("rows"))
                    var appends: MutableList<MutableMap<String, Any>> = arrayListOf()
                    // Add mode and report mode keep every row; only audit mode filters.
                    if (currentType == TYPE_ADD) {
                        appends = maps
                    } else if (currentType == TYPE_TODAY_YYK) {
                        appends = maps
                    } else if (currentType == TYPE_SHENHE_YYK) {
                        try {
                            // The candidate amount keys are taken from the first row alone and
                            // reused for every later row.
                            var keys: MutableList<String>? = null
                            for (map in maps) {
                                if (keys == null) {
                                    keys = mutableListOf()
                                    for (key in map.keys) {
                                        if (key == "fsrq" || key == "ssgsid" ||
                                                key == "zh1id" || key == "现金余额"
                                                || key == "shzt" || key == "shrdm" || key == "ssgsname"
                                                || key == "shrmc") continue
                                        keys.add(key)
                                    }
                                }
                                for (key in keys) {
                                    // In audit mode a row is kept only if at least one amount is
                                    // positive. A value that is not a number counts as not
                                    // positive.
                                    if ((map[key].toString().toFloatOrNull() ?: 0f) > 0) {
                                        appends.add(map)
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // Passes the filtered rows to the base class, which appends them or replaces
                    // the page according to `page`.
                    loadComplete(appends)
                    // The swipe hint appears only when the adapter holds at least one row after
                    // this load.
                    if (currentType == TYPE_SHENHE_YYK) headerLayoutId!!.setTipsVisible(if (mAdapter.data.size > 0) View.VISIBLE else View.GONE, "【向左滑动】 可进行审核、撤审操作")
                    if (null != headerLayoutId) headerLayoutId!!.continueSearched()
                }

                override fun onFailed(error: HttpException, msg: String) {
                    super.onFailed(error, msg)
                }

                override fun getRequestCallBack(): RequestCallBack? {
                    // Uses the base fragment's callback instead of the listener's default one.
                    return customRequestCallBack
                }

                override fun getIsShowDefaultDialog(): Boolean {
                    // The default loading dialog is turned off for this request.
                    return false
                }
            })
        }

    }

    override fun onNetErrorClickListener(params: Any) {
        // Retry after a network error repeats the current request with the same page and filters.
        initData()
    }

    private fun addNew(map: HashMap<String, Any>?) {
        if (map == null) {
            // Stored under "callBack", a key distinct from the "callback" used for audits; the add
            // form calls it to reload the list.
            YxApp.appInstance.addShare("callBack", object : ICallback {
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
        this.headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("门店")
        // The search view writes its values into the same `selection` map that `initData` reads.
        if (null != headerLayoutId) headerLayoutId!!.setOnNetWorkSearchListener(selection!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(keyCode: String, mySearchViewSearchView: MySearchView?) {
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    // A synthetic ACTION_CANCEL ends any touch gesture still in progress on the
                    // list before its data is cleared.
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                }
                mAdapter.notifyDataSetChanged()
                // Clearing the data and then loading page 1 makes the search results replace the
                // old rows instead of being added to them.
                mAdapter.data.clear()
                loadPage(1)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the header's cached data when the view is destroyed.
        if (null != headerLayoutId) headerLayoutId!!.clearCacheDatas()
    }

    override fun openEventBus(): Boolean {
        return true
    }

    override fun EventBean(event: BaseEventBusBean<*>) {
        super.EventBean(event)
        // An event bus event with code -10 reloads the current page, letting other screens ask for
        // a refresh.
        if (event.eventCode == -10) {
            initData()
        }
    }

    companion object {
        /**
         * Argument key read in `getBundleExtras` to choose the mode; the mode values are 1, 2 and
         * 4.
         */
        val YYK_TYPE = "yyk_type"
        val TYPE_ADD = 1//营业款
        val TYPE_TODAY_YYK = 4//今日营业款
        val TYPE_SHENHE_YYK = 2//审核类型
    }
}
