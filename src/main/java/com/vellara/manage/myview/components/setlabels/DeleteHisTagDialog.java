/*
 * Shows a list of maps in a dialog and, after a confirmation, reports which entry the user chose
 * to delete. The adapter is built over mDatas itself, so show() refills that list in place and
 * notifies the adapter instead of building a new one. A row tap opens a MySelectDialog. Only when
 * the user confirms does the listener get the position and map, after which this dialog closes.
 */
package com.vellara.manage.myview.components.setlabels;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.adapter.DeleteHisTagAdapter;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.DensityUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteHisTagDialog extends Dialog {

    private RecyclerView list;
    private TextView titleTv;
    private Button okBtn;

    private DeleteHisTagAdapter mAdapter;

    private Context mContext;

    private List<Map<String, Object>> mDatas = new ArrayList<>();

    private OnListItemClickListener callback;

    /**
     * Map key whose value the adapter shows; an empty key leaves the adapter's own default in
     * place.
     */
    private String key = "name";

    /**
     * Uses the name key and no listener, so tapping a row opens no confirmation and reports
     * nothing.
     */
    public DeleteHisTagDialog(@NonNull Context context) {
        this(context, "name", null);
    }

    public DeleteHisTagDialog(@NonNull Context context, String key, OnListItemClickListener listItemClickListener) {
        super(context, R.style.CustomDialog);
        mContext = context;
        this.key = key;
        this.callback = listItemClickListener;
        // Created before init() because init attaches it to the list and passes it the key and
        // listener.
        mAdapter = new DeleteHisTagAdapter(mContext, mDatas);
        init();
    }

    public void init() {
        final View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_select_layout, null);

        okBtn = mView.findViewById(R.id.cb_ok);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(mView);

        titleTv = mView.findViewById(R.id.alert_title);

        list = mView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        list.setAdapter(mAdapter);

        if (!MTextUtils.INSTANCE.isEmpty(key)) {
            mAdapter.setShowKey(key);
        }

        mAdapter.setListener(callback);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Without a listener the tap is ignored; with one, the listener is called only
                // from the confirmation's OK action.
                if (callback != null) {

                    MySelectDialog dialog = new MySelectDialog(mContext);
                    dialog.show("提示", "请确定要删除吗？", new IDoOK() {
                        @Override
                        public void doOk() {
                            // position is the index captured at tap time and indexes mDatas, the
                            // same list the adapter shows.
                            callback.onPositionItemClick(position, mDatas.get(position));
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


    }

    /**
     * Sizes the window to 80% of the screen width and keeps its current height; on a screen 1080
     * pixels wide that is 864 pixels.
     */
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        getWindow().setLayout((int) (dm.widthPixels * 0.8),
                getWindow().getAttributes().height);
    }


    /**
     * Replaces the shown entries with the items of datas and opens the dialog; if init did not
     * find the title or list views, it does nothing at all.
     */
    public void show(String title, List<Map<String, Object>> datas) {
        if (titleTv != null && list != null) {
            titleTv.setText(title);
            mDatas.clear();
            mDatas.addAll(datas);

            // With seven or more entries the list is fixed at 300 dp so it scrolls inside the
            // dialog; with six or fewer the height is left as it is.
            if (mDatas.size() > 6) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list.getLayoutParams();
                params.height = DensityUtil.dip2px(mContext, 300);
                list.setLayoutParams(params);
            }
            mAdapter.notifyDataSetChanged();
            show();
        }
    }


}
