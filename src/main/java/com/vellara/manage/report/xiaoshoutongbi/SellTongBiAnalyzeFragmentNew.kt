/*
 * Shows a paged list comparing sales quantity and gross profit between two date periods, grouped
 * by one dimension (goods, model, brand, type, supplier, store or branch) picked by the "lx" value
 * in a shared selections map. getBundleExtras loads that map and strips earlier search and sort
 * keys. initView and initToolBar then wire the header and set the search column. The first
 * onSupportVisible, a page change, a search or a network retry all go through initDatas, which
 * turns the map into query parameters and hands the returned rows to loadComplete. MyHolder binds
 * each row with its two growth rates and an expand toggle whose state lives in the row map.
 */
package com.vellara.manage.report.xiaoshoutongbi

import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.AnimatorUtil
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.DensityUtil
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import java.util.ArrayList

import org.json.JSONObject

/**
 * 销售同比分析
 */
class SellTongBiAnalyzeFragmentNew : SimpleBackListFragment<MutableMap<String, Any>>() {
    /**
     * Guards the first load so that only the first onSupportVisible call fetches data; later
     * visibility changes keep the list as it is.
     */
    private var count = 0
    override fun getTitle(): String {
        return "销售同比分析"
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    /**
     * setPage must come before initDatas, because the request reads getPage() for its pageNo
     * parameter.
     */
    override fun loadPage(page: Int) {
        setPage(page)
        initDatas()
    }

    /**
     * Stays null until initView finds it; initToolBar and setTopText dereference it with !!, so
     * both need initView to have run first.
     */
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    override fun initToolBar() {
        super.initToolBar()
        // The 115dp height, converted to pixels, becomes the target height when a row's content is
        // pulled open in MyHolder.
        hideHeight = DensityUtil.dip2px(_mActivity, 115f)
        headerLayoutId!!.setTopTextClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                _mActivity.onBackPressedSupport()
            }
        })

        var filterName = ""
        var filterKey = ""
        // The cast throws if "lx" is missing or stored as a non-Int; a value outside 1 to 7 leaves
        // both the hint and the search column empty.
        currentLx = selections!!["lx"] as Int
        if (currentLx == 1) {
            //商品
            filterName = "商品名称"
            filterKey = "qspmc"
        } else if (currentLx == 2) {
            //型号
            filterName = "型号"
            filterKey = "spmc"
        } else if (currentLx == 3) {
            //品牌
            filterName = "品牌"
            filterKey = "pp"
        } else if (currentLx == 4) {
            //类型
            filterName = "商品类型"
            filterKey = "splxname"
        } else if (currentLx == 5) {
            //供应商
            filterName = "供应商"
            filterKey = "gysmc"
        } else if (currentLx == 6) {
            //门店
            filterName = "门店"
            filterKey = "name"
        } else if (currentLx == 7) {
            //分公司
            filterName = "分公司"
            filterKey = "name"
        }

        headerLayoutId?.setInputHintText(filterName)
        // Written back into the shared map, so every later initDatas call sends it as searchCols;
        // it replaces the copy that getBundleExtras removed.
        selections!!["searchCols"] = filterKey
    }

    private var selections: MutableMap<String, Any>? = null
    /**
     * Removing searchCols, searchVal and sortCols keeps the first request from carrying a filter
     * or sort already stored in the shared map.
     */
    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // If nothing is shared under "selections", this becomes null and the !! on the next check
        // throws.
        selections =
                YxApp.getAppInstance().getShare("selections") as MutableMap<String, Any>?
        if (selections!!.containsKey("searchCols")) {
            selections!!.remove("searchCols")
        }
        if (selections!!.containsKey("searchVal")) {
            selections!!.remove("searchVal")
        }
        if (selections!!.containsKey("sortCols")) {
            selections!!.remove("sortCols")
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 0) {
            count++
            initDatas()
        }
    }

    /**
     * With no selections the call does nothing, so the list stays empty.
     */
    private fun initDatas() {
        if (selections != null) {
            // Each date list holds [start, end]: for date1 = [a, b] the request gets fsrqq1 = a
            // and fsrqz1 = b, and date2 fills the "2" pair the same way.
            val date1 = selections!!["date1"] as ArrayList<String>
            val date2 = selections!!["date2"] as ArrayList<String>
            setTopText(date1, date2)

            val params =
                    MyHttps.getRequestParams("/api/app/xsthbReport.do")
            params.addQueryStringParameter("fsrqq1", date1[0])
            params.addQueryStringParameter("fsrqq2", date2[0])
            params.addQueryStringParameter("fsrqz1", date1[1])
            params.addQueryStringParameter("fsrqz2", date2[1])
            params.addQueryStringParameter("lx", selections!!["lx"].toString())
            params.addQueryStringParameter("pageNo", "" + getPage())
            params.addQueryStringParameter("pageSize", "" + mPageSize)
            params.addQueryStringParameter("djlx", selections!!["djlx"].toString())
            // Search and sort parameters are sent only when their keys exist in the map, so a
            // fresh screen asks for unfiltered, unsorted rows.
            if (selections!!.containsKey("searchCols")) {
                params.addQueryStringParameter(
                        "searchCols",
                        selections!!["searchCols"].toString()
                )
            }
            if (selections!!.containsKey("searchVal")) {
                params.addQueryStringParameter(
                        "searchVal",
                        selections!!["searchVal"].toString()
                )
            }
            if (selections!!.containsKey("sortCols")) {
                params.addQueryStringParameter(
                        "sortCols",
                        selections!!["sortCols"].toString()
                )
            }
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    // Re-read before loadComplete, so rows bound from this response show the
                    // column for the lx value that was in force at this point.
                    currentLx = selections!!["lx"] as Int
                    loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                    if (headerLayoutId != null) {
                        headerLayoutId!!.continueSearched()
                    }
                }

                override fun getRequestCallBack(): RequestCallBack? {
                    return customRequestCallBack
                }

                override fun getIsShowDefaultDialog(): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * A retry after a network error repeats the same request with the current page and selections.
     */
    override fun onNetErrorClickListener(
            params: Any
    ) {
        initDatas()
    }

    private fun setTopText(
            date1: ArrayList<String>?,
            date2: ArrayList<String>?
    ) {
        // Builds two HTML lines, each a coloured bold label followed by "start ~ end"; a null list
        // leaves its line with the label only.
        val sb = StringBuilder()
        sb.append("<strong><font color='#2b947f'>")
                .append("时间段1：&nbsp;")
                .append("</font></strong>")
        if (date1 != null) {
            sb.append(date1[0]).append("&nbsp;~&nbsp;")
                    .append(date1[1])
        }
        sb.append("<br>")
        sb.append("<strong><font color='#f29d4f'>")
                .append("时间段2：&nbsp;")
                .append("</font></strong>")
        if (date2 != null) {
            sb.append(date2[0]).append("&nbsp;~&nbsp;")
                    .append(date2[1])
        }
        headerLayoutId!!.topText.setText(Html.fromHtml(sb.toString()))
    }

    override fun initItemLayout(): Int {
        return R.layout.sell_tongbi_adapter_item_layout
    }

    /**
     * Chooses which name column MyHolder shows; starts at 1 and is updated from the selections
     * map.
     */
    private var currentLx = 1
    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        // The expand flag is kept in the row map itself, so a recycled holder shows the right open
        // or closed state when the row is bound again.
        if (!map.containsKey("isExpand")) {
            map["isExpand"] = false
        }
        holder.setVisible(R.id.contentLayout, map["isExpand"] as Boolean)
        var key = ""
        val name = holder.getView<LineItemTitleLineView>(R.id.name)
        when (currentLx) {
            1 -> {
                name.setLeftText("商品名称")
                key = "qspmc"
            }
            2 -> {
                name.setLeftText("型号")
                key = "spmc"
            }
            3 -> {
                name.setLeftText("品牌")
                key = "pp"
            }
            4 -> {
                name.setLeftText("商品类型")
                key = "splxname"
            }
            5 -> {
                name.setLeftText("供应商")
                key = "gysmc"
            }
            6 -> {
                name.setLeftText("门店")
                key = "name"
            }
            7 -> {
                name.setLeftText("分公司")
                key = "name"
            }
        }
        // A key missing from the row, or the empty key left by an lx outside 1 to 7, shows the
        // text "null".
        name.setRightText(java.lang.String.valueOf(map[key]))

        // Parsed through Float and then truncated, so a value such as "12.0" becomes 12; a
        // non-numeric value throws NumberFormatException.
        val sl1 =
                map["sl1"].toString().toFloat().toInt()
        val sl2 =
                map["sl2"].toString().toFloat().toInt()
        val ml1 = map["ml1"].toString().toFloat()
        val ml2 = map["ml2"].toString().toFloat()
        holder.setText(
                R.id.zzl, Html.fromHtml(
                "数量增长率：<font color='red'>"
                        + getSlZZL(sl1, sl2) + "</font>"
                        + "<br>"
                        + "毛利增长率：<font color='red'>"
                        + getMLZZL(ml1, ml2) + "</font>"
        )
        )
        holder.setText(R.id.sl1, sl1.toString() + "")
        holder.setText(R.id.sl2, "" + sl2)

        // When the user info flag cbjm is set, both profit amounts appear as "***" instead of
        // formatted numbers.
        if (YxApp.getAppInstance().getUserInfoBean()!!.cbjm) {
            holder.setText(R.id.ml1, "***")
            holder.setText(R.id.ml2, "***")
        } else {
            holder.setText(R.id.ml1, MTextUtils.formatCount(ml1, false))
            holder.setText(R.id.ml2, MTextUtils.formatCount(ml2, false))
        }
        // The animation is picked from the flag as it was before the click, and only then is the
        // flag flipped.
        holder.setOnClickListener(R.id.zzlLayout, object : View.OnClickListener {
            override fun onClick(it: View) {
                val isExpand = map["isExpand"] as Boolean
                if (isExpand) {
                    AnimatorUtil.pullUpClose(holder.getView(R.id.contentLayout))
                } else {
                    AnimatorUtil.pullDownOpen(
                            holder.getView(R.id.contentLayout), hideHeight
                    )
                }
                AnimatorUtil.startRoateAnim(
                        holder.getView(R.id.arrow),
                        !isExpand
                )

                map["isExpand"] = if (isExpand) false else true
            }

        })
    }

    private var hideHeight = 100
    /**
     * Percentage change from period 1 to period 2: ml1 = 200 and ml2 = 250 give (50 / 200) * 100 =
     * 25, shown as the formatted 25 plus "%". A zero base skips the division and gives "0%" if
     * both values are zero, otherwise "+∞".
     */
    private fun getMLZZL(ml1: Float, ml2: Float): String {
        val zzl: String
        if (ml1 == 0f) {
            zzl = if (ml2 == 0f) {
                "0%"
            } else {
                "+∞"
            }
        } else {
            val mlzzl = (ml2 - ml1) * 1f / ml1 * 100
            zzl = MTextUtils.formatCount(mlzzl, false) + "%"
        }
        return zzl
    }

    /**
     * Same rule for quantities; the * 1f makes the division use floats, so sl1 = 3 and sl2 = 4
     * give 33.33… rather than an integer result of 0.
     */
    fun getSlZZL(sl1: Int, sl2: Int): String {
        val zzl: String
        if (sl1 == 0) {
            zzl = if (sl2 == 0) {
                "0%"
            } else {
                "+∞"
            }
        } else {
            val s = (sl2 - sl1) * 1f / sl1 * 100
            zzl = MTextUtils.formatCount(s, false) + "%"
        }
        return zzl
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    /**
     * Finds the header view and gives its search listener the same selections map object that
     * initDatas reads.
     */
    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId =
                view.findViewById(R.id.headerLayoutId)
        headerLayoutId?.setOnNetWorkSearchListener(
                selections!!,
                object : OnNetWorkSearchListener {
                    override fun onInputSuccess(
                            value: String,
                            view: MySearchView?
                    ) {
                        // Scrolls back to the top and sends a cancel event to the list when it has
                        // rows, ending any touch in progress before its data is replaced.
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
                        // The adapter data is cleared and page 1 is requested again, so the new
                        // search begins from an empty list.
                        mAdapter.notifyDataSetChanged()
                        mAdapter.data.clear()
                        loadPage(1)
                    }

                })
    }

    /**
     * Tells the header to clear its cached data once the fragment's view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (headerLayoutId != null) {
            headerLayoutId!!.clearCacheDatas()
        }
    }
}
