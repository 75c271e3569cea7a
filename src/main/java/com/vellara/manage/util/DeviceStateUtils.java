package com.vellara.manage.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 设备相关的简单工具类
 */

public class DeviceStateUtils {
    /**
     * @return true 应用正在运行   false 应用强制退出或未启动
     */
    public boolean appIsRunning(Context ctx, String packageName) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list is treated as not running.
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                // Besides an exact match, a package's extra processes such as "name:suffix"
                // also count as running.
                if (appProcess.processName.equals(packageName)
                        || appProcess.processName.startsWith(packageName + ":")) {
                    return true;
                }
            }
        }
        return false;
    }
}
