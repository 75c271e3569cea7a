package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vellara.manage.R;

/**
 * Generic two-button confirm dialog with a title and an HTML-formatted message. The show overloads
 * set the text and, optionally, a callback, then display it; OK runs any stored IDoOK and IDoOK2
 * before dismissing, while Cancel runs only IDoOK2's doCancel. Callbacks stay in their fields
 * across later show calls on the same instance.
 */
public class MySelectDialog extends Dialog {
    private TextView contentTv;
    private TextView titleTv;
    private Button btn_ok;
    private Button btn_cancel;
    private IDoOK okFunction;
    private IDoOK2 ok2Function;


    public MySelectDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 80% of the screen width, e.g. 720 px gives 576 px; the current height is kept.
        getWindow().setLayout((int) (dm.widthPixels * 0.8),
                getWindow().getAttributes().height);
    }

    // ////////--------------------自定义dialog
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.selectdialoglayout, null);
        titleTv = (TextView) mView.findViewById(R.id.alert_title);
        contentTv = (TextView) mView.findViewById(R.id.alert_content);

        btn_ok = (Button) mView.findViewById(R.id.cb_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okFunction != null) {
                    okFunction.doOk();
                }
                // An IDoOK2 gets doOk here and doCancel from the cancel button, so it hears both
                // outcomes.
                if (ok2Function != null) {
                    ok2Function.doOk();
                }
                dismiss();
            }
        });
        btn_cancel = (Button) mView.findViewById(R.id.cb_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ok2Function != null) {
                    ok2Function.doCancel();
                }
                dismiss();
            }
        });
        // Must come before setContentView, which is why the content is set only after the buttons
        // are wired.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(mView);
    }

    public void show(String title, String msg) {
        titleTv.setText(title);
        // The message is parsed as HTML, so tags such as font or br change how it is displayed.
        contentTv.setText(Html.fromHtml(msg));
        this.show();
    }

    public void show(String title, String msg, IDoOK okFunction) {
        titleTv.setText(title);
        contentTv.setText(Html.fromHtml(msg));
        this.okFunction = okFunction;
        this.show();
    }

    public void show(String title, String msg, IDoOK2 okFunction) {
        titleTv.setText(title);
        contentTv.setText(Html.fromHtml(msg));
        this.ok2Function = okFunction;
        this.show();
    }

    /**
     * Buttons exist from the constructor on, so the labels can be changed before or after show.
     */
    public void setOkText(String okText) {
        btn_ok.setText(okText);
    }

    public void setCancelText(String cancelText) {
        btn_cancel.setText(cancelText);
    }
}
