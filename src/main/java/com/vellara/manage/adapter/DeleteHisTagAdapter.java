/*
 * Binds a list of maps to delete_his_tag_item rows, using one view type for every item. Each row
 * shows the value under showKey (default "name") next to a small circle built from the item's
 * "color" value. The last row gets a white background and the others get a bottom border.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.util.BitmapUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

public class DeleteHisTagAdapter extends MultiItemTypeAdapter<Map<String, Object>> {

    private OnListItemClickListener listener;
    private String showKey="name";

    public DeleteHisTagAdapter(Context context, List<Map<String, Object>> datas) {
        super(context, datas);
        // This is the only delegate, and its isForViewType returns true, so every item uses this
        // layout.
        addItemViewDelegate(new OneItem());
    }

    public void setShowKey(String key){
        showKey=key;
    }
    public void setListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    class OneItem implements ItemViewDelegate<Map<String, Object>> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.delete_his_tag_item;
        }

        @Override
        public boolean isForViewType(Map<String, Object> item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final Map<String, Object> map, final int position) {
            TextView content = holder.getView(R.id.content);
            // Clears any drawables left on a recycled row before the new ones are set.
            content.setCompoundDrawables(null, null, null, null);

            // A missing key gives empty text, but a key mapped to null throws NullPointerException
            // from toString.
            content.setText(map.containsKey(showKey)?map.get(showKey).toString():"");

            // Every item needs a non-null "color" entry; its string form goes to
            // BitmapUtil.createCircleBitmap with size 6f.
            Drawable circle = BitmapUtil.createCircleBitmap(6f,map.get("color").toString(),mContext);
            content.setCompoundDrawables(circle, null, content.getCompoundDrawables()[2], null);

            // Example with three items: positions 0 and 1 get the bottom border and position 2
            // gets the white background.
            if (position < mDatas.size() - 1) {
                content.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_border_shape));
            } else {
                Drawable transPaint = mContext.getResources().getDrawable(R.color.white);
                content.setBackground(transPaint);
            }

        }
    }
}
