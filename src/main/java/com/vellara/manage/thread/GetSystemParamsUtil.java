/*
 * Keeps the server's system parameters, a list of name/value maps, cached in the app instance and
 * looks values up by name. requestSystemParams fetches from getAllXtcs only when the cache is
 * empty, and in both cases posts the list to the listener on the UI thread. The two lookup methods
 * read only the cache, so they find nothing until a fetch has succeeded.
 */
package com.vellara.manage.thread;

import android.app.Activity;

import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetSystemParamsUtil {

    public static final void requestSystemParams(final Activity activity, final GetMySubscribtionThread.OnGetSubListener listener) {

        // A non-empty cache is never refreshed here. If the server returns an empty list, the
        // cache stays empty and the next call fetches again.
        if (YxApp.appInstance.getSystemParams().size()==0) {
            MyHttpsUtils.INSTANCE.exeRequest(activity, "/api/x6/getAllXtcs.do", new OnRequestListener() {
                @Override
                public void onSuccess(final JSONObject result) {
                    super.onSuccess(result);
                    final List<Map<String, Object>> xtcsList = JsonUtil.jsonArrayToMapList(result.optJSONArray("xtcsList"));
                    // The cache is filled before the listener runs, so lookups made inside
                    // loadSuccess see the new values.
                    YxApp.Companion.getAppInstance().setSystemParams(xtcsList);
                    if (listener != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener!=null){
                                    listener.loadSuccess(xtcsList);
                                }
                            }
                        });
                    }
                }

                @Override
                public boolean getIsShowDefaultDialog() {
                    return false;
                }
            });
        }else {
            // The cached path also posts through runOnUiThread, so the listener is called
            // asynchronously on both paths.
            if (listener!=null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener!=null){
                            listener.loadSuccess(YxApp.appInstance.getSystemParams());
                        }

                    }
                });

            }
        }
    }

    /**
     * Linear scan where the first map whose name equals key wins. It returns "" when no name
     * matches or the match has no "value" key, and an empty cache also gives "".
     */
    public static final String getValueByName(String key) {
        String res = "";
        for (Map<String, Object> map : YxApp.Companion.getAppInstance().getSystemParams()) {
            if (map.get("name").toString().equals(key)) {
                if (map.containsKey("value")){
                    res = map.get("value").toString();
                }else {
                    res = "";
                }
                break;
            }
        }
        return res;
    }


    /**
     * Same scan, but any empty result, whether from a missing name, a missing value or a stored
     * "", becomes val. Example: a stored value "" with default "5" returns "5", while a stored "0"
     * returns "0".
     */
    public static final String getValueByNameWithDefault(String key, String val) {
        String res = "";
        for (Map<String, Object> map : YxApp.Companion.getAppInstance().getSystemParams()) {
            if (map.get("name").toString().equals(key)) {
                if (map.containsKey("value")){
                    res = map.get("value").toString();
                }else {
                    res = "";
                }
                break;
            }
        }
        return !res.equals("") ? res : val;
    }
}
