/*
 * Holds one row for a multi-type adapter list, where getItemType returns type and such adapters
 * use it to choose the row's view type.
 */
package com.vellara.manage.pub.selectsp.newtype

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShangpinBean : MultiItemEntity {
    var type: Int = 1// 类型
    var name: String = ""
    var splx: String = ""
    var splxmc: String = ""
    var id: Int = 0
    var isch: Int = 0
    var kcsl: Int = 0
        get() = field
        set(value) {
            field = value
        }
    var chcd: Int = 0

    /**
     * Sets only the type and the two splx fields; the other fields keep their defaults.
     */
    constructor(type: Int, splxmc: String, splx: String) {
        this.type = type
        this.splxmc = splxmc
        this.splx = splx
    }

    /**
     * Leaves type at its default of 1 while filling name, id, isch, kcsl, splx, splxmc and chcd.
     */
    constructor(name: String, id: Int, isch: Int, kcsl: Int, splx: String, splxmc: String, chcd: Int) {
        this.name = name
        this.id = id
        this.isch = isch
        this.kcsl = kcsl
        this.splx = splx
        this.splxmc = splxmc
        this.chcd = chcd
    }

    override fun getItemType(): Int {
        return type
    }
}
