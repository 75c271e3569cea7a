/*
 * Caches a list item's child views in a SparseArray stored as the item view's tag, so each id is
 * found with findViewById once and then read from the cache on later binds.
 */
package com.vellara.manage.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项子控件缓存，存在 convertView 的 tag 里
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The item view's tag must be unused or already this SparseArray; any other tag object
        // makes this cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
