/*
 * Runs the startup screen. onCreate records the start time, hides the system bars, copies the
 * package version into YxApp and skips the rest when the task was only brought to front; otherwise
 * it adds a desktop shortcut once and asks the server for adverts. The advert callbacks either
 * open MainAdvertActivity or call goToNextPage, which picks the guide screen, the login screen, or
 * an automatic login followed by getQxList. startTime and delayTimeAll keep the guide and main
 * paths on screen for at least 2.5 seconds, and isLoadQxSuccess gates checkInitState.
 */
package com.vellara.manage.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.advert.MainAdvertActivity
import com.vellara.manage.activity.login.LoginActivity
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.old.AppBaseActivity
import com.vellara.manage.thread.DoLoginUtils
import com.vellara.manage.thread.GetQxListThread
import com.vellara.manage.thread.OnDoSomeListener
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.MySPTools
import com.vellara.manage.util.SPUtils
import com.vellara.manage.util.ShortcutUtils
import com.work.utils.TS

import org.json.JSONObject
import org.xutils.http.RequestParams

class SplashScreenActivity : AppBaseActivity() {

    /**
     * Set at the top of onCreate, before super, so every remaining-delay calculation measures from
     * the earliest point of the launch.
     */
    private var startTime: Long = 0
    /**
     * Minimum splash duration in milliseconds; the guide and main paths subtract elapsed time from
     * it.
     */
    private val delayTimeAll = 2500

