/*
 * Applies login data to app-wide state. The data is either a fresh login response, which is cached
 * first along with credentials, or, when none is given, the data cached from the last login. When
 * data, token and server URL are all present, it sets the server URLs, token, operator flag and
 * file root. It then builds the UserInfoBean from the "VO" object, with feature flags parsed from
 * its flags text, and stores it and the shqx list in the app instance. Login is marked and success
 * posted on the UI thread; otherwise onFailed is posted. The task returns true only on the success
 * path.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.bean.UserInfoBean;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.MyAcacheTools;
import com.vellara.manage.util.MySPTools;
import com.vellara.manage.util.SPUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserDataThread extends AsyncTask<String, Void, Boolean> {


    private Activity mContext;
    private OnDoSomeListener listener;
    private JSONObject data;
    /**
     * True refreshes state from data without marking user info as needing an update and without
     * sending the updateHxFlag request.
     */
    private boolean isUpdateCache = false;

    public GetUserDataThread(Activity mContext, JSONObject data, OnDoSomeListener listener) {
        this.mContext = mContext;
        this.data = data;
        this.listener = listener;
    }

    public GetUserDataThread(Activity mContext, JSONObject data, OnDoSomeListener listener, boolean isUpdateCache) {
        this.mContext = mContext;
        this.data = data;
        this.listener = listener;
        this.isUpdateCache = isUpdateCache;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean result = false;
        String tokenId;
        String url;
        if (data != null) {
            // Fresh data is cached before use so that a later run with null data can restore the
            // session.
            MyAcacheTools.setUserData(mContext, data);
            // params[0] is the phone and params[1] the password; params[2], if present, is the
            // login type. params[0] is read again below whenever it is present.
            if (params.length > 0) {
                MySPTools.setUserPhone(mContext, params[0]);
                MySPTools.setUserPwd(mContext, params[1]);
                if (params.length > 2) {
                    SPUtils.put(mContext, "login_type", params[2]);
                }
            }
            tokenId = data.optString("tokenid");
            MyAcacheTools.setTokenId(mContext, tokenId);
            url = data.optString("url");
            MyAcacheTools.setServerUrl(mContext, url);
        } else {
            // Nothing in the cache leaves data null, which falls through to the onFailed branch.
            data = MyAcacheTools.getUserData(mContext);
            tokenId = MyAcacheTools.getTokenId(mContext);
            url = MyAcacheTools.getServerUrl(mContext);
            // On a cache restore, the operator flag is first set from the last login type, but the
            // success path below overwrites it from VO's isywy.
            if (data != null && !isUpdateCache) {
                YxApp.appInstance.setCurrentIsNeedUpdateUserInfo(true);
                YxApp.appInstance.setIS_CZY(MySPTools.getLastLoginLX(mContext));
            }
        }

        // tokenId and url come from the branch above, but the values actually applied below are
        // read again from data.
        if (data != null && !MTextUtils.INSTANCE.isEmpty(tokenId) && !MTextUtils.INSTANCE.isEmpty(url)) {
            // The same URL is assigned to the static MyHttps.AppUrl and passed to the app
            // instance.
            YxApp.appInstance.setAppUrl(MyHttps.AppUrl = data.optString("url"));
            JSONObject vo = data.optJSONObject("VO");
            MySPTools.setSafeCode(mContext, data.optString("safeyzm"), vo.optString("phone"));
            MyHttps.AppFileUrl = vo.optString("fileShowRoot");
            YxApp.appInstance.setAppReportUrl(vo.optString("htmlserver") + "/appreport/");
            YxApp.appInstance.setToken(data.optString("tokenid"));
            // isywy 0 sets IS_CZY true, and any other value sets it false.
            YxApp.appInstance.setIS_CZY(vo.optInt("isywy") == 0);

            // The display name is stored against the phone only when login arguments were passed.
            if (params.length > 0) {
                MyAcacheTools.setUserName(mContext, vo.optString("name"), params[0]);
            }
            UserInfoBean bean = new Gson().fromJson(vo.toString(), UserInfoBean.class);
            // iscbjm 1 gives CBJM true, and any other value false.
            bean.setCBJM(bean.getIscbjm() == 1);
            try {
                // flags is JSON text, and each boolean feature is true only when its key exists
                // with value 1. Example: {"wcpd":1,"bqgl":0} enables EndPanKu only. If flags or
                // shqx fail to parse, the remaining setters are skipped and the bean keeps its
                // Gson values.
                JSONObject jo = new JSONObject(bean.getFlags());
                bean.setCxts(jo.optInt("cxts"));
                bean.setYjdj(jo.optInt("yjdj"));
                bean.setSelfBM(jo.has("customQx") ? jo.optInt("customQx") == 1 : false);
                bean.setEndPanKu(jo.has("wcpd") ? jo.optInt("wcpd") == 1 : false);
                bean.setSetLabels(jo.has("bqgl") ? jo.optInt("bqgl") == 1 : false);
                bean.setKHJJM(jo.has("khjjm") ? jo.optInt("khjjm") == 1 : false);
                bean.setHidexfzxx(jo.has("hidexfzxx") ? jo.optInt("hidexfzxx") == 1 : false);
                bean.setHavewWd(jo.has("mjpz") ? jo.optInt("mjpz") == 1 : false);
                bean.setHaveZhpm(jo.has("zhpm") ? jo.optInt("zhpm") == 1 : false);
                bean.setHideyysfk(jo.has("ishideyysfk") ? jo.optInt("ishideyysfk") == 1 : false);
                bean.setAppnotallowsy(jo.has("appnotallowsy") ? jo.optInt("appnotallowsy") == 1 : false);
                JSONArray ja = new JSONArray(vo.optString("shqx"));
                if (ja!=null){
                    List<Map<String, Object>> shqxLists = JsonUtil.jsonArrayToMapList(ja);
                    YxApp.appInstance.setShqxLists(shqxLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stored even after a JSONException, so a partly configured bean can be set.
            YxApp.Companion.getAppInstance().setUserInfoBean(bean);
            result = true;

            if (!isUpdateCache) {
                // Sent only for a real login or restore, not a cache refresh, and its response is
                // not handled here.
                MyHttpsUtils.INSTANCE.exeRequest(mContext, "/api/app/updateHxFlag.do", new OnRequestListener() {
                    @Override
                    public boolean getIsShowDefaultDialog() {
                        return false;
                    }

                    @Override
                    public int showWhatErrorDialog() {
                        return 4;
                    }


                });
            }

            // Login is marked on the UI thread immediately before the listener runs.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YxApp.Companion.getAppInstance().setCurrentIsLogin(true);
                    if (listener != null) listener.success(true);
                }
            });
        } else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFailed();
                }
            });
        }
        return result;
    }

}
