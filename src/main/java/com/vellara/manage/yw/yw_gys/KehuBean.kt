/*
 * Models one row of a multi-type list, where type, returned by getItemType, picks the row layout:
 * 0 for a szm-only row, 1 for a full entry.
 */
package com.vellara.manage.yw.yw_gys

import com.chad.library.adapter.base.entity.MultiItemEntity

class KehuBean : MultiItemEntity {
    var id: String = ""
    var name: String = ""
    var phone: String = ""
    var lxr: String = ""
    var szm: String = ""
    var type: Int = 0
    var ysyf: Double=0.0

    override fun getItemType(): Int {
        return this.type
    }

    constructor(szm: String) {
        this.szm = szm
        type = 0
    }

    /**
     * The parameter order puts lxr before phone.
     */
    constructor(id: String, name: String,lxr: String, phone: String, szm: String,ysyf: Double) {
        type = 1
        this.id = id
        this.name = name
        this.phone = phone
        this.szm = szm
        this.ysyf=ysyf
        this.lxr=lxr
    }
}
