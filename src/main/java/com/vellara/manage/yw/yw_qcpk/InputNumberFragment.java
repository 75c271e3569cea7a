/*
 * Asks for a quantity and passes it back to whoever stored an ICallback3 under "callback" in the
 * app's shared store. initToolBar reads the callback and initView wires the confirm button. Empty
 * or unparsable text shows a warning and nothing is sent.
 */
package com.vellara.manage.yw.yw_qcpk;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.myview.DJEditText;
import com.vellara.manage.util.MTextUtils;

public class InputNumberFragment extends SimpleBackFragment {

    @BindView(R.id.sure)
    Button sure;
    @BindView(R.id.editTextView)
    DJEditText editTextView;

    Unbinder unbinder;

    /**
     * Read in initToolBar. When it is null, the confirm button checks for empty text but sends
     * nothing.
     */
    ICallback3 callback;

    @Override
    public String getTitle() {
        return "请输入数量";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.input_layout;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        callback = (ICallback3) YxApp.Companion.getAppInstance()
                .getShare("callback");
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editTextView.getText().toString();
                // Empty text is caught before parsing, so the dialog appears without going through
                // the parse.
                if (MTextUtils.INSTANCE.isEmpty(text)) {
                    new MyAlertDialog(_mActivity).show("请输入数量");
                    return;
                }
                if (callback != null) {
                    // Text that is not a number or is outside the int range gets the same
                    // warning as empty text. The callback gets an Integer in obj[0]
                    // and the activity in obj[1].
                    int number;
                    try {
                        number = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        new MyAlertDialog(_mActivity).show("请输入数量");
                        return;
                    }
                    // Zero and negative numbers pass here. In QcPkAddActivity the receiver casts
                    // obj[0] to Integer and obj[1] to BaseSimpleFragmentActivity, and its save
                    // rejects values at or below zero, so "-5" reaches save and gets the warning
                    // there.
                    callback.callback(number, _mActivity);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
