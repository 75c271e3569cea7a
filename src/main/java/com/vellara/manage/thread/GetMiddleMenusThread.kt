/*
 * Builds the catalogue of shortcut menu entries, picks which of them to show, and hands both lists
 * to a listener. getMiddleMenus gets the full catalogue from getAllTabMenus and chooses a pool by
 * the IS_CZY switch on the application instance. It then walks the supplied or cached flag values
 * in order, taking the first pool entry whose flag matches each one. Every entry holds a callback
 * that opens a screen through EnterIntentUtils, using the activity given when the catalogue was
 * built, so the beans keep a reference to that activity. Some callbacks check permissions only
 * when tapped, and a refusal is shown through the shared dialogToast field.
 */
package com.vellara.manage.thread

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.vellara.manage.R
import com.vellara.manage.activity.SentMessageActivity
import com.vellara.manage.activity.main.menutab.TabMenusBean
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyMenuSelectDialog
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MyAcacheTools
import com.vellara.manage.util.QxListUtil
import com.vellara.manage.util.TypeQxid
import com.vellara.manage.yw.order_check.OrderSelectionFragment
import com.vellara.manage.yw.pf_back.PiFaBack
import com.vellara.manage.yw.pf_out.PiFaOut
import com.vellara.manage.yw.yw_cash.AddOrEditPayTheCashNewFragment
import com.vellara.manage.yw.yw_cash.CashFragmentNew
import com.vellara.manage.yw.yw_cash.SelectionForPayTheCashPop
import com.vellara.manage.yw.yw_capital.AboutCapitalFragmentNew
import com.vellara.manage.yw.yw_capital.AddOrEditCapitalFragment
import com.vellara.manage.yw.yw_cgdd.CgddBillFragment
import com.vellara.manage.yw.yw_gys.KeHuFragment
import com.vellara.manage.yw.yw_gys.ProviderFragment
import com.vellara.manage.yw.yw_hy.HyxxNewFragment
import com.vellara.manage.yw.yw_sellout.SellOutFragment
import com.vellara.manage.yw.yw_sellback.SellBackFragment
import com.vellara.manage.yw.yw_transfer.AddOrEditTransferNewFragment
import com.vellara.manage.yw.yw_xlh.XuLieHaoSearchFragmentNew
import com.vellara.manage.yw.yw_xsdj.AddOrEditXsdjFragment
import com.vellara.manage.yw.move_out.MoveOutFragment
import com.vellara.manage.yw.movein.MoveInFragment
import com.vellara.manage.yw.yw_pk.PankuMainFragment

/**
 * 获取中间的菜单
 */
object GetMiddleMenusThread {

    /**
     * Runs synchronously: the listener is called before this returns and nothing else is returned,
     * so with a null listener the computed lists are simply dropped.
     */
    fun getMiddleMenus(
                       mActivity: AppCompatActivity,
                       flags:IntArray?,
                       listener: OnTabMenuGetListener?){

        val allMenus = getAllTabMenus(mActivity)
        // A non-null flags argument overrides the cached tab flags. If both are null, the !! on
        // flagList below throws a NullPointerException.
        val flagList = flags?:  MyAcacheTools.getTabFlags(mActivity)
        val showMenus = ArrayList<TabMenusBean>()
        // For IS_CZY users the catalogue holds one list, so index 0 is the full set. Otherwise
        // index 1 is the subset filtered by getYyyHasSelloutTabFlags. The cast holds because both
        // lists are ArrayList instances built in getAllTabMenus.
        val totalMenus = (if (YxApp.appInstance.IS_CZY) allMenus[0] else allMenus[1]) as MutableList<TabMenusBean>

        //显示用户配置的菜单
        flagList!!.forEach { flag ->
            for(totalBean in totalMenus){
                // Output order follows flagList, not the catalogue. With the IS_CZY pool, flags
                // [8, 1, 99] give the 营业款 entry, then 供应商, and 99 is skipped because nothing
                // matches. A repeated flag adds the same entry twice, and break keeps only the
                // first entry if two share a flag.
                if (totalBean.flag == flag){
                    showMenus.add(totalBean)
                    break
                }
            }
        }

       // The pool goes first, so callers receive the entries the user may choose from alongside
       // the current selection.
       listener?.onSuccess(totalMenus,showMenus)
    }


