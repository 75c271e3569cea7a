/*
 * A DialogFragment that asks for one line of text and passes a non-empty result to an ICallback3.
 * The constructors store the title, the hint (defaulting to "请输入" when empty), the input type and
 * the callback in fields; onCreateDialog inflates the edit view and builds an AlertDialog with OK
 * and cancel buttons. onResume applies the hint, input type and optional length limit, then
 * focuses the field and opens the keyboard after a delay, and onPause hides the keyboard. An
 * instance recreated by the system has none of these fields and is dismissed in onCreate.
 */
package com.vellara.manage.control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.vellara.manage.R;
import com.vellara.manage.myview.DJEditText;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.KeyboardUtil;
import com.work.utils.TS;

@SuppressLint("ValidFragment")
public class MyInputDialog extends DialogFragment {

    private ICallback3 callback;
    private String title;//标题
    private String hint;//输入框的提示
    private DJEditText editText;
    private Dialog dialog;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * 0 means no limit; it must be set through setInputLength before onResume runs to take effect.
     */
    int  maxlength;//输入的最大长度
    public MyInputDialog(String title, String hint, int inputType,ICallback3 callback) {
        this.callback=callback;
        this.title = title;
        this.hint = hint;
        this.inputType = inputType;
        if (MTextUtils.INSTANCE.isEmpty(this.hint)) {
            this.hint = "请输入";
        }
    }

    /**
     * This constructor keeps the default input type TYPE_CLASS_TEXT.
     */
    public MyInputDialog(String title, String hint,ICallback3 callback) {
        this.callback=callback;
        this.title = title;
        this.hint = hint;
        if (MTextUtils.INSTANCE.isEmpty(this.hint)) {
            this.hint = "请输入";
        }
    }



    /**
     * Used when the system recreates the dialog after a rotation or a restore. The callback lived
     * only in a field, so such a dialog closes at once.
     */
    public MyInputDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Turning off showsDialog before dismissing keeps the fragment from building a dialog
            // without a title or callback.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        // 获取布局
        View view = getActivity().getLayoutInflater().inflate(R.layout.single_edittextview, null);
        editText = (DJEditText) view.findViewById(R.id.editTextView);

        editText.setInputType(inputType);
        // AlertDialog buttons close the dialog after their handler returns, so empty input only
        // shows a toast, skips the callback and still closes.
        builder.setView(view).setTitle(title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String inputStr = editText.getText().toString();
                if (MTextUtils.INSTANCE.isEmpty(inputStr)) {
                    TS.showMsg(getActivity(), "请输入内容");
                } else {
                    if (callback != null) {
                        // The text is the only vararg element, so receivers read it as objs[0].
                        callback.callback(inputStr);
                    }
                    KeyboardUtil.hideInputMethod(getActivity());
                }
            }
        }).setNegativeButton("取消", null);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        // editText is null when onCreateDialog never ran, as in the recreated instance that was
        // dismissed in onCreate.
        if (editText == null) {
            return;
        }
        editText.setHint(hint);
        editText.setInputType(inputType);
        // The focus and keyboard request run 500 ms later, after the dialog window is shown.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                KeyboardUtil.showInputMethod(getActivity(), editText);
            }
        }, 500);

        if(maxlength>0){
            // The new filter array replaces any filters already set on the field.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (editText == null) {
            return;
        }
        KeyboardUtil.hideInputMethod(getActivity(), editText);
    }

    public void setInputLength(int val){
        this.maxlength=val;
    }
}
