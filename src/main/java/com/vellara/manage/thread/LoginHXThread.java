/*
 * Logs in to the Easemob chat server with the user's phone and a fixed password, optionally after
 * a five-second wait. On success it loads all groups and conversations, marks the app as
 * chat-logged-in, and posts onHxLoginSuccess to the UI thread. Each failed login increments
 * repeatCount and, below five, tries to create the account and log in again. Registration errors
 * map to messages for onHxLoginFailed, except "account already exists", which goes straight back
 * to login.
 */
package com.vellara.manage.thread;

import android.app.Activity;
import android.os.AsyncTask;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.util.YxGlobal;

public class LoginHXThread extends AsyncTask<Object, Void, Boolean> {

    private Activity mActivity;
    private OnHxLoginListener listener;
    /**
     * Counts failed login attempts for this instance across the login and registration loop.
     */
    private int repeatCount = 0;
    /**
     * Message handed to onHxLoginFailed after the fifth failed login. It stays "" unless a
     * registration error set it earlier.
     */
    private String errorResult = "";
    private boolean isNeedDelay = false;
    /**
     * Shared by login and account creation, so the account is created with the same password it
     * logs in with.
     */
    private static String xhpwd = "YOUR_HX_PASSWORD";


    public LoginHXThread(Activity mActivity, OnHxLoginListener listener) {
        this.mActivity = mActivity;
        this.listener = listener;
    }

    public LoginHXThread(Activity mActivity, OnHxLoginListener listener, boolean isNeedDelay) {
        this.mActivity = mActivity;
        this.listener = listener;
        this.isNeedDelay = isNeedDelay;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            if (isNeedDelay) {
                // Delays the first attempt by 5000 ms when the three-argument constructor passed
                // true.
                Thread.sleep(5000);
            }
            LoginHx();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The result is always null, and the outcome reaches callers only through the listener.
        return null;
    }

    private void LoginHx() {
        // Login uses YxGlobal.getPhone(), while registHx creates the account from the UserInfoBean
        // phone.
        EMChatManager.getInstance().login(YxGlobal.getPhone(), xhpwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                YxApp.Companion.getAppInstance().setIsxhLogin(true);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onHxLoginSuccess();
                        }
                    });
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                Logger.e("main", "登陆聊天服务器失败！");
                // Failures one to four each call registHx, which logs in again. The fifth calls
                // onHxLoginFailed directly on the SDK callback thread rather than through
                // runOnUiThread.
                repeatCount++;
                if (repeatCount < 5) {
                    registHx();
                } else {
                    if (listener != null) listener.onHxLoginFailed(errorResult);
                }
            }
        });
    }

    private void registHx() {
        try {
            // createAccountOnServer throws EaseMobException on failure, and only a successful
            // creation reaches the retried login.
            EMChatManager.getInstance().createAccountOnServer(YxApp.Companion.getAppInstance().getUserInfoBean().getPhone(), xhpwd);
            LoginHx();
        } catch (EaseMobException e) {
            switch (e.getErrorCode()) {
                // no network
                case -1001:
                    errorResult = "网络异常，请检查网络！";
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onHxLoginFailed(errorResult);
                        }
                    });
                    break;
                // account already exists
                case -1015:
                    // The account exists, so login is retried without creating it. That attempt
                    // still counts toward the five if it fails.
                    LoginHx();
                    break;
                // unauthorized
                case -1021:
                    errorResult = "注册失败，无权限！";
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onHxLoginFailed("注册失败，无权限！");
                        }
                    });
                    break;
                default:
                    // Other error codes are logged, and the listener gets the error message.
                    Logger.e("环信注册失败:", e.getMessage());
                    errorResult = e.getMessage() != null ? e.getMessage() : "环信注册失败";
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onHxLoginFailed(errorResult);
                        }
                    });
            }
        }
    }

    public interface OnHxLoginListener {
        public void onHxLoginSuccess();

        public void onHxLoginFailed(String errorMsg);
    }

}
