/*
 * Hosts the app's five-tab home screen. It builds the tab fragments, icons and titles according to
 * YxApp.appInstance.IS_CZY, and fills the middle menu layout from a server list of operation
 * flags, or from a fixed fallback list when the request fails. EventBus codes rebuild the tabs,
 * set or clear tab dots, open message details and fade a dimming overlay. A pushed notification
 * picked by id goes through doJump to a detail screen chosen by its type, and is then marked read.
 * A health floating ball shows over every tab except index 3, driven by static fields on
 * HealthMainFragment.
 */
package com.vellara.manage.activity.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.MsgDetailActivity
import com.vellara.manage.activity.main.menutab.TabMenuNewLayout
import com.vellara.manage.activity.main.menutab.TabMenusBean
import com.vellara.manage.activity.main.notifications.NotificationEnterUtils
import com.vellara.manage.activity.main.notifications.jpush.JpushUtils
import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils
import com.vellara.manage.activity.main.notifitiondetails.detailpages.BankTransferDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgPayDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgddDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgrkDetailFragment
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
import com.vellara.manage.bean.NotificationBean
import com.vellara.manage.bean.TabMsgCountBean
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.fragment.OneKeyLockedFragment
import com.vellara.manage.health.HealthFloat
import com.vellara.manage.health.HealthMainFragment
import com.vellara.manage.health.HealthUseHelpDialog
import com.vellara.manage.report.todaydatas.TodayDatasDetailFragment
import com.vellara.manage.thread.GetMiddleMenusThread
import com.vellara.manage.thread.GetMsgDetailByIdThread
import com.vellara.manage.thread.SetMsgReadThread
import com.vellara.manage.thread.SetWorkCircleNotificationsReadThread
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.MySPTools
import com.vellara.manage.util.MyAcacheTools
import com.vellara.manage.util.MyUtils
import com.vellara.manage.util.SPUtils
import com.vellara.manage.yw.allyewu.YeWuAllFragment
import com.lidroid.xutils.exception.HttpException
import com.yzs.yzsbaseactivitylib.base.BaseModel
import com.yzs.yzsbaseactivitylib.base.BasePresenter
import com.yzs.yzsbaseactivitylib.base.YzsBaseHomeFragment
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.xutils.http.RequestParams

/**
 * Event handlers and the menu callbacks dereference rootView, alphaBg and tabMenuNewLayout with
 * !!, so initView and initTab must have run before any of them fire.
 */
class IndexFragment : YzsBaseHomeFragment<BasePresenter<*, *>, BaseModel>() {

    private val isFirst: Boolean = true
    private var oneFragment: OneFragmentWorkCircle? = null
    private var twoFragment: TwoFragmentNotificationsFragment? = null
    private var threeFragment: YeWuAllFragment? = null
    private var fourFragment: FourFragmentReport? = null
    /**
     * Last tab index passed to onTabSelect. The asynchronous health-grade callback in
     * onSupportVisible reads it to decide whether tab 3 is showing when the grade arrives.
     */
    private var crrrentPageId: Int = 0
    private var four1FragmentReport: Four1FragmentReport? = null
    private var fiveFragment: FiveFragmentMine? = null

    /**
     * Middle menu strip found in initTab. Both menu callbacks in getMainMenus write into it after
     * the request returns.
     */
    private var tabMenuNewLayout: TabMenuNewLayout? = null
    private var currentFlags = IntArray(0)

    /**
     * Index 2 has an empty title and icon id 0 in all four icon and title arrays, so the middle
     * slot carries no normal tab label or icon. The other indices line up with the five fragments
     * built in resetFragmentsAdapter.
     */
    private val mTitles = arrayOf("分享墙", "通知", "", "报表", "我")
    /**
     * Per-tab dot counts indexed like mTitles. Only index 0 is written, by event codes 1 and 16.
     */
    private val msgCounts = intArrayOf(0, 0, 0, 0, 0)
    private val mIconUnselectIds = intArrayOf(R.mipmap.workingcircle_a, R.mipmap.icon_notifition_a, 0, R.mipmap.reportform_a, R.mipmap.myself_a
    )
    private val mIconSelectIds = intArrayOf(R.mipmap.workingcircle_b, R.mipmap.icon_notifition_b, 0, R.mipmap.reportform_b, R.mipmap.myself_b
    )

