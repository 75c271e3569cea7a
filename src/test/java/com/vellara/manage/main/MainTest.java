/*
 * Robolectric tests that log in against the server started by AppRun.startServer on the main
 * resource folder, then drive the main screen and check what it shows, what it starts and what it
 * sends. They cover the five tabs with their badges and the back key, the "+" operations menu and
 * its editing, the business grid, and the work the app does after login (push alias and tags,
 * unread counts, system parameters, upgrade check). Each test calls logInToMain first, which sets
 * the shared server field; stopServer stops it after every test. The helpers read the server's
 * recorded requests, search the view tree for text, and read the next started activity's intent.
 */
package com.vellara.manage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.MainActivity;
import com.vellara.manage.activity.main.menutab.TabMenuNewLayout;
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.thread.GetSystemParamsUtil;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** Jobs 9-12: the main screen's tabs, badges and back key, the middle "+" menu, the business grid, the background work after login. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Set by logInToMain; stays null when a test fails before the server starts, so stopServer
     * checks for null first.
     */
    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * True once any recorded request has exactly this path. Tests poll it through idleUntil to
     * wait for a call.
     */
    private boolean sent(String path) {
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) return true;
        return false;
    }

    /**
     * Starts the server, taps log in and follows for up to 15000 ms to the next activity, which
     * must be MainActivity.
     */
    private Activity logInToMain() throws Exception {
        server = AppRun.startServer("src/test/resources/main");
        AppRun.tapLogIn();
        Activity main = AppRun.follow(15000);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /**
     * Depth-first search for the first visible TextView whose text equals text exactly. A view
     * that is not VISIBLE ends the search of its whole subtree, so text inside a hidden container
     * is never found.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** The row of a list or grid that holds the text. */
    private static View row(View root, String text) {
        // Climbs from the matching text to the child whose parent is a list or RecyclerView, i.e.
        // the row item that the list's click handling belongs to. Null when the text is not shown.
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof AbsListView) && !(v.getParent() instanceof android.support.v7.widget.RecyclerView))
            v = (View) v.getParent();
        return v;
    }

    /**
     * Takes the next started activity intent off the queue and returns its extras as a string, so
     * callers can check for a fragment name with contains. Each call consumes one intent; null
     * when none is queued.
     */
    private static String openedFragment() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getExtras().toString();
    }

    @Test
    public void theMainScreenSwitchesItsFiveTabsShowsUnreadBadgesAndBackGoesHome() throws Exception {
        MainActivity main = (MainActivity) logInToMain();
        // The first fragment holds the tab layout and pager in private fields, which are read by
        // reflection.
        Fragment index = main.getSupportFragmentManager().getFragments().get(0);
        ViewGroup tabs = org.robolectric.util.ReflectionHelpers.getField(index, "mTabLayout");
        ViewPager pager = org.robolectric.util.ReflectionHelpers.getField(index, "mViewPager");
        // Badges on tabs 0 and 1 appear once unread counts arrive; tab 4's badge stays GONE.
        assertTrue(AppRun.idleUntil(() -> badge(tabs, 0).getVisibility() == View.VISIBLE && badge(tabs, 1).getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.GONE, badge(tabs, 4).getVisibility());

        // Expected page class names, indexed by pager position.
        String[] pages = {"OneFragmentWorkCircle", "TwoFragmentNotificationsFragment", "YeWuAllFragment", "FourFragmentReport", "FiveFragmentMine"};
        // Goes from the last tab to the first, so the first click (tab 4) moves away from the
        // starting page 0.
        for (int i = 4; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            // A condition that never holds makes idleUntil just run the looper for the full 200
            // ms.
            AppRun.idleUntil(() -> false, 200);
            assertEquals(i, pager.getCurrentItem());
            Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(pages[i], page.getClass().getSimpleName());
            assertTrue(page.isAdded() && page.getView() != null);
        }

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Back on the main screen starts the launcher home intent and does not finish the
        // activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    /**
     * Each tab is a FrameLayout whose second child is its badge.
     */
    private static View badge(ViewGroup tabs, int position) {
        return ((FrameLayout) tabs.getChildAt(position)).getChildAt(1);
    }

    @Test
    public void thePlusMenuShowsTheChosenOperationsAndMore() throws Exception {
        Activity main = logInToMain();
        // The menu's entries come from the getMyOperation reply, so the test waits for that
        // request first.
        assertTrue(AppRun.idleUntil(() -> sent("/x3.0/api/app/getMyOperation.do"), 5000));
        TabMenuNewLayout plus = main.findViewById(R.id.tabMenuLayoutnew);
        plus.findViewById(R.id.operateImg).performClick();
        // menuPop is private; reflection gives the popup whose content view holds the entries.
        Field f = TabMenuNewLayout.class.getDeclaredField("menuPop");
        f.setAccessible(true);
        View menu = ((PopupWindow) f.get(plus)).getContentView();
        AppRun.idleUntil(() -> false, 600);
        String shown = AppRun.screenText(menu);
        // screenText joins texts with newlines: the three chosen operations, then the "更多" (more)
        // entry.
        assertEquals("序列号\n发布\n销售出库\n更多\n", shown);

        // The serial-number entry starts an activity whose extras name XuLieHaoSearchFragmentNew.
        row(menu, "序列号").performClick();
        assertTrue(openedFragment().contains("XuLieHaoSearchFragmentNew"));
        AppRun.idleUntil(() -> false, 600);
        // Opens the menu again before choosing "更多".
        plus.findViewById(R.id.operateImg).performClick();
        AppRun.idleUntil(() -> false, 600);
        row(menu, "更多").performClick();
        Activity more = AppRun.follow(3000);
        String rest = AppRun.screenText(more.getWindow().getDecorView());
        // The more page starts with the edit action, the common-operations heading, then the
        // chosen operations and the others.
        assertTrue(rest, rest.startsWith("编辑\n常用操作\n序列号\n发布\n销售出库\n供应商\n会员\n"));

        View page = more.getWindow().getDecorView();
        // In edit mode, tapping an item's rootLayout toggles it: the sales-out entry is removed
        // and the member entry added, then saving posts setMyOperation.
        find(page, "编辑").performClick();
        AppRun.idleUntil(() -> false, 300);
        row(page, "销售出库").findViewById(R.id.rootLayout).performClick();
        AppRun.idleUntil(() -> false, 300);
        row(page, "会员").findViewById(R.id.rootLayout).performClick();
        AppRun.idleUntil(() -> false, 300);
        find(page, "保存").performClick();
        assertTrue(AppRun.idleUntil(() -> sent("/x3.0/api/app/setMyOperation.do"), 3000));
        AppRun.idleUntil(() -> false, 500);
        String chosen = null;
        // Keeps the body of the last matching request, so a later save would win.
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals("/x3.0/api/app/setMyOperation.do")) chosen = r.body;
        // The saved choice reaches the server as the qxids string, compared exactly as sent.
        assertEquals("4,0,2", new org.json.JSONObject(chosen).getString("qxids"));
        plus.findViewById(R.id.operateImg).performClick();
        AppRun.idleUntil(() -> false, 600);
        // The menu now shows the member entry in third place.
        assertEquals("序列号\n发布\n会员\n更多\n", AppRun.screenText(menu));

        // Closed at once, the menu leaves the screen undimmed.
        menu.findViewById(R.id.imgPlusWrapper).performClick();
        // Opening and closing at once must still leave the window alpha at 1.
        plus.findViewById(R.id.operateImg).performClick();
        menu.findViewById(R.id.imgPlusWrapper).performClick();
        AppRun.idleUntil(() -> false, 600);
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void tappingThePlusPictureOverTheTabBarOpensTheOperationsMenuAndAnEntryItsScreen() throws Exception {
        Activity main = logInToMain();
        assertTrue(AppRun.idleUntil(() -> sent("/x3.0/api/app/getMyOperation.do"), 5000));
        // AppRun.touch is used instead of performClick on the picture that sits over the tab bar.
        AppRun.touch(main.findViewById(R.id.operateImg));
        // The popup the app showed last.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        AppRun.idleUntil(() -> false, 600);
        assertEquals("序列号\n发布\n销售出库\n更多\n", AppRun.screenText(menu.getContentView()));
        View publish = row(menu.getContentView(), "发布");
        // The entry must lie inside the visible screen before it is touched.
        assertTrue(AppRun.onScreen(publish));
        AppRun.touch(publish);
        assertTrue(AppRun.follow(3000) instanceof com.vellara.manage.activity.SentMessageActivity);
    }

    @Test
    public void theBusinessGridOpensItsEntries() throws Exception {
        Activity main = logInToMain();
        // First ViewPager found depth-first; position 2 is the business page.
        ViewPager tabs = findPager(main.getWindow().getDecorView());
        tabs.setCurrentItem(2);
        View root = main.getWindow().getDecorView();
        // Waits until the grid is filled.
        assertTrue(AppRun.idleUntil(() -> find(root, "会员信息") != null, 3000));
        row(root, "设置考核价").performClick();
        // An entry not offered yet shows a dialog with "即将推出" instead of starting a screen.
        assertTrue(AppRun.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("即将推出"));
        row(root, "序列号跟踪").performClick();
        assertTrue(openedFragment().contains("XuLieHaoSearchFragmentNew"));
        row(root, "会员信息").performClick();
        assertTrue(openedFragment().contains("HyxxNewFragment"));
    }

    /**
     * Depth-first search for the first ViewPager; null if there is none.
     */
    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    @Test
    public void afterLoginTheAppSetsPushAliasCountsParamsAndChecksForUpgrades() throws Exception {
        logInToMain();
        // The push alias becomes the sample account's login name.
        assertTrue(AppRun.idleUntil(() -> "13800000000".equals(JPushInterface.alias), 6000));
        assertTrue(AppRun.idleUntil(() -> sent("/x3.0/api/x6/appUpGrade.do"), 3000));
        assertTrue(JPushInterface.tags.contains("JRGK18"));
        // Unread counts come from the server's data: 2 for notifications, 1 in the first slot of
        // the work-circle counts.
        assertTrue(AppRun.idleUntil(() -> NotificationUtils.getInstance().getTwoFragmentUnreadCount() == 2, 3000));
        assertEquals(1, NotificationUtils.getInstance().getOneFragmentUnreadCount()[0]);
        assertEquals("Y", GetSystemParamsUtil.getValueByName("YYYAPPSFYXTH"));
        // The unused-API map holds jxc_lsd but not jxc_lsth, following the loaded parameters.
        assertNotNull(YxApp.appInstance.getUselessApi().get("jxc_lsd"));
        assertFalse(YxApp.appInstance.getUselessApi().containsKey("jxc_lsth"));
    }
}
