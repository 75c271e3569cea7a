/*
 * Adapter for a list of scanned entries that shows each map's ch value. It lets the user delete a
 * row after a confirmation dialog, then tells an optional listener which position and map were
 * removed.
 */
package com.vellara.manage.myview.components.scanch;

import android.content.Context;
import android.view.View;

import com.vellara.manage.R;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.intf.OnListItemClickListener;
import com.yzs.yzsbaseactivitylib.adapter.CommonAdapter;
import com.yzs.yzsbaseactivitylib.adapter.ViewHolder;

import java.util.List;
import java.util.Map;

public class ScanChWithSearchAdapter extends CommonAdapter<Map<String, Object>> {


    private OnListItemClickListener listener;

    public void setListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    public ScanChWithSearchAdapter(Context context, int layoutId, List<Map<String, Object>> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final Map<String, Object> map, final int position) {
        // A map without a ch key shows an empty text.
        holder.setText(R.id.ch, map.containsKey("ch") ? map.get("ch").toString() : "");


        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MySelectDialog(mContext).show("提示", "确定删除该序列号？", new IDoOK() {
                    @Override
                    public void doOk() {
                        // position is the one captured when this row was last bound. The map is
                        // removed from the shared list before the listener hears of it, so
                        // listeners see the list without that entry. notifyDataSetChanged then
                        // rebinds every row.
                        mDatas.remove(position);
                        if (listener != null) {
                            listener.onPositionItemClick(position, map);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });


    }


}
