package com.vellara.manage.activity

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.easemob.EMConnectionListener
import com.easemob.EMNotifierEvent
import com.easemob.chat.EMChatManager
import com.easemob.chat.EMMessage
import com.easemob.util.NetUtils
import com.vellara.manage.R
import com.vellara.manage.activity.main.IndexFragment
import com.vellara.manage.activity.main.OneFragmentWorkCircle
import com.vellara.manage.activity.main.notifications.jpush.GetUnReadNotification
import com.vellara.manage.activity.main.notifications.jpush.JpushKeepingService
import com.vellara.manage.activity.main.notifications.jpush.JpushUtils
import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.BaseFragmentActivity
import com.vellara.manage.base.StatusUtils
import com.vellara.manage.bean.UserInfoBean
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.mi.DoMiMessage
import com.vellara.manage.mi.MiConverActivity
import com.vellara.manage.service.MiService
import com.vellara.manage.thread.GetMySubscribtionThread
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.thread.GetUselessApiThread
import com.vellara.manage.thread.LoginHXThread
import com.vellara.manage.thread.MyUpGrade
import com.vellara.manage.util.GetUserJpushTagsUtils
import com.vellara.manage.util.MySPTools
import com.vellara.manage.util.YxGlobal
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseFragmentActivity(), DoMiMessage {
    private var indexFragment: IndexFragment? = null
    private var miIntent: Intent? = null
    override fun setFragment(): SupportFragment {
        if (indexFragment == null) indexFragment = IndexFragment()
        return indexFragment!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        val decorViews = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorViews.systemUiVisibility = option
        StatusUtils.setStatusColor(this)
        initHX()
        initJPushTags()
        Handler().postDelayed({
            MyUpGrade(this@MainActivity).check()
        }, 3000)
        startService(Intent(this@MainActivity, JpushKeepingService::class.java))
        doSomeByVersion()
        GetSystemParamsUtil.requestSystemParams(this, null)
        GetUselessApiThread().execute(this)
        onNewIntent(intent)//冷启动时推送带来的 openType 也要处理
    }

    private fun doSomeByVersion() {
        MySPTools.setAppVersion(this)
    }

    /**
     * 初始化极光推送的 Tags
     */
    private fun initJPushTags() {
        YxApp.getAppInstance().currentIsCanReceive = true
        Handler().postDelayed({
            JPushInterface.resumePush(applicationContext)
            val userInfoBean: UserInfoBean = YxApp.getAppInstance().userInfoBean!!
            JpushUtils.setJpushAlias(userInfoBean.phone)
            JpushUtils.addTags(GetUserJpushTagsUtils.getTodayObserverTime().get(1))
            if (YxApp.getAppInstance().userInfoBean!!.allowfb == 1) GetMySubscribtionThread(this, true, object : GetMySubscribtionThread.OnGetSubListener {
                override fun loadSuccess(datas: List<Map<String, Any?>>) {
                    for (map in datas) {
                        val groups = map["groups"] as List<Map<String, Any>>
                        for (map in groups) {
                            if (map.containsKey("tags") && map["tags"].toString() == "TX_FXQ") {
                                if (map.containsKey("qybz") && map["qybz"]
                                                .toString() == "Y") {
                                    JpushUtils.addTags(TypeNotifitions.TX_GZQDWXX.tag)
                                    OneFragmentWorkCircle.IS_SUB_GZQ = true
                                    break
                                }
                            }
                        }
                    }
                }

                override fun loadFailed() {}
            }).execute()
        }, 3000)
    }

    /**
     * 登陆环信
     */
    private fun initHX() {
        LoginHXThread(this@MainActivity, object : LoginHXThread.OnHxLoginListener {
            override fun onHxLoginSuccess() {
                NotificationUtils.getInstance().setOneTabCount(1, EMChatManager.getInstance().unreadMsgsCount)
                miIntent = Intent(this@MainActivity, MiService::class.java)
                startService(miIntent)
                YxGlobal.registMiResponse("main", this@MainActivity)
                EMChatManager.getInstance().addConnectionListener(MyConnectionListener())
            }

            override fun onHxLoginFailed(msg: String?) {}
        }).execute()
    }

    override fun onResume() {
        super.onResume()
        JPushInterface.onResume(this)
        reLoginHX()
        Handler().postDelayed({
            GetUnReadNotification.getInstance().refreshNotificationCounts(this@MainActivity, object : GetUnReadNotification.OnUnreadCountSuccessListener {
                override fun onSuccess() {}
            })
        }, 2000)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        Handler().postDelayed({
            val jumpID: Int = getIntent().getIntExtra("openType", -1)
            when (jumpID) {
                11 -> {
                    val Id: String? = getIntent().getStringExtra("msgId")
                    EventBus.getDefault().post(BaseEventBusBean(15, Id))
                }
                12 -> {
                    val requestCode: Int = getIntent().getIntExtra("regid", 0)
                    EventBus.getDefault().post(BaseEventBusBean(14, requestCode))
                }
                else -> {
                }
            }
        }, 300)
    }

    override fun openEventBus(): Boolean {
        return true
    }

    override fun EventBean(event: BaseEventBusBean<*>) {
        super.EventBean(event)
        when (event.eventCode) {
            8 -> NotificationUtils.getInstance().setOneTabCount(1, 0)
        }
    }

    /*
      环信消息接收 监听
       */
    override fun onEvent(event: EMNotifierEvent) {

        when (event.event) {
            EMNotifierEvent.Event.EventNewMessage -> {
                val message: EMMessage = event.data as EMMessage
                miHandler.sendMessage(Message().apply {
                    what = 1
                })
                NotificationUtils.getInstance().setOneTabCount(1,
                        NotificationUtils.getInstance().oneFragmentUnreadCount[1] + 1)
                showMsgNotification(message)
            }
            else -> {

            }
        }
    }

    inner class MyConnectionListener : EMConnectionListener {
        override fun onConnected() {}
        override fun onDisconnected(error: Int) {
            runOnUiThread {
                if (error == -1023) {
                    YxApp.getAppInstance().isxhLogin = false
                    TS.showMsg(applicationContext, "显示帐号已经被移除")
                } else if (error == -1014) {
                    YxApp.getAppInstance().isxhLogin = false
                    if (isCanNeedLoginHX) reLoginHX()
                } else {
                    if (NetUtils.hasNetwork(this@MainActivity)) {
                        YxApp.getAppInstance().isxhLogin = false
                        reLoginHX()
                    } else {
                        YxApp.getAppInstance().isxhLogin = false
                        TS.showMsg(applicationContext, "当前网络不可用，请检查网络设置")
                    }
                }
            }
        }
    }

    /**
     * 重新登录
     *
     *
     * isCanNeedLoginHX用于控制，离线重连机制5秒内只能进行一次
     * reLoginHXRepeatCount用于控制5次失败弹出对话框
     */
    @Synchronized
    fun reLoginHX() {
        if (YxApp.getAppInstance().isxhLogin) return
        if (!isCanNeedLoginHX) return
        if (reLoginHXRepeatCount >= 5) return
        isCanNeedLoginHX = false
        LoginHXThread(this@MainActivity, object : LoginHXThread.OnHxLoginListener {
            override fun onHxLoginSuccess() {
                reLoginHXRepeatCount = 0
                isCanNeedLoginHX = true
            }

            override fun onHxLoginFailed(msg: String) {
                reLoginHXRepeatCount++
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        isCanNeedLoginHX = true
                    }
                }, 5000)
                if (reLoginHXRepeatCount >= 5) {
                    MySelectDialog(this@MainActivity).show("提示", "登陆聊天服务器失败，错误提示：$msg", object : IDoOK {
                        override fun doOk() {}
                    })
                }
            }
        }, true).execute()
    }

    /**
     * 收到聊天消息时发出通知栏提醒
     */
    private fun showMsgNotification(message: EMMessage) {
        if (YxApp.getAppInstance().miUserProvider == null) return
        EventBus.getDefault().post(BaseEventBusBean(0, "NEW_CONTACTS_MESSAGE"))
        (application as YxApp).addShare("openpage", 2)
        val intent = Intent(this, MiConverActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT)
        com.work.utils.NotificationUtils.setNormalNotification(this, pendingIntent, null, resources.getString(R.string.app_name),
                resources.getString(R.string.app_name) + "平台有新消息请注意查收", R.mipmap.x6, R.mipmap.x6, 8766)
    }

    private val miHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> while (true) {
                    NotificationUtils.getInstance().setOneTabCount(1, EMChatManager.getInstance().unreadMsgsCount)
                    //通知消息刷新界面
                    EventBus.getDefault().post(BaseEventBusBean<Any>(24))
                    break
                }
            }
            super.handleMessage(msg)
        }
    }

    fun stopAllService() {
        if (YxApp.getAppInstance().isxhLogin) {
            EMChatManager.getInstance().logout()
            YxApp.getAppInstance().isxhLogin = false
        }
    }

    override fun onDestroy() {
        stopAllService()
        super.onDestroy()
    }

    var reLoginHXRepeatCount = 0
    var isCanNeedLoginHX = true
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val home = Intent(Intent.ACTION_MAIN)
                home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                home.addCategory(Intent.CATEGORY_HOME)
                startActivity(home)
                true
            }
            KeyEvent.KEYCODE_HOME -> super.onKeyDown(keyCode, event)
            else -> super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        @get:JvmName("instanceValue") var instance: MainActivity? = null
        fun getInstance() = instance
    }
}
