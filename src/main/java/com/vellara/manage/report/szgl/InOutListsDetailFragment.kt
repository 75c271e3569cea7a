/*
 * Shows a paged list of income and expense records from "/api/app/getCwfyList.do", filtered by a
 * shared "selections" map that initView reads from the app instance. Every load goes through
 * loadPage, which sets the page and calls initDtats. initDtats posts the filters with pageNo and
 * pageSize, hands the rows to loadComplete and fills the bottom bar with the srje and zcje totals.
 * The toolbar menu changes the lx filter through doFenLei, the header search clears the list and
 * reloads page 1, and an event bus message equal to AddOrEditCapitalFragment.UPDATE_SUCEESS
 * fetches again.
 */
package com.vellara.manage.report.szgl

import android.os.SystemClock
import android.text.Html
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView

import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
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
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.pub.selections.SelectMenuPop
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.yw.yw_capital.AddOrEditCapitalFragment
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean

import org.json.JSONArray
import org.json.JSONObject

//收支记录明细
class InOutListsDetailFragment : SimpleBackListFragment<Map<String, Any?>>() {


    /**
     * Built on the first tap of the toolbar image and reused for later taps.
     */
    private var menuPop: SelectMenuPop? = null
    /**
     * Set by getTitle and reused when a menu choice retitles the toolbar.
     */
    internal var compName: String? = null

    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var bottomLayoutId: BottomTotalView? = null
    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null
    private var selections: MutableMap<String, Any>? = null
    /**
     * Makes onSupportVisible start the first request only once.
     */
    private var count = 0
    /**
     * Sent as lx: 2 for all, 1 for expense, 0 for income. It starts at 2, which matches the "（全部）"
     * title.
     */
    internal var searchType = 2

    override fun getTitle(): String {
        // If there is no arguments bundle or no "title" key, the !! throws.
        compName = arguments!!.getString("title")
        return "${compName!!}（全部）"
    }

    override fun loadPage(page: Int) {
        this.setPage(page)
        initDtats()
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun initToolBar() {
        super.initToolBar()
        setRightImage(R.drawable.more_icon_selector, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showMenuPop()
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Only the first visibility loads data; coming back to this screen does not reload it.
        if (count == 0) {
            count++
            initDtats()
        }
    }

    private fun showMenuPop() {
        if (menuPop == null) {
            menuPop = SelectMenuPop(activity!!)
            // Menu index 0 is all, 1 is 支出 and 2 is 收入; the same array supplies the new toolbar
            // title.
            menuPop!!.setMenus(arrayOf("全部", "支出", "收入"), object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    toolbar.title = "$compName（${arrayOf("全部", "支出", "收入")[i]}）"
                    doFenLei(i)
                }
            })
        }
        menuPop!!.showPop(iv_rightTitle!!)
    }

    /**
     * Turns the menu index into the server's lx value. For example, index 2 (收入) gives searchType
     * 0. An index outside 0..2 leaves searchType unchanged, but page 1 still reloads.
     */
    private fun doFenLei(type: Int) {

        if (type == 0) {
            searchType = 2
        } else if (type == 1) {
            searchType = 1
        } else if (type == 2) {
            searchType = 0
        }
        loadPage(1)
    }

