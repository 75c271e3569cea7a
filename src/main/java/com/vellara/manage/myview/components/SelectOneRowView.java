/*
 * Presents a labelled row that lets the user pick one entry from a string array in a single-choice
 * AlertDialog. witch holds the selected index, and it is shared by the dialog's preselection,
 * setSelected, setDataLists and getSelection, while pickerType shows the matching text. A tap
 * builds the dialog lazily and rebinds the current list and index each time. On a choice, it
 * updates the text, notifies the optional OnListItemClickListener and dismisses shortly after.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 多选一组件
 */

public class SelectOneRowView extends AutoRelativeLayout {

    /**
     * Default choices used until setDataLists replaces them.
     */
    private String[] dataLists = {"总公司", "分公司", "门店", "营业员",};
    private String typeString = "请选择类型";
    private String leftText = "   类型";
    private AlertDialog.Builder builder = null;
    private TextView textView = null, pickerType = null;
    /**
     * Index into dataLists of the current choice; it starts at 0 even though no text is shown
     * until a selection or setDataLists.
     */
    private int witch = 0;
    private OnListItemClickListener listItemClickListener;

    public SelectOneRowView(Context context) {
        this(context, null);
    }

    public SelectOneRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectOneRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.select_onetype_view_layout, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputValueLineView);
        boolean isMust = ta.getBoolean(2, false);
        String leftTextStr = ta.getString(3);
        ta.recycle();

        textView = (TextView) findViewById(R.id.textView);
        pickerType = (TextView) findViewById(R.id.pickerType);

        setIsMust(MTextUtils.INSTANCE.isEmpty(leftTextStr)?leftText:leftTextStr, isMust);

        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogChoice();
            }
        });
    }


    public void setRightHint(String hint) {
        typeString = hint;
        pickerType.setHint(hint);
    }

    public void setIsMust(String leftTextStr, boolean isMust) {
        leftText = leftTextStr;
        textView.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;")
                + "</font>" + leftTextStr + "："));
    }

    public void setDataLists(String[] lists) {
        dataLists = lists;
        // Resets the choice to the first entry, so the array must not be empty.
        pickerType.setText(dataLists[witch = 0]);
    }

    public void setSelected(int select) {
        // select must be a valid index into dataLists, or the array access throws.
        pickerType.setText(dataLists[witch = select]);
    }

    public int getSelection() {
        return witch;
    }

    public String getRightText() {
        return pickerType.getText().toString();
    }

    private void dialogChoice() {
        // The builder and its title are made once, so a hint passed to setRightHint after the
        // first tap does not change the dialog title.
        if (builder == null) {
            builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
            builder.setTitle(typeString);
        }
        // Items are rebound on every tap, so a list swapped in by setDataLists and the current
        // witch are reflected.
        builder.setSingleChoiceItems(dataLists, witch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                pickerType.setText(dataLists[witch = which]);
                if (listItemClickListener != null) {
                    // The chosen index is passed both as the position and as the payload.
                    listItemClickListener.onPositionItemClick(which, which);
                }
                // Dismissal waits 150 ms, leaving the checked item visible briefly before the
                // dialog closes.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 150);
            }
        });
        builder.create().show();
    }

    public void setListItemClickListener(OnListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }
}
