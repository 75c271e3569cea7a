// Stand-in for the JAnalytics jar's report handler, used by the tree's h.java: runs a report on each message.
package cn.jiguang.analytics.android.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class i extends Handler {
    private final h manager;

    i(h manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        h.access$4400(manager);
    }
}
