package com.vellara.manage.mi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.application.YxApp;

/**
 * 与一位同事的单聊界面。extra “bundle”：chatType、userId（对方手机号）、name、wait_send_msg（待发送的内容）；
 * share “userList” 为双方的资料。聊天收发依赖环信聊天界面，这里显示对方和待发送的内容
 */
public class MsgMiSentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        YxApp.appInstance.getShare("userList");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        EditText input = new EditText(this);
        if (bundle != null) {
            title.setText(bundle.getString("name"));
            input.setText(bundle.getString("wait_send_msg"));
        }
        layout.addView(title);
        layout.addView(input);
        setContentView(layout);
    }
}
