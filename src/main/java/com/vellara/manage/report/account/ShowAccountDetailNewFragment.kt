/*
 * Shows a paged history list for one account, fetched by account id and an optional date range,
 * and lets each row expand to show its detail entries. The account map comes from the "from"
 * argument, and the date range and openType come from the app-wide share store. The first load
 * happens when the fragment first becomes visible. Later loads come from paging, a network-error
 * retry, or the callback that the selection screen triggers. Each expanded row makes its own
 * request and fills its nested list with the result.
 */
package com.vellara.manage.report.account

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.myview.MyRecyclerView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject
import java.io.Serializable

/**
 * 账户明细报表Fragment
 **/
class ShowAccountDetailNewFragment: SimpleBackListFragment<Map<String, Any>>(){
    /**
     * Shared "selections" map whose "date" entry holds the start date at index 0 and the end date
     * at index 1; when it is null, both dates are sent as empty strings.
     */
    private var selection:MutableMap<String, Any>? = null
    private var headerLayoutId: HeaderDateAndSearchView?=null
    /**
     * 标题
     */
    override fun getTitle(): String {
        return "账户明细"
    }
    private var map:Map<String, Any>? = null
    /**
     * Stays "0" when no shared openType exists, which makes the query action navigate back instead
     * of opening the selection screen.
     */
    private var openType = "0"

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        selection = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>?
        openType = if (YxApp.appInstance.shareExist("openType"))
            YxApp.appInstance.getShare("openType").toString() else "0"
        // Account map whose "id" is sent as zhid by both the list request and the detail request.
        map = arguments!!.getSerializable("from") as Map<String, Any>
    }

    /**
     * Guards against refetching, so only the first visible event loads data; returning to this
     * screen keeps the existing list.
     */
    var isLoaded:Boolean = false
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isLoaded){
            isLoaded = true
            getDatas()
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("查询", object : View.OnClickListener{
            override fun onClick(v: View?) {
                openSearch()
            }
        })
        setRightColor("#0099FF")
    }
    //加载
    override fun loadPage(page:Int){
        // The page must be set first, because getDatas reads page when it builds its parameters.
        setPage(page)
        getDatas()
    }
    private fun getDatas(){
        val params = MyHttps.getRequestParams("/api/x6/getYhzhHisList.do")
        // Read only when a selection exists, so every later index into strings is guarded by the
        // same null check.
        val strings = if (selection== null) null else selection!!["date"] as ArrayList<String>
        //获取起始日期、结束日期
        val fsrqq = if (selection== null) "" else strings!![0]
        params.addQueryStringParameter("fsrqq",fsrqq)
        val fsrqz = if (selection== null) "" else strings!![1]
        params.addQueryStringParameter("fsrqz",fsrqz)
        params.addQueryStringParameter("pageNo",page.toString()+"")
        params.addQueryStringParameter("pageSize",mPageSize.toString()+"")
        params.addQueryStringParameter("zhid",map!!["id"].toString())
        // Without a selection, the header text reads "-- ~ --"; the header is still updated even
        // though initView hides it.
        headerLayoutId?.apply {
            //顶部 日期过滤头
            setTopText("${if (selection== null) "--" else strings!![0] } ~ ${if (selection== null) "--" else strings!![1]}")
        }

        MyHttpsUtils.exeRequest(_mActivity,params,object : OnRequestListener() {
            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Rows sit under zhlsList.rows, are converted to maps, and are handed to
                // loadComplete for display.
                val zhlsList = result.optJSONObject("zhlsList")
                //行数据
                val list = JsonUtil.jsonArrayToMapList(zhlsList.optJSONArray("rows"))
                //加载完成，表格显示
                loadComplete(list)
            }
        })
    }

    override fun onNetErrorClickListener(params: Any?) {
        getDatas()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_show_account_detail
    }
    /**
     * Each bind collapses the detail and resets the arrow icon, so a recycled holder never keeps
     * another row's expanded state.
     */
    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>?) {
        val fsrq = holder!!.getView<TextView>(R.id.fsrq)
        val fl = holder.getView<TextView>(R.id.fl)
        fsrq.setText("日期：${map!!["fsrq"]}")
        fl.setText(getContent(map))
        val row = holder.getView<LinearLayout>(R.id.row)
        val detail = holder.getView<LinearLayout>(R.id.detail)
        val detailList = holder.getView<MyRecyclerView>(R.id.detailList)
        val image = holder.getView<ImageView>(R.id.image)
        detail.visibility = View.GONE
        image.setImageResource(R.mipmap.lead_right)
        row.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (detail.visibility == View.VISIBLE){
                    detail.visibility = View.GONE
                    image.setImageResource(R.mipmap.lead_right)
                }else{
                    // A positive skje marks the row as incoming, and this flag is passed to
                    // getDetail as isIn.
                    val skje = map!!["skje"].toString().toFloat()
                    detail.visibility = View.VISIBLE
                    image.setImageResource(R.mipmap.lead_down)
                    // Every expand sends a new detail request; collapsing only hides the views.
                    getDetail(detailList,map["fl"].toString(),map!!["fsrq"].toString(),skje > 0)
                }
            }
        })
    }
    /**
     * 账户明细项的文字信息
     */
    private fun getContent(map: Map<String, Any>?): Spanned {
        val html = StringBuilder()
        // When zcje is positive, the row shows zcje in red as an expense; otherwise it shows skje
        // in green. For example, zcje 0 and skje 150.5 give a green ¥ amount of 150.5 after
        // category text.
        val zcje = map!!["zcje"].toString().toDouble()
        val skje = map!!["skje"].toString().toDouble()
        html.append("<font color=\"").append("#333333").append("\">").append(map["fl"].toString()).append("</font>").append("：")
                .append("<font color=\"").append(if (zcje> 0)"red" else "#4EBF9A").append("\">").append("¥&nbsp;").append(
                    MTextUtils.getMoneyFormat(if (zcje> 0) zcje else skje,false)
                ).append("</font>")
        return Html.fromHtml(html.toString())
    }
    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View?) {
        super.initView(view)
        headerLayoutId = view!!.findViewById(R.id.headerLayoutId)
        headerLayoutId?.hideSearch()
        headerLayoutId?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openSearch()
            }
        })
        // The header starts hidden, so searching is reached through the toolbar's query button.
        headerLayoutId!!.visibility= View.GONE
    }
    //打开搜索界面
    private  fun openSearch(){
        // With openType "0", the query action goes back through the activity's back handling
        // instead of opening a new screen.
        if (openType == "0"){
            _mActivity.onBackPressedSupport()
        }else {
            val data = Bundle()
            // Registers a shared callback that rereads "selections" and reloads from page 1 once
            // the selection screen invokes it.
            YxApp.appInstance.addShare("callback",object : ICallback {
                override fun callback() {
                    selection = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>
                    loadPage(1)
                }

            })
            // Hands the same account map to the selection screen under the same "from" key.
            data.putSerializable("from",map as Serializable)
            val fragment = AccountDetailSelectionsFragment()
            fragment!!.arguments = data
            start(fragment)
        }
    }
    /**
     * Loads the entries for one account, category and date into a row's nested list, showing the
     * default dialog while the request runs.
     */
    private fun getDetail(list: MyRecyclerView, fl: String,fsrq: String, isIn: Boolean) {
        val params = MyHttps.getRequestParams("/api/app/getYhzhmxOri.do")
        params.addQueryStringParameter("zhid",map!!["id"].toString())
        params.addQueryStringParameter("fl",fl)
        params.addQueryStringParameter("fsrq",fsrq)
        MyHttpsUtils.exeRequest(_mActivity,params,object : OnRequestListener() {
            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }
            override fun getIsShowDefaultDialog(): Boolean {
                return true
            }
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Detail rows are read from the "List" array of the response.
                val jsonArray = result.optJSONArray("List")
                //加载完成，表格显示
                val map =JsonUtil.jsonArrayToMapList(jsonArray)
                // Every success sets a new layout manager, animator and adapter, so a repeated
                // expand replaces the earlier list.
                list!!.setLayoutManager(LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false))
                list.setItemAnimator(DefaultItemAnimator())
                list!!.setAdapter(AccountDetailMxAdapter(map,_mActivity,isIn))
            }
        })
    }
    override fun initSetting() {
        super.initSetting()
        //是否开启下拉刷新功能，是否开启上拉加载功能
        isOpenLoad(false,true)
    }
}
