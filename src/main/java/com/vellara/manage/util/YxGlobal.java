/*
 * Static access point to app-wide state held by the YxApp instance: a registry of pending
 * DoMiMessage handlers keyed by request id, and fields of the logged-in user's info bean. Display
 * settings sit in mutable public static fields. Most user getters read the bean directly, so they
 * need a logged-in user; only getGsdm, getSsgs, getUserpic and getPhone tolerate a missing bean.
 */
package com.vellara.manage.util;

import com.vellara.manage.application.YxApp;
import com.vellara.manage.mi.DoMiMessage;

import java.util.Map;

public class YxGlobal {
    public static String aliyunpath_msg = "";
    public static int formatsl = 0;
    public static int formatje = 2;
    public static String jeFlag = "¥";
    public static String slFlag = "个";

    public static Map<String, DoMiMessage> getDoMiMesssageMap() {
        return YxApp.Companion.getAppInstance().getDoMiMesssageMap();
    }

    /**
     * Stores the handler under requestId; any existing entry for the same id is removed first, so
     * the newest registration wins.
     */
    public static void registMiResponse(String requestId, DoMiMessage miMessage) {
        if (YxApp.Companion.getAppInstance().getDoMiMesssageMap().containsKey(requestId)) {
            YxApp.Companion.getAppInstance().getDoMiMesssageMap().remove(requestId);
        }
        YxApp.Companion.getAppInstance().getDoMiMesssageMap().put(requestId, miMessage);
    }

    /**
     * Removing an id that was never registered does nothing.
     */
    public static void unRegistMiResponse(String requestId) {
        if (YxApp.Companion.getAppInstance().getDoMiMesssageMap().containsKey(requestId)) {
            YxApp.Companion.getAppInstance().getDoMiMesssageMap().remove(requestId);
        }
    }

    /**
     * Returns null when no user info is loaded, whereas getSsgs below returns an empty string in
     * that case.
     */
    public static String getGsdm() {
        return YxApp.Companion.getAppInstance().getUserInfoBean() == null ? null : YxApp.Companion.getAppInstance().getUserInfoBean().getGsdm();
    }

    public static String getSsgs() {
        return YxApp.Companion.getAppInstance().getUserInfoBean() == null ? "" : YxApp.Companion.getAppInstance().getUserInfoBean().getSsgs();
    }

    /**
     * Throws NullPointerException if no user info bean is loaded; the same holds for the getters
     * and setters below that have no null check.
     */
    public static void setSsgs(String ssgs) {
        YxApp.Companion.getAppInstance().getUserInfoBean().setSsgs(ssgs);
    }

    public static Long getId() {
        return YxApp.Companion.getAppInstance().getUserInfoBean().getId();
    }

    public static String getName() {
        return YxApp.Companion.getAppInstance().getUserInfoBean().getName();
    }

    public static String getSsgsname() {
        return YxApp.Companion.getAppInstance().getUserInfoBean().getSsgsname();
    }

    public static String getUserpic() {
        return YxApp.appInstance.getUserInfoBean() == null ? "" : YxApp.appInstance.getUserInfoBean().getUserpic();
    }

    public static void setUserpic(String userpic) {
        YxApp.Companion.getAppInstance().getUserInfoBean().setUserpic(userpic);
    }

    public static String getGw() {
        return YxApp.Companion.getAppInstance().getUserInfoBean().getGw();
    }

    public static String getVersion() {
        return YxApp.Companion.getAppInstance().getUserInfoBean().getAndroidbbh();
    }

    /**
     * Prefers the phone on the user info bean and falls back to MySPTools.getUserPhone when the
     * bean or its phone is null; returns an empty string if the app instance itself is null.
     */
    public static String getPhone() {
        String phone = "";
        if (YxApp.appInstance != null) {
            if (YxApp.appInstance.getUserInfoBean() != null && YxApp.appInstance.getUserInfoBean().getPhone() != null) {
                phone = YxApp.appInstance.getUserInfoBean().getPhone();
            } else {
                phone = MySPTools.getUserPhone(YxApp.appInstance);
            }
        }

        return phone;
    }
}
