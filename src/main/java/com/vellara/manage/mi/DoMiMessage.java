/*
 * Screens implement this to receive each chat SDK notifier event.
 */
package com.vellara.manage.mi;

import com.easemob.EMNotifierEvent;

/**
 * 收到环信事件的界面实现此接口，由 MiService 分发
 */
public interface DoMiMessage {
    void onEvent(EMNotifierEvent event);
}
