/*
 * Holds one push-notification record: its id, type, message, djh and msgId, plus positional string
 * params.
 */
package com.vellara.manage.bean;

import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions;

public class NotificationBean {
    int notificationId;
    TypeNotifitions type;
    String[] params;
    String djh = "";
    String msgId = "";
    String message = "";

    /**
     * Each argument is stored as given, so a null here replaces the empty-string default; no
     * trailing arguments give an empty params array.
     */
    public NotificationBean(int notificationId, String message, TypeNotifitions type, String djh, String msgId, String... params) {
        this.notificationId = notificationId;
        this.type = type;
        this.djh = djh;
        this.msgId = msgId;
        this.params = params;
        this.message = message;
    }

    /**
     * Returns "" when params is null or the index is past its end, for example index 2 of a
     * two-element array.
     */
    public String getParams(int index) {
        return params != null && index < params.length ? params[index] : "";
    }

    public int getNotificationId() {
        return notificationId;
    }

    public TypeNotifitions getType() {
        return type;
    }

    public String getDjh() {
        // Only djh is mapped from null to ""; the other getters return stored values unchanged.
        return djh == null ? "" : djh;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMessage() {
        return message;
    }
}
