/*
 * Checks the server for a newer app version and guides the user through the upgrade. check() sends
 * the installed version name, stores the reply in the fields and in a global flag on YxApp, then
 * calls showUpgradeUi(). showUpgradeUi() either offers the upgrade dialog or, when asked to, says
 * the app is current. It reads the flag from YxApp but the details from this object, so calling it
 * before check() succeeds shows nothing or empty details.
 */
package com.vellara.manage.thread;

import android.app.Activity;

import com.lidroid.xutils.exception.HttpException;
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

public class MyUpGrade {

    private Activity act;

    /**
     * These are filled only when the server answers allow = 1; otherwise they keep their empty
     * defaults.
     */
    private String upGradeUrl="";
    private String upMessage="";
    private String imageUrl="";
    private String serverVer="";

    /**
     * When false, the no-update case stays silent; only the two-argument constructor sets it.
     */
    private boolean needAlter = false;


    public MyUpGrade(Activity mContext) {
        act = mContext;

    }

    /**
     * 检查更新
     *
     * @param mContext
     * @param needAlter 已是最新版本时是否提示
     */
    public MyUpGrade(Activity mContext, boolean needAlter) {
        this.act = mContext;
        this.needAlter = needAlter;
    }

    public void check() {
        //获取版本号
        String ver=MyUtils.getAppVersionName(act);
        RequestParams params = new RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/appUpGrade.do");
        params.addQueryStringParameter("czxtType","Android");
        params.addQueryStringParameter("ver", ver);
        MyHttpsUtils.INSTANCE.exeRequest(act, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // optString gives an empty string for a missing key, so a reply without allow
                // counts as no new version rather than throwing.
                if(result.optString("allow").equals("1")){
                    YxApp.appInstance.setHasNewVersionApp(true);
                    upGradeUrl=result.optString("url");
                    upMessage=result.optString("message");
                    imageUrl=result.optString("imageUrl");
                    serverVer=result.optString("serverVer");
                } else {
                    YxApp.appInstance.setHasNewVersionApp(false);
                }
                // This runs in both branches, so the flag from this reply decides which dialog
                // appears.
                showUpgradeUi();
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                // A failed request only prints the message; no dialog is shown and the YxApp flag
                // keeps its earlier value.
                System.out.print(msg);
            }
        });
    }

    //根据是否有新版本，展示对话框
    public void showUpgradeUi() {
        if (YxApp.appInstance.getHasNewVersionApp()) {
            UpGradDialog dialog = new UpGradDialog(act);
            dialog.show(serverVer, imageUrl, upMessage, new IDoOK() {
                @Override
                public void doOk() {
                    // This runs only when the user confirms, and downloads from the URL stored by
                    // check() under a fixed file name.
                    UpgradeDownLoadDialog loadDialog = new UpgradeDownLoadDialog(act, upGradeUrl, "bmiya365.apk", false);
                    loadDialog.show();
                }
            });
        } else if (needAlter) {
            new MyAlertDialog(act).show("当前已是最新版本");
        }
    }

}
