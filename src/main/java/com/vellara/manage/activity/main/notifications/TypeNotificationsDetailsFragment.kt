/*
 * Shows a paged, searchable list of notifications of one type, or the list of cleared ones, loaded
 * from the server with swipe-to-delete and tap-to-open rows. getBundleExtras reads the history
 * switch and an optional callback stored in the app share map. initView wires the search box so
 * that each change reloads from page 1. initToolBar starts the first load and creates the swipe
 * manager, which MyHolder needs when rows bind. A tap goes through enterDetail, which routes by
 * notification type and then marks the row read both locally and on the server. A confirmed delete
 * goes through deleteOne, which updates the unread counters and removes the row.
 */
package com.vellara.manage.activity.main.notifications

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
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
import com.vellara.manage.activity.main.notifitiondetails.detailpages.YaoHuoShenheFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.pifa.PiFaShouKuanFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.sell.SellLimitPriceDetailFragment
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.health.HealthMainFragment
import com.vellara.manage.health.HealthSubViewFragment
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.thread.SetMsgReadThread
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.EnterIntentUtils.startEnterActivity
import com.vellara.manage.util.EnterIntentUtils.startEnterSimpleActivity
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.yw.my_study_spxx.MyStudySpxxFragment
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import org.xutils.http.RequestParams

/**
 * 某种类型的通知明细列表
 * bundle：tag,title,isHistory是否是显示历史记录
 */
class TypeNotificationsDetailsFragment : SimpleBackListFragment<MutableMap<String, Any?>>() {
    /**
     * When true, loadPage uses the cleared-list endpoint and sends no txlx filter, and MyHolder
     * turns swiping off so history rows can't be deleted.
     */
    private var isHistory: Boolean = false
    /**
     * Created on first use in getDate and then shared by every row that binds.
     */
    private var formatter: SimpleDateFormat? = null
    var autoSearch: MySearchView? = null
    /**
     * Sent as searchVal on every page request, so paging keeps the current filter; it starts
     * empty.
     */
    private var searchValue = ""
    /**
     * Tracks which swipe layouts are open. It is created in initToolBar and dereferenced with !!
     * in MyHolder and in the click handlers.
     */
    var mItemManger: SwipeItemRecyclerMangerImpl? = null
    /**
     * Taken from the app share map only when the "callback" key exists; otherwise it stays null
     * and the ?. calls do nothing.
     */
    private var callBack: ICallback? = null //返回变更已读未读状态的回调

    /**
     * Requires a "title" argument; the !! throws if the fragment was created without arguments.
     */
    override fun getTitle(): String = arguments!!.getString("title")

    override fun getTopAreaChildResId(): Int = R.layout.single_input_search_layout

    override fun getBundleExtras(bundle: Bundle?) {
        // Keeps the current default of false when the argument is absent.
        this.isHistory = arguments!!.getBoolean("isHistory", isHistory)
        if (YxApp.getAppInstance().shareMap.containsKey("callback")) {
            // The cast assumes any object stored under "callback" implements ICallback.
            callBack = YxApp.getAppInstance().getShare("callback") as ICallback
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        autoSearch = view.findViewById<View>(R.id.auto_search) as MySearchView
        autoSearch?.setInputHint("内容")
        autoSearch?.setListener(object : MySearchView.TextChangedListener {
            override fun textChanged(value: String) {
                searchValue = value
                // Clearing the adapter before asking for page 1 makes the new results replace the
                // old rows instead of being appended to them.
                mAdapter.data.clear()
                loadPage(1)
            }

            override fun selectedItem(value: Any) {

            }
        })
        mRecyclerView.setBackgroundColor(resources.getColor(R.color.bg_color))
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun initToolBar() {
        super.initToolBar()
        // Starts the first request before the swipe manager is created. The manager is only needed
        // once rows bind from the response.
        loadPage(1)
        if (mItemManger == null) {
            mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
        }
    }

    override fun loadPage(page: Int) {
        // History mode and live mode call different endpoints with the same paging and search
        // parameters.
        val params: RequestParams =
            MyHttps.getRequestParams(if (isHistory) "/api/tx/getTxClearList.do" else "/api/tx/getTxNoClearList.do")
        if (!isHistory)
            // The "tag" argument filters the live list to one notification type.
            params.addQueryStringParameter("txlx", arguments!!.getString("tag"))
        params.addQueryStringParameter("searchVal", searchValue)
        params.addQueryStringParameter("pageSize", "" + mPageSize.toString())
        params.addQueryStringParameter("pageNo", "" + page.toString())
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The "rows" array becomes a list of maps, one per notification. loadComplete
                // hands it to the base list for paging.
                val dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("rows"))
                loadComplete(dataLists)
                autoSearch?.continueSearched()
            }

            // Turns off the default loading dialog for these page requests.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })
    }

