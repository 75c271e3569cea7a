/*
 * Moves an EditText's cursor to the end and reads this app's version code and name from
 * PackageManager.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.EditText;

public class MyUtils {

    /** 光标移到文字末尾 */
    public static void setSelectionEnd(EditText editText) {
        // Selecting at the text length puts the cursor after the last character.
        editText.setSelection(editText.getText().length());
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }
}
