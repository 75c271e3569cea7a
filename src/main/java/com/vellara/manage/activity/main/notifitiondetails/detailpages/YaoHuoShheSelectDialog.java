/*
 * A dialog for picking a request type, either "CG" or "YK", plus a source warehouse that only "YK"
 * needs. Changing the radio group updates yhlx and shows or hides the warehouse picker. OK checks
 * the choice and then passes the type and warehouse id to the callback. Cancel closes the dialog
 * without calling it.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.myview.components.PickerCangKuView;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;

/**
 * 选择要货类型（CG / YK）及调出仓库的对话框
 */

public class YaoHuoShheSelectDialog extends Dialog {
    private Button btn_ok;
    private Button btn_cancel;

    private Context mContext;
    private RadioGroup group;
    /**
     * Stays "CG" until the radio group reports a change.
     */
    private String yhlx = "CG";
    private PickerCangKuView pickerCangKuView;
    private ICallback3 iCallback;

    public YaoHuoShheSelectDialog(Context context,ICallback3 iCallback) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.iCallback = iCallback;
        // All views and listeners are built during construction, so the dialog is ready before
        // show().
        setCustomDialog();
    }
    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width is 80% of the screen, so 1080 px gives 864, and the height keeps the window's
        // current value.
        getWindow().setLayout((int) (dm.widthPixels * 0.8), p.height);
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.yaohuo_select_layout, null);

        group = mView.findViewById(R.id.group);
        pickerCangKuView = mView.findViewById(R.id.pickerCangKu);
        pickerCangKuView.setContext(mContext);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is read back from the group instead of from checkedId. Any other id
                // leaves yhlx and the picker visibility unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.r1:
                        yhlx = "CG";
                        // Hiding the picker does not clear its selection.
                        pickerCangKuView.setVisibility(View.GONE);
                        break;
                    case R.id.r2:
                        yhlx = "YK";
                        pickerCangKuView.setVisibility(View.VISIBLE); //调出仓库
                        break;
                }
            }
        });

        btn_ok = (Button) mView.findViewById(R.id.cb_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "YK" cannot be confirmed without a warehouse, so the dialog stays open after the
                // toast.
                if ( yhlx.equals("YK") && MTextUtils.INSTANCE.isEmpty(pickerCangKuView.getPickerId())) {
                    TS.showMsg(getContext(),"请选择调出仓库！");
                    return;
                }
                if (YaoHuoShheSelectDialog.this.iCallback != null) {
                    // The picker id is sent for either type, so an id picked before switching back
                    // to "CG" is still passed. An empty id is sent as "".
                    YaoHuoShheSelectDialog.this.iCallback.callback(yhlx, MTextUtils.INSTANCE.isEmpty(pickerCangKuView.getPickerId()) ? "" : pickerCangKuView.getPickerId());
                }
                YaoHuoShheSelectDialog.this.dismiss();
            }
        });


        btn_cancel = (Button) mView.findViewById(R.id.cb_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                YaoHuoShheSelectDialog.this.dismiss();
            }
        });

        // It must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set last, after the no-title feature request and after every listener is attached.
        super.setContentView(mView);
    }
}
