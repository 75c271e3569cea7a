// Stand-in for the JAnalytics jar's permission check, used by the tree's h.java.
package cn.jiguang.analytics.android.c.d;

import android.content.Context;
import android.content.pm.PackageManager;

public class a {
    public static boolean b(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
