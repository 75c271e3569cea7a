/*
 * Shows a titled, scrollable list of map rows in a dialog and reports the tapped row to a
 * listener. The constructor creates the adapter over mDatas and builds the view once; show then
 * refills that same list in place, notifies the adapter and opens the dialog. A row tap passes its
 * position and map to the listener and dismisses, while the OK button only dismisses. onStart sets
 * the window to 80% of the screen width each time the dialog starts.
 */
package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.adapter.DialogSelectItemAdapter;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.DensityUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyMenusSelectDialog extends Dialog {
    private OnListItemClickListener callback;
    private Button okBtn;
    private TextView titleTv;
    private RecyclerView list;
    private DialogSelectItemAdapter mAdapter;
    private List<Map<String, Object>> mDatas = new ArrayList<>();
    /**
     * Column shown for each row; the constructor always overwrites this default, and an empty or
     * null key leaves the adapter's own show key in place.
     */
    private String key = "ch";

    private Context mContext;

    public MyMenusSelectDialog(Context context) {
        // Uses the "name" column and no listener, so row taps are ignored and the dialog stays
        // open until OK is pressed.
        this(context, "name", null);
    }

    public MyMenusSelectDialog(Context context, String key,
                               OnListItemClickListener callback) {
        super(context, R.style.CustomDialog);
        mContext = context;
        this.key = key;
        this.callback = callback;
        // Created before init so that init can attach it to the RecyclerView and set its show key
        // and listener.
        mAdapter = new DialogSelectItemAdapter(mContext, mDatas);
        init();
    }


    public void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_layout,
                null);
        okBtn = (Button) mView.findViewById(R.id.cb_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        setContentView(mView);
        titleTv = mView.findViewById(R.id.alert_title);
        list = mView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL,
                false));
        list.setAdapter(mAdapter);
        if (!MTextUtils.INSTANCE.isEmpty(key)) {
            mAdapter.setShowKey(key);
        }
        mAdapter.setListener(callback);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder,
                                    int position) {
                // Dismissal sits inside the null check, so without a listener a tap neither
                // reports nor closes.
                if (callback != null) {
                    callback.onPositionItemClick(position, mDatas.get(position));
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view,
                                           RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow()
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(dm);
        // Width becomes 80% of the display, e.g. 1080 px gives 864 px; the height keeps its
        // current value.
        getWindow().setLayout((int) (dm.widthPixels * 0.8),
                getWindow().getAttributes().height);
    }

    public void show(String title, ArrayList<Map<String, Object>> datas) {
        if (titleTv == null || list == null) {
            return;
        }
        titleTv.setText(title);
        mDatas.clear();
        mDatas.addAll(datas);
        // Past six rows the list is fixed at 300dp so it scrolls; the cast needs the list's parent
        // to be a LinearLayout, and the fixed height stays for later calls with fewer rows.
        if (mDatas.size() > 6) {
            LinearLayout.LayoutParams linearParams =
                    (LinearLayout.LayoutParams) list.getLayoutParams(); //取控件list当前的布局参数
            linearParams.height = DensityUtil.dip2px(mContext, 300);// 控件的高强制设成300dp
            list.setLayoutParams(linearParams); //使设置好的布局参数应用到控件list
        }
        mAdapter.notifyDataSetChanged();
        this.show();
    }

}
