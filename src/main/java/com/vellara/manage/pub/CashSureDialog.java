/*
 * Confirmation dialog that shows a total text and a list of rows, with OK and cancel buttons. The
 * layout is built once in the constructor. show(total, rows, callback) fills it, stores the
 * callback and displays it. OK runs the stored callback, if any, and then dismisses; cancel only
 * dismisses. At each start the window width is set to 80% of the screen width.
 */
package com.vellara.manage.pub;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.adapter.CashSureListAdapter;
import com.vellara.manage.control.IDoOK;

import java.util.List;
import java.util.Map;

public class CashSureDialog extends Dialog {
    private TextView contentTv, titleTv;
    private Button btn_ok, btn_cancel;
    private ListView listView;
    /**
     * Replaced on every show call; when null, OK only closes the dialog.
     */
    private IDoOK okFunction;

    public CashSureDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only the width changes; the height already in the window attributes is passed back
        // unchanged.
        getWindow().setLayout((int)(dm.widthPixels*0.8), getWindow().getAttributes().height);/*设置dialog的width为屏幕的0.8*/
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.cash_sure_dialog_layout, null);
        titleTv = mView.findViewById(R.id.alert_title);
        contentTv = mView.findViewById(R.id.alert_content);
        listView = mView.findViewById(R.id.listView);
        btn_ok =  mView.findViewById(R.id.cb_ok);
        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                if (okFunction != null) okFunction.doOk();
                dismiss();
            }
        });
        btn_cancel = mView.findViewById(R.id.cb_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        // Must come before setContentView, since the platform refuses window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(mView);
    }

    /**
     * The total text goes into the content view, while the title view is left as the layout
     * defines it.
     */
    public void show(String tatalJe, List<Map<String,Object>> dataList,IDoOK okFunction) {
        contentTv.setText(tatalJe);

        CashSureListAdapter adapter = new CashSureListAdapter(getContext(),dataList,null);
        listView.setAdapter(adapter);

        this.okFunction = okFunction;

        show();
    }
}
