/*
 * Gates user actions and notification subscriptions on permission ids held in the app-wide YxApp
 * instance. Actions go through setSellState, which checks the uselessApi map first, then either
 * the audit list shqxLists or the granted list mQXList via hasQx, and finally runs the IDoOK
 * callback or shows a refusal dialog. isCanSubscribe maps a notification tag to the permission ids
 * or user flags it needs. userInfoBean must be set before isCanSubscribe or hasWd run.
 */
package com.vellara.manage.util

import android.content.Context

import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog

object QxListUtil {
    

    /**
     * Convenience overload that checks the ordinary permission list rather than the audit list.
     */
    fun setSellState(mContext: Context, qxid: String, iDoOK: IDoOK) {
        setSellState(mContext, qxid, false, iDoOK)
    }

    fun setSellState(mContext: Context, qxid: String, isShenhe: Boolean, iDoOK: IDoOK?) {
        // The maintenance check comes first, so an id listed in uselessApi is blocked even when
        // the user holds it.
        if (YxApp.appInstance.uselessApi.containsKey(qxid)) {
            MyAlertDialog(mContext).show("手机端该功能正在维护中，请到电脑端操作")
        } else if (MTextUtils.isEmpty(qxid)) {
            // An empty id skips every permission check and runs the callback.
            iDoOK?.doOk()
        } else if (isShenhe) {
            // Audit mode matches the whole qxid as one id, with no comma splitting.
            if (isHasShenHeQuanXian(qxid)) {
                iDoOK?.doOk()
            } else {
                MyAlertDialog(mContext).show("您没有该功能的权限，请联系管理员！")
            }
        } else {
            // 多个权限以逗号分隔，只要有一个满足则认为具有权限
            if (qxid.split(",").any { hasQx(it) }) {
                // Reached when any comma-separated part is held; for example "A,B" grants if
                // mQXList holds B but not A. Parts are compared exactly, without trimming.
                iDoOK?.doOk()
            } else {
                MyAlertDialog(mContext).show("您没有该功能的权限，请联系管理员！")
            }
        }
    }

    /**
     * Gives the same dialog-or-callback outcome as setSellState, but the caller has already
     * decided the permission.
     */
    fun setDifferSellState(mContext: Context, hasQx: Boolean, iDoOK: IDoOK?) {
        if (hasQx) {
            iDoOK?.doOk()
        } else {
            MyAlertDialog(mContext).show("您没有该功能的权限，请联系管理员！")
        }
    }

    /**
     * 缓存用户权限列表，有效期三天
     */
    fun setUserQxLists(mContext: Context, serverurl: ArrayList<*>) {
        // Entries are stored under the fixed key all_qx_lists, so each call replaces the previous
        // cache.
        val mCache = ACache.get(mContext)
        // 259200 秒 = 3 天
        mCache.put("all_qx_lists", serverurl, 259200)
    }

    /**
     * 是否具有某项审核权限
     */
    fun isHasShenHeQuanXian(type: String): Boolean {
        // Stays false when shqxLists is null, is empty or has no matching entry.
        var has = false
        val shqxLists = YxApp.appInstance.shqxLists
        if (shqxLists != null && shqxLists.isNotEmpty()) {
            for (map in shqxLists) {
                // Appending "" keeps the value a String; a missing qxid key yields the text
                // "null".
                val qxid = map["qxid"].toString() + ""
                if (qxid == type) {
                    // Only the first matching entry decides: qybz equal to 0 grants, and any other
                    // value refuses.
                    has = map["qybz"] as Int == 0
                    break
                }
            }
        }
        return has
    }



    /**
     * 根据通知类型判断是否可以订阅，找不到对应类型时返回 false
     */
    fun isCanSubscribe(qxName: String) :Boolean{

        // Linear search of every enum constant for a tag equal to qxName.
        var type : TypeNotifitions? = null
        for ( t in TypeNotifitions.values()){
            if (t.tag == qxName){
                type = t
                break
            }
        }
        // An unknown tag ends here with false; every known tag is then resolved by the when below,
        // with true as the default.
        var result = type != null
        if (result){
            when (type){
                
                TypeNotifitions.TAG_FYSZ -> {
                    result = hasQx(TypeQxid.TYPE_SZGL.qxid)
                }
                TypeNotifitions.TAG_YHZZ -> {
                    result = hasQx(TypeQxid.TYPE_ZZGL.qxid)
                }
                TypeNotifitions.TAG_KCTJ -> {
                    // Either of the two ids is enough for this tag.
                    result = hasQx(TypeQxid.TYPE_TJD.qxid) || hasQx(TypeQxid.TYPE_FKGL.qxid)
                }
                TypeNotifitions.TAG_CGRK -> {
                    result = hasQx(TypeQxid.TYPE_FKGL.qxid)
                }
                TypeNotifitions.TAG_SJYYK -> {
                    result = hasQx(TypeQxid.TYPE_YYKGL.qxid)
                }
                TypeNotifitions.TAG_CGFK -> {
                    result = hasQx(TypeQxid.TYPE_FKGL.qxid)
                }
                TypeNotifitions.TAG_CGYC -> {
                    // Granted only when the user's CBJM flag is false; userInfoBean must be
                    // non-null here.
                    result = !YxApp.appInstance.userInfoBean!!.CBJM
                }
                TypeNotifitions.TAG_DBCK -> {
                    result = hasQx(TypeQxid.TYPE_DBCK.qxid)
                }
                TypeNotifitions.TAG_DBRK,
                TypeNotifitions.TAG_DBTX -> {
                    result = true
                }
                
                TypeNotifitions.TX_LSCK,
                TypeNotifitions.TX_LSTH,
                TypeNotifitions.TAG_FXQ,
                TypeNotifitions.TAG_GSZC,
                TypeNotifitions.TAG_JGBG,
                TypeNotifitions.TAG_KLYC,
                TypeNotifitions.TAG_LSYC->{
                    result = true
                }
                
                TypeNotifitions.TX_CGDD -> {
                    result = hasQx(TypeQxid.TYPE_DDSH.qxid)
                }
                TypeNotifitions.TX_CGTH -> {
                    result = hasQx(TypeQxid.TYPE_FKGL.qxid)
                }
                
                TypeNotifitions.TX_CGRK_XG,
                TypeNotifitions.TX_CGTH_XG,
                TypeNotifitions.TX_MDYH,
                TypeNotifitions.TX_CHFL,
                TypeNotifitions.TX_PFTH,
                TypeNotifitions.TX_PFSK,
                TypeNotifitions.TX_PFCK->{
                    result = true
                }
                
                TypeNotifitions.WDTX_SPFH,
                TypeNotifitions.WDTX_KHPJ,
                TypeNotifitions.WDTX_KCYJ,
                TypeNotifitions.WDTX_SPQH,
                TypeNotifitions.WDTX_BOX_WELCOME,
                TypeNotifitions.WDTX_DDSH,
                TypeNotifitions.WDTX_DDTK,
                TypeNotifitions.WDTX_WXTG -> {
                    // These tags depend on the user's havewWd flag rather than on a permission id.
                    result = hasWd()}
                else -> {
                    // Known tags not listed above are subscribable.
                    result = true
                }
            }
        }

        return result
    }

    /**
     * Exact, case-sensitive string match against each bean in mQXList; an empty list gives false.
     */
    fun hasQx(qxid: String): Boolean {
        var has = false
        for (bean in YxApp.appInstance.mQXList) {
            if (bean.qxid == qxid) {
                has = true
                break
            }
        }
        return has
    }

    fun hasWd(): Boolean {
        return YxApp.appInstance.userInfoBean!!.havewWd
    }

}
