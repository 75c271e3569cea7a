/*
 * Holds process-wide session state and starts third-party SDKs when the process is created.
 * onCreate stores this instance in the companion object so other code reaches the same fields
 * through getAppInstance. It then registers lifecycle callbacks and initializes push, layout,
 * xUtils and chat libraries in a fixed order. A string-keyed share map passes objects between
 * screens, and getShare consumes an entry when it reads it. A second map holds back-press
 * callbacks by key, and only the most recently added key is fired.
 */
package com.vellara.manage.application

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.easemob.chat.EMChat
import com.vellara.manage.BuildConfig
import com.vellara.manage.bean.QXBean
import com.vellara.manage.bean.UserInfoBean
import com.vellara.manage.control.ICallback
import com.vellara.manage.easeui.MiUserProvider
import com.vellara.manage.inimp.MyActivityLifecycleCallbacks
import com.vellara.manage.mi.DoMiMessage
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.MyAcacheTools
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import com.zhy.autolayout.config.AutoLayoutConifg
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.x
import java.util.ArrayList

class YxApp : Application() {

    val activityLifecycleCallbacks = MyActivityLifecycleCallbacks()
    var IS_CZY = false
    var mQXList: List<QXBean> = ArrayList()
    var systemParams: List<Map<String, Any>> = ArrayList()
    /**
     * JvmName renames the generated getter so it does not clash with the explicit getUserInfoBean
     * below, which returns the same value.
     */
    @get:JvmName("userInfoBeanValue") var userInfoBean : UserInfoBean? = null
    fun getUserInfoBean() = userInfoBean
    var userListDatas : Map<String,Any>? = null
    var miUserProvider: MiUserProvider? = null

    //Version Code
    /** 当前版本号  */
    var versionCode = 0
    /** 当前版本  */
    var versionName: String? = null

    var currentContext : Context? = null
    var hasNewVersionApp = false

    var currentIsLogin : Boolean = false
    var currentIsNeedUpdateUserInfo : Boolean = false

    var currentIsCanReceive : Boolean = false
    var appUrl : String = ""
    var appReportUrl : String = ""

    //無用嘅API調用
    var uselessApi : MutableMap<String,Any> = hashMapOf()

    var isxhLogin : Boolean = false

    //adver
    var hasAdver : Boolean = false
    private var adverData: JSONObject = JSONObject()

    //mi api
    var currentPackageName:String? = ""
    var doMiMesssageMap : Map<String,DoMiMessage> = hashMapOf()

    var isbusy = false

    fun initEMChat() {
                EMChat.getInstance().init(this)
                EMChat.getInstance().setDebugMode(false)
    }
        //pass object value
        var shareMap = hashMapOf<String,Any>()

        /**
         * Reads once: the entry is removed when returned, so a second call with the same key, or a
         * key never added, gives null.
         */
        fun getShare(key : String) : Any? {
            var obj : Any? = null
                if (shareMap.containsKey(key)) {
                    obj = shareMap[key]
                    shareMap.remove(key)
                }
            return obj
        }

    fun getShareNotRemove(key : String) : Any? {
        var obj : Any? = null
        if (shareMap.containsKey(key)) {
            obj = shareMap[key]
        }
        return obj
    }

        fun removeShare(key: String) {
            if (shareMap.containsKey(key)) {
                shareMap.remove(key)
            }
        }

        /**
         * A null value is ignored, so any existing entry under the key stays. Otherwise the new
         * value replaces the old one.
         */
        fun addShare(key: String, value: Any?) {
            if (value != null) {
                if (shareMap.containsKey(key)) {
                    shareMap.remove(key)
                }
                shareMap.put(key,value)
            }
        }

        fun shareExist( key: String) : Boolean{
            return shareMap.containsKey(key)
        }

        override fun onCreate() {
            super.onCreate()
            // This is assigned first because appInstance is lateinit, and reading it before this
            // point throws UninitializedPropertyAccessException.
            appInstance = this
            this.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            JPushInterface.init(applicationContext)
            AutoLayoutConifg.getInstance().useDeviceSize()
            AutoLayoutConifg.getInstance().init(applicationContext)
            x.Ext.init(this)
            initEMChat()
            if (BuildConfig.USE_CANARY) {
                LeakCanary.install(this)
            } else {
                val watcher = RefWatcher.DISABLED
            }
        }

        /**
         * MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
         * load when the libraries initialize.
         */
        override fun attachBaseContext(base: Context) {
            super.attachBaseContext(base)
            MultiDex.install(this)
        }

        private var token: String? = null

        /**
         * While the cached token is null or empty, each call reloads it from storage. setToken
         * writes both the field and storage.
         */
        fun getToken(): String? {
            if (MTextUtils.isEmpty(token)) {
                token = MyAcacheTools.getTokenId(applicationContext)
            }
            return token
        }

        fun setToken(token: String) {
            this.token = token
            MyAcacheTools.setTokenId(applicationContext, token)
        }

        fun setAdverData(adverData: JSONObject) {
            this.adverData = adverData
        }

        /**
         * Returns the "List" array of the stored advertisement object. If that key is absent or
         * not an array, optJSONArray gives null and a new empty array is returned.
         */
        fun getAdverList() : JSONArray {
            val array = adverData.optJSONArray("List")
            return array ?: JSONArray()
        }

        var fragmentGoBackMap = hashMapOf<String,ICallback>()
        var currentGoBackKey = ""

        /**
         * Adding a callback makes its key current, so doFragmentBack runs only the latest one.
         * Adding a key again replaces that key's callback.
         */
        fun addFragmentBack(key: String, callback: ICallback) {
            currentGoBackKey = key
            fragmentGoBackMap.put(key,callback)
        }

        /**
         * This does not reset currentGoBackKey, so removing the current key leaves doFragmentBack
         * with nothing to run until another add.
         */
        fun removeFragmentBack( key: String) {
            if (fragmentGoBackMap.containsKey(key)) {
                fragmentGoBackMap.remove(key)
            }
        }

        /**
         * The callback runs and is then removed. The key stays current, so a second call does
         * nothing.
         */
        fun doFragmentBack() {
            if (fragmentGoBackMap.containsKey(currentGoBackKey)) {
                fragmentGoBackMap[currentGoBackKey]!!.callback()
                fragmentGoBackMap.remove(currentGoBackKey)
            }

        }

        //權限
        var shqxLists: List<Map<String, Any>> = ArrayList()
        companion object {
            // The getter is renamed so it does not collide with the explicit getAppInstance below.
            @get:JvmName("appInstanceProperty") lateinit var appInstance : YxApp
            fun getAppInstance() = appInstance
        }

}
