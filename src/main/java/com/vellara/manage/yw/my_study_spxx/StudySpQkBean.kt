/*
 * Holds one row for a multi-type list adapter; getItemType returns the constructor's type, so each
 * row can use its own layout.
 */
package com.vellara.manage.yw.my_study_spxx

import com.chad.library.adapter.base.entity.MultiItemEntity

class StudySpQkBean(type: Int, id: Long, name: String, usrPic: String, isStudy: Int) : MultiItemEntity {

    var type: Int = 0
    var id: Long = 0
    var name: String
    var usrPic: String
    var selected: Boolean = false
    var isStudy: Int = 0

    init {
        this.type = type
        this.id = id
        this.name = name
        this.usrPic = usrPic
        this.isStudy = isStudy
    }

    override fun getItemType(): Int {
        return type
    }

    /**
     * Builds a row from type and name only; id and isStudy become 0 and usrPic is blank.
     */
    constructor(type: Int, name: String) : this(type, 0, name, "", 0) {
    }

}
