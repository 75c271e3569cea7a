/*
 * Shared app-wide helpers: toasts, network checks, storage paths, text and number formatting, map
 * lookups and sizing lists. getAppExternalStorageDirectory gives the app's own folder, and callers
 * add "/files/" to it for downloads and photos. Several methods read YxApp.appInstance, so they
 * need the application to be created first.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.vellara.manage.application.YxApp;

import java.io.File;
import java.util.Map;

/**
 * 全局公用方法
 */
public class GlobFunction {

    /** 提示信息，显示时长超过2秒时用长提示 */
    public static void autoShow(Context context, String msg, long time) {
        // Exactly 2000 ms still gives the short toast; only longer times give the long one.
        Toast.makeText(context, msg, time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** A reply's text as shown: the "@id " mention that the reply box puts first is dropped. */
    public static String getAltFomat(String content) {
        // Only one mention at the very start is removed, and only if a space follows it. Example:
        // "@abc hi @x y" becomes "hi @x y", while "@abc" on its own with no space is left as it
        // is.
        return content.replaceFirst("^@\\S* ", "");
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) YxApp.appInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, and that case reads as not
        // available.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 应用在外部存储的目录，其下 files 为下载和保存的文件 */
    public static String getAppExternalStorageDirectory() {
        // getExternalFilesDir returns null when external storage is not available, so the internal
        // files dir is used instead.
        File dir = YxApp.appInstance.getExternalFilesDir(null);
        if (dir == null) {
            dir = YxApp.appInstance.getFilesDir();
        }
        // The parent of the files dir is returned. For example, ".../Android/data/<pkg>/files"
        // gives ".../Android/data/<pkg>", and callers adding "/files/" get back to the files dir.
        return dir.getParent();
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getFileNameFromPath(String path) {
        // With no '/', lastIndexOf gives -1 and the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** 数量格式 */
    public static String formatSl(Object sl) {
        return MTextUtils.INSTANCE.formatCount(String.valueOf(sl), false);
    }

    /** 金额格式 */
    public static String getMoneyFomat(Object je) {
        return MTextUtils.INSTANCE.formatCount(String.valueOf(je), true);
    }

    public static boolean mapExistKey(Map map, String key) {
        // True only when the key is present and its value is non-null; a null map gives false.
        return map != null && map.containsKey(key) && map.get(key) != null;
    }

    /** 按子项高度算出列表（或 cols 列的网格）总高度，用于嵌在滚动视图里 */
    public static void setListViewHeightBasedOnChildren(AbsListView listView, int cols) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Only the first item of each row is measured, so every row is assumed to be that item's
        // height. Example: 7 items with cols 3 measures items 0, 3 and 6, which is 3 rows.
        for (int i = 0; i < adapter.getCount(); i += cols) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) uses UNSPECIFIED for both sides, so each item reports its natural
            // height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
