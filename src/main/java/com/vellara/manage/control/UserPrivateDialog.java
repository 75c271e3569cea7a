/*
 * Asks the user to accept the user agreement and privacy policy. The consent text contains two
 * clickable ranges that each open a web page through the app's shared store and EnterIntentUtils.
 * In normal mode, pressing agree writes a consent flag to SharedPreferences, and pressing cancel
 * ends the app process. show(true) opens a read-only mode: only a close button remains and nothing
 * is saved.
 */
package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.pub.ComWebWidwFragment;
import com.vellara.manage.util.EnterIntentUtils;

//用户协议与隐私政策确认弹窗
public class UserPrivateDialog extends Dialog {

    private Button cb_ok;
    private Button cb_cancel;

    /**
     * The span offsets in setCustomDialog are character indices into this exact string. Any change
     * to the wording means recomputing them.
     */
    private String alterStr = "欢迎使用示例宝APP，我们非常重视您的用户权益与个人信息的保护，在您使用示例宝APP服务之前，请认真阅读《用户协议》和《隐私政策》全部条款。我们将通过上述协议向您说明如何为您提供服务并保障您的用户权益，以及如何收集、使用、保存、共享您的相关信息。如您同意，请点击“同意”开始接受我们的服务。";
    private Context mContext;
    private TextView content;
    private TextView middle;
    //是否仅查看（不保存确认结果）
    private boolean islook = false;

    public UserPrivateDialog(Context ctx) {
        super(ctx, R.style.CustomDialog);
        this.mContext = ctx;
        setCustomDialog();
    }

    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Limits the width to 80% of the screen, for example 864 px on a 1080 px display.
        getWindow().setLayout((int) (dm.widthPixels * 0.8), getWindow().getAttributes().height);
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.user_private_dialog_layout, null);
        // Must come before setContentView, because Android rejects feature requests made after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(mView);
        cb_ok = (Button) mView.findViewById(R.id.cb_ok);
        cb_cancel = (Button) mView.findViewById(R.id.cb_cancel);
        content = (TextView) mView.findViewById(R.id.content);
        middle = (TextView) mView.findViewById(R.id.middle);
        SpannableString spanableInfo = new SpannableString(alterStr);
        // 《用户协议》和《隐私政策》在文本中的位置
        spanableInfo.setSpan(new Clickable(yhxyClickListener), 52, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both ranges are end-exclusive and six characters long, the length of each bracketed
        // title. The first covers 52 to 57 and the second covers 59 to 64, which leaves the
        // joining character at 58 plain.
        spanableInfo.setSpan(new Clickable(ysxyClickListener), 59, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spanableInfo);
        // Without LinkMovementMethod, taps on the TextView are not passed to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        cb_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode the dialog just closes, and no consent is recorded.
                if (!islook) {
                    saveSure();
                }
                dismiss();
            }
        });

        cb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining ends the whole process right away, so the app cannot be used without
                // consent.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });

    }

    /**
     * Read-only mode only ever hides views and relabels the button. A later show(false) on the
     * same instance keeps that layout but saves consent again.
     */
    public void show(boolean islook) {
        this.islook = islook;
        if (islook) {
            cb_cancel.setVisibility(View.GONE);
            middle.setVisibility(View.GONE);
            cb_ok.setText("关闭");
        }
        this.show();
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan so a span tap can reuse the listeners
     * defined below.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the colour and does not call super, so the links get no default underline.
            ds.setColor(getContext().getResources().getColor(R.color.md_blue_A700));
        }
    }

    /**
     * Puts the page title, address and the isDirectUrl flag into the shared store, then starts the
     * screen registered under ComWebWidwFragment's simple class name.
     */
    private View.OnClickListener yhxyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            YxApp.appInstance.addShare("title", "用户协议");
            YxApp.appInstance.addShare("url", "https://www.app.example/userpro.html");
            YxApp.appInstance.addShare("isDirectUrl", "1");
            EnterIntentUtils.startEnterSimpleActivity(mContext, ComWebWidwFragment.class.getSimpleName());
        }
    };

    private View.OnClickListener ysxyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            YxApp.appInstance.addShare("title", "隐私协议");
            YxApp.appInstance.addShare("url", "https://www.app.example/privatepro.html");
            YxApp.appInstance.addShare("isDirectUrl", "1");
            EnterIntentUtils.startEnterSimpleActivity(mContext, ComWebWidwFragment.class.getSimpleName());
        }
    };


    /**
     * commit() writes synchronously, so the flag is stored by the time the dialog dismisses.
     */
    private void saveSure() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mya365_yhxy_sure", "1");
        editor.commit();
    }
}
