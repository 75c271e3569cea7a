/*
 * Robolectric tests that log in, open one stock screen at a time, drive it through its views,
 * dialogs and pickers, and then check two things: the JSON bodies the screens post to a local
 * server started from src/test/resources/stock, and the text the screens show. Each test must call
 * logIn (directly or through transferOut) before using sent, because logIn starts the server and
 * clears the login traffic. From then on, sent always returns the earliest recorded request to a
 * path. The view helpers find, row, tapRow and firstList search the live view tree, input fills
 * the numeric entry dialog, and barcode draws a Code 128 image that is handed to
 * CaptureActivity.scanImage as a camera frame.
 */
package com.vellara.manage.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.base.BaseSimpleFragmentActivity;
import com.vellara.manage.myview.components.PickerCangKuView;
import com.vellara.manage.myview.components.PickerGYSView;
import com.vellara.manage.myview.components.PickerRkfsView;
import com.vellara.manage.myview.components.PickerKeHuView;
import com.vellara.manage.myview.components.PickerYuanGongView;
import com.vellara.manage.myview.searchview.MySearchView;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.yw.move_out.MoveOutFragment;
import com.vellara.manage.yw.movein.MoveInFragment;
import com.vellara.manage.yw.pf_back.PiFaBack;
import com.vellara.manage.yw.pf_out.PiFaOut;
import com.vellara.manage.yw.yw_pk.PanKuListSelectionsFragment;
import com.vellara.manage.yw.yw_cgdd.CgddBillFragment;
import com.vellara.manage.yw.yw_pk.PankuMainFragment;
import com.vellara.manage.yw.yw_qcpk.QcPkAddActivity;
import com.vellara.manage.yw.yw_xlh.XuLieHaoSearchFragmentNew;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/** Stock jobs (A6) run as a logged-in user against the stand-in answering from src/test/resources/stock. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    /**
     * Null until the first logIn of a test starts it; JUnit gives every test a new instance, so
     * each test starts with this field null.
     */
    private BackendStandIn server;

    /**
     * Runs after every test, whether it passed or failed. The null check covers a test that fails
     * before logIn has set the server.
     */
    @After
    public void stopServer() {
        // Stopping here means the next test's logIn finds the field null and starts a server of
        // its own.
        if (server != null) server.stop();
    }

    /** Logs in with the sample account and returns the login screen, without opening the main screen. */
    private Activity logIn() throws Exception {
        // A second logIn within the same test reuses the running server rather than starting
        // another.
        if (server == null) server = AppRun.startServerWhenFree("src/test/resources/stock");
        Activity login = AppRun.logIn(15000);
        // Drops the login requests. Without this, sent would still return first matches for paths,
        // but the later checks on request counts (as in the scan-count test) would also count
        // login traffic.
        server.clearRequests();
        return login;
    }

    /** The body of the first request to path, waiting up to 5 s for it to arrive. */
    private JSONObject sent(String path) throws Exception {
        // Polls until some recorded request path ends with the given suffix, up to 5000 ms. The
        // loop below then returns the earliest match, so calling sent twice for one path reads the
        // same request twice. If nothing arrived in time, the loop finds no match and the error
        // lists every recorded request.
        AppRun.idleUntil(() -> server.requests().stream().anyMatch(r -> r.path.endsWith(path)), 5000);
        for (BackendStandIn.Request r : server.requests()) if (r.path.endsWith(path)) return new JSONObject(r.body);
        throw new AssertionError("not sent: " + path + " in " + server.requests());
    }

    private static String text(Activity a) {
        // Gathers the text of the whole window. Tests check it with contains and pass it as the
        // failure message, so a failed check shows everything that was on screen.
        return AppRun.screenText(a.getWindow().getDecorView());
    }

    /**
     * Typing part of a serial (4567) must send a search and offer suggestions. Choosing the first
     * suggestion must then fetch that serial's movements by the full serial 860001234567.
     */
    @Test
    public void tracingASerialSuggestsItAndShowsItsMovements() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, XuLieHaoSearchFragmentNew.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        MySearchView search = screen.findViewById(R.id.auto_search);
        search.input.setText("4567");
        // Waits until the suggestion adapter has at least one entry before choosing one; otherwise
        // position 0 would not exist.
        AppRun.idleUntil(() -> search.input.getAdapter().getCount() > 0, 5000);
        assertEquals("4567", sent("/api/x6/indexSearch.do").getString("value"));
        // Reads the same first indexSearch request as the line above; only the searchType field is
        // checked here.
        assertEquals("ch", sent("/api/x6/indexSearch.do").getString("searchType"));
        // Calls the item listener directly with null views and position 0, which picks the first
        // suggestion without a real tap on the dropdown.
        search.input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppRun.idleUntil(() -> text(screen).contains("LS0001"), 5000);
        // The movement lookup carries the full serial, although only 4567 was typed, so the value
        // comes from the chosen suggestion.
        assertEquals("860001234567", sent("/api/x6/getChLsList.do").getString("ch"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("商品名称： 华为 P40 黑色"));
        assertTrue(shown, shown.contains("零售") && shown.contains("¥ 4,999.00"));
    }

    /**
     * The incoming-transfer list loads page 1 with djzt "0". Confirming bill DB0012 posts its
     * number and drops the bill from the list.
     */
    @Test
    public void confirmingAnIncomingTransferSendsItsBillNumberAndTakesItOffTheList() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, MoveInFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        AppRun.idleUntil(() -> text(screen).contains("DB0012"), 5000);
        JSONObject query = sent("/api/app/getPageMoveList.do");
        // Compare the undo test, where the list switched through the title menu is queried with
        // djzt "1".
        assertEquals("0", query.getString("djzt"));
        assertEquals("1", query.getString("pageNo"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("调出仓库：总店") && shown.contains("调入仓库：二店") && shown.contains("王五"));
        TextView confirm = screen.findViewById(R.id.shenhe);
        assertEquals("审核", confirm.getText().toString());
        confirm.performClick();
        // The tap on the button opens a confirmation dialog; cb_ok is pressed on the most recent
        // dialog the shadow recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // djhs is sent as a JSON array of bill numbers, here holding the single confirmed bill.
        assertEquals("[\"DB0012\"]", sent("/api/x6/saveYrkStock.do").get("djhs").toString());
        // idleUntil's result is ignored here, so the assertTrue below checks again and reports the
        // screen text if the row is still shown.
        AppRun.idleUntil(() -> !text(screen).contains("DB0012"), 2000);
        assertTrue(text(screen), !text(screen).contains("DB0012"));
    }

    /**
     * Searching with the default dates must query page 1 with fsrqq and fsrqz, and list the takes
     * from the answer.
     */
    @Test
    public void theStockTakeListShowsTheTakesOfTheChosenDates() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, PanKuListSelectionsFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("总店仓"), 5000);
        JSONObject query = sent("/api/kcpd/app/getList.do");
        // Only the yyyy-MM-dd shape of fsrqq is checked, and only the presence of fsrqz, so the
        // check holds whatever date is filled in.
        assertTrue(query.toString(), query.getString("fsrqq").matches("\\d{4}-\\d\\d-\\d\\d") && query.has("fsrqz"));
        assertEquals("1", query.getString("pageNo"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("盘盈 1 台") && shown.contains("2026-12-14"));
    }

    /** Types value into the input dialog that is showing, confirms it and returns the dialog's keyboard type. */
    private static int input(String value) throws Exception {
        // Waits until the newest dialog is showing and contains editTextView. Any older dialog
        // underneath is not considered.
        AppRun.idleUntil(() -> showing(R.id.editTextView) != null, 3000);
        AlertDialog dialog = (AlertDialog) showing(R.id.editTextView);
        TextView edit = dialog.findViewById(R.id.editTextView);
        AppRun.idleUntil(() -> false, 600); // the dialog raises the keyboard 500 ms after it shows
        edit.setText(value);
        // The positive button applies the value; the entry is never confirmed through the
        // keyboard.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, then idles 300 ms more so that callers reading the screen
        // right after input see its updated state.
        AppRun.idleUntil(() -> !dialog.isShowing(), 2000);
        AppRun.idleUntil(() -> false, 300);
        // Read after the dialog has closed; the wholesale-out test compares it with InputType
        // flags.
        return edit.getInputType();
    }

    /** The latest dialog when it is showing and holds the view id, else null. */
    private static Dialog showing(int id) {
        // Only the latest dialog is inspected: if it has been dismissed, this returns null even
        // when an earlier dialog is still up.
        Dialog d = ShadowDialog.getLatestDialog();
        // Callers use this twice, once in an idleUntil condition and once to fetch the dialog, so
        // the dialog must still be the latest at the second call.
        return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
    }

    /** Taps the list row that shows label. */
    private static void tapRow(View root, String label) {
        // Uses performClick on the row view from row, so the click listeners run without a touch
        // event.
        row(root, label).performClick();
    }

    /** The list row that shows label: its rootLayout when that takes the tap, else the whole row. */
    private static View row(View root, String label) {
        // find matches the whole text exactly, so label must equal a TextView's full text, not
        // part of it.
        View v = find(root, label);
        // The failure message carries all text under root, which shows what was listed instead.
        if (v == null) throw new AssertionError("no row " + label + " in " + AppRun.screenText(root));
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // From the matched TextView, the loop above climbs to the direct child of the
        // RecyclerView, which is the row's item view. Inside it, a rootLayout that has its own
        // click listener is the view that reacts to taps, so it is preferred over the item view.
        View own = v.findViewById(R.id.rootLayout);
        return own != null && own.hasOnClickListeners() ? own : v;
    }

    /**
     * Depth-first search in child index order that returns the first TextView whose whole text
     * equals label. It returns null when none matches.
     */
    private static View find(View v, String label) {
        // A view that is not VISIBLE (GONE or INVISIBLE) is skipped together with all its
        // children, so hidden copies of a label are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** From the footer's add button: goods without serial, brand 小米, then the charger. */
    private static void addChargerWithoutSerial(Activity screen, String goods) throws Exception {
        // The add button opens a dialog with two choices: right_layout leads to the goods picker
        // used here, and left_layout (see serialScan) leads to serial entry.
        screen.findViewById(R.id.addWrapper).performClick();
        AppRun.idleUntil(() -> showing(R.id.right_layout) != null, 3000);
        // showing returns the dialog, and findViewById on it reaches the tappable right_layout
        // inside.
        showing(R.id.right_layout).findViewById(R.id.right_layout).performClick();
        // follow returns the goods picker the tap started. The brand row must be tapped before the
        // goods row can appear.
        Activity picker = AppRun.follow(3000);
        AppRun.idleUntil(() -> find(picker.getWindow().getDecorView(), "小米") != null, 5000);
        tapRow(picker.getWindow().getDecorView(), "小米");
        AppRun.idleUntil(() -> find(picker.getWindow().getDecorView(), goods) != null, 5000);
        tapRow(picker.getWindow().getDecorView(), goods);
        // Waits until the chosen goods name shows on the bill screen, so the picker has returned
        // its choice before the caller goes on.
        AppRun.idleUntil(() -> text(screen).contains(goods), 3000);
    }

    private static JSONArray array(JSONObject body, String key) throws Exception {
        // Calling toString and parsing again accepts the value whether the body holds a JSONArray
        // or a string of JSON text.
        return new JSONArray(body.get(key).toString());
    }

    /**
     * Customer, salesman and warehouse are set on the pickers as names with the codes 21, 8 and 3;
     * those codes must come back as khdm, ywydm and ckdm. The expected totals follow 3 × 12.5 =
     * 37.50 before the rebate, and 37.50 − 3 × 0.5 = 36.00 after it.
     */
    @Test
    @Config(qualifiers = "h800dp") // room for the list below the bill's header
    public void wholesaleOutSavesEachLineWithItsPriceQuantityAndRebate() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, PiFaOut.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        ((PickerKeHuView) screen.findViewById(R.id.pickerKehu)).setRightText("批发客户甲", "21");
        ((PickerYuanGongView) screen.findViewById(R.id.pickerYuangong)).setRightText("张三", "8");
        ((PickerCangKuView) screen.findViewById(R.id.pickerCangKu)).setRightText("总店仓", "3");
        // The goods lookup made while picking must use the warehouse code 3 set on the picker
        // above, with iskc "1".
        addChargerWithoutSerial(screen, "小米 充电器 白色");
        JSONObject goods = sent("/api/x6/getTopLocalSpxxWithKc.do");
        assertEquals("3", goods.getString("ckdm"));
        assertEquals("1", goods.getString("iskc"));
        screen.findViewById(R.id.dj).performClick();
        // Price, quantity and rebate are each entered through the same input dialog, opened by
        // tapping the line's dj, sl and fanli views in turn.
        int priceKeys = input("12.5");
        screen.findViewById(R.id.sl).performClick();
        int countKeys = input("3");
        screen.findViewById(R.id.fanli).performClick();
        input("0.5");
        // The price dialog accepts decimals, while the quantity dialog takes whole numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, priceKeys);
        assertEquals(InputType.TYPE_CLASS_NUMBER, countKeys);
        AppRun.idleUntil(() -> text(screen).contains("返利后金额：¥ 36.00"), 3000);
        String shown = text(screen);
        assertTrue(shown, shown.contains("数量：3") && shown.contains("返利前金额：¥ 37.50") && shown.contains("返利后金额：¥ 36.00"));
        screen.findViewById(R.id.addBtn).performClick();
        // Saving asks for confirmation first; cb_ok confirms it, and the success toast is matched
        // exactly.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject save = sent("/api/x6/savePfStock.do");
        // header arrives as a nested JSON value and is parsed the same way array parses lists.
        JSONObject header = new JSONObject(save.get("header").toString());
        assertEquals("21", header.getString("khdm"));
        assertEquals("8", header.getString("ywydm"));
        assertEquals("3", header.getString("ckdm"));
        JSONObject line = array(save, "billrows").getJSONObject(0);
        assertEquals("301", line.getString("spdm"));
        assertEquals(3, line.getInt("sl"));
        assertEquals(12.5, line.getDouble("dj"), 0);
        // zkdj carries the rebate of 0.5 per unit as typed. The line's price stays at 12.5.
        assertEquals(0.5, line.getDouble("zkdj"), 0);
        // The syxxrows amount is the before-rebate total, 37.5, not the 36.00 shown after the
        // rebate.
        assertEquals(37.5, array(save, "syxxrows").getJSONObject(0).getDouble("je"), 0);
    }

    @Test
    public void wholesaleReturnSavesTheQuantityOfEachLineAndAsksForEachLinesSalesman() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, PiFaBack.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        ((PickerKeHuView) screen.findViewById(R.id.pickerKehu)).setRightText("批发客户甲", "21");
        ((PickerCangKuView) screen.findViewById(R.id.pickerCangKu)).setRightText("总店仓", "3");
        addChargerWithoutSerial(screen, "小米 充电器 白色");
        screen.findViewById(R.id.dj).performClick();
        input("12.5");
        screen.findViewById(R.id.sl).performClick();
        input("2");
        // 2 × 12.5 = 25.00, the amount shown once price and quantity are both in.
        AppRun.idleUntil(() -> text(screen).contains("金额：¥ 25.00"), 3000);
        screen.findViewById(R.id.addBtn).performClick();
        // The message may be on the screen or in the dialog, so the text of both is joined before
        // the check.
        String asked = text(screen) + AppRun.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(asked, asked.contains("请设置第1行记录【小米 充电器 白色】的业务员"));
        // cb_ok here only closes the message; nothing is saved yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        // ywy belongs to the bill line and opens the user list; the pick fills that line's
        // salesman.
        screen.findViewById(R.id.ywy).performClick();
        Activity users = AppRun.follow(3000);
        AppRun.idleUntil(() -> find(users.getWindow().getDecorView(), "张三") != null, 5000);
        tapRow(users.getWindow().getDecorView(), "张三");
        AppRun.idleUntil(() -> text(screen).contains("业务员：张三"), 3000);
        screen.findViewById(R.id.addBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject save = sent("/api/x6/savePfthStock.do");
        // swlx "T" marks this save, unlike wholesale out, which sends no swlx check.
        assertEquals("T", save.getString("swlx"));
        assertEquals("21", new JSONObject(save.get("header").toString()).getString("khdm"));
        JSONObject line = array(save, "billrows").getJSONObject(0);
        assertEquals("301", line.getString("spdm"));
        assertEquals(2, line.getInt("sl"));
        assertEquals(12.5, line.getDouble("dj"), 0);
        // ywydm 8 comes from the row picked for the line, since this test never sets a header
        // salesman.
        assertEquals("8", line.getString("ywydm"));
        // The syxxrows amount is 25.0, positive here; in the cash-taking variant below it is sent
        // as −25.0.
        assertEquals(25.0, array(save, "syxxrows").getJSONObject(0).getDouble("je"), 0);
    }

    /** Logs in and opens the transfer-out screen with its source and target warehouses picked. */
    private Activity transferOut() throws Exception {
        // Source and target warehouses get the codes 3 and 4, which the save must send as ckdm and
        // ckdm1.
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, MoveOutFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        ((PickerCangKuView) screen.findViewById(R.id.dcCk)).setRightText("总店仓", "3");
        ((PickerCangKuView) screen.findViewById(R.id.drCk)).setRightText("二店仓", "4");
        return screen;
    }

    /** Adds goods by serial on the screen and returns the serial entry screen that opens. */
    private Activity serialScan(Activity screen) throws Exception {
        // Uses the same add dialog as addChargerWithoutSerial, but taps left_layout, which opens
        // the serial entry screen.
        screen.findViewById(R.id.addWrapper).performClick();
        AppRun.idleUntil(() -> showing(R.id.left_layout) != null, 3000);
        showing(R.id.left_layout).findViewById(R.id.left_layout).performClick();
        return AppRun.follow(3000);
    }

    /**
     * A typed partial serial is looked up in the source warehouse. The match found is added with
     * its goods and amount, and the save posts it from warehouse 3 to warehouse 4 with quantity 1.
     */
    @Test
    public void transferOutSendsTheScannedSerialFromTheSourceToTheTargetWarehouse() throws Exception {
        Activity screen = transferOut();
        Activity scan = serialScan(screen);
        scan.findViewById(R.id.inputCh).performClick();
        // The typed text is 4567; the lookup sends it as typed, and the screen later shows the
        // full serial it matched.
        input("4567");
        TextView count = scan.findViewById(R.id.ch_count);
        AppRun.idleUntil(() -> "1个".equals(count.getText().toString()), 5000);
        JSONObject lookup = sent("/api/x6/getKcchxx.do");
        assertEquals("3", lookup.getString("ckdm"));
        assertEquals("4567", lookup.getString("ch"));
        // Finishing the scan screen returns the found serial to the transfer screen as a bill
        // line.
        scan.findViewById(R.id.scan_finish).performClick();
        AppRun.idleUntil(() -> text(screen).contains("序列号：860001234567"), 3000);
        assertTrue(text(screen), text(screen).contains("华为 P40 黑色") && text(screen).contains("金额：¥ 3,800.00"));
        screen.findViewById(R.id.addBtn).performClick();
        // The toast text is matched exactly, and it differs between screens: this one has no
        // trailing exclamation mark.
        AppRun.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject line = array(sent("/api/x6/saveYckStock.do"), "billrows").getJSONObject(0);
        assertEquals("3", line.getString("ckdm"));
        assertEquals("4", line.getString("ckdm1"));
        assertEquals("101", line.getString("spdm"));
        assertEquals("860001234567", line.getString("ch"));
        assertEquals(1, line.getInt("sl"));
    }

    /**
     * Feeds camera frames to the serial screen from the transfer-out flow and checks the lookup
     * request and the count after each frame.
     */
    @Test
    public void aSerialReadTwiceByTheCameraIsLookedUpAndListed() throws Exception {
        Activity scan = serialScan(transferOut());
        assertTrue(scan instanceof com.vellara.manage.myview.components.scanch.ScanChWithSearchActivity);
        // One read is not enough: the same code must be read twice in a row.
        CaptureActivity.scanImage(barcode("860001234567"));
        // Fixed idle of 500 ms; the condition is always false, so this only lets queued work run
        // before the no-request check.
        AppRun.idleUntil(() -> false, 500);
        assertTrue(server.requests().stream().noneMatch(r -> r.path.endsWith("/api/x6/getKcchxx.do")));
        CaptureActivity.scanImage(barcode("860001234567"));
        TextView count = scan.findViewById(R.id.ch_count);
        // The second identical read must trigger the getKcchxx lookup and raise the count to 1.
        AppRun.idleUntil(() -> "1个".equals(count.getText().toString()), 5000);
        assertEquals("860001234567", sent("/api/x6/getKcchxx.do").getString("ch"));
        assertEquals("1个", count.getText().toString());
    }

    /**
     * Switches the transfer list to confirmed bills, opens DB0012's details (two goods with
     * quantities 2 and 5), goes back and undoes the confirmation.
     */
    @Test
    public void undoingAConfirmedTransferShowsItsGoodsThenSendsItsBillNumber() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, MoveInFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        AppRun.idleUntil(() -> text(screen).contains("DB0012"), 5000);
        // Clears the first list load, so that sent finds the djzt "1" query made after the switch
        // below and not the djzt "0" one.
        server.clearRequests();
        screen.findViewById(R.id.iv_rightTitle).performClick();
        // The right title button shows a PopupWindow, fetched from the application shadow as the
        // latest one.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = firstList(menu.getContentView());
        // Position 1 is the menu's second entry; choosing it switches the list, and the row
        // button's text changes as a result.
        items.performItemClick(null, 1, 1);
        AppRun.idleUntil(() -> "撤审".equals(((TextView) screen.findViewById(R.id.shenhe)).getText().toString()), 5000);
        assertEquals("1", sent("/api/app/getPageMoveList.do").getString("djzt"));
        // Tapping the row opens the details in the same activity, fetched by djh.
        tapRow(screen.getWindow().getDecorView(), "DB0012");
        AppRun.idleUntil(() -> text(screen).contains("小米 充电器 白色"), 5000);
        assertEquals("DB0012", sent("/api/x6/getMoveCodeList.do").getString("djh"));
        String detail = text(screen);
        assertTrue(detail, detail.contains("调拨数据详情") && detail.contains("华为 P40 黑色") && detail.contains("数量：2") && detail.contains("数量：5"));
        // Back closes the details and returns to the list, where the row's button is tapped to
        // undo.
        screen.onBackPressed();
        AppRun.idleUntil(() -> !text(screen).contains("调拨数据详情"), 3000);
        screen.findViewById(R.id.shenhe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "撤销审核成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("[\"DB0012\"]", sent("/api/x6/deleteMoveInBill.do").get("djhs").toString());
    }

    private static ListView firstList(View v) {
        // Depth-first in child index order; returns the first ListView found, or null if the tree
        // has none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = firstList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** A picture of the serial's bar code, as the camera would see it. */
    private static Bitmap barcode(String serial) throws Exception {
        // Encodes the serial as Code 128 into a 400 × 80 matrix; the bitmap loops below use the
        // same sizes, so every bars.get call stays inside the matrix.
        BitMatrix bars = new Code128Writer().encode(serial, BarcodeFormat.CODE_128, 400, 80);
        Bitmap picture = Bitmap.createBitmap(400, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 80; y++) picture.setPixel(x, y, bars.get(x, y) ? Color.BLACK : Color.WHITE);
        return picture;
    }

    /**
     * Counts warehouse 3 by one camera serial and one typed serial, then checks beginPk and the
     * serial check. The finish upload must carry both serials comma-joined in the order they were
     * added, with an empty goods list.
     */
    @Test
    public void countingAWarehouseByScanUploadsTheScannedAndTypedSerials() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, PankuMainFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        pickWarehouse(screen.findViewById(R.id.pickerCk));
        screen.findViewById(R.id.scanBtn).performClick();
        Activity scan = AppRun.follow(3000);
        // The scan screen names the warehouse picked on the main screen.
        assertTrue(text(scan), text(scan).contains("总店仓"));
        Bitmap code = barcode("860001234567");
        // The first read is checked to decode back to the same serial, which proves the drawn
        // image is readable. The second read is the repeat that counts it.
        assertEquals("860001234567", CaptureActivity.scanImage(code).getText());
        CaptureActivity.scanImage(code);
        scan.findViewById(R.id.inputCh).performClick();
        input("860001234599");
        TextView count = scan.findViewById(R.id.ch_count);
        // Waits for both serials to be counted and for at least three requests: beginPk, the
        // serial check and the rest of the start of the take.
        AppRun.idleUntil(() -> "2个".equals(count.getText().toString()) && server.requests().size() >= 3, 5000);
        assertEquals("001001", sent("/api/kcpd/beginPk.do").getString("ssgs"));
        JSONObject check = sent("/api/kcpd/getKcchList.do");
        assertEquals("3", check.getString("ckdm"));
        assertEquals("860001234567", check.getString("ch"));
        scan.findViewById(R.id.finish).performClick();
        Activity summary = AppRun.follow(5000);
        AppRun.idleUntil(() -> text(summary).contains("您已扫描序列号：2 个"), 5000);
        JSONObject upload = sent("/api/kcpd/uploadPdch.do");
        // pkid 77 is the take number taken from the server's answers, since the test never types
        // it.
        assertEquals("77", upload.getString("pkid"));
        assertEquals("860001234567,860001234599", upload.getString("pdch"));
        // pdsp is the quantity-counted goods list, empty when only serials were scanned.
        assertEquals("[]", upload.getString("pdsp"));
        assertEquals("77", sent("/api/kcpd/getUserPkinfo.do").getString("pkid"));
        // idleUntil returns whether the condition became true, so this asserts that the scan
        // screen closed after finishing.
        assertTrue(AppRun.idleUntil(scan::isFinishing, 3000));
    }

    /** On the picker's rootLayout: the warehouse 总店仓 from the warehouse list. */
    private static void pickWarehouse(View picker) throws Exception {
        // The tap goes to the picker's rootLayout, not to the picker view itself.
        picker.findViewById(R.id.rootLayout).performClick();
        Activity warehouses = AppRun.follow(3000);
        AppRun.idleUntil(() -> find(warehouses.getWindow().getDecorView(), "总店仓") != null, 5000);
        tapRow(warehouses.getWindow().getDecorView(), "总店仓");
    }

    /** From the tapped view, the goods picker: type 手机, brand 华为, model P40, then the item. */
    private static void pickPhoneInFourSteps(View tapped) throws Exception {
        // The four rows are type, brand, model and item, in the order they are picked.
        pickInFourSteps(tapped, "手机", "华为", "P40", "华为 P40 黑色");
    }

    /** From the tapped view, the goods picker: type, brand, model, then the item. */
    private static void pickInFourSteps(View tapped, String... rows) throws Exception {
        // All rows are picked in one activity: each row is waited for and tapped before the next
        // appears.
        tapped.performClick();
        Activity steps = AppRun.follow(3000);
        for (String row : rows) {
            AppRun.idleUntil(() -> find(steps.getWindow().getDecorView(), row) != null, 5000);
            tapRow(steps.getWindow().getDecorView(), row);
        }
        // The picker activity must close on its own after the last row is tapped.
        assertTrue(AppRun.idleUntil(steps::isFinishing, 3000));
    }

    /**
     * Opening stock for a serial product: of two scanned serials, only the one whose length fits
     * the goods is kept and posted. Confirming the result then clears the form.
     */
    @Test
    public void openingStockForASerialProductSendsEachScannedSerialOfItsLength() throws Exception {
        logIn();
        // Built directly with Robolectric and not opened from the login screen; logIn above is
        // still needed for the server and the session.
        QcPkAddActivity screen = Robolectric.buildActivity(QcPkAddActivity.class).setup().get();
        pickWarehouse(screen.findViewById(R.id.pickerCangKu));
        pickPhoneInFourSteps(screen.findViewById(R.id.pickerGoods).findViewById(R.id.rootLayout));
        // The type pick sends splx "01", and the brand pick sends pp with the brand name.
        assertEquals("01", sent("/api/x6/getPpListBySplx.do").getString("splx"));
        assertEquals("华为", sent("/api/x6/getSpListByPp.do").getString("pp"));
        TextView scanButton = screen.findViewById(R.id.select_ch);
        assertEquals("扫描序列号", scanButton.getText().toString());
        // The picked phone has serials enabled, so the screen offers serial scanning.
        assertTrue(text(screen), text(screen).contains("已启用序列号") && text(screen).contains("华为 P40 黑色"));
        scanButton.performClick();
        Activity scan = AppRun.follow(3000);
        CaptureActivity.scanImage(barcode("860001234567"));
        // This serial has 10 digits against the 12 of the first one and is refused with a length
        // toast, so the count stays at 1.
        CaptureActivity.scanImage(barcode("8600012345"));
        TextView count = scan.findViewById(R.id.ch_count);
        AppRun.idleUntil(() -> "1个".equals(count.getText().toString()), 3000);
        assertEquals("序列号长度与商品序列号长度不符", ShadowToast.getTextOfLatestToast());
        assertEquals("1个", count.getText().toString());
        // Finishing posts the kept serials to qcpkCh and shows a result dialog with cb_ok.
        scan.findViewById(R.id.scan_finish).performClick();
        AppRun.idleUntil(() -> showing(R.id.cb_ok) != null, 5000);
        JSONObject line = array(sent("/api/x6/qcpkCh.do"), "List").getJSONObject(0);
        assertEquals("3", line.getString("ckdm"));
        assertEquals("101", line.getString("spdm"));
        assertEquals("860001234567", line.getString("ch"));
        // List holds exactly the one accepted serial; the refused one is never sent.
        assertEquals(1, array(sent("/api/x6/qcpkCh.do"), "List").length());
        showing(R.id.cb_ok).findViewById(R.id.cb_ok).performClick();
        // Confirming the dialog closes the scan screen, and the form drops the goods while the
        // button keeps its label.
        assertTrue(AppRun.idleUntil(scan::isFinishing, 3000));
        assertEquals("扫描序列号", scanButton.getText().toString());
        assertTrue(text(screen), !text(screen).contains("华为 P40 黑色"));
    }

    /** Types into the input line of the row screen. */
    private static void type(Activity screen, int line, String value) {
        // line is the id of a row view. Its editable field is rightValue when present, else
        // comments (as for the remark row).
        View field = screen.findViewById(line);
        EditText edit = field.findViewById(R.id.rightValue) != null ? field.findViewById(R.id.rightValue) : field.findViewById(R.id.comments);
        edit.setText(value);
    }

    /**
     * New purchase order: header pickers, invoice choice 1 and one phone line at 3 × 3800 with a
     * rebate of 100. The quantity is then edited to 4, and the save posts one line. The totals
     * follow 3 × 3800 − 3 × 100 = 11,100 first, then 4 × 3800 = 15,200 and 15,200 − 4 × 100 =
     * 14,800.
     */
    @Test
    @Config(qualifiers = "h800dp") // room for the list below the order's header
    public void aPurchaseOrderLineIsAddedEditedAndSavedWithTheHeader() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, CgddBillFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        ((PickerRkfsView) screen.findViewById(R.id.rkfs)).setRightText("采购入库", "1");
        ((PickerGYSView) screen.findViewById(R.id.pickerGYS)).setRightText("供应商甲", "5");
        // The warehouse picker here is ckxx, and the code of the picked row, 3, is sent as the
        // header's ckdm.
        pickWarehouse(screen.findViewById(R.id.ckxx));
        screen.findViewById(R.id.fpbz).findViewById(R.id.rootLayout).performClick();
        AlertDialog invoice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The invoice choice is a list dialog; position 1 is sent as header fpbz 1.
        invoice.getListView().performItemClick(null, 1, 1);
        // After the goods are picked, a line editor opens with inputSl and the other fields.
        pickPhoneInFourSteps(screen.findViewById(R.id.addWrapper));
        AppRun.idleUntil(() -> screen.findViewById(R.id.inputSl) != null, 3000);
        type(screen, R.id.inputSl, "3");
        type(screen, R.id.inputDj, "3800");
        type(screen, R.id.inputZkdj, "100");
        type(screen, R.id.remark, "急需");
        // save stores the line on the order; the order itself is saved later with addBtn.
        screen.findViewById(R.id.save).performClick();
        AppRun.idleUntil(() -> text(screen).contains("返利后金额：¥ 11,100.00"), 3000);
        // Tapping the stored line reopens the editor with its values, so only the quantity
        // changes.
        screen.findViewById(R.id.dataArea).performClick();
        AppRun.idleUntil(() -> screen.findViewById(R.id.inputSl) != null, 3000);
        type(screen, R.id.inputSl, "4");
        screen.findViewById(R.id.save).performClick();
        AppRun.idleUntil(() -> text(screen).contains("返利后金额：¥ 14,800.00"), 3000);
        String shown = text(screen);
        assertTrue(shown, shown.contains("华为 P40 黑色") && shown.contains("返利前金额：¥ 15,200.00"));
        // The 800 dp height set above leaves room for this footer text to be on screen.
        assertTrue(AppRun.onScreen(screen.findViewById(R.id.rightBottomText)));
        // This save has no confirmation dialog, unlike the wholesale screens.
        screen.findViewById(R.id.addBtn).performClick();
        AppRun.idleUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject save = sent("/api/x6/saveCgdd.do");
        JSONObject header = new JSONObject(save.get("header").toString());
        // A new order is sent with djh "New".
        assertEquals("New", header.getString("djh"));
        assertEquals("5", header.getString("gysdm"));
        assertEquals("3", header.getString("ckdm"));
        assertEquals(1, header.getInt("fpbz"));
        JSONArray detail = array(save, "detail");
        // Exactly one line: editing replaced the line instead of adding a second one.
        assertEquals(1, detail.length());
        JSONObject line = detail.getJSONObject(0);
        assertEquals("101", line.getString("spdm"));
        assertEquals(4, line.getInt("sl"));
        assertEquals(3800, line.getDouble("dj"), 0);
        assertEquals(100, line.getDouble("zkdj"), 0);
        assertEquals("急需", line.getString("comments2"));
        // je is the before-rebate amount, 4 × 3800 = 15200; the rebate travels separately as zkdj.
        assertEquals(15200, line.getDouble("je"), 0);
        assertEquals(1, line.getInt("line"));
    }

    /**
     * Ends take 5 from the list, shows its result of goods short and over, and saves a note on it
     * under id 5.
     */
    @Test
    public void closingAStockTakeThenShowsItsResultAndSavesANote() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, PanKuListSelectionsFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> find(screen.getWindow().getDecorView(), "总店仓") != null, 5000);
        JSONObject query = sent("/api/kcpd/app/getList.do");
        // The default search sends no shjg or shzt filter.
        assertTrue(query.toString(), !query.has("shjg") && !query.has("shzt"));
        // Tapping the row opens the take's details in the same activity, together with its single
        // action button.
        tapRow(screen.getWindow().getDecorView(), "总店仓");
        AppRun.idleUntil(() -> text(screen).contains("盘点人员"), 3000);
        TextView button = screen.findViewById(R.id.button);
        assertEquals("结束盘库", button.getText().toString());
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        // The same button changes its label once the take has ended, and its next tap shows the
        // result.
        AppRun.idleUntil(() -> "查看盘点结果".equals(button.getText().toString()), 5000);
        assertEquals("001", sent("/api/kcpd/endPk.do").getString("ssgs"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        button.performClick();
        AppRun.idleUntil(() -> text(screen).contains("实物少：1"), 5000);
        assertEquals("5", sent("/api/kcpd/getPkDetail.do").getString("pkid"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("商品类型：手机，实物少：1") && shown.contains("商品类型：未知，实物多：1"));
        assertTrue(shown, shown.contains("系统不存在") && shown.contains("1（多）") && shown.contains("2（少）"));
        // The note entry is the visible TextView whose whole text is 批注; clicking it opens the
        // content editor.
        find(screen.getWindow().getDecorView(), "批注").performClick();
        AppRun.idleUntil(() -> screen.findViewById(R.id.content) != null, 3000);
        ((TextView) screen.findViewById(R.id.content)).setText("充电器少两个，已查明");
        screen.findViewById(R.id.save).performClick();
        AppRun.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject note = sent("/api/kcpd/savePkShxx.do");
        assertEquals("5", note.getString("id"));
        assertEquals("充电器少两个，已查明", note.getString("comments2"));
    }

    /**
     * Serials typed in one stock take session are kept for warehouse 3. Reopening the screen after
     * it is destroyed restores the warehouse, the button label and the serial.
     */
    @Test
    public void serialsKeptForAWarehouseComeBackWhenTheStockTakeIsOpenedAgain() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, PankuMainFragment.class.getSimpleName());
        // The started intent is taken and built by hand so the controller can later destroy this
        // screen.
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BaseSimpleFragmentActivity> opened = Robolectric.buildActivity(BaseSimpleFragmentActivity.class, first).setup();
        Activity screen = opened.get();
        pickWarehouse(screen.findViewById(R.id.pickerCk));
        screen.findViewById(R.id.scanBtn).performClick();
        Activity scan = AppRun.follow(3000);
        scan.findViewById(R.id.inputCh).performClick();
        input("860001234567");
        // sacnBack leaves the scan screen without finishing the take, so the main button offers to
        // continue.
        scan.findViewById(R.id.sacnBack).performClick();
        assertEquals("继续扫描", ((TextView) screen.findViewById(R.id.scanBtn)).getText().toString());
        // pause, stop and destroy run the full teardown of the first screen before it is opened
        // again.
        opened.pause().stop().destroy();
        AppRun.idleUntil(() -> false, 500);
        // The same route from the login screen; what comes back below can only have been kept
        // across the destroyed screen.
        EnterIntentUtils.startEnterSimpleActivity(login, PankuMainFragment.class.getSimpleName());
        Activity again = AppRun.follow(3000);
        assertTrue(text(again), text(again).contains("总店仓"));
        TextView scanAgain = again.findViewById(R.id.scanBtn);
        assertEquals("继续扫描", scanAgain.getText().toString());
        scanAgain.performClick();
        Activity rescan = AppRun.follow(3000);
        // The rescan screen starts with the one serial already counted.
        assertEquals("1个", ((TextView) rescan.findViewById(R.id.ch_count)).getText().toString());
        assertTrue(text(rescan), text(rescan).contains("860001234567"));
    }

    /**
     * Quantity counting: picks the 华为 充电器 白色 goods and enters 5. The finish upload must send an
     * empty serial string and that goods as spdm 302 with sl 5.
     */
    @Test
    public void countingAWarehouseByQuantityUploadsTheCountedGoods() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, PankuMainFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        pickWarehouse(screen.findViewById(R.id.pickerCk));
        screen.findViewById(R.id.panSl).performClick();
        AppRun.idleUntil(() -> text(screen).contains("盘数量（总店仓）"), 3000);
        // The add entry is a view at the end of this list and exists only once the list has bound
        // its last item, hence the scroll.
        RecyclerView list = screen.findViewById(R.id.yzs_base_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.idleUntil(() -> screen.findViewById(R.id.addWrapper) != null, 3000);
        pickInFourSteps(screen.findViewById(R.id.addWrapper), "手机", "华为", "充电器", "华为 充电器 白色");
        // The goods request carries isch "1".
        assertEquals("1", sent("/api/x6/getSpListWithkc.do").getString("isch"));
        AppRun.idleUntil(() -> screen.findViewById(R.id.sl) != null, 3000);
        screen.findViewById(R.id.sl).performClick();
        input("5");
        // Also waits for beginPk, matched anywhere in the recorded requests' text.
        AppRun.idleUntil(() -> text(screen).contains("华为 充电器 白色") && server.requests().toString().contains("beginPk"), 5000);
        // The lookup of finish is scoped to the bottom area of the list, so only the finish view
        // inside that area is tapped.
        screen.findViewById(R.id.yzs_base_list_bottom_area).findViewById(R.id.finish).performClick();
        Activity summary = AppRun.follow(5000);
        JSONObject upload = sent("/api/kcpd/uploadPdch.do");
        assertEquals("77", upload.getString("pkid"));
        assertEquals("", upload.getString("pdch"));
        JSONObject counted = array(upload, "pdsp").getJSONObject(0);
        assertEquals("302", counted.getString("spdm"));
        assertEquals(5, counted.getInt("sl"));
        // Only checks that a summary activity followed.
        assertTrue(summary != null);
        TextView panSl = screen.findViewById(R.id.panSl);
        // After the upload, the main screen shows panSl again with its plain label.
        AppRun.idleUntil(() -> panSl.isShown(), 3000);
        assertEquals("盘数量", panSl.getText().toString());
    }

    /**
     * With parameter PFQYSY at Y, the return's save button becomes a cash step, and the cash row
     * goes out with posid "0" and je −25.0, which is −(2 × 12.5).
     */
    @Test
    public void withCashTakingOnAWholesaleReturnIsPaidOutInCashWithEachLinesQuantity() throws Exception {
        Activity login = logIn();
        // Loads the system parameters before the screen opens, and waits until PFQYSY reads Y.
        GetSystemParamsUtil.requestSystemParams(login, null);
        AppRun.idleUntil(() -> "Y".equals(GetSystemParamsUtil.getValueByName("PFQYSY")), 5000);
        EnterIntentUtils.startEnterSimpleActivity(login, PiFaBack.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        assertEquals("收银", ((TextView) screen.findViewById(R.id.addBtn)).getText().toString());
        ((PickerKeHuView) screen.findViewById(R.id.pickerKehu)).setRightText("批发客户甲", "21");
        ((PickerCangKuView) screen.findViewById(R.id.pickerCangKu)).setRightText("总店仓", "3");
        addChargerWithoutSerial(screen, "小米 充电器 白色");
        screen.findViewById(R.id.dj).performClick();
        input("12.5");
        screen.findViewById(R.id.sl).performClick();
        input("2");
        screen.findViewById(R.id.ywy).performClick();
        Activity users = AppRun.follow(3000);
        AppRun.idleUntil(() -> find(users.getWindow().getDecorView(), "张三") != null, 5000);
        tapRow(users.getWindow().getDecorView(), "张三");
        AppRun.idleUntil(() -> text(screen).contains("业务员：张三"), 3000);
        // Here addBtn opens the cash step showing the amount, not the save confirmation.
        screen.findViewById(R.id.addBtn).performClick();
        AppRun.idleUntil(() -> text(screen).contains("实收现金") && text(screen).contains("25"), 5000);
        assertTrue(text(screen), text(screen).contains("金额：¥ 25.00"));
        // sure confirms the cash step, and cb_ok then confirms the save.
        screen.findViewById(R.id.sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject save = sent("/api/x6/savePfthStock.do");
        JSONObject line = array(save, "billrows").getJSONObject(0);
        assertEquals(2, line.getInt("sl"));
        assertEquals("8", line.getString("ywydm"));
        JSONObject cash = array(save, "syxxrows").getJSONObject(0);
        assertEquals("0", cash.getString("posid"));
        assertEquals(-25.0, cash.getDouble("je"), 0);
    }

    /**
     * Loads listed order CGDD0088 from the query screen, changes its quantity to 5 and saves it
     * under the same number. The line keeps id 55 and the sums follow 5 × 3800 = 19,000 and 19,000
     * − 5 × 100 = 18,500.
     */
    @Test
    @Config(qualifiers = "h800dp") // room for the list below the order's header
    public void editingAListedPurchaseOrderSavesItUnderItsBillNumber() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, CgddBillFragment.class.getSimpleName());
        Activity bill = AppRun.follow(3000);
        // 查询 on the bill screen opens the order list as a new activity.
        find(bill.getWindow().getDecorView(), "查询").performClick();
        Activity screen = AppRun.follow(3000);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> find(screen.getWindow().getDecorView(), "CGDD0088") != null, 5000);
        // Delivered with AppRun.touch rather than performClick.
        AppRun.touch(row(screen.getWindow().getDecorView(), "CGDD0088"));
        AppRun.idleUntil(() -> text(screen).contains("返利后金额：¥ 7,400.00"), 5000);
        assertEquals("CGDD0088", sent("/api/x6/cgddLoadBill.do").getString("djh"));
        screen.findViewById(R.id.dataArea).performClick();
        AppRun.idleUntil(() -> screen.findViewById(R.id.inputSl) != null, 3000);
        type(screen, R.id.inputSl, "5");
        screen.findViewById(R.id.save).performClick();
        AppRun.idleUntil(() -> text(screen).contains("返利后金额：¥ 18,500.00"), 3000);
        // Clears the load traffic, so that sent finds the save and the list reload from this step
        // only.
        server.clearRequests();
        screen.findViewById(R.id.addBtn).performClick();
        AppRun.idleUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject save = sent("/api/x6/saveCgdd.do");
        // The saved bill reloads the list; its answer is taken here, not in the next test.
        sent("/api/app/getCgddHzList.do");
        // Fixed idle of 1000 ms after the reload answer, before the checks on the saved body.
        AppRun.idleUntil(() -> false, 1000);
        JSONObject header = new JSONObject(save.get("header").toString());
        assertEquals("CGDD0088", header.getString("djh"));
        assertEquals("5", header.getString("gysdm"));
        // ckfs carries the text of the inbound method from the loaded bill, not a code.
        assertEquals("采购入库", header.getString("ckfs"));
        JSONObject line = array(save, "detail").getJSONObject(0);
        // id 55 is the line id from the loaded bill. Sending it marks the line as changed, not
        // new.
        assertEquals(55, line.getInt("id"));
        assertEquals(5, line.getInt("sl"));
        assertEquals(19000, line.getDouble("je"), 0);
    }
}
