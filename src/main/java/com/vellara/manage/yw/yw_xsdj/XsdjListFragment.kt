/*
 * Shows a paged list of sales deposit records and keeps a shared set of query conditions. It takes
 * the conditions from the app's shared "selections" entry and posts a date range, store code,
 * paging and optional search and sort values to the list endpoint. The returned rows fill the
 * adapter and the total "je" goes into the bottom view. Each row offers swipe actions: delete
 * calls the delete endpoint, while edit or a row tap fetches the detail and opens
 * AddOrEditXsdjFragment. Before that screen opens, doCallback is registered under "callback" so
 * that screen can reload page 1 here.
 */
package com.vellara.manage.yw.yw_xsdj

import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.text.Spanned
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.blueprint.PaySuccessFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import java.io.Serializable

import org.json.JSONObject

/**
 * @Description  销售订金查询列表界面
 */
class XsdjListFragment : SimpleBackListFragment<Map<String, Any>>() {
    /**
     * Assigned in initView. Later calls dereference it with !!, so they rely on initView having
     * already run.
     */
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var bottomLayoutId: BottomTotalView? = null

    /**
     * Counts visible events so that only the first onSupportVisible starts a load.
     */
    private var count = 0
    /**
     * Holds the query conditions: "date" (a list whose index 0 is the start and index 1 the end),
     * "ssgsbm", plus optional "searchCols", "searchVal" and "sortCols". The same instance is
     * passed to the header's search listener.
     */
    private var selections: MutableMap<String, Any>? = null
    /** swipe item的开启/关闭管理  */
    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null
    /**
     * Reloads from page 1. It is placed in the shared store under "callback" before the add or
     * edit screen is started.
     */
    private val doCallback = object : ICallback {
        override fun callback() {
            loadPage(1)
        }
    }

    override fun getBundleExtras(bundle: Bundle) {
        // Unchecked cast of the shared entry. The put below replaces any "searchCols" value
        // already in the map, so the searched columns are always these four.
        selections = YxApp.getAppInstance().getShare("selections") as MutableMap<String, Any>?
        //添加查询条件
        selections!!.put("searchCols", "ssgsname,djh,name,phone")
    }

    override fun getTitle(): String {
        return "销售定金查询"
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    /**
     * The page is set first because initDtats reads getPage() when it builds the query.
     */
    override fun loadPage(page: Int) {
        setPage(page)
        initDtats()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Later visits do not reload. Refreshes come only from doCallback, a search, a
        // network-error retry or paging.
        if (count == 0) {
            count++
            initDtats()
        }
    }


    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("新增", View.OnClickListener { addNew() })
        // Created only once and bound to mAdapter, so repeated toolbar setup reuses the same swipe
        // state.
        if (mItemManger == null) {
            mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
        }
        headerLayoutId!!.setTopTextClickListener { _mActivity.onBackPressedSupport() }
    }

    private fun addNew() {
        YxApp.getAppInstance().addShare("callback", doCallback)
        val data = Bundle()
        data.putBoolean("isAdd", true)
        val next = AddOrEditXsdjFragment()
        next.arguments = data
        start(next)
    }


