/*
 * A non-cancelable loading dialog with a message that closes itself after a timeout. Every show
 * path ends in show(), which posts a delayed message after dismissTime seconds (40 by default); if
 * the dialog is still showing when it arrives, it is dismissed and the auto-dismiss listener, if
 * set, is called with a null dialog. dismiss() removes the pending messages, so a manual close
 * cancels the timeout. onStart sets the width to 80% of the screen.
 */
package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;

/**
 * 自定义加载dialog
 */
public class MyLoadingDialog extends Dialog {

    private int dismissTime =40;
    private DialogInterface.OnDismissListener dialogOnAutoDismissListener ;



    /**
     * Message code used for the timeout, matched by the handler's case 2.
     */
    private int dialog_this=2;
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the dialog must be created
     * on a thread that has one.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (isShowing()){
                        dismiss();
                        if(dialogOnAutoDismissListener!=null){
                            // The listener receives null rather than this dialog.
                            dialogOnAutoDismissListener.onDismiss(null);
                        }
                    }
            }
        }
    };

    private MyLoadingDialog(Context context, int theme) {
        super(context, theme);
        initDialog();
    }


    public void setDialogOnAutoDismissListener(DialogInterface.OnDismissListener dialogOnDismissListener){
        this.dialogOnAutoDismissListener=dialogOnDismissListener;
    }

    public MyLoadingDialog(Context context) {
        this(context, R.style.Loadding_dialog);
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        // The content view is set in the constructor so show(String) can find the text view before
        // the dialog is first shown.
        setContentView(R.layout.loading_layout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    /**
     * onStart
     */
    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.getWindow().setLayout((int) (dm.widthPixels * 0.8), this.getWindow().getAttributes().height);

    }


    public void show(String msg) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView loadingTextView = (TextView) findViewById(R.id.sf_tv_progress_dialog_loading);
        if (!MTextUtils.INSTANCE.isEmpty(msg)) {
            loadingTextView.setText(msg);
        } else {
            loadingTextView.setText(R.string.sf_progress_dialog_image_loading);
        }
        // A call while the dialog is visible only updates the text and does not restart the timer.
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void show() {
        super.show();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // With the default of 40 the delay is 40000 ms; each call posts another message, and
        // dismiss removes all of them.
        mhandler.sendEmptyMessageDelayed(dialog_this,dismissTime*1000);
    }


    public void show(String msg, DialogInterface.OnDismissListener  listener) {
        TextView loadingTextView = (TextView) findViewById(R.id.sf_tv_progress_dialog_loading);
        if (!MTextUtils.INSTANCE.isEmpty(msg)) {
            loadingTextView.setText(msg);
        }
        // Replaces any listener set earlier.
        this.dialogOnAutoDismissListener=listener;
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mhandler.removeMessages(dialog_this);
    }

    /**
     * 设置超时时间
     * @param time
     * @return
     */
    public MyLoadingDialog setDismissTime(int time)
    {
        // Given in seconds; it applies to the next show() call, and a timer already posted keeps
        // its delay.
        dismissTime = time;
        return this;
    }
}
