/*
 * Shows the signed-in user's salary records, one card per month, and offers a toolbar action to
 * filter them by year and month. Setting up the toolbar starts the first request. Picking a month
 * in the dialog stores it in currentMonth, shows it in the toolbar and reloads the list. Each
 * response replaces the adapter's rows with the "cwgzList" array. Each row parses its amount
 * fields as floats and fills a month line, a net pay line and two HTML text blocks.
 */
package com.vellara.manage.report.yyy_salary

import android.text.Html

import com.chad.library.adapter.base.BaseViewHolder
import com.codbking.widget.DatePickDialog
import com.codbking.widget.OnSureLisener
import com.codbking.widget.bean.DateType
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.MyExpandTextView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

class MySalaryFragment: SimpleBackListFragment<Map<String, Any>>(){
    /**
     * Stays empty until a month is chosen. While it is empty, the fsrq parameter is left out of
     * the request.
     */
    private var currentMonth: String = ""
    /**
     * Built on first use in openDialog and then reused, so later openings keep the same setup and
     * callback.
     */
    internal var datePickDialog: DatePickDialog? = null
    /**
     * Left empty because loading goes through getDatas rather than paging.
     */
    override fun loadPage(page: Int) {

    }

    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("查询") { openDialog() }
        // The first load starts here, after the base toolbar setup.
        getDatas()
    }

    private fun getDatas() {
        val params = MyHttps.getRequestParams("/api/x6/getGzList.do")
        if(!MTextUtils.isEmpty(currentMonth))params.addQueryStringParameter("fsrq", currentMonth)
        params.addQueryStringParameter("ssgsbm", "")
        params.addQueryStringParameter("ssgsid", "0")
        // Both userInfoBean and its id are forced non-null, so this throws if no user info is
        // loaded.
        params.addQueryStringParameter("userid", "${YxApp.appInstance.userInfoBean!!.id!!}")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Clearing first makes each reload replace the old rows instead of adding to them.
                mAdapter.data.clear()
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("cwgzList")) as MutableList<Map<String, Any>>)
            }

            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }

        })
    }

    override fun onNetErrorClickListener(params: Any?) {
        // Retrying repeats the request with whatever month is currently selected.
        getDatas()
    }

    fun openDialog() {
        if (datePickDialog == null) {
            datePickDialog = DatePickDialog(context)
            //设置标题
            datePickDialog?.setTitle("选择日期")
            //设置上下年分限制
            datePickDialog?.setYearLimt(100)
            //设置类型
            datePickDialog?.setType(DateType.TYPE_YM)
            //设置消息体的显示格式，日期格式
            datePickDialog?.setMessageFormat("yyyy-MM")
            //设置选择回调
            datePickDialog?.setOnChangeLisener(null)
            //设置点击确定按钮回调
            datePickDialog?.setOnSureLisener(onSureLisener)
        }
        datePickDialog?.show()
    }

    private val onSureLisener = object : OnSureLisener {
        override fun onSure(date: Date) {
            // Only the year and month are kept, in the same yyyy-MM form the dialog shows.
            currentMonth = SimpleDateFormat("yyyy-MM").format(date)
            tv_rightTitle.text = currentMonth
            getDatas()
        }
    }
    override fun initItemLayout(): Int {
        return R.layout.my_salary_iadapter_tem
    }

    override fun MyHolder(holder: BaseViewHolder?, item: Map<String, Any>?) {
        item!!
        // Each field goes through toString then toFloat, so a missing key, which becomes "null",
        // or any non-numeric value throws NumberFormatException.
        val jbgz = item["jbgz"].toString().toFloat()
        val gwgz = item["gwgz"].toString().toFloat()
        val jtbt = item["jtbt"].toString().toFloat()
        val cfbt = item["cfbt"].toString().toFloat()
        val cxkk = item["cxkk"].toString().toFloat()
        val qtgz = item["qtgz"].toString().toFloat()
        val gssb = item["gssb"].toString().toFloat()
        val grsb = item["grsb"].toString().toFloat()
        val gzzh = item["gzzh"].toString().toFloat()
        val sfgz = item["sfgz"].toString().toFloat()
        // accper is parsed as a float and then truncated, so a value such as "3.0" still gives
        // month 3.
        val accper = item["accper"].toString().toFloat().toInt()
        // Months below 10 get a leading zero, so accper 3 shows as "03" while 11 stays "11".
        val date = "${item["uyear"].toString()} - ${if (accper > 9) accper.toString() else "0$accper"}"
        val month = holder!!.getView<LineItemTitleLineView>(R.id.month)
        val sfgzTv = holder.getView<LineItemTitleLineRightView>(R.id.sfgz)
        sfgzTv.setRightValue(MTextUtils.formatCount(sfgz,true))
        month.setRightValue(date)
        val expandTextView = holder.getView<MyExpandTextView>(R.id.content)
        var sb = StringBuilder()
        sb.append("基本工资：&nbsp;<font color='red'>${MTextUtils.formatCount(jbgz,true)}</font><br>")
        sb.append("岗位工资：&nbsp;<font color='red'>${MTextUtils.formatCount(gwgz,true)}</font><br>")
        sb.append("交通补贴：&nbsp;<font color='red'>${MTextUtils.formatCount(jtbt,true)}</font><br>")
        sb.append("餐饮补贴：&nbsp;<font color='red'>${MTextUtils.formatCount(cfbt,true)}</font>")
        // The top block holds the four basic pay and allowance lines, and the bottom block holds
        // the deductions, social insurance and total.
        expandTextView.setTopText(Html.fromHtml(sb.toString()))
        sb = StringBuilder()
        // The deduction is negated before formatting, so a positive stored amount is shown as a
        // negative figure.
        sb.append("出勤扣款：&nbsp;<font color='red'>${MTextUtils.formatCount(-cxkk,true)}</font><br>")
        sb.append("其他：&nbsp;<font color='red'>${MTextUtils.formatCount(qtgz,true)}</font><br>")
        sb.append("公司缴纳社保：&nbsp;<font color='red'>${MTextUtils.formatCount(gssb,true)}</font><br>")
        sb.append("个人缴纳社保及所得税（代缴）：&nbsp;<font color='red'>${MTextUtils.formatCount(grsb,true)}</font><br>")
        sb.append("工资总额：&nbsp;<font color='red'>${MTextUtils.formatCount(gzzh,true)}</font>")
        expandTextView.setBottomText(Html.fromHtml(sb.toString()))
    }

    override fun getTitle(): String {
        return "我的工资"
    }

}
