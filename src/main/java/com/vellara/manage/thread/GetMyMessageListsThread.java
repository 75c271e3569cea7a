/*
 * Fetches all of the user's messages from /api/tx/getTxAllList.do and removes a TAG_FXQ entry. It
 * delivers the list through GetMySubscribtionThread.OnGetSubListener.loadSuccess on the UI thread.
 * The task's arguments are ignored, and its result is always null.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.os.AsyncTask;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions;
import com.vellara.manage.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 获取我的消息列表
 */
public class GetMyMessageListsThread extends AsyncTask<String, Void, Boolean> {

    private Activity activity;
    private GetMySubscribtionThread.OnGetSubListener listener;


    public GetMyMessageListsThread(Activity activity, GetMySubscribtionThread.OnGetSubListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        RequestParams params = MyHttps.getRequestParams("/api/tx/getTxAllList.do");
        MyHttpsUtils.INSTANCE.exeRequest(activity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                final List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));

                //去掉TAG_FXQ类型的消息
                Map<String, Object> removeMap = null;
                // Only the last match is remembered, so one entry is removed per call. Example:
                // with two TAG_FXQ entries, one stays in the list.
                for (Map<String, Object> map : dataLists) {
                    // Every entry needs a "tag" value, since calling toString on a missing one
                    // throws before anything reaches the listener.
                    if (map.get("tag").toString().equals(TypeNotifitions.TAG_FXQ.getTag())) {
                        removeMap = map;
                    }
                }
                if (removeMap != null) {
                    dataLists.remove(removeMap);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception thrown by the listener is caught here and does not
                        // propagate out of the UI runnable.
                        try {
                            if (listener != null) {
                                listener.loadSuccess(dataLists);
                            }
                        } catch (Exception e) {
                            new Throwable("处理消息列表数据失败");
                        }
                    }
                });
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
        return null;
    }
}
