/*
 * Shows a paged list of accounts, each row with a bank picture, name, public or private type,
 * opening bank, masked account number and a coloured balance. `loadPage` stores the page and calls
 * `initData`, which requests `/api/app/getYhzhList.do` using the `yxbz` toggle, the page size and
 * any search or sort values held in `selection`. A successful response fills the list, stores
 * `otherSumList` and writes the total balance into the bottom bar. Tapping a balance opens a
 * detail screen with a date range placed in shared app state. Tapping a row, or choosing add from
 * the menu, opens the add/edit screen, which reloads page 1 through a shared callback.
 */
package com.vellara.manage.report.account

import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.pub.selections.SelectMenuPop
import com.vellara.manage.util.DateUtil
import com.vellara.manage.util.GlideUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import java.io.Serializable
import org.json.JSONObject

class ReportMyAccountFragmentNew : SimpleBackListFragment<Map<String, Any>>() {

    /**
     * Assigned in `initView`; `initData`'s success handler and the bottom-bar click both
     * dereference these views.
     */
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var bottomLayoutId: BottomTotalView? = null

    private var menuPop: SelectMenuPop? = null

    private var yxbz = 0  //0 启用  1 未启用
    /**
     * Empty until the first successful response; each later response replaces it, and
     * `AccountSumDialog` shows the current value.
     */
    private var otherSumList: List<Map<String, Any>> = ArrayList<Map<String, Any>>()

    //----筛选
    private val selection = HashMap<String, Any>()

    /**
     * Fixed label only; `initData` overwrites the toolbar title to match the current `yxbz` each
     * time it runs.
     */
    override fun getTitle(): String {
        return "我的账户（启用）"
    }

    /**
     * Used with page 1 after a search, after the enabled/disabled toggle and after the add/edit
     * screen calls back; the page goes out as "pageNo".
     */
    override fun loadPage(page: Int) {
        this.page = page
        initData()
    }

