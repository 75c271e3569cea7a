/*
 * Robolectric tests of the notification features: the notification list and its filters, the
 * per-type message lists, detail and approval pages opened as a notification opens them, and JPush
 * notifications tapped with the app in front, in the background or not running. Each test logs in
 * through LoginActivity against a test server started on src/test/resources/notify. It then drives
 * views and checks both the screen text and the JSON bodies the server recorded. Three tables,
 * PAGES, DECISIONS and ROUTES, drive loops that repeat one check per row. The server and any login
 * or main screen a test builds are held in fields so stopServer can tear them down after each
 * test.
 */
package com.vellara.manage.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils;
import com.vellara.manage.activity.MainActivity;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.activity.MsgDetailActivity;
import com.vellara.manage.activity.SplashScreenActivity;
import com.vellara.manage.activity.main.notifications.AllTypesNotificationsFragment;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.util.SPUtils;
import com.vellara.manage.activity.main.notifitiondetails.MessageListsFragment;
import com.vellara.manage.activity.main.notifitiondetails.detailpages.KlyqSelectionsFragment;
import com.vellara.manage.activity.main.notifitiondetails.detailpages.sell.SellLimitPriceDetailFragment;
import com.vellara.manage.activity.main.notifications.NotificationsFragment;
import com.vellara.manage.base.BaseSimpleFragmentActivity;
import com.vellara.manage.base.MyBaseListFragment;
import com.vellara.manage.util.EnterIntentUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.BackendStandIn;

