/*
 * Shows a paged list of per-item rows and a totals bar, both fetched from /api/app/jxdb.do.
 * getBundleExtras takes the shared map stored under "selections", and initData turns its date
 * range, goods bean and search or sort keys into query parameters. On success, the rows go to the
 * base list through loadComplete and the totals go to the bottom bar. The first onSupportVisible
 * makes the initial request, and a search, a page load or a network-error retry each call initData
 * again. initToolBar dereferences the header and bottom views with !!, so it relies on initView
 * having assigned them.
 */
package com.vellara.manage.report.jinxiaoduibi

import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

class JinXiaoDuiBiFragmentNew: SimpleBackListFragment<Map<String,Any>>() {

    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var bottomLayoutId: BottomTotalView? = null

    @Suppress("UNCHECKED_CAST")
    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // The unchecked cast throws ClassCastException if the shared object is not a MutableMap.
        // Forcing "searchCols" to "qspmc" makes every request search the same column that MyHolder
        // shows as the row title.
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>
        selections!!["searchCols"] = "qspmc"

    }

    override fun getTitle(): String {
        return "进销对比"
    }

    override fun initToolBar() {
        super.initToolBar()
        // 处理headerLayoutId
        headerLayoutId!!.setInputHintText("商品")
        if (headerLayoutId != null) {
            headerLayoutId!!.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
                override fun onInputSuccess(value: String, view: MySearchView?) {
                    // Before reloading, it jumps to the top and sends a synthetic ACTION_CANCEL so
                    // that any touch or scroll still in progress on the list is dropped. The data
                    // is then cleared and page 1 is fetched with the new search value.
                    if (mAdapter.data.size > 0) {
                        mRecyclerView.scrollToPosition(0)
                        mRecyclerView
                                .dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                    }
                    mAdapter.notifyDataSetChanged()
                    mAdapter.data.clear()
                    loadPage(1)
                }
            })
        }

        mAdapter.notifyDataSetChanged()

        // 点击后 返回上一层
        headerLayoutId!!.setTopTextClickListener(View.OnClickListener { _mActivity.onBackPressedSupport() })
        bottomLayoutId!!.setTextSize(12)
    }

    private var count = 0
    override fun onSupportVisible() {
        super.onSupportVisible()
        // The post-increment makes this true only once: count is 0 on the first call, then 1, 2
        // and so on. Returning to this screen therefore does not refetch.
        if (count ++ == 0) {
            initData()
        }
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    private var selections: MutableMap<String,Any>? = null

    @Suppress("UNCHECKED_CAST")
    private fun initData() {
        val params = MyHttps.getRequestParams("/api/app/jxdb.do")
        // Both casts throw if the entries are missing or of another type, and dates must hold at
        // least two items, used as the start and end of the range.
        val goodBean = selections!!["sp"] as PickerShangPinView.GoodBean
        val dates = selections!!["date"] as ArrayList<String>
        params.addQueryStringParameter("fsrqq",dates[0])
        params.addQueryStringParameter("fsrqz",dates[1])
        params.addQueryStringParameter("pageNo",page.toString())
        params.addQueryStringParameter("pageSize",mPageSize.toString())
        // These optional keys are sent only when the map has them, so the server gets no empty
        // search or sort parameter.
        if (selections!!.containsKey("searchCols")) {
            params.addQueryStringParameter("searchCols",selections!!["searchCols"].toString())
        }
        if (selections!!.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal",selections!!["searchVal"].toString())
        }
        if (selections!!.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols",selections!!["sortCols"].toString())
        }
        if (!MTextUtils.isEmpty(goodBean.spdm)) {
            params.addQueryStringParameter("spdm",goodBean.spdm)
        }
        if (!MTextUtils.isEmpty(goodBean.lx)) {
            params.addQueryStringParameter("splx",goodBean.lx)
        }

        if (!MTextUtils.isEmpty(goodBean.pp)) {
            params.addQueryStringParameter("pp",goodBean.pp)
        }
        if (!MTextUtils.isEmpty(goodBean.name)) {
            params.addQueryStringParameter("spmc",goodBean.spmcNew)
        }

        headerLayoutId!!.setTopText(dates[0]+"  ~  "+dates[1])
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // optInt falls back to 0 when cgsl or xssl is absent from the response.
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                bottomLayoutId!!.setMoreThan2TextContent(
                        arrayOf("进货量：", "#008000", "" + result.optInt("cgsl"))
                        , arrayOf("销售量：", "red", "" + result.optInt("xssl"))
                        , arrayOf("进货金额：", "#008000", MTextUtils.formatCount(result.optDouble("cgje"), true), "1")
                        , arrayOf("销售金额：", "red", MTextUtils.formatCount(result.optDouble("xsje"), true), "0")
                )
                // Tells the header that the search finished.
                if (headerLayoutId != null) {
                    headerLayoutId!!.continueSearched()
                }
            }

            // Returning false keeps the request from showing the default loading dialog.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }

            // The base list's callback is reused for this request.
            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })

    }

    /**
     * Retries with the current page, since page is not reset here.
     */
    override fun onNetErrorClickListener(params: Any) {
        initData()
    }

    override fun loadPage(page: Int) {
        // setPage must come first because initData reads page for the pageNo parameter.
        setPage(page)
        initData()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_jinxiaocun_item
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String,Any>) {
        val top = holder.getView<LineItemTitleLineView>(R.id.name)
        top.setRightText(map["qspmc"].toString())
        getContent(map,holder)
    }

    private fun getContent(item: Map<String,Any>, holder: BaseViewHolder) {
        var sb = StringBuilder()
        // Parsing through Float accepts values such as "12.0", and toInt truncates, so "3.7" shows
        // as 3. A missing key becomes the text "null", and the parse then throws
        // NumberFormatException.
        val cgsl = item["cgsl"].toString().toFloat().toInt()
        val xssl = item["xssl"].toString().toFloat().toInt()
        val cgje = item["cgje"].toString().toDouble()
        val xsje = item["xsje"].toString().toDouble()


        // Each figure is wrapped in a font tag and rendered by Html.fromHtml. The &nbsp; keeps the
        // label and the number on one line.
        sb.append("进货数量：&nbsp;<font color='").append("#008000").append("'>")
                .append(cgsl).append("</font>")

        holder.setText(R.id.jhsl, Html.fromHtml(sb.toString()))

        sb  = StringBuilder()
        sb.append("销售数量：&nbsp;<font color='").append("red").append("'>")
                .append(xssl).append("</font>")

        holder.setText(R.id.xssl, Html.fromHtml(sb.toString()))


        sb = StringBuilder()
        val userInfoBean = YxApp.appInstance.getUserInfoBean()
        // When cbjm is true, only the purchase amount is masked as ***, while the sales amount is
        // still shown. The !! throws if there is no user info.
        if (userInfoBean!!.cbjm) {
            sb.append("进货金额：&nbsp;***")
        } else {
            sb.append("进货金额：&nbsp;<font color='").append("#008000").append("'>")
                    .append(MTextUtils.formatCount(cgje, true)).append("</font>")
        }

        holder.setText(R.id.jhje, Html.fromHtml(sb.toString()))


        sb  = StringBuilder()
        sb.append("销售金额：&nbsp;<font color='").append("red").append("'>")
                .append(MTextUtils.formatCount(xsje ,true)).append("</font>")

        holder.setText(R.id.xsje, Html.fromHtml(sb.toString()))
    }


    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }


    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }


    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView
        bottomLayoutId = view.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView
        bottomLayoutId!!.setWeight(2, 5)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the header's cached search data when the view is torn down.
        if (headerLayoutId != null)
            headerLayoutId!!.clearCacheDatas()
    }


}
