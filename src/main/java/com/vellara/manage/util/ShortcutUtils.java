/*
 * Builds the broadcast Intent that asks the launcher to put a shortcut to SplashScreenActivity on
 * the home screen, with the app name and icon.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.content.Intent;

import com.vellara.manage.R;
import com.vellara.manage.activity.SplashScreenActivity;

public class ShortcutUtils {

    /** 发送后在桌面添加启动本应用的快捷方式 */
    public static Intent getShortcutToDesktopIntent(Context context) {
        Intent launch = new Intent(context, SplashScreenActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut open the app the same way the
        // launcher entry does.
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // "duplicate" set to false asks the launcher not to add a second shortcut with the same
        // name.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        return shortcut;
    }
}
