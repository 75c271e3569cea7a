/*
 * Binds a list of maps into rows that show each entry's name, an optional stock count, and an
 * arrow for entries with a deeper level. Tapping a row either asks the listener to open the next
 * level or, for a leaf, hands the entry straight to the hosting SelectedSpxxActivity as the final
 * choice.
 */
package com.vellara.manage.pub.selectsp;

import android.content.Context;
import android.view.View;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 内嵌了单类型的适配器
 */

public class SelectSpAdapter extends MultiItemTypeAdapter<Map<String,Object>> {

    private ClickItemListener listener;
    private boolean isShowKc=false;
    public SelectSpAdapter(Context context, List<Map<String, Object>> datas) {
        super(context, datas);
    }

    public void setShowKc(boolean showKc) {
        isShowKc = showKc;
    }

    /**
     * This constructor registers the row delegate that renders every item.
     */
    public SelectSpAdapter(Context context, List<Map<String, Object>> datas, ClickItemListener listener) {
        super(context, datas);
        this.listener = listener;
        addItemViewDelegate(new NamesItem());
    }
    public class NamesItem implements ItemViewDelegate<Map<String,Object>> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.select_sp_layout;
        }

        @Override
        public boolean isForViewType(Map<String,Object> item, int position) {
            // Matches every item whenever the list is non-empty, so all rows share this single
            // layout.
            return mDatas.size()>0;
        }

        @Override
        public void convert(ViewHolder holder, final Map<String, Object> map, final int position) {
            holder.setText(R.id.text1,map.get("name").toString());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // A missing or false hasNext counts as a leaf, and a leaf requires the
                        // context to be a SelectedSpxxActivity for the cast. A tap does nothing
                        // when no listener is set.
                        if(map.containsKey("hasNext")&& (boolean)map.get("hasNext")) {//有下一级的点击显示下一级
                            listener.click(position, map);
                        }else {
                            //没有下一级的点击，返回已选的值 sp
                            ((SelectedSpxxActivity)mContext).selectOk(map);
                        }
                    }

                }
            });
            //需要时显示库存
            if(isShowKc) {
                holder.setVisible(R.id.kcsl, true);
                // A missing kcls entry shows 0; otherwise the value is passed through
                // formatInteger.
                holder.setText(R.id.kcsl, map.containsKey("kcls") ? MTextUtils.INSTANCE.formatInteger(map.get("kcls").toString()) : "0");
            }
            holder.setVisible(R.id.rightArrow,map.containsKey("hasNext")&& (boolean)map.get("hasNext"));
        }
    }

    public interface ClickItemListener{
        void click(int position,Map<String,Object> data);
    }
}
