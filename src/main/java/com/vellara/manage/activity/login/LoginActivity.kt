/*
 * Runs the sign-in screen, taking either a typed username and password or a WeChat or QQ identity
 * and passing it to exeBackgroundLogin, which hashes the password with MD5 unless it is already
 * hashed and calls DoLoginUtils.startLogin. A successful login then fetches the GetQxListThread
 * list, and only when that also succeeds does gotoMain open MainActivity and finish this screen.
 * Two side branches, a frozen system (doUnlockedOperate) and several matching accounts
 * (ChooseAccountFragment), both end by calling exeBackgroundLogin again with the same arguments.
 * loginFailed returns the form to idle after any failure.
 */
package com.vellara.manage.activity.login

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.BindUserActivity
import com.vellara.manage.activity.ForgetPwdActivity
import com.vellara.manage.activity.MainActivity
import com.vellara.manage.activity.login.register.ChooseRegisterTypeFragment
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.old.AppBaseActivity
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.IDoOK2
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.DJEditText
import com.vellara.manage.thread.DoLoginUtils
import com.vellara.manage.thread.GetQxListThread
import com.vellara.manage.thread.MyUpGrade
import com.vellara.manage.thread.OnDoSomeListener
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.GlobFunction
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.MyAcacheTools
import com.vellara.manage.util.MySPTools
import com.vellara.manage.util.MyUtils
import com.vellara.manage.util.ShareUtils
import com.work.utils.MD5Util
import com.work.utils.TS
import org.json.JSONObject
import org.xutils.http.RequestParams

class LoginActivity : AppBaseActivity() {
    private var login_uname: DJEditText? = null
    private var login_pwd: DJEditText? = null
    private var loginBtn: Button? = null
    /**
     * Created while the activity is constructed on the main thread, so blocks posted to it from
     * the third-party login callbacks run on the UI thread.
     */
    internal var handle = Handler()
    internal var loadDialog: MyLoadingDialog? = null
    internal var uname: String? = null
    internal var pwd: String? = null
    /**
     * Lets only one WeChat or QQ login run at a time; each listener callback resets it.
     */
    internal var haveThirdLogging = false
    /**
     * Together with loginIsMd5, keeps the flags of the login that reached the frozen-system
     * branch, so the retry after unlocking repeats it unchanged.
     */
    private var loginIsThird: String? = "0"
    private var loginIsMd5 = false

    /**
     * needClearPwd is false where the user is sent on to unlock or to pick an account, so the
     * typed password survives for the retry.
     */
    internal fun loginFailed(needClearPwd: Boolean) {
        if (needClearPwd) {
            login_pwd!!.setText("")
        }
        login_pwd!!.requestFocus()
        loadDialog!!.dismiss()
        // Restores the label that exeBackgroundLogin replaced with a progress text.
        loginBtn!!.text = "登  陆"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        instance = this
        initViews()
        loadDialog = MyLoadingDialog(mActivity)
        // A loading dialog that dismisses itself is treated as a failed login, and the password is
        // cleared.
        loadDialog?.setDialogOnAutoDismissListener {
            loginFailed(true)
        }
        //清除所有通知
        NotificationUtils.getInstance().cleAllMessage()
        //检测版本更新
        Handler().postDelayed({
            // Starts the update check 2000 ms after onCreate.
            val my = MyUpGrade(this@LoginActivity)
            my.check()
        }, 2000)
        MySPTools.setAppVersion(this)
    }

