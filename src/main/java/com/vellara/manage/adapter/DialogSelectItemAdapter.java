/*
 * Binds maps to single_line_item rows for a selection list, showing the value under showKey
 * (default "name") as the CheckBox text. Each row has the jiantou image visible and a bottom
 * border. One delegate accepts every item, so all rows share this layout.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.vellara.manage.R;
import com.vellara.manage.intf.OnListItemClickListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

public class DialogSelectItemAdapter extends MultiItemTypeAdapter<Map<String, Object>> {

    private OnListItemClickListener listener;
    private String showKey="name";

    public DialogSelectItemAdapter(Context context, List<Map<String, Object>> datas) {
        super(context, datas);
        addItemViewDelegate(new OneItem());
    }

    /**
     * The key is read at bind time, so a change applies to rows bound after it.
     */
    public void setShowKey(String key){
        showKey=key;
    }
    public void setListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    class OneItem implements ItemViewDelegate<Map<String, Object>> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.single_line_item;
        }

        @Override
        public boolean isForViewType(Map<String, Object> item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final Map<String, Object> map, final int position) {
            CheckBox content = holder.getView(R.id.content);
            ImageView jiantou = holder.getView(R.id.jiantou);
            jiantou.setVisibility(View.VISIBLE);
            // Drawables and background are reset on each bind, so a recycled row shows nothing
            // from its previous item.
            content.setCompoundDrawables(null, null, null, null);
            content.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_border_shape));
            // An absent key gives empty text, but a key present with a null value throws
            // NullPointerException.
            content.setText(map.containsKey(showKey)?map.get(showKey).toString():"");
        }
    }

}
