/*
 * Loads the contact list at most once while YxApp holds a MiUserProvider. If a provider is already
 * set, the listener is told at once. Otherwise the task fetches /api/app/loadUserList.do, passes
 * gsList and gwList to JsonUtil, and builds a provider from userList. It stores that provider in
 * YxApp and then notifies the listener. The listener is called on the background thread or on the
 * request-callback thread; it is never posted to the UI thread.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.os.AsyncTask;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.easeui.MiUserProvider;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class GetContactsThread extends AsyncTask<Void, Void, Void> {

    private Activity mActivity;
    OnLoadContactsListener listener;

    public interface OnLoadContactsListener {
        void loadSuccess();
    }


    public GetContactsThread(Activity activity, OnLoadContactsListener listener) {
        this.mActivity = activity;
        this.listener = listener;
    }


    @Override
    protected Void doInBackground(Void... params) {
        // A provider already in YxApp skips the request entirely.
        if (YxApp.Companion.getAppInstance().getMiUserProvider() == null) {
            initData();
        } else {
            if (listener != null) {
                listener.loadSuccess();
            }
        }

        return null;
    }

    /**
     * Public, so it can also be called without running the task, which forces a fresh fetch.
     */
    public void initData() {

        RequestParams requestParams = MyHttps.getRequestParams("/api/app/loadUserList.do");

        MyHttpsUtils.INSTANCE.exeRequest(mActivity, requestParams, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                JsonUtil.getGSLists(result.optJSONArray("gsList"));
                List<Map<String, Object>> personList = JsonUtil.getUserLists(result.optJSONArray("userList"));
                JsonUtil.getGWLists(result.optJSONArray("gwList"));

                //提取联系人信息
                createMiUserProvider(personList);

            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
                // On failure the message shows for 2000 ms. loadSuccess is not called, so a caller
                // waiting for it gets no signal.
                GlobFunction.autoShow(mActivity, msg, 2000);
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
    }

    /**
     * Only name, usertype, phone and userpic are copied per person. Other fields are dropped and
     * duplicates are kept.
     */
    private void createMiUserProvider(List<Map<String, Object>> personList) {

        List<Map<String, Object>> userList = new ArrayList<>();
        for (Map<String, Object> person : personList) {

            Map<String, Object> map = new HashMap<>();

            map.put("name", person.get("name"));
            map.put("usertype", person.get("usertype"));
            map.put("phone", person.get("phone"));
            map.put("userpic", person.get("userpic"));
            userList.add(map);
        }

        MiUserProvider miUserProvider = new MiUserProvider();
        miUserProvider.setList(userList);
        // Replaces any provider already stored, so later runs of the task take the cached branch.
        YxApp.Companion.getAppInstance().setMiUserProvider(miUserProvider);

        if (listener != null) {
            listener.loadSuccess();
        }
    }
}
