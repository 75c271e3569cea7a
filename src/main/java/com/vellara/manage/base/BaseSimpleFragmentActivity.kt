/*
 * Hosts one of many screens inside a single generic activity, choosing the screen by a string in
 * the launching intent. A launcher puts a fragment's simple class name under FRGMENT_NAME in the
 * intent extras. setFragment reads that name and walks a long if/else chain, comparing it with
 * each known class's simpleName. It builds a fresh instance of the first match and gives it the
 * whole extras bundle as its arguments. Later activity results are first handled by the
 * superclass, then sent to every fragment the support manager holds, so the hosted screen can pick
 * up its results by request code.
 */
package com.vellara.manage.base

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.app.Fragment

import com.vellara.manage.activity.ModifyPwdFragment
import com.vellara.manage.activity.PersonHeaderSetFragment
import com.vellara.manage.activity.login.ChooseAccountFragment
import com.vellara.manage.activity.login.register.ChooseRegisterTypeFragment
import com.vellara.manage.activity.main.OneFragmentWorkCircle_All
import com.vellara.manage.activity.main.UpGradeHistoryFragment
import com.vellara.manage.activity.main.notifications.AllTypesNotificationsFragment
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger
import com.vellara.manage.activity.main.notifitiondetails.MessageDeatilListCustomFragment
import com.vellara.manage.activity.main.notifitiondetails.MessageListsFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.BankTransferDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CHFLDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgPayDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgddDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgrkDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgthDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CzyShdetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.DbckDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.DlflZhengCeDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.FeePaymentsDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.KlyqSelectionsFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.PriceChangedDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.SellPriceWarningDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.SjyykDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.SpbqKCDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.TjdDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.UnCheckCwFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.YaoHuoShenheFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.pifa.PiFaOutFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.pifa.PiFaReturnFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.pifa.PiFaShouKuanFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.sell.SellLimitPriceDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.sell.SelloutDetailFragment
import com.vellara.manage.activity.main.users.UserListsFragment
import com.vellara.manage.blueprint.BeforePrintPreviewNewFragment
import com.vellara.manage.blueprint.PaySuccessFragment
import com.vellara.manage.blueprint.sdknew.BluePrintMainNewFragment
import com.vellara.manage.fragment.MyDownLoadFragment
import com.vellara.manage.fragment.MyRedpacketFragment
import com.vellara.manage.fragment.ObServerTodayDatasFragment
import com.vellara.manage.fragment.OneKeyLockedFragment
import com.vellara.manage.fragment.ReadWorkCirclePersonFragment
import com.vellara.manage.fragment.SettingFragment
import com.vellara.manage.fragment.SubsMessageReceiveFragment
import com.vellara.manage.fragment.YysfxFragment
import com.vellara.manage.health.HealthMainFragment
import com.vellara.manage.health.HealthSettingFragment
import com.vellara.manage.health.HealthSubViewFragment
import com.vellara.manage.mi.MiGroupFragment
import com.vellara.manage.myview.components.scanch.SingleChIputFragment
import com.vellara.manage.pub.ComWebWidwFragment
import com.vellara.manage.pub.SelectAccountNewFragment
import com.vellara.manage.pub.SelectCkNewFragment
import com.vellara.manage.pub.SelectDzywFragment
import com.vellara.manage.pub.SelectFzlxFragment
import com.vellara.manage.pub.SelectGSNewFragment
import com.vellara.manage.pub.SelectGWFragment
import com.vellara.manage.pub.SelectGysAndKeHuNewFragment
import com.vellara.manage.pub.SelectHuiYuanNewFragment
import com.vellara.manage.pub.SelectKeMuNewFragment
import com.vellara.manage.pub.SelectMDNewFragment
import com.vellara.manage.pub.SelectSkfsFragment
import com.vellara.manage.pub.SelectSpUserFragment
import com.vellara.manage.pub.SelectTaocanFragment
import com.vellara.manage.pub.SelectUserNewFragment
import com.vellara.manage.pub.SelectYysFragment
import com.vellara.manage.pub.SelectZhNblxNewFragment
import com.vellara.manage.pub.selectoraddsp.SelectGoodsAboutFragment
import com.vellara.manage.report.account.ReportMyAccountFragmentNew
import com.vellara.manage.report.businessbusy.YeWuGFQSelectionFragment
import com.vellara.manage.report.caigou.MyCaiGouSelectionPop
import com.vellara.manage.report.caigou.TodayPurchaceFragment
import com.vellara.manage.report.cunhuosunyi.MyCunHuoSunyiSelectionFragment
import com.vellara.manage.report.cunhuozhouzhuan.MyCunHuoZhouzhuanSelectionFragment
import com.vellara.manage.report.daliangfanli.DaLiangFanLiGenZongFragment
import com.vellara.manage.report.jinxiaoduibi.JinXiaoDuiBiSelectionPop
import com.vellara.manage.report.mykc.MyKcSelectionsFragment
import com.vellara.manage.report.rjml.RJMLZSSelectionFragment
import com.vellara.manage.report.szgl.InOutListsDetailFragment
import com.vellara.manage.report.szgl.SzglSelectionFragment
import com.vellara.manage.report.todaydatas.TodayDatasDetailFragment
import com.vellara.manage.report.warning.WarningFragment
import com.vellara.manage.report.xiaoshoutongbi.SellTongBiSearchPop
import com.vellara.manage.report.xsbb.TodaySellSelectionFragment
import com.vellara.manage.report.xsbb.YysfxSelectionFragment
import com.vellara.manage.report.xsbb.YyySellSelectionsFragment
import com.vellara.manage.report.xsyjpm.SellPMSelectionFragment
import com.vellara.manage.report.xsyjpm.XspmDetailFragment
import com.vellara.manage.report.yyy_salary.MySalaryFragment
import com.vellara.manage.report.yyy_yykqr.YykqrDetailFragment
import com.vellara.manage.report.zhpm.ZhpmFilter
import com.vellara.manage.report.zhpm.ZhpmJgDetail
import com.vellara.manage.report.zhpm.ZhpmModeDetail
import com.vellara.manage.report.zhpm.ZhpmYwyDetail
import com.vellara.manage.report.zichan.ReportAssetsDetailFragment
import com.vellara.manage.yw.allyewu.AllYeWuMoreFragment
import com.vellara.manage.yw.allyewu.YeWuAllFragment
import com.vellara.manage.yw.move_out.MoveOutFragment
import com.vellara.manage.yw.movein.MoveInFragment
import com.vellara.manage.yw.my_study_spxx.ActiveFxFragment
import com.vellara.manage.yw.my_study_spxx.MyStudyFxFragment
import com.vellara.manage.yw.my_study_spxx.MyStudyNotesFragment
import com.vellara.manage.yw.my_study_spxx.MyStudySpxxDetailFragment
import com.vellara.manage.yw.my_study_spxx.MyStudySpxxFragment
import com.vellara.manage.yw.my_study_spxx.MyStudySpxxFxDetailFragment
import com.vellara.manage.yw.my_study_spxx.SelectStudyUserFragment
import com.vellara.manage.yw.my_study_spxx.ShareGoodsFragment
import com.vellara.manage.yw.my_study_spxx.YxActiveFragment
import com.vellara.manage.yw.order_check.OrderSelectionFragment
import com.vellara.manage.yw.pf_back.PiFaBack
import com.vellara.manage.yw.pf_out.PiFaOut
import com.vellara.manage.yw.yw_capital.AddOrEditCapitalFragment
import com.vellara.manage.yw.yw_capital.SelectionForCapitalFragment
import com.vellara.manage.yw.yw_cash.AddOrEditPayTheCashNewFragment
import com.vellara.manage.yw.yw_cash.SelectionForPayTheCashPop
import com.vellara.manage.yw.yw_cash.ShenHeDetailNew
import com.vellara.manage.yw.yw_cgdd.CgddBillFragment
import com.vellara.manage.yw.yw_cgdd.CgddListFragment
import com.vellara.manage.yw.yw_cgdd.CgddRowFragment
import com.vellara.manage.yw.yw_cgdd.SelectionForCgddFragment
import com.vellara.manage.yw.yw_daliangfanli.DaLiangFanLiZhenCeFragment
import com.vellara.manage.yw.yw_gys.DmGysDetailFragment
import com.vellara.manage.yw.yw_gys.KeHuFragment
import com.vellara.manage.yw.yw_gys.ProviderFragment
import com.vellara.manage.yw.yw_hy.HyinfoDetailFragment
import com.vellara.manage.yw.yw_hy.HyxxNewFragment
import com.vellara.manage.yw.yw_pk.MyPandianAllFragment
import com.vellara.manage.yw.yw_pk.PanKuListSelectionsFragment
import com.vellara.manage.yw.yw_pk.PankuMainFragment
import com.vellara.manage.yw.yw_qcpk.InputNumberFragment
import com.vellara.manage.yw.yw_sellback.SellBackFragment
import com.vellara.manage.yw.yw_sellout.SellOutFragment
import com.vellara.manage.yw.yw_sellout.SellOutRowFragment
import com.vellara.manage.yw.yw_sellout.SellXjSpFragment
import com.vellara.manage.yw.yw_sellout.selloutpage.SelectionForSellHishoryTheCashPop
import com.vellara.manage.yw.yw_transfer.AddOrEditTransferNewFragment
import com.vellara.manage.yw.yw_transfer.SelectionForTransferFragment
import com.vellara.manage.yw.yw_xlh.XuLieHaoSearchFragmentNew
import com.vellara.manage.yw.yw_xsdj.AddOrEditXsdjFragment
import com.vellara.manage.yw.yw_xsdj.SelectionForXsdjFragment
import com.vellara.manage.yw.yw_xsdj.XsdjListFragment
import com.vellara.manage.yw.yw_yx.ActiveDetailCyrFragment
import com.vellara.manage.yw.yw_yx.ActiveDetailFragment
import com.vellara.manage.yw.yw_yx.ActiveDetailGzFragment
import com.vellara.manage.yw.yw_yx.ActiveDetailHdfwFragment
import com.vellara.manage.yw.yw_yx.ActiveDetailZzFragment
import com.vellara.manage.yw.yw_yx.ActiveHuifuFragment
import com.vellara.manage.yw.yw_yx.ActiveShareDetailFragment

