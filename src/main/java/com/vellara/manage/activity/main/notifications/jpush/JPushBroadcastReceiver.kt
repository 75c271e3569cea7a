/*
 * Handles push broadcasts from the push service and its own notification taps, dropping everything
 * while the app instance is absent or flagged unable to receive. The payload is JSON in the bundle
 * extras, and its "msgbody" field is a second JSON string holding the actual fields. On arrival, a
 * titled message becomes a local notification whose tap broadcast returns to this receiver with
 * the same bundle plus the notification id. The arrival also bumps counters and records the
 * notice. On tap, that id is reused and the user is routed to the work-circle or report view.
 */
package com.vellara.manage.activity.main.notifications.jpush

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.jpush.android.api.JPushInterface

import com.vellara.manage.R
import com.vellara.manage.activity.MainActivity
import com.vellara.manage.activity.SplashScreenActivity
import com.vellara.manage.activity.main.OneFragmentWorkCircle
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.thread.DoLoginUtils
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no state of its own and reads the shared login, receive and subscription flags from
 * YxApp.appInstance on each broadcast.
 */
class JPushBroadcastReceiver : BroadcastReceiver() {
    private val TAG = "JPushBroadcastReceiver"


    /**
     * Only the received action and the two tap actions are handled, and any other action is
     * ignored. A missing extras bundle or malformed JSON throws inside the try and the message is
     * dropped.
     */
    override fun onReceive(context: Context, intent: Intent) {
        //当前不能接收时,拦截消息
        if (YxApp.appInstance == null || !YxApp.appInstance!!.currentIsCanReceive) return
        try {
            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.action) { //接收到推送下来的通知
                val bundle = intent.extras!!
                processCustomMessage(context, bundle, false)
            } else if (ACTION_OPEN_MESSAGE == intent.action || JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action) { //用户点击打开了通知
                val bundle = intent.extras!!
                processCustomMessage(context, bundle, true)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 处理自定义透传消息
     *
     * @param context
     * @param bundle
     * @param isJump 是否由点击通知进入
     * @throws JSONException
     */
    @Throws(JSONException::class)
    private fun processCustomMessage(context: Context, bundle: Bundle, isJump: Boolean) {
        // Empty or missing extras end processing before any JSON parsing.
        val extras = bundle.getString(JPushInterface.EXTRA_EXTRA)

        if (MTextUtils.isEmpty(extras)) {
            return
        }
        // The root looks like {"msgbody":"{\"title\":...}"}, so the inner string is parsed again
        // below.
        val jRoot = JSONObject(extras)
        val msgJson = jRoot.optString("msgbody")
        if (MTextUtils.isEmpty(msgJson)) {
            return
        }

        val customObject = JSONObject(jRoot.optString("msgbody"))
        //消息标题
        val titleStr = customObject.optString("title")
        // optString yields "" for absent keys, so every field below is non-null and an absent type
        // matches no tag.
        val tstime = customObject.optString("tstime")
        //消息类型
        val txlx = customObject.optString("txlx")
        //工作圈:消息id
        val msgId = customObject.optString("msgid")
        //审批通知单号
        val djh = customObject.optString("djh")
        //审批通知模块
        val djhs = customObject.optString("djhs")
        //审批通知类型
        val lx = customObject.optString("lx")
        //审批ID
        val ssgsid = customObject.optString("ssgsid")
        //审批下发人
        val fsrq = customObject.optString("fsrq")
        //审批ID
        val id = customObject.optString("id")
        val spdm = customObject.optString("spdm")
        //是否审批和反审
        val ishf = customObject.optString("ishf")
        //业务处理类型:0:正常,1:listview+加一,listview删除那一条
        val saveType = customObject.optString("saveType")

        //退出系统
        if (txlx == "TX_LOGOUT" && YxApp.appInstance!!.currentIsLogin) {
            // Reached only for TX_LOGOUT while logged in. A TX_LOGOUT arriving while logged out
            // falls through to the later branches and, if it carries a title, is handled as an
            // ordinary notice.
            val username = customObject.optString("username")
            val tips = "你的身份信息已经被“$username”变更，请重新登录！"
            val dialog = MyAlertDialog(YxApp.appInstance!!.currentContext, ICallback {
                DoLoginUtils.loginOutMethods(YxApp.appInstance!!.currentContext, false)
            })
            // Not cancelable, so the only way out of the dialog is the confirm button that runs
            // the logout.
            dialog.setCancelable(false)
            dialog.showWithSureText(tips, "重新登录")
        } else if (txlx == "TX_LSYC_SH_HF") {
            val appInstance = YxApp.appInstance
            // Stored under the djh number with the whole message object, with no notification,
            // counter or record.
            appInstance!!.addShare(djh, customObject)
        } else if (!MTextUtils.isEmpty(titleStr)) { //处理自定义消息
            //工作区通知
            if (txlx == TypeNotifitions.TX_GZQDWXX.tag) {
                // This return leaves the whole method, so a suppressed work-circle message gets no
                // notification, no record and no routing.
                val userInfoBean = YxApp.appInstance!!.userInfoBean
                if (userInfoBean!!.allowfb == 0 || !OneFragmentWorkCircle.IS_SUB_GZQ) {
                    //不开启提醒
                    return
                }
            }
            val regId: Int
            if (isJump) {//如果是调到本地的消息界面, 这里就不新建通知
                // On tap the id comes from the bundle that showOrDissmissNotification filled.
                // getInt gives 0 if the key is absent.
                regId = bundle.getInt(NOTIFICATION_ID_KEY)
            } else {
                regId = showOrDissmissNotification(titleStr, bundle, context)
            }
            // Null when txlx matches no tag, in which case only the generic counter below applies.
            val type = TypeNotifitions.values().firstOrNull { it.tag == txlx }
            // return@run leaves only this block. Typed branches skip the generic counter update
            // below, but recording and routing still run. Counters only rise here: a tap is
            // counted as read by IndexFragment when it opens the notice.
            run {
                if (type != null) {
                    when (type) {
                        TypeNotifitions.TX_JRGK -> {
                            return@run
                        }
                        TypeNotifitions.TAG_FXQ -> {
                            if (!isJump) {
                                NotificationUtils.getInstance().addOneFXQNotification()
                            }
                            return@run
                        }
                        TypeNotifitions.TAG_CGYC -> {
                            if (!isJump) {
                                NotificationUtils.getInstance().addOneWarnningMsg(0)
                            }
                            return@run
                        }
                        TypeNotifitions.TAG_LSYC -> {
                            if (!isJump) {
                                NotificationUtils.getInstance().addOneWarnningMsg(1)
                            }
                            return@run
                        }
                        else -> {
                        }
                    }
                }
                if (!isJump) {
                    NotificationUtils.getInstance().addOneNotification()
                }
            }
            // Recording only on arrival keeps a tap from adding a second entry for the same
            // notice.
            if (!isJump) {//不是系统调用过来点击的才需要记录
                JpushUtils.addNotification(regId, titleStr, txlx, msgId, djh, lx, ssgsid, fsrq, id, spdm, ishf, saveType, djhs)
            }
            //工作圈相关通知
            if (txlx == TypeNotifitions.TAG_FXQ.tag) {
                // Only TAG_FXQ routes by message id. Every other titled type, TX_JRGK included,
                // routes by notification id.
                processWorkCircle(context, isJump, msgId)
            } else {
                processNotifyForReport(context, isJump, regId)
            }
        }
    }

    /**
     * 更新或创建通知
     */
    private fun showOrDissmissNotification(titleStr: String, data: Bundle, context: Context): Int {
        // Math.random is in [0,1), so the id falls in 3000..3999. For example, 0.4567 gives 456 +
        // 3000 = 3456.
        val noId = (1000 * Math.random()).toInt() + 3000
        //通知消息点击事件
        val intent = Intent()
        intent.action = ACTION_OPEN_MESSAGE
        // The incoming bundle itself is modified, so the tap intent carries every original extra
        // plus the id.
        data.putInt(NOTIFICATION_ID_KEY, noId)
        intent.putExtras(data)
        // Using the id as request code gives each notice its own PendingIntent.
        // FLAG_CANCEL_CURRENT replaces any earlier one sharing that code and action, together with
        // its extras.
        val pendingIntent = PendingIntent.getBroadcast(context, noId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        // The app name is the notification title and the message title is its text.
        com.work.utils.NotificationUtils.setNormalNotification(context, pendingIntent, null, context.resources.getString(R.string.app_name), titleStr, R.mipmap.x6, R.mipmap.x6, noId)
        return noId
    }

    private fun processWorkCircle(context: Context, isJump: Boolean, msgId: String) {
        // Arrival needs no routing, so only taps act here.
        if (isJump) {
            if (MainActivity.getInstance() != null) {
                // With MainActivity alive and the app in front, event 15 carries the message id to
                // the open screen. In the background, MainActivity is started with openType 11
                // instead.
                if (YxApp.appInstance!!.activityLifecycleCallbacks.isFront()) {
                    //如果在前台,前台处理刷新
                    EventBus.getDefault().post(BaseEventBusBean(15, msgId))
                } else {
                    val data = Bundle()
                    data.putInt("openType", 11)
                    data.putString("msgId", msgId)
                    val i = Intent(context, MainActivity::class.java)
                    // NEW_TASK is required because a receiver context is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.putExtras(data)
                    context.startActivity(i)
                }
            } else {
                val data = Bundle()
                data.putInt("openType", 11)
                data.putString("msgId", msgId)
                // With no MainActivity instance, the same openType and msgId go to
                // SplashScreenActivity.
                val i = Intent(context, SplashScreenActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.putExtras(data)
                context.startActivity(i)
            }
        }
    }

    /**
     * 处理推送到本地的审批通知类.
     *
     * @param context
     * @param isJump
     * @param regId
     */
    private fun processNotifyForReport(context: Context, isJump: Boolean, regId: Int) {
        // Same three-way routing as processWorkCircle, but with event 14, openType 12 and the
        // notification id under "regid".
        if (isJump) {
            if (MainActivity.getInstance() != null) {
                if (YxApp.appInstance!!.activityLifecycleCallbacks.isFront()) {
                    //如果在前台,前台处理刷新
                    EventBus.getDefault().post(BaseEventBusBean(14, regId))
                } else {
                    val data = Bundle()
                    data.putInt("openType", 12)
                    data.putInt("regid", regId)
                    val i = Intent(context, MainActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.putExtras(data)
                    context.startActivity(i)
                }
            } else {
                val data = Bundle()
                data.putInt("openType", 12)
                data.putInt("regid", regId)
                val i = Intent(context, SplashScreenActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.putExtras(data)
                context.startActivity(i)
            }
        }
    }

    /**
     * ACTION_OPEN_MESSAGE both builds the tap intent and is matched in onReceive.
     * NOTIFICATION_ID_KEY links the id between the two paths, so changing either breaks tap
     * routing.
     */
    companion object {
        const val ACTION_OPEN_MESSAGE = "com.miya365.OPEN_MESSAGE"
        const val NOTIFICATION_ID_KEY = "noticationIDS"
    }
}
