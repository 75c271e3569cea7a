/*
 * A plain ListView that declares PinnedSectionListAdapter, whose adapters mark which view types
 * are section headers. Nothing in this class calls isItemViewTypePinned, so rows are laid out like
 * any ListView.
 */
package com.vellara.manage.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：适配器实现 PinnedSectionListAdapter，标明哪种行是分组标题
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
