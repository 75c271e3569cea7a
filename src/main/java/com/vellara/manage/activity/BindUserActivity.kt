/*
 * Binds a third-party login identity (the stored unionid and loginType) to a phone number verified
 * by SMS code. getYzm requests a code and, only on server success, startYzm runs a 60-second
 * countdown: a Timer thread sends messages to a Handler, which calls updateSecond to relabel the
 * button. bindUser then submits phone, code, openid and type. If the response's havazc is "1", the
 * returned password drives exeBackgroundLogin and then a permission fetch before MainActivity
 * opens; otherwise the inputs are saved to app share and the registration-type chooser opens.
 */
package com.vellara.manage.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Button
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.login.ChooseAccountFragment
import com.vellara.manage.activity.login.LoginActivity
import com.vellara.manage.activity.login.register.ChooseRegisterTypeFragment
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.old.AppBaseActivity
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.DJEditText
import com.vellara.manage.myview.OnTopBarClickListener
import com.vellara.manage.myview.TopBar
import com.vellara.manage.thread.DoLoginUtils
import com.vellara.manage.thread.GetQxListThread
import com.vellara.manage.thread.OnDoSomeListener
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.MyAcacheTools
import com.work.utils.MD5Util
import com.work.utils.TS
import org.json.JSONObject
import org.xutils.http.RequestParams
import java.util.Timer
import java.util.TimerTask

