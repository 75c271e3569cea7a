/*
 * Shows a modal message dialog that closes itself after a timeout, with a seconds countdown. Its
 * state lives in static fields, so callers must call CreateDialog first, then setMessage if
 * needed, then showDialog. When the timer runs out, onFinish calls hideDialog, which cancels the
 * timer, dismisses the dialog and clears the statics. A second CreateDialog made before hiding
 * replaces the static references, so hideDialog then acts only on the newer dialog.
 */
package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.TextView;

import com.vellara.manage.R;

/**
 * 自定义对话框{超时自动关闭}
 * 
 * 
 */
public class AutoCloseDialog extends Dialog {

    /**
     * 提示消息
     */
    private static TextView loadingTextView;

    /**
     * 自定义对话框
     */
    private static AutoCloseDialog autoCloseDialog;

    /**
     * 自动关闭计时器
     */
    private static CountDownTimer countDownTimer;

    /**
     * 自定义对话框
     * 
     * @param context
     */
    private AutoCloseDialog(Context context) {
        super(context);
    }

    /**
     * 创建自定义对话框
     * 
     * @param context
     * @return
     */
    public static AutoCloseDialog CreateDialog(Context context) {
        // Overwrites the shared reference and rebinds loadingTextView to this dialog's message
        // view.
        autoCloseDialog = new AutoCloseDialog(context);
        autoCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        autoCloseDialog.setContentView(R.layout.auto_close_dialog);
        loadingTextView = (TextView) autoCloseDialog
                .findViewById(R.id.dialog_message);
        return autoCloseDialog;
    }

    /**
     * 设置提示消息
     * 
     * @param message
     */
    public static AutoCloseDialog setMessage(String message) {
        // Needs CreateDialog to have run first, since loadingTextView is otherwise null; null or
        // empty text falls back to the sf_progress_dialog_image_loading string.
        if (!TextUtils.isEmpty(message)) {
            loadingTextView.setText(message);
        } else {
            loadingTextView.setText(R.string.sf_progress_dialog_image_loading);
        }
        return autoCloseDialog;
    }

    /**
     * 显示对话框，timeOut毫秒后自动关闭
     * 
     * @param timeOut
     */
    public static void showDialog(long timeOut) {
        // Does nothing if no dialog was created or it was already hidden.
        if (autoCloseDialog != null) {
            autoCloseDialog.show();
            autoCloseDialog.setCancelable(false);
            // Cancelling the old timer stops an earlier countdown from closing this showing too
            // early.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(timeOut, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 对话框可能已被提前关闭
                    if (autoCloseDialog == null) {
                        return;
                    }
                    TextView timeOutText = (TextView) autoCloseDialog
                            .findViewById(R.id.dialog_timeout);
                    // Rounds the seconds up: 2500 ms left gives 2500 / 1000 + 1 = 3, and anything
                    // under 1000 ms still shows 1.
                    long longs = millisUntilFinished / 1000 + 1;
                    timeOutText.setText(longs + "秒");
                }

                @Override
                public void onFinish() {
                    // Runs once the full timeOut has passed and clears every static reference.
                    hideDialog();
                }
            }.start();
        }
    }

    /**
     * 隐藏对话框
     */
    public static void hideDialog() {
        // A dialog that was created but never shown is not dismissed, but its static references
        // are cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (autoCloseDialog != null) {
            if (autoCloseDialog.isShowing()) {
                autoCloseDialog.dismiss();
            }
            loadingTextView = null;
            autoCloseDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        android.util.DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sets the window width to 80 percent of the display width each time the dialog starts,
        // keeping its current height; a 1080 px display gives 864 px.
        this.getWindow().setLayout((int) (dm.widthPixels * 0.8),
                getWindow().getAttributes().height);
    }
}
