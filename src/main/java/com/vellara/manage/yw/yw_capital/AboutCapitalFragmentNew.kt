/*
 * Shows one paged list of capital records: income, expense, or both combined. Each row has swipe
 * actions for delete and audit, and tapping a row opens AddOrEditCapitalFragment for editing. The
 * screen type comes from the bundle and fixes the request's lx value, the title, the row actions
 * and the total's field. Filters live in the shared "selections" map, which the header search view
 * also writes into. initDtats builds the request from that map and the current page, feeds the
 * returned rows to the adapter and fills the bottom total. It runs again on first visibility, on
 * paging, on search, on network retry, on an update event, and through the add/edit callback.
 */
package com.vellara.manage.yw.yw_capital

import android.content.Context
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
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.QxListUtil
import com.vellara.manage.util.TypeQxid
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean

import java.io.Serializable

import org.json.JSONObject

/**
 * {@description  资金收入  资金支出   收支管理页面}
 *
 */
class AboutCapitalFragmentNew : SimpleBackListFragment<MutableMap<String, Any>>() {

    /**
     * Looked up in initView; initDtats and the search listener dereference it, so initView must
     * run before any load.
     */
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var bottomLayoutId: BottomTotalView? = null

    private var count: Int = 0

    /**
     * Shared filter map taken from YxApp under "selections"; the request reads keys date, kemu,
     * shzt, searchCols, searchVal and sortCols from it.
     */
    private var selections: MutableMap<String, Any?>? = null
    private var lxType: String? = null
    /**
     * Stays TYPE_IN unless the bundle passes another value under TYPE_STR.
     */
    private var currentType = TYPE_IN

    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null

    /**
     * 添加成功后，重新加载数据
     */
    private val doCallback = object : ICallback {
        // Handed to AddOrEditCapitalFragment through the "callback" share so a saved record brings
        // the list back to page 1.
        override fun callback() {
            loadPage(1)
        }
    }

    override fun getBundleExtras(bundle: Bundle) {
        // Assumes the shared map is already stored; searchCols is written into the shared map
        // itself, so other readers of it see the value too.
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any?>?
        selections!!.put("searchCols", "ssgsname,djh,zdrmc")

        currentType = bundle.getInt(TYPE_STR, currentType)

        if (currentType == TYPE_IN) {
            lxType = "0"
        } else if (currentType == TYPE_OUT) {
            lxType = "3"
        }

    }

    override fun getTitle(): String {
        // Any type outside the three constants gets an empty title.
        return if (currentType == TYPE_IN) {
            "资金收入"
        } else if (currentType == TYPE_INOROUT) {
            "收支管理"
        } else if (currentType == TYPE_OUT) {
            "资金支出"
        } else {
            ""
        }
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }


    override fun loadPage(pageNo: Int) {
        // page must be set before initDtats, because the request reads page for pageNo.
        page = pageNo
        initDtats()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // count keeps this to the first time the fragment becomes visible; later returns rely on
        // the callback or the event bus to refresh.
        if (count == 0) {
            count++
            initDtats()
        }
    }

    override fun initToolBar() {
        super.initToolBar()

        // The combined view is read-only, so it gets no add button.
        if (TYPE_INOROUT != this.currentType) {
            setRightTitle("新增", View.OnClickListener { addNew() })
        }

        if (mItemManger == null) {
            // Created once around the adapter; MyHolder uses it to open and close swipe rows.
            mItemManger = SwipeItemRecyclerMangerImpl(mAdapter as RecyclerView.Adapter<*>)
        }

        headerLayoutId!!.setTopTextClickListener { v -> _mActivity.onBackPressedSupport() }
    }

    /**
     * 新增
     */
    private fun addNew() {
        YxApp.appInstance.addShare("callback", doCallback)
        val b = Bundle()
        b.putBoolean(AddOrEditCapitalFragment.INTENTTYPE_ISADD, true)
        b.putInt(TYPE_STR, currentType)

        val next = AddOrEditCapitalFragment()
        next.arguments = b
        start(next)
    }

