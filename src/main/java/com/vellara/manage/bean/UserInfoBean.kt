/*
 * Holds a user's profile and permission flags as plain mutable properties. Some properties are
 * views over others: ssgs reads and writes ssgsname, gw reads gwname, and the CBJM and KHJJM flags
 * are reachable under several getter names.
 */
package com.vellara.manage.bean

class UserInfoBean {
    var id: Long? = 0L

    var name: String? = null

    var gsdm: String? = null

    // 为空时返回空串
    var userpic: String = ""
        get() = field ?: ""

    var phone: String = ""

    // 读写都映射到 ssgsname
    var ssgs: String?
        get() = ssgsname
        set(value) {
            ssgsname = value
        }

    var ssgsid: Long? = 0L

    val gw: String?
        get() = gwname

    val androidbbh: String
        get() = "1.3.5"

    var allowfb = 0

    var userid = 0

    var sex = 0

    var sfzh: String? = null

    var introduction: String? = null

    var csrq: String? = null

    var province: String? = null

    var city: String? = null

    var country: String? = null

    var town: String? = null

    var dz: String? = null

    var flags: String? = null

    var cbqx: Int? = null

    var gwid = 0

    var gwname: String? = null

    /**
     * Without the JvmName annotations, this getter and cBJM's would both be named getCBJM on the
     * JVM and clash with the explicit function below.
     */
    @get:JvmName("isCBJMValue") var CBJM = false
    fun getCBJM() = CBJM
    val cbjm get() = CBJM
    val cBJM @JvmName("getcBJM") get() = CBJM

    var allowlogin = 0

    var isywy = 0

    var yxbz = 0

    var lzrq: String? = null

    var rzrq: String? = null

    var bm: String? = null

    var ssgsbm: String? = null
        private set

    var ssgsname: String? = null

    var iscbjm = 0//成本指标传递 1、该角色才能看，其余不能看

    var hideyysfk = false //是否隐藏业务员费用欠费

    var hidexfzxx = false //是否隐藏消费者信息

    var isSelfBM = false //自己建立的部门

    var isSetLabels = false //是否标签

    /**
     * Renamed on the JVM so the property getter does not clash with the explicit getKHJJM below.
     */
    @get:JvmName("isKHJJMValue") var KHJJM = false //是否为客户经理
    fun getKHJJM() = KHJJM
    val khjjm get() = KHJJM

    var yjdj = 0// 年度 季度 详细 完全

    var isdelete = 0//是否 删除 status 2 离职 3已删除

    var cxts = 0//撤消天数

    var appnotallowsy = false

    var xl:String? = null

    /**
     * Because it is an inner class, each PushTag can only be created through an existing
     * UserInfoBean instance.
     */
    inner class PushTag {
        var type: String = ""

        var tag: String = ""
    }

    var pushTags:MutableList<PushTag> = mutableListOf()

    var qxLists:ArrayList<QXBean> = arrayListOf()

    var isEndPanKu = false //是否 盘存结束

    var haveZhpm = false//是否有 综合评分用户 条件 有下级单位

    var havewWd = false //是否有网点评分功能权限

}
