package com.vellara.manage.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellara.manage.control.ICallback;

import java.util.List;
import java.util.Map;

/**
 * 分享平台宫格：每项 name、pic（图标资源）、callback（点击执行）
 */
public class PlamAdapter extends BaseAdapter {

    private final List<Map<String, Object>> items;
    private final Context mContext;

    public PlamAdapter(List<Map<String, Object>> items, Context context) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
        final Map<String, Object> item = getItem(position);
        tv.setGravity(Gravity.CENTER);
        tv.setText(String.valueOf(item.get("name")));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) item.get("pic"), 0, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ICallback) item.get("callback")).callback();
            }
        });
        return tv;
    }
}