    private fun initDtats() {
        if (selections != null) {
            // Expects a list of at least two dates: index 0 is the start and index 1 is the end of
            // the range.
            val dates = selections!!["date"] as ArrayList<String>
            var KMID = selections!!["kemu"].toString()

            val params = MyHttps.getRequestParams("/api/app/getCwfyList.do")

            params.addBodyParameter("fsrqq", dates[0])
            params.addBodyParameter("fsrqz", dates[1])
            // Maps the screen type to the server's lx: combined gives "2", income gives "0", and
            // anything else gives "1", so TYPE_OUT (2) sends "1".
            params.addBodyParameter("lx", if (currentType == TYPE_INOROUT) "2" else if (currentType == TYPE_IN) "0" else "1")

            // An empty subject id is sent as "0".
            if (MTextUtils.isEmpty(KMID)) {
                KMID = "0"
            }

            params.addBodyParameter("kmid", KMID)
            params.addBodyParameter("shzt", selections!!["shzt"].toString())

            params.addQueryStringParameter("pageNo", "" + page)
            params.addQueryStringParameter("pageSize", "" + mPageSize)
            // The optional search and sort parameters are sent only when the map holds those keys.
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

            MyHttpsUtils.exeRequest(_mActivity as Context,params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    // Passes the page's rows to the base list handling; the total below replaces
                    // the previous one on every page.
                    loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))

                    bottomLayoutId!!.setLessThan2TextContent(null,
                            arrayOf<String>("金额", "red", MTextUtils.formatCount(result.optDouble(if (currentType == TYPE_IN) "srje" else "zcje"), true)))

                    if (TYPE_INOROUT != currentType) {
                        // The swipe hint appears only when the adapter holds rows.
                        headerLayoutId!!.setTipsVisible(if (mAdapter.data.size > 0) View.VISIBLE else View.GONE, "【向左滑动】可进行删除、审核、撤审操作")
                    }
                    if (headerLayoutId != null) {
                        headerLayoutId!!.continueSearched()
                    }
                }

                override fun getRequestCallBack(): RequestCallBack? {
                    // Reuses the fragment's own callback instead of a request-specific one.
                    return this@AboutCapitalFragmentNew.customRequestCallBack
                }

                override fun getIsShowDefaultDialog(): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * A tap on the network error view retries with the same page and filters.
     */
    override fun onNetErrorClickListener(params: Any) {
        initDtats()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_about_capital_item
    }

    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        val swipeLayout = holder.getView<SwipeLayout>(R.id.swipe_layout)
        // Rows in the combined view cannot be swiped open, which hides delete and audit.
        swipeLayout.isRightSwipeEnabled = currentType != TYPE_INOROUT

        /*
         * 取消其它所有item
         */
        mItemManger!!.closeAllItems()
        // Open rows are closed before rebinding, so a recycled holder never shows a stale open
        // swipe.
        mItemManger!!.bindView(holder.itemView, holder.position)

        val tv_djh = holder.getView<LineItemTitleLineView>(R.id.djh)
        val tv_fsrq = holder.getView<LineItemTitleLineRightView>(R.id.date)

        tv_djh.setRightText(map["djh"].toString())
        tv_fsrq.setRightText(map["fsrq"].toString())

        holder.setText(R.id.nameAndAccount, getContent(map))
        // shzt and lx must be Int in the row map; a different type fails the cast at bind time.
        val shzt = map["shzt"] as Int
        val lx = map["lx"] as Int

        holder.setChecked(R.id.shenheText, shzt == 1)
        holder.setVisible(R.id.arrowImg, currentType != TYPE_INOROUT)
        // lx 0 colors the amount green (#4EBF9A); every other lx shows it in red.
        holder.setText(R.id.money, Html.fromHtml("金额：<font color='" + (if (lx == 0) "#4EBF9A" else "red") + "'>" + MTextUtils.formatCount(map["je"].toString(), true) + "</font>"))
        holder.setText(R.id.person, Html.fromHtml("制单人：<font color='#ff0000'>" + map["zdrmc"] + "</font>"))

