/*
 * Drives the app's money, partner, rebate, study and marketing screens through their widgets under
 * Robolectric, against a local server, and checks both what each screen shows and the JSON bodies
 * it sends. Each test first calls open, which starts the server, logs in and starts a fragment
 * screen. The widget helpers (find, tap, line, pick, type, choose, press, script) then act on it,
 * and AppRun.idleUntil waits for the asynchronous answers. sent and count read the server's
 * request log, so they only work after open has set the server field. The server is stopped after
 * every test, and since JUnit 4 builds a new instance per test method, each test starts its own.
 */
package com.vellara.manage.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.myview.components.InputValueLineView;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.yw.yw_capital.AboutCapitalFragmentNew;
import com.vellara.manage.yw.yw_capital.AddOrEditCapitalFragment;
import com.vellara.manage.yw.yw_capital.SelectionForCapitalFragment;
import com.vellara.manage.yw.yw_cash.CashFragmentNew;
import com.vellara.manage.yw.yw_cash.SelectionForPayTheCashPop;
import com.vellara.manage.yw.yw_cash.ShenHeDetailNew;
import com.vellara.manage.yw.yw_transfer.AddOrEditTransferNewFragment;
import com.vellara.manage.yw.yw_transfer.SelectionForTransferFragment;
import com.vellara.manage.yw.yw_daliangfanli.AddZhengCeFragment;
import com.vellara.manage.yw.yw_daliangfanli.DaLiangFanLiZhenCeFragment;
import com.vellara.manage.yw.yw_gys.KeHuFragment;
import com.vellara.manage.yw.yw_hy.HyinfoDetailFragment;
import com.vellara.manage.yw.yw_hy.HyxxNewFragment;
import com.vellara.manage.yw.yw_gys.ProviderFragment;
import com.vellara.manage.yw.yw_kehu.KehuDetailFragment;
import com.vellara.manage.myview.components.setlabels.SetLabelsFragment;
import com.vellara.manage.yw.my_study_spxx.ActiveFxFragment;
import com.vellara.manage.yw.my_study_spxx.MyStudySpxxFragment;
import com.vellara.manage.yw.my_study_spxx.ShareGoodsFragment;
import com.vellara.manage.yw.my_study_spxx.YxActiveFragment;

import cn.sharesdk.framework.ShareSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendStandIn;

