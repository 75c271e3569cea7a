// Stand-in for the JAnalytics jar's session tracker, used by the tree's g.java: counts the time the app is in front.
package cn.jiguang.analytics.android.a;

import android.content.Context;
import android.os.SystemClock;

final class d {
    boolean statusReceived;
    long resumedAt;
    long foregroundMillis;

    void a(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
    }

    void b(Context context) {
        if (resumedAt > 0) foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = 0;
    }

    static void access$4800(d tracker, boolean received) {
        tracker.statusReceived = received;
    }
}
