/*
 * Builds a grouped list of organisation units with a checkbox per unit. The constructor adds a
 * header map for each "lx" value from 0 to 3 that occurs in the data. It appends these headers to
 * the caller's list, sorts that list with bmMapComparator and marks the last row of each group
 * with "isGroupLast". getView then draws two row types: header rows and unit rows with a checkbox
 * and an optional bottom border. isEnabled disables header rows, which it recognises by name.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.comparator.bmMapComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织机构单列表显示适配器
 * 
 */
public class bmListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> listData;
    /**
     * Holds only the header maps created here; isInGroup searches it.
     */
    private List<Map<String, Object>> groupList= new ArrayList<Map<String, Object>>();

    public bmListAdapter(Context context, List<Map<String, Object>> mDatas) {
        mInflater = LayoutInflater.from(context);
        listData = mDatas;
        // This must run before addAll so that headers are derived only from the caller's rows and
        // not from other headers.
        createGoupData();
    
        // The caller's list is changed in place: headers are added and the whole list is
        // re-sorted.
        listData.addAll(groupList);
        Collections.sort(listData, new bmMapComparator());
        // Every flag is first reset to false, so rows that held an earlier true value do not keep
        // it.
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).put("isGroupLast", false);
        }
        // 分组标题前一项为上一组的最后一项
        for (int i = 1; i < listData.size(); i++) {
            // Every row must carry a Boolean "isgroup", because unboxing a missing value throws.
            // For example, if the sort yields [header, A, B, header, C], B is marked here and C by
            // the step below.
            if ((Boolean) listData.get(i).get("isgroup")) {
                listData.get(i - 1).put("isGroupLast", true);
            }
        }
        // The last row closes the final group. An empty list is skipped so that index -1 is never
        // read.
        if (!listData.isEmpty()) {
            listData.get(listData.size() - 1).put("isGroupLast", true);
        }
    }
    
    /**
     * Compares the row's name with the names of the header maps.
     */
    private boolean isInGroup(String groupName){
        for (Map<String, Object> l : groupList) {
            if(l.get("name").toString().equals(groupName)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Adds headers in fixed lx order 0, 1, 2, 3, only for types present in the data. Each header
     * uses Integer lx, bm "0000" and isgroup true, with a name such as "总部" (headquarters) or "门店"
     * (store). lx is compared through toString, so both 0 and "0" match, but every row needs a
     * non-null "lx".
     */
    private void createGoupData(){
        Map<String, Object> d0;
        boolean hasData = false;
        for (Map<String, Object> l : listData) {
            if(l.get("lx").toString().equals("0")){
                hasData = true;
            }
        }
        if(hasData){
            d0= new HashMap<String, Object>();
            d0.put("lx", 0);
            d0.put("bm", "0000");
            d0.put("name", "总部");
            d0.put("selected", false);
            d0.put("isgroup", true);
            groupList.add(d0);
        }
        
        hasData = false;
        for (Map<String, Object> l : listData) {
            if(l.get("lx").toString().equals("1")){
                hasData = true;
            }
        }
        if(hasData){
            d0= new HashMap<String, Object>();
            d0.put("lx", 1);
            d0.put("bm", "0000");
            d0.put("name", "区域");
            d0.put("selected", false);
            d0.put("isgroup", true);
            groupList.add(d0);
        }
    
        hasData = false;
        for (Map<String, Object> l : listData) {
            if(l.get("lx").toString().equals("2")){
                hasData = true;
            }
        }
        if(hasData){
            d0= new HashMap<String, Object>();
            d0.put("lx", 2);
            d0.put("bm", "0000");
            d0.put("name", "分公司");
            d0.put("selected", false);
            d0.put("isgroup", true);
            groupList.add(d0);
        }
    
        hasData = false;
        for (Map<String, Object> l : listData) {
            if(l.get("lx").toString().equals("3")){
                hasData = true;
            }
        }
        if(hasData){
            d0= new HashMap<String, Object>();
            d0.put("lx", 3);
            d0.put("bm", "0000");
            d0.put("name", "门店");
            d0.put("selected", false);
            d0.put("isgroup", true);
            groupList.add(d0);
        }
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
        
        // Header rows are not selectable. Other rows use BaseAdapter's default.
        return isInGroup(listData.get(position).get("name").toString()) ? false: super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        bmViewHolder holder;
        bmViewHolder holder_selected;
        groupViewHolder group_holder;
        // Only one view type is declared, so a recycled view may belong to the other row type. The
        // holder tag is checked, and a new view is inflated when it does not match.
        if((Boolean) listData.get(position).get("isgroup")){
            boolean needLoadData = convertView==null;
            if(!needLoadData){
                if(!(convertView.getTag() instanceof groupViewHolder)){
                    needLoadData =true;
                }
            }
            if (needLoadData) {
                group_holder = new groupViewHolder();
                convertView = mInflater.inflate(R.layout.zzjg_group_list_item, null);
                group_holder.group_name = (TextView) convertView
                        .findViewById(R.id.group_name);
                group_holder.group_name.setText((String) listData.get(position).get("name"));
                convertView.setTag(group_holder);
            }else{
                group_holder = (groupViewHolder) convertView.getTag();
                group_holder.group_name.setText((String) listData.get(position).get("name"));
            }
        }else{
            boolean needLoadData = convertView==null;
            if(!needLoadData){
                if(!(convertView.getTag() instanceof bmViewHolder)){
                    needLoadData =true;
                }
            }
            if (needLoadData) {
                holder = new bmViewHolder();
                convertView = mInflater.inflate(R.layout.zzjg_list_item, null);
                holder.department_name = (TextView) convertView
                        .findViewById(R.id.department_name);
                holder.department_name.setText((String) listData.get(position).get("name"));
                holder.seleced = (CheckBox) convertView
                        .findViewById(R.id.selected);
                // Unit rows must store "selected" as a Boolean.
                holder.seleced.setChecked((Boolean) listData.get(position).get("selected"));
                
                convertView.setTag(holder);
    
                holder.bottom_infor_area = (LinearLayout) convertView
                        .findViewById(R.id.bottom_infor_area);
                // Rows that are not last in their group get the bottom border drawable, and the
                // last row gets a plain white background.
                if (!(Boolean)listData.get(position).get("isGroupLast")) {
                    // 最后分组的数据无底borderline
                    holder.bottom_infor_area.setBackgroundResource(R.drawable.bottom_border_shape);
                } else {
                    holder.bottom_infor_area.setBackgroundResource(R.color.white);
                }
            } else {
                // A reused unit view must re-bind the name, checkbox and background, because it
                // may still show another position's values.
                holder_selected = (bmViewHolder) convertView.getTag();
                holder_selected.department_name.setText((String) listData.get(position).get("name"));
                holder_selected.seleced.setChecked((Boolean) listData.get(position).get("selected"));
                if (!(Boolean)listData.get(position).get("isGroupLast")) {
                    // 最后分组的数据无底borderline
                    holder_selected.bottom_infor_area.setBackgroundResource(R.drawable.bottom_border_shape);
                } else {
                    holder_selected.bottom_infor_area.setBackgroundResource(R.color.white);
                }
            }
        }
        return convertView;
    }

    /**
     * These fields cache the unit row's name, checkbox and bottom area, and they are filled once
     * per inflated view.
     */
    private static class bmViewHolder {
        TextView department_name;
        CheckBox seleced;
        LinearLayout bottom_infor_area;
    }

    private static class groupViewHolder {
        TextView group_name;
    }
}
