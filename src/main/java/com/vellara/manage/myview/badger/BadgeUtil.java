/*
 * Thin wrapper over ShortcutBadger: it sets the launcher icon's unread-count badge to a number, or
 * clears it.
 */
package com.vellara.manage.myview.badger;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeUtil {

    /**
     * 设置应用图标右上角未读消息数字
     * @param ctx
     * @param count
     */
    public static void sendBadge(Context ctx, int count){
        ShortcutBadger.applyCount(ctx, count);
    }

    /**
     * 重置未读消息数字
     * @param ctx
     */
    public static void resetBadgeCount(Context ctx){
        ShortcutBadger.removeCount(ctx);
    }


}
