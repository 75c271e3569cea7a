/*
 * Shows a paged inventory profit-and-loss list from "/api/app/chsyReport.do", with one row per
 * item and a bottom bar of totals. A map shared through the app instance under "selections" holds
 * the filters and search terms, so getBundleExtras must fill it before initData or initView use
 * it. The first visible event starts the first load; loadPage, network-error retries and header
 * searches start later ones. Each load rebuilds the query from that map and the current page,
 * passes the returned rows to loadComplete, and refreshes the totals bar.
 */
package com.vellara.manage.report.cunhuosunyi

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
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.components.setlabels.LabelListView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import java.util.ArrayList

import org.json.JSONObject

class CunHuoSunYiFragmentNew : SimpleBackListFragment<Map<String, Any>>() {

    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var bottomLayoutId: BottomTotalView? = null
    private var selections: MutableMap<String, Any>? = null

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // The cast and every later !! assume the shared map exists; searchCols is then
        // overwritten, so every search covers qspmc and gysmc whatever the map held before.
        selections = YxApp.getAppInstance().getShare("selections") as MutableMap<String, Any>?
        selections!!["searchCols"] = "qspmc,gysmc"
    }

    override fun getTitle(): String {
        return "存货损益分析"
    }

    /**
     * Counts first visibility only, so initData runs on the first onSupportVisible and later
     * visibility changes never refetch.
     */
    private var count = 0
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count == 0) {
            count++
            initData()
        }
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    private fun initData() {
        // Paging comes from the base class fields page and mPageSize; searchCols, searchVal and
        // sortCols are added only when the map holds those keys.
        val params = MyHttps.getRequestParams("/api/app/chsyReport.do")
        params.addQueryStringParameter("pageNo", page.toString() + "")
        params.addQueryStringParameter("pageSize", "$mPageSize")
        if (selections!!.containsKey("searchCols"))
            params.addQueryStringParameter("searchCols", selections!!["searchCols"].toString())
        if (selections!!.containsKey("searchVal"))
            params.addQueryStringParameter("searchVal", selections!!["searchVal"].toString())
        if (selections!!.containsKey("sortCols"))
            params.addQueryStringParameter("sortCols", selections!!["sortCols"].toString())
        // The map must hold a GoodBean under "sp", or this cast throws before any request is sent.
        val goodBean = selections!!.get("sp") as PickerShangPinView.GoodBean
        // gysdm and ssgs are sent only when the string form of "gys" and "gs" is non-empty
        // according to MTextUtils.isEmpty.
        if (!MTextUtils.isEmpty(selections!!.get("gys").toString())) {
            params.addQueryStringParameter("gysdm", selections!!.get("gys").toString())
        }
        if (!MTextUtils.isEmpty(selections!!.get("gs").toString())) {
            params.addQueryStringParameter("ssgs", selections!!.get("gs").toString())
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
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))

                // Each array holds a label, a colour, a value and, for the two money totals, a "1"
                // flag. Quantity is blue when zero or above and red when negative; for example,
                // cgsy -12.5 is drawn in red and cgsy 0 in gray.
                bottomLayoutId!!.setMoreThan2TextContent(arrayOf("库存数量<br>", if (result.optInt("sl") >= 0) "#12b7f5" else "red", "" + result.optInt("sl")), null, arrayOf("采购损益：", if (result.optDouble("cgsy") >= 0) "#929a9e" else "red", "${MTextUtils.formatCount(result.optDouble("cgsy"), true)}", "1"), arrayOf("销售损益：", if (result.optDouble("xssy") >= 0) "#929a9e" else "red", "${MTextUtils.formatCount(result.optDouble("xssy"), true)}", "1"))
                // Runs only after a successful load, so the header resumes its search flow once
                // the new rows are in place.
                headerLayoutId?.continueSearched()
            }

            // Turns off the default loading dialog and hands callbacks to the base class's
            // customRequestCallBack.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })
    }

    override fun onNetErrorClickListener(params: Any) {
        // Retries with the same page and selections, because initData reads both at call time.
        initData()
    }

    override fun loadPage(page: Int) {
        // The page must be stored before initData, which reads it to build the pageNo parameter.
        this.page = page
        initData()
    }

    override fun initToolBar() {
        super.initToolBar()
        // The !! throws if initView has not yet bound bottomLayoutId.
        bottomLayoutId!!.setTextSize(12)
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_cunhuosunyi_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val top = holder.getView<LineItemTitleLineView>(R.id.name)
        val sl = holder.getView<LineItemTitleLineRightView>(R.id.sl)

        top.setRightText(map.get("qspmc").toString())
        // Going through Float and then Int drops the fraction toward zero, so "12.7" shows as 12
        // and "-3.9" shows as -3.
        sl.setRightText("${map["sl"].toString().toFloat().toInt().toString()}")

        val labels = holder.getView<LabelListView>(R.id.labels)
        // The raw tags string is handed to LabelListView along with the key "value".
        labels.setTagsDatas(map["tags"].toString(), "value")

        setContents(holder, map)
    }

    // Cost figures are shown as *** when the user's cBJM flag is set
    private fun setContents(holder: BaseViewHolder, item: Map<String, Any>) {
        val sb = StringBuilder("")

        val zgjj = item["zgjj"].toString().toDouble()
        val zhjj = item["zhjj"].toString().toDouble()
        val zhsj = item["zhsj"].toString().toDouble()
        val sl = item["sl"].toString().toDouble().toInt()
        val cbje = item["cbje1"].toString().toDouble()
        // Average stock price is stock amount divided by whole quantity, and zero quantity gives
        // 0.0 instead of a division. Example: cbje1 250.0 with sl "4.9" gives sl 4, so kcjj is
        // 62.5.
        val kcjj = if (sl == 0) 0.0 else cbje / sl

        sb.append("供应商：").append(item["gysmc"].toString())
        holder.setText(R.id.gys, sb.toString())

        val sb2 = StringBuilder()
        // When cBJM is set, the colour attribute is left empty and the value is masked. Otherwise
        // a negative value is red, and zero or positive is gray.
        sb2.append("销售损益：<font color='").append(if (YxApp.getAppInstance().userInfoBean!!.cBJM) "" else if (item["xssy"].toString().toDouble() < 0) "red" else "#929a9e").append("'>").append(if (YxApp.getAppInstance().userInfoBean!!.cBJM) "***" else MTextUtils.formatCount(item["xssy"].toString().toDouble(), true)).append("</font>")
        holder.setText(R.id.xssy, Html.fromHtml(sb2.toString()))

        val sb3 = StringBuilder()
        sb3.append("采购损益：<font color='").append(if (YxApp.getAppInstance().userInfoBean!!.cBJM) "" else if (item["cgsy"].toString().toDouble() < 0) "red" else "#929a9e").append("'>").append(if (YxApp.getAppInstance().userInfoBean!!.cBJM) "***" else MTextUtils.formatCount(item["cgsy"].toString().toDouble(), true)).append("</font>")
        holder.setText(R.id.cgsy, Html.fromHtml(sb3.toString()))

        val sb4 = StringBuilder()
        sb4.append("库存金额：<font color='").append(if (YxApp.getAppInstance().userInfoBean!!.cBJM) "" else if (cbje < 0) "red" else "#929a9e").append("'>").append(if (YxApp.getAppInstance().userInfoBean!!.cBJM) "***" else MTextUtils.formatCount(cbje, true)).append("</font>")
        holder.setText(R.id.kcje, Html.fromHtml(sb4.toString()))

        val sb5 = StringBuilder()
        sb5.append("库存均价：<font color='").append(if (YxApp.getAppInstance().userInfoBean!!.cBJM) "" else if (kcjj < 0) "red" else "#929a9e").append("'>").append(if (YxApp.getAppInstance().userInfoBean!!.cBJM) "***" else MTextUtils.formatCount(kcjj, true)).append("</font>")
        holder.setText(R.id.kcjj, Html.fromHtml(sb5.toString()))

        val sb6 = StringBuilder()
        // Under cBJM only these two purchase prices are masked as plain text, with no font tag.
        if (YxApp.getAppInstance().userInfoBean!!.cBJM) {
            sb6.append("最高进价：***").append("<br>")
            sb6.append("最后一次采购单价：***").append("<br>")
        } else {
            sb6.append("最高进价：<font color='").append(if (zgjj >= 0) "#929a9e" else "red").append("'>").append(MTextUtils.formatCount(zgjj, true)).append("</font><br>")
            sb6.append("最后一次采购单价：<font color='").append(if (zhjj >= 0) "#929a9e" else "red").append("'>").append(MTextUtils.formatCount(zhjj, true)).append("</font><br>")
        }
        // The last sale price is always shown and coloured, even when cBJM masks the cost figures
        // above.
        sb6.append("最后一次销售单价：<font color='").append(if (zhsj >= 0) "#929a9e" else "red").append("'>").append(MTextUtils.formatCount(zhsj, true)).append("</font>")
        holder.setText(R.id.otherContent, Html.fromHtml(sb6.toString()))
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId) as HeaderDateAndSearchView
        bottomLayoutId = view.findViewById(R.id.bottomLayoutId) as BottomTotalView

        headerLayoutId!!.setInputHintText("商品/供应商")
        // Each filter pairs a label with the response field it sorts on; the numeric fields also
        // carry an int or double sort type.
        val sortLists = ArrayList<HeaderDateAndSearchView.FilterBean>()
        sortLists.add(HeaderDateAndSearchView.FilterBean("商品", "qspmc"))
        sortLists.add(HeaderDateAndSearchView.FilterBean("数量", "sl", HeaderDateAndSearchView.SortType.TYPE_INT))
        sortLists.add(HeaderDateAndSearchView.FilterBean("销售损益", "xssy", HeaderDateAndSearchView.SortType.TYPE_DOUBLE))
        sortLists.add(HeaderDateAndSearchView.FilterBean("采购损益", "cgsy", HeaderDateAndSearchView.SortType.TYPE_DOUBLE))
        headerLayoutId!!.setFiltersArr(sortLists)
        // The header gets the same selections map that initData reads, so what it stores there
        // shapes the next request.
        headerLayoutId?.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // Scrolling to the top and cancelling the touch happen only when the list already
                // has rows.
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    // Cancel any in-progress touch/fling on the list
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                }
                // The adapter is notified before its backing list is cleared; loadPage(1) then
                // restarts paging from the first page with the new search value.
                mAdapter.notifyDataSetChanged()
                mAdapter.data.clear()

                loadPage(1)
            }
        })
        headerLayoutId!!.hideText()
        bottomLayoutId!!.setWeight(4, 5)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the header's cached data when the fragment is destroyed.
        headerLayoutId?.clearCacheDatas()
    }
}