    override fun onNetErrorClickListener(params: Any) {
        // Retries whichever page the base class reports as current.
        loadPage(getPage())
    }

    override fun initItemLayout(): Int = R.layout.message_detail_list_custom_item

    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any?>) {
        val swipeLayout = holder.getView<SwipeLayout>(R.id.swipe_layout)
        // Closing every open item on each bind keeps a recycled view from showing the swipe state
        // of the row it held before.
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)
        swipeLayout.setSwipeEnabled(!isHistory)
        DisplayUtil.displayHeadPhoto(
            _mActivity,
            holder.getView<View>(R.id.header) as ImageView,
            map["zdrmc"].toString(),
            map["userpic"].toString()
        )
        // Captured at bind time. The delete confirmation passes this value to deleteOne, which
        // removes the row by identity instead.
        val position = holder.position
        // Finds the enum entry whose tag equals the row's lx value. A value that matches no tag
        // falls back to UNDEFIND, which enterDetail's else branch handles.
        val currentType = TypeNotifitions.values().firstOrNull { it.tag == map["lx"].toString() }
            ?: TypeNotifitions.UNDEFIND
        // The two warning types get their own title color below.
        val isYc = (currentType == TypeNotifitions.TAG_CGYC) || (currentType == TypeNotifitions.TAG_LSYC)
        holder.setText(R.id.date, getDate(map))
        holder.getView<TextView>(R.id.content).text = getMessage(currentType, map)
        // Assumes flag is present and is an Int, where 0 means unread. Any other value counts as
        // read.
        val isUnread = (map["flag"] as Int) == 0
        holder.setVisible(R.id.flag, isUnread)//设置图标红点
        // Unread rows use the darker grey and read rows the lighter one, for both the date and the
        // content.
        val contentColor = if (isUnread) Color.parseColor("#636363") else Color.parseColor("#a6a6a6")//根据未读已读设置标题颜色
        holder.setTextColor(R.id.date, contentColor)
        holder.setTextColor(R.id.content, contentColor)
        // The type label is built by TypeNotifitions from the type and the row data, with a "#" in
        // front.
        holder.setText(R.id.lxname, "#" + TypeNotifitions.getZhByType(currentType, map))
        holder.setTextColor(
            R.id.lxname,
            if (isYc) {
                // Warning rows show a red label while unread and ycread_color once read. All other
                // types follow the content color.
                if (isUnread) resources.getColor(R.color.red) else resources.getColor(R.color.ycread_color)
            } else {
                contentColor
            }
        )//系统预警消息特殊设置标题颜色
        // Tapping delete closes the swipe first and then asks for confirmation. Nothing is sent
        // unless the user confirms.
        holder.setOnClickListener(R.id.delete) {
            mItemManger!!.closeItem(holder.position)
            MySelectDialog(_mActivity).show("提示", "确认删除该条提醒？", object : IDoOK {
                override fun doOk() {
                    // Removes the layout from the manager's shown set before the row itself goes
                    // away.
                    mItemManger!!.removeShownLayouts(swipeLayout)
                    deleteOne(position, map, currentType)
                }
            })
        }
        // Tapping the row body closes its swipe and opens the detail.
        holder.setOnClickListener(R.id.container, {
            mItemManger!!.closeItem(holder.position)
            enterDetail(currentType, map)
        })
    }

    /**
     * 进入明细页面
     */
    private fun enterDetail(currentType: TypeNotifitions?, map: MutableMap<String, Any?>) {
        val data = Bundle()
        // Later branches read these values by their place in this key list: res[0] djh, res[1] lx,
        // res[2] ssgsid, res[3] fsrq, res[4] id, res[5] spdm, res[6] ishf, res[7] saveType, res[8]
        // djhs, res[9] userid.
        val res = TypeNotifitions.getDjhFromData(
            map,
            "djh",
            "lx",
            "ssgsid",
            "fsrq",
            "id",
            "spdm",
            "ishf",
            "saveType",
            "djhs",
            "userid"
        )
        data.putString("djh", res[0])
        // Every detail page gets djh and msgid. The branches below add any extra keys they need.
        data.putString("msgid", map["msgid"].toString())//通知消息id
        // Each type opens its own detail screen, a plain text dialog, or for TAG_FXQ only posts an
        // event. Whatever happens here, the read marking after the when still runs.
        when (currentType) {
        //采购入库
            TypeNotifitions.TAG_CGRK -> NotificationEnterUtils.enterCgDetail(_mActivity as Activity, data)
        //采购入库需更改
            TypeNotifitions.TX_CGRK_XG -> if (res[7] == "update") {
                NotificationEnterUtils.enterCgDetail(_mActivity as Activity, data)
            } else {
                MyAlertDialog(_mActivity).show(map["text"].toString())
            }
        //店内调拨出库
            TypeNotifitions.TAG_DBCK -> NotificationEnterUtils.enterDBBillDetail(_mActivity as Activity, data)
        //店内调拨入库需更改
            TypeNotifitions.TAG_DBRK_XG -> NotificationEnterUtils.enterDBBillDetail(_mActivity as Activity, data)
        //库存调整单
            TypeNotifitions.TAG_KCTJ -> NotificationEnterUtils.enterKCTJDetail(_mActivity as Activity, data)
            TypeNotifitions.TAG_KCTJ_XG -> if (res[7] == "update") {
                NotificationEnterUtils.enterKCTJDetail(_mActivity as Activity, data)
            } else {
                MyAlertDialog(_mActivity).show(map["text"].toString())
            }
        //调仓废料
            TypeNotifitions.TX_CHFL -> NotificationEnterUtils.enterCHFLDetail(_mActivity as Activity, data)
            TypeNotifitions.TX_CHFL_XG -> if (res[7] == "update") {
                NotificationEnterUtils.enterCHFLDetail(_mActivity as Activity, data)
            } else {
                MyAlertDialog(_mActivity).show(map["text"].toString())
            }
        //实际溢余款
            TypeNotifitions.TAG_SJYYK -> {
                data.putString("ssgsid", res[2])
                data.putString("fsrq", res[3])
                startEnterSimpleActivity(_mActivity, SjyykDetailFragment::class.java.simpleName, data)
            }
        //采购付款
            TypeNotifitions.TAG_CGFK -> {
                data.putString("id", res[4])
                startEnterSimpleActivity(_mActivity, CgPayDetailFragment::class.java.simpleName, data)
            }
        //付款银行转账
            TypeNotifitions.TAG_YHZZ -> {
                data.putString("id", res[4])
                startEnterSimpleActivity(_mActivity, BankTransferDetailFragment::class.java.simpleName, data)
            }
        //费用收支
            TypeNotifitions.TAG_FYSZ -> {
                // Uses djhs when the data carries no id, otherwise id. The detail page gets only
                // one of the two keys.
                if (res[4] == "") {
                    data.putString("djhs", res[8])
                } else {
                    data.putString("id", res[4])
                }
                startEnterSimpleActivity(_mActivity, FeePaymentsDetailFragment::class.java.simpleName, data)
            }
        //采购入库预警
            TypeNotifitions.TAG_CGYC -> {
                // The boolean "type" extra is set to true only for the two warning detail pages.
                data.putBoolean("type", true)
                startEnterSimpleActivity(_mActivity, CgrkDetailFragment::class.java.simpleName, data)
            }
        //零售预警
            TypeNotifitions.TAG_LSYC -> {
                data.putBoolean("type", true)
                startEnterSimpleActivity(_mActivity, SellPriceWarningDetailFragment::class.java.simpleName, data)
            }
        //公司政策
            TypeNotifitions.TAG_GSZC -> {
                // Company policy opens a page only for lx "dlfl" or "bqbg". Any other lx opens
                // nothing, but the row is still marked read.
                if (res[1] == "dlfl") {
                    startEnterSimpleActivity(_mActivity, DlflZhengCeDetailFragment::class.java.simpleName, data)
                } else if (res[1] == "bqbg") {
                    data.putString("id", res[4])
                    startEnterSimpleActivity(_mActivity, SpbqKCDetailFragment::class.java.simpleName, data)
                }
            }
        //商品价格变更
            TypeNotifitions.TAG_JGBG -> {
                data.putString("spdm", res[5])
                startEnterSimpleActivity(_mActivity, PriceChangedDetailFragment::class.java.simpleName, data)
            }
        //分销商历史订单
            TypeNotifitions.TAG_FXQ -> EventBus.getDefault().post(BaseEventBusBean(15, map["msgid"].toString()))
        //采购订单
            TypeNotifitions.TX_CGDD -> startEnterSimpleActivity(_mActivity, CgddDetailFragment::class.java.simpleName, data)

        //零售退货
            TypeNotifitions.TX_LSTH -> NotificationEnterUtils.enterLSTHDetail(_mActivity as Activity, data)
        //零售退货需更改
            TypeNotifitions.TX_LSTH_XG -> if (res[7] == "update") {
                NotificationEnterUtils.enterLSTHDetail(_mActivity as Activity, data)
            } else {
                MyAlertDialog(_mActivity).show(map["text"].toString())
            }
        //零售出库
            TypeNotifitions.TX_LSCK -> NotificationEnterUtils.enterLSCKDetail(_mActivity as Activity, data)
        //零售出库需更改
            TypeNotifitions.TX_LSCK_XG -> if (res[7] == "update") {
                NotificationEnterUtils.enterLSCKDetail(_mActivity as Activity, data)
            } else {
                MyAlertDialog(_mActivity).show(map["text"].toString())
            }
        //采购退货
            TypeNotifitions.TX_CGTH -> NotificationEnterUtils.enterCgThDetail(_mActivity as Activity, data)
        //采购退货需更改
            TypeNotifitions.TX_CGTH_XG -> if (res[7] == "update") {
                NotificationEnterUtils.enterCgThDetail(_mActivity as Activity, data)
            } else {
                MyAlertDialog(_mActivity).show(map["text"].toString())
            }
        //批发出库
            TypeNotifitions.TX_PFCK -> NotificationEnterUtils.enterPFCKDetail(_mActivity as Activity, data)
        //批发出库需更改
            TypeNotifitions.TX_PFCK_XG -> if (res[7] == "update") {
                NotificationEnterUtils.enterPFCKDetail(_mActivity as Activity, data)
            } else {
                MyAlertDialog(_mActivity).show(map["text"].toString())
            }
        //批发退货
            TypeNotifitions.TX_PFTH -> NotificationEnterUtils.enterPFTHDetail(_mActivity as Activity, data)
        //批发退货需更改
            TypeNotifitions.TX_PFTH_XG -> if (res[7] == "update") {
                NotificationEnterUtils.enterPFTHDetail(_mActivity as Activity, data)
            } else {
                MyAlertDialog(_mActivity).show(map["text"].toString())
            }
        //批发收款
            TypeNotifitions.TX_PFSK -> {
                data.putString("id", res[4])
                startEnterSimpleActivity(_mActivity, PiFaShouKuanFragment::class.java.simpleName, data)
            }
        //零售预警销售申请允许
            TypeNotifitions.TX_LSYC_SH -> startEnterSimpleActivity(
                _mActivity,
                SellLimitPriceDetailFragment::class.java.simpleName,
                data
            )
            TypeNotifitions.TX_YGZC -> {
                data.putString("userid", res[9])
                startEnterSimpleActivity(_mActivity, CzyShdetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TX_MDYH -> {
                if (res[6] != "1") {//如果ishf不等于1那么可以查看明细
                    startEnterSimpleActivity(_mActivity, YaoHuoShenheFragment::class.java.simpleName, data)
                } else {
                    MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
                }
            }
        //调拨订单变更通知
            TypeNotifitions.TX_DBDD -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //调拨入库成功通知
            TypeNotifitions.TAG_DBRK -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //基础资料修改
            TypeNotifitions.TX_JCZLXG -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //商品档案通知
            TypeNotifitions.TX_SPXXFX -> {
                data.putString("spdm", res[5])
                NotificationEnterUtils.enterShareSpxxDetail(_mActivity as Activity, data)
            }
        //商品缺货
            TypeNotifitions.TX_SPXX_WS -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //学习更新
            TypeNotifitions.TX_SPXX_BB -> {
                startEnterSimpleActivity(_mActivity, MyStudySpxxFragment::class.java.simpleName, data)
            }
        //店铺健康诊断
            TypeNotifitions.TX_DPJK_ZDJC -> {
                // Resets haveInit before fetching the health grade. The health page opens only
                // from the callback, once that fetch has finished.
                HealthMainFragment.haveInit = false
                HealthMainFragment.getHealthGrade(_mActivity!!, object : ICallback {
                    override fun callback() {
                        startEnterSimpleActivity(_mActivity, HealthMainFragment::class.java.simpleName)
                    }
                })
            }
        //门店健康内部分析通知
            TypeNotifitions.TX_MDJKNBFXTS -> {
                // Reads title and url from the row data and passes them through the app share map,
                // not a bundle, because the sub-view is started with no bundle.
                val mydata = TypeNotifitions.getDjhFromData(map, "title", "url")
                YxApp.getAppInstance().addShare("title", mydata[0])//将标题和url传过去
                YxApp.getAppInstance().addShare("url", mydata[1])//将标题和url传过去
                startEnterSimpleActivity(_mActivity, HealthSubViewFragment::class.java.simpleName)
            }
        //历史数据/窜店异常提醒
            TypeNotifitions.TX_LSXX_SY -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //历史数据/窜店异常回复通知
            TypeNotifitions.TX_LSXX_SYHF -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //商品反馈
            TypeNotifitions.WDTX_SPFH -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //客户评价
            TypeNotifitions.WDTX_KHPJ -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //库存预警
            TypeNotifitions.WDTX_KCYJ -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //商品请货
            TypeNotifitions.WDTX_SPQH -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //魔盒欢迎通知
            TypeNotifitions.WDTX_BOX_WELCOME -> MyAlertDialog(_mActivity).show(
                "通知内容",
                map["text"].toString()
            )
        //订单审核
            TypeNotifitions.WDTX_DDSH -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //订单退款
            TypeNotifitions.WDTX_DDTK -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())
        //微信推广
            TypeNotifitions.WDTX_WXTG -> MyAlertDialog(_mActivity).show("通知内容", map["text"].toString())

            else -> {
                // Any type not listed above, including UNDEFIND, only gets a dialog saying this
                // feature is not available yet.
                MyAlertDialog(_mActivity).show("查看该通知明细功能即将推出，敬请期待！")
            }
        }
        // The read marking is posted to the RecyclerView's queue, so it runs after the navigation
        // call above has returned.
        val msgId = map["msgid"].toString()
        mRecyclerView.post {
            if (map.containsKey("flag")) {
                // Counters go down only for rows that were unread. Retail warnings use
                // readOneWarnningMsg(1), purchase warnings use readOneWarnningMsg(0), and all
                // other types use readOneNotification.
                if (map["flag"] as Int == 0) {
                    //未读信息才减少未读数量
                    when (currentType) {
                        TypeNotifitions.TAG_LSYC -> NotificationUtils.getInstance().readOneWarnningMsg(1)
                        TypeNotifitions.TAG_CGYC -> NotificationUtils.getInstance().readOneWarnningMsg(0)
                        else -> NotificationUtils.getInstance().readOneNotification()
                    }
                    // Posts event code 13 with the message id, then calls the optional callback so
                    // the list that opened this screen updates its unread display.
                    EventBus.getDefault().post(BaseEventBusBean(13, msgId))
                    callBack?.callback()//回到通知列表也要更改已读未读状态显示
                }
            }
            // Setting flag to 1 even for rows that were already read means a second tap on the
            // same row can't lower the counters again.
            map["flag"] = 1// 更改内容为已读
            // Rebinds the whole list so the red dot and colors change at once.
            mAdapter.notifyDataSetChanged()
            // Marks the message read on the server. The success listener does nothing, and the
            // local state has already changed before this runs.
            SetMsgReadThread(_mActivity as Activity, object : SetMsgReadThread.OnReadSuccessListener {
                override fun onSuccess() {
                }
            }).execute(msgId)
        }
    }

    /**
     * 获取要显示的信息
     */
    private fun getMessage(currentType: TypeNotifitions?, map: Map<String, Any?>): Spanned {
        val sb = StringBuilder()
        // A missing text becomes the string "null", because toString is called on a nullable
        // value.
        sb.append(map["text"].toString())
        when (currentType) {
            TypeNotifitions.TAG_LSYC, TypeNotifitions.TAG_CGYC -> {
            }
            TypeNotifitions.TAG_GSZC -> {
            }
            else -> {}
        }
        // The text is parsed as HTML, so markup in a notification shows with its styling.
        return Html.fromHtml(sb.toString())
    }

    /**
     * 获取list页面的日期
     */
    private fun getDate(map: Map<String, Any?>): String {
        // zdrq must look like "yyyy-MM-dd HH:mm:ss". If parsing fails, date stays null and the row
        // shows fsrq instead.
        val dateStr: String = map["zdrq"].toString()
        formatter = formatter ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var date: Date? = null
        try {
            date = formatter!!.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Today's times use a 12-hour clock with a morning or afternoon prefix and two-digit
        // fields. For example 14:05 gives "下午 02:05", 12:30 gives "下午 12:30", 09:07 gives "上午
        // 09:07", and 00:15 gives "上午 00:15".
        return if (date != null && isToday(date, "yyyy-MM-dd")) {
            val hour = date.hours
            val min = date.minutes
            if (hour >= 12) {
                "下午 ${if (hour == 12) "12" else if ((hour - 12) > 9) ((hour - 12).toString()) else "0${(hour - 12)}"}:${
                if (min > 9) {
                    min
                } else {
                    "0$min"
                }}"
            } else if (hour < 12) {
                "上午 ${if (hour > 9) hour else "0$hour"}:${if (min > 9) {
                    min
                } else {
                    "0$min"
                }}"
            } else {
                ""
            }
        } else {
            // Dates from other days show the raw fsrq value unchanged.
            map["fsrq"].toString()
        }
    }


    /**
     * 判断一个时间(Date型)是否与当前时间为同一天
     *
     * @param date
     * 时间
     * @param pattern
     * 时间表达式,如 yyyy-MM-dd
     */
    private fun isToday(date: Date, pattern: String): Boolean {
        // Formats both dates with the same pattern in the default time zone and compares the
        // strings. With "yyyy-MM-dd", any two times on the same calendar day match.
        val sdf = SimpleDateFormat(pattern)
        val param = sdf.format(date)// 参数时间
        val now = sdf.format(Date())
        return param == now
    }

    /**
     *  获取指定data中的指定的key
     */
    private fun getDjhFromData(map: Map<String, Any?>, vararg keys: String): List<String> {
        val res = ArrayList<String>()
        // Expects "data" to be a JSON string whose "value" field is another JSON string. optString
        // returns "" for a key that is missing there.
        if (map.containsKey("data")) {
            try {
                val jsonObject = JSONObject(map["data"].toString())
                val value = JSONObject(jsonObject.optString("value"))
                for (key in keys) {
                    res.add(value.optString(key))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // If the data is missing or fails to parse, the list is filled with one "" per key.
        // Callers can then index by key position without a bounds error. For example, keys ("djh",
        // "lx") with no data give ["", ""].
        if (res.size == 0) {
            for (item in keys) {
                res.add("")
            }
        }
        return res
    }

    /**
     * 删除单个数据
     */
    fun deleteOne(position: Int, map: Map<String, Any?>, currentType: TypeNotifitions) {
        val params: RequestParams =
            MyHttps.getRequestParams("/api/tx/ClearSingleTxByMsgid.do")
        // Deletes on the server by message id only. The local row changes only after the server
        // call succeeds.
        params.addQueryStringParameter("msgid", map["msgid"].toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Uses the same unread-counter rule as enterDetail, so deleting an unread
                // notification also lowers the unread counts.
                if (map.containsKey("flag")) {
                    if (map["flag"] as Int == 0) {
                        //未读信息才减少未读数量
                        when (currentType) {
                            TypeNotifitions.TAG_LSYC -> NotificationUtils.getInstance().readOneWarnningMsg(1)
                            TypeNotifitions.TAG_CGYC -> NotificationUtils.getInstance().readOneWarnningMsg(0)
                            else -> NotificationUtils.getInstance().readOneNotification()
                        }
                        callBack?.callback()//回到通知列表也要更改已读未读状态显示
                    }
                }
                // Posts event code 26 with the message id on every successful delete, whether the
                // row was read or not.
                EventBus.getDefault().post(BaseEventBusBean(26, map["msgid"].toString()))
                // Looks up the row by reference rather than by equality. Two rows with the same
                // content can't be confused, and a row whose position changed since binding is
                // still found. If a reload has already dropped the row, nothing is removed.
                val index = mAdapter.data.indexOfFirst { it === map }
                if (index >= 0) mAdapter.remove(index)
            }
        })
    }
}
