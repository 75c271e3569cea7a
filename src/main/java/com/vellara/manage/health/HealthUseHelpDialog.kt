package com.vellara.manage.health

import android.app.Activity
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.util.SPUtils

/**
 * Tells a user once how to reach the shop health check; the stored flag keeps it from showing
 * again.
 */
class HealthUseHelpDialog(private val activity: Activity) {

    fun show() {
        MyAlertDialog(activity).show("店铺健康", "点击悬浮的健康球或报表页的健康球，查看店铺健康评分和各项诊断。")
        SPUtils.put(activity, "haveShowHealthUseHelp", "1")
    }
}
