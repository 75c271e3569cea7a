/*
 * Marks every unread notification of one type as read on the server, using an AsyncTask. The type
 * sent as txlx comes from TypeNotifitions.TAG_FXQ, and any strings passed to execute are ignored.
 * On success the optional listener is called on the UI thread; failures go to the base
 * OnRequestListener handling. The Boolean result is always null.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.os.AsyncTask;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 设置所有工作圈未读通知的异步任务
 */
public class SetWorkCircleNotificationsReadThread extends AsyncTask<String, Void, Boolean> {
    private Activity activity;
    private OnReadSuccessListener listener;

    public SetWorkCircleNotificationsReadThread(Activity activity, OnReadSuccessListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        RequestParams params = MyHttps.getRequestParams("/api/tx/passByTxlx.do");
        // The type is fixed here, so one request clears all notifications of that type rather than
        // a single message id.
        params.addQueryStringParameter("txlx", TypeNotifitions.TAG_FXQ.getTag());
        MyHttpsUtils.INSTANCE.exeRequest(activity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null listener is allowed; the server-side update still
                                // happens.
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                // This only delegates to the base handling; the listener is not told about the
                // failure.
                super.onFailed(error, msg);
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
        return null;
    }

    public interface OnReadSuccessListener {
        void onSuccess();
    }
}
