/*
 * Feeds RecyclerView rows from maps that each carry a "name" entry. One item delegate shows the
 * name, shows an arrow when the map has a "children" key, and reports taps with the row position
 * and map to a ClickItemListener. Only the three-argument constructor registers that delegate and
 * listener.
 */
package com.vellara.manage.pub.selectadress;

import android.content.Context;
import android.view.View;

import com.vellara.manage.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

public class SelectAdressAdapter extends MultiItemTypeAdapter<Map<String, Object>> {

    public SelectAdressAdapter(Context context, List<Map<String, Object>> datas,
                               ClickItemListener listener){
        super(context, datas);
        this.listener = listener;
        addItemViewDelegate(new NamesItem());
    }
    /**
     * Registers no item delegate and no listener.
     */
    public SelectAdressAdapter(Context context, List<Map<String, Object>> datas){
        super(context, datas);
    }

    public interface ClickItemListener {
        void click(int position, Map<String, Object> datas);
    }
    private ClickItemListener listener;

    /**
     * 名称列表项
     */
    public class NamesItem implements ItemViewDelegate<Map<String, Object>> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.auto_search_list_item;
        }

        @Override
        public boolean isForViewType(Map<String, Object> item, int position) {
            // Matches every item as long as the list is non-empty, so this one delegate serves
            // every row.
            return mDatas.size() > 0;
        }

        @Override
        public void convert(ViewHolder holder, final Map<String, Object> map, final int position) {
            // Each map needs a non-null "name" value, because toString is called on it directly.
            holder.setText(R.id.text1, map.get("name").toString());
            holder.setOnClickListener(R.id.text1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.click(position, map);
                    }
                }
            });
            // Only the presence of the key counts. City maps built in Step1 have an empty
            // "children" list, and they still get the arrow.
            holder.setVisible(R.id.rightArrow, map.containsKey("children") ? true : false);
        }

    }
}
