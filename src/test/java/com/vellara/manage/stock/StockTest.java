package com.vellara.manage.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.myview.searchview.MySearchView;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.yw.movein.MoveInFragment;
import com.vellara.manage.yw.yw_pk.PanKuListSelectionsFragment;
import com.vellara.manage.yw.yw_xlh.XuLieHaoSearchFragmentNew;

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

/** Stock jobs (A6) run as a logged-in user against the stand-in answering from src/test/resources/stock. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Logs in with the sample account and returns the login screen, without opening the main screen. */
    private Activity logIn() throws Exception {
        if (server == null) server = AppRun.startServerWhenFree("src/test/resources/stock");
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
    public void tracingASerialSuggestsItAndShowsItsMovements() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, XuLieHaoSearchFragmentNew.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        MySearchView search = screen.findViewById(R.id.auto_search);
        search.input.setText("4567");
        AppRun.idleUntil(() -> search.input.getAdapter().getCount() > 0, 5000);
        assertEquals("4567", sent("/api/x6/indexSearch.do").getString("value"));
        assertEquals("ch", sent("/api/x6/indexSearch.do").getString("searchType"));
        search.input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppRun.idleUntil(() -> text(screen).contains("LS0001"), 5000);
        assertEquals("860001234567", sent("/api/x6/getChLsList.do").getString("ch"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("商品名称： 华为 P40 黑色"));
        assertTrue(shown, shown.contains("零售") && shown.contains("¥ 4,999.00"));
    }

    @Test
    public void confirmingAnIncomingTransferSendsItsBillNumberAndTakesItOffTheList() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, MoveInFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        AppRun.idleUntil(() -> text(screen).contains("DB0012"), 5000);
        JSONObject query = sent("/api/app/getPageMoveList.do");
        assertEquals("0", query.getString("djzt"));
        assertEquals("1", query.getString("pageNo"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("调出仓库：总店") && shown.contains("调入仓库：二店") && shown.contains("王五"));
        TextView confirm = screen.findViewById(R.id.shenhe);
        assertEquals("审核", confirm.getText().toString());
        confirm.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("[\"DB0012\"]", sent("/api/x6/saveYrkStock.do").get("djhs").toString());
        AppRun.idleUntil(() -> !text(screen).contains("DB0012"), 2000);
        assertTrue(text(screen), !text(screen).contains("DB0012"));
    }

    @Test
    public void theStockTakeListShowsTheTakesOfTheChosenDates() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, PanKuListSelectionsFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("总店仓"), 5000);
        JSONObject query = sent("/api/kcpd/app/getList.do");
        assertTrue(query.toString(), query.getString("fsrqq").matches("\\d{4}-\\d\\d-\\d\\d") && query.has("fsrqz"));
        assertEquals("1", query.getString("pageNo"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("盘盈 1 台") && shown.contains("2026-12-14"));
    }
}