    var  qcpkIsNeed =true
    /**
     * Returns a list whose first element is every entry in insertion order; a second element is
     * added only for non-IS_CZY users. Each call builds fresh beans whose callbacks close over the
     * given mActivity.
     */
    private fun getAllTabMenus(mActivity: AppCompatActivity):List<List<TabMenusBean>>{
        val allOperate = ArrayList<TabMenusBean>()

        // Entries with an empty permission string, like this one, carry no TypeQxid id. The
        // sell-out entry below has none either and checks its permission inside the callback
        // instead.
        allOperate.add(
            TabMenusBean(
                "发布",
            R.mipmap.add_share,
            0,
            "发布工作圈","",TabMenusBean.DoCallBack(){
                    EnterIntentUtils.startEnterActivity(mActivity,
                        SentMessageActivity::class.java)
            }))
        allOperate.add(TabMenusBean(
            "供应商",
            R.mipmap.y_1,
            1,
            "维护供应商",
            TypeQxid.TYPE_GYSXX.qxid,TabMenusBean.DoCallBack(){
                EnterIntentUtils.startEnterSimpleActivity(mActivity,ProviderFragment::class.java.simpleName)
            }))

        allOperate.add(TabMenusBean(
            "会员",
            R.mipmap.y_11,
            2,
            "会员办理",
            TypeQxid.TYPE_HYXX.qxid,TabMenusBean.DoCallBack(){

                EnterIntentUtils.startEnterSimpleActivity(mActivity,HyxxNewFragment::class.java.simpleName)

            }))

        allOperate.add(TabMenusBean(
            "序列号",
            R.mipmap.y_gen,
            4,
            "序列号跟踪","",TabMenusBean.DoCallBack(){
                EnterIntentUtils.startEnterSimpleActivity(mActivity,XuLieHaoSearchFragmentNew::class.java.simpleName)
            }))
        // Unlike the other entries, this callback uses its activity parameter and casts it to
        // AppCompatActivity to reach supportFragmentManager, so any other type throws
        // ClassCastException. The editor screens themselves are still started from mActivity.
        allOperate.add(TabMenusBean(
            "收支",
            R.mipmap.y_14,
            17,
            "管理资金收入支出",
            TypeQxid.TYPE_SZGL.qxid,TabMenusBean.DoCallBack(){ activity ->

                MyMenuSelectDialog("请选择操作",arrayOf("新增收入","新增支出"),
                    intArrayOf(R.mipmap.y_13,R.mipmap.y_14),object :MyMenuSelectDialog.OnDialogSelectListener{
                        // Left and right clicks open the same AddOrEditCapitalFragment and differ
                        // only in TYPE_IN versus TYPE_OUT under AboutCapitalFragmentNew.TYPE_STR.
                        // Cancel does nothing.
                        override fun onLeftClick() {

                            val data  = Bundle()
                            data.putInt(AboutCapitalFragmentNew.TYPE_STR,AboutCapitalFragmentNew.TYPE_IN)
                            // isfirstIn is set to true for the capital, transfer and cash-payment
                            // editors; the other screens receive no such key.
                            data.putBoolean("isfirstIn",true)
                            EnterIntentUtils.startEnterSimpleActivity(mActivity,AddOrEditCapitalFragment::class.java.simpleName,data)
                        }

                        override fun onRightClick() {

                            val data  = Bundle()
                            data.putInt(AboutCapitalFragmentNew.TYPE_STR,AboutCapitalFragmentNew.TYPE_OUT)
                            data.putBoolean("isfirstIn",true)
                            EnterIntentUtils.startEnterSimpleActivity(mActivity,AddOrEditCapitalFragment::class.java.simpleName,data)

                        }

                        override fun onCancel() {
                        }

                    }).show((activity as AppCompatActivity).supportFragmentManager, "zjgl")

            }))
        allOperate.add(TabMenusBean(
            "转账",
            R.mipmap.y_15,
            7,
            "新增/删除转账",
            TypeQxid.TYPE_ZZGL.qxid,TabMenusBean.DoCallBack(){
                val data  = Bundle()
                data.putBoolean("isfirstIn",true)
                EnterIntentUtils.startEnterSimpleActivity(mActivity,AddOrEditTransferNewFragment::class.java.simpleName,data)
            }))
        allOperate.add(TabMenusBean(
            "营业款",
            R.mipmap.y_13,
            8,
            "上缴营业款",
            TypeQxid.TYPE_YYKGL.qxid,TabMenusBean.DoCallBack(){
                val data  = Bundle()
                data.putBoolean("isfirstIn",true)
                EnterIntentUtils.startEnterSimpleActivity(mActivity,AddOrEditPayTheCashNewFragment::class.java.simpleName,data)
            }))

        // Kept in a variable so that setShenhe(true) can be applied before it is added. This entry
        // and the order-review entry are the only two marked this way.
        val yyksh = TabMenusBean(
            "审核营业款",
            R.mipmap.y_shen,
            9,
            "营业款审核",
            TypeQxid.TYPE_YYKSH.qxid,TabMenusBean.DoCallBack(){
                val data  = Bundle()
                // Opens the selection screen in review mode by passing TYPE_SHENHE_YYK under
                // YYK_TYPE, rather than opening the cash editor used by the 营业款 entry.
                data.putInt(CashFragmentNew.YYK_TYPE,CashFragmentNew.TYPE_SHENHE_YYK)
                EnterIntentUtils.startEnterSimpleActivity(mActivity,SelectionForPayTheCashPop::class.java.simpleName,data)
            })
        yyksh.setShenhe(true)
        allOperate.add(yyksh)
        allOperate.add(TabMenusBean(
            "销售订金",
            R.mipmap.y_31,
            31,
            "收订金操作",
            TypeQxid.TYPE_XSDJ.qxid,TabMenusBean.DoCallBack(){
                EnterIntentUtils.startEnterSimpleActivity(mActivity,AddOrEditXsdjFragment::class.java.simpleName)
            }))

        allOperate.add(TabMenusBean(
            "销售出库",
            R.mipmap.y_shou,
            10,
            "零售出库操作",
            "",TabMenusBean.DoCallBack(){

                // Permission is decided at tap time, not when the menu is built. IS_CZY users need
                // TYPE_XSCK in QxListUtil. Other users depend on system parameter YYYAPPSFYXCK,
                // read with a default of "Y".
                val qx =  if (YxApp.appInstance.IS_CZY){
                    QxListUtil.hasQx(TypeQxid.TYPE_XSCK.qxid)
                }else{
                    GetSystemParamsUtil.getValueByNameWithDefault("YYYAPPSFYXCK","Y")=="Y"
                }
                if (qx){
                    EnterIntentUtils.startEnterSimpleActivity(mActivity,SellOutFragment::class.java.simpleName)
                }else{
                    // The dialog is built on the application's current context rather than
                    // mActivity and is stored in dialogToast, replacing any earlier one.
                    dialogToast = MyAlertDialog(YxApp.appInstance.currentContext)
                    dialogToast!!.show("您没有该功能的权限，请联系管理员！")
                }

            }))
        allOperate.add(TabMenusBean(
            "销售退货",
            R.mipmap.y_6,
            11,
            "零售退货操作",
            TypeQxid.TYPE_XSTH.qxid,TabMenusBean.DoCallBack(){

                    val qx =  if (YxApp.appInstance.IS_CZY){
                        QxListUtil.hasQx(TypeQxid.TYPE_XSTH.qxid)
                    }else{
                        // Same check as sell-out, but here YYYAPPSFYXTH is read with a default of
                        // "N", so non-IS_CZY users are refused unless its value is exactly "Y".
                        // Unlike sell-out, this entry also carries TYPE_XSTH as its permission id.
                        GetSystemParamsUtil.getValueByNameWithDefault("YYYAPPSFYXTH","N")=="Y"
                    }
                    if (qx){
                        EnterIntentUtils.startEnterSimpleActivity(mActivity,SellBackFragment::class.java.simpleName)
                    }else{
                        dialogToast = MyAlertDialog(YxApp.appInstance.currentContext)
                        dialogToast!!.show("您没有该功能的权限，请联系管理员！")
                    }
            }))
        allOperate.add(TabMenusBean(
            "调拨出库",
            R.mipmap.y_8,
            12,
            "调拨出库操作",
            TypeQxid.TYPE_DBCK.qxid,TabMenusBean.DoCallBack(){
            EnterIntentUtils.startEnterSimpleActivity(mActivity,MoveOutFragment::class.java.simpleName)
        }))
        allOperate.add(TabMenusBean(
            "调拨入库",
            R.mipmap.y_9,
            13,
            "实时确认移库单",
            TypeQxid.TYPE_DBRK.qxid,TabMenusBean.DoCallBack(){
            EnterIntentUtils.startEnterSimpleActivity(mActivity,MoveInFragment::class.java.simpleName)
        }))

        allOperate.add(TabMenusBean(
            "库存盘点",
            R.mipmap.y_10,
            15,
            "仓库盘库",
            TypeQxid.TYPE_KCPD.qxid,TabMenusBean.DoCallBack(){
                EnterIntentUtils.startEnterSimpleActivity(mActivity,PankuMainFragment::class.java.simpleName)
        }))

        allOperate.add(TabMenusBean(
            "采购订单",
            R.mipmap.y_32,
            32,
            "填制采购订单操作",
            TypeQxid.TYPE_CGDD.qxid,TabMenusBean.DoCallBack(){

                        EnterIntentUtils.startEnterSimpleActivity(mActivity, CgddBillFragment::class.java.simpleName)
            }))

        val ddshBean = TabMenusBean(
            "订单审核",
            R.mipmap.icon_cgdd,
            20,
            "对采购订单进行审核",
            TypeQxid.TYPE_CGDDSH.qxid,TabMenusBean.DoCallBack(){
                        EnterIntentUtils.startEnterSimpleActivity(mActivity, OrderSelectionFragment::class.java.simpleName)
            })
        ddshBean.setShenhe(true)
        allOperate.add(ddshBean)

        allOperate.add(TabMenusBean(
            "批发客户",
            R.mipmap.y_26,
            21,
            "登记批发客户信息",
            TypeQxid.TYPE_KHXX.qxid,TabMenusBean.DoCallBack(){

            EnterIntentUtils.startEnterSimpleActivity(mActivity, KeHuFragment::class.java.simpleName)
        }))

        allOperate.add(TabMenusBean(
            "批发出库",
            R.mipmap.y_27,
            22,
            "批发出库操作",
            TypeQxid.TYPE_PFCK.qxid,TabMenusBean.DoCallBack(){

            EnterIntentUtils.startEnterSimpleActivity(mActivity, PiFaOut::class.java.simpleName)
        }))

        allOperate.add(TabMenusBean(
            "批发退货",
            R.mipmap.y_28,
            23,
            "批发退货操作",
            TypeQxid.TYPE_PFTH.qxid,TabMenusBean.DoCallBack(){

            EnterIntentUtils.startEnterSimpleActivity(mActivity, PiFaBack::class.java.simpleName)
        }))

        // A second 会员 entry with no permission id and a different number exists only for
        // non-IS_CZY users. Both 会员 entries open HyxxNewFragment.
        if (!YxApp.appInstance.IS_CZY){

            allOperate.add(TabMenusBean(
                "会员",
                R.mipmap.y_11,
                18,
                "会员","",TabMenusBean.DoCallBack(){

                EnterIntentUtils.startEnterSimpleActivity(mActivity,HyxxNewFragment::class.java.simpleName)

            }))
        }

        val res = ArrayList<List<TabMenusBean>>()
        res.add(allOperate)
        if (!YxApp.appInstance.IS_CZY){

            val yyyOperate = ArrayList<TabMenusBean>()

            // The cached sell-out flags decide both which entries appear in the second list and in
            // what order. Flags with no matching entry are dropped, and a repeated flag repeats
            // its entry.
            val flags = MyAcacheTools.getYyyHasSelloutTabFlags()
            flags.forEach {
                for (bean in allOperate){
                    if (bean.flag == it){
                        yyyOperate.add(bean)
                        break
                    }
                }
            }
            res.add(yyyOperate)

        }
       // For IS_CZY users res has size 1, which is why getMiddleMenus reads index 1 only when
       // IS_CZY is false.
       return res
    }

    /**
     * Holds the most recent permission-denied dialog. It is reassigned on every refusal and never
     * cleared in this object.
     */
    var dialogToast: MyAlertDialog? = null

    /**
     * leastMenus receives the pool that getMiddleMenus chose by IS_CZY, and showMenus receives the
     * flag-ordered selection drawn from that pool.
     */
    interface OnTabMenuGetListener{
        fun onSuccess(leastMenus:List<TabMenusBean>, showMenus:List<TabMenusBean>)

    }
}
