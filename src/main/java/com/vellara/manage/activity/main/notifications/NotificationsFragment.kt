/*
 * Shows the user's notification messages as a paged, swipe-to-delete list and sends a tapped
 * message to the detail screen or dialog for its type. Pages come from one of two list endpoints,
 * chosen by loadNotificationMessage. Each page is turned into string-keyed maps and bound row by
 * row in MyHolder, where the lx value selects a TypeNotifitions entry that drives the label, the
 * colors and later routing. Opening or deleting an unread row lowers the unread counters in
 * NotificationUtils. Deleting also lowers txts in the map taken from the app share. EventBus codes
 * 13 and 26 update rows when a message is read or deleted elsewhere.
 */
package com.vellara.manage.activity.main.notifications

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.MsgDetailActivity
import com.vellara.manage.activity.main.notifications.jpush.GetUnReadNotification
import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils
import com.vellara.manage.activity.main.notifitiondetails.detailpages.BankTransferDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgPayDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgddDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgrkDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CzyShdetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.DlflZhengCeDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.FeePaymentsDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.PriceChangedDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.SellPriceWarningDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.SjyykDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.SpbqKCDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.UnCheckCwFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.YaoHuoShenheFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.pifa.PiFaShouKuanFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.sell.SellLimitPriceDetailFragment
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.MyBaseListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.health.HealthMainFragment
import com.vellara.manage.health.HealthSubViewFragment
import com.vellara.manage.thread.SetMsgReadThread
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.yw.my_study_spxx.MyStudySpxxFragment
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Each list item is a MutableMap built from one JSON row. Keys read here include msgid, lx, flag,
 * text, zdrq, fsrq, zdrmc and userpic, and flag holds an Int where 0 means unread.
 */
class NotificationsFragment : MyBaseListFragment<MutableMap<String, Any>>() {
    /**
     * Built on first use in getDate and then reused for every row; it parses zdrq in the
     * yyyy-MM-dd HH:mm:ss form.
     */
    private var formatter: SimpleDateFormat? = null
    /**
     * Tracks which swipe rows are open. It is created in initToolBar and dereferenced with !! by
     * MyHolder and the click handlers, so it has to exist before any row is bound.
     */
    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null
    /**
     * Map read from the app share under "data". It stays null when nothing is shared; deleteOne
     * then skips its txts update and clearReaded's write does nothing.
     */
    private var data: MutableMap<String, Any>? = null