    /**
     * Builds and sends the list query. The date range and store code always go in the body. Paging
     * goes in the query string: for page 3 this sends pageNo=3 with pageSize set to mPageSize.
     */
    private fun initDtats() {
        if (selections == null)
            return
        // Needs at least two entries. dates[0] is sent as fsrqq, dates[1] as fsrqz, and both are
        // shown in the header as "start  ~  end".
        val dates = selections!!["date"] as ArrayList<String>
        val ssgsbm = selections!!["ssgsbm"].toString()

        val params = MyHttps.getRequestParams("/api/app/getHyYuskList.do")
        params.addBodyParameter("fsrqq", dates[0])
        params.addBodyParameter("fsrqz", dates[1])
        params.addBodyParameter("ssgsbm", ssgsbm)
        params.addQueryStringParameter("pageNo", "" + getPage())
        params.addQueryStringParameter("pageSize", "" + mPageSize)


        // The optional keys are sent only when present. After getBundleExtras, "searchCols" is
        // always present.
        if (selections!!.containsKey("searchCols")) {
            params.addQueryStringParameter("searchCols", selections!!["searchCols"].toString())
        }
        if (selections!!.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString())
        }
        if (selections!!.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString())
        }

        headerLayoutId!!.setTopText(dates[0] + "  ~  " + dates[1])
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The "rows" array becomes a list of maps that loadComplete hands to the list.
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                bottomLayoutId!!.setLessThan2TextContent(null, arrayOf(
                        "金额", "red", MTextUtils.formatCount(result.optDouble("je"), true)
                ))
                // The swipe hint is shown only when the adapter holds at least one row after
                // loadComplete.
                headerLayoutId!!.setTipsVisible(if (mAdapter.data.size <= 0) View.GONE else View.VISIBLE, "【向左滑动】 可进行打印、修改、删除操作")
                headerLayoutId?.continueSearched()
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

        }
        )
    }

    /**
     * Retries with whatever page and conditions are currently set.
     */
    override fun onNetErrorClickListener(params: Any) {
        initDtats()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_about_xsdj_item
    }

    /**
     * The whole row and the update action both open the detail through getDetail using the row's
     * "id".
     */
    protected override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setOnClickListener(R.id.rootLayout, View.OnClickListener { getDetail(map["id"].toString()) })
        // Every bind closes all open swipe items, then registers this view at its current position
        // with the swipe manager.
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.getPosition())
        val num = holder.getView<LineItemTitleLineView>(R.id.djh)
        val date = holder.getView<LineItemTitleLineRightView>(R.id.date)
        num.setRightText(map["djh"].toString())
        date.setRightText(map["fsrq"].toString())
        holder.setText(R.id.detailInfo, getContent(map))
        // Html.fromHtml renders the font tag, so the formatted amount appears in red.
        holder.setText(R.id.money, Html.fromHtml("金额：<font color='red'>" + MTextUtils.formatCount(map["je"].toString(), true) + "</font>"))
        holder.setText(R.id.person, Html.fromHtml("制单人：<font color='#ff0000'>" + map["zdrmc"] + "</font>"))

        // The position is read again when the user confirms, not when the row was bound.
        holder.setOnClickListener(R.id.delete, View.OnClickListener {
            mItemManger!!.closeItem(holder.getPosition())
            MySelectDialog(_mActivity).show("提示", "确认删除该项？", object : IDoOK {
                override fun doOk() {
                    deleteItem(holder.getPosition())
                }
            })
        })
        holder.setOnClickListener(R.id.update, View.OnClickListener {
            getDetail(map["id"].toString())
        })
        // Printing uses the document number "djh", not the "id".
        holder.setOnClickListener(R.id.print, View.OnClickListener { openPrint(map["djh"].toString()) })
    }

    /** 销售定金打印  */
    private fun openPrint(djh: String) {
        // The print screen gets its type, document number and prompt through the shared store. It
        // is then launched by its simple class name.
        YxApp.getAppInstance().addShare("type", PaySuccessFragment.TypePrint.TYPE_XSDJ)
        YxApp.getAppInstance().addShare("djh", djh)
        YxApp.getAppInstance().addShare("typeTitle", "确定要打印吗？")
        EnterIntentUtils.startEnterSimpleActivity(_mActivity, PaySuccessFragment::class.java.simpleName)
    }

    /**
     * 销售定金单据明细信息
     */
    private fun getDetail(id: String) {
        // Requests one record by id and turns its "VO" object into a map. That map is sent as
        // "origin" with isAdd false, so the next screen opens in edit mode.
        val params = MyHttps.getRequestParams("/api/x6/getHyYusk.do")
        params.addBodyParameter("id", id)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                val VO = JsonUtil.jsonToMap(result.getJSONObject("VO"))
                YxApp.getAppInstance().addShare("callback", doCallback)
                val data = Bundle()
                data.putBoolean("isAdd", false)
                data.putSerializable("origin", VO as Serializable)
                val next = AddOrEditXsdjFragment()
                next.arguments = data
                start(next)
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

        }
        )
    }

    /**
     * Joins the fields with <br> into HTML. A missing key shows as "null", because Kotlin's
     * toString on a null Any? returns "null".
     */
    private fun getContent(map: Map<String, Any>): Spanned {
        val sb = StringBuilder()
        sb.append("会员：").append(map["name"].toString()).append("<br>")
                .append("手机号：").append(map["phone"].toString()).append("<br>")
                .append("收款方式：").append(map["posname"].toString()).append("<br>")
                .append("门店：").append(map["ssgsname"].toString()).append("<br>")
                .append("营业员：").append(map["ywymc"].toString()).append("<br>")
                .append("使用金额：").append(MTextUtils.formatCount(map["usedje"].toString(), true)).append("<br>")
                .append("商品：").append(map["qspmc"].toString())
        val spanned = Html.fromHtml(sb.toString())
        return spanned
    }

    /**
     * Sends the id of the row at this position as "ids". On success, only that adapter position is
     * removed; the list is not reloaded.
     */
    internal fun deleteItem(position: Int) {
        val params = MyHttps.getRequestParams("/api/x6/delHyYusk.do")
        params.addQueryStringParameter("ids", (mAdapter.data.get(position) as Map<*, *>).get("id").toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "删除成功")
                mAdapter.remove(position)
            }
        })
    }

    /**
     * Hosts the date and search header that initView looks up by R.id.headerLayoutId.
     */
    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    /**
     * Hosts the total bar that initView looks up by R.id.bottomLayoutId.
     */
    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    /**
     * Looks up the header and bottom views, then wires the search. A successful input resets the
     * list and reloads from page 1.
     */
    protected override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView?
        bottomLayoutId = view.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView?
        headerLayoutId!!.setInputHintText("门店/客户/手机号/单据号")
        if (headerLayoutId != null)
            headerLayoutId!!.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
                override fun onInputSuccess(value: String, view: MySearchView?) {
                    // When rows exist, the list scrolls to the top and receives a synthetic
                    // ACTION_CANCEL at (0,0), which cancels any touch or swipe in progress.
                    if (mAdapter.data.size > 0) {
                        mRecyclerView.scrollToPosition(0)
                        val motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.toFloat(), 0.toFloat(), 0)
                        mRecyclerView.dispatchTouchEvent(motionEvent)
                    }
                    mAdapter.notifyDataSetChanged()
                    mAdapter.data.clear()
                    loadPage(1)
                }
            })
    }

    /**
     * Once the view is destroyed, the header is asked to drop its cached data.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        headerLayoutId?.clearCacheDatas()
    }
}