    private val mTitles2 = arrayOf("分享墙", "通知", "", "报表", "我")
    private val mIconUnselectIds2 = intArrayOf(R.mipmap.workingcircle_a, R.mipmap.icon_notifition_a, 0, R.mipmap.reportform_a, R.mipmap.myself_a
    )
    private val mIconSelectIds2 = intArrayOf(R.mipmap.workingcircle_b, R.mipmap.icon_notifition_b, 0, R.mipmap.reportform_b, R.mipmap.myself_b
    )

    /**
     * Dimming overlay that startAlphaAnima fades in and out. Tapping it fades it out.
     */
    private var alphaBg: View? = null

    override fun getLayoutRes(): Int = R.layout.fragment_index_layout

    override fun getBundleExtras(bundle: Bundle) {}

    override fun initView(view: View) {
        super.initView(view)

        alphaBg = rootView.findViewById(R.id.alphaBg)
        // Starting alpha before any animation runs. The fade-in in startAlphaAnima always restarts
        // from 0, so this value only matters until the first animation.
        alphaBg!!.alpha = 0.3f
        alphaBg!!.setOnClickListener { startAlphaAnima(false) }

        // SPUtils returns the default "0" when the key has never been saved. The help dialog
        // therefore opens only while that stored value is still "0" and the installed version code
        // equals exactly 66.
        if (SPUtils.get(context, "haveShowHealthUseHelp", "0").toString() == "0" && MyUtils.getAppVersionCode(context) == 66) {
            HealthUseHelpDialog(_mActivity).show()
        }
        // Runs once per view creation. It sends one click record each time the view is built.
        saveUserClick()
    }

    override fun initLogic() {}

    override fun immersionInit() {}

    override fun initPresenter() {}

    /**
     * Stores the tab first, so a health-grade callback arriving later sees the current page. Tab 3
     * always hides the float. Other tabs show it only while HealthMainFragment.showFloat is set.
     */
    override fun onTabSelect(position: Int) {
        crrrentPageId = position
        val healthWrapper = rootView!!.findViewById<View>(R.id.healthWrapper)
        if (position == 3) {
            healthWrapper.visibility = View.GONE
        } else if (HealthMainFragment.showFloat) {//健康度悬浮layout
            healthWrapper.visibility = View.VISIBLE
            val floatBtn = rootView!!.findViewById<HealthFloat>(R.id.floatBtn)
            // The floatball page is reloaded only when the grade has changed, and the flag is then
            // cleared. Repeated tab switches therefore reuse the loaded page instead of requesting
            // it again.
            if (HealthMainFragment.havarChange) {
                floatBtn.loadUrl("health/other/floatball.html?score=" + HealthMainFragment.grade)
                HealthMainFragment.havarChange = false
            }
        } else {
            healthWrapper.visibility = View.GONE
        }
    }

    override fun onTabReselect(position: Int) {
    }

    override fun openEventBus(): Boolean = true

