/*
 * Handles the Baidu auto-update SDK's check result. When the offered version code is higher than
 * the installed one, it sets the app's new-version flag. While that flag is set and info is
 * present, it asks the main server whether Android upgrades are allowed. On an allow value of "1",
 * it fetches a version picture URL and shows an upgrade dialog whose confirm action starts
 * downloading the SDK's APK URL. With isNeedTost set, a null result shows an "already latest"
 * dialog instead.
 */
package com.vellara.manage.thread;

import android.app.Activity;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.lidroid.xutils.util.LogUtils;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.UpGradDialog;
import com.vellara.manage.control.UpgradeDownLoadDialog;
import com.vellara.manage.util.MyUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

    private Activity act;
    /**
     * Only affects the null-info case; with false, a null result produces no message.
     */
    private boolean isNeedTost = false;

    public MyCPCheckUpdateCallback(Activity mContext) {
        act = mContext;
    }

    public MyCPCheckUpdateCallback(Activity mContext, boolean isNeedTost) {
        act = mContext;
        this.isNeedTost = isNeedTost;
    }

    @Override
    public void onCheckUpdateCallback(final AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
        LogUtils.i("-----------------------------------------------------------");
        LogUtils.i("info: " + info);
        LogUtils.i("infoForInstall: " + infoForInstall);
        LogUtils.i("-----------------------------------------------------------");
        if (info == null&&isNeedTost) {
            new MyAlertDialog(act).show("当前已是最新版本");
        } else if (info != null) {
            // The flag is only ever set true here. Once set, a later callback with non-null info
            // still reaches the allow request even when its version equals the installed one.
            if (info.getAppVersionCode()>MyUtils.getAppVersionCode(act)){
                YxApp.appInstance.setHasNewVersionApp(true);
            }
        }
        if (YxApp.appInstance.getHasNewVersionApp()&&info!=null){
            // Built from mainServerUrl plus a fixed path rather than through
            // MyHttps.getRequestParams, with czxtType naming the platform.
            RequestParams params = new RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/allowAppUpGrade.do");
            params.addQueryStringParameter("czxtType", "Android");
            MyHttpsUtils.INSTANCE.exeRequest(act, params, new OnRequestListener() {
                @Override
                public void onSuccess(final JSONObject result) {
                    super.onSuccess(result);
                    // Only the exact string "1" proceeds; a missing "allow" yields "" and nothing
                    // is shown.
                    if (result.optString("allow").equals("1")) {
                        doUpGrade(info);
                    }
                }
            });
        }
    }

    private void doUpGrade(final AppUpdateInfo info) {
        info.getAppSize();
        info.getAppSname();
        // Captured as finals so the nested request and dialog callbacks can use them.
        final String appVersionName = info.getAppVersionName();
        final String appUrl = info.getAppUrl();
        final String appChangeLog = info.getAppChangeLog();
        RequestParams params = new RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/getPubVerupUrl.do");
        params.addQueryStringParameter("lx", "Android");
        // bbh carries the offered version name, and the returned "url" becomes the dialog's
        // picture URL, or "" when absent.
        params.addQueryStringParameter("bbh", appVersionName);
        MyHttpsUtils.INSTANCE.exeRequest(act, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                String verpicUrl = result.optString("url");
                UpGradDialog dialog = new UpGradDialog(act);
                dialog.show(appVersionName, verpicUrl, appChangeLog, new IDoOK() {
                    @Override
                    public void doOk() {
                        // Downloads from the SDK-provided APK URL and saves it as app-update.apk.
                        final UpgradeDownLoadDialog loadDialog = new UpgradeDownLoadDialog(act, appUrl, "app-update.apk", true);
                        loadDialog.show();
                    }
                });
            }
        });
    }
}