/** Jobs 18-20: notifications, pushes and approval pages. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    /**
     * Recorded requests pile up over a test. Several steps call clearRequests() so that sent(),
     * which returns the first match, sees the request of the current step.
     */
    private BackendStandIn server;
    /**
     * Set only by tests that build the main screen. The cold-start test sets it to null after
     * destroying one and then builds another.
     */
    private ActivityController<MainActivity> mainScreen;
    /**
     * Kept so the push tests can destroy the login screen themselves before they build the main
     * screen.
     */
    private ActivityController<LoginActivity> loginScreen;

    @After
    public void stopServer() {
        // Either field may be null when a test never built it or failed early.
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        if (server != null) server.stop();
    }

    /** Logs in with the sample account; returns the login screen, the main screen left unopened. */
    private Activity logIn() throws Exception {
        server = AppRun.startServer("src/test/resources/notify");
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        ((TextView) login.findViewById(R.id.login_uname)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // Waits for the login to start its next screen. The next line takes that intent off the
        // queue without launching it, so later checks of started activities see only what the test
        // starts afterwards.
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return login;
    }

    /**
     * Unlike the money tests' helper, this takes the full path including "/x3.0" and returns the
     * whole request. It returns the first match only, or null.
     */
    private BackendStandIn.Request sent(String path) {
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) return r;
        return null;
    }

    @Test
    public void lowPriceApprovalShowsTheRequestAndSendsTheApproval() throws Exception {
        Activity login = logIn();
        Bundle args = new Bundle();
        args.putString("msgid", "m9");
        // The msgid "m9" is what the detail request must carry, as checked below.
        EnterIntentUtils.startEnterSimpleActivity(login, SellLimitPriceDetailFragment.class.getSimpleName(), args);
        Activity screen = AppRun.follow(3000);
        AppRun.idleUntil(() -> AppRun.screenText(screen.getWindow().getDecorView()).contains("老客户回购"), 5000);
        String text = AppRun.screenText(screen.getWindow().getDecorView());
        assertTrue(text, text.contains("张三") && text.contains("手机A") && text.contains("-20"));
        assertEquals("m9", new JSONObject(sent("/x3.0/api/tx/getTxDetailByMsgid.do").body).getString("msgid"));

        // Accept sends the approval. Its body must hold audit state "1", the expected operator
        // code, the bill number and the same msgid.
        screen.findViewById(R.id.accept).performClick();
        AppRun.idleUntil(() -> sent("/x3.0/api/x6/checkJxcLsxj.do") != null, 5000);
        JSONObject check = new JSONObject(sent("/x3.0/api/x6/checkJxcLsxj.do").body);
        assertEquals("1", check.getString("shzt"));
        assertEquals("7", check.getString("zdrdm"));
        assertEquals("LS001", check.getString("djh"));
        assertEquals("m9", check.getString("msgid"));
        // The confirmation label has spaces between its characters and is matched as shown.
        AppRun.idleUntil(() -> AppRun.screenText(screen.getWindow().getDecorView()).contains("已 同 意"), 3000);
        assertTrue(AppRun.screenText(screen.getWindow().getDecorView()).contains("已 同 意"));
    }

    /**
     * Depth-first search of the view tree for the first TextView whose whole text equals the
     * string. Partial matches don't count, and the result is null when no view matches.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first ViewPager under the view, or null.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The window the app opened last (a popup or a dialog). */
    private static View topWindow() throws Exception {
        // Reads the window manager's list of root views through reflection. The last entry is the
        // root attached most recently, such as the popup or dialog the tap just before opened.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        // Throws IndexOutOfBoundsException when no window is attached.
        return views.get(views.size() - 1);
    }

    /**
     * Counts the requests to the path but leaves out any whose body contains the text "1000". The
     * list tests compare this count with the number of reloads they expect.
     */
    private int count(String path) {
        int n = 0;
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path) && !r.body.contains("1000")) n++;
        return n;
    }

    @Test
    public void theNotificationListFiltersMarksClearsAndDeletes() throws Exception {
        logIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = mainScreen.get();
        View root = main.getWindow().getDecorView();
        // The pager and its adapter appear only after setup. Position 1 is then selected without
        // animation, so the notification list gets laid out.
        AppRun.idleUntil(() -> pager(root) != null && pager(root).getAdapter() != null, 3000);
        pager(root).setCurrentItem(1, false);
        AppRun.idleUntil(() -> AppRun.screenText(root).contains("采购订单待审核"), 5000);
        assertTrue(AppRun.screenText(root).contains("张三申请低价出库"));

        // The filter label opens a popup, and its unread option narrows the list. The wait notices
        // the change when a read row disappears.
        withText(root, "全部通知").performClick();
        topWindow().findViewById(R.id.unreadWrapper).performClick();
        AppRun.idleUntil(() -> !AppRun.screenText(root).contains("采购订单待审核"), 5000);
        // The filter change must have sent exactly one unread-list request, excluded bodies aside.
        assertEquals(1, count("/x3.0/api/tx/getTxNoReadList.do"));
        assertTrue(AppRun.screenText(root).contains("未读通知") && AppRun.screenText(root).contains("张三申请低价出库"));

        withText(root, "未读通知").performClick();
        topWindow().findViewById(R.id.markerAllReaded).performClick();
        // The list fragment is looked up once. isRefreshing() in the waits below tells when each
        // reload has finished.
        MyBaseListFragment<?> list = find(((MainActivity) main).getSupportFragmentManager());
        // Each action reloads the list: wait for that reload's answer before the next step.
        AppRun.idleUntil(() -> count("/x3.0/api/tx/getTxNoReadList.do") == 2 && !list.isRefreshing(), 8000);
        withText(root, "未读通知").performClick();
        // Clearing read notices asks for confirmation, accepted through the dialog's cb_ok. The
        // third unread-list request is the reload that follows it.
        topWindow().findViewById(R.id.clearReadedMsg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> count("/x3.0/api/tx/getTxNoReadList.do") == 3 && !list.isRefreshing(), 8000);
        // Both actions must have reached the server: passAll for marking all read, clearTx for
        // clearing.
        assertTrue(sent("/x3.0/api/tx/passAll.do") != null && sent("/x3.0/api/tx/clearTx.do") != null);

        AppRun.idleUntil(() -> root.findViewById(R.id.delete) != null, 3000);
        // delete is the first delete button in the tree, and surface is the container of the same
        // row, the part that slides.
        View delete = root.findViewById(R.id.delete), surface = row(delete).findViewById(R.id.container);
        int page = pager(root).getCurrentItem();
        // A 300-pixel drag to the left must open the row. The delete button must then be on
        // screen, and the surface's right edge must sit at or left of the delete button's parent.
        AppRun.drag(surface, -300, 0);
        assertTrue(AppRun.onScreen(delete) && surface.getRight() <= ((View) delete.getParent()).getLeft());
        // The pager must keep its page, so the horizontal drag went to the row and not to the
        // pager.
        assertEquals(page, pager(root).getCurrentItem());
        AppRun.touch(delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> !AppRun.screenText(root).contains("张三申请低价出库"), 5000);
        // The delete request names the removed notice by its msgid.
        assertEquals("m9", new JSONObject(sent("/x3.0/api/tx/ClearSingleTxByMsgid.do").body).getString("msgid"));
        assertFalse(AppRun.screenText(root).contains("张三申请低价出库"));
    }
    /** The notification list among the fragments the screen holds. */
    private static MyBaseListFragment<?> find(FragmentManager manager) {
        // Walks the manager's fragments and, recursively, each fragment's child manager. It
        // returns the first NotificationsFragment found, skips null entries, and returns null when
        // none exists at any depth.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof NotificationsFragment) return (MyBaseListFragment<?>) f;
            MyBaseListFragment<?> inner = f == null ? null : find(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The row of a list (the RecyclerView's child) that holds the view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        // Reached only once v's parent is a RecyclerView. A view outside any RecyclerView makes
        // the loop above fail with a cast or null error.
        return v;
    }

    private static String text(Activity screen) {
        return AppRun.screenText(screen.getWindow().getDecorView());
    }

    @Test
    public void theNotificationsOfOneTypeListAndOpenOne() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, AllTypesNotificationsFragment.class.getSimpleName());
        Activity types = AppRun.follow(5000);
        AppRun.idleUntil(() -> text(types).contains("采购订单审核"), 10000);
        // The share-wall type must be absent from this type list.
        assertFalse(text(types).contains("分享墙"));
        // Tapping a type's row lists that type's notices, and the request must carry its txlx,
        // TX_CGDD.
        row(withText(types.getWindow().getDecorView(), "采购订单审核")).performClick();
        AppRun.idleUntil(() -> text(types).contains("采购订单待审核"), 10000);
        assertEquals("TX_CGDD", new JSONObject(sent("/x3.0/api/tx/getTxNoClearList.do").body).getString("txlx"));
        // Tapping the notice row's container opens the purchase-order page. The wait also requires
        // passTxByMsgid to have been sent with the notice's msgid.
        row(withText(types.getWindow().getDecorView(), "采购订单待审核")).findViewById(R.id.container).performClick();
        Activity bill = AppRun.follow(5000);
        AppRun.idleUntil(() -> text(bill).contains("手机B") && sent("/x3.0/api/tx/passTxByMsgid.do") != null, 10000);
        assertEquals("CD001", new JSONObject(sent("/x3.0/api/x6/cgddLoadBill.do").body).getString("djh"));
        assertEquals("m8", new JSONObject(sent("/x3.0/api/tx/passTxByMsgid.do").body).getString("msgid"));

        // The message lists: a type with its unread count, its messages, one opened, then all cleared.
        server.clearRequests();
        EnterIntentUtils.startEnterSimpleActivity(login, MessageListsFragment.class.getSimpleName());
        Activity lists = AppRun.follow(5000);
        // The type row shows its unread count in full-width brackets and is matched as a whole
        // text by withText.
        AppRun.idleUntil(() -> text(lists).contains("采购订单审核（2）"), 10000);
        row(withText(lists.getWindow().getDecorView(), "采购订单审核（2）")).performClick();
        AppRun.idleUntil(() -> text(lists).contains("订单CD001待审核"), 10000);
        assertEquals("TX_CGDD", new JSONObject(sent("/x3.0/api/tx/getTxDetail.do").body).getString("tag"));
        row(withText(lists.getWindow().getDecorView(), "订单CD001待审核")).findViewById(R.id.container).performClick();
        AppRun.idleUntil(() -> text(lists).contains("手机B"), 10000);
        // The request log was cleared above, so this sees the bill request from the message lists,
        // not the earlier one.
        assertEquals("CD001", new JSONObject(sent("/x3.0/api/x6/cgddLoadBill.do").body).getString("djh"));
        // Back returns to the message list inside the same activity, where the clear-all button
        // shows.
        lists.onBackPressed();
        AppRun.idleUntil(() -> text(lists).contains("清空全部"), 5000);
        withText(lists.getWindow().getDecorView(), "清空全部").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> sent("/x3.0/api/tx/clearTxByTxlx.do") != null, 5000);
        // After confirmation, clearing by type sends that type's txlx.
        assertEquals("TX_CGDD", new JSONObject(sent("/x3.0/api/tx/clearTxByTxlx.do").body).getString("txlx"));
    }
    /** Pushes a purchase-order notification and taps it; returns the intent the app started, if any. */
    private Intent pushAndTap(String msgid) throws Exception {
        // Uses type TX_CGDD with its title, so the notice leads to the purchase-order page.
        return pushAndTap("TX_CGDD", "采购订单待审核", msgid);
    }

    private Intent pushAndTap(String txlx, String title, String msgid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cancelled so the wait can expect exactly one: the notification
        // posted here.
        manager.cancelAll();
        // The message is itself a JSON string nested under "msgbody". The bill number CD001 is
        // fixed for every call.
        String body = new JSONObject().put("title", title).put("txlx", txlx).put("msgid", msgid).put("djh", "CD001").toString();
        // The send must report success, so a refused push fails here rather than at the timeout
        // below.
        assertTrue(JPushInterface.sendNotification(app, new JSONObject().put("msgbody", body).toString(), false));
        AppRun.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1, 5000);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The notification shows the title as its content text.
        assertEquals(title, shadowOf(shown).getContentText().toString());
        // Sending the content intent acts as the tap. The started intent comes back, or null if
        // none starts within 3 s.
        shown.contentIntent.send();
        AppRun.idleUntil(() -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null, 3000);
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    /** Follows the app to the purchase-order page the push names and checks it shows the bill. */
    private void opensTheOrder(Activity bill) throws Exception {
        // Waits for the bill to load before the page title and supplier are checked.
        AppRun.idleUntil(() -> text(bill).contains("手机B"), 10000);
        assertTrue(text(bill), text(bill).contains("采购订单详情") && text(bill).contains("华强供应"));
        // The bill request must carry the number the push named.
        assertEquals("CD001", new JSONObject(sent("/x3.0/api/x6/cgddLoadBill.do").body).getString("djh"));
    }

    @Test
    public void aPushOpensItsPageFromTheFrontTheBackgroundAndAColdStart() throws Exception {
        logIn();
        loginScreen.pause().stop().destroy();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until JPush is not stopped and the app allows receipt, then idles 3.5 s more. The
        // started-activity queue is then emptied so each tap is seen on its own.
        AppRun.idleUntil(() -> !JPushInterface.stopped && YxApp.Companion.getAppInstance().getCurrentIsCanReceive(), 5000);
        AppRun.idleUntil(() -> false, 3500);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // In front: the tap opens the page at once. A tapped notice is read once, under its own kind.
        push("TX_LSYC", "LS0001");
        // Both counts are read after the retail warning push above. The tap that follows must
        // leave them unchanged.
        int unread = NotificationUtils.getInstance().getTwoFragmentUnreadCount();
        int warnings = NotificationUtils.getInstance().getFourFragmentUnreadCoun()[1];
        Intent front = pushAndTap("m1");
        assertEquals(unread, NotificationUtils.getInstance().getTwoFragmentUnreadCount());
        assertEquals(warnings, NotificationUtils.getInstance().getFourFragmentUnreadCoun()[1]);
        // In front, the tap starts the fragment host directly. Robolectric only records started
        // activities, so the test builds that activity from the intent itself.
        assertEquals(BaseSimpleFragmentActivity.class.getName(), front.getComponent().getClassName());
        ActivityController<BaseSimpleFragmentActivity> page = Robolectric.buildActivity(BaseSimpleFragmentActivity.class, front).setup();
        opensTheOrder(page.get());
        page.pause().stop().destroy();
        // A second notice, a retail price warning, tapped the same way must leave the warnings
        // count unchanged too.
        pushAndTap("TX_LSYC", "零售价格异常", "m4");
        AppRun.idleUntil(() -> false, 300);
        assertEquals(warnings, NotificationUtils.getInstance().getFourFragmentUnreadCoun()[1]);

        // In the background: the tap brings the main screen back, which opens the page.
        mainScreen.pause().stop();
        // With the main screen stopped, the tap's intent names the main screen itself.
        Intent back = pushAndTap("m2");
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Cleared so opensTheOrder checks the bill request this path sends.
        server.clearRequests();
        // Delivers the tap's intent to the stopped main screen and brings it back to the front.
        // follow() then picks up the page the main screen starts.
        mainScreen.newIntent(back).start().resume();
        opensTheOrder(AppRun.follow(5000));

        // Not running: the tap goes through the start screen, which signs in again and starts the main screen.
        mainScreen.pause().stop().destroy();
        mainScreen = null;
        // Clears the static main-screen instance, so the app finds no running main screen.
        MainActivity.Companion.setInstance(null);
        // Stores "N" under "isfirst" before the start screen runs.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isfirst", "N");
        Intent cold = pushAndTap("m3");
        assertEquals(SplashScreenActivity.class.getName(), cold.getComponent().getClassName());
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, cold).setup();
        // The start screen signs in again against the server before it starts the main screen, so
        // this wait allows up to 15 s.
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        splash.pause().stop().destroy();
        server.clearRequests();
        // Built from the start screen's intent, the main screen goes on to the order page.
        mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        opensTheOrder(AppRun.follow(5000));
    }
    /** Detail pages a notification opens: fragment, its arguments, the request it sends (path, a parameter) and texts it shows. */
    private static final String[][] PAGES = {
        {"CgrkDetailFragment", "djh=RK001", "x6/loadCgBill.do", "djh=RK001", "采购入库详情", "手机C"},
        {"CgrkDetailFragment", "djh=RK001,type=true", "x6/loadCgBill.do", "djh=RK001", "采购异常", "高于上一次采购价"},
        {"CgthDetailFragment", "djh=TH001", "x6/loadCgthBill.do", "djh=TH001", "采购退货", "手机D"},
        {"CgPayDetailFragment", "id=11", "x6/getCwfkDetail.do", "id=11", "FK001", "华强供应"},
        {"BankTransferDetailFragment", "id=12", "x6/getCwZhMoveDetail.do", "id=12", "ZZ001", "建行"},
        {"FeePaymentsDetailFragment", "id=13", "x6/getCwfyDetail.do", "id=13", "FY001", "十二月房租"},
        {"PiFaShouKuanFragment", "id=14", "x6/getCwskDetail.do", "id=14", "李记批发", "600.00"},
        {"PiFaOutFragment", "djh=PF001,title=批发出库", "x6/loadPfBill.do", "djh=PF001", "批发出库", "手机E"},
        {"PiFaReturnFragment", "djh=PT001", "x6/loadPfBill.do", "swlx=T", "手机E", "李记批发"},
        {"SelloutDetailFragment", "djh=LS002", "x6/loadLsBill.do", "djh=LS002", "手机F", "陈七"},
        {"SellPriceWarningDetailFragment", "djh=LS002", "x6/loadLsBill.do", "djh=LS002", "低于限价", "手机F"},
        {"SellPriceWarningDetailFragment", "djh=LS002", "x6/loadLsBill.do", "djh=LS002", "配件X", "其它："},
        {"DbckDetailFragment", "djh=DB001", "x6/loadMoveBillByYRf.do", "djh=DB001", "手机G", "分店仓"},
        {"TjdDetailFragment", "djh=TJ001", "x6/loadTjChBill.do", "djh=TJ001", "手机H", "降价"},
        {"CHFLDetailFragment", "djh=FL001", "x6/loadChFlBill.do", "djh=FL001", "手机I", "FL001"},
        {"SjyykDetailFragment", "ssgsid=1,fsrq=2026-12-12", "x6/getYykCkList.do", "fsrq=2026-12-12", "上缴营业款", "赵六"},
        {"DlflZhengCeDetailFragment", "djh=DL001", "x6/getDlflDetail.do", "headerid=H1", "品牌甲", "手机J"},
        {"SpbqKCDetailFragment", "id=S11", "tx/tsSpbqDetail.do", "spdm=S11", "手机K", "主仓"},
        {"PriceChangedDetailFragment", "spdm=S12", "x6/getDmKhList.do", "spdm=S12", "手机L", "2026-11-01"},
        {"CzyShdetailFragment", "userid=U9", "x6/getUserInfo.do", "userId=U9", "孙八", "13900000001"},
        {"YaoHuoShenheFragment", "djh=YH001", "x6/loadReqBill.do", "djh=YH001", "手机M", "分店仓"},
        {"UnCheckCwFragment", "djh=CS001", "tx/getTxDetailByMsgid.do", "msgid=m5", "金额填错", "FY009"},
    };

    /** Opens a detail page as a notification does (bill number, message id and the page's own keys). */
    private Activity openPage(Activity from, String fragment, String args) throws Exception {
        // Every page gets msgid "m5" and an empty djh unless its args set them.
        Bundle data = new Bundle();
        data.putString("msgid", "m5");
        data.putString("djh", "");
        // args is a list of "key=value" pairs split on commas, so no key or value may contain a
        // comma or "=". For example, "djh=RK001,type=true" puts djh "RK001" and type "true".
        for (String pair : args.split(",")) data.putString(pair.split("=")[0], pair.split("=")[1]);
        // A "type" key is then replaced by the boolean true, whatever its text was.
        if (data.containsKey("type")) data.putBoolean("type", true);
        EnterIntentUtils.startEnterSimpleActivity(from, fragment, data);
        return AppRun.follow(5000);
    }

    @Test
    public void eachDetailPageShowsItsBill() throws Exception {
        Activity login = logIn();
        for (String[] page : PAGES) {
            // Several pages share a request path, such as loadPfBill or loadLsBill. The log is
            // cleared each round so sent() returns this page's request.
            server.clearRequests();
            Activity screen = openPage(login, page[0], page[1]);
            String path = "/x3.0/api/" + page[2];
            // Waits up to 10 s per page for the request and for both expected texts.
            AppRun.idleUntil(() -> sent(path) != null && text(screen).contains(page[4]) && text(screen).contains(page[5]), 10000);
            assertTrue(page[0] + ": " + text(screen), text(screen).contains(page[4]) && text(screen).contains(page[5]));
            // The payment page must also bring its sjfk view on screen within 3 s.
            if (page[0].equals("CgPayDetailFragment")) assertTrue(AppRun.idleUntil(() -> AppRun.onScreen(screen.findViewById(R.id.sjfk)), 3000));
            String[] param = page[3].split("=");
            // page[3] is a single "key=value" check on the request body. For example, the
            // wholesale return row checks swlx "T" rather than its bill number.
            assertEquals(page[0], param[1], new JSONObject(sent(path).body).getString(param[0]));
        }
    }
    @Test
    public void eachApprovedLineOfAPurchaseOrderCanBeUndoneFromItsSwipe() throws Exception {
        Activity screen = openPage(logIn(), "CgddDetailFragment", "djh=CD001");
        AppRun.idleUntil(() -> text(screen).contains("手机C"), 10000);
        // Approves the first two swipe rows. Each row is dragged open, its shTV action touched and
        // the dialog confirmed.
        for (int line = 0; line < 2; line++) {
            View row = line(screen, line);
            AppRun.drag(row, -300, 0);
            AppRun.touch(row.findViewById(R.id.shTV));
            ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
            // Copied into an effectively final local for the lambda. After line n the check
            // request count must reach n + 1.
            int approved = line + 1;
            AppRun.idleUntil(() -> count("/x3.0/api/x6/cgddCheck.do") == approved, 5000);
        }
        // After both approvals, dragging each row again must reveal its undo action, cxshTV.
        for (int line = 0; line < 2; line++) {
            View row = line(screen, line);
            AppRun.drag(row, -300, 0);
            assertTrue("line " + line, AppRun.onScreen(row.findViewById(R.id.cxshTV)));
        }
    }

    /** The swipe row of the page's list that shows the nth line of the bill. */
    private static View line(Activity screen, int n) {
        // Children of yzs_base_list without a swipe_layout are skipped, so n counts bill lines
        // only. n-- matches when n was zero: with n = 1 the first swipe row is passed and the
        // second is returned. The result is null when the list has fewer lines.
        ViewGroup list = screen.findViewById(R.id.yzs_base_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View swipe = list.getChildAt(i).findViewById(R.id.swipe_layout);
            if (swipe != null && n-- == 0) return swipe;
        }
        return null;
    }

    /** Decisions on the detail pages: fragment, arguments, a text the loaded page shows, what to tap, whether a confirmation follows, the request (path, parameters). */
    private static final String[][] DECISIONS = {
        {"CgPayDetailFragment", "id=11", "FK001", "id:shenheTv", "yes", "x6/checkCwfkBatch.do", "shzt=1;ids=11"},
        {"BankTransferDetailFragment", "id=12", "ZZ001", "id:shenheTv", "yes", "x6/checkCwZhMoveBatch.do", "shzt=1;ids=12"},
        {"FeePaymentsDetailFragment", "id=13", "FY001", "id:shenheTv", "yes", "x6/checkCwfyBatch.do", "shzt=1;ids=13"},
        {"FeePaymentsDetailFragment", "djhs=FY001", "FY001", "id:shenheTv", "yes", "x6/checkCwfyBatch.do", "shzt=1;ids=13"},
        {"PiFaShouKuanFragment", "id=14,djh=PS001", "李记批发", "text:审核", "yes", "x6/checkCwskBatch.do", "djhs=PS001;shzt=1"},
        {"CgddDetailFragment", "djh=CD001", "手机B", "id:shTV", "yes", "x6/cgddCheck.do", "ids=41;isCheck=1"},
        {"TjdDetailFragment", "djh=TJ001", "手机H", "id:shenheTv", "no", "x6/jxcCheckChtj.do", "chs=[\"CH008\"];shzt=1;djh=TJ001"},
        {"DbckDetailFragment", "djh=DB001", "手机G", "text:签收", "yes", "x6/saveYrkStock.do", "djhs=[\"DB001\"]"},
        {"CzyShdetailFragment", "userid=U9", "孙八", "id:shenheTv", "no", "x6/checkUser.do", "id=U9;allowlogin=0"},
        {"SjyykDetailFragment", "ssgsid=1,fsrq=2026-12-12", "赵六", "id:delete", "yes", "x6/deleteYykCk.do", "id=21"},
        {"SjyykDetailFragment", "ssgsid=1,fsrq=2026-12-12", "赵六", "id:shenheTv", "no", "x6/toSetYhzh.do", "fsrq=2026-12-12;ssgsid=1"},
        {"UnCheckCwFragment", "djh=CS001", "FY009", "id:cb_ok", "no", "x6/unCheckCwAudit.do", "id=R1;shzt=1"},
    };

    @Test
    public void theApprovalPagesSendTheirDecisions() throws Exception {
        Activity login = logIn();
        // Requests the system parameters and waits until at least one is held before any page
        // opens.
        GetSystemParamsUtil.requestSystemParams(login, null);
        AppRun.idleUntil(() -> YxApp.Companion.getAppInstance().getSystemParams().size() > 0, 5000);
        for (String[] page : DECISIONS) {
            // Pages share paths here too, so the log is cleared each round.
            server.clearRequests();
            Activity screen = openPage(login, page[0], page[1]);
            View root = screen.getWindow().getDecorView();
            AppRun.idleUntil(() -> text(screen).contains(page[2]), 10000);
            String[] tap = page[3].split(":");
            // "id:name" is resolved to an R.id field by reflection, so the name must match a field
            // exactly. "text:label" finds the view whose whole text is the label.
            View target = tap[0].equals("id") ? root.findViewById(R.id.class.getField(tap[1]).getInt(null)) : withText(root, tap[1]);
            assertTrue(page[0], target != null);
            target.performClick();
            // "yes" rows show a confirmation dialog, whose cb_ok is tapped. "no" rows send at
            // once.
            if (page[4].equals("yes")) ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
            String path = "/x3.0/api/" + page[5];
            AppRun.idleUntil(() -> sent(path) != null, 5000);
            assertTrue(page[0], sent(path) != null);
            JSONObject body = new JSONObject(sent(path).body);
            // page[6] holds "key=value" pairs split on ";", since values such as the chs list
            // contain commas. Each value is compared with body.getString of its key; for example
            // "shzt=1;ids=11" checks shzt "1" and ids "11".
            for (String pair : page[6].split(";")) assertEquals(page[0], pair.split("=")[1], body.getString(pair.split("=")[0]));
        }

        // A refused un-audit asks for the reason and sends it.
        server.clearRequests();
        // The same un-audit page opens again, and this time it is refused through cb_cancel.
        Activity refuse = openPage(login, "UnCheckCwFragment", "djh=CS001");
        AppRun.idleUntil(() -> text(refuse).contains("FY009"), 10000);
        refuse.findViewById(R.id.cb_cancel).performClick();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.editTextView) != null, 3000);
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.editTextView)).setText("单据无误");
        // android.R.id.button1 is the dialog's positive button.
        reason.findViewById(android.R.id.button1).performClick();
        AppRun.idleUntil(() -> sent("/x3.0/api/x6/unCheckCwAudit.do") != null, 5000);
        JSONObject body = new JSONObject(sent("/x3.0/api/x6/unCheckCwAudit.do").body);
        // A refusal carries audit state "2" and the typed reason as comments.
        assertEquals("2", body.getString("shzt"));
        assertEquals("单据无误", body.getString("comments"));
    }
    @Test
    public void overdueStockListsItsGoodsAndShowsOne() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, KlyqSelectionsFragment.class.getSimpleName());
        Activity screen = AppRun.follow(5000);
        // The range fields exist only once the filter page is laid out.
        AppRun.idleUntil(() -> screen.findViewById(R.id.begain) != null, 5000);
        ((TextView) screen.findViewById(R.id.begain)).setText("60");
        ((TextView) screen.findViewById(R.id.end)).setText("30");
        // The start field holds 60 and the end field 30. The request, checked below, carries them
        // as yqtsq "30" and yqtsz "60".
        screen.findViewById(R.id.search).performClick();
        AppRun.idleUntil(() -> text(screen).contains("手机N"), 10000);
        JSONObject body = new JSONObject(sent("/x3.0/api/tx/myPagekltsReport.do").body);
        assertEquals("30", body.getString("yqtsq"));
        assertEquals("60", body.getString("yqtsz"));
        assertEquals("qspmc,gysmc", body.getString("searchCols"));

        // Tapping the goods row opens its overdue detail in the same activity.
        row(withText(screen.getWindow().getDecorView(), "手机N")).performClick();
        AppRun.idleUntil(() -> text(screen).contains("逾期明细") && text(screen).contains("逾期：45 天"), 5000);
        assertTrue(text(screen), text(screen).contains("商品：手机N") && text(screen).contains("库龄：95"));
    }
    @Test
    public void aShareWallNotificationOpensThePost() throws Exception {
        logIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        View root = mainScreen.get().getWindow().getDecorView();
        AppRun.idleUntil(() -> pager(root) != null && pager(root).getAdapter() != null, 3000);
        pager(root).setCurrentItem(1, false);
        AppRun.idleUntil(() -> AppRun.screenText(root).contains("采购订单待审核"), 5000);
        ((android.support.v7.widget.RecyclerView) row(withText(root, "采购订单待审核")).getParent()).scrollToPosition(2);
        // Scrolling the list to position 2 lays out the share-wall row, which is then found by its
        // whole text.
        AppRun.idleUntil(() -> AppRun.screenText(root).contains("李四发布了新分享"), 3000);
        // Cleared so follow() returns the activity this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(withText(root, "李四发布了新分享")).findViewById(R.id.container).performClick();
        Activity post = AppRun.follow(5000);
        // A share-wall row opens MsgDetailActivity rather than a fragment page, and loads the post
        // by its msgid.
        assertTrue(post instanceof MsgDetailActivity);
        assertEquals("m4", new JSONObject(sent("/x3.0/api/tx/getTxDetailByMsgid.do").body).getString("msgid"));
    }
    @Test
    public void aShareWallPushTappedWhileTheAppIsNotRunningOpensThePost() throws Exception {
        logIn();
        loginScreen.pause().stop().destroy();
        // Same cold-start preparation as the push test: no main-screen instance, and "isfirst" set
        // to "N".
        MainActivity.Companion.setInstance(null);
        SPUtils.put(RuntimeEnvironment.getApplication(), "isfirst", "N");
        YxApp.Companion.getAppInstance().setCurrentIsCanReceive(true); // as the main screen sets it
        Intent cold = pushAndTap("TX_FXQ", "李四发布了新分享", "m4");
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, cold).setup();
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        splash.pause().stop().destroy();
        server.clearRequests();
        mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        // Built from the start screen's intent, the main screen must go on to the post within 10
        // s.
        assertTrue(AppRun.follow(10000) instanceof MsgDetailActivity);
        assertEquals("m4", new JSONObject(sent("/x3.0/api/tx/getTxDetailByMsgid.do").body).getString("msgid"));
    }
    @Test
    public void aRetailSaleShowsTheGiftsAndThePackageOfALine() throws Exception {
        Activity login = logIn();
        Activity sale = openPage(login, "SelloutDetailFragment", "djh=LS002");
        AppRun.idleUntil(() -> text(sale).contains("手机F"), 10000);
        // bdlp opens the line's gifts, requested with the bill number and line "1".
        sale.findViewById(R.id.bdlp).performClick();
        AppRun.idleUntil(() -> text(sale).contains("蓝牙耳机"), 5000);
        JSONObject body = new JSONObject(sent("/x3.0/api/x6/getLsZpList.do").body);
        assertEquals("LS002", body.getString("djh"));
        assertEquals("1", body.getString("line"));

        // Back returns to the bill, and bdtc then opens the line's operator package.
        sale.onBackPressed();
        AppRun.idleUntil(() -> text(sale).contains("手机F"), 5000);
        sale.findViewById(R.id.bdtc).performClick();
        AppRun.idleUntil(() -> text(sale).contains("运营商套餐"), 5000);
        assertTrue(text(sale), text(sale).contains("畅享套餐") && text(sale).contains("13700000002") && text(sale).contains("新入网"));
    }
    /** Rows of the notification list (after the first three) and the page each opens, with a key it hands over. */
    private static final String[][] ROUTES = {
        {"通知1", "CgrkDetailFragment", "djh=RK002"},
        {"通知2", "CgrkDetailFragment", "djh=RK003"},
        {"通知3", "SelloutDetailFragment", "title=零售出库"},
        {"通知4", "SelloutDetailFragment", "title=零售退货"},
        {"通知5", "CgthDetailFragment", "djh=TH002"},
        {"通知6", "PiFaOutFragment", "title=批发出库"},
        {"通知7", "PiFaReturnFragment", "title=批发退货"},
        {"通知8", "DbckDetailFragment", "djh=DB002"},
        {"通知9", "TjdDetailFragment", "djh=TJ002"},
        {"通知10", "CHFLDetailFragment", "djh=FL002"},
        {"通知11", "SjyykDetailFragment", "fsrq=2026-12-12"},
        {"通知12", "CgPayDetailFragment", "id=11"},
        {"通知13", "BankTransferDetailFragment", "id=12"},
        {"通知14", "FeePaymentsDetailFragment", "djhs=FY001"},
        {"通知15", "CgrkDetailFragment", "djh=RK004"},
        {"通知16", "SellPriceWarningDetailFragment", "djh=LS005"},
        {"通知17", "DlflZhengCeDetailFragment", "msgid=r17"},
        {"通知18", "SpbqKCDetailFragment", "id=S11"},
        {"通知19", "PriceChangedDetailFragment", "spdm=S12"},
        {"通知20", "PiFaShouKuanFragment", "id=14"},
        {"通知21", "CzyShdetailFragment", "userid=U9"},
        {"通知22", "YaoHuoShenheFragment", "djh=YH001"},
        {"通知23", "UnCheckCwFragment", "msgid=r23"},
    };

    @Test
    public void eachNotificationOpensThePageOfItsType() throws Exception {
        logIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        View root = mainScreen.get().getWindow().getDecorView();
        AppRun.idleUntil(() -> pager(root) != null && pager(root).getAdapter() != null, 3000);
        pager(root).setCurrentItem(1, false);
        AppRun.idleUntil(() -> AppRun.screenText(root).contains("采购订单待审核"), 5000);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) row(withText(root, "采购订单待审核")).getParent();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The row for ROUTES[i] sits at list position 3 + i, after the first three notices.
        // Scrolling there lays it out before it is looked up.
        for (int i = 0; i < ROUTES.length; i++) {
            String[] route = ROUTES[i];
            list.scrollToPosition(3 + i);
            AppRun.idleUntil(() -> withText(root, route[0]) != null, 3000);
            row(withText(root, route[0])).findViewById(R.id.container).performClick();
            AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The started intent names its fragment under the FRGMENT_NAME extra and must carry
            // the route's key as a string extra. For example, 通知12 must open CgPayDetailFragment
            // with id "11".
            assertEquals(route[0], route[1], started.getStringExtra(BaseSimpleFragmentActivity.Companion.getFRGMENT_NAME()));
            String[] key = route[2].split("=");
            assertEquals(route[0], key[1], started.getStringExtra(key[0]));
        }
    }
    /** Sends a push of the given kind and bill number; returns how many notifications it left. */
    private int push(String txlx, String djh) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cancelled so the returned count covers this push only.
        manager.cancelAll();
        // Every push gets a fixed title and msgid "m0". Unlike pushAndTap, the send result is not
        // checked.
        String body = new JSONObject().put("title", "有新消息").put("txlx", txlx).put("djh", djh).put("msgid", "m0").toString();
        JPushInterface.sendNotification(app, new JSONObject().put("msgbody", body).toString(), false);
        // Idles the full second, since a push that is dropped leaves nothing to wait for.
        AppRun.idleUntil(() -> false, 1000);
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void pushesTheAppKeepsToItselfOrDrops() throws Exception {
        logIn();
        loginScreen.pause().stop().destroy();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.idleUntil(() -> false, 3500);
        // A purchase-order push with receipt allowed leaves exactly one notification.
        assertEquals(1, push("TX_CGDD", "CD001"));

        // The answer to a low-price request is kept for the sale screen under its bill number, with no notification.
        assertEquals(0, push("TX_LSYC_SH_HF", "LS009"));
        // The kept answer can be read back with getShare under its bill number.
        assertEquals("TX_LSYC_SH_HF", ((JSONObject) YxApp.Companion.getAppInstance().getShare("LS009")).getString("txlx"));
        // Share-wall pushes are dropped for a user who may not post (allowfb 0).
        assertEquals(0, push("TX_GZQDWXX", ""));
        // Nothing is shown while the app may not receive.
        YxApp.Companion.getAppInstance().setCurrentIsCanReceive(false);
        // With receipt off, the same purchase-order push that showed before now leaves none.
        assertEquals(0, push("TX_CGDD", "CD001"));
    }

    @Test
    public void aLogoutPushAsksToLogInAgainAndThenLogsOut() throws Exception {
        logIn();
        loginScreen.pause().stop().destroy();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.idleUntil(() -> false, 3500);
        // A TX_LOGOUT push names who changed the account, and the dialog text must quote that
        // name.
        String body = new JSONObject().put("txlx", "TX_LOGOUT").put("username", "管理员").toString();
        JPushInterface.sendNotification(RuntimeEnvironment.getApplication(), new JSONObject().put("msgbody", body).toString(), false);
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你的身份信息已经被“管理员”变更"), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        // Confirming must open the login screen and finish the main screen.
        assertTrue(AppRun.follow(3000) instanceof LoginActivity);
        assertTrue(mainScreen.get().isFinishing());
    }
}
