package com.vellara.manage.health

import android.app.Activity
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.util.SPUtils

/**
 * Explains, the first time a tip is ignored, what ignoring does; the stored flag keeps it from
 * showing again.
 */
class HealthIgnoreHelpDialog(private val activity: Activity) {

    fun show() {
        MyAlertDialog(activity).show("提示", "忽略后，该项提示不再计入店铺健康评分。")
        SPUtils.put(activity, "haveShowHealthIgnoreHelp", "1")
    }
}
