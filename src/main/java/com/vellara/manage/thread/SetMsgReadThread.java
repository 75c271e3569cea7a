/*
 * Marks one message as read on the server from an AsyncTask. doInBackground sends the message id
 * as msgid. On success it posts an EventBus event carrying code 13 and that id, then calls the
 * optional listener on the UI thread. The Boolean result is always null, so callers learn of
 * success only through the listener or the event.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.os.AsyncTask;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SetMsgReadThread extends AsyncTask<String, Void, Boolean> {
    private Activity activity;
    private OnReadSuccessListener listener;

    public SetMsgReadThread(Activity activity, OnReadSuccessListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(final String ... strings) {
        // Only the first argument is used; with no arguments no request is sent.
        if(strings.length!=0){
            RequestParams params = MyHttps.getRequestParams("/api/tx/passTxByMsgid.do");
            params.addQueryStringParameter("msgid", strings[0]);
            MyHttpsUtils.INSTANCE.exeRequest(activity, params, new OnRequestListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    super.onSuccess(result);
                    Logger.e("SetMsgReadThread","设置已读成功");
                    // Subscribers receive the same id that was sent, so they can update that one
                    // message.
                    EventBus.getDefault().post(new BaseEventBusBean<>(13,strings[0]));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This inner call already runs on the UI thread, where runOnUiThread
                            // executes its action at once.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null listener is allowed; the event has already been
                                    // posted either way.
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public boolean getIsShowDefaultDialog() {
                    return false;
                }
            });
        }
        return null;
    }

    public interface OnReadSuccessListener {
        void onSuccess();
    }
}