    override fun initView(view: View) {
        super.initView(view)
        mRecyclerView.setBackgroundColor(resources.getColor(R.color.bg_color))
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(true, true)
    }

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        val obj = YxApp.getAppInstance().getShare("data")
        // The cast checks only that the shared value is a map; key and value types are not
        // checked, so a txts that is not an Int fails later, in deleteOne.
        obj?.let { data = it as MutableMap<String, Any> }
    }

    override fun initToolBar() {
        super.initToolBar()
        autoRefresh()
        if (mItemManger == null)
            // Creating the manager only when it is null keeps one manager across repeated calls.
            mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
    }


    override fun loadPage(page: Int) {
        // Only the first page refreshes the unread counts, so a full refresh updates them but
        // loading further pages does not.
        if (page == 1) {
            GetUnReadNotification.getInstance().refreshNotificationCounts(_mActivity, null)
        }

        // endUrl is read on every call, so once loadNotificationMessage switches it, the next load
        // fetches the other list.
        val params = MyHttps.getRequestParams(endUrl)
        params.addQueryStringParameter("pageSize", "" + mPageSize)
        params.addQueryStringParameter("pageNo", "" + page)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // rows is the page's array of notifications; each JSON object becomes one row map.
                val mydata = JsonUtil.jsonArrayToMapList(result.optJSONArray("rows"))
                loadComplete(mydata)
            }

            // No default dialog is shown for this request; errors go through customRequestCallBack
            // from the base class.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })
    }

    override fun onNetErrorClickListener(params: Any) {
        // Retries the current page rather than starting again from page 1.
        loadPage(page)
    }

    override fun initSome(toolbar: Toolbar?) {
    }

    override fun isNeedBackIcon(): Boolean {
        return false
    }

    override fun initItemLayout(): Int {
        return R.layout.message_detail_list_custom_item
    }

    /**
     * Binds one row. Every bind first closes all open swipe rows, so a row scrolled into view
     * never shows a delete action left open elsewhere.
     */
    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        val swipeLayout = holder.getView<SwipeLayout>(R.id.swipe_layout)
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)

        val headerImg = holder.getView<ImageView>(R.id.header)
        // Missing zdrmc or userpic keys are passed as the string null.
        DisplayUtil.displayHeadPhoto(_mActivity, headerImg, map["zdrmc"].toString(), map["userpic"].toString())
        val position = holder.position
        // Unknown or missing lx values fall back to UNDEFIND, which enterDetail has no case for,
        // so its else branch shows the text in a dialog.
        var currentType = TypeNotifitions.values().firstOrNull { it.tag == map["lx"].toString() }
        if (currentType == null) {
            // 默认值
            currentType = TypeNotifitions.UNDEFIND
        }
        // Only the two warning types get the special label color set below.
        val isYc = currentType == TypeNotifitions.TAG_CGYC || currentType == TypeNotifitions.TAG_LSYC
        holder.setText(R.id.date, getDate(map))
        val messageInfo = holder.getView<TextView>(R.id.content)
        messageInfo.text = getMessage(currentType!!, map)
        // flag must be an Int: 0 marks the row unread and shows the dot, and any other value
        // counts as read.
        val isUnread = map["flag"] as Int == 0
        holder.setVisible(R.id.flag, isUnread)
        val contentColor = if (isUnread) Color.parseColor("#636363") else Color.parseColor("#a6a6a6")
        holder.setTextColor(R.id.date, contentColor)
        holder.setTextColor(R.id.content, contentColor)
        // getZhByType also receives the map, so the label text is not fixed by the type alone.
        holder.setText(R.id.lxname, "#" + TypeNotifitions.getZhByType(currentType, map))
        // Example: an unread TAG_CGYC row gets a red label and a read one gets ycread_color; every
        // other type uses the same grey as its date and text.
        holder.setTextColor(R.id.lxname, if (isYc) if (isUnread) resources.getColor(R.color.red) else resources.getColor(R.color.ycread_color) else contentColor)
        // Delete asks for confirmation first. Only on OK is the swipe layout dropped from the
        // manager and the server request sent; the row leaves the list only after that request
        // succeeds.
        holder.setOnClickListener(R.id.delete,
                View.OnClickListener {
                    mItemManger!!.closeItem(holder.position)
                    MySelectDialog(_mActivity).show("提示", "确认删除该条提醒？", object : IDoOK {
                        override fun doOk() {
                            mItemManger!!.removeShownLayouts(swipeLayout)
                            // position is captured at bind time, but deleteOne finds the row by
                            // map identity instead.
                            deleteOne(position, map, currentType)
                        }
                    })
                })

        holder.setOnClickListener(R.id.container,
                View.OnClickListener {
                    mItemManger!!.closeItem(holder.position)
                    enterDetail(currentType, map)
                })
    }

    /**
     * Builds a Bundle with djh and msgid and picks a screen or dialog by type. It then marks the
     * message read, whichever branch ran.
     */
    private fun enterDetail(currentType: TypeNotifitions?, map: MutableMap<String, Any>?) {
        val data = Bundle()
        // The branches below read res by the position of each key in this list: res[0] djh, res[1]
        // lx, res[2] ssgsid, res[3] fsrq, res[4] id, res[5] spdm, res[6] ishf, res[7] saveType,
        // res[8] djhs, res[9] userid.
        val res = TypeNotifitions.getDjhFromData(map!!, "djh", "lx", "ssgsid", "fsrq", "id", "spdm", "ishf", "saveType", "djhs", "userid")
        data.putString("djh", res[0])
        data.putString("msgid", map!!["msgid"].toString())

        when (currentType) {
            TypeNotifitions.TAG_CGRK ->{
                NotificationEnterUtils.enterCgDetail(_mActivity as Activity, data);
            }
            // For the _XG types the detail screen opens only when saveType is update; any other
            // value shows the message text in a dialog instead.
            TypeNotifitions.TX_CGRK_XG ->{
                if (res[7] == "update"){
                    NotificationEnterUtils.enterCgDetail(_mActivity as Activity, data);
                }else{
                    MyAlertDialog(_mActivity).show(map!!["text"].toString());
                }
            }
            TypeNotifitions.TAG_DBCK ->{
                NotificationEnterUtils.enterDBBillDetail(_mActivity as Activity, data);
            }
            TypeNotifitions.TAG_DBRK_XG ->{
                NotificationEnterUtils.enterDBBillDetail(_mActivity as Activity, data);
            }
            TypeNotifitions.TAG_KCTJ ->{
                NotificationEnterUtils.enterKCTJDetail(_mActivity as Activity, data);
            }
            TypeNotifitions.TAG_KCTJ_XG ->{
                if (res[7] == "update"){
                    NotificationEnterUtils.enterKCTJDetail(_mActivity as Activity, data);
                }else{
                    MyAlertDialog(_mActivity).show(map!!["text"].toString());
                }
            }
            TypeNotifitions.TX_CHFL ->{
                NotificationEnterUtils.enterCHFLDetail(_mActivity as Activity, data);
            }

            TypeNotifitions.TX_CHFL_XG ->{
                if (res[7] == "update"){
                    NotificationEnterUtils.enterCHFLDetail(_mActivity as Activity, data);
                }else{
                    MyAlertDialog(_mActivity).show(map!!["text"].toString());
                }
            }
            TypeNotifitions.TAG_SJYYK -> {
                data.putString("ssgsid", res[2])
                data.putString("fsrq", res[3])
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SjyykDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TAG_CGFK -> {
                data.putString("id", res[4])
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, CgPayDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TAG_YHZZ -> {
                data.putString("id", res[4])
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, BankTransferDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TAG_FYSZ -> {
                // An empty id sends djhs instead, so exactly one of the two keys reaches the fee
                // screen.
                if (res[4] == "") {
                    data.putString("djhs", res[8])
                } else {
                    data.putString("id", res[4])
                }
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, FeePaymentsDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TAG_CGYC -> {
                data.putBoolean("type", true)
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, CgrkDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TAG_LSYC -> {
                data.putBoolean("type", true)
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SellPriceWarningDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TAG_GSZC -> {
                // Only the dlfl and bqbg kinds open a screen. Any other lx value here does
                // nothing, yet the message is still marked read below.
                if (res[1] == "dlfl") {
                    EnterIntentUtils.startEnterSimpleActivity(_mActivity, DlflZhengCeDetailFragment::class.java.simpleName, data)
                } else if (res[1] == "bqbg") {
                    data.putString("id", res[4])
                    EnterIntentUtils.startEnterSimpleActivity(_mActivity, SpbqKCDetailFragment::class.java.simpleName, data)
                }
            }
            TypeNotifitions.TAG_JGBG -> {
                data.putString("spdm", res[5])
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, PriceChangedDetailFragment::class.java.simpleName, data)
            }
            // IndexFragment loads the whole post by this notification and opens it (as for a push).
            TypeNotifitions.TAG_FXQ -> EventBus.getDefault().post(BaseEventBusBean(15, map!!["msgid"].toString()))

            TypeNotifitions.TX_CGDD -> {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, CgddDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TX_LSTH -> {
                NotificationEnterUtils.enterLSTHDetail(_mActivity as Activity, data);
            }
            TypeNotifitions.TX_LSTH_XG -> {
                if (res[7] == "update"){
                    NotificationEnterUtils.enterLSTHDetail(_mActivity as Activity, data);
                }else{
                    MyAlertDialog(_mActivity).show(map!!["text"].toString());
                }
            }
            TypeNotifitions.TX_LSCK -> {
                NotificationEnterUtils.enterLSCKDetail(_mActivity as Activity, data);
            }
            TypeNotifitions.TX_LSCK_XG -> {
                if (res[7] == "update"){
                    NotificationEnterUtils.enterLSCKDetail(_mActivity as Activity, data);
                }else{
                    MyAlertDialog(_mActivity).show(map!!["text"].toString());
                }

            }
            TypeNotifitions.TX_CGTH -> {
                NotificationEnterUtils.enterCgThDetail(_mActivity as Activity, data);
            }
            TypeNotifitions.TX_CGTH_XG -> {
                if (res[7] == "update"){
                    NotificationEnterUtils.enterCgThDetail(_mActivity as Activity, data);
                }else{
                    MyAlertDialog(_mActivity).show(map!!["text"].toString());
                }
            }
            TypeNotifitions.TX_PFCK -> {
                NotificationEnterUtils.enterPFCKDetail(_mActivity as Activity, data);
            }
            TypeNotifitions.TX_PFCK_XG -> {
                if (res[7] == "update"){
                    NotificationEnterUtils.enterPFCKDetail(_mActivity as Activity, data);
                }else{
                    MyAlertDialog(_mActivity).show(map!!["text"].toString());
                }
            }
            TypeNotifitions.TX_PFTH -> {
                NotificationEnterUtils.enterPFTHDetail(_mActivity as Activity, data);
            }
            TypeNotifitions.TX_PFTH_XG -> {
                if (res[7] == "update"){
                    NotificationEnterUtils.enterPFTHDetail(_mActivity as Activity, data);
                }else{
                    MyAlertDialog(_mActivity).show(map!!["text"].toString());
                }
            }
            TypeNotifitions.TX_PFSK -> {
                data.putString("id", res[4])
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, PiFaShouKuanFragment::class.java.simpleName, data)
            }

            TypeNotifitions.TX_LSYC_SH -> {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SellLimitPriceDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TX_YGZC -> {
                data.putString("userid", res[9])
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, CzyShdetailFragment::class.java.simpleName, data);
            }
            TypeNotifitions.TX_MDYH -> {
                // An ishf of 1 only shows the text; any other value, empty included, opens the
                // review screen.
                if (res[6] != "1") {
                    EnterIntentUtils.startEnterSimpleActivity(_mActivity, YaoHuoShenheFragment::class.java.simpleName, data);
                } else {
                    MyAlertDialog(_mActivity).show("通知内容", map!!["text"].toString())
                }
            }
            TypeNotifitions.TX_SPXXFX -> {
                data.putString("spdm", res[5])
                NotificationEnterUtils.enterShareSpxxDetail(_mActivity as Activity, data);
            }
            TypeNotifitions.TX_SPXX_BB->{
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyStudySpxxFragment::class.java.simpleName, data);
            }
            TypeNotifitions.TX_DPJK_ZDJC -> {

                // haveInit is cleared before fetching the grade, and the health screen opens only
                // from the callback of getHealthGrade.
                HealthMainFragment.haveInit = false;
                HealthMainFragment.getHealthGrade(_mActivity, object : ICallback {
                    override fun callback() {
                        EnterIntentUtils.startEnterSimpleActivity(_mActivity, HealthMainFragment::class.java.simpleName)
                    }
                })
            }
            TypeNotifitions.TX_MDJKNBFXTS -> {
                // This type reads pageTitle and url from the message and passes them through the
                // app share under title and url; no bundle is sent.
                val mydata = TypeNotifitions.getDjhFromData(map!!, "pageTitle", "url");
                YxApp.getAppInstance().addShare("title",mydata[0]);
                YxApp.getAppInstance().addShare("url",mydata[1]);
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, HealthSubViewFragment::class.java.simpleName);
            }

             TypeNotifitions.TX_CWCXSH -> {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, UnCheckCwFragment::class.java.simpleName, data)
            }

            // These types have no detail screen and show the same dialog as the else branch.
            TypeNotifitions.WDTX_WXTG,
            TypeNotifitions.WDTX_DDTK,
            TypeNotifitions.WDTX_DDSH,
            TypeNotifitions.WDTX_BOX_WELCOME,
            TypeNotifitions.WDTX_SPQH,
            TypeNotifitions.WDTX_KCYJ,
            TypeNotifitions.WDTX_KHPJ,
            TypeNotifitions.WDTX_SPFH,
            TypeNotifitions.TX_SPXX_WS,
            TypeNotifitions.TX_JCZLXG,
            TypeNotifitions.TAG_DBRK,
            TypeNotifitions.TX_DBDD
            ->
                MyAlertDialog(_mActivity).show("通知内容", map!!["text"].toString())
            else ->
                MyAlertDialog(_mActivity).show("通知内容", map!!["text"].toString())
        }

        // msgId is read now, before the posted block runs.
        val msgId = map!!["msgid"].toString()
        // Posting puts the read bookkeeping after the current click handling, so the screen or
        // dialog chosen above starts first.
        mRecyclerView.post {
            // Counters drop only if the row was still unread, so opening a read message again
            // leaves them alone. LSYC lowers the warning count with 1, CGYC with 0, and all other
            // types lower the general count.
            if (map!!.containsKey("flag")) {
                val flag = map!!["flag"] as Int
                if (flag == 0) {
                    when (currentType) {
                        TypeNotifitions.TAG_LSYC -> {
                            NotificationUtils.getInstance().readOneWarnningMsg(1)
                        }
                        TypeNotifitions.TAG_CGYC -> {
                            NotificationUtils.getInstance().readOneWarnningMsg(0)
                        }
                        else -> {
                            NotificationUtils.getInstance().readOneNotification()
                        }
                    }

                }
            }
            // The row is set read whatever its previous flag was, and the whole list is redrawn.
            map!!["flag"] = 1
            mAdapter.notifyDataSetChanged()
            // Reports the read to the server; the success listener is empty, so nothing changes
            // locally when it finishes.
            SetMsgReadThread(_mActivity as Activity, object : SetMsgReadThread.OnReadSuccessListener {
                override fun onSuccess() {
                }
            }).execute(msgId)
        }
    }

    /**
     * The text value is parsed as HTML so that server markup is rendered. Every branch of the when
     * leaves the builder unchanged, so all types render the same way.
     */
    private fun getMessage(currentType: TypeNotifitions, map: MutableMap<String, Any>): Spanned {

        val htmlString: String

        val sb = StringBuilder()
        sb.append(map!!["text"].toString())
        when (currentType) {
            TypeNotifitions.TAG_LSYC -> {

            }
            TypeNotifitions.TAG_CGYC -> {

            }
            TypeNotifitions.TAG_GSZC -> {

            }
            else -> {

            }
        }
        htmlString = sb.toString()
        var ret: Spanned? = null//html字符串转换
        ret = Html.fromHtml(htmlString)
        return ret
    }

    /**
     * Returns a 12-hour time for messages from today and fsrq otherwise. Example: 15:07 gives 下午
     * 03:07, 09:30 gives 上午 09:30, and 12:05 gives 下午 12:05.
     */
    private fun getDate(map: MutableMap<String, Any>): String {
        val dateStr = map!!["zdrq"].toString();
        formatter = if (formatter == null) SimpleDateFormat("yyyy-MM-dd HH:mm:ss") else formatter//注意月份是MM
        var date: Date? = null
        try {
            // A missing zdrq becomes the string null, which fails to parse. A failed parse leaves
            // date null, so fsrq is returned.
            date = formatter!!.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if (date != null && isToday(date, "yyyy-MM-dd")) {
            val hour = date.hours
            val min = date.minutes
            var text = ""
            if (hour >= 12) {
                // Hour 12 stays 12. Later hours subtract 12 and are zero-padded: 21 gives 09 and
                // 22 gives 10.
                val hh = if (hour == 12) "12" else if (hour - 12 > 9) (hour - 12).toString() + "" else "0" + (hour - 12)
                text = "下午 " + hh + ":" + if (min > 9) min.toString() + "" else "0" + min
            } else if (hour < 12) {
                // Morning hours keep their value, so midnight shows as 上午 00 followed by the
                // padded minutes.
                text = "上午 " + (if (hour > 9) hour.toString() + "" else "0" + hour) + ":" + if (min > 9) min.toString() + "" else "0" + min
            }
            return text
        }
        return map!!["fsrq"].toString()
    }

    /**
     * Compares calendar days by formatting both dates with pattern in the default time zone and
     * comparing the strings.
     */
    private fun isToday(date: Date, pattern: String): Boolean {
        val sdf = SimpleDateFormat(pattern)
        val param = sdf.format(date)//参数日期
        val now = sdf.format(Date())
        return param == now
    }

    /**
     * Deletes one message on the server; the counters, txts and the row change only after a
     * successful response.
     */
    internal fun deleteOne(position: Int, map: MutableMap<String, Any>?, currentType: TypeNotifitions?) {
        val params = MyHttps.getRequestParams("/api/tx/ClearSingleTxByMsgid.do")
        params.addQueryStringParameter("msgid", map!!["msgid"].toString())

        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Same rule as in enterDetail: only a row that is still unread lowers a counter.
                if (map!!.containsKey("flag")) {
                    val flag = map!!["flag"] as Int
                    if (flag == 0) {
                        when (currentType) {
                            TypeNotifitions.TAG_LSYC -> {
                                NotificationUtils.getInstance().readOneWarnningMsg(1)
                            }
                            TypeNotifitions.TAG_CGYC -> {
                                NotificationUtils.getInstance().readOneWarnningMsg(0)
                            }
                            else -> {
                                NotificationUtils.getInstance().readOneNotification()
                            }
                        }

                    }
                }
                if (data != null) {
                    // txts is decremented and clamped at zero, so 1 becomes 0 and 0 stays 0. Event
                    // 18 is posted after the write.
                    var txNum = data!!["txts"] as Int
                    if (--txNum <= 0) txNum = 0
                    data!!["txts"] = txNum
                    EventBus.getDefault().post(BaseEventBusBean<Any>(18))
                }
                // Finds the row by identity rather than by bound position, so removals since
                // binding don't hit the wrong row. Nothing is removed if the map is gone.
                val index = mAdapter.data.indexOfFirst { it === map }
                if (index >= 0) mAdapter.remove(index)
            }
        })
    }
    /**
     * List endpoint read by loadPage and switched by loadNotificationMessage.
     */
    private var endUrl = "/api/tx/getTxNoClearList.do"
    /**
     * True selects the getTxNoClearList endpoint and false the getTxNoReadList one.
     */
    private var isAllNotification = true

    /**
     * Does nothing when the requested mode is already active, so choosing the same mode again
     * causes no reload.
     */
    fun loadNotificationMessage(isAll: Boolean) {
        if (isAll != isAllNotification) {
            isAllNotification = isAll
            endUrl = if (isAllNotification)
                "/api/tx/getTxNoClearList.do"
            else
                "/api/tx/getTxNoReadList.do"
            resetLoad()
        }
    }

    /**
     * Once the server succeeds, the local txts and the tab count are set to 0 and the list
     * reloads.
     */
    fun clearReaded() {
        val params = MyHttps.getRequestParams("/api/tx/clearTx.do")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                data?.put("txts", 0)
                TS.showMsg(_mActivity, "操作成功！")
                NotificationUtils.getInstance().setTwoTabCount(0);
                resetLoad();
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    /**
     * On success this only shows a message and reloads; no counter is changed locally.
     */
    fun markerAllReaded() {
        val params = MyHttps.getRequestParams("/api/tx/passAll.do")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "操作成功")
                resetLoad()
            }
        })
    }

    override fun showToolBar(): Boolean {
        return false
    }

    override fun openEventBus(): Boolean {
        return true
    }

    /**
     * Matches incoming msgid values against rows; both cases stop at the first matching row.
     */
    override fun EventBean(event: BaseEventBusBean<*>) {
        super.EventBean(event)
        when (event.eventCode) {

            // a message was marked as read elsewhere
            13 -> {
                // The update is posted to the current thread's queue, and the size is read inside
                // the posted block, so it matches the list when the block runs.
                Handler().post {
                    val msgId = event.data as String
                    var i = 0
                    val size = mAdapter.data.size
                    while (i < size) {
                        if (mAdapter.data[i]["msgid"].toString() == msgId) {
                            // Only flag and this one row are updated; no counter is touched here.
                            mAdapter.data[i]["flag"] = 1
                            mAdapter.notifyItemChanged(i)
                            break
                        }
                        i++
                    }
                }
            }

            // a single message was deleted elsewhere
            26 -> {
                Handler().post {
                    val msgId = event.data as String
                    val size = mAdapter.data.size
                    for (i in 0 until size) {
                        if (mAdapter.data[i]["msgid"].toString() == msgId) {
                            // Breaking right after the removal stops the loop from indexing past
                            // the shortened list.
                            mAdapter.remove(i)
                            break
                        }
                    }
                }

            }
        }
    }

    companion object
}
