/*
 * Fetches subscription settings from the server and passes them to an OnGetSubListener on the UI
 * thread. doInBackground only starts the request, and all further work happens in its success
 * callback. In that callback, each top-level item's "rows" text is parsed into a "groups" list.
 * With auto-cancel on, groups whose code fails QxListUtil.isCanSubscribe are pruned, and items
 * left with no groups are dropped. Pruned groups that were enabled (qybz "Y") are then sent back
 * as disabled in a SaveAllSetting request, after the listener has already received the pruned
 * list.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.os.AsyncTask;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.QxListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class GetMySubscribtionThread extends AsyncTask<String, Void, Boolean> {

    private Activity activity;
    private OnGetSubListener listener;
    /**
     * False delivers the server list as parsed; true (three-argument constructor only) enables
     * pruning and the follow-up cancel request.
     */
    private boolean isAutoCancelSub = false;

    public GetMySubscribtionThread(Activity activity, OnGetSubListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public GetMySubscribtionThread(Activity activity, boolean isAutoCancelSub, OnGetSubListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.isAutoCancelSub = isAutoCancelSub;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // The task's string arguments are unused, and the method returns null once exeRequest
        // returns, so callers get results only through the listener.
        RequestParams params = MyHttps.getRequestParams("/api/tx/getSetting.do");
        MyHttpsUtils.INSTANCE.exeRequest(activity, params, new OnRequestListener() {
            @Override
            public void onSuccess(final JSONObject result) {
                super.onSuccess(result);
                final List<Map<String, Object>> lists = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));
                for (Map<String, Object> map : lists) {
                    try {
                        // "rows" holds a JSON array as text. A JSONException is only printed,
                        // leaving that item without a "groups" entry.
                        map.put("groups", JsonUtil.jsonArrayToMapList(new JSONArray(map.get("rows").toString())));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Without auto-cancel, the listener gets every item and group just as parsed.
                if (!isAutoCancelSub) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null) {
                                    listener.loadSuccess(lists);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    final List<Map<String, Object>> newDatas = new ArrayList<>();
                    final List<Map<String, Object>> removeSubDatas = new ArrayList<>();
                    for (Map<String, Object> map : lists) {
                        // Disallowed groups are removed through the iterator, so the item's
                        // original groups list shrinks too, while allowed ones are copied to
                        // newRows. Example: groups [A allowed, B disallowed with qybz Y, C
                        // disallowed with qybz N] gives newRows [A] and removeSubDatas [B], and C
                        // is dropped with no request.
                        Iterator<Map<String, Object>> iterable = ((ArrayList) map.get("groups")).iterator();
                        ArrayList<Map<String, Object>> newRows = new ArrayList<>();
                        while (iterable.hasNext()) {
                            Map<String, Object> tmp = iterable.next();
                            if (!QxListUtil.INSTANCE.isCanSubscribe(tmp.get("code").toString())) {
                                if (tmp.get("qybz").toString().equals("Y")) {
                                    removeSubDatas.add(tmp);
                                }
                                iterable.remove();
                            } else {
                                newRows.add(tmp);
                            }
                        }
                        // An item is kept only if at least one group survives, and its groups are
                        // replaced by the surviving ones.
                        if (newRows.size() > 0) {
                            map.put("groups", newRows);
                            newDatas.add(map);
                        }
                    }
                    // The listener is notified before the cancel request is built, so the UI does
                    // not wait on it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null) {
                                    listener.loadSuccess(newDatas);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    // Only previously enabled groups need disabling, so when none were pruned no
                    // second request is made.
                    if (removeSubDatas.size() > 0) {
                        JSONArray ja = new JSONArray();
                        for (Map<String, Object> map : removeSubDatas) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                // Each entry keeps its code, sets qybz to "N", and carries
                                // havechild and childvalue as strings, or empty strings when those
                                // keys are absent.
                                jsonObject.put("code", map.get("code").toString());
                                jsonObject.put("qybz", "N");
                                jsonObject.put("havechild", map.containsKey("havechild") ? map.get("havechild").toString() : "");
                                jsonObject.put("childvalue", map.containsKey("childvalue") ? map.get("childvalue").toString() : "");
                                ja.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        RequestParams params = MyHttps.getRequestParams("/api/tx/SaveAllSetting.do");
                        // The whole array goes as one JSON string in the settingList query
                        // parameter.
                        params.addQueryStringParameter("settingList", ja.toString());
                        MyHttpsUtils.INSTANCE.exeRequest(activity, params,
                                new OnRequestListener() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        super.onSuccess(result);
                                        // Success is only logged, and the listener hears nothing
                                        // about the cancel request.
                                        Logger.e("remove", "取消订阅成功");
                                    }

                                    @Override
                                    public boolean getIsShowDefaultDialog() {
                                        return false;
                                    }
                                });
                    }
                }
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
        return null;
    }

    /**
     * Callback pair used by this task and by GetSystemParamsUtil. loadSuccess receives a list of
     * maps, and it is invoked on the UI thread.
     */
    public interface OnGetSubListener {
        void loadSuccess(List<Map<String, Object>> result);

        void loadFailed();
    }
}
