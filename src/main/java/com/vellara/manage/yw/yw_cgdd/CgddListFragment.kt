/*
 * Shows a paged list of purchase order summaries that can be filtered, searched and deleted.
 * Filters come from a mutable "selections" map in the application's shared store, and the header
 * search view is given the same map. On the first time the fragment becomes visible, and on each
 * page, retry, search or detail callback, initDtats sends a request to the summary endpoint. The
 * response fills the adapter and the bottom total. Rows swipe open to a delete button that asks
 * for confirmation; tapping a row opens CgddBillFragment after a refresh callback has been
 * registered.
 */
package com.vellara.manage.yw.yw_cgdd

import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spanned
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
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.base.YzsBaseListFragment
import org.json.JSONObject
import org.xutils.http.RequestParams

/**
 * 采购订单查询/汇总
 */
class CgddListFragment : SimpleBackListFragment<Map<String, Any>>() {
    /**
     * First-visibility guard: it lets onSupportVisible start the initial load only once, so later
     * visits do not trigger a reload.
     */
    private var count = 0
    private var selections: MutableMap<String, Any> ? = null

    override fun getBundleExtras(bundle: Bundle) {
        // The share must already hold the map, because the next line dereferences it with !!.
        // initView also depends on this, so this method has to run before initView.
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any> ?
        selections!!["searchCols"] = "gysname,ckname,djh"
    }

