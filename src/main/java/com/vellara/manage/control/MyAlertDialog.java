/*
 * Shows a one-button alert with a title and a message in the CustomDialog style. Both constructors
 * inflate the layout through init, which wires the OK button to dismiss only; the callback
 * constructor then replaces that listener so OK dismisses and afterwards calls the ICallback. The
 * show overloads all funnel into show(title, msg, gravity), which fills both text views, adds
 * padding for left-aligned text and shows the dialog. onStart sets the window width to 80% of the
 * screen.
 */
package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellara.manage.R;
import com.work.utils.DensityUtil;

/**
 * 自定义AlertDialog
 */
public class MyAlertDialog extends Dialog {

    private Context mContext;

    private Button okBtn;

    private TextView titleTv;

    private TextView contentTv;

    private ICallback callback;
    public MyAlertDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext=context;
        init();
    }

    public MyAlertDialog(Context context, ICallback call) {
        super(context, R.style.CustomDialog);
        mContext=context;
        this.callback=call;
        init();
        // Must follow init, because okBtn is assigned there; this listener replaces the plain
        // dismiss listener.
        setCustomDialogByCallback();
    }

    public void init(){
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.okdialoglayout, null);
        okBtn = (Button) mView.findViewById(R.id.cb_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(mView);
        titleTv=mView.findViewById(R.id.alert_title);
        contentTv=mView.findViewById(R.id.alert_content);
    }

    /**
     * onStart
     */
    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.getWindow().setLayout((int) (dm.widthPixels * 0.8), this.getWindow().getAttributes().height);

    }
    /**
     * 回调的dialog
     */
    private void setCustomDialogByCallback() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss is requested first, so the callback runs while the dialog is already
                // closing.
                dismiss();
                if(callback!=null){
                    callback.callback();
                }
            }
        });
    }

    public void show(String msg){
        show("提示",msg);
    }
    
    /**
     * The new button text stays for later shows, because the same button is reused.
     */
    public void showWithSureText(String msg,String sureText){
        if(okBtn!=null){
            okBtn.setText(sureText);
        }
        show("提示",msg);
    }

    public void show(String title,String msg){
        show(title,msg, Gravity.CENTER);
    }

    public void show(String title,String msg, int type){
        // If either view lookup returned null, nothing is shown.
        if(titleTv!=null&&contentTv!=null){
            titleTv.setText(title);
            contentTv.setText(msg);
            // Only Gravity.LEFT adds the padding of 20dp on both sides, 15dp on top and 10dp
            // below; other gravities keep the layout's padding.
            if(type== Gravity.LEFT){
                contentTv.setPadding(DensityUtil.dip2px(mContext,20),DensityUtil.dip2px(mContext,15),
                        DensityUtil.dip2px(mContext,20),DensityUtil.dip2px(mContext,10));
            }
            contentTv.setGravity(type);
            show();
        }
    }


}
