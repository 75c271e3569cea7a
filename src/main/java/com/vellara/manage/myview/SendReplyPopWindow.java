/*
 * Shows a reply box anchored to the bottom of an activity, where the user types a reply to a
 * message, optionally prefilled with an @mention, then posts it to the server and hands the saved
 * reply back to the caller. showPop stores the message id, position and listener, fills the input
 * and shows the window. The send button calls sendReply, whose success callback builds a map from
 * the response's replyInfo object, notifies the listener and dismisses the window. A TextWatcher
 * turns the send button on or off as the input gains or loses text. The keyboard manager that
 * onDismiss uses is created only in showPop.
 */
package com.vellara.manage.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.MyUtils;
import com.work.utils.TS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SendReplyPopWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private Context mContext;
    private EditText input;
    private Button send;
    private ImageButton alt;
    private View parentView;
    private InputMethodManager imm;
    /**
     * altPersonId always carries an '@' prefix and a trailing space, so an empty personId gives "@
     * ". It serves both as the prefill text and as the value passed back to onSend.
     */
    private String msgId, altPersonId;
    /**
     * Set to -1 by the showPop overloads that take no position; it is only passed through to
     * onSend.
     */
    private int position;
    private View view;

    /**
     * The context must be an Activity because showPop casts mContext back to Activity to change
     * its window's soft input mode. parentView is used only as the anchor for showAtLocation.
     */
    public SendReplyPopWindow(Activity context, View parentView) {
        super(context);
        mContext = context;
        this.parentView = parentView;
        view = LayoutInflater.from(context).inflate(R.layout.send_reply_msg_layout, null);
        send = (Button) view.findViewById(R.id.msg_replay_sent_btn);
        input = (EditText) view.findViewById(R.id.msg_replay_content);
        alt = (ImageButton) view.findViewById(R.id.cb_alt);
        alt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is refused when the text is exactly the prefilled mention, for example
                // "@Tom " with nothing typed after it.
                if (input.getText().toString().equals(altPersonId)){
                    TS.showMsg(mContext, "回复内容不能为空");
                }else {
                    sendReply(0);
                }
            }
        });
        input.addTextChangedListener(autoTextWatcher);
        setContentView(view);
        //设置动画
        setAnimationStyle(R.style.Animation_Pop_from_bottom);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        // A translucent black background sits behind the content while outside touches are
        // enabled.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        setFocusable(true);

        // 这两句一起，弹出PopupWindow 的时候，键盘才不会挡住输入框
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOnDismissListener(this);
    }

    public void showPop(String msgId, OnSendClickListener onSendClickListener) {
        showPop(msgId, "", -1, onSendClickListener);
    }

    public void showPop(String msgId, int position, OnSendClickListener onSendClickListener) {
        showPop(msgId, "", position, onSendClickListener);
    }

    public void showPop(String msgId, String personId, OnSendClickListener onSendClickListener) {
        showPop(msgId, personId, -1, onSendClickListener);
    }

    /**
     * 显示输入框
     */
    public void showPop(String msgId, String personId, int position, OnSendClickListener onSendClickListener) {
        // Each call overwrites the state that the next send reads, so reopening for another
        // message retargets the reply.
        this.msgId = msgId;
        this.position = position;
        altPersonId = "@" + personId + " ";
        listener = onSendClickListener;
        boolean isEmpty = MTextUtils.INSTANCE.isEmpty(personId);
        // Only a non-empty personId prefills the mention; otherwise the box is cleared, which also
        // discards text left from an earlier opening.
        input.setText(isEmpty ? "" : altPersonId);
        // The isShowing guard lets showPop retarget a window that is already open without showing
        // it a second time.
        if (!isShowing())
            showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (imm == null)
            imm = (InputMethodManager) mContext.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        input.requestFocus();
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm.toggleSoftInput(500, InputMethodManager.HIDE_NOT_ALWAYS);
        // Moves the cursor to the end, so typing continues after the prefilled mention.
        MyUtils.setSelectionEnd(input);
    }

    @Override
    public void onDismiss() {
        input.clearFocus();
        //没消失软键盘就用这个方法
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public interface OnSendClickListener {
        void onSend(String id, String personId, String content, int position, Map<String, Object> map);
    }

    private OnSendClickListener listener;
    private TextWatcher autoTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text enables the send button with the normal style; clearing the box
            // greys it out and makes it unclickable.
            if (s.length() > 0) {
                send.setBackgroundResource(R.drawable.normal_button_shape_selecter);
                send.setClickable(true);
            } else {
                send.setBackgroundResource(R.drawable.gray_button_shape);
                send.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void sendReply(int lx) {
        String url = "/api/x6/saveMsgReply.do";
        RequestParams params = MyHttps.getRequestParams(url);
        params.addBodyParameter("msgId", msgId);
        // The full input text is posted as content, mention included.
        params.addBodyParameter("content", input.getText().toString());
        MyHttpsUtils.INSTANCE.exeRequest(mContext, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Seven fields of replyInfo are copied: id and userid as ints (userid under the
                // key hfrdm), the rest as strings under their own names.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", result.optJSONObject("replyInfo").optInt("id"));
                map.put("hfrdm", result.optJSONObject("replyInfo").optInt("userid"));
                map.put("hfrq", result.optJSONObject("replyInfo").optString("hfrq"));
                map.put("content", result.optJSONObject("replyInfo").optString("content"));
                map.put("username", result.optJSONObject("replyInfo").optString("username"));
                map.put("userurl", result.optJSONObject("replyInfo").optString("userurl"));
                map.put("gsdm", result.optJSONObject("replyInfo").optString("gsdm"));
                // The toast and the callback need a listener, but the window is dismissed either
                // way. onSend receives the "@name " form rather than the raw person id.
                if (listener != null) {
                    TS.showMsg(mContext, "回复成功");
                    listener.onSend(msgId, altPersonId, input.getText().toString(), position, map);
                }
                dismiss();
            }
        });
    }

}
