/*
 * Posts an EventBus event carrying code 16 on the default bus each time it runs.
 */
package com.vellara.manage.activity.main

import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean

import org.greenrobot.eventbus.EventBus

internal object LoadPageRunnable : Runnable {
    override fun run() {
        EventBus.getDefault().post(BaseEventBusBean<Any>(16))
    }
}
