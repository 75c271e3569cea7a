// Replacement for the private com.work.utils library: the app's own version code.
package com.work.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
