/*
 * Shows a paged list of report rows fetched from "/api/app/xsyjfxReport.do", filtered by the
 * `selections` map: a two-entry date range, `lx`, `splx`, `djlx`, and optional `searchVal` and
 * `sortCols`. `initData` builds the request, writes the date range into the header, passes the
 * "rows" array to `loadComplete` and then the whole JSON to `callBack`. `MyHolder` uses `lx` to
 * choose which row field labels each item, formats the amounts as HTML and, on click, bundles the
 * row for `XspmDetailFragment`. `selections` must be set before `initView` runs, because it and
 * `initData` dereference it with `!!`.
 */
package com.vellara.manage.report.xsyjpm

import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.MyBaseListFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.DensityUtil
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject
import java.io.Serializable

class OrdersListFragment: MyBaseListFragment<MutableMap<String,Any>>() {
    /**
     * Keys read here are "date" (an ArrayList of a start and an end string), "lx" (must be an
     * Int), "splx", "djlx", and optionally "searchVal" and "sortCols".
     */
    var selections:MutableMap<String,Any>?=null
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    /**
     * Grouping mode copied from selections["lx"]. It drives the search column, the row label and
     * the extras sent on click.
     */
    private var lx = 1
    /**
     * If this list is already filled when the fragment first becomes visible, it is shown as is
     * and nothing is fetched.
     */
    var datas = arrayListOf<MutableMap<String, Any>>()
    /**
     * Cached by `initData` and reused by the click handler.
     */
    private var dates: ArrayList<String>? = null
    override fun initSome(toolbar: Toolbar?) {

    }
    override fun isNeedBackIcon(): Boolean {
        return false
    }

    private var callBack: ICallback3? = null
    /**
     * Counts visibility events so the first-visible logic in `onSupportVisible` runs only once.
     */
    private var count = 0

    fun getCallBack(): ICallback3? {
        return callBack
    }

    fun setCallBack(callBack: ICallback3?) {
        this.callBack = callBack
    }

    /**
     * Used for paging and by the header search, which passes 1 to restart the list.
     */
    override fun loadPage(page:Int) {
        setPage(page)
        initData()
    }

