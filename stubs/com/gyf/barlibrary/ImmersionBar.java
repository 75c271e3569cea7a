// Replacement for the ImmersionBar library: one status-bar helper per activity or fragment, kept until destroy().
package com.gyf.barlibrary;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {

    private static final Map<String, ImmersionBar> sBars = new HashMap<>();

    private final String mKey;

    private ImmersionBar(String key) {
        mKey = key;
    }

    public static ImmersionBar with(Activity activity) {
        return get(activity.getClass().getName() + "@" + System.identityHashCode(activity));
    }

    public static ImmersionBar with(Fragment fragment) {
        return get(fragment.getClass().getName() + "@" + System.identityHashCode(fragment));
    }

    private static ImmersionBar get(String key) {
        ImmersionBar bar = sBars.get(key);
        if (bar == null) {
            bar = new ImmersionBar(key);
            sBars.put(key, bar);
        }
        return bar;
    }

    /** Forgets this host's helper, so nothing keeps the activity or fragment alive. */
    public void destroy() {
        sBars.remove(mKey);
    }
}