import me.yokeyword.fragmentation.SupportFragment

/**
 * Extends BaseFragmentActivity and adds only two things: the choice of fragment and the forwarding
 * of activity results. To add a screen, import its class and add a branch to the chain in
 * setFragment. A name that no branch lists makes setFragment return null. How that null is handled
 * is decided by the base class.
 */
class BaseSimpleFragmentActivity : BaseFragmentActivity() {
    // Picks the fragment to host by the simple class name passed in the intent extras
    override fun setFragment(): SupportFragment? {
        // intent.extras is null when the launcher attached no extras, and the !! below then throws
        // a NullPointerException. So every launch of this activity must carry at least the
        // FRGMENT_NAME extra.
        val bundle = intent.extras
        // getString yields null when the key is absent or holds a non-string value. A null bt
        // matches no branch, because every simpleName it is compared with is non-null. The chain
        // then falls through to the final else and the method returns null.
        val bt = bundle!!.getString(FRGMENT_NAME)
        // Declared nullable because the chain below ends in an else branch that produces null.
        var upFragment: SupportFragment? = null
        // The whole if/else chain is one expression, and its value is assigned here. Kotlin's ==
        // calls equals, so names match by string content, and the first matching branch wins.
        // Example: with bt = "SettingFragment", every earlier comparison fails, the
        // SettingFragment branch matches, and a new SettingFragment is returned. simpleName drops
        // the package, so a fully qualified name with dots matches nothing.
        upFragment = if (bt == ComWebWidwFragment::class.java.simpleName) {
            // Each branch builds a new instance through the no-argument constructor, so every
            // listed class must have one. Each class must also be a SupportFragment subtype, or
            // the assignment to upFragment will not compile. Nothing is cached here, so each call
            // to setFragment creates a separate fragment object.
            ComWebWidwFragment()
        } else if (bt == OneFragmentWorkCircle_All::class.java.simpleName) {
            OneFragmentWorkCircle_All()
        } else if (bt == SubsMessageReceiveFragment::class.java.simpleName) {
            SubsMessageReceiveFragment()
        } else if (bt == MessageListsFragment::class.java.simpleName) {
            MessageListsFragment()
        } else if (bt == DaLiangFanLiGenZongFragment::class.java.simpleName) {
            DaLiangFanLiGenZongFragment() //大量返利跟踪
        } else if (bt == DaLiangFanLiZhenCeFragment::class.java.simpleName) {
            DaLiangFanLiZhenCeFragment()
        } else if (bt == CgrkDetailFragment::class.java.simpleName) {
            CgrkDetailFragment()
        } else if (bt == DbckDetailFragment::class.java.simpleName) {
            DbckDetailFragment()
        } else if (bt == TjdDetailFragment::class.java.simpleName) {
            TjdDetailFragment()
        } else if (bt == CHFLDetailFragment::class.java.simpleName) {
            CHFLDetailFragment()
        } else if (bt == SjyykDetailFragment::class.java.simpleName) {
            SjyykDetailFragment()
        } else if (bt == CgPayDetailFragment::class.java.simpleName) {
            CgPayDetailFragment()
        } else if (bt == FeePaymentsDetailFragment::class.java.simpleName) {
            FeePaymentsDetailFragment()
        } else if (bt == MessageDeatilListCustomFragment::class.java.simpleName) {
            MessageDeatilListCustomFragment()
        } else if (bt == SpbqKCDetailFragment::class.java.simpleName) {
            SpbqKCDetailFragment()
        } else if (bt == DlflZhengCeDetailFragment::class.java.simpleName) {
            DlflZhengCeDetailFragment()
        } else if (bt == BankTransferDetailFragment::class.java.simpleName) {
            BankTransferDetailFragment()
        } else if (bt == SellPriceWarningDetailFragment::class.java.simpleName) {
            SellPriceWarningDetailFragment()
        } else if (bt == SellOutFragment::class.java.simpleName) {
            SellOutFragment()
        } else if (bt == MyKcSelectionsFragment::class.java.simpleName) {
            MyKcSelectionsFragment()
        } else if (bt == ReportMyAccountFragmentNew::class.java.simpleName) {
            ReportMyAccountFragmentNew()
        } else if (bt == TodaySellSelectionFragment::class.java.simpleName) {
            TodaySellSelectionFragment()
        } else if (bt == JinXiaoDuiBiSelectionPop::class.java.simpleName) {
            JinXiaoDuiBiSelectionPop()
        } else if (bt == MyCunHuoSunyiSelectionFragment::class.java.simpleName) {
            MyCunHuoSunyiSelectionFragment()
        } else if (bt == SellPMSelectionFragment::class.java.simpleName) {
            SellPMSelectionFragment()
        } else if (bt == MyCaiGouSelectionPop::class.java.simpleName) {
            MyCaiGouSelectionPop()
        } else if (bt == MyCunHuoZhouzhuanSelectionFragment::class.java.simpleName) {
            MyCunHuoZhouzhuanSelectionFragment()
        } else if (bt == SellTongBiSearchPop::class.java.simpleName) {
            SellTongBiSearchPop()
        } else if (bt == HyxxNewFragment::class.java.simpleName) {
            HyxxNewFragment()
        } else if (bt == SelectionForPayTheCashPop::class.java.simpleName) {
            SelectionForPayTheCashPop()
        } else if (bt == SelectionForCapitalFragment::class.java.simpleName) {
            SelectionForCapitalFragment()
        } else if (bt == XuLieHaoSearchFragmentNew::class.java.simpleName) {
            XuLieHaoSearchFragmentNew()
        } else if (bt == SelectionForTransferFragment::class.java.simpleName) {
            SelectionForTransferFragment()
        } else if (bt == MoveInFragment::class.java.simpleName) {
            MoveInFragment()
        } else if (bt == PriceChangedDetailFragment::class.java.simpleName) {
            PriceChangedDetailFragment()
        } else if (bt == UserListsFragment::class.java.simpleName) {
            UserListsFragment()
        } else if (bt == WarningFragment::class.java.simpleName) {
            WarningFragment()
        } else if (bt == YeWuAllFragment::class.java.simpleName) {
            YeWuAllFragment()
        } else if (bt == AllYeWuMoreFragment::class.java.simpleName) {
            AllYeWuMoreFragment()
        } else if (bt == SzglSelectionFragment::class.java.simpleName) {
            SzglSelectionFragment()
        } else if (bt == SellBackFragment::class.java.simpleName) {
            SellBackFragment()
        } else if (bt == MoveOutFragment::class.java.simpleName) {
            MoveOutFragment()
        } else if (bt == MyDownLoadFragment::class.java.simpleName) {
            MyDownLoadFragment()
        } else if (bt == KlyqSelectionsFragment::class.java.simpleName) {
            KlyqSelectionsFragment()
        } else if (bt == DmGysDetailFragment::class.java.simpleName) {
            DmGysDetailFragment()
        } else if (bt == MiGroupFragment::class.java.simpleName) {
            MiGroupFragment()
        } else if (bt == SettingFragment::class.java.simpleName) {
            SettingFragment()
        } else if (bt == PersonHeaderSetFragment::class.java.simpleName) {
            PersonHeaderSetFragment()
        } else if (bt == ModifyPwdFragment::class.java.simpleName) {
            ModifyPwdFragment()
        } else if (bt == InputNumberFragment::class.java.simpleName) {
            InputNumberFragment()//盘库 yw_qcpk
        } else if (bt == OrderSelectionFragment::class.java.simpleName) {
            OrderSelectionFragment()
        } else if (bt == CgddDetailFragment::class.java.simpleName) {
            CgddDetailFragment()
        } else if (bt == SelectCkNewFragment::class.java.simpleName) {
            SelectCkNewFragment()
        } else if (bt == SelectGysAndKeHuNewFragment::class.java.simpleName) {
            SelectGysAndKeHuNewFragment()
        } else if (bt == SelectAccountNewFragment::class.java.simpleName) {
            SelectAccountNewFragment()
        } else if (bt == SelectGSNewFragment::class.java.simpleName) {
            SelectGSNewFragment()
        } else if (bt == SelectHuiYuanNewFragment::class.java.simpleName) {
            SelectHuiYuanNewFragment()
        } else if (bt == SelectUserNewFragment::class.java.simpleName) {
            SelectUserNewFragment()
        } else if (bt == SelectKeMuNewFragment::class.java.simpleName) {
            SelectKeMuNewFragment()
        } else if (bt == SelectMDNewFragment::class.java.simpleName) {
            SelectMDNewFragment()
        } else if (bt == MyRedpacketFragment::class.java.simpleName) {
            MyRedpacketFragment()
        } else if (bt == SelloutDetailFragment::class.java.simpleName) {
            SelloutDetailFragment()
        } else if (bt == CgthDetailFragment::class.java.simpleName) {
            CgthDetailFragment()
        } else if (bt == SelectGWFragment::class.java.simpleName) {
            SelectGWFragment()
        } else if (bt == SelectGoodsAboutFragment::class.java.simpleName) {
            SelectGoodsAboutFragment()
        } else if (bt == SelectGoodsAboutFragment::class.java.simpleName) {
            SelectGoodsAboutFragment()
        } else if (bt == ShenHeDetailNew::class.java.simpleName) {
            ShenHeDetailNew() //应付账参照逻辑备注（审核）
        } else if (bt == MySalaryFragment::class.java.simpleName) {
            MySalaryFragment()
        } else if (bt == YykqrDetailFragment::class.java.simpleName) {
            YykqrDetailFragment()
        } else if (bt == PanKuListSelectionsFragment::class.java.simpleName) {
            PanKuListSelectionsFragment()
        } else if (bt == PiFaOutFragment::class.java.simpleName) {
            PiFaOutFragment()
        } else if (bt == PiFaReturnFragment::class.java.simpleName) {
            PiFaReturnFragment()
        } else if (bt == PiFaShouKuanFragment::class.java.simpleName) {
            PiFaShouKuanFragment()
        } else if (bt == YaoHuoShenheFragment::class.java.simpleName) {
            YaoHuoShenheFragment()
        } else if (bt == OneKeyLockedFragment::class.java.simpleName) {
            OneKeyLockedFragment()
        } else if (bt == ProviderFragment::class.java.simpleName) {
            ProviderFragment()//供应商
        } else if (bt == KeHuFragment::class.java.simpleName) {
            KeHuFragment()//客户
        } else if (bt == PiFaOut::class.java.simpleName) {
            PiFaOut()//批发出库
        } else if (bt == PaySuccessFragment::class.java.simpleName) {
            PaySuccessFragment()//打印内容模板
        } else if (bt == SelectFzlxFragment::class.java.simpleName) {
            SelectFzlxFragment()//辅助类型
        } else if (bt == BluePrintMainNewFragment::class.java.simpleName) {
            BluePrintMainNewFragment()//打印内容
        } else if (bt == BeforePrintPreviewNewFragment::class.java.simpleName) {
            BeforePrintPreviewNewFragment()//打印内容
        } else if (bt == PankuMainFragment::class.java.simpleName) {
            PankuMainFragment()//盘库
        } else if (bt == MyPandianAllFragment::class.java.simpleName) {
            MyPandianAllFragment()//盘库
        } else if (bt == PiFaBack::class.java.simpleName) {
            PiFaBack()//批发退货
        } else if (bt == ChooseAccountFragment::class.java.simpleName) {
            ChooseAccountFragment()//注册账户选择页面
        } else if (bt == ChooseRegisterTypeFragment::class.java.simpleName) {
            ChooseRegisterTypeFragment()//注册账户选择页面
        } else if (bt == RJMLZSSelectionFragment::class.java.simpleName) {
            RJMLZSSelectionFragment()//日结毛利零售筛选
        } else if (bt == YeWuGFQSelectionFragment::class.java.simpleName) {
            YeWuGFQSelectionFragment()
        } else if (bt == ReportAssetsDetailFragment::class.java.simpleName) {
            ReportAssetsDetailFragment()
        } else if (bt == YyySellSelectionsFragment::class.java.simpleName) {
            YyySellSelectionsFragment()//营业员筛选
        } else if (bt == AddOrEditCapitalFragment::class.java.simpleName) {
            AddOrEditCapitalFragment()//专用资金补录
        } else if (bt == AddOrEditPayTheCashNewFragment::class.java.simpleName) {
            AddOrEditPayTheCashNewFragment()//付款补录新
        } else if (bt == AddOrEditTransferNewFragment::class.java.simpleName) {
            AddOrEditTransferNewFragment()//转账补录新
        } else if (bt == SelectionForSellHishoryTheCashPop::class.java.simpleName) {
            SelectionForSellHishoryTheCashPop()//销售历史
        } else if (bt == TodayDatasDetailFragment::class.java.simpleName) {
            TodayDatasDetailFragment()//经营数据
        } else if (bt == XspmDetailFragment::class.java.simpleName) {
            XspmDetailFragment()//销售排名
        } else if (bt == InOutListsDetailFragment::class.java.simpleName) {
            InOutListsDetailFragment()//收支管理
        } else if (bt == TodayPurchaceFragment::class.java.simpleName) {
            TodayPurchaceFragment()//今日采购
        } else if (bt == AllTypesNotificationsFragment::class.java.simpleName) {
            AllTypesNotificationsFragment()//消息通知
        } else if (bt == HyinfoDetailFragment::class.java.simpleName) {
            HyinfoDetailFragment()//会员原卡包
        } else if (bt == ObServerTodayDatasFragment::class.java.simpleName) {
            ObServerTodayDatasFragment()//今日数据
        } else if (bt == ReadWorkCirclePersonFragment::class.java.simpleName) {
            ReadWorkCirclePersonFragment()
        } else if (bt == SelectTaocanFragment::class.java.simpleName) {
            SelectTaocanFragment()
        } else if (bt == SellLimitPriceDetailFragment::class.java.simpleName) {
            SellLimitPriceDetailFragment()//售价限价warning
        } else if (bt == SelectDzywFragment::class.java.simpleName) {
            SelectDzywFragment()//电子楼位
        } else if (bt == CzyShdetailFragment::class.java.simpleName) {
            CzyShdetailFragment()//充值卡审核
        } else if (bt == ZhpmYwyDetail::class.java.simpleName) {
            ZhpmYwyDetail()//综合排名
        } else if (bt == ZhpmJgDetail::class.java.simpleName) {
            ZhpmJgDetail()//综合排名机构
        } else if (bt == ZhpmModeDetail::class.java.simpleName) {
            ZhpmModeDetail()//综合排名
        } else if (bt == ZhpmFilter::class.java.simpleName) {
            ZhpmFilter()//综合排名筛选
        } else if (bt == SellXjSpFragment::class.java.simpleName) {
            SellXjSpFragment()//批零下架商品
        } else if (bt == SelectSpUserFragment::class.java.simpleName) {
            SelectSpUserFragment()//商品选人
        } else if (bt == MyStudySpxxFragment::class.java.simpleName) {
            MyStudySpxxFragment()//我的学习
        } else if (bt == MyStudySpxxDetailFragment::class.java.simpleName) {
            MyStudySpxxDetailFragment()//商品资讯
        } else if (bt == ShareGoodsFragment::class.java.simpleName) {
            ShareGoodsFragment()//学习分享
        } else if (bt == SelectStudyUserFragment::class.java.simpleName) {
            SelectStudyUserFragment()//学习-选人
        } else if (bt == YxActiveFragment::class.java.simpleName) {
            YxActiveFragment()//营销活动
        } else if (bt == ActiveDetailFragment::class.java.simpleName) {
            ActiveDetailFragment()//营销详情
        } else if (bt == ActiveFxFragment::class.java.simpleName) {
            ActiveFxFragment()//营销 分享
        } else if (bt == ActiveShareDetailFragment::class.java.simpleName) {
            ActiveShareDetailFragment()//营销 分享详情
        } else if (bt == ActiveDetailCyrFragment::class.java.simpleName) {
            ActiveDetailCyrFragment()//营销 参与人
        } else if (bt == ActiveDetailHdfwFragment::class.java.simpleName) {
            ActiveDetailHdfwFragment()//营销 活动反馈
        } else if (bt == ActiveDetailGzFragment::class.java.simpleName) {
            ActiveDetailGzFragment()//营销 活动规则
        } else if (bt == ActiveDetailZzFragment::class.java.simpleName) {
            ActiveDetailZzFragment()//营销 活动组织
        } else if (bt == ActiveHuifuFragment::class.java.simpleName) {
            ActiveHuifuFragment()//回复消息
        } else if (bt == UpGradeHistoryFragment::class.java.simpleName) {
            UpGradeHistoryFragment()
        } else if (bt == MyStudyFxFragment::class.java.simpleName) {
            MyStudyFxFragment()
        } else if (bt == MyStudySpxxFxDetailFragment::class.java.simpleName) {
            MyStudySpxxFxDetailFragment()
        } else if (bt == MyStudyNotesFragment::class.java.simpleName) {
            MyStudyNotesFragment()
        } else if (bt == HealthMainFragment::class.java.simpleName) {
            HealthMainFragment()
        } else if (bt == HealthSettingFragment::class.java.simpleName) {
            HealthSettingFragment()
        } else if (bt == HealthSubViewFragment::class.java.simpleName) {
            HealthSubViewFragment()
        } else if (bt == SelectZhNblxNewFragment::class.java.simpleName) {
            SelectZhNblxNewFragment()
        } else if (bt == YysfxSelectionFragment::class.java.simpleName) {
            YysfxSelectionFragment()//业务员毛利分析filter
        } else if (bt == YysfxFragment::class.java.simpleName) {
            YysfxFragment()
        } else if (bt == SelectYysFragment::class.java.simpleName) {
            SelectYysFragment()
        } else if (bt == SellOutRowFragment::class.java.simpleName) {
            SellOutRowFragment()
        } else if (bt == SingleChIputFragment::class.java.simpleName) {
            SingleChIputFragment()//单个产品化验单
        } else if (bt == AddOrEditXsdjFragment::class.java.simpleName) {
            AddOrEditXsdjFragment()
        } else if (bt == SelectSkfsFragment::class.java.simpleName) {
            SelectSkfsFragment()
        } else if (bt == SelectionForXsdjFragment::class.java.simpleName) {
            SelectionForXsdjFragment()
        }else if (bt == XsdjListFragment::class.java.simpleName) {
            XsdjListFragment()//销售单筛选
        }else if (bt == CgddBillFragment::class.java.simpleName) {
            CgddBillFragment()
        }else if (bt == CgddListFragment::class.java.simpleName) {
            CgddListFragment()
        }else if (bt == SelectionForCgddFragment::class.java.simpleName) {
            SelectionForCgddFragment()
        }else if (bt == CgddRowFragment::class.java.simpleName) {
            CgddRowFragment()
        }else if (bt == UnCheckCwFragment::class.java.simpleName) {
            UnCheckCwFragment()
        } else {
            null
        }


        // Records the requested name on every call, matched or not, so an unmatched key still
        // leaves a trace beside this class's name. bt may be null at this point.
        Logger.e("BaseSimpleFragmentActivity", bt)
        // The entire extras bundle becomes the fragment's arguments, including the FRGMENT_NAME
        // entry. Any other extras the launcher added reach the fragment through getArguments.
        // Arguments are set on a newly built instance before it is returned, ahead of any
        // attachment. When no branch matched, ?. skips the call.
        upFragment?.setArguments(bundle)
        // Returns null when no branch matched. The caller in BaseFragmentActivity decides what
        // happens in that case.
        return upFragment
    }

