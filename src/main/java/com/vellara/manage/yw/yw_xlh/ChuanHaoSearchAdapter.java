/*
 * Binds serial-number history records into a single row layout. The one delegate accepts every
 * item, so all rows share that layout, and convert copies six map values into the row's child
 * views.
 */
package com.vellara.manage.yw.yw_xlh;

import android.content.Context;

import com.vellara.manage.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

public class ChuanHaoSearchAdapter extends MultiItemTypeAdapter<Map<String, Object>> {


    public ChuanHaoSearchAdapter(Context context, List<Map<String, Object>> datas) {
        super(context, datas);
        addItemViewDelegate(new CustomItem());
    }


    public class CustomItem implements ItemViewDelegate<Map<String, Object>> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.chuanhao_search_adapter_item;
        }

        @Override
        public boolean isForViewType(Map<String, Object> item, int position) {
            // Returning true for every item makes this the only view type, so adding a second
            // delegate would need a real test here.
            return true;
        }

        @Override
        public void convert(ViewHolder holder, Map<String, Object> m, int position) {
            holder.setChildText(R.id.date, m.get("fsrq").toString());
            holder.setChildText(R.id.lx, m.get("ywlx").toString());
            holder.setChildText(R.id.djh, m.get("djh").toString());
            holder.setChildText(R.id.goodsName, m.get("qspmc").toString());
            holder.setChildText(R.id.from, m.get("one").toString());
            holder.setChildText(R.id.to, m.get("two").toString());
        }
    }

}
