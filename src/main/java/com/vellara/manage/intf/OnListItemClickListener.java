/*
 * Callback for a tap on a list item, given its position and value.
 */
package com.vellara.manage.intf;

/**
 * 列表项点击：位置和该项的值
 */
public interface OnListItemClickListener {
    void onPositionItemClick(int position, Object value);
}