    /**
     * Runs the inherited finish with nothing added, so closing this activity behaves as it does in
     * the superclass.
     */
    override fun finish() {
        super.finish()
    }

    // Forwards the result to every fragment currently attached
    @SuppressLint("RestrictedApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass runs first, so its own handling of the result completes before the
        // fragments receive the broadcast below.
        super.onActivityResult(requestCode, resultCode, data)
        // Only fragments added directly to this activity's support manager are read here. Child
        // fragments nested inside them are not reached by this loop unless their parents pass the
        // result on.
        val fragments = supportFragmentManager.fragments
        // The fragments are copied into a separate list, sized to the current count, so the
        // delivery loop walks a fixed snapshot. If a fragment's handler adds or removes fragments,
        // the set receiving this result does not change partway through the loop.
        val result = ArrayList<Fragment?>(fragments.size)
        for (index in fragments.indices) {
            // Entries are nullable, and the copy keeps any null slot as it is; the f?. call below
            // skips those slots.
            val f = supportFragmentManager.fragments[index]
            result.add(f)
        }
        for (f in result) {
            // Every fragment receives the same requestCode, resultCode and data. Each one must
            // therefore check requestCode itself and ignore results it did not ask for. Example: a
            // fragment waiting on code 100 still gets called for a result with code 200 and should
            // return early. data may be null, so handlers must allow for that.
            f?.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * This is the key under which launchers store the simple class name. The same entry ends
         * up in the fragment's arguments, because the whole bundle is passed on. It is a plain val
         * rather than const, so Java callers reach it through the Companion getter instead of as a
         * static field.
         */
        val FRGMENT_NAME = "fragment_name"
    }
}
