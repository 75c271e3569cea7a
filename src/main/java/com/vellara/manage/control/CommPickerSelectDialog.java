/*
 * Shows a dialog with one scrolling picker column for each inner list of the given data, and
 * reports the chosen value of every column through an ICallback2. show(title, data) stores both
 * values, then setCustomDialog inflates the layout, builds a PickerView per column from the
 * "value" entry of each map, and installs the view before the dialog is shown. pvList and
 * pvDataList are filled in the same order, so index i in each refers to the same column. The OK
 * button gathers the selections into a map keyed by column index and then dismisses the dialog,
 * and onStart widens the window to 90% of the screen.
 */
package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用滚动选择器
 */
public class CommPickerSelectDialog extends Dialog {

    /*标题*/
    private String titleStr = "";
    /*回调*/
    private ICallback2 callback;//回调
    /**
     * One inner list per column, in display order; every map must hold a non-null "value" entry,
     * or its toString call throws NullPointerException while the columns are built.
     */
    private List<List<Map<String, Object>>> dataList = new ArrayList<>();
    /**
     * Parallel to pvList: the display strings of each column, read back by column index when OK is
     * pressed.
     */
    private List<List<String>> pvDataList = new ArrayList<>();
    private List<PickerView> pvList = new ArrayList<>();


    private Context context;
    /*标题*/
    private TextView title;
    /*选择区*/
    private LinearLayout selectArea;
    /*取消*/
    private Button cb_cancel;
    /*确定*/
    private Button cb_ok;


    public CommPickerSelectDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setCallback(ICallback2 callback) {
        this.callback = callback;
    }

    /**
     * Both lists are cleared so a repeated show starts from index 0 and the OK handler's indices
     * match the freshly built columns.
     */
    private void setCustomDialog() {
        pvList.clear();
        pvDataList.clear();
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.comm_picker_select_dialog, null);

        selectArea = mView.findViewById(R.id.selectArea);

        title = mView.findViewById(R.id.title);
        title.setText(titleStr);

        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;

        for (List<Map<String, Object>> list : dataList) {
            PickerView pv = new PickerView(context);
            // A width of 0 with weight 1 splits the row equally among the columns; the height is
            // 200dp, e.g. 400px at density 2.0.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dip2px(200, density), 1);
            pv.setLayoutParams(lp);
            List<String> pvData = new ArrayList<>();
            for (Map<String, Object> map : list) {
                pvData.add(map.get("value").toString());
            }
            pvDataList.add(pvData);
            pv.setData(pvData);
            selectArea.addView(pv);
            pvList.add(pv);
        }

        cb_ok = (Button) mView.findViewById(R.id.cb_ok);
        cb_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    Map<String, Object> map = new HashMap<>();
                    int i = 0;
                    for (PickerView pv : pvList) {
                        int t = pv.getSelected();
                        // With two columns where the second has index 3 selected, the map becomes
                        // {"0": first column's choice, "1": pvDataList.get(1).get(3)}, and each
                        // value is a String.
                        map.put(i + "", pvDataList.get(i).get(t));
                        i++;
                    }
                    callback.callback(map);
                }
                dismiss();
            }
        });


        cb_cancel = (Button) mView.findViewById(R.id.cb_cancel);
        cb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        super.setContentView(mView);


    }


    //调用方法
    public void show(String title, List<List<Map<String, Object>>> dataList) {
        this.titleStr = title;
        this.dataList = dataList;
        // The view must be built before show() so the content exists when onStart runs.
        setCustomDialog();
        show();
    }


    //设置窗口宽度
    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The height stays at the window's current attribute value; only the width changes, e.g.
        // 1080px screen gives 972px.
        this.getWindow().setLayout((int) (dm.widthPixels * 0.9), this.getWindow().getAttributes().height);

    }


    private int dip2px(int dipValue, float density) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 200dp at density 1.5 gives
        // 300.5, stored as 300.
        return (int) (dipValue * density + 0.5f);
    }


}
