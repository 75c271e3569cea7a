/*
 * Shows a read-only list of sales records in four columns: the "fsrq" value, the "qspmc" text, the
 * "sl" quantity and the "je" amount. Quantity and amount are formatted through GlobFunction. Each
 * inflated row caches its four column TextViews in a ViewHolder stored as its tag.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.GlobFunction;

import java.util.List;
import java.util.Map;

public class YwyReportMySellListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> listData;

    public YwyReportMySellListAdapter(Context context,
            List<Map<String, Object>> listData) {
        mInflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    @Override
    public int getCount() {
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
    public boolean isEnabled(int position) {
        // Every row is disabled, so items do not respond to taps or show the pressed state.
        return false;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row, which the list does itself.
            convertView = mInflater.inflate(R.layout.ywy_report_my_sell_list_item, parent, false);
            viewHolder.fsrq = (TextView)convertView.findViewById(R.id.column_1);
            viewHolder.spmc = (TextView)convertView.findViewById(R.id.column_2);
            viewHolder.sl = (TextView)convertView.findViewById(R.id.column_3);
            viewHolder.je = (TextView)convertView.findViewById(R.id.column_4);
            
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        View view = convertView;

        if (convertView == null){
            view = mInflater.inflate(R.layout.ywy_report_my_sell_list_item, null);
        }

        
        // "fsrq" must be present and non-null, because toString is called on it; "qspmc" must be a
        // String or null.
        viewHolder.fsrq.setText(listData.get(position).get("fsrq").toString());
        viewHolder.spmc.setText((String) listData.get(position).get("qspmc"));
        viewHolder.sl.setText(GlobFunction.formatSl(listData.get(position).get("sl")));
        viewHolder.je.setText(GlobFunction.getMoneyFomat(listData.get(position).get("je")));
    
        return view;
    }
    
    /**
     * The four column views are looked up once per inflated row and reused when the list recycles
     * it.
     */
    class ViewHolder{
        TextView fsrq;
        TextView spmc;
        TextView sl;
        TextView je;
    }
}
