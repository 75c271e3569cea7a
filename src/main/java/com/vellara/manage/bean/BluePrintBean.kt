/*
 * List entity for a multi-type adapter. Each item reports blueItemType as its view type and
 * carries a name, a link flag and an address.
 */
package com.vellara.manage.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 数据实体类，每个对象代表一条不同的item。
 */
class BluePrintBean : MultiItemEntity {

    var name: String = ""

    var linkedState = false

    var blueItemType = 1

    var address: String = ""

    /**
     * Leaves name and address empty and linkedState false.
     */
    constructor(blueItemType: Int) {
        this.blueItemType = blueItemType
    }

    constructor(name: String, linkedState: Boolean, blueItemType: Int) {
        this.name = name
        this.linkedState = linkedState
        this.blueItemType = blueItemType
    }

    override fun getItemType(): Int = blueItemType
}