class BindUserActivity : AppBaseActivity() {
    private lateinit var cb_ok: Button
    private lateinit var mTopBar: TopBar
    private var phone: DJEditText? = null
    private var yzm: DJEditText? = null
    private lateinit var cb_getyzm: Button
    var loginType: String=""
    var unionid: String = ""
    /**
     * Seconds left before the code button is enabled again; reset to 60 by every startYzm and
     * decremented once per tick.
     */
    private var curSecond = 60 //当前剩余秒数
    private var timer = Timer()
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_bind_user)
        loginType= YxApp.appInstance.getShare("loginType").toString()
        unionid= YxApp.appInstance.getShare("unionid").toString()
        mTopBar = findViewById(R.id.mTopBar)
        mTopBar.setOnTopBarClickListener(object : OnTopBarClickListener() {
            override fun leftOnClick() {
                finish()
            }
        })
        phone = findViewById(R.id.phone)
        yzm = findViewById(R.id.yzm)
        cb_getyzm = findViewById(R.id.cb_getyzm)
        cb_getyzm.setOnClickListener { getYzm() }
        cb_ok = findViewById(R.id.cb_ok)
        cb_ok.setOnClickListener {
            bindUser()
        }
    }

    private fun getYzm() {
        // If the field is null, the safe call gives null and toString yields "null", which is 4
        // characters and fails the length check below; trim drops spaces and control characters.
        val phoneNum = phone?.text.toString().trim { it <= ' ' }
        // Only emptiness and a minimum of 11 characters are checked, so any 11-character text such
        // as "abcdefghijk" passes to the server.
        if (MTextUtils.isEmpty(phoneNum) || phoneNum.length < 11) {
            MyAlertDialog(this).show("提示", "请输入正确的手机号")
            return
        }
        val params = RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/sendMsg.do")
        params.addBodyParameter("phone", phoneNum)
        // startYzm runs only in onSuccess, so a failed send leaves the button enabled and the
        // countdown unstarted.
        MyHttpsUtils.exeRequest(this, params, false, true, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                startYzm()
            }
        })
    }

    private fun bindUser() {
        val phoneNum = phone?.text.toString().trim { it <= ' ' }
        if (MTextUtils.isEmpty(phoneNum) || phoneNum.length < 11) {
            MyAlertDialog(this).show("提示", "请输入正确的手机号")
            return
        }
        val yzmStr = yzm?.text.toString().trim { it <= ' ' }
        // Any non-empty code is accepted here; its length and content are left to the server.
        if (MTextUtils.isEmpty(yzmStr)) {
            MyAlertDialog(this).show("提示", "请输入正确的验证码")
            return
        }
        val params = RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/bindOtherLogin.do")
        params.addBodyParameter("phone", phoneNum)
        params.addBodyParameter("openid", unionid)
        params.addBodyParameter("type", loginType)
        params.addBodyParameter("yzm", yzmStr)
        MyHttpsUtils.exeRequest(this, params, false, true, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                //先判断下 哟无账户 关联一下让其登录
                if (result.get("havazc").toString()=="1"){
                    var pwd=result.get("pwd").toString()
                    // The server-supplied password is passed with isMd5 true so it is not hashed
                    // again, and isThird is "1".
                    exeBackgroundLogin(phoneNum,pwd,"1",true)
                }else{
                    //无账户进行注册
                    YxApp.appInstance.addShare("zcyzm", yzmStr)
                    YxApp.appInstance.addShare("zcphone",  phoneNum)
                    YxApp.appInstance.addShare("loginType",  loginType)
                    YxApp.appInstance.addShare("openid",unionid)
                    EnterIntentUtils.startEnterSimpleActivity(mActivity, ChooseRegisterTypeFragment::class.java.simpleName)
                }
            }
        })
    }

    private fun startYzm() {
        TS.showMsg(this, "验证码发送成功，请注意查收！")
        cb_getyzm.isEnabled = false
        curSecond = 60
        cb_getyzm.text = curSecond.toString() + "秒"
        // A cancelled java.util.Timer cannot schedule again, so a fresh Timer replaces it on every
        // resend.
        timer.cancel()
        timer = Timer()
        // Delay 0 makes the first tick fire at once: the label shows "60秒", then 59 immediately,
        // and the 60th tick at about 59 s brings curSecond to 0 and re-enables the button.
        timer.schedule(task, 0, 1000)
    }

    /**
     * The getter builds a new TimerTask on each access, needed because a TimerTask instance can
     * only be scheduled once.
     */
    private val task: TimerTask
        get() = object : TimerTask() {
        override fun run() {
            // run executes on the Timer's own thread, so it only sends a message and leaves the
            // view update to the Handler.
            val message = Message()
            message.what = 1
            handler.sendMessage(message)
        }
    }

    private fun updateSecond() {
        curSecond -= 1
        // Using <= 0 stops the timer and restores the button text even if a tick arrives after
        // zero.
        if (curSecond <= 0) {
            timer.cancel()
            cb_getyzm.text = "获取验证码"
            cb_getyzm.isEnabled = true
        } else {
            cb_getyzm.text = curSecond.toString() + "秒"
        }
    }

    /**
     * Created with the activity, this Handler processes messages on the main thread, where
     * updateSecond may change the button.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                updateSecond()
            }
            super.handleMessage(msg)
        }
    }

    override fun onDestroy() {
        timer.cancel()
        // Dropping queued messages keeps updateSecond from touching views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun enterLogin() {
        EnterIntentUtils.startEnterActivity(this, LoginActivity::class.java)
        Handler().postDelayed({ finish() }, 200)
    }
    fun enterMain() {
        YxApp.appInstance.currentIsNeedUpdateUserInfo = true
        EnterIntentUtils.startEnterActivity(this, MainActivity::class.java)
        YxApp.appInstance.currentIsLogin = true
        finish()
    }

    //后台登录首页
    fun exeBackgroundLogin(uname: String?, pwd: String?, isThird: String?="0",isMd5:Boolean= false) {
        var pwdd: String? =""
        // isMd5 true means pwd is already a hash and passes through unchanged; otherwise it is
        // MD5-hashed here.
        pwdd = if (isMd5){
            pwd
        } else{
            MD5Util.getMD5String(pwd)
        }
        DoLoginUtils.startLogin(uname, pwdd, isThird, mActivity, object : OnDoSomeListener() {
            override fun success(isLoginSuccess: Boolean) {
                //** 需要获取公司与所有权限 ***
                GetQxListThread.getQxList(mActivity, object : OnDoSomeListener() {
                    override fun success(isFullSuccess: Boolean) {
                        finish()
                        enterMain()
                    }
                })
            }

            override fun onLoadding(isLoadding: Boolean) {
                // 不处理加载状态
            }

            override fun hasMoreAccount(datas: List<Map<String, Any>>) {
                // The account list and a selection callback are stored on the main thread before
                // the account chooser opens.
                runOnUiThread(Runnable {
                    YxApp.appInstance.addShare("datas", datas)
                    YxApp.appInstance.addShare("callback", object : ICallback3 {
                        override fun callback(obj: Array<Any?>?) {
                            // The chosen account's first value is saved as the company code for
                            // uname, then login repeats after 200 ms with the same arguments,
                            // including isMd5, so the password is hashed the same way again.
                            MyAcacheTools.setGsdm(mActivity, obj!![0].toString(), uname)
                            // 选定账户后用原始参数重新登录
                            Handler().postDelayed({
                                exeBackgroundLogin(uname, pwd, isThird, isMd5)
                            }, 200)
                        }
                    })
                    EnterIntentUtils.startEnterSimpleActivity(mActivity, ChooseAccountFragment::class.java.simpleName)
                })
            }

            override fun needUnlocked(params: Array<String>) {
                val userId = params[0]
                val gsdm = params[1]
                val extra = params[2]
                // A dialog appears only when userId or gsdm is empty; extra is read but not used,
                // and otherwise nothing happens.
                if ("" == userId || "" == gsdm) {
                    runOnUiThread { MyAlertDialog(mActivity).show("系统目前无法使用，不允许登录！") }
                }

            }
        })
    }
}
