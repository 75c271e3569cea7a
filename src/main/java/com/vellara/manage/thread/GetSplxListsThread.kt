/*
 * Hands a list of row maps to a listener, first from a per-user disk cache and otherwise from a
 * server request whose result is then cached. The cache key joins the logged-in user's phone with
 * a suffix, so each user has a separate entry. Successful lists are posted to the UI thread with
 * runOnUiThread, while loadFailed is called straight from the caller or request callback.
 */
package com.vellara.manage.thread

import android.app.Activity

import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.application.YxApp
import com.vellara.manage.util.ACache
import com.vellara.manage.util.JsonUtil
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

class GetSplxListsThread {
    companion object {
        fun getSplxList(activity: Activity, callBack: RequestCallBack, listener: GetMySubscribtionThread.OnGetSubListener?) {

            val acache = ACache.get(activity)
            // With no user info loaded, the null phone prints as "null", so the key becomes
            // "null_splx".
            val oldJson = acache.getAsJSONArray(YxApp.getAppInstance().userInfoBean?.phone.toString() + "_splx")
            // A cached but empty array counts as a miss, the same as no entry.
            val lists: MutableList<MutableMap<String, Any>>? = if (oldJson != null && oldJson.length() > 0) {
                JsonUtil.jsonArrayToMapList(oldJson)
            } else {
                null
            }
            // A cache hit returns without any network request, so callBack is not used on this
            // path.
            if (lists != null && lists.isNotEmpty()) {
                activity.runOnUiThread {
                    listener?.loadSuccess(lists)
                }


            } else {
                val params = MyHttps.getRequestParams("/api/x6/getSplxList.do")
                MyHttpsUtils.exeRequest(activity, params, object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        val jsonArray1 = result.optJSONArray("List")
                        // A missing or empty "List" calls loadFailed and caches nothing, so the
                        // next call asks the server again.
                        if (jsonArray1 != null && jsonArray1.length() > 0) {

                            val acache = ACache.get(activity)
                            // The array is cached even when listener is null; 300000 is the
                            // lifetime passed to ACache.
                            acache.put(YxApp.getAppInstance().userInfoBean?.phone.toString() + "_splx", jsonArray1, 300000)

                            val splxlists = JsonUtil.jsonArrayToMapList(jsonArray1)
                            if (splxlists != null) {
                                if (listener != null) {
                                    activity.runOnUiThread {
                                        listener.loadSuccess(splxlists)
                                    }
                                }
                            }
                        } else {
                            listener?.loadFailed()
                        }


                    }

                    // The request runs without the default loading dialog.
                    override fun getIsShowDefaultDialog(): Boolean {
                        return false
                    }

                    override fun onFailed(error: HttpException, msg: String) {
                        super.onFailed(error, msg)
                        listener?.loadFailed()
                    }

                    override fun getRequestCallBack(): RequestCallBack? {
                        return callBack
                    }
                })
            }
        }


    }
}