    /**
     * The health grade is fetched only when IS_CZY is true. For other logins the float keeps
     * whatever visibility onTabSelect last gave it.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (YxApp.appInstance.IS_CZY) {
            HealthMainFragment.getHealthGrade(_mActivity, object : ICallback {
                override fun callback() {
                    // Runs after the grade request completes, possibly after the user changed
                    // tabs. It checks crrrentPageId rather than a captured position. Unlike
                    // onTabSelect, it reloads the floatball page unconditionally and then clears
                    // havarChange.
                    val healthWrapper = rootView!!.findViewById<View>(R.id.healthWrapper)
                    if (HealthMainFragment.showFloat) {//健康度悬浮layout
                        if (crrrentPageId == 3) {
                            healthWrapper.visibility = View.GONE
                        } else {
                            healthWrapper.visibility = View.VISIBLE
                            val floatBtn = rootView!!.findViewById<HealthFloat>(R.id.floatBtn)
                            floatBtn.loadUrl("health/other/floatball.html?score=" + HealthMainFragment.grade)
                            HealthMainFragment.havarChange = false
                        }
                    } else {
                        healthWrapper.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * Dispatches on eventCode. Each branch casts event.data to the type it expects, so a
     * mismatched payload throws ClassCastException. Codes not listed are ignored.
     */
    override fun EventBean(event: BaseEventBusBean<*>) {
        super.EventBean(event)
        when (event.eventCode) {
            // Builds brand-new fragment instances and re-requests the middle menus, exactly as
            // initTab does.
            9 -> resetFragmentsAdapter()
            14 -> {
                val regid = event.data as Int
                // Only the first bean whose notificationId matches is opened and removed. The
                // return exits EventBean right after, so the scan stops there. With no match,
                // nothing happens.
                for (bean in JpushUtils.notifitionsIdForReport) {
                    if (bean.notificationId == regid) {
                        doJump(bean)
                        JpushUtils.removeNotification(regid)
                        return
                    }
                }
            }
            15 -> {
                // The detail request runs asynchronously. An empty result array opens nothing.
                val msgId = event.data as String
                GetMsgDetailByIdThread(_mActivity) { arr ->
                    if (arr.size > 0) {
                        // Copies the row's "id" into "msgId" on the first row before sharing it,
                        // then clears the three shared reply, like and checked entries so the
                        // detail screen starts without stale values from a previous message.
                        arr[0].put("msgId", arr[0]["id"])
                        YxApp.appInstance.addShare("rowData", arr[0])
                        YxApp.appInstance.addShare("tv_replyNum", null)
                        YxApp.appInstance.addShare("tv_likeNum", null)
                        YxApp.appInstance.addShare("likeChecked", null)
                        EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                    }
                }.execute(msgId)
            }
            // Only records the count. This branch does not change the tab dot itself.
            1 -> msgCounts[0] = 1//分享墙的小红点
            // Clears the local count and dot immediately. Local push notifications are cleared
            // only in the callback, after the server-side read marking completes.
            16 -> {
                msgCounts[0] = 0
                mTabLayout.hideMsg(0)
                SetWorkCircleNotificationsReadThread(_mActivity) { JpushUtils.clearNotifications(_mActivity, false) }.execute()
            }

            // The Boolean payload picks the fade direction: true fades the overlay in, false fades
            // it out.
            21//控制showAlpha
            -> startAlphaAnima(event.data as Boolean)

            19 -> {//msgCount
                // Only tab positions 0, 1 and 3 are handled. A count above 0 shows the dot, and 0
                // or less hides it. Any other position is ignored.
                val bean = event.data as TabMsgCountBean
                when (bean.tabPosition) {
                    0 -> {
                        if (bean.count > 0) {
                            showDot(0)
                        } else {
                            mTabLayout.hideMsg(0)
                        }
                        // For tab 0, counts[0] and counts[1] are forwarded as separate events (6
                        // with no data, 7 carrying counts[1]). The bean must therefore carry at
                        // least two entries in counts.
                        if (bean.counts[0] > 0) {//工作圈被艾特和被点赞小红点
                            EventBus.getDefault().post(BaseEventBusBean<Any>(6))
                        }
                        if (bean.counts[1] > 0) {//互动消息小红点
                            EventBus.getDefault().post(BaseEventBusBean<Any>(7, bean.counts[1]))
                        }
                    }
                    1 -> if (bean.count > 0) {
                        showDot(1)
                    } else {
                        mTabLayout.hideMsg(1)
                    }
                    3 -> if (bean.count > 0) {
                        showDot(3)
                    } else {
                        mTabLayout.hideMsg(3)
                    }
                }
            }
        }
    }

