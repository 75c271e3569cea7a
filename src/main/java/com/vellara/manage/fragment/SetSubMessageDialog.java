/*
 * Collects one parameter value for a subscription item and hands it back through a callback. The
 * caller passes the item map and listener to showDialog, which stores both in fields before
 * showing. onCreateDialog only builds the views. onResume later fills them from the map, so the
 * views already exist when data is written. Both buttons report the current text together with
 * whether OK was pressed, then dismiss the dialog.
 */
package com.vellara.manage.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;

import java.util.Map;

public class SetSubMessageDialog extends DialogFragment {
    private EditText inputValue;
    private TextView topTitle, valurUnit;

    /**
     * Set only by showDialog and not saved in the bundle, so both are null when the system
     * recreates the fragment on its own.
     */
    private OnValueSetListener listener;
    private Map<String, Object> map;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_setsub_value, null);
        inputValue = (EditText) view.findViewById(R.id.inputValue);
        topTitle = (TextView) view.findViewById(R.id.topTitle);
        valurUnit = (TextView) view.findViewById(R.id.valurUnit);
        builder.setView(view)
                .setTitle("请设置参数")
                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The typed text is passed on cancel as well, so callers must branch on
                        // isOk before using it.
                        if (listener != null) listener.onInputComplete(inputValue.getText().toString(), true);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) listener.onInputComplete(inputValue.getText().toString(), false);
                        dialogInterface.dismiss();
                    }
                });

        return builder.create();
    }

    public void showDialog(FragmentManager manager, Map<String, Object> map, OnValueSetListener listener) {
        this.listener = listener;
        this.map = map;
        // show runs asynchronously, so the map assigned above is already in place when onResume
        // reads it.
        show(manager, "ssssss");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map == null) {
            // Recreated by the system without showDialog, so there is no item or listener.
            dismiss();
            return;
        }

        // sm is optional; without it the title ends right after the colon.
        topTitle.setText("参数作用：" + (map.containsKey("sm") ? map.get("sm").toString() : ""));

        StringBuilder sb = new StringBuilder();
        // childText and childunit must be present, because toString on a missing key throws
        // NullPointerException. For example, childText A and childunit B render as A（单位：B）, with B
        // in red through the font tag.
        sb.append(map.get("childText").toString()).append("（单位：")
                .append("<font color='red'>")
                .append(map.get("childunit").toString())
                .append("</font>）");

        valurUnit.setText(Html.fromHtml(sb.toString()));
        // Prefills the value stored by a previous confirm, or leaves the field empty.
        inputValue.setText(map.containsKey("childvalue") ? map.get("childvalue").toString() : "");

        // Runs after setText so it acts on the filled-in text.
        MTextUtils.INSTANCE.setEditTextLastSelection(inputValue);
    }

    public interface OnValueSetListener {
        void onInputComplete(String inputValue, boolean isOk);
    }
}
