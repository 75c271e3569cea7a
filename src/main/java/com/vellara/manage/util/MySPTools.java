/*
 * Reads and writes login and per-user settings in shared preferences through SPUtils: the account,
 * the password, the last login type, a device code per account, the last recorded app version and
 * a per-user flag for showing the system lock. Each getter returns a fixed default when nothing is
 * stored.
 */
package com.vellara.manage.util;

import android.content.Context;

import com.vellara.manage.application.YxApp;
import com.work.utils.DeviceUtil;

public class MySPTools {
    //退出账号
    public static void logOut(Context mContext) {
        //清除密码
        SPUtils.remove(mContext, "pwd");
    }

    //用户的账号
    public static String getUserPhone(Context mContext) {
        return (String) SPUtils.get(mContext, "uname", "");
    }

    public static void setUserPhone(Context mContext, String phone) {
        SPUtils.put(mContext, "uname", phone);
    }

    //用户的密码
    public static String getUserPwd(Context mContext) {
        return (String) SPUtils.get(mContext, "pwd", "");
    }

    //用户的密码
    public static void setUserPwd(Context mContext, String pwd) {
        SPUtils.put(mContext, "pwd", pwd);
    }

    //记录登录类型
    public static void setLoginLX(Context mContext, boolean isCZY) {
        SPUtils.put(mContext, "current_is_caozuoyuan", isCZY);
    }

    //获取上次登录类型
    public static boolean getLastLoginLX(Context mContext) {
        return (boolean) SPUtils.get(mContext, "current_is_caozuoyuan", false);
    }

    public static String getSafeCode(Context mContext, String userPhone) {
        // The key includes the account, e.g. account "abc" gives "safe_device_code:abc", so each
        // account keeps its own code.
        return (String) SPUtils.get(mContext, "safe_device_code:" + userPhone, "");
    }

    public static void setSafeCode(Context mContext, String code, String userPhone) {
        SPUtils.put(mContext, "safe_device_code:" + userPhone, code);
    }

    public static void deleteSafeCode(Context mContext, String userPhone) {
        SPUtils.remove(mContext, "safe_device_code:" + userPhone);
    }

    /**
     * 获取上次记录的应用版本号，没有记录时返回-1
     *
     */
    public static int getLastAppVersion(Context context) {
        // -1 means setAppVersion has never stored a version.
        int v = (int) SPUtils.get(context, "app_version_code", -1);
        return v;
    }

    /**
     * 记录当前应用版本号
     *
     */
    public static void setAppVersion(Context context) {
        SPUtils.put(context, "app_version_code", DeviceUtil.getLocalVersion(context));
    }
    /**
     * 获取是否显示系统锁
     *
     */
    public static boolean getIsShowSystemLocker(Context mContext) {
        // A null context yields false, and a missing entry yields true. The key ends with the
        // phone of the user currently held by YxApp, so the getter and the setter see each other's
        // value only while the same user is logged in.
        return mContext == null ? false : (boolean) SPUtils.get(mContext, "show_system_locker_" + YxApp.appInstance.getUserInfoBean().getPhone(), true);
    }
    /**
     * 记录是否显示系统锁
     *
     */
    public static void setIsShowSystemLocker(Context mContext, boolean isShow) {
        SPUtils.put(mContext, "show_system_locker_" + YxApp.appInstance.getUserInfoBean().getPhone(), isShow);
    }
}