    override fun initTab() {
        // Must run before resetFragmentsAdapter, because the menu callbacks it triggers write into
        // tabMenuNewLayout.
        tabMenuNewLayout = rootView.findViewById(R.id.tabMenuLayoutnew)

        // Static flag that is true only when all three hold: an IS_CZY login, yjdj equal to 1, and
        // the stored locker setting enabled. userInfoBean!! throws if user info is not loaded yet.
        OneKeyLockedFragment.SHOW_SYSTEM_LOCK_FLOAT = YxApp.appInstance.IS_CZY && (YxApp.appInstance.userInfoBean!!.yjdj == 1) && MySPTools.getIsShowSystemLocker(_mActivity)
        resetFragmentsAdapter()
    }


    /**
     * 初始化Frgments
     */
    private fun resetFragmentsAdapter() {
        // Fresh instances are created on every call, including each event code 9, so the previous
        // tab fragments are replaced rather than reused.
        oneFragment = OneFragmentWorkCircle.newInstance()
        twoFragment = TwoFragmentNotificationsFragment()
        threeFragment = YeWuAllFragment()
        fiveFragment = FiveFragmentMine()
        // Only slot 3 differs between login types: FourFragmentReport for IS_CZY,
        // Four1FragmentReport otherwise. Slots 0, 1, 2 and 4 are the same classes either way.
        if (YxApp.appInstance.IS_CZY) {
            fourFragment = FourFragmentReport()
            setmFragments(arrayOf(oneFragment, twoFragment, threeFragment, fourFragment, fiveFragment))
        } else {
            four1FragmentReport = Four1FragmentReport()
            setmFragments(arrayOf(oneFragment, twoFragment, threeFragment, four1FragmentReport, fiveFragment))
        }
        setmIconUnSelectIds(if (YxApp.appInstance.IS_CZY) mIconUnselectIds else mIconUnselectIds2)
        setmIconSelectIds(if (YxApp.appInstance.IS_CZY) mIconSelectIds else mIconSelectIds2)
        setmTitles(if (YxApp.appInstance.IS_CZY) mTitles else mTitles2)

        // Every rebuild reselects tab 0 and stores the current login type through MySPTools.
        setInitChooseTab(0)
        MySPTools.setLoginLX(_mActivity, YxApp.appInstance.IS_CZY)

        // The middle menus are requested again on every rebuild, so the menu strip follows the
        // latest server flags.
        getMainMenus()
    }

    /**
     * 获取中间menus
     */
    private fun getMainMenus() {
        // The response's "operates" field lists the menu flags available to this user.
        val params = MyHttps.getRequestParams("/api/app/getMyOperation.do")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                //operates 表示可用的菜单
                var operates = result.optString("operates")
                // Removing spaces before splitting lets "0, 4,10" parse the same as "0,4,10".
                operates = operates.replace(" ", "")
                // operates is a comma-separated list of ints, so "0, 4,10" becomes "0,4,10" and
                // then [0, 4, 10]. optString gives "" when the key is absent; empty entries are
                // skipped, and parseInt throws on any non-numeric entry.
                val arr = operates.split(",").filter { it.isNotEmpty() }
                val lastIntArr = IntArray(arr.size)
                val size = arr.size
                for (i in 0 until size) {
                    lastIntArr[i] = Integer.parseInt(arr[i])
                }
                // The flags are cached before the menus are built, in both the success and the
                // failure path.
                MyAcacheTools.setTabFlags(_mActivity, lastIntArr)
                // GetMiddleMenusThread splits the flags into shown and remaining menus.
                // updateItems takes them in the order showMenus, then leastMenus.
                GetMiddleMenusThread.getMiddleMenus(_mActivity, lastIntArr, object : GetMiddleMenusThread.OnTabMenuGetListener {
                    override fun onSuccess(leastMenus: List<TabMenusBean>, showMenus: List<TabMenusBean>) {
                        tabMenuNewLayout!!.updateItems(showMenus, leastMenus)
                    }
                })
            }