    override fun onCreate(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        hideBottomUIMenu()
        setLocalVersion()
        // A relaunch that only brings an existing task forward finishes here, before the shortcut
        // and advert steps run.
        if (intent.flags.and(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        //初始化快捷方式
        if(!SPUtils.get(this, "isAddedShortCut", false) as Boolean) {
            sendBroadcast(ShortcutUtils.getShortcutToDesktopIntent(this))
            SPUtils.put(this, "isAddedShortCut", true)
        }
        //获取广告信息
        getAdvertInfo()
    }

    private fun goToNextPage() {
        // "isfirst" defaults to "Y", so an install with no stored value takes the guide branch.
        if (SPUtils.get(mActivity, "isfirst", "Y") as String == "N") {
            var phoneStr = MySPTools.getUserPhone(this)
            var pwdStr = MySPTools.getUserPwd(this)
            // If either stored credential is empty, no network login is attempted.
            if (MTextUtils.isEmpty(phoneStr) || MTextUtils.isEmpty(pwdStr)) {
                enterLogin()
            } else {
                var isThird = SPUtils.get(mActivity, "login_type", "0").toString()
                exeDefaultLogin(phoneStr, pwdStr, isThird)
            }
        } else {
            var currentTime = System.currentTimeMillis()
            var delayTime = currentTime - startTime
            // Waits out the rest of delayTimeAll; for example, after 900 ms have elapsed the guide
            // opens 1600 ms later.
            Handler().postDelayed({ EnterIntentUtils.startEnterActivity(mActivity, GuideActivity::class.java);finish() },
                    (delayTimeAll - delayTime).toLong())
        }
    }

    private fun exeDefaultLogin(phoneStr: String, pwdStr: String, isThird: String) {
        DoLoginUtils.startLogin(phoneStr, pwdStr, isThird, mActivity, true, object : OnDoSomeListener() {
            override fun success(isFullSuccess: Boolean) {
                super.success(isFullSuccess)
                // The layout is inflated only after a successful login, which is what lets
                // enterMain find loadText and loadding.
                setContentView(R.layout.activity_splashscreen)
                // Second stage: only its success sets isLoadQxSuccess and calls checkInitState.
                GetQxListThread.getQxList(this@SplashScreenActivity, object : OnDoSomeListener() {
                    override fun success(isFullSuccess: Boolean) {
                        super.success(isFullSuccess)
                        isLoadQxSuccess = true
                        checkInitState()
                    }

                    override fun onFailed() {
                        super.onFailed()
                        TS.showMsg(mActivity, "\u7cfb\u7edf\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002")
                        // Both failure callbacks run the same sequence: show the message, call
                        // MySPTools.logOut, then open the login screen.
                        MySPTools.logOut(mActivity)
                        enterLogin()
                    }
                })
            }

            override fun onLoadding(isLoadding: Boolean) {
                super.onLoadding(isLoadding)
            }

            override fun onFailed() {
                super.onFailed()
                TS.showMsg(mActivity, "\u7cfb\u7edf\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002")
                MySPTools.logOut(mActivity)
                enterLogin()
            }

            // Unlike the failure path, this finishes the activity without opening another screen.
            override fun needUnlocked(vararg params: String) {
                super.needUnlocked(*params)
                TS.showMsg(mActivity, "\u7cfb\u7edf\u76ee\u524d\u4e0d\u5141\u8bb8\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\u3002")
                DoLoginUtils.loginOutMethods(mActivity)
                finish()
            }
        })

    }

    /**
     * Set only by the getQxList success callback; checkInitState does nothing while it is false.
     */
    var isLoadQxSuccess = false
    fun checkInitState() {
        if (isLoadQxSuccess) {
            var currentTime = System.currentTimeMillis()
            // If the flag is set 1800 ms after start, leastTime is 700 and enterMain is posted 700
            // ms later; at 3000 ms it is -500 and enterMain runs at once.
            var leastTime = delayTimeAll - (currentTime - startTime)
            if (leastTime > 0) {
                Handler().postDelayed({ enterMain() }, leastTime.toLong())
            } else {
                enterMain()
            }
        }
    }

    fun enterMain() {
        // The !! calls throw if activity_splashscreen was not set, so this must only follow
        // exeDefaultLogin's success.
        var tv = findViewById<View>(R.id.loadText)!! as TextView
        tv.setText("\u6b63\u5728\u8fdb\u5165 ...")
        var tv1 = findViewById<View>(R.id.loadding)!!
        tv1.setVisibility(View.INVISIBLE)
        // The update flag is raised before MainActivity starts, this activity's intent extras are
        // forwarded, and the login flag is set after the start call.
        YxApp.appInstance.currentIsNeedUpdateUserInfo = true
        EnterIntentUtils.startEnterActivity(this, MainActivity::class.java, intent.extras)
        YxApp.appInstance.currentIsLogin = true
        finish()
    }

    fun enterLogin() {
        EnterIntentUtils.startEnterActivity(this, LoginActivity::class.java)
        // Finishing is delayed 500 ms after the login screen is started.
        Handler().postDelayed({ finish() }, 500)
    }

    /**
     * 隐藏底部导航栏
     */
    @SuppressLint("NewApi")
    private fun hideBottomUIMenu() {
        // API 12 to 18 sets the hide-navigation system UI flag; 19 and later use sticky immersive
        // mode. Below 12 nothing changes.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            val v = this.window.decorView
            v.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            val decorView = window.decorView
            // Sticky immersive mode lets swiped-in bars show briefly and then hide again.
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * Reports true to the base class on every call.
     */
    override fun getIsHideStatus(): Boolean {
        return true
    }

    private fun setLocalVersion() {
        val manager = packageManager
        var info: PackageInfo? = null
        try {
            // The package name is stored on YxApp and then used as the lookup key.
            YxApp.appInstance.currentPackageName = packageName
            info = manager.getPackageInfo(YxApp.appInstance.currentPackageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // If the lookup threw, info is still null and the !! raises a NullPointerException.
        YxApp.appInstance.versionCode = info!!.versionCode
        YxApp.appInstance.versionName = info.versionName
    }

    companion object {
        val NEEDS_PERSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun getAdvertInfo() {
        val url = MyHttps.mainServerUrl + "/x3.0/api/app/getMyPubAdv.do"
        var mParams = RequestParams(url)
        // A fixed test=test query parameter is sent with the request.
        mParams.addQueryStringParameter("test", "test")
        // The last two overrides return false and 4 to the request helper.
        MyHttpsUtils.exeRequest(mContext, mParams, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                var adverData = JSONObject()
                // Only currq and List are copied into a new object that is stored on YxApp.
                adverData.put("currq", result!!.optString("currq"))
                adverData.put("List", result.optJSONArray("List"))
                YxApp.appInstance.setAdverData(adverData)
                // A non-empty List, for example one with 3 items, opens the advert screen and
                // finishes, so goToNextPage is not called on that path.
                YxApp.appInstance.hasAdver = result.optJSONArray("List").length() > 0
                if (YxApp.appInstance.hasAdver) {
                    EnterIntentUtils.startEnterActivity(mActivity, MainAdvertActivity::class.java)
                    finish()
                } else {
                    goToNextPage()
                }
            }

            // A request failure still continues startup through goToNextPage, just without
            // adverts.
            override fun onFailed(error: HttpException?, msg: String?) {
                super.onFailed(error, msg)
                goToNextPage()
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun showWhatErrorDialog(): Int {
                return 4
            }
        })
    }

}
