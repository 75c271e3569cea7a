// Replacement for the BaseRecyclerViewAdapterHelper library: a row that tells which of several layouts it uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