/** Jobs 33-39: entering, approving and deleting money records, partners, rebates, study and marketing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MoneyFlowTest {

    /**
     * Null until the first open call of the test; later open calls in the same test reuse it,
     * which is why the supplier and customer loop clears its requests instead of restarting it.
     */
    private BackendStandIn server;

    /**
     * The null check covers a test that fails before open has started the server.
     */
    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Logs in, opens the fragment screen as the app does and returns it. */
    private Activity open(String fragment, Bundle data) throws Exception {
        // Started lazily so a test that opens several screens, as the address loop does, keeps one
        // server and one request log.
        if (server == null) server = AppRun.startServerWhenFree("src/test/resources/money");
        // Login must finish first: its activity is the context the fragment screen is started
        // from, and its wait is the longest used in this class.
        Activity login = AppRun.logIn(30000);
        // The fragment is named by its simple class name, and data may be null, as the list
        // screens below pass.
        EnterIntentUtils.startEnterSimpleActivity(login, fragment, data);
        // follow hands back the activity started by the step before, so callers work on the new
        // screen and not the login one.
        return AppRun.follow(10000);
    }

    /** The body of the last request sent to path, or null. */
    private JSONObject sent(String path) throws Exception {
        // found is overwritten on every match, so the last request to the path wins. Null means
        // none has been logged yet, which many idleUntil conditions rely on. The log's paths carry
        // a /x3.0 prefix that callers leave off.
        JSONObject found = null;
        for (BackendStandIn.Request r : server.requests())
            if (r.path.equals("/x3.0" + path)) found = new JSONObject(r.body);
        return found;
    }

    /**
     * For example, a list that loads on search and again after a save gives 2, which several tests
     * wait for as the sign that the reload happened.
     */
    private int count(String path) {
        int n = 0;
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals("/x3.0" + path)) n++;
        return n;
    }

    /**
     * Reads the whole window, so toolbar titles and dialogs attached to it are part of the text as
     * well.
     */
    private static String text(Activity a) {
        return AppRun.screenText(root(a));
    }

    /**
     * The decor view is the top of the window, so find and tap can reach the toolbar as well as
     * the fragment's own views.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /**
     * Depth-first search that returns the first visible TextView whose whole text equals text. A
     * hidden view hides its whole subtree, and a label holding more than text does not match.
     */
    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the view showing text, or the nearest parent that takes taps. */
    private static void tap(View root, String text) {
        // Labels inside rows usually have no click listener of their own, so the loop climbs to
        // the row or button that does.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Taps the line of the form's field (its label), or the nearest parent that takes taps. */
    private static void line(View form, int field) {
        // field is the id of a form line, and R.id.textView is the label inside it. Tapping that
        // label's clickable parent opens the line's picker or list dialog.
        View v = form.findViewById(field).findViewById(R.id.textView);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Taps the picker on the form, waits for its list screen and taps the row showing row. */
    private static void pick(View form, int picker, String row) throws Exception {
        // The order matters. The list screen is followed first, its row is waited for because it
        // loads asynchronously, and after the tap the list must finish. The form must then show
        // row, which proves the choice was written back before the next pick starts.
        line(form, picker);
        Activity list = AppRun.follow(10000);
        AppRun.idleUntil(() -> find(root(list), row) != null, 10000);
        tap(root(list), row);
        AppRun.idleUntil(list::isFinishing, 10000);
        AppRun.idleUntil(() -> find(form, row) != null, 10000);
    }

    /**
     * Sets rightValue's text directly without key events, so the value is what the form reads on
     * save.
     */
    private static void type(View form, int field, String value) {
        ((InputValueLineView) form.findViewById(field)).rightValue.setText(value);
    }

    /** Waits for the fragment of the given type to show text, and returns its view. */
    private static View await(Activity screen, Class<?> type, String text) throws Exception {
        // shown is looked up again after the wait, because the fragment may not have been attached
        // when await was called.
        AppRun.idleUntil(() -> shown(screen, type) != null && find(shown(screen, type), text) != null, 10000);
        return shown(screen, type);
    }

    private static String dialogText() {
        // Gives an empty string when no dialog is showing, so a contains check fails instead of
        // throwing.
        return AppRun.dialog() == null ? "" : AppRun.screenText(root(AppRun.dialog()));
    }

    /** Picks the item at index in the latest list dialog (single or multiple choice). */
    private static void choose(int index) {
        ((AlertDialog) AppRun.dialog()).getListView().performItemClick(null, index, index);
    }

    /** Calls the page script's bridge as the shown page would: jsInterface.method(args). */
    private static void script(View page, String method, Object... args) throws Exception {
        // Robolectric's WebView shadow returns the object the fragment registered under the name
        // jsInterface. Every public method with the given name is invoked with args, so the
        // arguments must fit each such method.
        Object bridge = shadowOf(first(page, WebView.class)).getJavascriptInterface("jsInterface");
        for (java.lang.reflect.Method m : bridge.getClass().getMethods())
            if (m.getName().equals(method)) m.invoke(bridge, args);
    }

    /** The first view of the given type in the tree under v. */
    private static <T> T first(View v, Class<T> type) {
        // Pre-order search that counts v itself, so a WebView or ListView passed in directly is
        // returned as is.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Shares through the share sheet that is showing, to WeChat. */
    private static void shareToWeChat() throws Exception {
        // The share sheet appears asynchronously, so the method waits until a dialog with the
        // target's label exists before tapping it.
        AppRun.idleUntil(() -> AppRun.dialog() != null && find(root(AppRun.dialog()), "微信好友") != null, 10000);
        tap(root(AppRun.dialog()), "微信好友");
    }

    /**
     * button is one of AlertDialog's BUTTON_ constants, such as BUTTON_POSITIVE after picking
     * suppliers.
     */
    private static void press(int button) {
        ((AlertDialog) AppRun.dialog()).getButton(button).performClick();
    }

    /**
     * Every list screen and the audit detail use the same list id. The helper returns null for a
     * position that isn't bound to a laid-out row yet.
     */
    private static View row(View root, int i) {
        RecyclerView.ViewHolder row = ((RecyclerView) root.findViewById(R.id.yzs_base_list)).findViewHolderForAdapterPosition(i);
        return row == null ? null : row.itemView;
    }

    /** The first row's data in the screen's list, or null while the list is empty. */
    private static Object firstRow(Activity screen) {
        // getData is the data list of the BaseQuickAdapter behind the screen's list. An empty list
        // gives null, so callers can wait for rows to appear.
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.yzs_base_list)).getAdapter()).getData();
        return data.isEmpty() ? null : data.get(0);
    }

    /** Waits until the list holds rows of a newer answer than the one that gave before. */
    private static void awaitReload(Activity screen, Object before) throws Exception {
        // Compares by reference. A reload that hands the adapter new row objects passes even if
        // they hold equal values, while an unchanged list keeps the same first object and the wait
        // goes on.
        AppRun.idleUntil(() -> firstRow(screen) != null && firstRow(screen) != before, 10000);
    }

    /** The view of the screen's fragment of the given type, or null while it isn't there. */
    private static View shown(Activity screen, Class<?> type) {
        // Scans the support fragment manager's fragments and returns the first of the type. Add
        // forms and details that open inside the list's screen are found this way and not through
        // follow.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** Confirms the dialog the tap opened and waits for the request it sends. */
    private void confirm(String path) throws Exception {
        // cb_ok is the confirm button of the app's own dialog. Waiting for the logged request
        // keeps the next assertion from reading a body that hasn't been sent yet.
        AppRun.dialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> sent(path) != null, 10000);
    }

    @Test
    public void incomeEnteredFromTheMenuIsSavedWithCompanySubjectAndAccount() throws Exception {
        // Opens the form in income mode through the type key its companion defines, with isfirstIn
        // set to true.
        Bundle menu = new Bundle();
        menu.putInt(AboutCapitalFragmentNew.Companion.getTYPE_STR(), AboutCapitalFragmentNew.Companion.getTYPE_IN());
        menu.putBoolean("isfirstIn", true);
        Activity form = open(AddOrEditCapitalFragment.class.getSimpleName(), menu);
        // The form asks for the user's page settings as it opens, so the test waits for that
        // request before checking its pageid.
        AppRun.idleUntil(() -> sent("/api/x6/getUserDddSet.do") != null, 10000);
        assertEquals("cw_szgl", sent("/api/x6/getUserDddSet.do").getString("pageid"));
        assertTrue(text(form), text(form).contains("新增其他收入") && text(form).contains("查询"));
        // Company, subject and account are picked in this order. The subject list request carries
        // lx 0 in income mode, and the expense test below gets 1.
        pick(root(form), R.id.comp, "总店");
        pick(root(form), R.id.kemu, "水电");
        assertEquals("0", sent("/api/x6/getFykmList.do").getString("lx"));
        pick(root(form), R.id.account, "现金");
        type(root(form), R.id.money, "200");
        form.findViewById(R.id.save).performClick();
        // The save counts as done only once the body is logged and the form's activity is
        // finishing.
        AppRun.idleUntil(() -> sent("/api/x6/saveCwfy.do") != null && form.isFinishing(), 10000);
        JSONObject saved = sent("/api/x6/saveCwfy.do");
        // A new record goes out with id -1 here, as in the other saves this class checks.
        assertEquals("-1", saved.getString("id"));
        assertEquals("0", saved.getString("lx"));
        assertEquals("200", saved.getString("je"));
        assertEquals("1", saved.getString("ssgsid"));
        assertEquals("8", saved.getString("kmid"));
        // The picked cash account arrives as zhid 3. The transfer test below relies on the same
        // number for the same account.
        assertEquals("3", saved.getString("zhid"));
        // The date is filled in without any user pick, and only its yyyy-mm-dd shape is checked
        // because its value depends on the day the test runs.
        assertTrue(saved.getString("fsrq").matches("\\d{4}-\\d\\d-\\d\\d"));
        // The income save from the menu sends no recieveUsers field at all.
        assertTrue(!saved.has("recieveUsers"));
    }

    @Test
    public void expensesAddedFromTheListReloadItAndRowsAreApprovedOrDeleted() throws Exception {
        Bundle type = new Bundle();
        type.putInt(AboutCapitalFragmentNew.Companion.getTYPE_STR(), AboutCapitalFragmentNew.Companion.getTYPE_OUT());
        Activity screen = open(SelectionForCapitalFragment.class.getSimpleName(), type);
        // The list is empty until search is tapped, and the second record's code marks the load as
        // finished.
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("FY0002"), 10000);
        // The first row object is kept so that awaitReload can tell the reloaded list apart by
        // reference.
        Object before = firstRow(screen);
        tap(root(screen), "新增");
        // The add form opens as a fragment inside the same screen, so it is found with await. The
        // transfer form below starts a new activity instead.
        View form = await(screen, AddOrEditCapitalFragment.class, "新增费用支出");
        pick(form, R.id.comp, "总店");
        pick(form, R.id.kemu, "水电");
        pick(form, R.id.account, "现金");
        type(form, R.id.money, "200");
        form.findViewById(R.id.save).performClick();
        awaitReload(screen, before);
        assertEquals("1", sent("/api/x6/saveCwfy.do").getString("lx"));
        assertEquals("1", sent("/api/app/getCwfyList.do").getString("lx"));
        assertEquals("1", sent("/api/app/getCwfyList.do").getString("pageNo"));
        // Two list loads, the search and the reload after saving. pageNo 1 shows the reload starts
        // again from the first page.
        assertEquals(2, count("/api/app/getCwfyList.do"));
        // Equal first and last positions mean FY0001 appears once, so the reload replaced the rows
        // rather than adding to them.
        assertEquals(text(screen), text(screen).indexOf("FY0001"), text(screen).lastIndexOf("FY0001"));

        // Approves the first row through its shenheTv button. The batch body carries that one
        // row's id in ids, with shzt 1.
        row(root(screen), 0).findViewById(R.id.shenheTv).performClick();
        confirm("/api/x6/checkCwfyBatch.do");
        JSONObject check = sent("/api/x6/checkCwfyBatch.do");
        assertEquals("5", check.getString("ids"));
        assertEquals("1", check.getString("shzt"));
        // An approved expense stays in the list and its check box turns on in place. Approved
        // transfers below leave the list instead.
        AppRun.idleUntil(() -> ((CompoundButton) row(root(screen), 0).findViewById(R.id.shenheText)).isChecked(), 10000);
        assertTrue(((CompoundButton) row(root(screen), 0).findViewById(R.id.shenheText)).isChecked());

        // Deletes the second row. Afterwards FY0002 must be gone while FY0001 remains.
        row(root(screen), 1).findViewById(R.id.delete).performClick();
        confirm("/api/x6/deleteCwfyBatch.do");
        assertEquals("6", sent("/api/x6/deleteCwfyBatch.do").getString("ids"));
        AppRun.idleUntil(() -> !text(screen).contains("FY0002"), 10000);
        assertTrue(text(screen), !text(screen).contains("FY0002") && text(screen).contains("FY0001"));
    }

    @Test
    public void aTransferAddedFromTheListIsSavedAndRowsAreApprovedOrDeleted() throws Exception {
        // The transfer list needs no bundle.
        Activity screen = open(SelectionForTransferFragment.class.getSimpleName(), null);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("ZZ0002"), 10000);
        Object before = firstRow(screen);
        tap(root(screen), "新增");
        Activity form = AppRun.follow(10000);
        assertTrue(text(form), text(form).contains("新增转账"));
        // The out account goes to zhid and the in account to zh1id: cash gives 3, as it does in
        // the income test, and the bank account gives 4, as it does in the audit test.
        pick(root(form), R.id.outAccount, "现金");
        pick(root(form), R.id.inAccount, "工行基本户");
        type(root(form), R.id.money, "100");
        form.findViewById(R.id.save).performClick();
        awaitReload(screen, before);
        assertEquals(2, count("/api/app/getCwZhMoveList.do"));
        JSONObject saved = sent("/api/x6/saveCwZhMove.do");
        assertEquals("-1", saved.getString("id"));
        assertEquals("3", saved.getString("zhid"));
        assertEquals("4", saved.getString("zh1id"));
        assertEquals("100", saved.getString("je"));
        assertTrue(form.isFinishing());

        // Approving removes the transfer from the list, so after ZZ0001 goes, row 0 is ZZ0002 and
        // the delete sends its id 4.
        row(root(screen), 0).findViewById(R.id.shenhe).performClick();
        confirm("/api/x6/checkCwZhMoveBatch.do");
        JSONObject check = sent("/api/x6/checkCwZhMoveBatch.do");
        assertEquals("3", check.getString("ids"));
        assertEquals("1", check.getString("shzt"));
        AppRun.idleUntil(() -> !text(screen).contains("ZZ0001"), 10000);
        assertTrue(text(screen), !text(screen).contains("ZZ0001"));

        row(root(screen), 0).findViewById(R.id.delete).performClick();
        confirm("/api/x6/deleteCwZhMoveBatch.do");
        assertEquals("4", sent("/api/x6/deleteCwZhMoveBatch.do").getString("ids"));
        AppRun.idleUntil(() -> !text(screen).contains("ZZ0002"), 10000);
        assertTrue(text(screen), !text(screen).contains("ZZ0002"));
    }

    @Test
    public void theAmountOfATransferOpenedFromTheMenuShowsItsLabel() throws Exception {
        Bundle menu = new Bundle();
        menu.putBoolean("isfirstIn", true);
        // isfirstIn alone opens the form, with no type key.
        Activity form = open(AddOrEditTransferNewFragment.class.getSimpleName(), menu);
        AppRun.idleUntil(() -> text(form).contains("新增转账"), 10000);
        String amount = AppRun.screenText(form.findViewById(R.id.money));
        // screenText puts the label and the hint on separate lines, with the hint in brackets, so
        // this checks that both are shown.
        assertTrue(amount, amount.startsWith("*金额：\n[请输入金额]"));
        // Checks that no field on the form shows the word null.
        assertTrue(text(form), !text(form).contains("null"));
    }

    @Test
    public void takingsHandedInFromTheListAreSavedAndOnlyStoresThatPaidAreListed() throws Exception {
        Activity screen = open(SelectionForPayTheCashPop.class.getSimpleName(), null);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("实缴现金"), 10000);
        // The first load asks with ssgsid 0. The list then shows the head store and not the second
        // store.
        assertEquals("0", sent("/api/app/getCwYykList.do").getString("ssgsid"));
        assertTrue(text(screen), text(screen).contains("营业款") && text(screen).contains("总店") && !text(screen).contains("二店"));
        tap(root(screen), "新增");
        Activity form = AppRun.follow(10000);
        assertTrue(text(form), text(form).contains("上缴营业款"));
        pick(root(form), R.id.md, "总店");
        type(root(form), R.id.money, "800");
        // The lx line opens a list dialog, and index 1 is picked from it.
        line(root(form), R.id.lx);
        choose(1);
        form.findViewById(R.id.save).performClick();
        // Waits for the second list load, which follows the save, instead of waiting for the form
        // to finish.
        AppRun.idleUntil(() -> count("/api/app/getCwYykList.do") == 2, 10000);
        JSONObject saved = sent("/api/x6/saveCwYyk.do");
        assertEquals("-1", saved.getString("id"));
        assertEquals("800", saved.getString("je"));
        assertEquals("1", saved.getString("ssgsid"));
        assertEquals("1", saved.getString("jsrdm"));
        assertEquals(2, count("/api/app/getCwYykList.do"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void auditingTakingsNeedsAnAccountForCardPaymentsAndSendsEveryLine() throws Exception {
        Bundle audit = new Bundle();
        // The same list screen switches to audit mode through the YYK_TYPE key.
        audit.putInt(CashFragmentNew.Companion.getYYK_TYPE(), CashFragmentNew.Companion.getTYPE_SHENHE_YYK());
        Activity screen = open(SelectionForPayTheCashPop.class.getSimpleName(), audit);
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("刷卡"), 10000);
        assertEquals("ssgsname", sent("/api/app/getPageCwYykList.do").getString("searchCols"));
        assertTrue(text(screen), text(screen).contains("审核营业款") && text(screen).contains("实缴现金"));
        // Opens the audit detail as a fragment in the same screen. It asks toSetYhzh for the store
        // and date of the record.
        screen.findViewById(R.id.shenheText).performClick();
        AppRun.idleUntil(() -> shown(screen, ShenHeDetailNew.class) != null && AppRun.screenText(shown(screen, ShenHeDetailNew.class)).contains("实缴现金"), 10000);
        View detail = shown(screen, ShenHeDetailNew.class);
        JSONObject asked = sent("/api/x6/toSetYhzh.do");
        assertEquals("2026-12-16", asked.getString("fsrq"));
        assertEquals("1", asked.getString("ssgsid"));
        // Marks the lines at adapter positions 1 and 3 as audited, each waiting for its own label.
        // The enhanced for gives each lambda its own line value.
        for (int line : new int[] {1, 3}) {
            row(detail, line).findViewById(R.id.dzztWrapper).performClick();
            AppRun.idleUntil(() -> AppRun.screenText(row(detail, line)).contains("已审核"), 10000);
        }
        // The first confirm is refused with a dialog because a card payment line has no account
        // yet.
        tap(root(screen), "确定");
        assertTrue(dialogText().contains("刷卡,请选择对应账户"));
        AppRun.dialog().dismiss();
        line(row(detail, 1), R.id.account);
        Activity accounts = AppRun.follow(10000);
        AppRun.idleUntil(() -> find(root(accounts), "工行基本户") != null, 10000);
        tap(root(accounts), "工行基本户");
        tap(root(screen), "确定");
        AppRun.idleUntil(() -> text(screen).contains("撤审"), 10000);
        // rows is a JSON string inside the body. It holds the two marked lines: the card line with
        // the picked account 4, and the line at posid 12, both with shzt 1.
        JSONArray rows = new JSONArray(sent("/api/x6/checkYyk.do").getString("rows"));
        assertEquals(2, rows.length());
        assertEquals("刷卡", rows.getJSONObject(0).getString("name"));
        assertEquals(4, rows.getJSONObject(0).getInt("zhid"));
        assertEquals(1, rows.getJSONObject(0).getInt("shzt"));
        assertEquals(11, rows.getJSONObject(0).getInt("posid"));
        assertEquals(12, rows.getJSONObject(1).getInt("posid"));
        assertEquals(1, rows.getJSONObject(1).getInt("shzt"));
        // After a successful audit the screen offers 撤审 instead.
        assertTrue(text(screen), text(screen).contains("撤审"));
    }

    @Test
    public void aWholesaleCustomerIsAddedWithItsOpeningReceivableAndThePhoneIsChecked() throws Exception {
        Activity screen = open(KeHuFragment.class.getSimpleName(), null);
        AppRun.idleUntil(() -> text(screen).contains("城东批发部"), 10000);
        // The customer list is loaded with lx 2. The supplier dialog in the rebate test asks with
        // lx 1.
        JSONObject asked = sent("/api/x6/getDmJgList.do");
        assertEquals("2", asked.getString("lx"));
        assertEquals("0", asked.getString("yxbz"));
        assertTrue(text(screen), text(screen).contains("批发客户") && text(screen).contains("赵老板") && text(screen).contains("期初应收款"));
        tap(root(screen), "新增");
        View form = await(screen, KehuDetailFragment.class, "客户新增");
        type(form, R.id.name, "城西批发部");
        // A 7-digit number is refused on save with a dialog. The 11-digit one typed next passes.
        type(form, R.id.lxhm, "1390000");
        form.findViewById(R.id.save).performClick();
        assertTrue(dialogText(), dialogText().contains("请输入正确的号码"));
        AppRun.dialog().dismiss();
        type(form, R.id.lxhm, "13900000009");
        type(form, R.id.yfk, "300");
        form.findViewById(R.id.save).performClick();
        // Waits for the list to reload after the save, the second getDmJgList request.
        AppRun.idleUntil(() -> count("/api/x6/getDmJgList.do") == 2, 10000);
        JSONObject saved = sent("/api/x6/saveDmjg.do");
        assertEquals("-1", saved.getString("id"));
        assertEquals("2", saved.getString("lx"));
        assertEquals("城西批发部", saved.getString("name"));
        assertEquals("13900000009", saved.getString("phone"));
        // The yfk field is sent as ysyf.
        assertEquals("300", saved.getString("ysyf"));
        assertEquals(2, count("/api/x6/getDmJgList.do"));
    }

    @Test
    public void aSupplierOrCustomerSavedFromItsDetailsKeepsItsAddress() throws Exception {
        // Runs the same flow for the supplier list and the customer list. Each pair is the
        // screen's fragment name and the text of the row to open.
        for (String[] list : new String[][] {{ProviderFragment.class.getSimpleName(), "Apple供货商"}, {KeHuFragment.class.getSimpleName(), "城东批发部"}}) {
            Activity screen = open(list[0], null);
            AppRun.idleUntil(() -> find(root(screen), list[1]) != null, 10000);
            View row = find(root(screen), list[1]);
            while (row.findViewById(R.id.detail) == null) row = (View) row.getParent();
            row.findViewById(R.id.detail).performClick();
            Activity next = AppRun.follow(1000), detail = next != null ? next : screen; // the customer's opens in the list's screen
            AppRun.idleUntil(() -> text(detail).contains("华强北1号"), 10000);
            detail.findViewById(R.id.save).performClick();
            AppRun.idleUntil(() -> sent("/api/x6/saveDmjg.do") != null, 10000);
            JSONObject saved = sent("/api/x6/saveDmjg.do");
            // The four address fields are joined with spaces so one assertion checks all of them
            // in order.
            assertEquals("广东省 深圳市 福田区 华强北1号", String.join(" ", saved.getString("province"), saved.getString("city"), saved.getString("town"), saved.getString("dz")));
            // Clearing the log lets the next pass's sent see only its own save, since open reuses
            // the same server.
            server.clearRequests();
        }
    }

    @Test
    public void aMembersDetailsShowItsTagsAndATagAddedThereIsSaved() throws Exception {
        Activity screen = open(HyxxNewFragment.class.getSimpleName(), null);
        AppRun.idleUntil(() -> text(screen).contains("李会员"), 10000);
        // Tapping the phone opens the member detail inside the same screen. It is loaded with the
        // member's id 11.
        screen.findViewById(R.id.phone).performClick();
        View detail = await(screen, HyinfoDetailFragment.class, "li_wx");
        assertEquals("11", sent("/api/x6/getHyHyxxDetail.do").getString("id"));
        String shown = AppRun.screenText(detail);
        assertTrue(shown, shown.contains("李会员") && shown.contains("VIP011") && shown.contains("老客户"));
        detail.findViewById(R.id.addIcon).performClick();
        View tags = await(screen, SetLabelsFragment.class, "大客户");
        // Typing one character is meant to leave one suggestion. Clicking position 0 picks it the
        // way a tap on the dropdown would.
        AutoCompleteTextView search = tags.findViewById(R.id.input);
        search.setText("大");
        AppRun.idleUntil(() -> search.getAdapter().getCount() == 1, 5000);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // idleUntil's result is asserted, so a timeout fails here rather than later.
        assertTrue(AppRun.idleUntil(() -> find(tags, "老客户") == null, 5000));
        // The tap is limited to the list so find cannot match a label with the same text elsewhere
        // on the screen.
        tap(tags.findViewById(R.id.yzs_base_list), "大客户");
        tap(root(screen), "保存");
        AppRun.idleUntil(() -> find(detail, "大客户") != null, 10000);
        JSONObject saved = sent("/api/x6/updateHyTags.do");
        assertEquals("11", saved.getString("hyid"));
        // tags is a JSON string array with the existing tag first and the added one after it.
        JSONArray chosen = new JSONArray(saved.getString("tags"));
        assertEquals(2, chosen.length());
        assertEquals("老客户", chosen.getJSONObject(0).getString("name"));
        assertEquals("大客户", chosen.getJSONObject(1).getString("name"));
        assertTrue(AppRun.screenText(detail), find(detail, "大客户") != null && find(detail, "老客户") != null);
    }

    @Test
    public void aRebatePolicyIsAddedForTheChosenBrandSuppliersAndGoods() throws Exception {
        Activity screen = open(DaLiangFanLiZhenCeFragment.class.getSimpleName(), null);
        // A popup is already showing when the screen opens. It is closed before the title menu is
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        AppRun.idleUntil(() -> sent("/api/x6/getDlflList.do") != null, 10000);
        screen.findViewById(R.id.iv_rightTitle).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Menu item 1 opens the supplier rebate policy form.
        first(menu, ListView.class).performItemClick(null, 1, 1);
        View form = await(screen, AddZhengCeFragment.class, "新增供应商达量返利政策");
        // Choosing suppliers before type and brand is refused with a dialog.
        line(form, R.id.gys);
        assertTrue(dialogText(), dialogText().contains("请先选择类型、品牌"));
        AppRun.dialog().dismiss();
        // Type and brand are picked on one list activity. Picking the goods type loads its brands
        // with splx 01.
        line(form, R.id.lxpp);
        Activity goods = AppRun.follow(10000);
        AppRun.idleUntil(() -> find(root(goods), "手机") != null, 10000);
        tap(root(goods), "手机");
        AppRun.idleUntil(() -> find(root(goods), "苹果") != null, 10000);
        assertEquals("01", sent("/api/x6/getPpListBySplx.do").getString("splx"));
        tap(root(goods), "苹果");
        // The form shows type and brand joined with " ， ".
        AppRun.idleUntil(() -> find(form, "手机 ， 苹果") != null, 10000);
        line(form, R.id.gys);
        AppRun.idleUntil(() -> AppRun.dialog() != null && dialogText().contains("请选择供应商"), 10000);
        JSONObject asked = sent("/api/x6/getGysdmBySplxAndpp.do");
        assertEquals("苹果", asked.getString("pp"));
        assertEquals("01", asked.getString("splx"));
        // Items 0 and 1 of the multiple-choice dialog are checked and then confirmed. The goods
        // request gets their codes joined as 7,8, and the form shows their names joined with " /
        // ".
        choose(0);
        choose(1);
        press(AlertDialog.BUTTON_POSITIVE);
        AppRun.idleUntil(() -> find(form, "iPhone 16 256G") != null, 10000);
        assertEquals("7,8", sent("/api/x6/getSpmcfromCgxx.do").getString("gysdms"));
        assertTrue(AppRun.screenText(form), AppRun.screenText(form).contains("Apple供货商 / 华为供货商"));
        ((TextView) row(form, 1).findViewById(R.id.flje)).setText("50");
        type(form, R.id.sl, "100");
        tap(root(screen), "保存");
        // The save counts as done once the body is logged and the sl field has been emptied.
        AppRun.idleUntil(() -> sent("/api/x6/saveDlfl.do") != null && ((InputValueLineView) form.findViewById(R.id.sl)).getInputText().isEmpty(), 10000);
        JSONObject saved = sent("/api/x6/saveDlfl.do");
        // dlfl is a JSON string nested in the body. The sl field goes out as mbsl, and the
        // supplier codes go out as an array of gysdm objects.
        JSONObject policy = new JSONObject(saved.getString("dlfl"));
        assertEquals("-1", policy.getString("id"));
        assertEquals("01", policy.getString("splx"));
        assertEquals("5", policy.getString("ppid"));
        assertEquals("100", policy.getString("mbsl"));
        assertEquals("[{\"gysdm\":\"7\"},{\"gysdm\":\"8\"}]", policy.getString("gysids"));
        JSONArray rows = new JSONArray(saved.getString("rows"));
        assertEquals(1, rows.length());
        assertEquals("iPhone 16 128G", rows.getJSONObject(0).getString("spmc"));
        assertEquals(50.0, rows.getJSONObject(0).getDouble("fldj"), 0.001);
    }

    @Test
    public void aReachedRebateIsConfirmedAgainstTheChosenSupplier() throws Exception {
        Activity screen = open(DaLiangFanLiZhenCeFragment.class.getSimpleName(), null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        screen.findViewById(R.id.iv_rightTitle).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Menu item 2 opens the rebate tracking view, which lists the reached policy as waiting
        // for confirmation.
        first(menu, ListView.class).performItemClick(null, 2, 2);
        AppRun.idleUntil(() -> text(screen).contains("待确认"), 10000);
        String shown = text(screen);
        assertTrue(shown, shown.contains("达量返利跟踪") && shown.contains("2026-11-01 ~ 2026-11-30") && shown.contains("苹果"));
        assertTrue(shown, shown.contains("已完成目标：100") && shown.contains("差额：50"));
        // The confirm button asks for the suppliers with lx 1. Picking item 0 sends that
        // supplier's code 7 with the policy's headerid.
        screen.findViewById(R.id.sure).performClick();
        AppRun.idleUntil(() -> AppRun.dialog() != null && dialogText().contains("Apple供货商"), 10000);
        assertEquals("1", sent("/api/x6/getDmJgList.do").getString("lx"));
        choose(0);
        press(AlertDialog.BUTTON_POSITIVE);
        AppRun.idleUntil(() -> text(screen).contains("已确认"), 10000);
        JSONObject done = sent("/api/x6/createdlflYfk.do");
        assertEquals("31", done.getString("headerid"));
        assertEquals("7", done.getString("gysdm"));
        assertTrue(text(screen), text(screen).contains("已确认"));
    }

    @Test
    public void studiedGoodsAreSharedTheirLearnersListedAndTheStudyTimeRecorded() throws Exception {
        Activity screen = open(MyStudySpxxFragment.class.getSimpleName(), null);
        AppRun.idleUntil(() -> text(screen).contains("华为 Mate 60"), 10000);
        // The study list is loaded with lx 1 from page 1.
        JSONObject asked = sent("/api/x6/getXtuserSpHsList.do");
        assertEquals("1", asked.getString("lx"));
        assertEquals("1", asked.getString("pageNo"));
        tap(root(screen), "华为 Mate 60");
        // The goods fragment asks for the share URL and the share info with the goods code. Both
        // are needed before the share count is read.
        AppRun.idleUntil(() -> shown(screen, ShareGoodsFragment.class) != null && sent("/api/app/getFxInfo.do") != null, 10000);
        View goods = shown(screen, ShareGoodsFragment.class);
        assertEquals("SP01", sent("/api/x6/getSpxxShareUrl.do").getString("spdm"));
        assertEquals("SP01", sent("/api/app/getFxInfo.do").getString("spdm"));
        // The share count starts at 2, and after one share it must read 3.
        AppRun.idleUntil(() -> "2".equals(((TextView) goods.findViewById(R.id.fxcs)).getText().toString()), 10000);
        assertTrue(first(goods, WebView.class).getUrl(), first(goods, WebView.class).getUrl().contains("/share/sp.html?spdm=SP01&showHS=1"));

        goods.findViewById(R.id.iv_rightTitle).performClick();
        // Item 0 of the title menu popup opens the share sheet.
        first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).performItemClick(null, 0, 0);
        shareToWeChat();
        AppRun.idleUntil(() -> sent("/api/app/saveDmspxxFx.do") != null && "3".equals(((TextView) goods.findViewById(R.id.fxcs)).getText().toString()), 10000);
        JSONObject shared = sent("/api/app/saveDmspxxFx.do");
        assertEquals("fx", shared.getString("lx"));
        assertEquals("SP01", shared.getString("spdm"));
        // lastShare holds the parameters of the latest share, and the test reads its title here.
        assertEquals("华为 Mate 60 学习", ShareSDK.lastShare.get("title"));
        assertEquals("3", ((TextView) goods.findViewById(R.id.fxcs)).getText().toString());

        // The learners screen is loaded with lx xx for the same goods.
        goods.findViewById(R.id.xxArea).performClick();
        Activity learners = AppRun.follow(10000);
        AppRun.idleUntil(() -> text(learners).contains("李四"), 10000);
        JSONObject who = sent("/api/app/getDmSpxxFxList.do");
        assertEquals("SP01", who.getString("spdm"));
        assertEquals("xx", who.getString("lx"));
        assertTrue(text(learners), text(learners).contains("学习情况") && text(learners).contains("已学习"));
        // The rb_2 tab lists 王五. Tapping the name asks whether to notify him, and confirming sends
        // his user id 9 as a one-item array.
        learners.findViewById(R.id.rb_2).performClick();
        AppRun.idleUntil(() -> find(root(learners), "王五") != null, 10000);
        tap(root(learners), "王五");
        assertTrue(dialogText(), dialogText().contains("通知王五学习该产品？"));
        confirm("/api/app/shareToUser.do");
        assertEquals("[9]", sent("/api/app/shareToUser.do").getString("recieveUsers"));

        // Taps the toolbar's ImageButton children, its navigation button among them. Leaving the
        // page records the study time as a second lx xx save with a whole-number sc.
        Toolbar bar = first(goods, Toolbar.class);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
        AppRun.idleUntil(() -> count("/api/app/saveDmspxxFx.do") == 2, 10000);
        JSONObject studied = sent("/api/app/saveDmspxxFx.do");
        assertEquals("xx", studied.getString("lx"));
        assertTrue(studied.getString("sc"), studied.getString("sc").matches("\\d+"));
    }

    @Test
    public void statisticsShowEachColleaguesGoodsAndStudyNotesAreSavedFromThePage() throws Exception {
        Activity screen = open(MyStudySpxxFragment.class.getSimpleName(), null);
        AppRun.idleUntil(() -> text(screen).contains("华为 Mate 60"), 10000);
        // The title button opens the statistics activity, which is loaded with lx xx.
        screen.findViewById(R.id.iv_rightTitle).performClick();
        Activity stats = AppRun.follow(10000);
        AppRun.idleUntil(() -> text(stats).contains("李四"), 10000);
        assertEquals("xx", sent("/api/app/getDmSpxxXxtj.do").getString("lx"));
        tap(root(stats), "李四");
        Activity detail = AppRun.follow(10000);
        AppRun.idleUntil(() -> text(detail).contains("华为 Mate 60"), 10000);
        // Opening a colleague's details sends userid 8 and cs 1.
        JSONObject mx = sent("/api/app/getDmSpxxXxtjMx.do");
        assertEquals("8", mx.getString("userid"));
        assertEquals("1", mx.getString("cs"));
        assertTrue(text(detail), text(detail).contains("学习商品明细(李四)"));
        // Cleared so the wait below sees only the share started here.
        ShareSDK.lastShare = null;
        tap(root(detail), "通知学习");
        shareToWeChat();
        AppRun.idleUntil(() -> ShareSDK.lastShare != null, 10000);
        assertEquals("8", sent("/api/app/getDmspxxWfxSpUrl.do").getString("userid"));
        assertEquals("李四-未分享商品列表", ShareSDK.lastShare.get("title"));

        // The first screen is still there, so it can be used again to open the goods page.
        tap(root(screen), "华为 Mate 60");
        AppRun.idleUntil(() -> shown(screen, ShareGoodsFragment.class) != null && sent("/api/app/getFxInfo.do") != null, 10000);
        // Calls the page's openNotes through the bridge, which opens the note dialog.
        script(shown(screen, ShareGoodsFragment.class), "openNotes");
        Dialog note = AppRun.dialog();
        ((TextView) note.findViewById(R.id.content)).setText("卖点：长续航");
        note.findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> sent("/api/app/saveDmspxxComments.do") != null && !note.isShowing(), 10000);
        JSONObject saved = sent("/api/app/saveDmspxxComments.do");
        assertEquals("-1", saved.getString("id"));
        assertEquals("SP01", saved.getString("spdm"));
        assertEquals("卖点：长续航", saved.getString("comments"));
        // Opens the note dialog again. Its history button opens the notes list, loaded with isSelf
        // 1.
        script(shown(screen, ShareGoodsFragment.class), "openNotes");
        AppRun.dialog().findViewById(R.id.cb_history).performClick();
        Activity notes = AppRun.follow(10000);
        AppRun.idleUntil(() -> text(notes).contains("2026-12-16"), 10000);
        JSONObject listed = sent("/api/app/getDmSpxxCommentsList.do");
        assertEquals("SP01", listed.getString("spdm"));
        assertEquals("1", listed.getString("isSelf"));
        assertTrue(text(notes), text(notes).contains("学习笔记") && text(notes).contains("卖点：长续航"));
    }

    @Test
    public void anActivityIsSharedItsSharersListedAndACommentSent() throws Exception {
        Activity screen = open(YxActiveFragment.class.getSimpleName(), null);
        AppRun.idleUntil(() -> text(screen).contains("双旦大促"), 10000);
        // The activity list is loaded with hdzt 0.
        assertEquals("0", sent("/api/app/yxActivityList.do").getString("hdzt"));
        assertTrue(text(screen), text(screen).contains("2026-12-01至2026-12-31"));
        tap(root(screen), "双旦大促");
        Activity detail = AppRun.follow(10000);
        // The share count is 4 when the detail loads and must become 5 after one share.
        AppRun.idleUntil(() -> "4".equals(((TextView) detail.findViewById(R.id.fxcs)).getText().toString()), 10000);
        JSONObject asked = sent("/api/x6/yxActivityShareDetail.do");
        assertEquals("21", asked.getString("id"));
        assertEquals("1", asked.getString("ywydm"));
        assertTrue(text(detail), text(detail).contains("活动详情") && text(detail).contains("10"));
        // The page URL carries the activity id, isshare 0 and the user id.
        assertTrue(first(root(detail), WebView.class).getUrl().contains("/h5/hd.html?id=21&isshare=0&userid=1"));
        detail.findViewById(R.id.iv_rightTitle).performClick();
        shareToWeChat();
        AppRun.idleUntil(() -> "5".equals(((TextView) detail.findViewById(R.id.fxcs)).getText().toString()), 10000);
        JSONObject shared = sent("/api/x6/saveActivityFx.do");
        assertEquals("21", shared.getString("actid"));
        assertEquals("fx", shared.getString("lx"));
        assertEquals("双旦大促", ShareSDK.lastShare.get("title"));

        detail.findViewById(R.id.fxArea).performClick();
        Activity sharers = AppRun.follow(10000);
        AppRun.idleUntil(() -> text(sharers).contains("李四"), 10000);
        assertEquals("21", sent("/api/x6/getActivityFxInfo.do").getString("id"));

        // Calls the bridge's open with the argument "4", as the page would. This starts the
        // comment activity for the activity.
        script(root(detail), "open", "4");
        Activity comment = AppRun.follow(10000);
        assertTrue(text(comment), text(comment).contains("营销活动评论") && text(comment).contains("双旦大促"));
        ((TextView) comment.findViewById(R.id.content)).setText("活动很给力");
        comment.findViewById(R.id.save).performClick();
        AppRun.idleUntil(() -> sent("/api/x6/saveActivityReply.do") != null && comment.isFinishing(), 10000);
        JSONObject reply = sent("/api/x6/saveActivityReply.do");
        // The reply is sent with the activity's id 21 as msgId.
        assertEquals("21", reply.getString("msgId"));
        assertEquals("活动很给力", reply.getString("content"));
    }

    @Test
    public void theAnalysisListsActivitiesByTagAndOpensOneToComment() throws Exception {
        Activity screen = open(ActiveFxFragment.class.getSimpleName(), null);
        AppRun.idleUntil(() -> text(screen).contains("双旦大促") && text(screen).contains("节日"), 10000);
        assertEquals("1", sent("/api/app/yxActivityFxList.do").getString("pageNo"));
        // The first load sends no tag field. Tapping a tag reloads the list with that tag as a
        // JSON string.
        assertTrue(!sent("/api/app/yxActivityFxList.do").has("tag"));
        assertTrue(text(screen), text(screen).contains("活动分析") && text(screen).contains("25%"));
        tap(root(screen), "节日");
        AppRun.idleUntil(() -> count("/api/app/yxActivityFxList.do") == 2 && text(screen).contains("双旦大促"), 10000);
        JSONObject tag = new JSONObject(sent("/api/app/yxActivityFxList.do").getString("tag"));
        assertEquals("节日", tag.getString("name"));
        // The tag is sent with its name and without a selected key.
        assertTrue(!tag.has("selected"));
        tap(root(screen), "双旦大促");
        Activity detail = AppRun.follow(10000);
        // Waits for the detail answer and for the page to have a URL before calling its script
        // bridge.
        AppRun.idleUntil(() -> sent("/api/x6/yxActivityShareDetail.do") != null && first(root(detail), WebView.class).getUrl() != null, 10000);
        script(root(detail), "open", "4");
        Activity comment = AppRun.follow(10000);
        assertTrue(text(comment), text(comment).contains("营销活动评论") && text(comment).contains("双旦大促"));
    }
}
