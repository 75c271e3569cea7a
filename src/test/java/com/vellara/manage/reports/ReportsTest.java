package com.vellara.manage.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.report.yyy_yykqr.YykqrDetailFragment;
import com.vellara.manage.report.caigou.MyCaiGouSelectionPop;
import com.vellara.manage.report.cunhuosunyi.MyCunHuoSunyiSelectionFragment;
import com.vellara.manage.report.szgl.SzglSelectionFragment;
import com.vellara.manage.report.xsbb.YyySellSelectionsFragment;
import com.vellara.manage.report.account.ReportMyAccountFragmentNew;
import com.vellara.manage.util.EnterIntentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

/** Jobs 40-45: report screens, each loaded with one request. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Logs in with the sample account, opens the fragment screen and waits for its request. */
    private Activity open(String fragment, Bundle data, String path) throws Exception {
        return open(fragment, data, path, false);
    }

    /** As above; with search, taps the filter screen's search button first. */
    private Activity open(String fragment, Bundle data, String path, boolean search) throws Exception {
        if (server == null) server = AppRun.startServerWhenFree("src/test/resources/reports");
        Activity login = AppRun.logIn(30000);
        EnterIntentUtils.startEnterSimpleActivity(login, fragment, data);
        Activity screen = AppRun.follow(3000);
        if (search) screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> sent(path) != null, 20000);
        AppRun.idleUntil(() -> false, 300);
        return screen;
    }

    private JSONObject sent(String path) throws Exception {
        for (BackendStandIn.Request r : server.requests())
            if (r.path.equals("/x3.0" + path)) return new JSONObject(r.body);
        return null;
    }

    private static String text(Activity a) {
        return AppRun.screenText(a.getWindow().getDecorView());
    }

    @Test
    public void myAccountsListsTheEnabledAccountsWithMaskedNumbers() throws Exception {
        Activity screen = open(ReportMyAccountFragmentNew.class.getSimpleName(), null, "/api/app/getYhzhList.do");
        JSONObject body = sent("/api/app/getYhzhList.do");
        assertEquals("0", body.getString("yxbz"));
        assertEquals("zhname,ssgsname,nblxname", body.getString("searchCols"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("我的账户（启用）"));
        assertTrue(shown, shown.contains("工行基本户"));
        assertTrue(shown, shown.contains("6222******2222"));
    }

    @Test
    public void confirmingTakingsListsTodaysSalesAndTotalsAllRows() throws Exception {
        Activity screen = open(YykqrDetailFragment.class.getSimpleName(), null, "/api/app/getYyyShList.do");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject body = sent("/api/app/getYyyShList.do");
        assertEquals(today, body.getString("fsrqq"));
        assertEquals(today, body.getString("fsrqz"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("营业款确认"));
        assertTrue(shown, shown.contains("华为P60 黑色"));
        assertTrue(shown, shown.contains("5台"));
        assertTrue(shown, shown.contains("¥ 9,895.00"));
    }

    @Test
    public void mySalesSearchesTheProductColumnAndShowsTheRows() throws Exception {
        Activity screen = open(YyySellSelectionsFragment.class.getSimpleName(), null, "/api/app/getPageYyyMySell.do", true);
        JSONObject body = sent("/api/app/getPageYyyMySell.do");
        assertTrue(body.has("fsrqq") && body.has("fsrqz"));
        assertEquals("0", body.getString("lx"));
        assertEquals("qspmc", body.getString("searchCols"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("我的销量"));
        assertTrue(shown, shown.contains("华为P60 黑色"));
    }

    @Test
    public void incomeExpenseReportListsEachCompanysTotals() throws Exception {
        Activity screen = open(SzglSelectionFragment.class.getSimpleName(), null, "/api/app/getPageSzHzList.do", true);
        JSONObject body = sent("/api/app/getPageSzHzList.do");
        assertTrue(body.has("fsrqq") && body.has("ssgsbm") && body.has("kmid"));
        assertEquals("ssgsname", body.getString("searchCols"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("收支报表"));
        assertTrue(shown, shown.contains("公司：总店"));
    }

    @Test
    public void purchaseReportListsReceiptsOfTheChosenDays() throws Exception {
        Activity screen = open(MyCaiGouSelectionPop.class.getSimpleName(), null, "/api/app/cgrbHzReport.do", true);
        JSONObject body = sent("/api/app/cgrbHzReport.do");
        assertTrue(body.has("fsrqq") && body.has("fsrqz"));
        assertEquals("djh,gysmc,ckmc", body.getString("searchCols"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("RK0001"));
        assertTrue(shown, shown.contains("Apple供货商"));
        assertTrue(shown, shown.contains("数量：10"));
    }

    @Test
    public void stockProfitAndLossListsGoodsWithTheirSupplier() throws Exception {
        Activity screen = open(MyCunHuoSunyiSelectionFragment.class.getSimpleName(), null, "/api/app/chsyReport.do", true);
        JSONObject body = sent("/api/app/chsyReport.do");
        assertEquals("qspmc,gysmc", body.getString("searchCols"));
        assertEquals("0", body.getString("ssgs"));
        assertTrue(!body.has("gysdm") && !body.has("spdm"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("存货损益分析"));
        assertTrue(shown, shown.contains("小米14 白色"));
        assertTrue(shown, shown.contains("供应商：小米供货商"));
    }
}
