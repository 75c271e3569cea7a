package com.vellara.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vellara.manage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 输入联想列表：显示各项的 name，按输入内容（包含）过滤
 */
public class AutoSearchListAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final List<Map<String, Object>> allDatas;
    private List<Map<String, Object>> showDatas;

    public AutoSearchListAdapter(Context context, List<Map<String, Object>> datas) {
        this.mContext = context;
        this.allDatas = datas;
        this.showDatas = datas;
    }

    @Override
    public int getCount() {
        return showDatas.size();
    }

    @Override
    public String getItem(int position) {
        return String.valueOf(showDatas.get(position).get("name"));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.auto_search_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Map<String, Object>> list = new ArrayList<>();
                String key = constraint == null ? "" : constraint.toString().toLowerCase();
                for (Map<String, Object> map : allDatas) {
                    if (String.valueOf(map.get("name")).toLowerCase().contains(key)) {
                        list.add(map);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                showDatas = (List<Map<String, Object>>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
