/*
 * Shows one chat conversation and sends text messages into it. onCreate reads the "bundle" extra,
 * chooses where sender names come from, builds the views in code, shows every stored message of
 * the conversation, then registers itself under the key "chat" so that onEvent gets new messages;
 * onDestroy removes that registration. show() is the only path that adds a row, and it also marks
 * the message read, so history, sent and incoming messages are all handled the same way. onEvent
 * passes its row to runOnUiThread, because show() changes views.
 */
package com.vellara.manage.mi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.easeui.MiUserProvider;
import com.work.utils.TS;
import com.vellara.manage.util.YxGlobal;

/**
 * 聊天界面。extra “bundle”：chatType（1 单聊，2 群聊）、userId（对方手机号或群组 id）、name、wait_send_msg（待发送的内容）；
 * 单聊时 share “userList” 为双方的资料，群聊时用通讯录的资料显示发送人
 */
public class MsgMiSentActivity extends Activity implements DoMiMessage {
    private String userId;
    private MiUserProvider names;
    private LinearLayout messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        userId = bundle.getString("userId");
        // Only chatType 1 uses the shared "userList" provider. Any other value, including a
        // missing key (which getInt reads as 0), uses the app-wide provider.
        names = bundle.getInt("chatType") == 1 ? (MiUserProvider) YxApp.appInstance.getShare("userList") : YxApp.appInstance.getMiUserProvider();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(bundle.getString("name"));
        messages = new LinearLayout(this);
        messages.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setText(bundle.getString("wait_send_msg"));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Input that trims to nothing sends nothing; for example, "   " returns here.
                if (text.isEmpty()) return;
                EMMessage message = new EMMessage(EMChatManager.getInstance().currentUser, userId, text);
                // The row is added and the box cleared only when sendMessage returns true. On
                // false the text stays in the box and a "发送失败" toast is shown.
                if (EMChatManager.getInstance().sendMessage(message)) {
                    show(message);
                    input.setText("");
                } else {
                    TS.showMsg(MsgMiSentActivity.this, "发送失败");
                }
            }
        });
        layout.addView(title);
        layout.addView(messages);
        layout.addView(input);
        layout.addView(send);
        setContentView(layout);
        // Stored messages are shown, and so marked read, before the listener is registered.
        for (EMMessage message : EMChatManager.getInstance().getConversation(userId)) show(message);
        YxGlobal.registMiResponse("chat", this);
    }

    /** MiService 分发的新消息：属于本会话的显示出来 */
    @Override
    public void onEvent(EMNotifierEvent event) {
        final EMMessage message = (EMMessage) event.getData();
        // Events for other conversations are dropped. The message must already be in the
        // conversation for this userId.
        if (!EMChatManager.getInstance().getConversation(userId).contains(message)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(message);
            }
        });
    }

    private void show(EMMessage message) {
        message.unread = false;
        TextView row = new TextView(this);
        // With no provider the raw sender id is shown. Each row reads as the name, then "：", then
        // the message text.
        row.setText((names == null ? message.getFrom() : names.getX6name(message.getFrom())) + "：" + message.getText());
        messages.addView(row);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no later event calls show() on a finished
        // activity.
        YxGlobal.unRegistMiResponse("chat");
        super.onDestroy();
    }
}
