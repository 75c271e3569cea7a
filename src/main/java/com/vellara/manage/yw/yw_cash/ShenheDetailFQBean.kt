/*
 * Holds one row of a multi-type list. getItemType returns resType, which starts at 2, so assigning
 * resType changes the view type the adapter picks for this row; the other fields are plain data.
 */
package com.vellara.manage.yw.yw_cash

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShenheDetailFQBean : MultiItemEntity {
    var resType = 2
    var id: Int = 0
    var kd: String = ""
    var je: Float = 0.toFloat()
    var zhname: String = ""
    override fun getItemType(): Int {
        return resType
    }
    var stype: Int = 0
    var gsdm: String = ""
    var zhid: Int = 0
    var qyfl: Int = 0
    var zdkk: String = ""
    var shzt: Int = 0
    var exists: Int = 0
    var isdelete: Int = 0
    var dzje: Float = 0f
    var sortid: Int = 0
    var yxbz: Int = 0
    var name: String = ""
    var sklxname: String = ""
    var imgId: Int = 0
    var bgId: Int = 0
    var isLast = false;
}
