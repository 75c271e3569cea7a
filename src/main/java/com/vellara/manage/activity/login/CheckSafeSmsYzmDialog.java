/*
 * Login dialog that asks for an SMS code before a countdown of 120 runs out. Callers pass the
 * phone, callback and listener through setDatas before showing it. Submitting a non-empty code
 * sends the phone and code to NetConfig.LOGIN_CHECK_SAFE_YZM. On success the returned "safeyzm" is
 * saved for that phone, handed to callBack.reLogin, and the dialog closes. Pressing back, or
 * letting the countdown finish with nothing submitted, reports onFailed to the listener and closes
 * the dialog. Outside LoginActivity it also calls DoLoginUtils.loginOutMethods.
 */
package com.vellara.manage.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.config.NetConfig;
import com.vellara.manage.intf.YzmCallBack;
import com.vellara.manage.myview.TimeCountDown;
import com.vellara.manage.thread.DoLoginUtils;
import com.vellara.manage.thread.OnDoSomeListener;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.MySPTools;
import com.work.utils.TS;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CheckSafeSmsYzmDialog extends Dialog {

    private Context mContext;
    Button cbOk;
    EditText inputYzm;
    private String imageStr = "";
    private String phone;
    /**
     * Set true on submit and cleared in onStart. Once a code has been sent, even if the server
     * rejects it, the end of the countdown no longer closes the dialog.
     */
    private boolean isCommit = false;
    private YzmCallBack callBack;
    private OnDoSomeListener listener;
    TimeCountDown timeCount;

    /**
     * Must be called before show(). The key listener, timer callbacks and request all read these
     * fields.
     */
    public void setDatas(String phone, String img, YzmCallBack callBack, OnDoSomeListener listener) {
        this.callBack = callBack;
        this.imageStr = img;
        this.phone = phone;
        this.listener = listener;
    }

    public CheckSafeSmsYzmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }


    public CheckSafeSmsYzmDialog(@NonNull Context context) {
        this(context, R.style.MyAlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safesmsyzm_check_layout);
        // Touching outside cannot dismiss the dialog, so it closes only through back, the
        // countdown, or a successful check.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(keylistener);
        initView();
    }

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean flag = false;
            // Only the first back event is handled, so a held key does not call onFailed
            // repeatedly. Returning true consumes it, so the dialog's default cancel does not also
            // run. Other keys return false and pass through.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                if (listener != null) {
                    listener.onFailed();
                }
                // LoginActivity is already the login screen, so it only needs the dialog closed.
                // From any other screen the session is logged out first.
                if (mContext instanceof LoginActivity) {
                    CheckSafeSmsYzmDialog.this.dismiss();
                } else {
                    DoLoginUtils.loginOutMethods(mContext);
                    CheckSafeSmsYzmDialog.this.dismiss();
                }
                flag = true;
            }
            return flag;
        }
    };

    private void initView() {
        timeCount = findViewById(R.id.timeCount);
        cbOk = findViewById(R.id.cb_ok);
        inputYzm = findViewById(R.id.inputYzm);
        cbOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = inputYzm.getText().toString().trim();
                // The input is trimmed first, so an entry of only spaces gets the empty-input
                // prompt and no request is sent.
                if (MTextUtils.INSTANCE.isEmpty(input)) {
                    TS.showMsg(mContext, "请输入验证码");
                } else {
                    isCommit = true;
                    requrestSafeyzm(input);
                }
            }
        });
        timeCount.setCountTime(120);
        timeCount.init();
        timeCount.setOnTimerCountDownListener(new TimeCountDown.OnTimerCountDownListener() {
            @Override
            public void onCountDownStart() {
                timeCount.setClickable(false);
            }

            @Override
            public void onCountDownLoading(int currentCount) {

            }

            @Override
            public void onCountDownError() {
                timeCount.setClickable(true);
                timeCount.setText("重新发送");
            }

            @Override
            public void onCountDownFinish() {
                // After a submission the dialog stays open until the request succeeds or the user
                // presses back.
                if (!isCommit) {
                    timeCount.setClickable(true);
                    if (listener != null) {
                        listener.onFailed();
                    }
                    if (mContext instanceof LoginActivity) {
                        CheckSafeSmsYzmDialog.this.dismiss();
                    } else {
                        DoLoginUtils.loginOutMethods(mContext);
                        CheckSafeSmsYzmDialog.this.dismiss();
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown. So each show displays the sent notice,
        // restarts the timer and clears isCommit.
        TS.showMsg(mContext, "验证码已发送，请注意查收！");
        timeCount.initTimer();
        isCommit = false;
    }


    private void requrestSafeyzm(String code) {
        RequestParams params = new RequestParams(NetConfig.LOGIN_CHECK_SAFE_YZM);
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("code", code);
        MyHttpsUtils.INSTANCE.exeRequest(mContext, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // With no callBack, a valid code leaves the dialog open and nothing is saved.
                if (callBack != null) {
                    MySPTools.setSafeCode(mContext, result.optString("safeyzm"), phone);
                    callBack.reLogin(result.optString("safeyzm"));
                    isCommit = true;
                    CheckSafeSmsYzmDialog.this.dismiss();
                }
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
                TS.showMsg(mContext, msg);
            }

            @Override
            public int showWhatErrorDialog() {
                return 4;
            }
        });
    }

}
