// Stand-in for the JAnalytics service: records which page is open instead of reporting it.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {
    /** The page last started and not yet ended, or null. */
    public static String currentPage;

    public static void onPageStart(Context context, String pageName) {
        currentPage = pageName;
    }

    public static void onPageEnd(Context context, String pageName) {
        if (pageName != null && pageName.equals(currentPage)) currentPage = null;
    }
}
