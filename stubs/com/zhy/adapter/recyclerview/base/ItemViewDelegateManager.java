// Replacement for zhy base-rvadapter: picks the row kind (delegate) for each item.
package com.zhy.adapter.recyclerview.base;

import java.util.ArrayList;
import java.util.List;

public class ItemViewDelegateManager<T> {

    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    /**
     * Returns nothing in this stub, whereas the library's addDelegate returns the manager so calls
     * can be chained; both skip a null delegate.
     */
    public void addDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) delegates.add(delegate);
    }

    /** The view type of the item: the index of the first delegate that takes it. */
    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) return i;
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.get(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }
}
