/*
 * A dialog that lists account rows through AccountSumAdapter and closes when its OK button is
 * tapped. Callers call setDataList and then show. show binds a new adapter to whatever list is
 * held at that moment. onStart sizes the window to 80% of the screen width.
 */
package com.vellara.manage.report.account;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.myview.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountSumDialog extends Dialog{
    private Context mContext;
    private TextView titleTv;
    private MyRecyclerView listView;
    /**
     * Starts empty, so calling show without setDataList displays an empty list.
     */
    private List<Map<String,Object>> dataList = new ArrayList<>();
    private Button okBtn;


    public AccountSumDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        init();
    }


    /**
     * Runs from the constructor, so the content view and its child views exist before any setter
     * or show is called.
     */
    public void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.acount_sum_dialog, null);
        okBtn = (Button) mView.findViewById(R.id.cb_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(mView);
        titleTv = (TextView) mView.findViewById(R.id.alert_title);
        listView = (MyRecyclerView) mView.findViewById(R.id.listView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080px-wide screen gives a width of 864. The height keeps the window's
        // current attribute value.
        getWindow().setLayout((int) (dm.widthPixels*0.8), getWindow().getAttributes().height);
    }

    @Override
    public void show() {
        // The layout manager, animator and adapter are set here rather than in init, so each show
        // uses the list held at that moment.
        listView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        listView.setItemAnimator(new DefaultItemAnimator());
        AccountSumAdapter accountSumAdapter = new AccountSumAdapter(dataList,mContext);
        listView.setAdapter(accountSumAdapter);

        super.show();
    }

    public void setDataList(List<Map<String,Object>> data){
        // Stores the reference only. A list set after show reaches the screen only when show runs
        // again.
        this.dataList = data;
    }
}
