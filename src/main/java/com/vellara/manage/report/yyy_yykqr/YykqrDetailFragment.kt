/*
 * Lists one day's business-payment records for checking and lets the user confirm or dispute the
 * amounts. The day comes from the YYKQR_DATE argument or defaults to today. The toolbar's date
 * picker can switch to another day, and date1 and date2 always hold the same day. Each load from
 * getYyyShList.do replaces the list and then posts measureCountAndMoney, which fills the footer
 * totals. Confirming or disputing sends flag "1" or "0" to yyyCheckJe.do, reloads and posts an
 * EventBus tag; a dispute then opens a target dialog that leads into a chat.
 */
package com.vellara.manage.report.yyy_yykqr

import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.codbking.widget.DatePickDialog
import com.codbking.widget.OnSureLisener
import com.codbking.widget.bean.DateType
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback2
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectChartTargetDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class YykqrDetailFragment : SimpleBackListFragment<Map<String, Any>>(), View.OnClickListener {

    internal var datePickDialog: DatePickDialog? = null
    private var isChooseDate = false

    private val sure_state = ""
    override fun getTitle(): String =
        "营业款确认"

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, false)
    }

    override fun initToolBar() {
        super.initToolBar()
        initViews()
        // Both bounds are read from the same key, so the query always covers a single day.
        date1 = arguments!!.getString(YYKQR_DATE, "")
        date2 = arguments!!.getString(YYKQR_DATE, "")

        // With no date argument, today is formatted as yyyy-MM-dd and used for both bounds.
        if (MTextUtils.isEmpty(date1)) {
            date1 = SimpleDateFormat("yyyy-MM-dd").format(Date())
            date2 = date1
        }
        getDatas()
    }

    /**
     * The page number is ignored; any page request reloads the whole day.
     */
    override fun loadPage(page: Int) {
        getDatas()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_yykqrdetail_item
    }

    /**
     * Renders one row. "sl" and "shzt" are parsed as Float and then truncated, so "3.0" gives 3.
     * shzt 0 shows green "未确认" (not confirmed), and any other value shows red "已确认" (confirmed). A
     * value that is not numeric throws NumberFormatException.
     */
    override fun MyHolder(holder: BaseViewHolder?, t: Map<String, Any>?) {
        holder!!.getView<LineItemTitleLineView>(R.id.goods).setRightValue("${t!!["qspmc"]}")
        holder.getView<LineItemTitleLineRightView>(R.id.date).setRightValue("${t["fsrq"]}")

        val content = StringBuilder()
        content.append("数量：").append("${t["sl"]}".toFloat().toInt()).append("<br>")
        content.append("金额：<font color='red'>").append(MTextUtils.formatCount("${t["je"]}",true)).append("</font><br>")
        val shzt = "${t["shzt"]}".toFloat().toInt()
        content.append("确认状态：<font color='").append(if (shzt == 0) "#008000" else "red").append("'>").append(if (shzt==0) "未确认" else "已确认").append("</font>")
        // Html.fromHtml turns the <br> and <font color> tags built above into styled text.
        holder.setText(R.id.content,Html.fromHtml(content.toString()))
    }

    override fun getBottomChildResId(): Int {
        return R.layout.fragment_yykqr_detail
    }

    private var sum_sl: TextView? = null
    private var sum_je: TextView? = null
    private var sure: Button? = null
    private var notSure: Button? = null
    private fun initViews() {
        sum_sl = rootView.findViewById(R.id.sum_sl) as TextView?
        sum_je = rootView.findViewById(R.id.sum_je) as TextView?
        sure = rootView.findViewById(R.id.sure) as Button?
        notSure = rootView.findViewById(R.id.notSure) as Button?
        setRightTitle("查询", object : View.OnClickListener{
            override fun onClick(it: View?) {
                // The dialog is built once and then reused, so its start date is set from date1
                // only at the first open.
                if (datePickDialog == null) {
                    datePickDialog = DatePickDialog(context)
                    datePickDialog?.setTitle("选择时间")
                    datePickDialog?.setYearLimt(100)
                    datePickDialog?.setType(DateType.TYPE_YMD)
                    datePickDialog?.setMessageFormat("yyyy-MM-dd")
                    datePickDialog?.setOnChangeLisener(null)
                    datePickDialog?.setOnSureLisener(object : OnSureLisener {
                        // The picked day becomes both query bounds and triggers an immediate
                        // reload.
                        override fun onSure(date: Date?) {
                            val ld = SimpleDateFormat("yyyy-MM-dd").format(date)
                            date1 = ld
                            date2 = ld
                            getDatas()
                        }
                    })
                    if (!MTextUtils.isEmpty(date1)) {
                        try {
                            datePickDialog?.setStartDate(SimpleDateFormat("yyyy-MM-dd").parse(date1))
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }
                }
                datePickDialog?.show()
            }
        })
        // When either condition holds, the confirm button is greyed with normal_button_shape and
        // gets no listener, while notSure is always wired.
        if (isChooseDate || (sure_state=="2")) {
            sure?.isClickable = false
            sure?.setBackgroundResource(R.drawable.normal_button_shape)
            sure?.isFocusable = false
        } else {
            sure?.setOnClickListener(this)
        }
        notSure?.setOnClickListener(this)
    }

    var date1 = ""
    var date2 = ""
    fun getDatas() {
        val params = MyHttps.getRequestParams("/api/app/getYyyShList.do")
        params.addQueryStringParameter("fsrqq", date1)
        params.addQueryStringParameter("fsrqz", date2)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The old rows are cleared first, so loadComplete replaces the list rather than
                // appending to it.
                mAdapter.data.clear()
                val list = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"))
                loadComplete(list as MutableList<Map<String, Any>>)

                // The totals are posted to the RecyclerView so they are summed after the new rows
                // are in the adapter.
                mRecyclerView?.post(measureCountAndMoney)
                // Pull-to-refresh is turned off after every successful load; reloading goes
                // through the date picker, loadPage or the error retry.
                mRefreshLayout.setEnabled(false)
            }

            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }
        })
    }

    /**
     * 累计数量和金额
     */
    private val measureCountAndMoney = Runnable {
        var count = 0
        var money = 0.0
        for (bean in mAdapter.data) {
            // Quantities are truncated the same way as in each row, so "2.7" adds 2; "je" is
            // summed as Double, e.g. "10.5" and "4.25" give 14.75.
            count += "${bean["sl"]}".toFloat().toInt()
            money += "${bean["je"]}".toDouble()
        }
        // The count is shown with a "台" unit suffix, for example 5 becomes "5台".
        sum_sl?.setText("$count" + "台")
        sum_je?.setText(MTextUtils.formatCount(money,true))
    }

    /**
     * Tapping the network-error view retries the same day's query.
     */
    override fun onNetErrorClickListener(`object`: Any?) {
        getDatas()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each button first asks in a MySelectDialog, and only on OK sends flag "1" (sure) or
            // "0" (notSure) for date1.
            R.id.sure -> MySelectDialog(_mActivity).show("提醒", "核对信息无误", IDoOK { setYYKState("1",date1) })
            R.id.notSure -> MySelectDialog(_mActivity).show("提醒", "确认金额不符吗？", IDoOK { setYYKState("0",date1) })
        }
    }

    private var targetDialog: MySelectChartTargetDialog? = null
    /**
     * Runs from the target dialog: opens the chat with the chosen person and the pending note, and
     * pops this screen with a back press.
     */
    private val sendMsg = ICallback2 { map ->
        EnterIntentUtils.enterChatActivity(_mActivity, null, map)
        _mActivity.onBackPressedSupport()
    }

    /**
     * These tags are posted on EventBus inside a BaseEventBusBean with code 0 after a successful
     * state change.
     */
    val SURE_SUCCESS = "sure_success"//操作成功
    val SEND_MONEY_NOT_SUIT = "send_money_not_suit"//送金信息不符
    /**
     * On success it reloads the list so the row states refresh and shows a toast. Flag "1" posts
     * SURE_SUCCESS. Flag "0" posts SEND_MONEY_NOT_SUIT and opens the target dialog with a note
     * such as "2024-05-01日金额与实际不符!". Any other flag only reloads and shows the toast.
     */
    private fun setYYKState(state: String, date: String) {
        val params = MyHttps.getRequestParams("/api/app/yyyCheckJe.do")
        params.addQueryStringParameter("fsrq", date)
        params.addQueryStringParameter("flag", state)
        MyHttpsUtils.exeRequest(_mActivity,params,object : OnRequestListener(){
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                getDatas()
                TS.showMsg(_mActivity, "操作成功!")
                if (state == "1") {
                    EventBus.getDefault().post(BaseEventBusBean(0, SURE_SUCCESS))
                } else if (state == "0") {
                    EventBus.getDefault().post(BaseEventBusBean(0, SEND_MONEY_NOT_SUIT))
                    // A new target dialog is created on every dispute, replacing the earlier
                    // reference; its choice is handed to sendMsg.
                    targetDialog = MySelectChartTargetDialog(_mActivity)
                    targetDialog?.show(sendMsg, date+"日金额与实际不符!")
                }
            }
        })
    }

    companion object {
        /**
         * Argument key holding the day to show, read twice in initToolBar.
         */
        val YYKQR_DATE = "yykqr_date"
        val NEED_CHOOSE_DATE = "need_choose_date"
    }
}
