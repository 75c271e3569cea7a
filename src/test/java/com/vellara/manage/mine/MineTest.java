/*
 * Robolectric tests of the Mine tab's screens, each checking what a screen shows, the requests it
 * sends to the server started by AppRun.startServer, and what it starts, copies or stores.
 * logInAndOpen logs in on the mine resources and opens one fragment screen through
 * EnterIntentUtils; logInToMain logs in on the mine/tab resources and returns the main screen. The
 * shared server field is set by whichever login a test uses and stopped after every test. sent,
 * lastSent, count and answered read the server's recorded requests (first match, last match,
 * number of matches, presence after a short idle); textView, pager, web and switchOf search the
 * view tree. The tests cover feedback, red packets, salary, freeze, the profile header, downloads
 * by day with deletion, message subscriptions with push tags, the about page, and upgrade notices
 * in a WebView.
 */
package com.vellara.manage.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.vellara.manage.AppRun;
import com.vellara.manage.BuildConfig;
import com.vellara.manage.R;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.activity.main.UpGradeHistoryFragment;
import com.vellara.manage.activity.main.notifications.jpush.JpushUtils;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.fragment.MyDownLoadFragment;
import com.vellara.manage.fragment.MyRedpacketFragment;
import com.vellara.manage.fragment.OneKeyLockedFragment;
import com.vellara.manage.fragment.SettingFragment;
import com.vellara.manage.report.yyy_salary.MySalaryFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.GlobFunction;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** Jobs 46-48: the Mine tab's own screens (profile, salary, red packets, downloads, freeze, settings). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Set by the login helper a test uses; null if the test fails before, hence the check in
     * stopServer.
     */
    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Logs in with the sample account and opens the given fragment screen as the app does. */
    private Activity logInAndOpen(String fragment) throws Exception {
        // Waits up to 10 s for the user info, so the fragment screen starts with a logged-in user,
        // then starts it from the login activity and follows for up to 3 s to the new screen.
        server = AppRun.startServer("src/test/resources/mine");
        LoginActivity login = AppRun.tapLogIn();
        AppRun.idleUntil(() -> YxApp.appInstance.getUserInfoBean() != null, 10000);
        AppRun.next();
        EnterIntentUtils.startEnterSimpleActivity(login, fragment);
        return AppRun.follow(3000);
    }

    /** Logs in with the sample account of the Mine tab's data and returns the main screen. */
    private Activity logInToMain() throws Exception {
        server = AppRun.startServer("src/test/resources/mine/tab");
        AppRun.tapLogIn();
        return AppRun.follow(15000);
    }

    /**
     * Body of the first request to path as JSON. A missing request fails the test with the path in
     * the message, so a bare call also asserts the request was made.
     */
    private JSONObject sent(String path) throws Exception {
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) return new JSONObject(r.body);
        throw new AssertionError("not sent: " + path);
    }

    /**
     * Empty string when no dialog is shown, so contains checks in polls simply return false.
     */
    private static String dialogText() {
        Dialog d = AppRun.dialog();
        return d == null ? "" : AppRun.screenText(d.getWindow().getDecorView());
    }

    @Test
    public void feedbackFromSettingsIsSentAndThanked() throws Exception {
        Activity screen = logInAndOpen(SettingFragment.class.getSimpleName());
        screen.findViewById(R.id.question).performClick();
        // The feedback form is ready once its confirm button exists.
        AppRun.idleUntil(() -> screen.findViewById(R.id.cb_ok) != null, 2000);
        ((TextView) screen.findViewById(R.id.title)).setText("打印慢");
        ((TextView) screen.findViewById(R.id.content)).setText("  小票要等十秒 ");
        // The content is sent trimmed: "  小票要等十秒 " arrives without its outer spaces, with lx set
        // to bug.
        screen.findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> dialogText().contains("感谢您的保贵建议"), 5000);
        assertTrue(dialogText().contains("感谢您的保贵建议"));
        JSONObject body = sent("/x3.0/api/x6/addQuestion.do");
        assertEquals("bug", body.getString("lx"));
        assertEquals("打印慢", body.getString("title"));
        assertEquals("小票要等十秒", body.getString("content"));
    }

    @Test
    public void myRedPacketsListsEveryPacketWithClientTotals() throws Exception {
        Activity screen = logInAndOpen(MyRedpacketFragment.class.getSimpleName());
        TextView all = (TextView) screen.findViewById(R.id.allMoney);
        // allMoney is filled once the list loads; non-breaking spaces in the screen text become
        // plain spaces before comparing.
        AppRun.idleUntil(() -> "8.50".contentEquals(all.getText()), 5000);
        String shown = AppRun.screenText(screen.getWindow().getDecorView()).replace('\u00a0', ' ');
        assertEquals("8.50", all.getText().toString());
        // Totals shown: 5.00 not withdrawn plus 3.50 withdrawn gives the 8.50 in allMoney; each
        // packet row shows its client and amount.
        assertTrue(shown, shown.contains("未提现\n5.00  元\n已提现\n3.50  元") && shown.contains("王店长\n5.00 元"));
        JSONObject body = sent("/x3.0/api/x6/getRedPacketList.do");
        // The list request carries jsrdm 1 and no shzt field.
        assertEquals("1", body.getString("jsrdm"));
        assertTrue(!body.has("shzt"));
    }

    @Test
    public void mySalaryShowsTheMonthAndNetPay() throws Exception {
        Activity screen = logInAndOpen(MySalaryFragment.class.getSimpleName());
        AppRun.idleUntil(() -> AppRun.screenText(screen.getWindow().getDecorView()).contains("2026 - 03"), 5000);
        String shown = AppRun.screenText(screen.getWindow().getDecorView());
        // Accepts net pay shown with or without a thousands separator.
        assertTrue(shown, shown.contains("2026 - 03") && shown.contains("3,800") | shown.contains("3800"));
        JSONObject body = sent("/x3.0/api/x6/getGzList.do");
        // The salary request carries userid and ssgsid from the logged-in user and no fsrq field.
        assertEquals("1", body.getString("userid"));
        assertEquals("0", body.getString("ssgsid"));
        assertTrue(!body.has("fsrq"));
    }

    @Test
    public void oneKeyFreezeShowsTheBooksStateAndLocksAfterConfirming() throws Exception {
        Activity screen = logInAndOpen(OneKeyLockedFragment.class.getSimpleName());
        TextView books = (TextView) screen.findViewById(R.id.operate_inoutAccount);
        // The books button's text shows the current books state once loaded.
        AppRun.idleUntil(() -> "切换内账".contentEquals(books.getText()), 5000);
        assertEquals("切换内账", books.getText().toString());
        screen.findViewById(R.id.operate).performClick();
        assertTrue(dialogText().contains("确定冻结吗"));
        // Confirming sends lockGsdm; the success dialog then says the app will quit.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> dialogText().contains("即将退出系统"), 5000);
        assertTrue(dialogText().contains("操作成功，即将退出系统！"));
        // sent fails the test if the lock request was never made.
        sent("/x3.0/api/x6/lock/lockGsdm.do");
    }

    @Test
    public void theMineTabShowsMyProfileAndMarksWhatIsNew() throws Exception {
        Activity main = logInToMain();
        // Position 4 of the first ViewPager found is the Mine page.
        pager(main.getWindow().getDecorView()).setCurrentItem(4);
        AppRun.idleUntil(() -> main.findViewById(R.id.my_yxhd) != null, 5000);
        View yxhd = main.findViewById(R.id.my_yxhd), upGrade = main.findViewById(R.id.upGrade);
        // Waits both for the new mark on the activities row and for the TzggDisplayNew request.
        AppRun.idleUntil(() -> yxhd.findViewById(R.id.showNew).getVisibility() == View.VISIBLE
                && answered("/x3.0/api/x6/TzggDisplayNew.do"), 10000);
        assertEquals("示例用户", ((TextView) main.findViewById(R.id.person_name)).getText().toString());
        assertEquals("总店 | 店长", ((TextView) main.findViewById(R.id.person_ssgsname)).getText().toString());
        assertEquals(View.VISIBLE, yxhd.findViewById(R.id.showNew).getVisibility());
        // The upgrade row carries no new mark.
        assertTrue(upGrade.findViewById(R.id.showNew).getVisibility() != View.VISIBLE);
    }

    @Test
    public void tappingMyNameInTheMineHeaderOpensMyAvatarPage() throws Exception {
        Activity main = logInToMain();
        // The tab bar at the bottom, which holds the "+" (each page may have tabs of its own).
        View tabs = ((View) main.findViewById(R.id.tabMenuLayoutnew).getParent()).findViewById(R.id.yzs_base_tabLayout);
        // Waits for the "我" tab label in the bottom bar before touching it.
        assertTrue(AppRun.idleUntil(() -> textView(tabs, "我") != null, 5000));
        AppRun.touch(textView(tabs, "我"));
        TextView name = main.findViewById(R.id.person_name);
        assertTrue(AppRun.idleUntil(() -> "示例用户".contentEquals(name.getText()), 5000));
        // Touching the name in the header opens the avatar page.
        AppRun.touch(name);
        Activity avatar = AppRun.follow(3000);
        assertTrue(AppRun.screenText(avatar.getWindow().getDecorView()).contains("个人头像"));
    }

    /**
     * Runs the looper for 300 ms, then reports whether the path was requested.
     */
    private boolean answered(String path) throws Exception {
        AppRun.idleUntil(() -> false, 300);
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) return true;
        return false;
    }

    /**
     * Depth-first search for the first ViewPager; null if there is none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    @Test
    public void myDownloadsListTheAppsFilesByDayNewestFirst() throws Exception {
        // The app's files folder, as the app names it (on a phone, its external files directory).
        File dir = new File(GlobFunction.getAppExternalStorageDirectory(), "files");
        // Each file is dated noon minus i thirds of a day: i=0 gives 12:00 and i=1 04:00 on 03-02,
        // i=2 gives 20:00 on 03-01, so two days appear. The third file sits in a subfolder.
        long day = 24 * 3600 * 1000L, noon = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-03-02 12:00").getTime();
        String[][] files = {{"报价单.xls", "0"}, {"合同.doc", "1"}, {"sub/说明.pdf", "2"}};
        for (String[] f : files) {
            File file = new File(dir, f[0]);
            file.getParentFile().mkdirs();
            // One byte is enough for the file to exist and be listed.
            Files.write(file.toPath(), new byte[]{1});
            file.setLastModified(noon - Long.parseLong(f[1]) * day / 3);
        }
        Activity screen = logInAndOpen(MyDownLoadFragment.class.getSimpleName());
        AppRun.idleUntil(() -> AppRun.screenText(screen.getWindow().getDecorView()).contains("说明.pdf"), 5000);
        String shown = AppRun.screenText(screen.getWindow().getDecorView());
        // Days newest first, and within a day newer files first; nested files are listed by name
        // only.
        assertTrue(shown, shown.contains("2026年03月02日\n报价单.xls\n合同.doc\n2026年03月01日\n说明.pdf\n"));

        // Deleting the last file of a day deletes the file and takes the day off the list.
        ViewGroup cell = (ViewGroup) textView(screen.getWindow().getDecorView(), "说明.pdf").getParent();
        // A long click on the cell's first child opens a choice dialog; its second item deletes.
        cell.getChildAt(0).performLongClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(choose.getListView().getChildAt(1), 1, 1);
        AppRun.idleUntil(() -> !AppRun.screenText(screen.getWindow().getDecorView()).contains("2026年03月01日"), 5000);
        shown = AppRun.screenText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("2026年03月02日\n报价单.xls\n合同.doc\n") && !shown.contains("2026年03月01日") && !shown.contains("说明.pdf"));
        // The file is gone from disk as well as from the list.
        assertTrue(!new File(dir, "sub/说明.pdf").exists());
    }

    /**
     * Like a text search but without a visibility check: hidden views match too.
     */
    private static View textView(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = textView(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Body of the last request to path, or null if there was none.
     */
    private JSONObject lastSent(String path) throws Exception {
        JSONObject found = null;
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) found = new JSONObject(r.body);
        return found;
    }

    /**
     * Number of recorded requests to path.
     */
    private int count(String path) {
        int n = 0;
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) n++;
        return n;
    }

    /** The switch of the subscription row labelled text. */
    private static View switchOf(View v, String text) {
        if (v instanceof ViewGroup) {
            View sw = v.findViewById(R.id.checked);
            if (sw != null && v.getId() == R.id.item && AppRun.screenText(v).contains(text)) return sw;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = switchOf(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void messageSubscriptionsSaveEachSwitchAndFollowThePushTag() throws Exception {
        // Clears the tag first, so the later wait for it cannot pass on an earlier state.
        JpushUtils.removeTags("TX_GZQDWXX");
        Activity settings = logInAndOpen(SettingFragment.class.getSimpleName());
        settings.findViewById(R.id.settingSubcription).performClick();
        Activity screen = AppRun.follow(3000);
        View root = screen.getWindow().getDecorView();
        // The screen sends SaveAllSetting on load; the expense row is not shown and its setting is
        // the first entry, with qybz N.
        AppRun.idleUntil(() -> AppRun.screenText(root).contains("零售出库") && count("/x3.0/api/tx/SaveAllSetting.do") > 0, 10000);
        String shown = AppRun.screenText(root);
        assertTrue(shown, shown.contains("单据提醒") && shown.contains("工作圈新消息") && !shown.contains("费用收支"));
        JSONObject off = new JSONArray(sent("/x3.0/api/tx/SaveAllSetting.do").getString("settingList")).getJSONObject(0);
        assertEquals("TX_FYSZ N", off.getString("code") + " " + off.getString("qybz"));

        // A switch without a value saves Y with havechild N and an empty childvalue, and adds the
        // row's code as a push tag.
        switchOf(root, "工作圈新消息").performClick();
        AppRun.idleUntil(() -> JPushInterface.tags.contains("TX_GZQDWXX"), 5000);
        assertTrue(JPushInterface.tags.contains("TX_GZQDWXX"));
        JSONObject on = sent("/x3.0/api/tx/SaveSetting.do");
        assertEquals("TX_GZQDWXX Y N ", on.getString("code") + " " + on.getString("qybz") + " " + on.getString("havechild") + " " + on.getString("childvalue"));

        // A switch with a value first asks for an amount; after 500 is entered the second
        // SaveSetting carries havechild Y and childvalue 500.
        switchOf(root, "零售出库").performClick();
        AppRun.idleUntil(() -> dialogText().contains("参数作用"), 3000);
        assertTrue(dialogText(), dialogText().contains("参数作用：单笔金额超过它才提醒") && dialogText().contains("金额（单位：元）"));
        AlertDialog ask = (AlertDialog) AppRun.dialog();
        ((TextView) ask.findViewById(R.id.inputValue)).setText("500");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A count of 2 marks the second save, which lastSent then reads.
        AppRun.idleUntil(() -> count("/x3.0/api/tx/SaveSetting.do") == 2, 5000);
        JSONObject withValue = lastSent("/x3.0/api/tx/SaveSetting.do");
        assertEquals("TX_LSCK Y Y 500", withValue.getString("code") + " " + withValue.getString("qybz") + " " + withValue.getString("havechild") + " " + withValue.getString("childvalue"));
    }

    @Test
    public void aboutDialsTheSalesNumbersAndCopiesTheQqNumber() throws Exception {
        Activity screen = logInAndOpen(SettingFragment.class.getSimpleName());
        screen.findViewById(R.id.about).performClick();
        AppRun.idleUntil(() -> screen.findViewById(R.id.phoneSaleBefore) != null, 3000);
        String shown = AppRun.screenText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("关于我们") && shown.contains("0000-00000002") && shown.contains("100000000"));
        // Confirming starts ACTION_DIAL with a tel URI for the pre-sales number.
        screen.findViewById(R.id.phoneSaleBefore).performClick();
        assertTrue(dialogText().contains("是否拨打售前号码？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:000000000001", dial.getAction() + " " + dial.getDataString());
        screen.findViewById(R.id.qqNumber).performClick();
        assertTrue(dialogText().contains("是否复制该QQ号码？"));
        // Confirming the copy puts the QQ number on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100000000", clip.getText().toString());
    }

    /**
     * Depth-first search for the first WebView; null if there is none.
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

    @Test
    public void upgradeNoticesOpenTheNoticeThePageAsksFor() throws Exception {
        Activity screen = logInAndOpen(UpGradeHistoryFragment.class.getSimpleName());
        WebView page = web(screen.getWindow().getDecorView());
        // Notice URLs are built from BuildConfig.HOST plus /appreport/, with the login token
        // appended.
        String base = BuildConfig.HOST + "/appreport/";
        assertEquals(base + "notice/index.html?token=sample-token", shadowOf(page).getLastLoadedUrl());
        Object js = shadowOf(page).getJavascriptInterface("jsInterface");
        // Calls the page's JavaScript interface by reflection as the page would with id 12; the
        // detail screen loads details.html with that id and the token.
        js.getClass().getMethod("openNoticeDetails", String.class).invoke(js, "12");
        Activity detail = AppRun.follow(3000);
        AppRun.idleUntil(() -> web(detail.getWindow().getDecorView()) != null, 3000);
        assertEquals(base + "notice/details.html?id=12&token=sample-token", shadowOf(web(detail.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(AppRun.screenText(detail.getWindow().getDecorView()).contains("通知公告--详情"));
    }
}