    override fun initToolBar() {
        super.initToolBar()
        // The header's top text, which shows the date range, also acts as the back button.
        headerLayoutId!!.setTopTextClickListener(object: OnClickListener{
            override fun onClick(v: View?) {
                _mActivity.onBackPressedSupport()
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (count==0){
            count++
            if (datas.isNotEmpty()){
                // `lx` is refreshed before rendering preset data so that `MyHolder` picks the
                // matching labels.
                lx=selections!!.get("lx") as Int
                loadComplete(datas)
            }else{
                initData()
            }
        }
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    fun initData(){
        val params = MyHttps.getRequestParams("/api/app/xsyjfxReport.do")
        // Index 0 is the start date and index 1 the end date, so a list with fewer than two
        // entries throws.
        dates=selections!!.get("date") as ArrayList<String>
        params.addQueryStringParameter("fsrqq",dates!![0])
        params.addQueryStringParameter("fsrqz",dates!![1])
        // String interpolation sends the text "null" when a key is absent.
        params.addQueryStringParameter("lx","${selections!!.get("lx")}")
        params.addQueryStringParameter("splx","${selections!!.get("splx")}")
        params.addQueryStringParameter("djlx","${selections!!.get("djlx")}")
        params.addQueryStringParameter("pageNo",""+page)
        params.addQueryStringParameter("pageSize",""+mPageSize)
        // The cast throws ClassCastException if "lx" is not an Int.
        lx=selections!!.get("lx") as Int
        var searchCols=""
        // Picks the row field that matches `lx`, e.g. lx=4 gives "ywymc". Any value not listed,
        // such as 5 or 6, leaves the column empty.
        when(lx){
            1,2,3 ->searchCols="name"
            4 ->searchCols="ywymc"
            7 ->searchCols="pp"
            8 ->searchCols="spmc"
            9 ->searchCols="splxname"
            10 ->searchCols="qspmc"
            11 ->searchCols="ckmc"
        }
        params.addQueryStringParameter("searchCols",searchCols)
        if (selections!!.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal", "${selections!!.get("searchVal")}")
        }
        if (selections!!.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", "${selections!!.get("sortCols")}")
        }
        // For example, "A  ~  B" for dates A and B.
        headerLayoutId!!.setTopText(dates!![0]+"  ~  "+dates!![1])
        MyHttpsUtils.exeRequest(_mActivity,params,object :OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Rows are converted to maps before paging completes. The callback then gets the
                // full response, not only the rows.
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                headerLayoutId?.continueSearched()
                if (callBack!=null) callBack!!.callback(result)
            }
            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })
    }

    /**
     * Retrying after a network error re-requests the current page.
     */
    override fun onNetErrorClickListener(params: Any) {
        initData()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_report_sell_orders
    }

    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        var leftText = ""
        var leftValue = ""
        val sb = StringBuilder()
        // Uses the same `lx` to field mapping as `searchCols` in `initData`, so the value shown on
        // each row is the column being searched.
        when(lx){
            1 ->{
                leftText="总公司"
                leftValue="${map["name"]}"
            }
            2 ->{
                leftText="分公司"
                leftValue="${map["name"]}"
            }
            3 ->{
                leftText="门店"
                leftValue="${map["name"]}"
            }
            4 ->{
                leftText="营业员"
                leftValue="${map["ywymc"]}"
            }
            7 ->{
                leftText="品牌"
                leftValue="${map["pp"]}"
            }
            8 ->{
                leftText="型号"
                leftValue="${map["spmc"]}"
            }
            9 ->{
                leftText="类型"
                leftValue="${map["splxname"]}"
            }
            10 ->{
                leftText="商品"
                leftValue="${map["qspmc"]}"
            }
            11 ->{
                leftText="仓库"
                leftValue="${map["ckmc"]}"
            }
        }
        // The header's search hint follows the current label and is reset on every bind.
        headerLayoutId?.setInputHintText(""+leftText)
        // For lx=4 the label prefix is dropped and an avatar is shown instead. Otherwise the text
        // is the label, a full-width colon, then the value.
        sb.append(if (lx!=4) leftText+"：" else "").append(leftValue)
        holder.setVisible(R.id.header,lx==4)
        holder.setText(R.id.name, Html.fromHtml(sb.toString()))
        // An empty string is passed when the row has no "userpic".
        if (lx==4)DisplayUtil.displayHeadPhoto(_mActivity,holder.getView<View>(R.id.header) as ImageView,leftValue,if (map.containsKey("userpic"))"${map["userpic"]}" else "")
        val sb1=StringBuilder()
        // "gxz" is formatted, suffixed with " %" and shown in red at 13sp converted to pixels. A
        // non-numeric value throws NumberFormatException.
        sb1.append("贡献值：<font color='red' size='")
                .append(DensityUtil.sp2px(getContext(),13f))
                .append("px'>")
                .append(MTextUtils.formatCount("${map["gxz"]}".toDouble(),false)+" %")
                .append("</font>")
        holder.setText(R.id.gxz,Html.fromHtml(sb1.toString()))
        // A missing key becomes "null", and `toFloat` throws on it.
        val xsje= "${map["je"]}".toFloat()
        val ml= "${map["lr"]}".toFloat()
        val yysqk="${map["yysqk"]}".toFloat()
        val sl="${map["sl"]}".toFloat()
        val sb2=StringBuilder()
        // Negative counts get the second colour. The Float is truncated for display, e.g. 3.0
        // shows as 3.
        sb2.append("销售数量：&nbsp;<font color='").append(if (sl>=0)"#929a9e" else "#12b7f5").append("'>").append(sl.toInt()).append("</font>")
        holder.setText(R.id.sl,Html.fromHtml(sb2.toString()))

        val sb3=StringBuilder()
        sb3.append("销售金额：&nbsp;<font color='").append(if (xsje>=0)"#929a9e" else "red").append("'>").append(MTextUtils.formatCount(xsje.toDouble(),true)).append("</font>")
        holder.setText(R.id.je,Html.fromHtml(sb3.toString()))
        val sb4=StringBuilder()
        // The margin is masked as *** only when both `getCBJM()` and `getKHJJM()` are true. If
        // either is false, the value is shown.
        if (!YxApp.appInstance.userInfoBean!!.getCBJM()||!YxApp.appInstance.userInfoBean!!.getKHJJM()){
            sb4.append("综合毛利：&nbsp;<font color='").append(if (ml>=0)"#929a9e" else "red").append("'>").append(MTextUtils.formatCount(ml.toDouble(),true)).append("</font>")
            holder.setText(R.id.ml,Html.fromHtml(sb4.toString()))
        }else{
            sb4.append("综合毛利：&nbsp;***")
            holder.setText(R.id.ml,Html.fromHtml(sb4.toString()))
        }

        holder.setOnClickListener(R.id.rootLayout, object :OnClickListener{
            override fun onClick(v: View?) {
                val data=Bundle()
                data.putSerializable("datas",map as Serializable)
                data.putString("name",leftText)
                // The rank is 1-based, taken from the holder's adapter position.
                data.putInt("pm",holder.position+1)
                data.putInt("lx",lx)
                data.putFloat("ml",map["lr"].toString().toFloat())

                // Prefers the dates cached by `initData` and falls back to selections when none
                // are cached.
                dates = if (this@OrdersListFragment.dates!=null) this@OrdersListFragment.dates else selections!!.get("date") as ArrayList<String>
                data.putString("fsrqq",dates!![0])
                data.putString("fsrqz",dates!![1])
                data.putString("djlx",selections!!.get("djlx").toString())
                // Adds the row identifier that matches `lx`. Modes 1 to 3 send the row's "bm"
                // under the key "ssgs".
                when(lx){
                    3,2,1 ->{
                        data.putString("ssgs","${map["bm"]}")
                    }
                    7 ->{data.putString("pp","${map["pp"]}")}
                    8 ->{data.putString("spmc","${map["spmc"]}")}
                    9 ->{data.putString("splx","${map["splx"]}")}
                    10 ->{data.putString("spdm","${map["spdm"]}")}
                    4 ->{data.putString("ywydm","${map["ywydm"]}")}
                    11 ->{data.putString("ckdm","${map["ckdm"]}")}
                }
                data.putString("title",leftValue)
                // The detail screen is opened by the fragment's simple class name.
                EnterIntentUtils.startEnterSimpleActivity(_mActivity,
                        XspmDetailFragment::class.java.simpleName,data)
            }
        })
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        // The listener is bound to the same `selections` map that `initData` reads.
        headerLayoutId?.setOnNetWorkSearchListener(selections!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // Scrolls to the top and sends a cancel touch event so that any scroll in progress
                // stops before the list is reloaded.
                if (mAdapter.data.size > 0) {
                    mRecyclerView.scrollToPosition(0)
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
                }
                mAdapter.notifyDataSetChanged()
                mAdapter.data.clear()
                loadPage(1)
            }
        })
        headerLayoutId?.hideText()
    }

    override fun showToolBar(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the header's cached data when the fragment is destroyed.
        if (null != headerLayoutId) headerLayoutId!!.clearCacheDatas()
    }
}
