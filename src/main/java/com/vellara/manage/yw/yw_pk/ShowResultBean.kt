/*
 * Row model whose currentType, returned by getItemType, tells the multi-type list which layout to
 * use.
 */
package com.vellara.manage.yw.yw_pk

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShowResultBean(var currentType: Int, var name: String) : MultiItemEntity {
    /**
     * 0=序列号商品标题
     * 1=序列号商品
     * 2=无序列号商品
     */

    var sl: Int = 0

    var isCh: Boolean = false

    constructor(name: String) : this(1, name)

    /**
     * A count always makes the row type 2.
     */
    constructor(name: String, sl: Int) : this(2, name) {
        this.sl = sl
    }

    override fun getItemType(): Int {
        return currentType
    }
}
