/*
 * Shows a dialog with a title, one text field and OK/Cancel buttons. The setters only store the
 * title, initial text and hint; show() copies them into the views each time the dialog opens. OK
 * passes the trimmed text to the ICallback4 under the key "name". The dialog closes only if the
 * callback returns "ok"; any other string is shown in a MyAlertDialog. Without a callback, OK
 * simply closes.
 */
package com.vellara.manage.pub;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback4;
import com.vellara.manage.control.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class SimpleEditDialog extends Dialog {
    private Context mContext;
    private TextView titleTv;
    private EditText name;

    private Button cb_ok;
    private Button cb_cancel;


    private String titleStr = "";
    private String nameStr = "";
    private String hintStr = "请输入";

    private ICallback4 callback = null;


    public SimpleEditDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        init();
    }

    /**
     * Runs from the constructor, so all views exist before any setter or show() call.
     */
    public void init() {
        @SuppressLint("InflateParams") View mView = LayoutInflater.from(getContext()).inflate(R.layout.simple_edit_dialog,
                null);
        titleTv = mView.findViewById(R.id.alert_title);
        name = mView.findViewById(R.id.name);
        cb_ok = mView.findViewById(R.id.cb_ok);
        cb_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", name.getText().toString().trim());
                    String rtn = callback.callback(map);
                    // The callback must return a non-null string, because equals is called on it.
                    // Any value other than "ok" is treated as a message and shown, and the dialog
                    // stays open.
                    if (rtn.equals("ok")) {
                        dismiss();
                    } else {
                        MyAlertDialog dialog = new MyAlertDialog(mContext);
                        dialog.show(rtn);
                    }
                } else {
                    dismiss();
                }
            }
        });

        cb_cancel = mView.findViewById(R.id.cb_cancel);
        cb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(mView);

    }

    @Override
    protected void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Runs on every show after the window exists and sets the width to 80% of the screen, for
        // example 1080 → 864 px. The current height is kept.
        getWindow().setLayout((int) (dm.widthPixels * 0.8), getWindow().getAttributes().height);
    }

    @Override
    public void show() {
        // Setter values take effect only here, so calling a setter while the dialog is already
        // showing changes nothing until the next show().
        titleTv.setText(titleStr);
        name.setText(nameStr);
        name.setHint(hintStr);

        super.show();
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
    }

    public void setHintStr(String hintStr) {
        this.hintStr = hintStr;
    }

    public void setCallback(ICallback4 callback) {
        this.callback = callback;
    }
}
