/*
 * Callback for a long press on a list item, given its position and value.
 */
package com.vellara.manage.intf;

/**
 * 列表项长按：位置和该项的值
 */
public interface OnListItemLongClickListener {
    void onPositionItemLongClick(int position, Object value);
}