    private fun initViews() {
        login_uname = findViewById<View>(R.id.login_uname) as DJEditText?
        login_pwd = findViewById<View>(R.id.login_pwd) as DJEditText?
        loginBtn = findViewById<View>(R.id.loginBtn) as Button?
        loginBtn?.setOnClickListener { begainLogin() }
        //注册
        findViewById<View>(R.id.regist)?.setOnClickListener { EnterIntentUtils.startEnterSimpleActivity(mActivity, ChooseRegisterTypeFragment::class.java.simpleName) }
        //密码忘记
        findViewById<View>(R.id.forgetpwd)?.setOnClickListener { EnterIntentUtils.startEnterActivity(this@LoginActivity, ForgetPwdActivity::class.java) }
        // Pre-fills the stored phone. Focus goes to the password field when a phone is present,
        // otherwise to the username.
        login_uname?.setText(MySPTools.getUserPhone(mActivity))
        if (MTextUtils.isEmpty(login_uname?.text.toString())) {
            login_uname?.requestFocus()
        } else {
            login_pwd!!.requestFocus()
        }
        //微信登录
        findViewById<View>(R.id.wxLogin)?.setOnClickListener {
            if (!haveThirdLogging) {
                haveThirdLogging = true
                com.vellara.manage.util.ShareUtils.wxLogin(object : ShareUtils.OnLoginListener {
                    override fun onSuccess(map: HashMap<String, Any>) {
                        handle.post {
                            // An empty unionid counts as a failure. Otherwise checkLoginOpenid
                            // asks the server whether this identity is already bound.
                            if (map["unionid"].toString() == "") {
                                MyAlertDialog(this@LoginActivity.mActivity).show("微信登录失败，请尝试用户名密码登录！")
                            } else {
                                checkLoginOpenid("wx", map["unionid"].toString())
                            }
                        }
                        // Reset as soon as the block is posted, before it runs, so the flag is
                        // already clear while the binding check is pending.
                        haveThirdLogging = false
                    }

                    override fun onFailed() {
                        handle.post { MyAlertDialog(this@LoginActivity.mActivity).show("微信登录失败，请尝试用户名密码登录！") }
                        haveThirdLogging = false
                    }

                    override fun onCancel() {
                        handle.post { TS.showMsg(this@LoginActivity.mActivity, "您已取消微信登录") }
                        haveThirdLogging = false
                    }

                    override fun onClientError() {
                        // A client error resets the flag without showing any message.
                        haveThirdLogging = false
                    }
                })
            } else {
                TS.showMsg(mActivity, "系统已在登录中！")
            }
        }
        //qq登录
        findViewById<View>(R.id.qqLogin)?.setOnClickListener {
            // Same flow as WeChat, but with type "qq" and QQ-specific messages.
            if (!haveThirdLogging) {
                haveThirdLogging = true
                com.vellara.manage.util.ShareUtils.qqLogin(object : ShareUtils.OnLoginListener {
                    override fun onSuccess(map: HashMap<String, Any>) {
                        handle.post {
                            if (map["unionid"].toString() == "") {
                                MyAlertDialog(this@LoginActivity.mActivity).show("QQ登录失败，请尝试用户名密码登录！")
                            } else {
                                checkLoginOpenid("qq", map["unionid"].toString())
                            }
                        }
                        haveThirdLogging = false
                    }

                    override fun onFailed() {
                        handle.post { MyAlertDialog(this@LoginActivity.mActivity).show("QQ登录失败，请尝试用户名密码登录！") }
                        haveThirdLogging = false
                    }

                    override fun onCancel() {
                        handle.post { TS.showMsg(this@LoginActivity.mActivity, "您已取消QQ登录") }
                        haveThirdLogging = false
                    }

                    override fun onClientError() {
                        haveThirdLogging = false
                    }
                })
            } else {
                TS.showMsg(mActivity, "系统已在登录中！")
            }
        }
    }

    /**
     * @param uname
     * @param pwd
     * @param isThird 是否第三方登录
     */
    internal fun exeBackgroundLogin(uname: String?, pwd: String?, isThird: String? = "0", isMd5: Boolean = false) {
        login_uname?.clearFocus()
        login_pwd?.clearFocus()
        loadDialog?.show("正在登陆中...")
        loginBtn?.setText("正在登陆中...")
        DoLoginUtils.startLogin(uname, if (isMd5) pwd else MD5Util.getMD5String(pwd), isThird, mActivity, object : OnDoSomeListener() {
            override fun success(isFullSuccess: Boolean) {
                // Login success is only half the path. The GetQxListThread fetch must also succeed
                // before gotoMain runs, and its failure is handled like a login failure.
                loadDialog!!.show("加载配置，请稍候...")
                GetQxListThread.getQxList(this@LoginActivity.mActivity, object : OnDoSomeListener() {
                    override fun onLoadding(isLoadding: Boolean) {
                        runOnUiThread {
                            if (isLoadding)
                                loadDialog?.show()
                            else loadDialog!!.dismiss()
                        }
                    }

                    override fun onFailed() {
                        runOnUiThread {
                            loginFailed(true)
                        }
                    }

                    override fun success(isSuccess: Boolean) {
                        gotoMain()
                    }
                })
            }

            override fun needUnlocked(params: Array<String>) {
                // params carries userId, gsdm and token in that order. Unlocking is offered only
                // when the first two are non-empty.
                val userId = params[0]
                val gsdm = params[1]
                val token = params[2]
                if (userId.isEmpty() || gsdm.isEmpty()) {
                    runOnUiThread {
                        loginFailed(true)
                        MyAlertDialog(mActivity).show("系统目前无法使用，不允许登录！")
                    }
                    return
                }
                runOnUiThread {
                    loginFailed(false)
                    // doUnlockedOperate's retry reads these fields rather than any arguments of
                    // its own.
                    this@LoginActivity.uname = uname
                    this@LoginActivity.pwd = pwd
                    loginIsThird = isThird
                    loginIsMd5 = isMd5
                    doUnlockedOperate(userId, gsdm, token)
                }
            }

            override fun onLoadding(isLoadding: Boolean) {

            }

            override fun onFailed() {
                loginFailed(true)
            }

            // The picker hands the result back through the shared callback. obj[0] is stored as
            // the gsdm for this uname, and the login runs again 200 ms later with the original
            // uname, pwd, isThird and isMd5.
            override fun hasMoreAccount(datas: List<Map<String, Any>>) {
                runOnUiThread {
                    loginFailed(false)
                    YxApp.getAppInstance().addShare("datas", datas)
                    YxApp.getAppInstance().addShare("callback", ICallback3 { obj ->
                        MyAcacheTools.setGsdm(mActivity, obj[0].toString(), uname)
                        Handler().postDelayed({
                            exeBackgroundLogin(uname, pwd, isThird, isMd5)
                        }, 200)
                    })
                    EnterIntentUtils.startEnterSimpleActivity(mActivity, ChooseAccountFragment::class.java.simpleName)
                }
            }
        })
    }

