/*
 * Fetches, for the current app version and platform, a list of API entries and rebuilds the
 * app-wide uselessApi map from it, keyed by each entry's qxid. The task only starts the request;
 * the map is filled later in the success callback.
 */
package com.vellara.manage.thread

import android.app.Activity
import android.os.AsyncTask

import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.application.YxApp
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MyUtils

import org.json.JSONObject

/**
 * 获取代码模块对应的无权限API
 **/
class GetUselessApiThread : AsyncTask<Any, Void, Boolean>() {
    override fun doInBackground(vararg params: Any?): Boolean {
        val p = MyHttps.getRequestParams("/api/app/getWqyQxList.do")
        // params[0] must be an Activity; it gives the version name and the context for the
        // request.
        val mActivity = params[0] as Activity
        p.addQueryStringParameter("bbh", MyUtils.getAppVersionName(mActivity))
        p.addQueryStringParameter("lx", "android")
        p.addQueryStringParameter("yxbz", "1")

        MyHttpsUtils.exeRequest(mActivity, p, object : OnRequestListener() {
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)

                val lists = JsonUtil.jsonArrayToMapList(result?.optJSONArray("List"))
                // Clearing first replaces the whole map. Rows sharing a qxid keep the last one,
                // and a missing qxid becomes the key "null".
                YxApp.getAppInstance().uselessApi.clear()
                lists.forEach { map ->
                    YxApp.getAppInstance().uselessApi.put(map["qxid"].toString(), map)
                }
            }

            // On failure the existing map is left as it was.
            override fun onFailed(error: HttpException?, msg: String?) {
                super.onFailed(error, msg)
            }
        })
        // Returns true at once, whatever the request's outcome.
        return true
    }
}
