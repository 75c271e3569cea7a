/*
 * Dialog fragment holding one text field, built with a title and a callback. Its share button
 * passes the typed text to the callback and hides the keyboard, while its cancel button just
 * closes. The keyboard is shown shortly after the fragment resumes and hidden when it pauses.
 * setInputText fills the field and relies on the view that onCreateDialog creates.
 */
package com.vellara.manage.report.mykc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.KeyboardUtil;

@SuppressLint("ValidFragment")
public class MyInputForShareDialog extends DialogFragment {
    /**
     * Applied to the field when the dialog is built; it stays plain text because nothing in this
     * class changes it.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    @SuppressLint("ValidFragment")
    public MyInputForShareDialog(String title, ICallback3 callback){
        this.callback = callback;
        this.title = title;
    }

    private EditText editText;
    private Dialog dialog;
    private ICallback3 callback;
    private String title;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.input_to_share_layout,null);
        editText = (EditText)view.findViewById(R.id.editTextView);
        editText.setInputType(this.inputType);
        builder.setView(view).setTitle(title).setPositiveButton("确定分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputStr = editText.getText().toString();
                if (callback != null){
                    // The callback gets the raw text, which may be empty; with no callback the
                    // button only hides the keyboard.
                    callback.callback(inputStr);
                }
                KeyboardUtil.hideInputMethod(getActivity());
            }
        }).setNegativeButton("取消分享",null);
        dialog = builder.create();
        // Taps outside the dialog do not close it, so it closes only through its buttons or back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The 500 ms delay gives the dialog window time to attach before the field takes focus and
        // the keyboard is requested.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                KeyboardUtil.showInputMethod(getActivity(),editText);
            }
        },500);
    }

    @Override
    public void onPause(){
        super.onPause();
        KeyboardUtil.hideInputMethod(getActivity());
    }

    /**
     * Needs onCreateDialog to have run first, since editText is only assigned there; empty input
     * leaves the current text unchanged.
     */
    public void setInputText(String inputContent){
        if (!MTextUtils.INSTANCE.isEmpty(inputContent)){
            editText.setText(inputContent);
        }
    }
}
