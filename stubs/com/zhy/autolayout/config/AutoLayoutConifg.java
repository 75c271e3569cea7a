// Replacement for zhy AutoLayout: keeps the screen size and the design size that px values are scaled by.
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {

    private static final String KEY_DESIGN_WIDTH = "design_width_in_px";
    private static final String KEY_DESIGN_HEIGHT = "design_height_in_px";
    private static final AutoLayoutConifg sInstance = new AutoLayoutConifg();

    private int mScreenWidth;
    private int mScreenHeight;
    private int mDesignWidth;
    private int mDesignHeight;
    private boolean useDeviceSize;

    public static AutoLayoutConifg getInstance() {
        return sInstance;
    }

    /** Measure the whole display rather than the area below the status bar. */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    public void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        if (!useDeviceSize) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) mScreenHeight -= context.getResources().getDimensionPixelSize(id);
        }
        mDesignWidth = mScreenWidth;
        mDesignHeight = mScreenHeight;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                // A missing key falls back to the screen size, so AutoUtils scales by one; zhy
                // AutoLayout instead throws when the design size is not set in the manifest.
                mDesignWidth = meta.getInt(KEY_DESIGN_WIDTH, mScreenWidth);
                mDesignHeight = meta.getInt(KEY_DESIGN_HEIGHT, mScreenHeight);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getDesignWidth() {
        return mDesignWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getDesignHeight() {
        return mDesignHeight;
    }
}
