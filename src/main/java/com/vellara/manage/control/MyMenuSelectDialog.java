/*
 * A DialogFragment offering two choices, each an image with a label, plus a cancel button, and
 * reporting the pick to an OnDialogSelectListener. The constructors store the title (default
 * "请选择操作"), the texts, the images and the listener; onCreateDialog inflates the layout, binds six
 * views through ButterKnife, fills them from index 0 for left and 1 for right, and wires the
 * clicks. Either choice calls the listener and then dismisses, and cancel calls onCancel.
 * onDestroyView releases the bindings, and an instance recreated by the system, which lacks its
 * fields, is dismissed in onCreate.
 */
package com.vellara.manage.control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;

@SuppressLint("ValidFragment")
public class MyMenuSelectDialog extends DialogFragment {

    private OnDialogSelectListener listener;
    private String title="请选择操作";
    /**
     * texts and imgs each need at least two entries; fewer throws ArrayIndexOutOfBoundsException
     * in onCreateDialog.
     */
    private String [] texts;
    private int[] imgs;

    @BindView(R.id.leftImg)
    ImageView leftImg;
    @BindView(R.id.leftText)
    TextView leftText;
    @BindView(R.id.left_layout)
    RelativeLayout leftLayout;
    @BindView(R.id.rightImg)
    ImageView rightImg;
    @BindView(R.id.rightText)
    TextView rightText;
    @BindView(R.id.right_layout)
    RelativeLayout rightLayout;
    /**
     * Set in onCreateDialog; it stays null when the dialog is dismissed in onCreate.
     */
    Unbinder unbinder;


    public MyMenuSelectDialog(String title,String[] texts,int[] imgs,OnDialogSelectListener listener){
        this.title=title;
        this.listener=listener;
        this.texts=texts;
        this.imgs=imgs;
    }

    public MyMenuSelectDialog(String[] texts,int[] imgs, OnDialogSelectListener listener){
        this.listener=listener;
        this.texts=texts;
        this.imgs=imgs;
    }

    /**
     * Used when the system recreates the dialog after a rotation or a restore. The choices and
     * the listener lived only in fields, so such a dialog closes at once.
     */
    public MyMenuSelectDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        // 获取布局
        View view = getActivity().getLayoutInflater().inflate(R.layout.menu_select_dialog_layout, null);
        // The bound view fields are null until this call, so it must come before any use of them
        // below.
        unbinder=ButterKnife.bind(this, view);

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onLeftClick();
                }
                dismiss();
            }
        });

        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onRightClick();
                }
                dismiss();
            }
        });
        leftImg.setImageResource(imgs[0]);
        rightImg.setImageResource(imgs[1]);
        leftText.setText(texts[0]);
        rightText.setText(texts[1]);
        // The dialog stays cancelable, so a back press closes it without calling onCancel; only
        // the negative button reports a cancel.
        builder.setView(view).setTitle(title).setNegativeButton("取消", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind throws IllegalStateException. A recreated
        // dialog that closed at once was never bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    /**
     * Left and right match index 0 and 1 of the texts and images.
     */
    public interface OnDialogSelectListener {
        void onLeftClick();
        void onRightClick();
        void onCancel();
    }
}
