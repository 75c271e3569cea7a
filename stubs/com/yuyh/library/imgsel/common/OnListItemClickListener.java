// Replacement for the ImageSelector library: told when a list entry is chosen.
package com.yuyh.library.imgsel.common;

public interface OnListItemClickListener {

    void onChange(int position, Object value);
}
