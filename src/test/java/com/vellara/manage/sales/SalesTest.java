/*
 * Drives the app's retail sales screens under Robolectric as a logged-in user, checking both what
 * each screen shows and the JSON bodies the app posts to the BackendStandIn server. logIn starts
 * the server when the server field is still null and shares it through that field; it clears the
 * server's request log after login, so sent and answered see only the current test's steps, and
 * stopServer ends the server after each test. Tests open a screen by the simple name of its class,
 * take the new activity with AppRun.follow, act through the helpers pick, tapRow, typeInDialog,
 * chooseInMenu and callPage, and poll with AppRun.idleUntil until the expected text or request
 * appears. openCashScreen carries both cash tests from an empty sale to the payment part. The
 * low-price test first changes answers in a copied data folder and starts its own server on it.
 */
package com.vellara.manage.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.myview.components.PickerSpUserView;
import com.vellara.manage.yw.yw_sellout.WaitSpJgDialog;
import com.vellara.manage.yw.yw_sellback.SellBackFragment;
import com.vellara.manage.yw.yw_xsdj.AddOrEditXsdjFragment;
import com.vellara.manage.myview.components.SellAboutBottomView;
import com.vellara.manage.yw.yw_sellout.SellOutFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.yw.order_check.OrderSelectionFragment;
import com.vellara.manage.yw.yw_xsdj.SelectionForXsdjFragment;
import com.vellara.manage.yw.yw_sellout.selloutpage.SelectionForSellHishoryTheCashPop;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.stream.Stream;

