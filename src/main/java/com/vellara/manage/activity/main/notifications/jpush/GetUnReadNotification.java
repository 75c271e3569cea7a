package com.vellara.manage.activity.main.notifications.jpush;

import android.content.Context;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 从服务器取未读通知，按类型记入 NotificationUtils 的各 tab 未读数
 */
public class GetUnReadNotification {

    private static GetUnReadNotification instance;

    public static synchronized GetUnReadNotification getInstance() {
        if (instance == null) {
            instance = new GetUnReadNotification();
        }
        return instance;
    }

    public void refreshNotificationCounts(Context context, final OnUnreadCountSuccessListener listener) {
        RequestParams params = MyHttps.getRequestParams("/api/tx/getTxNoReadList.do");
        params.addQueryStringParameter("pageSize", "1000");
        params.addQueryStringParameter("pageNo", "1");
        MyHttpsUtils.INSTANCE.exeRequest(context, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                int fxq = 0, cgyc = 0, lsyc = 0, klyc = 0, other = 0;
                JSONArray rows = result.optJSONArray("rows");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    String lx = rows.optJSONObject(i).optString("lx");
                    if (TypeNotifitions.TAG_FXQ.getTag().equals(lx)) {
                        fxq++;
                    } else if (TypeNotifitions.TAG_CGYC.getTag().equals(lx)) {
                        cgyc++;
                    } else if (TypeNotifitions.TAG_LSYC.getTag().equals(lx)) {
                        lsyc++;
                    } else if (TypeNotifitions.TAG_KLYC.getTag().equals(lx)) {
                        klyc++;
                    } else {
                        other++;
                    }
                }
                NotificationUtils utils = NotificationUtils.getInstance();
                utils.setOneTabCount(0, fxq);
                utils.setTwoTabCount(other);
                utils.setFourTabCount(0, cgyc);
                utils.setFourTabCount(1, lsyc);
                utils.setFourTabCount(2, klyc);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public int showWhatErrorDialog() {
                return OnRequestListener.ERROR_NOT_SHOW_MSG;
            }
        });
    }

    public interface OnUnreadCountSuccessListener {
        void onSuccess();
    }
}
