/*
 * Shows the "About us" screen: four read-only rows for the app version, a pre-sales number, an
 * after-sales number and a QQ number. Views are bound with ButterKnife in initView and released in
 * onDestroyView. Tapping one of the three contact rows opens a confirmation dialog through
 * show(type), and confirming either dials the number or copies the QQ number to the clipboard.
 */
package com.vellara.manage.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.myview.MyLineChooseOrInputView;
import com.vellara.manage.util.EnterIntentUtils;
import com.work.utils.TS;

public class AboutFragment extends SimpleBackFragment {
    @BindView(R.id.version)
    MyLineChooseOrInputView version;
    @BindView(R.id.phoneSaleBefore)
    MyLineChooseOrInputView phoneSaleBefore;
    @BindView(R.id.phoneSaleAfter)
    MyLineChooseOrInputView phoneSaleAfter;
    @BindView(R.id.qqNumber)
    MyLineChooseOrInputView qqNumber;
    Unbinder unbinder;

    @Override
    public String getTitle() {
        return "关于我们";
    }

    @Override
    protected int getLayoutRes() {
        return (R.layout.activity_about);
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        initViews();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in initView, so the bound fields must not be used
        // after this point.
        unbinder.unbind();
    }

    private void initViews() {
        version.hideRightArrow();
        phoneSaleBefore.hideRightArrow();
        phoneSaleAfter.hideRightArrow();
        qqNumber.hideRightArrow();

        // The version is read from the application instance and gets a "V" prefix.
        version.setRightText("V" + YxApp.Companion.getAppInstance().getVersionName());
        phoneSaleBefore.setRightText("0000-00000001");
        phoneSaleAfter.setRightText("0000-00000002");
        qqNumber.setRightText("100000000");

        // Each contact row passes a fixed code to show(): 1 is pre-sales, 2 is after-sales and 3
        // is QQ.
        phoneSaleBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(1);
            }
        });

        phoneSaleAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                show(2);
            }
        });

        qqNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(3);
            }
        });
    }

    /**
     * Picks the dialog prompt from the type code; for any other code the prompt stays empty, and
     * confirming falls into the clipboard branch.
     */
    private void show(int type) {
        String content = "";
        switch (type) {
            case 1:
                content = "是否拨打售前号码？";
                break;
            case 2:
                content = "是否拨打售后号码？";
                break;
            case 3:
                content = "是否复制该QQ号码？";
                break;
        }

        MySelectDialog selectDialog = new MySelectDialog(_mActivity);
        selectDialog.show("提示", content, new IDoOK() {
            @Override
            public void doOk() {
                // The number is read back from the row's displayed text, not from a constant, so
                // changing the text set in initViews also changes what is dialed or copied.
                if (type == 1 || type == 2) {
                    if (type == 1) {
                        // Dashes are stripped before dialing, so "0000-00000001" is passed as
                        // "000000000001".
                        EnterIntentUtils.enterCallPhone(_mActivity, phoneSaleBefore.getRightText().toString().replace("-", ""), false);
                    } else
                        EnterIntentUtils.enterCallPhone(_mActivity, phoneSaleAfter.getRightText().toString().replace("-", ""), false);
                } else {
                    // The QQ number is copied exactly as displayed, then a toast confirms the
                    // copy.
                    ClipboardManager cm = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(qqNumber.getRightText().toString());
                    TS.showMsg(_mActivity, "已复制到剪贴板!");
                }
            }
        });
    }
}
