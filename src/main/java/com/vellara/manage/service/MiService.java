/*
 * Android service that, when created, registers one EMChatManager event listener and then marks
 * EMChat as initialised. Each incoming event goes to the DoMiMessage handlers in the map from
 * YxGlobal.getDoMiMesssageMap(). When that map holds more than one entry, the handler under "main"
 * is skipped. onDestroy unregisters the same listener instance.
 */
package com.vellara.manage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.vellara.manage.mi.DoMiMessage;
import com.vellara.manage.util.YxGlobal;

import java.util.Iterator;
import java.util.Map;

public class MiService extends Service {
    /**
     * Kept so onDestroy can unregister exactly the instance registered in onCreate.
     */
    private EMEventListener eventListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        //注册消息监听
        EMChatManager.getInstance().registerEventListener(eventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent emNotifierEvent) {
                //把消息分发给已注册的DoMiMessage处理
                Map<String,DoMiMessage> doMap = YxGlobal.getDoMiMesssageMap();
                // Example: keys "main" and "chat" send the event only to "chat". A map holding
                // only "main" sends it to "main". An empty map sends it nowhere.
                if(doMap.size()>1){//存在不止一个监听时，消息不交给main来处理
                    Iterator it = doMap.keySet().iterator();
                    String key = "";
                    while (it.hasNext()) {
                        key = (String) it.next();
                        if(!key.equals("main")){
                            doMap.get(key).onEvent(emNotifierEvent);
                        }
                    }
                }else{
                    Iterator it = doMap.keySet().iterator();
                    String key = "";
                    while (it.hasNext()) {
                        key = (String) it.next();
                        doMap.get(key).onEvent(emNotifierEvent);
                    }
                }
            }
        });
        //通知EMChat初始化完毕
        EMChat.getInstance().setAppInited();
    }

    @Override
    public void onDestroy() {
        if (eventListener != null) {
            EMChatManager.getInstance().unregisterEventListener(eventListener);
            // Cleared so a repeated onDestroy does not unregister twice.
            eventListener = null;
        }
        super.onDestroy();
    }
}