    override fun getTitle(): String {
        return "采购订单查询"
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    /**
     * Records the page first, because initDtats reads it back through getPage for the pageNo
     * parameter.
     */
    override fun loadPage(page: Int) {
        setPage(page)
        initDtats()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if(count == 0) {
            ++count
            initDtats()
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        // Created only once and wraps the adapter, so MyHolder's swipe calls can assume it is not
        // null.
        if(mItemManger == null) mItemManger = SwipeItemRecyclerMangerImpl((mAdapter as RecyclerView.Adapter<*>))
        headerLayoutId!!.setTopTextClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                _mActivity.onBackPressedSupport()
            }
        })
    }

    /**
     * Builds and sends the summary request; nothing happens if selections is null. "date" must
     * hold at least two entries (start, end). Missing string keys are sent as the text "null",
     * because null.toString() returns "null" in Kotlin.
     */
    private fun initDtats() {
        if(selections != null) {
            val spBean = selections!!["sp"] as PickerShangPinView.GoodBean
            val dates = selections!!["date"] as ArrayList<String>
            val ssgsbm = selections!!["ssgsbm"].toString()+""
            val gysdm = selections!!["gysdm"].toString()+""
            val ckdm = selections!!["ckdm"].toString()+""

            val params: RequestParams = MyHttps.getRequestParams("/api/app/getCgddHzList.do")
            params.addBodyParameter("fsrqq", dates[0])
            params.addBodyParameter("fsrqz", dates[1])
            params.addBodyParameter("ssgsbm", ssgsbm)
            params.addBodyParameter("gysdm", gysdm)
            params.addBodyParameter("ckdm", ckdm)
            // Paging travels in the query string, and the filters travel in the body.
            params.addQueryStringParameter("pageNo", ""+getPage())
            params.addQueryStringParameter("pageSize", ""+mPageSize)
            // Search and sort parameters are sent only when the keys exist in selections.
            if(selections!!.containsKey("searchCols"))
                params.addQueryStringParameter("searchCols", selections!!["searchCols"].toString()+"")
            if(selections!!.containsKey("searchVal"))
                params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString()+"")
            if(selections!!.containsKey("sortCols"))
                params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString()+"")
            // Goods filters are added only for fields of the picked GoodBean that are not empty.
            if(!MTextUtils.isEmpty(spBean.spdm)) params.addQueryStringParameter("spdm", spBean.spdm)
            if(!MTextUtils.isEmpty(spBean.lx)) params.addQueryStringParameter("splx", spBean.lx)
            if(!MTextUtils.isEmpty(spBean.pp)) params.addQueryStringParameter("pp", spBean.pp)
            if(!MTextUtils.isEmpty(spBean.name)) params.addQueryStringParameter("spmc", spBean.spmcNew)
            headerLayoutId!!.setTopText(dates[0] + "  ~  " + dates[1])
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    // The "rows" array is converted to a list of maps and passed to the base
                    // class's loadComplete.
                    loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                    // The bottom bar shows the response's overall "je" amount, formatted as money.
                    bottomLayoutId!!.setLessThan2TextContent(null, arrayOf(
                        "金额",
                        "red",
                        MTextUtils.formatCount(result.optDouble("je"), true)))
                    // The swipe-to-delete hint appears only when the adapter holds at least one
                    // row.
                    headerLayoutId!!.setTipsVisible(if (mAdapter.data.size > 0) View.VISIBLE else View.GONE, "【向左滑动】 可进行删除操作")
                    headerLayoutId?.continueSearched()
                }

                override fun getRequestCallBack(): RequestCallBack? {
                    return customRequestCallBack
                }

                // Turns off the default progress dialog; the custom callback handles request
                // feedback instead.
                override fun getIsShowDefaultDialog(): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * Retrying after a network error repeats the same request with the current page and filters.
     */
    override fun onNetErrorClickListener(params: Any) {
        initDtats()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_about_cgdd_item
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val swipeLayout = holder.getView<SwipeLayout>(R.id.swipe_layout)

        // Closes every open swipe on each bind, so a recycled view does not appear already swiped
        // open. The view is then bound to its new position.
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)

        val arrangeDjh = holder.getView<LineItemTitleLineView>(R.id.djh)
        val arrangeDate = holder.getView<LineItemTitleLineRightView>(R.id.date)

        arrangeDjh.setRightText(map["djh"].toString()+"")
        arrangeDate.setRightText(map["fsrq"].toString()+"")
        holder.setText(R.id.detailInfo, getContent(map))
        // The Html font tags colour the amount and the creator's name inside the text.
        holder.setText(R.id.money, Html.fromHtml("金额：<font color='#4EBF9A'>" + MTextUtils.formatCount(map["je"].toString()+"", true) + "</font>"))
        holder.setText(R.id.person, Html.fromHtml("制单人：<font color='#ff0000'>" + map["zdrmc"] + "</font>"))

        holder.setOnClickListener(
            R.id.delete,
            object : View.OnClickListener {
                override fun onClick(it: View) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it matches the row's current place in the adapter.
                    mItemManger!!.closeItem(holder.position)
                    // The item is deleted only after the user confirms the dialog.
                    MySelectDialog(_mActivity).show("提示", "确认删除该项？", object : IDoOK {
                        override fun doOk() {
                            deleteItem(holder.position)
                        }
                    })
                }
            })
        holder.setOnClickListener(R.id.rootLayout, object : View.OnClickListener {
            override fun onClick(it: View) {
                // The row's "djh" value identifies which bill to open.
                getDetail(map["djh"].toString()+"")
            }
        })
    }

    /**
     * Reloads the list using the current page and filters. It is stored under "callback" so that
     * code reading that share can refresh this list.
     */
    private val doCallback = object : ICallback {
        override fun callback() {
            initDtats()
        }
    }

    private fun getDetail(djh: String) {
        // Registered before navigating, so the callback is already in place when the bill fragment
        // starts.
        YxApp.appInstance.addShare("callback", doCallback)
        val data = Bundle()
        // isAdd false opens the bill for an existing document rather than a new one.
        data.putBoolean("isAdd", false)
        data.putSerializable("djh", djh)
        val cgddBillFragment = CgddBillFragment()
        cgddBillFragment.setArguments(data)
        start(cgddBillFragment)
    }

    /**
     * Builds the detail text as five lines of HTML joined by br tags. Missing keys appear as
     * "null" through string templates.
     */
    private fun getContent(map: Map<String, Any>): Spanned {
        val builder = StringBuilder()
        builder.append("供应商：").append("${map["gysmc"]}").append("<br>")
            .append("仓库：").append("${map["ckmc"]}").append("<br>")
            .append("数量：").append(MTextUtils.formatCount("${map["sl"]}", false)).append("<br>")
            .append("返利前金额：").append(MTextUtils.formatCount("${map["je"]}", true)).append("<br>")
            .append("返利金额：").append(MTextUtils.formatCount("${map["zkje"]}", true))
        return Html.fromHtml(builder.toString())
    }

    /**
     * Deletes on the server by the row's "djh". On success, only that row is removed locally; the
     * list is not reloaded.
     */
    internal fun deleteItem(position: Int) {
        val params: RequestParams = MyHttps.getRequestParams("/api/x6/deleteCgdd.do")
        params.addQueryStringParameter("djh", mAdapter.data[position]["djh"].toString()+"")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "删除成功")
                mAdapter.remove(position)
            }
        })
    }

    /**
     * Swipe state manager shared by initToolBar, MyHolder and the delete handler.
     */
    internal var mItemManger: SwipeItemRecyclerMangerImpl? = null

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    /**
     * Looked up in initView from the layouts returned by getTopAreaChildResId and
     * getBottomChildResId.
     */
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var bottomLayoutId: BottomTotalView? = null

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        bottomLayoutId = view.findViewById(R.id.bottomLayoutId)
        headerLayoutId!!.setInputHintText("供应商/仓库/单据号")

        // The header receives the same selections map that initDtats reads, so the search state in
        // the map is shared between them.
        if(headerLayoutId != null) headerLayoutId!!.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                if (mAdapter.data.size > 0) {
                    // Scrolls to the top and sends a synthetic ACTION_CANCEL to end any touch
                    // gesture in progress before the data is replaced.
                    mRecyclerView.scrollToPosition(0)
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                }
                mAdapter.notifyDataSetChanged()
                // Clears the adapter data and reloads from page 1, so results from the old search
                // are not mixed with the new ones.
                mAdapter.data.clear()
                loadPage(1)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the header view's cached data when the fragment's view is destroyed.
        if(headerLayoutId != null) headerLayoutId!!.clearCacheDatas()
    }
}