            // Returning false suppresses the listener's default dialog, so neither a success nor a
            // failure shows one.
            override fun getIsShowDefaultDialog(): Boolean =false

            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
                // On any request failure, a fixed flag list is used instead, chosen by login type:
                // 0, 10, 8, 4 when IS_CZY is false, and 0, 4, 10, 18 when it is true. The menu
                // strip is never left empty because of a failed request.
                val lastIntArr = if (!YxApp.appInstance.IS_CZY) intArrayOf(0, 10, 8, 4) else intArrayOf(0, 4, 10, 18)
                MyAcacheTools.setTabFlags(_mActivity, lastIntArr)
                GetMiddleMenusThread.getMiddleMenus(_mActivity, lastIntArr, object : GetMiddleMenusThread.OnTabMenuGetListener {
                    override fun onSuccess(leastMenus: List<TabMenusBean>, showMenus: List<TabMenusBean>) {
                        tabMenuNewLayout!!.updateItems(showMenus, leastMenus)
                    }
                })
            }
        })
    }

    /**
     * Opens the detail screen for a notification's type and then marks it read. Every screen
     * receives "djh" and "msgid", plus type-specific extras taken from bean.getParams at fixed
     * indices (1 to 4). Types with no branch, and branches whose condition fails, open nothing but
     * are still marked read.
     */
    private fun doJump(bean: NotificationBean){
        var data = Bundle()
        data.putString("djh", bean.djh)
        data.putString("msgid", bean.msgId)
        // Each type ending in _XG opens its detail screen only when getParams(6) is "update". Any
        // other value shows bean.message in a dialog instead.
        when (bean.type) {
            TypeNotifitions.TAG_CGYC//采购单商品临时超出价格范围提醒
            -> {
                // Only TAG_CGYC and TAG_LSYC add the "type" flag set to true.
                data.putBoolean("type", true)
                //采购单商品临时超出价格范围提醒
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, CgrkDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TX_CGDD//采购订单
            -> EnterIntentUtils.startEnterSimpleActivity(_mActivity, CgddDetailFragment::class.java.simpleName, data)
            TypeNotifitions.TX_LSYC_SH//临时超出免审有效时间申请通过，请尽快完善补货单
            -> EnterIntentUtils.startEnterSimpleActivity(_mActivity, SellLimitPriceDetailFragment::class.java.simpleName, data)
            // Without a djh value this type opens nothing, but the notification is still marked
            // read below.
            TypeNotifitions.TX_MDYH
            -> if (!MTextUtils.isEmpty(bean.djh)) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, YaoHuoShenheFragment::class.java.simpleName, data)
            }

            TypeNotifitions.TAG_LSYC -> {
                data.putBoolean("type", true)
                //零售单商品临时超出价格范围提醒
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SellPriceWarningDetailFragment::class.java.simpleName, data)
            }

            TypeNotifitions.TAG_CGRK//采购入库通知
            -> NotificationEnterUtils.enterCgDetail(_mActivity, data)
            TypeNotifitions.TX_CGRK_XG//采购入库修改通知
            ->
                if (bean.getParams(6) == "update") {//有修改
                    NotificationEnterUtils.enterCgDetail(_mActivity, data)
                } else {
                    MyAlertDialog(_mActivity).show(bean.message)
                }

            TypeNotifitions.TX_LSCK//零售出库
            -> NotificationEnterUtils.enterLSCKDetail(_mActivity, data)
            TypeNotifitions.TX_LSCK_XG//零售出库修改
            ->
                if (bean.getParams(6) == "update") {
                    NotificationEnterUtils.enterLSCKDetail(_mActivity, data)
                } else {
                    MyAlertDialog(_mActivity).show(bean.message)
                }

            TypeNotifitions.TX_LSTH//零售退货
            -> NotificationEnterUtils.enterLSTHDetail(_mActivity, data)
            TypeNotifitions.TX_LSTH_XG//零售退货修改
            ->
                if (bean.getParams(6) == "update") {
                    NotificationEnterUtils.enterLSTHDetail(_mActivity, data)
                } else {
                    MyAlertDialog(_mActivity).show(bean.message)
                }
            TypeNotifitions.TX_CGTH//采购退货通知
            -> NotificationEnterUtils.enterCgThDetail(_mActivity, data)
            TypeNotifitions.TX_CGTH_XG//采购退货修改通知
            ->
                if (bean.getParams(6) == "update") {
                    NotificationEnterUtils.enterCgThDetail(_mActivity, data)
                } else {
                    MyAlertDialog(_mActivity).show(bean.message)
                }
            TypeNotifitions.TX_PFCK//批发出库通知
            -> NotificationEnterUtils.enterPFCKDetail(_mActivity, data)
            TypeNotifitions.TX_PFCK_XG//批发出库修改
            ->
                if (bean.getParams(6) == "update") {
                    NotificationEnterUtils.enterPFCKDetail(_mActivity, data)
                } else {
                    MyAlertDialog(_mActivity).show(bean.message)
                }
            TypeNotifitions.TX_PFTH//批发退货通知
            -> NotificationEnterUtils.enterPFTHDetail(_mActivity, data)
            TypeNotifitions.TX_PFTH_XG//批发退货修改
            ->
                if (bean.getParams(6) == "update") {
                    NotificationEnterUtils.enterPFTHDetail(_mActivity, data)
                } else {
                    MyAlertDialog(_mActivity).show(bean.message)
                }

            // Only the "bqbg" and "dlfl" kinds at getParams(0) open a screen. Any other kind of
            // this type does nothing.
            TypeNotifitions.TAG_GSZC//公司政策
            ->
                if (bean.getParams(0) == "bqbg") {
                    data.putString("id", bean.getParams(3))
                    EnterIntentUtils.startEnterSimpleActivity(_mActivity, SpbqKCDetailFragment::class.java.simpleName, data)
                } else if (bean.getParams(0) == "dlfl") {
                    //dlfl
                    EnterIntentUtils.startEnterSimpleActivity(_mActivity, DlflZhengCeDetailFragment::class.java.simpleName, data)
                }

            TypeNotifitions.TAG_CGFK//采购付款
            -> {
                data.putString("id", bean.getParams(3))
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, CgPayDetailFragment::class.java.simpleName, data)
            }

            TypeNotifitions.TAG_YHZZ//银行转账
            -> {
                data.putString("id", bean.getParams(3))
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, BankTransferDetailFragment::class.java.simpleName, data)
            }

            TypeNotifitions.TAG_FYSZ//费用审核
            -> {
                data.putString("id", bean.getParams(3))
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, FeePaymentsDetailFragment::class.java.simpleName, data)
            }

            TypeNotifitions.TAG_JGBG//价格变更
            -> {
                // This type passes getParams(4) as "spdm". The id-based branches around it pass
                // getParams(3) as "id".
                data.putString("spdm", bean.getParams(4))
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, PriceChangedDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TX_PFSK//批发收款
            -> {
                data.putString("id", bean.getParams(3))
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, PiFaShouKuanFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TAG_SJYYK
            -> {
                // Passes params 1 and 2 under "ssgsid" and "fsrq".
                data.putString("ssgsid", bean.getParams(1))
                data.putString("fsrq", bean.getParams(2))
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SjyykDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TX_JRGK//今日概括
            -> {
                // Replaces the bundle entirely, so this screen gets no "djh" or "msgid". It gets
                // only today's date, formatted as four-digit year, two-digit month and two-digit
                // day joined by hyphens.
                data = Bundle()
                data.putString("date", SimpleDateFormat("yyyy-MM-dd").format(Date()))
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, TodayDatasDetailFragment::class.java.simpleName, data)
            }
            TypeNotifitions.TAG_DBCK -> NotificationEnterUtils.enterDBBillDetail(_mActivity,data)
            TypeNotifitions.TAG_DBRK ->
                MyAlertDialog(_mActivity).show(bean.message)
            TypeNotifitions.TAG_DBRK_XG -> NotificationEnterUtils.enterDBBillDetail(_mActivity,data)

            TypeNotifitions.TAG_KCTJ -> NotificationEnterUtils.enterKCTJDetail(_mActivity,data)
            TypeNotifitions.TAG_KCTJ_XG ->
                if (bean.getParams(6) == "update") {
                    NotificationEnterUtils.enterKCTJDetail(_mActivity,data)
                }else {
                    MyAlertDialog(_mActivity).show(bean.message)
                }

            TypeNotifitions.TX_CHFL -> NotificationEnterUtils.enterCHFLDetail(_mActivity,data)
            TypeNotifitions.TX_CHFL_XG ->
                if (bean.getParams(6) == "update") {
                    NotificationEnterUtils.enterCHFLDetail(_mActivity,data)
                }else {
                    MyAlertDialog(_mActivity).show(bean.message)
                }

            TypeNotifitions.TX_JCZLXG -> //基础资料修改通知
                MyAlertDialog(_mActivity).show(bean.message)

            TypeNotifitions.TX_CWCXSH -> //冲单信息待审核
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, UnCheckCwFragment::class.java.simpleName, data)
            else -> {}
        }
        // Captured before posting so the deferred block uses this notification's id.
        val msgId = bean.msgId
        // Posted to the current thread's queue, so the read marking runs after doJump returns and
        // the screen launch above has already been requested.
        Handler().post {
            // The two price-warning types decrement through readOneWarnningMsg, with 1 for
            // TAG_LSYC and 0 for TAG_CGYC. Every other type uses readOneNotification. The server
            // is told in all cases, with an empty completion callback.
            if (bean.type == TypeNotifitions.TAG_LSYC) {
                NotificationUtils.getInstance().readOneWarnningMsg(1)
            } else if (bean.type == TypeNotifitions.TAG_CGYC) {
                NotificationUtils.getInstance().readOneWarnningMsg(0)
            } else {
                NotificationUtils.getInstance().readOneNotification()
            }
            SetMsgReadThread(_mActivity) { }.execute(msgId)
        }
    }

    /**
     * Fades the overlay in or out over 150 ms. The visibility check skips the animation when the
     * overlay is already in the target state.
     */
    private fun startAlphaAnima(isShow: Boolean) {
        if (isShow) {
            // Visibility is set in onAnimationStart, so the overlay becomes tappable as soon as
            // the fade-in begins. The fade-in runs from alpha 0 to 0.5.
            if (alphaBg!!.visibility != View.VISIBLE) {
                val anim = ObjectAnimator.ofFloat(alphaBg, View.ALPHA, 0f, 0.5f)
                anim.duration = 150
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        alphaBg!!.visibility = View.VISIBLE
                    }
                })
                anim.start()
            }
        } else {
            // Event 22 is posted on every hide request, even when the overlay is already gone.
            EventBus.getDefault().post(BaseEventBusBean<Any>(22))
            // The fade-out runs from 0.5 to 0. The overlay stays VISIBLE, and keeps receiving
            // taps, until onAnimationEnd sets it GONE.
            if (alphaBg!!.visibility != View.GONE) {
                val anim = ObjectAnimator.ofFloat(alphaBg, View.ALPHA, 0.5f, 0f)
                anim.duration = 150
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        alphaBg!!.visibility = View.GONE
                    }
                })
                anim.start()
            }
        }
    }

    /**
     * Sends one click record, with fixed values for the type, page id and page name, an empty
     * parent name and "0" for sc. The response is not used.
     */
    private fun saveUserClick() {
        var params: RequestParams = MyHttps.getRequestParams("/api/x6/saveUserClick.do")
        params.addQueryStringParameter("lx", "fxq")
        params.addQueryStringParameter("pageid", "fxq")
        params.addQueryStringParameter("pagename", "fxq")
        params.addQueryStringParameter("parentname", "")
        params.addQueryStringParameter("sc", "0")

        // The success handler only calls through to the base listener. The default dialog is
        // disabled, so a failed request is silent here.
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
            }

            override fun getIsShowDefaultDialog(): Boolean =false
        })
    }
}
