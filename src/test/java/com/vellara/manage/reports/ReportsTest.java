/*
 * Robolectric tests that drive the app's report screens against a local server fed from the test
 * resources, then check both the JSON bodies the screens sent and the text they render. Each test
 * logs in through AppRun and reaches a screen in one of two ways: open launches a fragment screen
 * by its simple class name, and reportTab opens the main screen's report tab. The server field is
 * shared by both, and the query helpers read its request log, so the server must run before any
 * login or request check. The static helpers search the view tree depth-first, and most of them
 * skip any subtree that is not VISIBLE.
 */
package com.vellara.manage.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.report.yyy_yykqr.YykqrDetailFragment;
import com.vellara.manage.report.caigou.MyCaiGouSelectionPop;
import com.vellara.manage.report.cunhuosunyi.MyCunHuoSunyiSelectionFragment;
import com.vellara.manage.report.szgl.SzglSelectionFragment;
import com.vellara.manage.report.xsbb.YyySellSelectionsFragment;
import com.vellara.manage.report.account.ReportMyAccountFragmentNew;
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils;
import com.vellara.manage.report.businessbusy.YeWuGFQSelectionFragment;
import com.vellara.manage.report.mykc.MyKcSelectionsFragment;
import com.vellara.manage.report.zhpm.ZhpmActivity;
import com.vellara.manage.report.yyy_salary.MySalaryFragment;
import com.vellara.manage.health.HealthMainFragment;
import com.vellara.manage.myview.components.MyWebViewLayout;
import com.vellara.manage.yw.yw_cash.CashFragmentNew;
import cn.jpush.android.api.JPushInterface;
import com.vellara.manage.report.cunhuozhouzhuan.MyCunHuoZhouzhuanSelectionFragment;
import com.vellara.manage.report.jinxiaoduibi.JinXiaoDuiBiSelectionPop;
import com.vellara.manage.report.rjml.RJMLZSSelectionFragment;
import com.vellara.manage.report.xiaoshoutongbi.SellTongBiSearchPop;
import com.vellara.manage.report.xsbb.TodaySellSelectionFragment;
import com.vellara.manage.report.xsbb.YysfxSelectionFragment;
import com.vellara.manage.report.xsyjpm.SellPMSelectionFragment;
import com.vellara.manage.report.zichan.ReportAssetsDetailFragment;
import com.vellara.manage.util.EnterIntentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

