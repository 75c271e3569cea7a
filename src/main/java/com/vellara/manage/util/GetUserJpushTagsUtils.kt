package com.vellara.manage.util

import com.vellara.manage.application.YxApp

object GetUserJpushTagsUtils {
    /**
     * 获取每日观察提醒时间
     * 默认18点
     */
    val todayObserverTime: Array<String>
        @JvmName("todayObserverTimeValue") get() {
            // Returns [hour, tag]. It falls back to hour 18 when there is no user, no tags, or no
            // JRGK tag.
            val userInfoBean = YxApp.appInstance.userInfoBean ?: return arrayOf("18", "JRGK18")
            val pushTags = userInfoBean!!.pushTags
            if (pushTags == null || pushTags!!.isEmpty()) {
                return arrayOf("18", "JRGK18")
            }
            for (pushTag in pushTags!!) {
                if (pushTag!!.type == "JRGK") {
                    val tagGk = pushTag!!.tag
                    // The last two characters are the hour, e.g. "JRGK09" gives "09". The tag must
                    // be at least two characters long.
                    val tagTime = pushTag!!.tag.substring(pushTag!!.tag.length - 2, pushTag!!.tag.length)
                    return arrayOf<String>(tagTime, tagGk)
                }
            }
            return arrayOf("18", "JRGK18")
        }

    fun getTodayObserverTime() = todayObserverTime

    /**
     * 设置时间
     */
    fun setTodayObserverTime(time: String) {
        val userInfoBean = YxApp.appInstance.userInfoBean ?: return
        // A login answer with no tags leaves the list null, as the getter above allows.
        if (userInfoBean.pushTags == null) {
            userInfoBean.pushTags = mutableListOf()
        }
        val pushTags = userInfoBean.pushTags
        for (pushTag in pushTags) {
            if (pushTag!!.type == "JRGK") {
                pushTag.tag = "JRGK$time"
                return
            }
        }
        // No JRGK tag yet (the default hour was in use): keep the chosen one.
        pushTags.add(userInfoBean.PushTag().apply { type = "JRGK"; tag = "JRGK$time" })
    }
}
