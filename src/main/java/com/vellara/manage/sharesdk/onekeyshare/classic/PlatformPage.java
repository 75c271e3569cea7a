/*
 * Shows a dialog with a 4-column grid of every ShareSDK platform. A subclass supplies the adapter,
 * and a tapped cell calls performPlatformClick, which closes the dialog and shares through the
 * shared impl. show() must come first: it stores the context that onCreate and getContext use, and
 * until then getContext returns null.
 */
package com.vellara.manage.sharesdk.onekeyshare.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.widget.GridView;

import com.vellara.manage.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.ShareSDK;

/**
 * 选择分享平台的宫格对话框；子类决定横竖屏和适配器
 */
public abstract class PlatformPage {

    private final OnekeyShareThemeImpl impl;
    private Context context;
    private Dialog dialog;

    public PlatformPage(OnekeyShareThemeImpl themeImpl) {
        this.impl = themeImpl;
    }

    public Context getContext() {
        return context;
    }

    public void show(Context context) {
        this.context = context;
        onCreate();
    }

    public void onCreate() {
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        // The platform array is copied into an ArrayList<Object> to fit the newAdapter signature.
        grid.setAdapter(newAdapter(new ArrayList<Object>(Arrays.asList(ShareSDK.getPlatformList()))));
        dialog = new Dialog(context);
        dialog.setTitle("分享到");
        dialog.setContentView(grid);
        dialog.show();
    }

    /** 选中某个平台：关闭列表并分享 */
    public void performPlatformClick(String platformName) {
        // dialog is null when this runs before show(); the share still happens.
        if (dialog != null) {
            dialog.dismiss();
        }
        impl.shareTo(platformName);
    }

    protected void requestSensorLandscapeOrientation() {
        // Only an Activity context can change orientation; any other context is ignored.
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    protected void requestSensorPortraitOrientation() {
        // Only an Activity context can change orientation; any other context is ignored.
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> list);
}