    override fun initItemLayout(): Int {
        return R.layout.report_myzh_list_item_new
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {

        //图片
        val ivpic = holder.getView<ImageView>(R.id.bankpic)
        if (map["bankpic"].toString().isNotEmpty()) {
            GlideUtils.loadRoundWithRadiusImageView(_mActivity, map["bankpic"].toString(), 0, ivpic)
        } else {
            ivpic.setImageDrawable(null)
        }

        holder.setText(R.id.zhname, map["zhname"].toString())
        // Only the exact string "0" shows 对公; every other value, including a missing key, shows
        // 对私.
        holder.setText(
            R.id.lx,
            "类型：" + if ("0" == map["zhlx"].toString()) "对公" else "对私"
        )

        holder.setText(R.id.khh, "开户行：" + map["khh"])
        holder.setText(R.id.zh, formatZh(map["zh"].toString()))

        // The balance is parsed as a Double; zero and positive values are wrapped in green font
        // markup, negative ones in red, with the same `formatCount(…, true)` text in both.
        if (map["qmye"].toString().toDouble() >= 0)
            holder.setText(
                R.id.qmye,
                Html.fromHtml(
                    "<font color=\"#4EBF9A\">" + MTextUtils.formatCount(
                        map["qmye"].toString(),
                        true
                    ) + "</font>"
                )
            )
        else
            holder.setText(
                R.id.qmye,
                Html.fromHtml(
                    "<font color=\"red\">" + MTextUtils.formatCount(
                        map["qmye"].toString(),
                        true
                    ) + "</font>"
                )
            )

        holder.setOnClickListener(
            R.id.qmye,
            View.OnClickListener {
                val parms = HashMap<String, Any>()

                val dateList = ArrayList<String>()

                // The start date is derived from `cxts`. With `cxts` = 7 it is today minus 6, so
                // the range spans 7 days including today. With 0, a negative value or anything 30
                // or above, it is today minus 29, a 30-day range.
                val limmitDays = YxApp.appInstance.userInfoBean!!.cxts
                val fsrqz = DateUtil.getCurrentDateString()
                val fsrqq = if (limmitDays < 30 && limmitDays > 0) {
                    DateUtil.add(fsrqz, (limmitDays - 1) * (-1))
                } else {
                    DateUtil.add(fsrqz, -29)
                }
                dateList.add(fsrqq)
                dateList.add(fsrqz)
                parms["date"] = dateList

                // Both shared values are written before the detail fragment starts; the row map
                // itself travels in the arguments under "from".
                YxApp.appInstance.addShare("selections", parms)
                YxApp.appInstance.addShare("openType", "1")
                val data = Bundle()
                data.putSerializable("from", map as Serializable)
                val toFragment = ShowAccountDetailNewFragment()
                toFragment.arguments = data
                start(toFragment)
            })

        // A row tap opens the edit screen for that row's map.
        holder.setOnClickListener(R.id.rootLayout) { addNew(map) }
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }


    override fun initToolBar() {
        super.initToolBar()

        // The first request is sent here, using whatever page value the base class holds at this
        // point.
        initData()

        setRightImage(R.drawable.more_icon_selector, View.OnClickListener { showMenuPop() })
    }

    override fun initView(view: View) {
        super.initView(view)


        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        bottomLayoutId = view.findViewById(R.id.bottomLayoutId)
        // Shows the per-item totals from the most recent response; before any response arrives the
        // dialog gets an empty list.
        bottomLayoutId!!.getRightTextView().setOnClickListener(View.OnClickListener {
            val dialog = AccountSumDialog(
                _mActivity
            )
            dialog.setDataList(otherSumList)
            dialog.show()
        })

        headerLayoutId!!.setInputHintText("账户名称/所属机构/功能")
        headerLayoutId!!.hideText()

        val sortLists = ArrayList<HeaderDateAndSearchView.FilterBean>()
        sortLists.add(
            HeaderDateAndSearchView.FilterBean(
                "类型", "zhlx",
                HeaderDateAndSearchView.SortType.TYPE_DOUBLE
            )
        )
        sortLists.add(
            HeaderDateAndSearchView.FilterBean(
                "余额", "qmye",
                HeaderDateAndSearchView.SortType.TYPE_DOUBLE
            )
        )

        headerLayoutId!!.setFiltersArr(sortLists)
        // `initData` also adds this same column list as a fixed query parameter, so the request
        // carries it whatever the map holds.
        selection.put("searchCols", "zhname,ssgsname,nblxname")

        headerLayoutId?.setOnNetWorkSearchListener(
            selection,
            object : OnNetWorkSearchListener {
                override fun onInputSuccess(
                    value: String,
                    view: MySearchView?
                ) {

                    // If the list has rows, it jumps to the top and receives a synthetic
                    // `ACTION_CANCEL`, so any touch gesture it is tracking is cancelled before the
                    // data is dropped.
                    if (mAdapter.data.size > 0) {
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


                    // Old rows are removed before page 1 is requested, so the new results are not
                    // appended to the previous search's rows.
                    mAdapter.data.clear()
                    loadPage(1)


                }
            }

        )

    }


    private fun initData() {

        // The title is refreshed on every load, so a change of `yxbz` from the menu shows up in
        // the title.
        toolbar.setTitle("我的账户（" + (if (yxbz == 0) "启用" else "未启用") + "）")


        val params = MyHttps.getRequestParams("/api/app/getYhzhList.do")
        params.addQueryStringParameter("yxbz", "" + yxbz)
        params.addQueryStringParameter("searchCols", "zhname,ssgsname,nblxname")
        params.addQueryStringParameter("pageNo", "" + page)
        params.addQueryStringParameter("pageSize", "" + mPageSize)

        // When no search or sort has been set, these parameters are left off the request entirely.
        if (selection.containsKey("searchVal"))
            params.addQueryStringParameter("searchVal", selection["searchVal"].toString())

        if (selection.containsKey("sortCols"))
            params.addQueryStringParameter("sortCols", selection["sortCols"].toString())

        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)

                loadComplete(JsonUtil.jsonArrayToMapList((result.optJSONArray("rows"))))

                otherSumList = JsonUtil.jsonArrayToMapList(result.optJSONArray("otherSumList"))

                // The total balance from the response is shown in green, padded on the right with
                // seven non-breaking spaces. `optDouble` yields NaN when "qmye" is absent.
                bottomLayoutId!!.setRightText("<font color=\"#4EBF9A\">"+MTextUtils.formatCount(result.optDouble("qmye"),true)+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</font>",21)
                // Runs after each successful load, once the list and totals have been updated.
                headerLayoutId?.continueSearched()
            }
        })
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }


    override fun onDestroyView() {
        super.onDestroyView()
        //------------清除缓存数据
        headerLayoutId?.clearCacheDatas()
    }

    private fun showMenuPop() {
        // The popup is created once and then reused. Its menu items are reset on every call, so
        // the second item always offers the opposite of the current state: 未启用 while `yxbz` is 0,
        // and 启用 while it is 1.
        if (menuPop == null) {
            menuPop = SelectMenuPop(getActivity()!!)
        }
        menuPop!!.setMenus(
            arrayOf("新增", if (yxbz == 1) "启用" else "未启用"),
            AdapterView.OnItemClickListener { adapterView, view, i, l ->

                if (i == 0) {
                    addNew(null)
                } else if (i == 1) {
                    // Flips between the two account states and reloads from page 1; `initData`
                    // then updates the title.
                    yxbz = if (yxbz == 0) 1 else 0
                    loadPage(1)

                }
            })
        menuPop!!.showPop(iv_rightTitle)
    }

    /**
     * With a null map the bundle stays empty, which opens the add form; with a map, the edit flag
     * is set to false and the row is passed along. In both cases a shared "callback" is registered
     * that reloads page 1.
     */
    private fun addNew(map: Map<String, Any>?) {
        val data = Bundle()
        if (map != null) {
            data.putBoolean(AddOrEditAccountFragment.INTENTTYPE_ISADD, false)
            data.putSerializable(AddOrEditAccountFragment.INTENT_MAPS, map as Serializable)
        }
        YxApp.appInstance.addShare("callback", object : ICallback {
            override fun callback() {
                loadPage(1)
            }
        })
        val toFragment = AddOrEditAccountFragment()
        toFragment.arguments = data
        start(toFragment)
    }

    /**
     * Masks account numbers longer than 8 characters by keeping the first 4 and last 4 around six
     * asterisks. For example, "6222020200112233" (16 characters) becomes "6222******2233". Numbers
     * of 8 characters or fewer are returned unchanged.
     */
    private fun formatZh(zh: String): String {
        if (zh.length > 8) {
            return zh.subSequence(0, 4).toString() + "******" + zh.subSequence(
                zh.length - 4,
                zh.length
            )
        }
        return zh
    }
}
