/*
 * Shows a paged list of purchase orders whose review status matches shzt, and lets the user swipe
 * a row to review it, withdraw a review, do a first review, stop it or restore it. getBundleExtras
 * reads the shared filter map and flags from the application. initView wires the header's local
 * and network search. initToolBar triggers the first getDatas, whose rows reach the adapter
 * through loadComplete and are bound by MyHolder. Each row action posts to its own endpoint and
 * removes that row on success. getBundleExtras must run before getTitle and getDatas, because both
 * dereference selections, and currentType and isSecondShenhe decide every row's buttons.
 */
package com.vellara.manage.yw.order_check

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.MotionEvent
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject
import org.xutils.http.RequestParams

class OrderShenheFragment : SimpleBackListFragment<Map<String, *>>() {
    /**
     * Shared filter map kept by the application under "selections". getDatas reads the date list
     * and the "searchCols", "searchVal", "sortCols", "gs", "gys" and "sp" entries, and getTitle
     * reads "shztname". The same map instance is also handed to the header's network search
     * listener in initView.
     */
    private var selections: MutableMap<String, Any?>? = null
    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any?>?
        selections!!["searchCols"] = "djh,gysmc,ckmc,qspmc"
        // Requires a Boolean under "isSecondShenhe"; the cast throws if the value is absent or of
        // another type.
        isSecondShenhe = YxApp.appInstance.getShare("isSecondShenhe") as Boolean
        // Requires an Int under "shzt"; it becomes the status sent with every list request and
        // picks each row's buttons.
        currentType = selections!!["shzt"] as Int
    }

    override fun getTitle(): String {
        // A missing shztname is concatenated as the text "null".
        return "采购订单（" + selections!!["shztname"] + "）"
    }

    private var isFirstIn = true
    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    /**
     * Used for paging and, with 1, after a new network search; getDatas reads the page set here.
     */
    override fun loadPage(page: Int) {
        setPage(page)
        getDatas()
    }

    override fun initToolBar() {
        super.initToolBar()
        headerLayoutId!!.setTopTextClickListener(View.OnClickListener { _mActivity.onBackPressedSupport() })
        // Dereferences headerLayoutId, so initView must already have assigned it before the first
        // request is sent.
        getDatas()
    }

    internal var headerLayoutId: HeaderDateAndSearchView? = null
    /**
     * Status codes compared against currentType: 0 is typeWeiShen, 1 typeYiChuShen, 2 typeShenhe
     * and 3 typeZhongzhi.
     */
    private val typeYiChuShen = 1
    internal val typeShenhe = 2
    internal val typeZhongzhi = 3
    private var currentType = 0 //当前审核状态type
    internal var isSecondShenhe = false //是否是第二次审核时用到

    //初审状态
    internal var typeWeiShen = 0

    /**
     * Does nothing when selections is null. The "date" entry must be a list with at least two
     * entries, read as the from and to dates, and "sp" must hold a GoodBean, or the casts and
     * indexing throw.
     */
    private fun getDatas() {
        if (selections != null) {
            val params: RequestParams = MyHttps.getRequestParams("/api/app/getcgddList.do")
            val date: ArrayList<String> = selections!!["date"] as ArrayList<String>
            params.addQueryStringParameter("fsrqq", date[0])
            params.addQueryStringParameter("fsrqz", date[1])
            // The status code is sent as decimal text, e.g. typeShenhe gives shzt=2.
            params.addQueryStringParameter("shzt", "" + currentType.toString())
            params.addQueryStringParameter("pageNo", "" + page)
            params.addQueryStringParameter("pageSize", "" + mPageSize)
            if (selections!!.containsKey("searchCols"))
                params.addQueryStringParameter("searchCols", selections!!["searchCols"].toString())
            if (selections!!.containsKey("searchVal"))
                params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString())
            if (selections!!.containsKey("sortCols"))
                params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString())
            // The header's top text shows the queried range as "from ~ to".
            headerLayoutId!!.setTopText(date[0] + " ~ " + date[1])
            // An absent "gs" or "gys" entry becomes the text "null" before the emptiness check.
            if (!MTextUtils.isEmpty(selections!!["gs"].toString()))
                params.addQueryStringParameter("ssgsbm", selections!!["gs"].toString())
            if (!MTextUtils.isEmpty(selections!!["gys"].toString()))
                params.addQueryStringParameter("gysdm", selections!!["gys"].toString())
            val goodBean: PickerShangPinView.GoodBean =
                    selections!!["sp"] as PickerShangPinView.GoodBean
            if (!MTextUtils.isEmpty(goodBean.lx))
                params.addQueryStringParameter("splx", goodBean.lx)
            if (!MTextUtils.isEmpty(goodBean.pp))
                params.addQueryStringParameter("pp", goodBean.pp)
            if (!MTextUtils.isEmpty(goodBean.spmc))
                params.addQueryStringParameter("spmc", goodBean.spmc)
            // A goods code of "0" is treated like an empty one, so no spdm filter is sent.
            if (!MTextUtils.isEmpty(goodBean.spdm) && goodBean.spdm != "0")
                params.addQueryStringParameter("spdm", goodBean.spdm)
            MyHttpsUtils.exeRequest(
                    _mActivity as Context, params as RequestParams,
                    object : OnRequestListener() {
                        override fun onSuccess(result: JSONObject) {
                            super.onSuccess(result)
                            // Created on the first successful load and before loadComplete,
                            // because MyHolder dereferences it for every row it binds.
                            if (mItemManger == null)
                                mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
                            loadComplete(
                                    JsonUtil.jsonArrayToMapList(
                                            result.optJSONArray("rows")
                                    )
                            )
                            if (headerLayoutId != null)
                                headerLayoutId!!.continueSearched()
                            // The swipe hint is shown only while the adapter holds at least one
                            // row, counted after this page was added.
                            headerLayoutId!!.setTipsVisible(
                                    if (mAdapter.data.size > 0) View.VISIBLE else View.GONE,
                                    "【向左滑动】 进行终止、审核、撤审等操作"
                            )
                        }

                        // Disables the listener's default dialog; loading feedback goes through
                        // the base class's customRequestCallBack.
                        override fun getIsShowDefaultDialog(): Boolean {
                            return false
                        }

                        override fun getRequestCallBack(): RequestCallBack? {
                            return customRequestCallBack
                        }
                    }
            )
        }
    }

    /**
     * Retries with the unchanged page number, so the failed page is requested again.
     */
    override fun onNetErrorClickListener(params: Any) {
        getDatas()
    }

    /**
     * This replaces the list with locally filtered results. An empty result only clears the rows;
     * loadComplete is not called and the list is not scrolled.
     */
    fun setDatas(datas: List<Map<String, Any?>>) {
        val mAdapter = mAdapter
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        if (datas.size > 0) {
            loadComplete(datas)
            if (mRecyclerView != null)
                mRecyclerView.scrollToPosition(0)
        }
    }


    override fun initItemLayout() = R.layout.order_shenhe_layout

    /**
     * Binds one order row. Every bind closes all open swipe menus and then registers this view
     * with its adapter position in the swipe manager.
     */
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any?>) {
        val swipeLayout: SwipeLayout = holder.getView(R.id.swipe_layout)
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)
        val num: LineItemTitleLineView = holder.getView(R.id.djh)
        val date: LineItemTitleLineRightView = holder.getView(R.id.date)
        num.setRightText(map["djh"].toString())
        date.setRightText(map["fsrq"].toString())

        //for item right button
        holder.setVisible(R.id.shenheTv, currentType != typeZhongzhi)
        // With currentType 2 the label is 撤审 and the action calls doShenheOperate with false,
        // sending isCheck=0. With isSecondShenhe and currentType 0 it is 初审, sent through
        // doFirstShenheOperate with true. Otherwise it is 审核, sent with isCheck=1. For example,
        // status 0 without a second review gives 审核 and cgddCheck with isCheck=1. The button is
        // hidden for stopped orders (status 3).
        holder.setText(
                R.id.shenheTv,
                if (currentType == typeShenhe)
                    "撤审"
                else if (isSecondShenhe && currentType == typeWeiShen)
                    "初审"
                else
                    "审核"
        )
        holder.setOnClickListener(
                R.id.shenheTv,
                View.OnClickListener {
                    mItemManger!!.closeItem(holder.position)
                    MySelectDialog(_mActivity as Context).show(
                            "提示",
                            "确定要" + (if (currentType == typeShenhe) "撤审" else if (isSecondShenhe && currentType == typeWeiShen) "初审" else "审核") + "该项？",
                            object : IDoOK {
                                override fun doOk() {
                                    if (isSecondShenhe && currentType == typeWeiShen) {
                                        doFirstShenheOperate(map, holder.position, true)
                                    } else
                                        doShenheOperate(
                                                map,
                                                holder.position,
                                                currentType != typeShenhe
                                        )
                                }

                            }
                    )
                })
        // Stopped orders (status 3) get 恢复 and the others 終止; stopBill sends isStop=0 or 1 on the
        // same rule.
        holder.setText(
                R.id.delete,
                if (currentType == typeZhongzhi)
                    "恢复"
                else
                    "终止"
        )
        holder.setOnClickListener(R.id.delete, View.OnClickListener {
            mItemManger!!.closeItem(holder.position)
            swipeLayout.close()
            MySelectDialog(_mActivity as Context).show(
                    "提示",
                    "确定要" + (if (currentType == typeZhongzhi) "恢复" else "终止") + "该项？",
                    object : IDoOK {
                        override fun doOk() {
                            stopBill(map, holder.position)
                        }
                    }
            )
        })
        // Shown only for status 1; it withdraws the first review by calling the first-check
        // endpoint with isCheck=0.
        holder.setVisible(R.id.cheshenTv, currentType == typeYiChuShen)
        holder.setOnClickListener(R.id.cheshenTv, View.OnClickListener {
            mItemManger!!.closeItem(holder.position)
            MySelectDialog(_mActivity as Context).show(
                    "提示",
                    "确定要撤审该项？",
                    object : IDoOK {
                        override fun doOk() {
                            doFirstShenheOperate(map, holder.position, false)
                        }
                    }
            )
        })

        // Html.fromHtml renders each label and its value, and the <br> tags split supplier,
        // warehouse and goods onto separate lines.
        val sb = StringBuilder()
        sb.append("供应商：").append(map["gysmc"].toString()).append("<br>")
        // The &nbsp; padding makes these two-character labels line up with the three-character
        // supplier label. The field values are inserted into the HTML as they are.
        sb.append("仓&nbsp;&nbsp;库&nbsp;&nbsp;：").append(map["ckmc"].toString()).append("<br>")
        sb.append("货&nbsp;&nbsp;品&nbsp;&nbsp;：").append(map["qspmc"].toString())
        holder.setText(R.id.topContent, Html.fromHtml(sb.toString()))
        val sb2 = StringBuilder()
        // dj is parsed as a Float and then widened, so e.g. 0.1 becomes 0.10000000149011612 before
        // money formatting. A null or non-numeric value throws NumberFormatException.
        var m = map["dj"].toString().toFloat().toDouble()
        sb2.append("单价：<font color='").append("red").append("'>")
        sb2.append(MTextUtils.getMoneyFormat(m)).append("</font>")
        holder.setText(R.id.dj, Html.fromHtml(sb2.toString()))
        val sb7 = StringBuilder()
        // The per-unit rebate zkdj follows the same Float parsing as dj.
        m = map["zkdj"].toString().toFloat().toDouble()
        sb7.append("单台返利：<font color='").append("#12b7f5").append("'>")
        sb7.append(MTextUtils.getMoneyFormat(m)).append("</font>")
        holder.setText(R.id.fl, Html.fromHtml(sb7.toString()))
        val sb3 = StringBuilder()
        // Quantities are parsed as Float and truncated to Int, e.g. "12.0" gives 12 and "12.7"
        // gives 12.
        val ddsl = map["sl"].toString().toFloat().toInt()
        val dhsl = map["dhsl"].toString().toFloat().toInt()
        sb3.append("订单数量：<font color='").append("#12b7f5").append("'>")
        sb3.append(ddsl).append("</font>")
        holder.setText(R.id.ddsl, Html.fromHtml(sb3.toString()))
        val sb6 = StringBuilder()
        sb6.append("到货数量：<font color='").append("#12b7f5").append("'>")
        sb6.append(dhsl).append("</font>")
        holder.setText(R.id.dhsl, Html.fromHtml(sb6.toString()))
        val sb5 = StringBuilder()
        sb5.append("未到数量：<font color='").append("red").append("'>")
        // Outstanding quantity is ordered minus arrived, e.g. 10 - 4 = 6. It goes negative when
        // more has arrived than was ordered.
        sb5.append(ddsl - dhsl).append("</font>")
        holder.setText(R.id.wdsl, Html.fromHtml(sb5.toString()))
        val sb8 = StringBuilder()
        sb8.append("审核日期：<font color='").append("red").append("'>")
        // Review date, creator and reviewer are shown as returned; a null value appears as "null".
        sb8.append(map["shrq"].toString()).append("</font>")
        holder.setText(R.id.shrq, Html.fromHtml(sb8.toString()))
        val sb9 = StringBuilder()
        sb9.append("制单人：<font color='").append("#12b7f5").append("'>")
        sb9.append(map["zdrmc"].toString()).append("</font>")
        holder.setText(R.id.zdr, Html.fromHtml(sb9.toString()))
        val sb10 = StringBuilder()
        sb10.append("审核人：<font color='").append("red").append("'>")
        sb10.append(map["shrmc"].toString()).append("</font>")
        holder.setText(R.id.shr, Html.fromHtml(sb10.toString()))
    }

    internal fun stopBill(map: Map<String, Any?>, position: Int) {
        // Sends the single id of this row. isStop=0 restores an order when viewing stopped orders,
        // and 1 stops it for any other status.
        val params: RequestParams = MyHttps.getRequestParams("/api/x6/cgddStop.do")
        params.addQueryStringParameter("ids", map["id"].toString())
        params.addQueryStringParameter(
                "isStop",
                if (currentType == typeZhongzhi) "0" else "1"
        )
        MyHttpsUtils.exeRequest(
                _mActivity as Context, params,
                object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        TS.showMsg(_mActivity as Context, "操作成功！")
                        // The row leaves this list on success, because its status no longer
                        // matches the shzt filter. It looks up the row's current position in the
                        // list.
                        val index = mAdapter.data.indexOfFirst { it === map }
                        if (index >= 0) mAdapter.remove(index)
                    }
                }
        )
    }

    /**
     * Sets or withdraws the main review: isHenhe true sends isCheck=1 and false sends isCheck=0.
     * On success it shows a toast and removes the row by identity, as stopBill does.
     */
    fun doShenheOperate(
            map: Map<String, Any?>,
            position: Int,
            isHenhe: Boolean
    ) {
        val params: RequestParams = MyHttps.getRequestParams("/api/x6/cgddCheck.do")
        params.addQueryStringParameter("ids", map["id"].toString())
        params.addQueryStringParameter("isCheck", "" + if (isHenhe) 1 else 0)
        MyHttpsUtils.exeRequest(
                _mActivity as Context, params,
                object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        TS.showMsg(_mActivity as Context, "操作成功！")
                        val index = mAdapter.data.indexOfFirst { it === map }
                        if (index >= 0) mAdapter.remove(index)
                    }
                }
        )
    }

    /**
     * Works like doShenheOperate but posts to the first-check endpoint. It is called with true for
     * the 初审 button (second-review mode, status 0) and with false for the withdraw button shown at
     * status 1.
     */
    fun doFirstShenheOperate(
            map: Map<String, Any?>,
            position: Int,
            isHenhe: Boolean
    ) {
        val params: RequestParams = MyHttps.getRequestParams("/api/x6/cgddFirstCheck.do")
        params.addQueryStringParameter("ids", map["id"].toString())
        params.addQueryStringParameter("isCheck", "" + if (isHenhe) 1 else 0)
        MyHttpsUtils.exeRequest(
                _mActivity as Context, params,
                object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        TS.showMsg(_mActivity as Context, "操作成功！")
                        val index = mAdapter.data.indexOfFirst { it === map }
                        if (index >= 0) mAdapter.remove(index)
                    }
                }
        )
    }

    override fun getTopAreaChildResId() = R.layout.single_header_date_search_layout
    override fun initView(view: View) {
        super.initView(view)
        // The header must exist in the top area layout given by getTopAreaChildResId, or the cast
        // throws.
        headerLayoutId =
                view.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView
        if (headerLayoutId != null) headerLayoutId!!.setOnSearchDatasListener(
                object : InputSearchLayout.OnFilterDataListener {
                    // Local filter results replace the list through setDatas; a null result throws
                    // at the non-null assertion.
                    override fun onFilterSuccess(resDatas: List<Map<String, Any?>>?) {
                        setDatas(
                                resDatas!!
                        )
                    }
                })
        if (headerLayoutId != null) headerLayoutId!!.setOnNetWorkSearchListener(
                selections as MutableMap<String, Any>,
                object : OnNetWorkSearchListener {
                    // A new network search keyword scrolls to the top and injects a synthetic
                    // ACTION_CANCEL so any touch or swipe in progress ends. It then clears the
                    // rows and reloads from page 1 using the current selections.
                    override fun onInputSuccess(value: String, view: MySearchView?) {
                        if (mAdapter.data.size > 0) {
                            mRecyclerView.scrollToPosition(0)
                            mRecyclerView.dispatchTouchEvent(
                                    MotionEvent.obtain(
                                            SystemClock.uptimeMillis(),
                                            SystemClock.uptimeMillis(),
                                            MotionEvent.ACTION_CANCEL,
                                            0f, 0f, 0
                                    )
                            )
                        }
                        mAdapter.notifyDataSetChanged()
                        mAdapter.data.clear()
                        loadPage(1)
                    }
                })
        // The hint names the four kinds of field covered by searchCols.
        if (headerLayoutId != null) headerLayoutId!!.setInputHintText("单据号/仓库/供应商/商品")
    }

    /**
     * Tracks which rows have their swipe menu open. It stays null until the first successful load
     * in getDatas, and the row buttons close their item through it before showing a dialog.
     */
    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null
}
