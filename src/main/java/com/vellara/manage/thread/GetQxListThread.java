/*
 * Loads the current user's permission list for their gwid and keeps each row whose nested qx
 * object has qybz 0 as a QXBean. Parsing runs on a separately started thread. The resulting list
 * is stored in the app instance inside a finally block, and listener.success(true) is then posted
 * to the UI thread, so a parse error still yields a call with whatever was collected. A failed
 * request calls the listener's onFailed instead.
 */
package com.vellara.manage.thread;

import android.app.Activity;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.bean.QXBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class GetQxListThread {

    public static void getQxList(final Activity mActivity, final OnDoSomeListener listener) {
        RequestParams params = MyHttps.getRequestParams("/api/x6/loadQxList.do");
        // gwid is read from the app's UserInfoBean, so this must run after user data has been
        // applied, as GetUserDataThread does.
        params.addQueryStringParameter("gwid", "" + YxApp.Companion.getAppInstance().getUserInfoBean().getGwid());
        MyHttpsUtils.INSTANCE.exeRequest(mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(final JSONObject result) {
                super.onSuccess(result);
                // Parsing is moved off the request callback onto a new thread, and only the
                // listener call returns to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<QXBean> myQxList = new ArrayList<QXBean>();
                        try {
                            JSONArray qxList = result.optJSONArray("qxlist");
                            for (int i = 0; i < qxList.length(); i++) {
                                JSONArray rows = qxList.optJSONObject(i).optJSONArray("rows");
                                for (int j = 0; j < rows.length(); j++) {
                                    // Each row's "qx" field is JSON text. If it fails to parse,
                                    // the JSONException ends the loops, and the remaining rows and
                                    // sections are skipped.
                                    JSONObject qx = new JSONObject(rows.optJSONObject(j).optString("qx"));
                                    // optInt returns 0 for a missing key, so both '{"qybz":0}' and
                                    // '{}' add the row, while '{"qybz":1}' skips it.
                                    if (qx!=null&&qx.optInt("qybz") == 0) {
                                        myQxList.add(new QXBean(rows.optJSONObject(j).optString("name"),
                                                rows.optJSONObject(j).optString("qxid"), true));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success and on JSONException alike, so an empty or partial
                            // list can replace the stored one.
                            YxApp.Companion.getAppInstance().setMQXList(myQxList);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener!=null){
                                        listener.success(true);
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }
}
