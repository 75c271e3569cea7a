/*
 * Wraps a mutable map with a view type for multi-type list adapters, with put and get delegating
 * straight to that map.
 */
package com.vellara.manage.yw.my_study_spxx

import com.chad.library.adapter.base.entity.MultiItemEntity

class MapImpMutitype constructor(var type: Int, var map: MutableMap<String, Any>) : MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }

    fun put(key: String, value: Any){
        map.put(key,value)
    }

    fun get(key: String): Any? {
        return map.get(key);
    }
}
