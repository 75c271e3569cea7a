package com.vellara.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellara.manage.util.MTextUtils;

import java.util.List;
import java.util.Map;

/**
 * 收款确认列表：每行“收款方式：金额”
 */
public class CashSureListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Map<String, Object>> datas;

    public CashSureListAdapter(Context context, List<Map<String, Object>> datas, Object tag) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        Map<String, Object> map = getItem(position);
        tv.setText(map.get("name") + "：" + MTextUtils.INSTANCE.formatCount(String.valueOf(map.get("je")), true));
        return tv;
    }
}