import cn.jpush.android.api.JPushInterface;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/** Retail sales jobs (A5) run as a logged-in user against the stand-in answering from src/test/resources/sales. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    /**
     * Stays null until the first logIn of a test, unless the test has started a server itself,
     * which stopServer checks.
     */
    private BackendStandIn server;

    @After
    public void stopServer() {
        // Runs after each test, passing or failing; a test that never reached logIn leaves the
        // field null and nothing is stopped.
        if (server != null) server.stop();
    }

    /** Logs in with the sample account and returns the login screen, without opening the main screen. */
    private Activity logIn() throws Exception {
        // A test that needs changed answers starts the server on its own folder first, and this
        // line then keeps that server.
        if (server == null) server = AppRun.startServerWhenFree("src/test/resources/sales");
        Activity login = AppRun.logIn(15000);
        // Requests made while logging in are dropped, so sent and answered only match what the
        // test's own steps send.
        server.clearRequests();
        return login;
    }

    private JSONObject sent(String path) throws Exception {
        // Returns the body of the first logged request whose path ends with the given path; a
        // later request to the same path can only be reached by walking server.requests()
        // directly, as the low-price test does.
        for (BackendStandIn.Request r : server.requests()) if (r.path.endsWith(path)) return new JSONObject(r.body);
        // Listing every logged request in the failure shows which calls were made instead.
        throw new AssertionError("not sent: " + path + " in " + server.requests());
    }

    private static String text(Activity a) {
        // Reads only the activity window's own views; dialogs and toasts are read through
        // ShadowDialog and ShadowToast instead.
        return AppRun.screenText(a.getWindow().getDecorView());
    }

    @Test
    public void salesHistoryListsTheSalesOfTheChosenDates() throws Exception {
        Activity login = logIn();
        // The screen is opened by the simple name of its class, and the new activity is taken with
        // AppRun.follow.
        EnterIntentUtils.startEnterSimpleActivity(login, SelectionForSellHishoryTheCashPop.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        // The list loads only after a search; the query it sends is checked once its first row
        // shows.
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("LS20261217001"), 5000);
        JSONObject query = sent("/api/app/getXsLsReport.do");
        // The start and end dates are whatever the screen defaulted to, so only their yyyy-MM-dd
        // shape is checked, and the same joined string must then appear on the screen.
        String range = query.getString("fsrqq") + " ~ " + query.getString("fsrqz");
        assertTrue(range, range.matches("\\d{4}-\\d\\d-\\d\\d ~ \\d{4}-\\d\\d-\\d\\d"));
        assertEquals("1", query.getString("pageNo"));
        assertEquals("djh,ckname,ywyname", query.getString("searchCols"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("销售历史记录") && shown.contains(range));
        assertTrue(shown, shown.contains("仓库名称：总店") && shown.contains("李四") && shown.contains("张三"));
        // The amount appears with a thousands separator and two decimals.
        assertTrue(shown, shown.contains("销售金额：¥ 5,298.00"));
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.yzs_base_list);
        // Tapping the first laid-out row opens that bill; the wait ends when its serial shows.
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
        // The audit button sits in the row's hidden menu, so its text can be read before it is on
        // screen.
        TextView audit = screen.findViewById(R.id.shenheTv);
        assertEquals("审核", audit.getText().toString());
        // A closed row hides its menu: a tap at its right side asks nothing, and an upward drag on it scrolls the list.
        View row = screen.findViewById(R.id.swipe_layout);
        assertTrue(!AppRun.onScreen(audit));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The touch lands 20 px inside the row's right edge at half its height, in window
        // coordinates from getLocationInWindow; no dialog may follow it.
        AppRun.touch(row.getRootView(), at[0] + row.getWidth() - 20, at[1] + row.getHeight() / 2);
        assertTrue(AppRun.dialog() == null);
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.yzs_base_list);
        AppRun.drag(row, 0, -120);
        assertTrue(list.computeVerticalScrollOffset() > 0);
        // Dragging down by 300 returns the list to the top, and the row is then swiped left by 300
        // px so that its menu opens and the audit button can be touched.
        AppRun.drag(list, 0, 300);
        AppRun.drag(row, -300, 0);
        AppRun.touch(audit);
        // Confirms the dialog that the audit button opened; the success toast marks the request as
        // done.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject check = sent("/api/x6/cgddCheck.do");
        assertEquals("71", check.getString("ids"));
        assertEquals("1", check.getString("isCheck"));
        // The row may leave the list after the toast appears, so the text is polled before the
        // final check, which reports the screen text on failure.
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
        // Only the page number of the list query is checked.
        assertEquals("1", sent("/api/app/getHyYuskList.do").getString("pageNo"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("会员：李四") && shown.contains("收款方式：现金") && shown.contains("金额：¥ 500.00"));
        // findViewById returns the first delete button in the hierarchy, which belongs to the
        // first row; a confirm dialog follows.
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("9", sent("/api/x6/delHyYusk.do").getString("ids"));
        AppRun.idleUntil(() -> !text(screen).contains("DJ0009"), 2000);
        assertTrue(text(screen), !text(screen).contains("DJ0009"));
    }

    /** Taps the first row of the screen's list that shows the text. */
    private static void tapRow(Activity screen, String shown) {
        // Only visible lists are searched, and the first one in depth-first order whose text
        // contains the string is taken.
        android.support.v7.widget.RecyclerView list = listShowing(screen.getWindow().getDecorView(), shown);
        if (list == null) throw new AssertionError("no list shows " + shown + " in " + text(screen));
        // Only rows the RecyclerView has laid out as children are checked, so a row scrolled off
        // the screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!AppRun.screenText(row).contains(shown)) continue;
            // The climb starts at the first TextView showing the text and stops at the first view
            // with a click listener, so an inner clickable layout of the row gets the tap rather
            // than the row.
            View target = find(row, TextView.class, shown);
            while (target != row && !target.hasOnClickListeners()) target = (View) target.getParent();
            // If the climb reached a row that has no listener, the row's rootLayout child is
            // clicked when it has one; otherwise the row or the found view is clicked as it is.
            View whole = row.findViewById(R.id.rootLayout);
            (target == row && !row.hasOnClickListeners() && whole != null ? whole : target).performClick();
            return;
        }
        throw new AssertionError("no row " + shown + " in " + AppRun.screenText(list));
    }

    /** Opens the picker's selection screen, waits for its list and taps the row that shows the text. */
    private static void pick(Activity screen, int picker, String shown) throws Exception {
        // The picker opens its selection screen through its rootLayout child, not through the
        // picker view itself.
        screen.findViewById(picker).findViewById(R.id.rootLayout).performClick();
        Activity select = AppRun.follow(3000);
        // The selection list is filled by a server answer, so the wait is longer than the one for
        // the screen to open.
        AppRun.idleUntil(() -> text(select).contains(shown), 10000);
        tapRow(select, shown);
        // Back on the first screen, the picker must show the choice before the next step goes on.
        AppRun.idleUntil(() -> text(screen).contains(shown), 3000);
    }

    /** Types the text into the input dialog shown last and confirms it. */
    private static void typeInDialog(String value) throws Exception {
        // The input dialog may open a moment after the tap, so the latest dialog is polled until
        // it is an AlertDialog.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 3000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs the main-looper tasks due within the next 600 ms, so work the dialog schedules as
        // it opens is done before the text is set.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        ((TextView) dialog.findViewById(R.id.editTextView)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, so the next dialog check does not see this one still
        // open.
        AppRun.idleUntil(() -> !dialog.isShowing(), 1000);
    }

    /** The text of the alert shown last. */
    private static String alert() {
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.alert_content);
        // Falls back to an empty text when the latest dialog has no alert_content view, such as an
        // input or menu dialog, so a failing assertEquals then shows that empty text.
        return content == null ? "" : content.getText().toString();
    }

    /** Calls a method of the row editor page's JavaScript bridge, as the page's script does. */
    private static void callPage(Activity page, String method, String... args) throws Exception {
        // The first WebView in depth-first order is taken as the page.
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // Robolectric's shadow keeps each object passed to addJavascriptInterface under its name,
        // so the page's Java object is reached without running any script.
        Object bridge = shadowOf(web).getJavascriptInterface("jsInterface");
        Class<?>[] types = new Class<?>[args.length];
        // Each bridge argument is a String, so the method is looked up by its name and that many
        // String parameters; a call with the wrong count fails with NoSuchMethodException.
        java.util.Arrays.fill(types, String.class);
        // An exception thrown inside the bridge method arrives wrapped in
        // InvocationTargetException.
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        return find(v, type, "");
    }

    /** The first view of the type whose shown text contains the given text. */
    private static <T extends View> T find(View v, Class<T> type, String shown) {
        // Pre-order depth-first search: the view is tested before its children, so an outer match
        // wins over inner ones.
        if (type.isInstance(v) && AppRun.screenText(v).contains(shown)) return type.cast(v);
        // A view that is not a ViewGroup ends its branch, and null means no match anywhere below
        // v.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, shown);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown list whose rows show the text. */
    private static android.support.v7.widget.RecyclerView listShowing(View v, String shown) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so lists on hidden pages are
        // skipped.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The outermost matching RecyclerView is returned, even when a list nested in its rows
        // also matches.
        if (v instanceof android.support.v7.widget.RecyclerView && AppRun.screenText(v).contains(shown)) return (android.support.v7.widget.RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            android.support.v7.widget.RecyclerView found = listShowing(((ViewGroup) v).getChildAt(i), shown);
            if (found != null) return found;
        }
        return null;
    }

    private boolean answered(String path) {
        // Unlike sent, it returns false instead of failing, so idleUntil can poll it while the
        // request is still on its way.
        for (BackendStandIn.Request r : server.requests()) if (r.path.endsWith(path)) return true;
        return false;
    }

    /**
     * Logs in, opens the sale, picks member, warehouse and salesman, adds a serial at 3000 (when
     * whole, with a gift and an operator package, and two films at 20 by quantity) and opens the
     * cash screen.
     */
    private Activity openCashScreen(boolean whole) throws Exception {
        // Uses logIn, so a server that the caller started is kept.
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, SellOutFragment.class.getSimpleName());
        Activity sale = AppRun.follow(3000);
        // Waits up to 10 s for the sale screen's default text before any picker is touched.
        AppRun.idleUntil(() -> text(sale).contains("正常零售"), 10000);
        pick(sale, R.id.pickerHuiyuan, "李会员");
        pick(sale, R.id.ck, "总店仓库");
        pick(sale, R.id.yyy, "李四");
        // Picking a member makes the screen query getHyYuskYe; the hyid sent, 11, is also saved on
        // the line later.
        AppRun.idleUntil(() -> answered("/api/x6/getHyYuskYe.do"), 10000);
        assertEquals("11", sent("/api/x6/getHyYuskYe.do").getString("hyid"));

        android.support.v7.widget.RecyclerView goods = sale.findViewById(R.id.yzs_base_list);
        // The add control only appears after the goods list is scrolled to its last item, so the
        // list is scrolled there and the test waits for addWrapper before clicking it.
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        AppRun.idleUntil(() -> sale.findViewById(R.id.addWrapper) != null, 2000);
        sale.findViewById(R.id.addWrapper).performClick();
        // The left choice of this menu leads to the serial search screen, and the right choice
        // leads to the brand picker.
        chooseInMenu(R.id.left_layout);
        Activity serial = AppRun.follow(3000);
        ((TextView) serial.findViewById(R.id.ch)).setText("8600");
        // The 8600 typed into ch starts a serial search; the request must carry the picked
        // warehouse code 3 and the typed prefix.
        AppRun.idleUntil(() -> text(serial).contains("860001234567"), 10000);
        JSONObject search = sent("/api/x6/getKcchxx.do");
        assertEquals("3", search.getString("ckdm"));
        assertEquals("8600", search.getString("ch"));
        tapRow(serial, "860001234567");
        Activity row = AppRun.follow(3000);
        // setRowData takes quantity, unit price and a note, as the film line below shows: quantity
        // 2 at 20 raises the total from 3,000.00 to 3,040.00.
        callPage(row, "setRowData", "1", "3000", "送贴膜");
        // With whole, the gift and the package are bound on this same row page before ok returns
        // it to the sale.
        if (whole) bindGiftAndPackage(row);
        // ok on the bridge closes the page and hands the row back, and the sale then lists the
        // serial.
        callPage(row, "ok");
        AppRun.idleUntil(() -> text(sale).contains("序列号：860001234567"), 3000);
        String list = text(sale);
        assertTrue(list, list.contains("华为 P40 黑色") && list.contains("送贴膜") && list.contains("¥ 3,000.00"));
        if (whole) {
            goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
            AppRun.idleUntil(() -> sale.findViewById(R.id.addWrapper) != null, 2000);
            sale.findViewById(R.id.addWrapper).performClick();
            chooseInMenu(R.id.right_layout);
            Activity picker = AppRun.follow(3000);
            AppRun.idleUntil(() -> text(picker).contains("品胜"), 10000);
            tapRow(picker, "品胜");
            AppRun.idleUntil(() -> text(picker).contains("钢化膜"), 10000);
            tapRow(picker, "钢化膜");
            JSONObject brands = sent("/api/x6/getSearchPpListWithKc.do");
            // The three query fields are joined into one string, so a failure reports all three:
            // iskc 1, the picked warehouse 3, isch 1.
            assertEquals("1 3 1", brands.getString("iskc") + " " + brands.getString("ckdm") + " " + brands.getString("isch"));
            Activity film = AppRun.follow(3000);
            callPage(film, "setRowData", "2", "20", "");
            callPage(film, "ok");
            AppRun.idleUntil(() -> text(sale).contains("钢化膜"), 3000);
            // 3000 for the serial plus 2 × 20 for the films makes 3,040.00.
            assertTrue(text(sale), text(sale).contains("数量：2") && text(sale).contains("¥ 3,040.00"));
            assertTrue(text(sale), text(sale).contains("赠送礼品1个") && text(sale).contains("未赠送礼品") && text(sale).contains("未办理套餐"));
        }

        ((SellAboutBottomView) sale.findViewById(R.id.bottomLayoutId)).getAddBtn().performClick();
        // The bottom bar's add button opens the cash part, which is ready once both expected
        // payment labels show.
        AppRun.idleUntil(() -> text(sale).contains("订金冲减") && text(sale).contains("微信"), 10000);
        return sale;
    }

    /** Taps a choice of the menu dialog that shows now. */
    private static void chooseInMenu(int choice) throws Exception {
        // The result is not checked here; if the menu never shows, the lookup below finds no
        // dialog or view and the click throws.
        menuShows(choice);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** Waits for the menu dialog that holds the choice to show; says whether it did. */
    private static boolean menuShows(int choice) throws Exception {
        // Holds only once the latest dialog exists, is showing and contains the choice view.
        return AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(choice) != null, 3000);
    }

    /** On the row editor page: binds a gift by its typed serial, and a package with its phone and amounts. */
    private void bindGiftAndPackage(Activity row) throws Exception {
        // openLp on the bridge brings up the panel waited for below, with its own addWrapper.
        callPage(row, "openLp");
        AppRun.idleUntil(() -> text(row).contains("绑定礼品") && row.findViewById(R.id.addWrapper) != null, 3000);
        row.findViewById(R.id.addWrapper).performClick();
        chooseInMenu(R.id.left_layout);
        Activity serial = AppRun.follow(3000);
        ((TextView) serial.findViewById(R.id.ch)).setText("8600");
        // The same prefix 8600 finds the gift's serial 8600HS01, which goes out later as the gift
        // line's ch.
        AppRun.idleUntil(() -> text(serial).contains("8600HS01"), 10000);
        tapRow(serial, "8600HS01");
        AppRun.idleUntil(() -> text(row).contains("原装耳机"), 3000);
        // Searches from the window root for the first TextView showing the confirm text, and the
        // panel must then close.
        find(row.getWindow().getDecorView(), TextView.class, "确定").performClick();
        AppRun.idleUntil(() -> !text(row).contains("绑定礼品"), 3000);
        assertTrue(text(row), !text(row).contains("绑定礼品"));

        // openTc opens the package panel, which must already show the salesman and the serial
        // chosen for the line.
        callPage(row, "openTc");
        AppRun.idleUntil(() -> text(row).contains("绑定运营商套餐"), 3000);
        assertTrue(text(row), text(row).contains("李四") && text(row).contains("860001234567"));
        // Picking the plan fetches its terms; the wait ends when they show, and the request must
        // name plan code 31.
        pick(row, R.id.pickerTaocan, "畅享 128 元");
        AppRun.idleUntil(() -> text(row).contains("月返"), 10000);
        ((TextView) row.findViewById(R.id.phone).findViewById(R.id.rightValue)).setText("13700000002");
        ((TextView) row.findViewById(R.id.cz).findViewById(R.id.rightValue)).setText("100");
        ((TextView) row.findViewById(R.id.yysfk).findViewById(R.id.rightValue)).setText("300");
        // The typed values come back on the saved main line: the phone as tcphone, 100 as cz and
        // the 300 typed into yysfk as yj.
        row.findViewById(R.id.save).performClick();
        AppRun.idleUntil(() -> !text(row).contains("绑定运营商套餐"), 10000);
        assertEquals("31", sent("/api/x6/getYysxxByTc.do").getString("tcdm"));
    }

    /**
     * The h1600dp qualifier gives a 1600 dp tall screen, so the payment list lays out enough rows
     * for getChildAt(1) and getChildAt(2).
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void aRetailSaleOfATypedSerialWithGiftAndPackageIsSavedWithItsPaymentsAndShowsTheSuccessPage() throws Exception {
        Activity sale = openCashScreen(true);
        String cash = text(sale);
        // Before any entry the cash row holds 2540 and another row holds 500, together the 3040
        // total; one listed text must be absent.
        assertTrue(cash, cash.contains("收银") && cash.contains("实收现金") && cash.contains("2540") && cash.contains("500") && !cash.contains("停用卡"));
        assertEquals("11", sent("/api/x6/getHyJfxx.do").getString("hyid"));
        android.support.v7.widget.RecyclerView pays = listShowing(sale.getWindow().getDecorView(), "实收现金");
        // Typing 800 into the second payment row is refused with an alert.
        pays.getChildAt(1).findViewById(R.id.money).performClick();
        typeInDialog("800");
        assertEquals("输入的金额不能大于定金总额！", alert());
        pays.getChildAt(2).findViewById(R.id.money).performClick();
        // 1000 in the third payment row lowers the cash row from 2540 to 1540.
        typeInDialog("1000");
        AppRun.idleUntil(() -> text(sale).contains("1540"), 2000);
        // Both receipt numbers are typed through input dialogs and return as fph and fph1 on the
        // saved main line.
        sale.findViewById(R.id.fph).performClick();
        typeInDialog("XP0009");
        sale.findViewById(R.id.fph1).performClick();
        typeInDialog("FP0009");
        sale.findViewById(R.id.sure).performClick();
        // Confirms the save; the app then moves to the result screen and asks for print data.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        Activity done = AppRun.follow(10000);
        AppRun.idleUntil(() -> answered("/api/x6/getLsPrintInfo.do"), 10000);

        JSONObject saved = sent("/api/x6/saveLsStock.do");
        assertEquals("true", saved.getString("isCheckLsxj"));
        org.json.JSONArray lines = new org.json.JSONArray(saved.getString("stockrows"));
        // Three lines go out: the gift first, then the serial the gift was bound to, then the
        // films.
        assertEquals(3, lines.length());
        JSONObject gift = lines.getJSONObject(0);
        // The gift goes out as a line of its own, with zszt 1, its serial and item code 205.
        assertEquals("1 1 8600HS01 205 New", gift.getString("zszt") + " " + gift.getString("line") + " " + gift.getString("ch") + " " + gift.getString("spdm") + " " + gift.getString("djh"));
        JSONObject line = lines.getJSONObject(1);
        // The main line holds the package: plan 31, the typed phone, tcfklx 2, yysdm 5, cz 100, yj
        // 300 and tcywydm 8.
        assertEquals("0 31 13700000002 2 5 100 300 8", line.getString("zszt") + " " + line.getString("tcdm") + " " + line.getString("tcphone") + " " + line.getString("tcfklx")
                + " " + line.getString("yysdm") + " " + line.getString("cz") + " " + line.getString("yj") + " " + line.getString("tcywydm"));
        assertEquals("New", line.getString("djh"));
        assertEquals("860001234567", line.getString("ch"));
        assertEquals("101", line.getString("spdm"));
        assertEquals("1", line.getString("sl"));
        assertEquals("3000", line.getString("dj"));
        assertEquals("11", line.getString("hyid"));
        assertEquals("3", line.getString("ckdm"));
        assertEquals("2", line.getString("lslx"));
        assertEquals("XP0009", line.getString("fph"));
        assertEquals("FP0009", line.getString("fph1"));
        JSONObject film = lines.getJSONObject(2);
        // ch and dzyw are joined without a space, so together they must read [] on the film line,
        // whose tcdm is 0.
        assertEquals("2 301 2 20 [] 0", film.getString("line") + " " + film.getString("spdm") + " " + film.getString("sl") + " " + film.getString("dj")
                + " " + film.getString("ch") + film.getString("dzyw") + " " + film.getString("tcdm"));
        org.json.JSONArray payments = new org.json.JSONArray(saved.getString("syxxrows"));
        assertEquals(3, payments.length());
        // The payment rows keep their on-screen order: posid 0 with 1540, -1 with 500, 5 with
        // 1000, summing to 3040.
        assertEquals("0 1540 | -1 500 | 5 1000", payments.getJSONObject(0).getString("posid") + " " + payments.getJSONObject(0).getString("je")
                + " | " + payments.getJSONObject(1).getString("posid") + " " + payments.getJSONObject(1).getString("je")
                + " | " + payments.getJSONObject(2).getString("posid") + " " + payments.getJSONObject(2).getString("je"));
        // Print data is requested by the bill number the server answered, not by New.
        assertEquals("LS20261217009", sent("/api/x6/getLsPrintInfo.do").getString("djh"));
        assertTrue(text(done), text(done).contains("零售出库成功"));
    }

    /** A copy of the data folder, so that a test may change an answer as the server's state changes. */
    private static Path copyOfData() throws Exception {
        // Each call makes a new temporary folder, so edits never reach the shared resources.
        Path from = Paths.get("src/test/resources/sales"), to = Files.createTempDirectory("sales");
        try (Stream<Path> all = Files.walk(from)) {
            // Files.walk lists a folder before its contents, so each parent exists before a file
            // is copied into it.
            for (Path p : (Iterable<Path>) all::iterator) {
                // Resolving the relative path as a string moves it from the source tree into the
                // temporary folder.
                Path copy = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(copy);
                else Files.copy(p, copy);
            }
        }
        return to;
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aSaleBelowTheLimitPriceAsksApprovalAndIsResentWhenThePushApprovesIt() throws Exception {
        // The test starts its own server on the copy, and the logIn inside openCashScreen keeps
        // that server.
        Path data = copyOfData();
        Path save = data.resolve("x3.0/api/x6/saveLsStock.do.json");
        byte[] savedAnswer = Files.readAllBytes(save);
        // The first save gets a lsxjerroe message and a line whose lsxj 3200 is above its dj 3000,
        // which leads the app to the approval request.
        Files.write(save, ("{\"result\":\"ok\",\"message\":\"lsxjerroe\",\"List\":[{\"djh\":\"LS20261217010\",\"qspmc\":\"华为 P40 黑色\","
                + "\"ch\":\"860001234567\",\"lsxj\":\"3200\",\"dj\":\"3000\"}]}").getBytes(StandardCharsets.UTF_8));
        // The member's points answer gets kzkje 100, which the points row later shows.
        Files.write(data.resolve("x3.0/api/x6/getHyJfxx.do.json"), "{\"result\":\"ok\",\"hyInfo\":{\"kzkje\":\"100\"}}".getBytes(StandardCharsets.UTF_8));
        server = AppRun.startServerWhenFree(data.toString());
        Activity sale = openCashScreen(true);
        // The points deduction takes no amount below zero, nor a lone point.
        assertTrue(AppRun.idleUntil(() -> listShowing(sale.getWindow().getDecorView(), "积分抵扣") != null, 10000));
        android.support.v7.widget.RecyclerView pays = listShowing(sale.getWindow().getDecorView(), "积分抵扣");
        View points = null;
        // The loop does not break, so the last laid-out row showing the label is used; if none is
        // laid out, points stays null and the click throws.
        for (int i = 0; i < pays.getChildCount(); i++) if (AppRun.screenText(pays.getChildAt(i)).contains("积分抵扣")) points = pays.getChildAt(i);
        points.findViewById(R.id.money).performClick();
        typeInDialog("-50");
        assertEquals("积分抵扣不能为负值", alert());
        points.findViewById(R.id.money).performClick();
        typeInDialog(".");
        assertTrue(AppRun.screenText(points), AppRun.screenText(points).contains("100"));
        sale.findViewById(R.id.sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        Activity ask = AppRun.follow(10000);
        // The approval screen shows the limit 3,200.00 and the gap of 200.00, which is 3200 −
        // 3000.
        AppRun.idleUntil(() -> text(ask).contains("¥ 200.00"), 5000);
        String shown = text(ask);
        assertTrue(shown, shown.contains("低价出库申请") && shown.contains("华为 P40 黑色") && shown.contains("¥ 3,200.00") && shown.contains("¥ 200.00"));
        PickerSpUserView approver = find(ask.getWindow().getDecorView(), PickerSpUserView.class);
        approver.findViewById(R.id.rootLayout).performClick();
        Activity select = AppRun.follow(3000);
        AppRun.idleUntil(() -> text(select).contains("王经理"), 10000);
        assertTrue(text(select), !text(select).contains("示例用户"));
        tapRow(select, "王经理");
        ((TextView) ask.findViewById(R.id.reason)).setText("老客户换机");
        ask.findViewById(R.id.cb_ok).performClick();
        // The request has gone out once the waiting dialog shows.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WaitSpJgDialog, 10000);
        JSONObject request = sent("/api/x6/jxcLsckXjTs.do");
        // The approver goes out as a JSON array of ids, here holding the single id 12.
        assertEquals("[\"12\"]", request.getString("recieveUser"));
        assertEquals("老客户换机", request.getString("comment"));
        // The lines sent for approval carry the bill number from the refused save's answer.
        assertEquals("LS20261217010", new org.json.JSONArray(request.getString("stockrows")).getJSONObject(0).getString("djh"));

        // Restoring the original answer lets the resent save succeed and reach the result screen.
        Files.write(save, savedAnswer);
        YxApp.appInstance.setCurrentIsCanReceive(true); // as the main screen sets it
        // The push carries JSON inside a JSON string; its djh matches the bill waiting for
        // approval, and shzt is 1.
        JPushInterface.sendNotification(RuntimeEnvironment.getApplication(),
                "{\"msgbody\":\"{\\\"txlx\\\":\\\"TX_LSYC_SH_HF\\\",\\\"djh\\\":\\\"LS20261217010\\\",\\\"shzt\\\":1}\"}", false);
        Activity done = AppRun.follow(10000);
        AppRun.idleUntil(() -> answered("/api/x6/getLsPrintInfo.do"), 10000);
        List<JSONObject> saves = new ArrayList<>();
        // sent only returns the first save, so both saves are collected in the order they were
        // logged; the first has isCheckLsxj true, the resent one false.
        for (BackendStandIn.Request r : server.requests()) if (r.path.endsWith("/api/x6/saveLsStock.do")) saves.add(new JSONObject(r.body));
        assertEquals(2, saves.size());
        assertEquals("true", saves.get(0).getString("isCheckLsxj"));
        assertEquals("false", saves.get(1).getString("isCheckLsxj"));
        // Every row of the resent sale, its gift's too, carries the bill number the server gave.
        org.json.JSONArray resent = new org.json.JSONArray(saves.get(1).getString("stockrows"));
        for (int i = 0; i < resent.length(); i++) assertEquals("LS20261217010", resent.getJSONObject(i).getString("djh"));
        // The print request uses the number from the restored answer, which differs from the
        // approved bill's number.
        assertEquals("LS20261217009", sent("/api/x6/getLsPrintInfo.do").getString("djh"));
        assertTrue(text(done), text(done).contains("零售出库成功"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aRetailReturnOfASoldSerialAsksTheInvoiceNumberAndIsSavedWithNegatedPayments() throws Exception {
        Activity login = logIn();
        // With BXSRFP set to Y, saving without fph1 stops at an alert, as the first press of sure
        // below shows.
        Map<String, Object> invoiceRequired = new HashMap<>();
        invoiceRequired.put("name", "BXSRFP");
        invoiceRequired.put("value", "Y");
        YxApp.appInstance.setSystemParams(Collections.singletonList(invoiceRequired));
        EnterIntentUtils.startEnterSimpleActivity(login, SellBackFragment.class.getSimpleName());
        Activity back = AppRun.follow(3000);
        // The return screen is ready once its getDefaultLslx request has been logged.
        AppRun.idleUntil(() -> answered("/api/x6/getDefaultLslx.do"), 10000);
        back.findViewById(R.id.addWrapper).performClick();
        chooseInMenu(R.id.left_layout);
        AppRun.idleUntil(() -> back.findViewById(R.id.inputXlh) != null, 3000);
        back.findViewById(R.id.inputXlh).performClick();
        // The digits 4567 end the sold serial 860001234567, and the lookup sends them as ch.
        typeInDialog("4567");
        AppRun.idleUntil(() -> text(back).contains("营业员：李四"), 10000);
        assertEquals("4567", sent("/api/x6/getLschxx.do").getString("ch"));
        // Tapping the first sale found fills the return line with its serial, warehouse, member
        // and price.
        listShowing(back.getWindow().getDecorView(), "营业员：李四").getChildAt(0).performClick();
        AppRun.idleUntil(() -> text(back).contains("李会员") && text(back).contains("请输入单价") == false, 3000);
        String line = text(back);
        assertTrue(line, line.contains("序列号： 860001234567") && line.contains("总店仓库") && line.contains("李会员") && line.contains("¥ 3,000.00"));
        back.findViewById(R.id.dj).performClick();
        // The return price drops from 3000 to 2800, and je on the saved line follows as 1 × 2800.
        typeInDialog("2800");
        ((SellAboutBottomView) back.findViewById(R.id.bottomLayoutId)).getAddBtn().performClick();
        AppRun.idleUntil(() -> text(back).contains("微信") && text(back).contains("2800"), 10000);
        listShowing(back.getWindow().getDecorView(), "微信").getChildAt(1).findViewById(R.id.money).performClick();
        // A lone point is typed first; the row still takes the 1000 typed afterwards.
        typeInDialog(".");
        // Its message holds back other messages for two seconds.
        AppRun.idleUntil(() -> false, 2000);
        listShowing(back.getWindow().getDecorView(), "微信").getChildAt(1).findViewById(R.id.money).performClick();
        typeInDialog("1000");
        // 2800 − 1000 leaves 1800 in the first payment row.
        AppRun.idleUntil(() -> text(back).contains("1800"), 2000);
        back.findViewById(R.id.sure).performClick();
        assertEquals("请输入发票号", alert());
        back.findViewById(R.id.fph1).performClick();
        typeInDialog("FP0010");
        back.findViewById(R.id.sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        // The return screen finishes itself after a successful save.
        AppRun.idleUntil(() -> back.isFinishing(), 10000);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        JSONObject saved = sent("/api/x6/saveLsthStock.do");
        JSONObject row = new org.json.JSONArray(saved.getString("stockrows")).getJSONObject(0);
        assertEquals("New 860001234567 101 3 11 8 2 1 2800 2800 FP0010", row.getString("djh") + " " + row.getString("ch") + " " + row.getString("spdm")
                + " " + row.getString("ckdm") + " " + row.getString("hyid") + " " + row.getString("ywydm") + " " + row.getString("lslx")
                + " " + row.getString("sl") + " " + row.getString("dj") + " " + row.getString("je") + " " + row.getString("fph1"));
        org.json.JSONArray payments = new org.json.JSONArray(saved.getString("syxxrows"));
        assertEquals(2, payments.length());
        // Amounts are saved negated: 1800 in cash becomes -1800, and 1000 on posid 5 becomes -1000
        // with kd 0.
        assertEquals("0 -1800", payments.getJSONObject(0).getString("posid") + " " + payments.getJSONObject(0).getString("je"));
        assertEquals("5 -1000 0", payments.getJSONObject(1).getString("posid") + " " + payments.getJSONObject(1).getString("je") + " " + payments.getJSONObject(1).getString("kd"));
    }

    @Test
    public void aSalesDepositIsSavedWithItsMemberStorePaymentAndGoodsThenShownAsDone() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, AddOrEditXsdjFragment.class.getSimpleName());
        Activity form = AppRun.follow(3000);
        // Saving an empty form stops at the member first; once member, store and payment method
        // are picked, it stops at the amount.
        form.findViewById(R.id.save).performClick();
        assertEquals("请选择会员", alert());
        pick(form, R.id.hyxx, "李会员");
        pick(form, R.id.md, "总店");
        pick(form, R.id.skfs, "微信");
        form.findViewById(R.id.save).performClick();
        assertEquals("请输入金额", alert());
        ((TextView) form.findViewById(R.id.money).findViewById(R.id.rightValue)).setText("500");
        ((TextView) form.findViewById(R.id.remark).findViewById(R.id.comments)).setText("订 P40");
        form.findViewById(R.id.spxx).findViewById(R.id.rootLayout).performClick();
        Activity goods = AppRun.follow(3000);
        // The goods chooser is walked one level at a time, each tap loading the next list, so each
        // step waits for a list that shows its text.
        for (String step : new String[] {"手机", "华为", "P40", "华为 P40 黑色"}) {
            AppRun.idleUntil(() -> listShowing(goods.getWindow().getDecorView(), step) != null, 10000);
            tapRow(goods, step);
        }
        JSONObject models = sent("/api/x6/getSpListByPp.do");
        // The model list is requested with splx 01 and the brand that was tapped.
        assertEquals("01 华为", models.getString("splx") + " " + models.getString("pp"));
        AppRun.idleUntil(() -> text(form).contains("华为 P40 黑色"), 3000);
        form.findViewById(R.id.save).performClick();
        Activity done = AppRun.follow(10000);
        AppRun.idleUntil(() -> answered("/api/x6/getHyYuskPrintInfo.do"), 10000);
        JSONObject vo = new JSONObject(sent("/api/x6/saveHyYusk.do").getString("VO"));
        // VO goes out as a JSON string inside the body and is parsed again here; it holds id -1,
        // member 11, posid 5, the typed 500 and the typed remark.
        assertEquals("-1 11 1 1 5 500 101 订 P40", vo.getString("id") + " " + vo.getString("hyid") + " " + vo.getString("ssgsid") + " " + vo.getString("ywydm")
                + " " + vo.getString("posid") + " " + vo.getString("je") + " " + vo.getString("spdm") + " " + vo.getString("comments"));
        // fsrq is the day of saving, so only its yyyy-MM-dd shape is checked.
        assertTrue(vo.getString("fsrq"), vo.getString("fsrq").matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("DJ0010", sent("/api/x6/getHyYuskPrintInfo.do").getString("djh"));
        assertTrue(text(done), text(done).contains("销售订金保存成功"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void theSaleAsksForAWarehouseBeforeGoodsAndForACustomerAndGoodsBeforeSaving() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, SellOutFragment.class.getSimpleName());
        Activity sale = AppRun.follow(3000);
        AppRun.idleUntil(() -> text(sale).contains("正常零售"), 10000);
        android.support.v7.widget.RecyclerView goods = sale.findViewById(R.id.yzs_base_list);
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        AppRun.idleUntil(() -> sale.findViewById(R.id.addWrapper) != null, 2000);
        sale.findViewById(R.id.addWrapper).performClick();
        // Adding goods before a warehouse is picked stops at an alert.
        assertEquals("请先选择仓库", alert());
        SellAboutBottomView bottom = sale.findViewById(R.id.bottomLayoutId);
        // The bottom add button checks the customer, then the salesman, then the goods, as the
        // successive alerts show.
        bottom.getAddBtn().performClick();
        assertEquals("请先选择客户", alert());
        pick(sale, R.id.pickerHuiyuan, "李会员");
        bottom.getAddBtn().performClick();
        assertEquals("请先选择营业员", alert());
        pick(sale, R.id.yyy, "李四");
        // The salesman is picked before the warehouse here, the reverse of openCashScreen, and
        // both orders are accepted.
        pick(sale, R.id.ck, "总店仓库");
        bottom.getAddBtn().performClick();
        assertEquals("没有要保存的数据", alert());
        // With nothing to save, the cash part never opens.
        assertTrue(text(sale), !text(sale).contains("实收现金"));

        // Turned while the goods menu shows, the sale comes back, with the menu closed.
        sale.findViewById(R.id.addWrapper).performClick();
        assertTrue(menuShows(R.id.left_layout));
        // recreate rebuilds the activity as a configuration change would.
        sale.recreate();
        // The condition never holds, so the call is used only to let 500 ms pass.
        AppRun.idleUntil(() -> false, 500);
        // The menu dialog that was open before recreate must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
