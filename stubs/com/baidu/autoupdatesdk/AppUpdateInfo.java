// Stand-in for the Baidu auto-update SDK: a newer version offered by the update service.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private final String appSname;
    private final int appVersionCode;
    private final String appVersionName;
    private final long appSize;
    private final String appUrl;
    private final String appChangeLog;

    public AppUpdateInfo(String appSname, int appVersionCode, String appVersionName, long appSize, String appUrl, String appChangeLog) {
        this.appSname = appSname;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.appSize = appSize;
        this.appUrl = appUrl;
        this.appChangeLog = appChangeLog;
    }

    public String getAppSname() {
        return appSname;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public long getAppSize() {
        return appSize;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }

    @Override
    public String toString() {
        return appSname + " " + appVersionName + " (" + appVersionCode + ") " + appUrl;
    }
}