    private fun initDtats() {
        // No request is made until initView has filled selections.
        if (selections != null) {
            val params = MyHttps.getRequestParams("/api/app/getCwfyList.do")
            // A missing key becomes the text "null", because toString on a null gives that string.
            params.addBodyParameter("fsrqq", selections!!["date1"].toString())
            params.addBodyParameter("fsrqz", selections!!["date2"].toString())
            params.addBodyParameter("lx", "$searchType")//0收入 1支出 2全部
            params.addBodyParameter("kmid", "${selections!!["kmid"]}")
            params.addBodyParameter("shzt", "2")
            params.addBodyParameter("onlyssgs", "${selections!!["ssgsbm"]}")
            params.addBodyParameter("containGz", "1")

            // loadPage sets page just before this call.
            params.addQueryStringParameter("pageNo", "" + page)
            params.addQueryStringParameter("pageSize", "" + mPageSize)

            // initView always puts "djh" here. searchVal is sent only when the key exists, and
            // initView does not set it.
            if (selections!!.containsKey("searchCols")) {
                params.addQueryStringParameter("searchCols", "" + selections!!["searchCols"])
            }
            if (selections!!.containsKey("searchVal")) {
                params.addQueryStringParameter("searchVal", "" + selections!!["searchVal"])
            }

            // The header shows the date range before the response arrives.
            headerLayoutId!!.setTopText("${selections!!["date1"]}  ~  ${selections!!["date2"]}")
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun getIsShowDefaultDialog(): Boolean {
                    return false
                }

                override fun getRequestCallBack(): RequestCallBack? {
                    return customRequestCallBack
                }

                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    val rows: JSONArray? = result.optJSONArray("rows")
                    val datas: List<MutableMap<String, Any>> = JsonUtil.jsonArrayToMapList(rows)
                    loadComplete(datas)

                    // org.json returns NaN when a total is missing or not numeric.
                    val srje: Double = result.optDouble("srje")
                    val zcje: Double = result.optDouble("zcje")

                    // The income total is green with "¥+" and the expense total is red with "¥-".
                    bottomLayoutId!!.setMoreThan2TextContent(
                            arrayOf("收入<br>", "#008000", "¥+ &nbsp;" + MTextUtils.getMoneyFormat(srje, false), "1"),
                            arrayOf("支出<br>", "red", "¥-&nbsp;" + MTextUtils.getMoneyFormat(zcje, false), "1")
                    )
                    headerLayoutId?.continueSearched()
                }
            })
        }

    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_about_capital_item
    }


    /**
     * Binds one record. Right swipe is turned off, and the audit check is ticked only when shzt is
     * 1.
     */
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any?>) {

        (holder.getView(R.id.swipe_layout) as SwipeLayout).isRightSwipeEnabled = false
        val lineItemTitleLineView: LineItemTitleLineView = holder.getView(R.id.djh)
        val lineItemTitleLineRightView: LineItemTitleLineRightView = holder.getView(R.id.date)
        lineItemTitleLineView.setRightText("${map["djh"]}")
        lineItemTitleLineRightView.setRightText("${map["fsrq"]}")

        holder.setText(R.id.nameAndAccount, getContent(map))

        // shzt and lx must be Int; a null or any other type makes the cast throw.
        val shzt = map["shzt"] as Int
        val lx = map["lx"] as Int
        holder.setChecked(R.id.shenheText, shzt == 1)
        holder.setVisible(R.id.arrowImg, false)
        // lx 0 shows green with "+", and any other lx shows red with "-". For example, lx 1 with
        // je 12.5 shows a red "¥-" before the formatted 12.5. je is parsed from its text, so a
        // non-numeric value throws.
        holder.setText(R.id.money, Html.fromHtml("金额：<font color='${
        if (lx == 0) {
            "#4EBF9A"
        } else {
            "red"
        }}'>¥${if (lx == 0) {
            "+"
        } else {
            "-"
        }}${MTextUtils.getMoneyFormat("${map["je"]}".toDouble(), false)}</font>"))


        // A missing zdrmc shows as "null".
        holder.setText(R.id.person, Html.fromHtml("经手人：<font color='#ff0000'>" + map["zdrmc"] + "</font>"))

    }

    /**
     * Builds three HTML lines: company, account and subject. Missing values appear as "null".
     */
    private fun getContent(map: Map<String, Any?>): Spanned {
        val str = StringBuilder()
        str.append("公司：").append(map["ssgsname"]).append("<br>")
        str.append("账户：").append("${map["zhname"]}").append("<br>")
                .append("科目：").append("${map["kmmc"]}")
        return Html.fromHtml(str.toString())
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        // The shared map is changed in place, so searches are by single number. A missing share
        // makes the next line throw.
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>?
        selections!!["searchCols"] = "djh"
        headerLayoutId = view.findViewById(R.id.headerLayoutId) as HeaderDateAndSearchView
        bottomLayoutId = view.findViewById(R.id.bottomLayoutId) as BottomTotalView

        headerLayoutId!!.setInputHintText("单号")
        // The header gets the same map, so its search input reaches initDtats through selections.
        headerLayoutId!!.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // Scrolls to the top and sends ACTION_CANCEL to end any touch sequence still
                // running on the list before its data is cleared.
                if (mAdapter.data.isNotEmpty()) {
                    mRecyclerView.scrollToPosition(0)
                    val now: Long = SystemClock.uptimeMillis();
                    val ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                    mRecyclerView.dispatchTouchEvent(ev);
                }
                mAdapter.notifyDataSetChanged();
                // The old rows are dropped before page 1 is requested.
                mAdapter.data.clear()
                loadPage(1)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the header's cached data when the view goes away.
        headerLayoutId?.clearCacheDatas()
    }

    override fun openEventBus(): Boolean {
        return true
    }

    override fun EventBean(event: BaseEventBusBean<*>) {
        super.EventBean(event)
        // Refetches with the current page and filters.
        if (event.data.toString() == AddOrEditCapitalFragment.UPDATE_SUCEESS) {
            initDtats()
        }
    }
}
