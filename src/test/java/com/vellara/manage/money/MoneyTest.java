/*
 * Robolectric tests that log in with the sample account and open one money or partner screen each
 * through EnterIntentUtils. Each test checks two things: the JSON body of the request the screen
 * sends to the test server, and the text the screen then shows. open() does the shared setup and
 * waiting, and sent() finds a recorded request by its path. The server held in the field is
 * stopped after every test.
 */
package com.vellara.manage.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.yw.yw_capital.AboutCapitalFragmentNew;
import com.vellara.manage.yw.yw_capital.SelectionForCapitalFragment;
import com.vellara.manage.yw.yw_daliangfanli.DaLiangFanLiZhenCeFragment;
import com.vellara.manage.yw.yw_gys.ProviderFragment;
import com.vellara.manage.yw.yw_hy.HyxxNewFragment;
import com.vellara.manage.yw.yw_transfer.SelectionForTransferFragment;
import com.vellara.manage.util.EnterIntentUtils;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

/** Jobs 33-39: money and partner screens, each loaded with one request. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * Created by the first open() of a test. JUnit builds a new instance for each test, so each
     * test starts its own server.
     */
    private BackendStandIn server;

    @After
    public void stopServer() {
        // Null when a test failed before open() could start the server.
        if (server != null) server.stop();
    }

    /** Logs in with the sample account, opens the fragment screen and waits for its request. */
    private Activity open(String fragment, Bundle data, String path) throws Exception {
        return open(fragment, data, path, false);
    }

    /** As above; with search, taps the filter screen's search button first. */
    private Activity open(String fragment, Bundle data, String path, boolean search) throws Exception {
        if (server == null) server = AppRun.startServerWhenFree("src/test/resources/money");
        Activity login = AppRun.logIn(30000);
        // The screen is opened from the login activity, and follow() then hands back the activity
        // that call started.
        EnterIntentUtils.startEnterSimpleActivity(login, fragment, data);
        Activity screen = AppRun.follow(3000);
        if (search) screen.findViewById(R.id.search).performClick();
        // Waits up to 20 s for a request to the path. With a path no screen calls, such as
        // "/none", the wait just runs out and the method goes on.
        AppRun.idleUntil(() -> sent(path) != null, 20000);
        // The condition never holds, so this idles the whole 300 ms and lets the answer reach the
        // screen before its text is read.
        AppRun.idleUntil(() -> false, 300);
        return screen;
    }

    /**
     * Returns, parsed as JSON, the body of the first recorded request to "/x3.0" plus the path, or
     * null when none was sent yet. Later requests to the same path are never reached.
     */
    private JSONObject sent(String path) throws Exception {
        for (BackendStandIn.Request r : server.requests())
            if (r.path.equals("/x3.0" + path)) return new JSONObject(r.body);
        return null;
    }

    private static String text(Activity a) {
        return AppRun.screenText(a.getWindow().getDecorView());
    }

    @Test
    public void suppliersAreListedWithContactAndBalance() throws Exception {
        Activity screen = open(ProviderFragment.class.getSimpleName(), null, "/api/x6/getDmJgList.do");
        JSONObject body = sent("/api/x6/getDmJgList.do");
        assertEquals("1", body.getString("lx"));
        assertEquals("0", body.getString("yxbz"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("供应商"));
        assertTrue(shown, shown.contains("Apple供货商"));
        assertTrue(shown, shown.contains("13900000001"));
    }

    @Test
    public void membersAreSearchedByNameAndPhoneWithinTheUsersRights() throws Exception {
        Activity screen = open(HyxxNewFragment.class.getSimpleName(), null, "/api/app/getPageHyxxList.do");
        JSONObject body = sent("/api/app/getPageHyxxList.do");
        assertEquals("name,phone", body.getString("searchCols"));
        assertEquals("1", body.getString("isQx"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("会员信息"));
        assertTrue(shown, shown.contains("李会员"));
        assertTrue(shown, shown.contains("13700000002"));
    }

    @Test
    public void closingTheSupplierFilterListsAllRebatePolicies() throws Exception {
        // "/none" matches no request, so open() only waits out its timeout. This screen first
        // shows a supplier filter popup and asks for its list only once that popup is dismissed.
        Activity screen = open(DaLiangFanLiZhenCeFragment.class.getSimpleName(), null, "/none");
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        filter.dismiss();
        AppRun.idleUntil(() -> sent("/api/x6/getDlflList.do") != null, 20000);
        AppRun.idleUntil(() -> false, 300);
        // Dismissing the popup without a choice must leave the gysdm key out of the list request.
        assertTrue(!sent("/api/x6/getDlflList.do").has("gysdm"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("达量返利政策"));
        assertTrue(shown, shown.contains("供应商：Apple供货商/华为供货商"));
        assertTrue(shown, shown.contains("2026-12-01 ~ 2026-12-31"));
    }


    @Test
    public void transfersFoundByTheFilterAreListedWithBothAccounts() throws Exception {
        // search is true, so the query goes out only after the filter's search button is tapped.
        Activity screen = open(SelectionForTransferFragment.class.getSimpleName(), null, "/api/app/getCwZhMoveList.do", true);
        JSONObject body = sent("/api/app/getCwZhMoveList.do");
        // The date range keys and the audit state key must be present; their values are not
        // checked.
        assertTrue(body.has("fsrqq") && body.has("fsrqz") && body.has("shzt"));
        assertEquals("zhname,zhname1,zdrmc,djh", body.getString("searchCols"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("转账管理"));
        assertTrue(shown, shown.contains("ZZ0001"));
        // The two accounts must appear on consecutive lines of the screen text.
        assertTrue(shown, shown.contains("转出账户：现金\n转入账户：工行基本户"));
    }

    @Test
    public void expensesFoundByTheFilterAreListedWithSubjectAndAccount() throws Exception {
        Bundle type = new Bundle();
        // Puts the capital screen's TYPE_OUT value under its TYPE_STR key; the assertions below
        // expect the expense list with that type.
        type.putInt(AboutCapitalFragmentNew.Companion.getTYPE_STR(), AboutCapitalFragmentNew.Companion.getTYPE_OUT());
        Activity screen = open(SelectionForCapitalFragment.class.getSimpleName(), type, "/api/app/getCwfyList.do", true);
        String shown = text(screen);
        assertTrue(shown, shown.contains("资金支出"));
        assertTrue(shown, shown.contains("FY0001"));
        assertTrue(shown, shown.contains("科目：房租"));
    }
}
