package com.vellara.manage.activity.main.notifications;

import android.app.Activity;
import android.os.Bundle;

import com.vellara.manage.activity.main.notifitiondetails.detailpages.CHFLDetailFragment;
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgrkDetailFragment;
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgthDetailFragment;
import com.vellara.manage.activity.main.notifitiondetails.detailpages.DbckDetailFragment;
import com.vellara.manage.activity.main.notifitiondetails.detailpages.TjdDetailFragment;
import com.vellara.manage.activity.main.notifitiondetails.detailpages.pifa.PiFaOutFragment;
import com.vellara.manage.activity.main.notifitiondetails.detailpages.pifa.PiFaReturnFragment;
import com.vellara.manage.activity.main.notifitiondetails.detailpages.sell.SelloutDetailFragment;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.yw.my_study_spxx.MyStudySpxxDetailFragment;

/**
 * 从通知打开各单据详情；data 里带 djh、msgid（商品分享带 spdm）
 */
public class NotificationEnterUtils {

    private static void enter(Activity activity, String fragmentName, Bundle data) {
        EnterIntentUtils.startEnterSimpleActivity(activity, fragmentName, data);
    }

    private static void enter(Activity activity, String fragmentName, Bundle data, String title) {
        data.putString("title", title);
        enter(activity, fragmentName, data);
    }

    /** 采购入库 */
    public static void enterCgDetail(Activity activity, Bundle data) {
        enter(activity, CgrkDetailFragment.class.getSimpleName(), data);
    }

    /** 采购退货 */
    public static void enterCgThDetail(Activity activity, Bundle data) {
        enter(activity, CgthDetailFragment.class.getSimpleName(), data);
    }

    /** 零售出库 */
    public static void enterLSCKDetail(Activity activity, Bundle data) {
        enter(activity, SelloutDetailFragment.class.getSimpleName(), data, "零售出库");
    }

    /** 零售退货 */
    public static void enterLSTHDetail(Activity activity, Bundle data) {
        enter(activity, SelloutDetailFragment.class.getSimpleName(), data, "零售退货");
    }

    /** 批发出库 */
    public static void enterPFCKDetail(Activity activity, Bundle data) {
        enter(activity, PiFaOutFragment.class.getSimpleName(), data, "批发出库");
    }

    /** 批发退货 */
    public static void enterPFTHDetail(Activity activity, Bundle data) {
        enter(activity, PiFaReturnFragment.class.getSimpleName(), data, "批发退货");
    }

    /** 调拨单 */
    public static void enterDBBillDetail(Activity activity, Bundle data) {
        enter(activity, DbckDetailFragment.class.getSimpleName(), data);
    }

    /** 库存调价单 */
    public static void enterKCTJDetail(Activity activity, Bundle data) {
        enter(activity, TjdDetailFragment.class.getSimpleName(), data);
    }

    /** 串号返利单 */
    public static void enterCHFLDetail(Activity activity, Bundle data) {
        enter(activity, CHFLDetailFragment.class.getSimpleName(), data);
    }

    /** 商品资讯分享 */
    public static void enterShareSpxxDetail(Activity activity, Bundle data) {
        YxApp.appInstance.addShare("spdm", data.getString("spdm"));
        YxApp.appInstance.addShare("lx", "fx");
        enter(activity, MyStudySpxxDetailFragment.class.getSimpleName(), data);
    }
}
