/*
 * Colors an activity's status bar with the md_grey_600 color through
 * StatusBarUtil.setColorNoTranslucent.
 */
package com.vellara.manage.base;

import android.app.Activity;

import com.vellara.manage.R;
import com.vellara.manage.util.StatusBarUtil;

public class StatusUtils {
    public static void setStatusColor(Activity activity) {
        StatusBarUtil.setColorNoTranslucent(activity, activity.getResources().getColor(R.color.md_grey_600));
    }
}
