package com.vellara.manage.activity.main.notifications.jpush;

import android.app.NotificationManager;
import android.content.Context;

import com.vellara.manage.application.YxApp;
import com.vellara.manage.bean.NotificationBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的别名、标签，以及本应用发出的通知栏通知的记录
 */
public class JpushUtils {

    /** 已显示在通知栏、还未打开的通知 */
    public static List<NotificationBean> notifitionsIdForReport = new ArrayList<>();

    private static final Set<String> tags = new LinkedHashSet<>();

    private static int sequence = 0;

    public static void setJpushAlias(String alias) {
        JPushInterface.setAlias(YxApp.appInstance, ++sequence, alias);
        if ("".equals(alias)) {
            tags.clear();
            JPushInterface.setTags(YxApp.appInstance, ++sequence, new LinkedHashSet<>(tags));
        }
    }

    public static void addTags(String tag) {
        tags.add(tag);
        JPushInterface.setTags(YxApp.appInstance, ++sequence, new LinkedHashSet<>(tags));
    }

    public static void removeTags(String tag) {
        tags.remove(tag);
        JPushInterface.setTags(YxApp.appInstance, ++sequence, new LinkedHashSet<>(tags));
    }

    public static void addNotification(int regId, String title, String txlx, String msgId, String djh, String lx, String ssgsid,
                                       String fsrq, String id, String spdm, String ishf, String saveType, String djhs) {
        TypeNotifitions type = TypeNotifitions.UNDEFIND;
        for (TypeNotifitions t : TypeNotifitions.values()) {
            if (t.getTag().equals(txlx)) {
                type = t;
                break;
            }
        }
        notifitionsIdForReport.add(new NotificationBean(regId, title, type, djh, msgId, lx, ssgsid, fsrq, id, spdm, ishf, saveType, djhs));
    }

    public static void removeNotification(int regId) {
        cancel(YxApp.appInstance, regId);
        Iterator<NotificationBean> it = notifitionsIdForReport.iterator();
        while (it.hasNext()) {
            if (it.next().getNotificationId() == regId) {
                it.remove();
            }
        }
    }

    public static void removeSomeNotifitionsByTag(Context context, TypeNotifitions type) {
        Iterator<NotificationBean> it = notifitionsIdForReport.iterator();
        while (it.hasNext()) {
            NotificationBean bean = it.next();
            if (bean.getType() == type) {
                cancel(context, bean.getNotificationId());
                it.remove();
            }
        }
    }

    /** isAll 为 false 时只清除分享墙的通知 */
    public static void clearNotifications(Context context, boolean isAll) {
        if (isAll) {
            clearAllNotifications(context);
        } else {
            removeSomeNotifitionsByTag(context, TypeNotifitions.TAG_FXQ);
        }
    }

    public static void clearAllNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
        for (NotificationBean bean : notifitionsIdForReport) {
            cancel(context, bean.getNotificationId());
        }
        notifitionsIdForReport.clear();
    }

    private static void cancel(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }
}
