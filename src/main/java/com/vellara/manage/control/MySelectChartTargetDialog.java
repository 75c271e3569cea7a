/*
 * Confirm dialog for sending a message to a chosen contact, with the contact's name shown in color
 * in the title. It starts with the last contact stored by SelecteChartTargetUtils, if there is
 * one; tapping the title or the content line opens a user picker and leaves callback2 in the app's
 * shared store, so the chosen map can replace map and redraw the title. OK tags the chosen map
 * with the pending message, saves it as the new last choice and runs whichever callbacks the show
 * overloads set; without a contact it only shows a prompt.
 */
package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.pub.SelectUserNewFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.SelecteChartTargetUtils;
import com.work.utils.TS;

import java.util.Map;

/**
 * Function:选择提示框
 */
public class MySelectChartTargetDialog extends Dialog implements View.OnClickListener {
    private TextView contentTv;
    private TextView titleTv;
    private Button btn_ok;
    private Button btn_cancel;


    private IDoOK okFunction = null;
    private ICallback2 okCallback = null;
    /**
     * Target of the user picker: keeps the selected contact map, which OK later saves, and redraws
     * the title from its "name" entry.
     */
    private ICallback2 callback2 = new ICallback2() {
        @Override
        public void callback(Map<String, Object> map) {
            MySelectChartTargetDialog.this.map = map;
            setTitleText((String) map.get("name"));
        }
    };
    private Map<String, Object> map;
    private String targetName = "请选择";
    /**
     * Pending message text written into the map under "wait_send_msg" on OK; stays empty unless a
     * show overload taking wait_title was used.
     */
    private String wait_title = "";
    private Context mContext;

    //选择联系人控件
    public MySelectChartTargetDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        setCustomDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setLayout((int) (dm.widthPixels * 0.8),
                getWindow().getAttributes().height);
    }

    // ////////--------------------自定义dialog
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.selectdialoglayout, null);
        titleTv = (TextView) mView.findViewById(R.id.alert_title);
        contentTv = (TextView) mView.findViewById(R.id.alert_content);

        btn_ok = (Button) mView.findViewById(R.id.cb_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map != null) {
                    // This writes into the held map itself, so the saved last choice and the map
                    // handed to okCallback both carry the pending message.
                    map.put("wait_send_msg", wait_title);
                    SelecteChartTargetUtils.putLastChoicePerson(mContext, map);
                    // okFunction runs before okCallback; both can be set if different show
                    // overloads were called on the same instance.
                    if (okFunction != null) {
                        okFunction.doOk();
                    }
                    if (okCallback != null) {
                        okCallback.callback(map);
                    }
                    dismiss();
                } else {
                    TS.showMsg(mContext, "请选择接收人");
                }

            }
        });
        btn_cancel = (Button) mView.findViewById(R.id.cb_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // requestWindowFeature has to run before setContentView, which is why the content is set
        // only at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentTv.setText("更换联系人 >>");
        contentTv.setTextSize(16);
        titleTv.setText(Html.fromHtml("发送消息给他：<font color='#12b7f5'>" + targetName + "</font>"));

        contentTv.setOnClickListener(this);
        titleTv.setOnClickListener(this);
        //直接加载上次选择的联系人信息
        map = SelecteChartTargetUtils.getLastChoicePerson(mContext);
        if (map != null) {
            setTitleText((String) map.get("name"));
        }
        super.setContentView(mView);
    }


    public void setTitleText(String targetName) {
        // The assignment inside the expression also updates targetName, so later show calls
        // without a name reuse it.
        titleTv.setText(Html.fromHtml("发送消息给他：<font color='#12b7f5'>" + (this.targetName = targetName) + "</font>"));
    }

    public void show(String targetName, IDoOK okFunction) {
        titleTv.setText(Html.fromHtml("发送消息给他：<font color='#12b7f5'>" + (this.targetName = targetName) + "</font>"));
        this.okFunction = okFunction;
        this.show();
    }

    public void show(IDoOK okFunction, String wait_title) {
        titleTv.setText(Html.fromHtml("发送消息给他：<font color='#12b7f5'>" + targetName + "</font>"));
        this.okFunction = okFunction;
        this.wait_title = wait_title;
        this.show();
    }

    public void show(ICallback2 okCallback, String wait_title) {
        titleTv.setText(Html.fromHtml("发送消息给他：<font color='#12b7f5'>" + targetName + "</font>"));
        this.okCallback = okCallback;
        this.wait_title = wait_title;
        this.show();
    }

    /**
     * Both the title and the content line use this handler, so either tap opens the picker.
     */
    @Override
    public void onClick(View v) {
        // Stored under the shared key "callback", the same key ScanCHZxingActivity reads its
        // callback from.
        YxApp.Companion.getAppInstance().addShare("callback", callback2);
        Bundle data = new Bundle();
        data.putString("displayflag", "0");
        data.putInt(SelectUserNewFragment.Companion.getSELECT_TYPE(), SelectUserNewFragment.Companion.getSELECTED_ONE());
        EnterIntentUtils.startEnterSimpleActivity(mContext, SelectUserNewFragment.class.getSimpleName(), data);
    }
}