    fun begainLogin() {
        // Ignores taps while the app reports itself busy.
        if (YxApp.getAppInstance().isbusy) return
        // Trimming with it <= ' ' strips spaces and control characters from both ends, so " abc "
        // becomes "abc".
        uname = login_uname!!.text.toString().trim { it <= ' ' }
        pwd = login_pwd!!.text.toString().trim { it <= ' ' }
        MyUtils.setSelectionEnd(login_pwd)
        if (MTextUtils.isEmpty(uname)) {
            MyAlertDialog(this).show("提示", "用户名不能为空")
            return
        }
        //获取企业时不添加gsdm
        MyAcacheTools.setGsdm(this, "", uname)
        if (MTextUtils.isEmpty(pwd)) {
            MyAlertDialog(this).show("提示", "密码不能为空")
            return
        }
        if (!GlobFunction.isNetworkAvailable()) {
            TS.showMsg(this, "网络不通，请检查网络!")
            return
        }
        // Typed credentials use the defaults isThird "0" and isMd5 false, so the password is
        // hashed.
        exeBackgroundLogin(uname, pwd)

    }

    /**
     * On confirmation, sends gsdm and userid with the token header. After success, the alert's
     * button re-runs the saved login. Cancelling leaves the form as loginFailed(false) left it.
     */
    internal fun doUnlockedOperate(userId: String, gsdm: String, tokenId: String) {
        val myDialog = MySelectDialog(mActivity)
        myDialog.show("系统安全提示", "系统已被冻结，不允许登录！现在解除冻结吗？", object : IDoOK2 {
            override fun doCancel() {
            }

            override fun doOk() {
                val params = RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/lock/unLockGsdm.do")
                params.addHeader("token", tokenId)
                params.addQueryStringParameter("gsdm", gsdm)
                params.addQueryStringParameter("userid", userId)
                MyHttpsUtils.exeRequest(mActivity, params, object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        val alertDialog = MyAlertDialog(mActivity, ICallback { exeBackgroundLogin(uname, pwd, loginIsThird, loginIsMd5) })
                        alertDialog.showWithSureText("系统已经解除冻结，赶紧去使用吧！", "立即进入")
                    }
                })
            }
        })
    }

    internal fun gotoMain() {
        // Switches to the UI thread before touching views, as the other GetQxListThread callbacks
        // do. Disabling the button blocks a second login while MainActivity starts.
        runOnUiThread {
            loginBtn?.isClickable = false
            loadDialog?.show("正在进入...")
            enterMain()
        }

    }

    private fun enterMain() {
        // Marks the app as logged in before MainActivity starts. The dialog is dismissed and this
        // activity finished 500 ms later.
        YxApp.getAppInstance().currentIsLogin = true
        EnterIntentUtils.startEnterActivity(this@LoginActivity, MainActivity::class.java)
        Handler().postDelayed({
            loadDialog!!.dismiss()
            finish()
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the static reference so it does not outlive this activity.
        instance = null
    }

    //校验第三方账号是否已经绑定了
    internal fun checkLoginOpenid(type: String, unionid: String) {
        val rParams = RequestParams(MyHttps.mainServerUrl + "/x3.0/api/app/checkLoginOpenid.do")
        rParams.addQueryStringParameter("type", type)
        // The unionid is sent under the parameter name openid.
        rParams.addQueryStringParameter("openid", unionid)
        MyHttpsUtils.exeRequest(mActivity, rParams, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val VO = result.get("VO") as JSONObject
                //已绑定了平台账号，直接登录系统进入主页
                if (VO.get("havebind").toString() == "1") {
                    val phoneNum = VO.get("phone").toString()
                    login_uname!!.setText(phoneNum)
                    val pwd = VO.get("pwd").toString()
                    exeBackgroundLogin(phoneNum, pwd, "1", isMd5 = true)

                } else {//跳转至绑定页面
                    YxApp.getAppInstance().addShare("loginType", type)
                    YxApp.getAppInstance().addShare("unionid", unionid)
                    EnterIntentUtils.startEnterActivity(this@LoginActivity, BindUserActivity::class.java)
                }
            }
        })
    }

    companion object {
        /**
         * Holds the most recently created LoginActivity from its onCreate until its onDestroy.
         */
        var instance: LoginActivity? = null
    }
}
