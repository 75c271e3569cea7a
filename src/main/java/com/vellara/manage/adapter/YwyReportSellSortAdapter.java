/*
 * Shows a ranking list in which each row displays its 1-based position, the trimmed "ywymc" name
 * and a head photo. The rank comes only from list order, so callers must pass the rows already
 * sorted. The photo is drawn by DisplayUtil from the name and an optional "userpic" value.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.ViewHolder;

import java.util.List;
import java.util.Map;

public class YwyReportSellSortAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> listData;
    private Context mContext;

    public YwyReportSellSortAdapter(Context context,
            List<Map<String, Object>> listData) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // listData must not be null.
        return listData.size();
    }

    @Override
    public Object getItem(int id) {
        return listData.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.report_sell_sort_list_item, null);
        }
    
        TextView sortid = (TextView)ViewHolder.get(convertView, R.id.sortid);
        // Position 0 shows "1" and position 9 shows "10".
        sortid.setText((position + 1) + "");
        
        TextView person_name = (TextView)ViewHolder.get(convertView, R.id.person_name);
        // "ywymc" must be present and non-null in every row.
        person_name.setText(listData.get(position).get("ywymc").toString().trim());
        
        ImageView header = (ImageView)ViewHolder.get(convertView, R.id.header);
        // A row without "userpic" passes an empty string. A row that has the key must map it to a
        // non-null value, because toString is called on it.
        String userpic = "";
        if (listData.get(position).containsKey("userpic")) {
            userpic = listData.get(position).get("userpic").toString();
        }
        // The untrimmed name is passed here, unlike the text shown in person_name.
        DisplayUtil.displayHeadPhoto(mContext, header, listData.get(position).get("ywymc").toString(), userpic);
        
        
        return convertView;
    }
}
