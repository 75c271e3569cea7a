package com.vellara.manage.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.yw.order_check.OrderSelectionFragment;
import com.vellara.manage.yw.yw_xsdj.SelectionForXsdjFragment;
import com.vellara.manage.yw.yw_sellout.selloutpage.SelectionForSellHishoryTheCashPop;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/** Retail sales jobs (A5) run as a logged-in user against the stand-in answering from src/test/resources/sales. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Logs in with the sample account and returns the login screen, without opening the main screen. */
    private Activity logIn() throws Exception {
        if (server == null) server = AppRun.startServerWhenFree("src/test/resources/sales");
        Activity login = AppRun.logIn(15000);
        server.clearRequests();
        return login;
    }

    private JSONObject sent(String path) throws Exception {
        for (BackendStandIn.Request r : server.requests()) if (r.path.endsWith(path)) return new JSONObject(r.body);
        throw new AssertionError("not sent: " + path + " in " + server.requests());
    }

    private static String text(Activity a) {
        return AppRun.screenText(a.getWindow().getDecorView());
    }

    @Test
    public void salesHistoryListsTheSalesOfTheChosenDates() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, SelectionForSellHishoryTheCashPop.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("LS20261217001"), 5000);
        JSONObject query = sent("/api/app/getXsLsReport.do");
        String range = query.getString("fsrqq") + " ~ " + query.getString("fsrqz");
        assertTrue(range, range.matches("\\d{4}-\\d\\d-\\d\\d ~ \\d{4}-\\d\\d-\\d\\d"));
        assertEquals("1", query.getString("pageNo"));
        assertEquals("djh,ckname,ywyname", query.getString("searchCols"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("销售历史记录") && shown.contains(range));
        assertTrue(shown, shown.contains("仓库名称：总店") && shown.contains("李四") && shown.contains("张三"));
        assertTrue(shown, shown.contains("销售金额：¥ 5,298.00"));
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.yzs_base_list);
        list.getChildAt(0).performClick();
        AppRun.idleUntil(() -> text(screen).contains("860001234567"), 5000);
        JSONObject bill = sent("/api/x6/loadLsBill.do");
        assertEquals("LS20261217001", bill.getString("djh"));
        assertEquals("1", bill.getString("isZpList"));
        String detail = text(screen);
        assertTrue(detail, detail.contains("华为 P40 黑色") && detail.contains("序列号：860001234567") && detail.contains("老客户"));
    }

    @Test
    public void auditingAnUnauditedPurchaseOrderSendsItsIdAndTakesItOffTheList() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, OrderSelectionFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("CGDD0071"), 5000);
        JSONObject query = sent("/api/app/getcgddList.do");
        assertEquals("0", query.getString("shzt"));
        assertEquals("djh,gysmc,ckmc,qspmc", query.getString("searchCols"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("供应商：供应商甲") && shown.contains("未到数量：6"));
        TextView audit = screen.findViewById(R.id.shenheTv);
        assertEquals("审核", audit.getText().toString());
        audit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject check = sent("/api/x6/cgddCheck.do");
        assertEquals("71", check.getString("ids"));
        assertEquals("1", check.getString("isCheck"));
        AppRun.idleUntil(() -> !text(screen).contains("CGDD0071"), 2000);
        assertTrue(text(screen), !text(screen).contains("CGDD0071"));
    }

    @Test
    public void theDepositListShowsTheDepositsAndDeletesOne() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, SelectionForXsdjFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("DJ0009"), 5000);
        assertEquals("1", sent("/api/app/getHyYuskList.do").getString("pageNo"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("会员：李四") && shown.contains("收款方式：现金") && shown.contains("金额：¥ 500.00"));
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("9", sent("/api/x6/delHyYusk.do").getString("ids"));
        AppRun.idleUntil(() -> !text(screen).contains("DJ0009"), 2000);
        assertTrue(text(screen), !text(screen).contains("DJ0009"));
    }
}