        holder.setOnClickListener(R.id.shenheTv, View.OnClickListener {
            mItemManger!!.closeItem(holder.position)
            // Audit needs the TYPE_SZGLSH permission. The prompt reads 撤审 when shzt is 1 and 审核
            // otherwise, using the value captured when the row was bound.
            if (QxListUtil.isHasShenHeQuanXian(TypeQxid.TYPE_SZGLSH.qxid)) {
                MySelectDialog(_mActivity).show("提示", "确认" + (if (shzt == 1) "撤审" else "审核") + "该项？", IDoOK { doShenHe(map, holder.position) })
            } else {
                MyAlertDialog(_mActivity).show("提示", "您没有该操作权限！")
            }
        })
        holder.setOnClickListener(R.id.delete, View.OnClickListener {
            mItemManger!!.closeItem(holder.position)
            // The position is read when the confirm button is pressed and passed on to deleteItem.
            MySelectDialog(_mActivity).show("提示", "确认删除该项？", IDoOK { deleteItem(holder.position) })
        })
        holder.setOnClickListener(R.id.rootLayout, View.OnClickListener {
            // Rows in the combined view do not open the editor.
            if (currentType == TYPE_INOROUT) {
                return@OnClickListener
            }
            YxApp.appInstance.addShare("callback", doCallback)
            val bundle = Bundle()
            // The row map itself is passed to the editor with ISADD false; TYPE_STR tells the
            // editor which kind of record it is.
            bundle.putSerializable(AddOrEditCapitalFragment.INTENT_MAPS, map as Serializable)
            bundle.putBoolean(AddOrEditCapitalFragment.INTENTTYPE_ISADD, false)
            bundle.putInt(TYPE_STR, currentType)
            val next = AddOrEditCapitalFragment()
            next.arguments = bundle
            start(next)
        })
    }


    /**
     * Builds three HTML lines (company, account, subject) joined by <br>; a missing key is shown
     * as the text "null".
     */
    private fun getContent(map: Map<String, Any>): Spanned {
        val html = StringBuilder()
        html.append("公司：").append(map["ssgsname"].toString()).append("<br>")
        html.append("账户：").append(map["zhname"].toString()).append("<br>")
        html.append("科目：").append(map["kmmc"].toString())
        return Html.fromHtml(html.toString())
    }


    /**
     * Deletes a single id through the batch endpoint. On success it removes the row locally by
     * position and does not reload.
     */
    internal fun deleteItem(position: Int) {
        val map = mAdapter.data[position]

        val params = MyHttps.getRequestParams("/api/x6/deleteCwfyBatch.do")
        params.addQueryStringParameter("ids", map["id"].toString())

        MyHttpsUtils.exeRequest(_mActivity as Context,params, object : OnRequestListener() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                TS.showMsg(_mActivity as Context, "删除成功")
                mAdapter.remove(position)
            }
        })
    }

    /**
     * Toggles the audit state: a current shzt of 1 sends 0 (withdraw), and any other value sends
     * 1.
     */
    internal fun doShenHe(map: MutableMap<String, Any>, position: Int) {
        // /api/x6/checkCwfyBatch.do?ids=12&shzt=1
        val shzt = map["shzt"] as Int

        val params = MyHttps.getRequestParams("/api/x6/checkCwfyBatch.do")
        params.addQueryStringParameter("ids", map["id"].toString())
        params.addQueryStringParameter("shzt", if (shzt == 1) "0" else "1")

        MyHttpsUtils.exeRequest(_mActivity as Context,params, object : OnRequestListener() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                TS.showMsg(_mActivity as Context, "操作成功")
                // Updates the cached row so the rebind shows the new state without a reload.
                map.put("shzt", if (shzt == 1) 0 else 1)
                mAdapter.notifyItemChanged(position)
            }
        })
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        bottomLayoutId = view.findViewById(R.id.bottomLayoutId)

        headerLayoutId!!.setInputHintText("公司/制单人/单据号")
        if (headerLayoutId != null) {
            // The search view receives the same selections map, so the search value it writes
            // there is what initDtats sends.
            headerLayoutId!!.setOnNetWorkSearchListener(selections as MutableMap<String, Any>, object : OnNetWorkSearchListener {
                override fun onInputSuccess(value: String, view: MySearchView?) {
                    if (mAdapter.data.size > 0) {
                        // 回到顶部，并取消当前的触摸/滚动
                        mRecyclerView.scrollToPosition(0)
                        // A synthetic ACTION_CANCEL stops any fling or drag still running before
                        // the list is replaced.
                        mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                    }
                    mAdapter.notifyDataSetChanged()
                    mAdapter.data.clear()
                    // Search always restarts from page 1 with the updated filters.
                    loadPage(1)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (headerLayoutId != null) {
            // Clears the header's cached search data when the view is torn down.
            headerLayoutId!!.clearCacheDatas()
        }
    }

    override fun openEventBus(): Boolean {
        return true
    }

    override fun EventBean(event: BaseEventBusBean<*>) {
        super.EventBean(event)
        // A refresh is triggered only when the event's data string equals
        // AddOrEditCapitalFragment.UPDATE_SUCEESS.
        if (event.data.toString() == AddOrEditCapitalFragment.UPDATE_SUCEESS) {
            initDtats()
        }
    }

    companion object {

        /**
         * Screen types: 1 income, 2 expense, 3 combined. TYPE_STR is the bundle key that carries
         * the type to this fragment and to the editor.
         */
        val TYPE_IN = 1
        val TYPE_OUT = 2
        val TYPE_INOROUT = 3

        val TYPE_STR = "type_str"
    }
}