/** Jobs 40-45: report screens, each loaded with one request. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Null until open, reportTab or the web-page test starts it. JUnit makes a new instance for
     * each test, so each test begins without one.
     */
    private BackendStandIn server;

    /**
     * Runs after every test, including failed ones, so the next test can start its own server.
     */
    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Logs in with the sample account, opens the fragment screen and waits for its request. */
    private Activity open(String fragment, Bundle data, String path) throws Exception {
        // Delegates with search false, for screens that send their request as soon as they open.
        return open(fragment, data, path, false);
    }

    /** As above; with search, taps the filter screen's search button first. */
    private Activity open(String fragment, Bundle data, String path, boolean search) throws Exception {
        // Started only on the first open in a test, so the four-case loop shares one server and
        // one request log.
        if (server == null) server = AppRun.startServerWhenFree("src/test/resources/reports");
        // The activity returned after login is the context that launches the fragment screen.
        Activity login = AppRun.logIn(30000);
        // The fragment is picked by simple class name; data may be null when the screen needs no
        // arguments.
        EnterIntentUtils.startEnterSimpleActivity(login, fragment, data);
        // Takes the activity that was just started, waiting up to 3000 ms.
        Activity screen = AppRun.follow(3000);
        // Filter screens send nothing until their search button is tapped. Callers pass true only
        // for screens that have R.id.search, or findViewById returns null and this line throws.
        if (search) screen.findViewById(R.id.search).performClick();
        // The wait's result is ignored. On a timeout the test fails later, when sent returns null
        // and the caller reads from it.
        AppRun.idleUntil(() -> sent(path) != null, 20000);
        // The condition is never true, so this only idles for 300 ms, which lets the response
        // render before the text is read.
        AppRun.idleUntil(() -> false, 300);
        return screen;
    }

    /**
     * Returns the parsed body of the first logged request whose path equals the server prefix plus
     * path, or null if none came. Because the log keeps growing, a repeated request is still
     * answered with the first body.
     */
    private JSONObject sent(String path) throws Exception {
        for (BackendStandIn.Request r : server.requests())
            if (r.path.equals("/x3.0" + path)) return new JSONObject(r.body);
        return null;
    }

    /** The body of the first request to path that carries key. */
    private JSONObject sentWith(String path, String key) throws Exception {
        // Unlike sent, this skips matching requests whose body lacks key. That matters when a
        // screen calls the same path more than once and only one call carries the filter choice.
        for (BackendStandIn.Request r : server.requests())
            if (r.path.equals("/x3.0" + path) && new JSONObject(r.body).has(key)) return new JSONObject(r.body);
        return null;
    }

    /**
     * Assertions that contain newlines depend on the order in which screenText walks the views and
     * on how it separates their texts.
     */
    private static String text(Activity a) {
        return AppRun.screenText(a.getWindow().getDecorView());
    }

    /**
     * The account list needs no filter, so its request goes out when the fragment opens.
     */
    @Test
    public void myAccountsListsTheEnabledAccountsWithMaskedNumbers() throws Exception {
        Activity screen = open(ReportMyAccountFragmentNew.class.getSimpleName(), null, "/api/app/getYhzhList.do");
        JSONObject body = sent("/api/app/getYhzhList.do");
        // The whole screen text is passed as each assertion's message below, so a failure shows
        // what was actually on screen.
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
        // Formatted in the default time zone, the same way the screen fills its date fields.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject body = sent("/api/app/getYyyShList.do");
        // Both ends equal today, so the query covers a single day.
        assertEquals(today, body.getString("fsrqq"));
        assertEquals(today, body.getString("fsrqz"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("营业款确认"));
        assertTrue(shown, shown.contains("华为P60 黑色"));
        assertTrue(shown, shown.contains("5台"));
        assertTrue(shown, shown.contains("¥ 9,895.00"));
    }

    /**
     * Marking the takings as wrong takes two dialogs. After the check request, a second dialog
     * lets a colleague be picked on another screen, and confirming it starts the chat.
     */
    @Test
    public void takingsThatDoNotMatchAreReportedAndTheNoteOpensTheChatWithTheChosenColleague() throws Exception {
        Activity screen = open(YykqrDetailFragment.class.getSimpleName(), null, "/api/app/getYyyShList.do");
        AppRun.touch(screen.findViewById(R.id.notSure));
        AppRun.touch(AppRun.dialog().findViewById(R.id.cb_ok));
        assertTrue(AppRun.idleUntil(() -> sent("/api/app/yyyCheckJe.do") != null, 5000));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Kept so that its confirm button can still be tapped after returning from the colleague
        // picker.
        android.app.Dialog target = AppRun.dialog();
        AppRun.touch(target.findViewById(R.id.alert_title));
        Activity people = AppRun.follow(3000);
        // The picker fills its list asynchronously, so the wait holds until the name is shown
        // before row looks for it.
        AppRun.idleUntil(() -> labelled(people.getWindow().getDecorView(), "张三") != null, 5000);
        AppRun.touch(row(people, "张三", R.id.rootLayout));
        AppRun.touch(target.findViewById(R.id.cb_ok));
        // Takes the most recently queued start intent from Robolectric's application shadow, which
        // is the chat screen launched by the confirm tap.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.vellara.manage.mi.MsgMiSentActivity.class.getName(), chat.getComponent().getClassName());
        Bundle to = chat.getBundleExtra("bundle");
        // The chosen colleague's id and a message made of today's date plus a fixed suffix are
        // both handed over through the "bundle" extra.
        assertEquals("13900000002", to.getString("userId"));
        assertEquals(today + "日金额与实际不符!", to.getString("wait_send_msg"));
    }

    @Test
    public void mySalesSearchesTheProductColumnAndShowsTheRows() throws Exception {
        Activity screen = open(YyySellSelectionsFragment.class.getSimpleName(), null, "/api/app/getPageYyyMySell.do", true);
        JSONObject body = sent("/api/app/getPageYyyMySell.do");
        assertTrue(body.has("fsrqq") && body.has("fsrqz"));
        // With search true, the body checked is the one sent after the filter's search tap.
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
        // Only presence is checked for the date, company and subject keys, because their values
        // depend on the filter's defaults.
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
        // The default date range is sent, together with the three columns the list can be searched
        // by.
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
        // With no supplier or product chosen, these keys are left out of the body rather than sent
        // empty.
        assertTrue(!body.has("gysdm") && !body.has("spdm"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("存货损益分析"));
        assertTrue(shown, shown.contains("小米14 白色"));
        assertTrue(shown, shown.contains("供应商：小米供货商"));
    }

    /**
     * Returns the first web view in depth-first order. Unlike shown and first, it ignores
     * visibility, so it can find a web view on a hidden page.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /** The shown view with the id (the hidden filter page keeps its own toolbar). */
    private static View shown(View v, int id) {
        // Both GONE and INVISIBLE prune the whole subtree. Only each view's own flag is checked on
        // the way down.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = shown(((ViewGroup) v).getChildAt(i), id);
                if (hit != null) return hit;
            }
        return null;
    }

    /** The addresses that the web views under v have loaded. */
    private static void loaded(View v, java.util.List<String> urls) {
        // Collects in depth-first order and only from web views that have loaded something, so
        // get(0) is the first loaded page in tree order. Visibility is not checked.
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) urls.add(shadowOf((WebView) v).getLastLoadedUrl());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) loaded(((ViewGroup) v).getChildAt(i), urls);
    }

    /**
     * Four filter screens are opened in turn, each through its search tap, and each must pass its
     * choice on to a list screen.
     */
    @Test
    public void analysisFiltersHandTheirChoicesToListScreens() throws Exception {
        // The columns are: screen class, request path, a key the filtered request must carry, that
        // key's expected value, and two texts the list must show.
        Object[][] cases = {
            {JinXiaoDuiBiSelectionPop.class, "/api/app/jxdb.do", "pageNo", "1", "荣耀90 蓝色", "销售金额：¥ 9,000.00"},
            {SellPMSelectionFragment.class, "/api/app/xsyjfxReport.do", "searchCols", "ywymc", "张三", "销售金额：¥ 5,999.00"},
            {SellTongBiSearchPop.class, "/api/app/xsthbReport.do", "lx", "1", "vivo X100 橙色", "数量增长率：-25%"},
            {MyCunHuoZhouzhuanSelectionFragment.class, "/api/app/chzzlfxReport.do", "pageNo", "1", "OPPO Reno 绿色", "周转天数： 12"},
        };
        for (Object[] c : cases) {
            String path = (String) c[1];
            // Each case logs in again, but the cases share one server, so requests from earlier
            // cases stay in the log.
            Activity screen = open(((Class<?>) c[0]).getSimpleName(), null, path, true);
            // Waits for both rendered texts and for a request that carries the key. The asserts
            // below report whichever part was missing if the 10000 ms run out.
            AppRun.idleUntil(() -> text(screen).contains((String) c[4]) && text(screen).contains((String) c[5])
                    && sentWith(path, (String) c[2]) != null, 10000);
            // c[3] is a String held as Object, so this compares strings through Object.equals.
            assertEquals(c[3], sentWith(path, (String) c[2]).getString((String) c[2]));
            assertTrue(text(screen), text(screen).contains((String) c[4]));
            assertTrue(text(screen), text(screen).contains((String) c[5]));
        }
    }

    /**
     * Screens whose results are web pages. The check is the address they load: "/appreport/"
     * followed by the page and query built from the filter.
     */
    @Test
    public void analysisFiltersHandTheirChoicesToWebPages() throws Exception {
        // %1$s stands for today in both date keys; for example, with today written as D, the rjml
        // case expects rjml.html?dtype=W&fsrqq=D&fsrqz=D&token=sample-token. The zczb case has no
        // placeholder, and String.format ignores the unused argument.
        Object[][] cases = {
            {YysfxSelectionFragment.class, "set_meal/index.html?lx=0&fsrqq=%1$s&fsrqz=%1$s&ssgs=0&"},
            {RJMLZSSelectionFragment.class, "rjml.html?dtype=W&fsrqq=%1$s&fsrqz=%1$s&token=sample-token"},
            {YeWuGFQSelectionFragment.class, "ywgf.html?fsrqq=%1$s&fsrqz=%1$s&dtype=Mi&token=sample-token"},
            {ReportAssetsDetailFragment.class, "zczb.html?token=sample-token"},
        };
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Unlike open, this test logs in once and then launches every case from that same login
        // activity.
        if (server == null) server = AppRun.startServerWhenFree("src/test/resources/reports");
        Activity login = AppRun.logIn(30000);
        for (Object[] c : cases) {
            EnterIntentUtils.startEnterSimpleActivity(login, ((Class<?>) c[0]).getSimpleName());
            Activity screen = AppRun.follow(3000);
            // A screen without a search button loads its web page straight away, so it skips the
            // wait.
            View search = screen.findViewById(R.id.search);
            // A one-element array, because the lambda cannot assign a local variable. It lets the
            // wait switch to a newly started results activity.
            final Activity[] page = {screen};
            if (search != null) {
                search.performClick();
                AppRun.idleUntil(() -> {
                    // Whenever AppRun.next() yields an activity, the search has moved on to it,
                    // and the web view is looked for there.
                    Activity next = AppRun.next();
                    if (next != null) page[0] = next;
                    WebView w = web(page[0].getWindow().getDecorView());
                    return w != null && shadowOf(w).getLastLoadedUrl() != null;
                }, 5000);
            }
            // A web view must exist on the final page, or shadowOf receives null here.
            String url = shadowOf(web(page[0].getWindow().getDecorView())).getLastLoadedUrl();
            // Only the part after "/appreport/" is matched, so the host and any path prefix can
            // vary.
            assertTrue(url, url.contains("/appreport/" + String.format((String) c[1], today)));
        }
    }

    @Test
    public void salesReportListsSalesAndItsChartPageShowsAmountsFirst() throws Exception {
        Activity screen = open(TodaySellSelectionFragment.class.getSimpleName(), null, "/api/app/xssjcxReport.do", true);
        // The rows come after the request, so this waits for a model name and an amount to render.
        AppRun.idleUntil(() -> text(screen).contains("Mate60") && text(screen).contains("597.50"), 10000);

        JSONObject body = sent("/api/app/xssjcxReport.do");
        // The filter defaults asserted here are also expected later in the chart address as lx=2.
        assertEquals("LS", body.getString("djlx"));
        assertEquals("2", body.getString("lx"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("销售报表（按型号分类）"));
        assertTrue(shown, shown.contains("Mate60"));
        // shown is used because the hidden filter page keeps a toolbar with the same id. The right
        // title button opens the chart inside the same activity.
        shown(screen.getWindow().getDecorView(), R.id.iv_rightTitle).performClick();
        java.util.List<String> urls = new java.util.ArrayList<>();
        // The list is cleared on each poll so that it reflects only the pages loaded so far.
        AppRun.idleUntil(() -> { urls.clear(); loaded(screen.getWindow().getDecorView(), urls); return !urls.isEmpty(); }, 5000);
        String url = urls.get(0);
        assertTrue(url, url.contains("/appreport/xsdb_app.html?fsrqq="));
        // The chart opens grouped by product name and shows amounts first, according to type1 and
        // type2.
        assertTrue(url, url.contains("&lx=2&type1=spmc&type2=je&token="));
    }

    /** The first shown view of the type under v. */
    private static <T extends View> T first(View v, Class<T> type) {
        // A matching view that is itself visible is returned before its children, so a container
        // of the type wins over any nested one.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T hit = first(((ViewGroup) v).getChildAt(i), type);
                if (hit != null) return hit;
            }
        return null;
    }

    /** The shown text view that says text. */
    private static View labelled(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the whole text, so "20:00" does not match a label that only
        // contains it.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = labelled(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** Logs in and opens the report tab of the main screen. */
    private Activity reportTab() throws Exception {
        // Uses the default data set; the salesperson test passes its own folder instead.
        return reportTab("src/test/resources/reports");
    }

    /**
     * The server is always assigned anew here, and login goes through tapLogIn instead of logIn.
     */
    private Activity reportTab(String data) throws Exception {
        server = AppRun.startServerWhenFree(data);
        // The app fetches the health grade once until a logout resets it; an earlier test may have fetched another.
        HealthMainFragment.Companion.resetStatus();
        AppRun.tapLogIn();
        // Overdue-stock warnings already counted when the tab is built (as when the main screen is built again).
        NotificationUtils.getInstance().getFourFragmentUnreadCoun()[2] = 3;
        // The main screen can take up to 30000 ms to appear after the login tap.
        Activity main = AppRun.follow(30000);
        // Index 3 is the report tab, reached on the first visible ViewPager.
        first(main.getWindow().getDecorView(), ViewPager.class).setCurrentItem(3);
        return main;
    }

    @Test
    public void reportTabShowsTodaysOverviewAndItsDetailTotalsEachQueryOnce() throws Exception {
        Activity main = reportTab();
        // Waits for both the request and the rendered sales amount, because the figures arrive
        // after the request.
        assertTrue(AppRun.idleUntil(() -> sent("/api/app/getJrgkReport.do") != null && text(main).contains("8888.5"), 15000));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, sent("/api/app/getJrgkReport.do").getString("fsrq"));
        String shown = text(main);
        // An exact run of six captions, each followed by its value, so both the order and the
        // values are fixed.
        assertTrue(shown, shown.contains("每天18点自动推送\n销售数量\n7\n销售金额\n8888.5\n采购数量\n12\n采购金额\n24000\n其他收入\n300\n费用支出\n45\n"));
        assertTrue(shown, shown.contains("逾期提醒(3)"));

        // Tapping the figures opens a detail screen that sends three queries: purchases, sales
        // ranking and income-expense.
        main.findViewById(R.id.dataArea).performClick();
        Activity detail = AppRun.follow(3000);
        assertTrue(AppRun.idleUntil(() -> sent("/api/app/cgrbHzReport.do") != null && sent("/api/app/xsyjfxReport.do") != null
                && sent("/api/app/getPageSzHzList.do") != null && text(detail).contains("总公司甲")
                && text(detail).contains("采购数量：10") && text(detail).contains("收入：¥ 40.00"), 15000));
        // Each query is sent with its own lx or containGz value; the purchase query ends today and
        // the income-expense one starts today.
        assertEquals("6", sent("/api/app/cgrbHzReport.do").getString("lx"));
        assertEquals(today, sent("/api/app/cgrbHzReport.do").getString("fsrqz"));
        assertEquals("12", sent("/api/app/xsyjfxReport.do").getString("lx"));
        assertEquals(today, sent("/api/app/getPageSzHzList.do").getString("fsrqq"));
        assertEquals("1", sent("/api/app/getPageSzHzList.do").getString("containGz"));
        assertTrue(text(detail), text(detail).contains("其他收入\n¥ 800.00"));
        // The income-expense tab's list holds a full page: scrolling to its end asks for page 2.
        first(detail.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
        // full picks the list holding at least 20 rows. Positions 0 to 19 are that page, so
        // scrolling to 20 reaches its end.
        full(detail.getWindow().getDecorView()).scrollToPosition(20);
        // A count of exactly 2 means the scroll added one request. The row from page 2 shows that
        // its data was rendered.
        assertTrue(AppRun.idleUntil(() -> count("/api/app/getPageSzHzList.do") == 2 && text(detail).contains("分店19"), 10000));
        String totals = text(detail);
        // Other income still reads 800.00, as it did before page 2, so the totals are not added up
        // again when the second page arrives.
        assertTrue(totals, totals.contains("其他收入\n¥ 800.00\n其他支出\n¥ 120.00"));
    }

    /** The list that holds a full page of rows. */
    private static RecyclerView full(View v) {
        // The threshold of 20 matches the page size, so shorter lists on other tabs are skipped.
        // Visibility is not checked here.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() >= 20)
            return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView hit = full(((ViewGroup) v).getChildAt(i));
                if (hit != null) return hit;
            }
        return null;
    }

    /**
     * Counts every request to path since the server started, including ones sent earlier in the
     * same test.
     */
    private int count(String path) {
        int n = 0;
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals("/x3.0" + path)) n++;
        return n;
    }

    /** The view with the id in the list row or cell that shows text. */
    private static View row(Activity a, String text, int id) {
        // findViewById includes the view itself, so the climb stops at the first ancestor, or the
        // label itself, that holds id. A missing label makes v null and the loop throws.
        View v = labelled(a.getWindow().getDecorView(), text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** Taps the menu cell with this title (its wrapper holds the click). */
    private static void tapCell(View root, String title) {
        ((View) labelled(root, title).getParent()).findViewById(R.id.wrapper).performClick();
    }

    @Test
    public void aReportTabCellOpensItsScreenWhenItsTitleIsTapped() throws Exception {
        Activity main = reportTab();
        View root = main.getWindow().getDecorView();
        // The tab shows at once, as when the tab bar is tapped (the smooth scroll to it has no frames to run here);
        // the cell is then scrolled into view as a finger would.
        ViewPager tabs = first(root, ViewPager.class);
        // Passing through tab 2 turns the move to 3 into a real page change; reportTab already
        // left the pager on 3, and setting it again would not change the page.
        tabs.setCurrentItem(2, false);
        tabs.setCurrentItem(3, false);
        // A height above zero shows that the cell has been laid out, which the scroll below needs.
        assertTrue(AppRun.idleUntil(() -> labelled(root, "销售报表") != null && labelled(root, "销售报表").getHeight() > 0, 10000));
        View title = labelled(root, "销售报表");
        // immediate is true, so the scroll happens at once with no animation frames.
        title.requestRectangleOnScreen(new android.graphics.Rect(0, 0, title.getWidth(), title.getHeight()), true);
        assertTrue(AppRun.idleUntil(() -> AppRun.onScreen(title), 3000));
        AppRun.touch(title);
        Activity sales = AppRun.follow(3000);
        // String.valueOf keeps the message readable when no activity was started.
        assertTrue(String.valueOf(sales), sales != null && text(sales).contains("选择条件进行查询"));
        // The started screen names its fragment in its extras, which identifies it as the sales
        // report.
        assertTrue(sales.getIntent().getExtras().toString(), sales.getIntent().getExtras().toString().contains("TodaySellSelectionFragment"));
    }

    @Test
    public void pushHourTakingsReportAndOverdueStockFromTheReportTab() throws Exception {
        Activity main = reportTab();
        View root = main.getWindow().getDecorView();
        // The tags come from the library's JPushInterface class. The 18 o'clock tag and the
        // matching label must both be in place before the hour is changed.
        assertTrue(AppRun.idleUntil(() -> JPushInterface.tags.contains("JRGK18") && text(main).contains("每天18点自动推送"), 15000));
        main.findViewById(R.id.jrgkArea).performClick();
        Activity hours = AppRun.follow(3000);
        assertTrue(AppRun.idleUntil(() -> text(hours).contains("20:00"), 5000));
        assertTrue(text(hours), text(hours).contains("16:00\n17:00\n18:00\n19:00\n20:00\n21:00\n22:00\n23:00"));
        // Choosing 20:00 sends setJpushTag, and the push tags are updated after that.
        labelled(hours.getWindow().getDecorView(), "20:00").performClick();
        assertTrue(AppRun.idleUntil(() -> JPushInterface.tags.contains("JRGK20"), 10000));
        JSONObject body = sent("/api/app/setJpushTag.do");
        assertEquals("JRGK", body.getString("type"));
        assertEquals("JRGK20", body.getString("tag"));
        // The old hour tag is removed, so only one JRGK tag remains.
        assertTrue(JPushInterface.tags.toString(), !JPushInterface.tags.contains("JRGK18"));
        // Leaving the tab and coming back redraws it, which makes it show the new hour.
        ViewPager tabs = first(root, ViewPager.class);
        tabs.setCurrentItem(2);
        tabs.setCurrentItem(3);
        assertTrue(text(main), AppRun.idleUntil(() -> text(main).contains("每天20点自动推送"), 5000));

        // A user with the takings detail right (bb_yykmxbb) but not cw_yyk opens the takings report.
        tapCell(root, "营业款报表");
        // tapCell clicks the cell's wrapper. The screen it starts is read from the queue of start
        // intents instead of being followed.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null && opened.getExtras().toString().contains("SelectionForPayTheCashPop"));
        // The int extra tells the cash screen which takings report to show.
        assertEquals(CashFragmentNew.Companion.getTYPE_TODAY_YYK(), opened.getExtras().getInt(CashFragmentNew.Companion.getYYK_TYPE()));
        // The overdue-stock entry opens the stock-age filter.
        tapCell(root, "逾期提醒(3)");
        // Each getNextStartedActivity call removes the intent it returns, so this one is the
        // intent from the overdue cell.
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null && opened.getExtras().toString().contains("KlyqSelectionsFragment"));
    }

    @Test
    public void myStockListsGoodsAndARowShowsItsWarehouses() throws Exception {
        // My-stock is a filter screen, so its query goes out only after the search tap.
        Activity screen = open(MyKcSelectionsFragment.class.getSimpleName(), null, "/api/app/jrkcReport.do", true);
        assertTrue(AppRun.idleUntil(() -> text(screen).contains("荣耀X50 黑色") && text(screen).contains("实库金额：¥ 7,500.00"), 10000));
        JSONObject body = sent("/api/app/jrkcReport.do");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), body.getString("fsrq"));
        // The filter sends today's date and isNossgs "0" by default.
        assertEquals("0", body.getString("isNossgs"));
        // Clicking a row expands its warehouses on the same screen instead of opening a new one.
        row(screen, "荣耀X50 黑色", R.id.rootLayout).performClick();
        // The warehouse query goes to an /api/x6 path, unlike the list query.
        assertTrue(AppRun.idleUntil(() -> sent("/api/x6/jrkcKwfbReport.do") != null && text(screen).contains("分店仓库"), 10000));
        // The product code of the clicked row, taken from the server's sample data.
        assertEquals("SP01", sent("/api/x6/jrkcKwfbReport.do").getString("spdm"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("商品：荣耀X50 黑色"));
        assertTrue(shown, shown.contains("实库均价：¥ 1,500.00"));
        // A warehouse name followed on the next text by its quantity.
        assertTrue(shown, shown.contains("总店仓库\n3"));
    }

    @Test
    public void anAccountsHistoryAndItsEditSaveAndReloadTheList() throws Exception {
        Activity screen = open(ReportMyAccountFragmentNew.class.getSimpleName(), null, "/api/app/getYhzhList.do");
        View root = screen.getWindow().getDecorView();
        assertTrue(AppRun.idleUntil(() -> text(screen).contains("工行基本户"), 10000));
        // Tapping a row's balance cell opens the account history; tapping the row itself opens the
        // edit form.
        row(screen, "工行基本户", R.id.qmye).performClick();
        assertTrue(AppRun.idleUntil(() -> sent("/api/x6/getYhzhHisList.do") != null && text(screen).contains("日期：2026-12-15"), 10000));
        JSONObject body = sent("/api/x6/getYhzhHisList.do");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The history query carries the account's id from the list.
        assertEquals("1", body.getString("zhid"));
        assertEquals(day.format(new Date()), body.getString("fsrqz"));
        // 29L keeps the product in long range: 29 × 86400000 = 2,505,600,000, which is beyond the
        // int limit of 2,147,483,647. The range therefore spans 30 days including today.
        assertEquals(day.format(new Date(System.currentTimeMillis() - 29L * 86400000)), body.getString("fsrqq"));
        // Here a non-breaking space separates the symbol and the amount, so a plain space would
        // not match.
        assertTrue(text(screen), text(screen).contains("销售收款：¥\u00a0120.50"));

        // Back closes the history. The following wait's result is not checked, so it returns after
        // at most 3000 ms either way.
        screen.onBackPressed();
        AppRun.idleUntil(() -> shown(root, R.id.save) != null, 3000);
        row(screen, "工行基本户", R.id.rootLayout).performClick();
        // The edit form is shown once its save button is visible and the bank list has been
        // requested.
        assertTrue(AppRun.idleUntil(() -> shown(root, R.id.save) != null && sent("/api/x6/getBankList.do") != null, 5000));
        assertTrue(text(screen), text(screen).contains("编辑账户"));
        // ye is a container; first finds the EditText inside its visible copy.
        first(shown(root, R.id.ye), EditText.class).setText("1600");
        shown(root, R.id.save).performClick();
        // After saving, the list is fetched again, which makes two list requests in this test.
        assertTrue(AppRun.idleUntil(() -> sent("/api/x6/saveYhzh.do") != null && count("/api/app/getYhzhList.do") == 2, 10000));
        JSONObject saved = sent("/api/x6/saveYhzh.do");
        // Every field except the edited balance keeps the value that was loaded for the account.
        assertEquals("1", saved.getString("id"));
        assertEquals("1600", saved.getString("ye"));
        assertEquals("工行基本户", saved.getString("zhname"));
        assertEquals("1", saved.getString("ssgsid"));
        assertEquals("1", saved.getString("nblx"));
    }

    @Test
    public void resultsRankingListsStaffAndARowOpensItsDetail() throws Exception {
        Activity main = reportTab();
        assertTrue(AppRun.idleUntil(() -> labelled(main.getWindow().getDecorView(), "成果统计") != null, 15000));
        // The cell's wrapper holds the click, so row climbs from the title until an ancestor
        // contains it.
        row(main, "成果统计", R.id.wrapper).performClick();
        Activity ranking = AppRun.follow(3000);
        // Unlike the other report cells, this one starts its own activity class.
        assertTrue(String.valueOf(ranking), ranking instanceof ZhpmActivity);
        assertTrue(AppRun.idleUntil(() -> sent("/api/app/zhfxpm.do") != null && text(ranking).contains("李四"), 10000));
        JSONObject body = sent("/api/app/zhfxpm.do");
        assertTrue(text(ranking), text(ranking).contains("工资:"));
        // The first query ranks by ywy, one page of 10 rows from page 1.
        assertEquals("ywy", body.getString("fxwd"));
        assertEquals("1", body.getString("pageNo"));
        assertEquals("10", body.getString("pageSize"));
        // The loop climbs from the name to the first ancestor with a click listener, which is the
        // row's click target.
        View hit = labelled(ranking.getWindow().getDecorView(), "李四");
        while (!hit.hasOnClickListeners()) hit = (View) hit.getParent();
        hit.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The detail screen is identified by the fragment name in its extras.
        assertTrue(String.valueOf(opened), opened != null && opened.getExtras().toString().contains("ZhpmYwyDetail"));
    }

    /** Calls the page script's jsInterface.openUrl on the screen's web view, as the page does. */
    private static void openFromPage(WebView page, String... args) throws Exception {
        // Uses the shadow's registered JavaScript interface object. The method is found by
        // reflection, so openUrl must take exactly four Strings, and args must supply four, or
        // invoke throws.
        Object js = shadowOf(page).getJavascriptInterface("jsInterface");
        js.getClass().getMethod("openUrl", String.class, String.class, String.class, String.class).invoke(js, (Object[]) args);
    }

    @Test
    public void shopHealthBallOpensTheHealthPagesAndLogsTheVisit() throws Exception {
        Activity main = reportTab();
        // The grade of 85 comes from the server data and is held statically on HealthMainFragment.
        assertTrue(AppRun.idleUntil(() -> HealthMainFragment.Companion.getGrade() == 85, 15000));
        // Back on the report tab once the grade came in, the health ball shows it.
        ViewPager tabs = first(main.getWindow().getDecorView(), ViewPager.class);
        // Switching away and back rebuilds the tab, which now has the grade to show in the ball.
        tabs.setCurrentItem(2);
        tabs.setCurrentItem(3);
        WebView ball = ((MyWebViewLayout) main.findViewById(R.id.healthView)).getMyWebView();
        // String.valueOf avoids a null dereference while nothing has loaded yet.
        assertTrue(AppRun.idleUntil(() -> String.valueOf(shadowOf(ball).getLastLoadedUrl()).contains("score=85"), 5000));
        assertTrue(shadowOf(ball).getLastLoadedUrl(), shadowOf(ball).getLastLoadedUrl().contains("/appreport/health/other/reportball.html?score=85&"));
        // This mirrors what the ball page does when tapped: a title with the other three arguments
        // empty.
        openFromPage(ball, "店铺健康", "", "", "");
        Activity health = AppRun.follow(3000);
        AppRun.idleUntil(() -> shadowOf(web(health.getWindow().getDecorView())).getLastLoadedUrl() != null, 3000);
        String url = shadowOf(web(health.getWindow().getDecorView())).getLastLoadedUrl();
        // endsWith pins the whole query, including the health time and height that the server data
        // supplies.
        assertTrue(url, url.endsWith("/appreport/health/home/main.html?score=85&healthTime=2026-12-16 10:00&height=150&token=sample-token"));

        // The first, third and fourth arguments reappear below as pagename, parentname and the
        // "p01" used to find the logged request.
        openFromPage(web(health.getWindow().getDecorView()), "库存健康", "health/stock/index.html", "店铺健康", "p01");
        Activity sub = AppRun.follow(3000);
        AppRun.idleUntil(() -> shadowOf(web(sub.getWindow().getDecorView())).getLastLoadedUrl() != null, 3000);
        url = shadowOf(web(sub.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/appreport/health/stock/index.html?token=sample-token"));
        assertTrue(text(sub), text(sub).contains("库存健康"));
        android.support.v7.widget.Toolbar bar = first(sub.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class);
        // Clicking every ImageButton in the toolbar triggers the navigation button, and the visit
        // is logged as the page closes.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
        // A one-element array, so the polling lambda can hand the found body back to the test.
        final JSONObject[] logged = new JSONObject[1];
        assertTrue(AppRun.idleUntil(() -> {
            for (BackendStandIn.Request r : server.requests())
                if (r.path.equals("/x3.0/api/x6/saveUserClick.do") && r.body.contains("p01")) logged[0] = new JSONObject(r.body);
            return logged[0] != null;
        }, 10000));
        assertEquals("dpjk", logged[0].getString("lx"));
        assertEquals("库存健康", logged[0].getString("pagename"));
        assertEquals("店铺健康", logged[0].getString("parentname"));
    }

    @Test
    public void salespersonsReportTabOpensRankingSalaryAndTodaysTakings() throws Exception {
        // The salesperson data set gives a report tab with its own buttons, so shown waits for one
        // of them to be visible.
        Activity main = reportTab("src/test/resources/reports/salesperson");
        View root = main.getWindow().getDecorView();
        assertTrue(AppRun.idleUntil(() -> shown(root, R.id.cb_sell_sort) != null, 15000));
        shown(root, R.id.cb_sell_sort).performClick();
        // Each tap queues one start intent, and each call takes the next one off the queue in
        // order.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZhpmActivity.class.getName(), opened.getComponent().getClassName());
        shown(root, R.id.cb_mysalary).performClick();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened.getExtras().toString().contains(MySalaryFragment.class.getSimpleName()));
        shown(root, R.id.cb_yykqr).performClick();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened.getExtras().toString().contains(YykqrDetailFragment.class.getSimpleName()));
        // The takings screen is handed today's date under yykqr_date, formatted like the other
        // date checks.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), opened.getExtras().getString("yykqr_date"));
    }
}
