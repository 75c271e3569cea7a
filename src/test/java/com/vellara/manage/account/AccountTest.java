/*
 * Drives the account screens under Robolectric against a local HTTP server loaded from a fixture
 * folder, then checks what the screens start or show and the request bodies that server recorded.
 * Each test stores its server in the shared field so the @After hook can stop it. The last helper
 * finds the newest recorded request on a path, and started peeks at the next activity launch.
 * Tests that need a signed-in user call logIn first and often clear the launch queue afterwards,
 * so later checks see only launches made by the step under test.
 */
package com.vellara.manage.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.BindUserActivity;
import com.vellara.manage.activity.ForgetPwdActivity;
import com.vellara.manage.activity.MainActivity;
import com.vellara.manage.activity.ScanEwmActivity;
import com.vellara.manage.activity.ScanLoginAlowActivity;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MySPTools;
import com.work.utils.MD5Util;
import com.zxing.activity.CaptureActivity;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** Jobs 3, 5, 6, 7 and 8: WeChat sign-in and binding to a phone, reset a forgotten password, allow a PC login by QR code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Walks every recorded request and keeps overwriting found, so the result is the latest
     * request on exactly that path, or null when none was sent; tests use null to prove a blocked
     * submit never reached the server.
     */
    private BackendStandIn.Request last(String path) {
        BackendStandIn.Request found = null;
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) found = r;
        return found;
    }

    private static boolean started(Class<?> type) {
        // peekNextStartedActivity leaves the intent queued, so polling through idleUntil keeps
        // seeing the same launch; a null means nothing has been started yet.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(type.getName());
    }

    /** Logs in and closes the login screen, as the app does when the main screen opens. */
    private LoginActivity logIn() throws Exception {
        // setup takes the activity through create, start and resume, so its views exist before the
        // fields are filled.
        org.robolectric.android.controller.ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ((TextView) login.findViewById(R.id.login_uname)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // Login counts as done once a MainActivity launch is queued; the 10-second allowance
        // covers the server round trips.
        assertTrue(AppRun.idleUntil(() -> started(MainActivity.class), 10000));
        // Ending the login activity here mirrors the app closing it when the main screen opens;
        // the returned object is still used afterwards as a Context for starting other screens.
        screen.pause().stop().destroy();
        return login;
    }

    /**
     * Depth-first search that returns the first ViewPager in child order, or null when the tree
     * holds none.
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
    public void changingThePasswordSendsOldAndNewAndKeepsTheNew() throws Exception {
        server = AppRun.startServer("src/test/resources/account");
        LoginActivity login = logIn();
        // Drops the MainActivity launch queued by logIn so the next queued launch is the
        // modify-password screen started below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        EnterIntentUtils.startEnterSimpleActivity(login, "ModifyPwdFragment");
        Activity page = AppRun.follow(3000);
        ((TextView) page.findViewById(R.id.old_pwd)).setText("123456");
        ((TextView) page.findViewById(R.id.new_pwd)).setText("654321");
        ((TextView) page.findViewById(R.id.new_pwd_qd)).setText("654320");
        // The confirmation differs from the new password, so this click must not send anything.
        page.findViewById(R.id.cb_ok).performClick();
        // The condition never holds, so this just runs the app for the full 500 ms, giving a
        // wrongly sent request time to arrive before the null check.
        AppRun.idleUntil(() -> false, 500);
        assertEquals(null, last("/x3.0/api/x6/upPwdByOldPwd.do"));
        ((TextView) page.findViewById(R.id.new_pwd_qd)).setText("654321");
        page.findViewById(R.id.cb_ok).performClick();
        // The app keeps the new password as its MD5 hash, so the stored value is compared with
        // MD5Util's hash of the new password.
        assertTrue(AppRun.idleUntil(() -> MD5Util.getMD5String("654321").equals(MySPTools.getUserPwd(page)), 3000));
        String sent = last("/x3.0/api/x6/upPwdByOldPwd.do").body;
        // The body is passed as the assertion message so a failure shows what was actually sent.
        assertTrue(sent, sent.contains("123456") && sent.contains("654321"));
    }

    @Test
    public void loggingOutFromMineClearsTheSessionAndOpensTheLoginScreen() throws Exception {
        server = AppRun.startServer("src/test/resources/account");
        logIn();
        Activity main = AppRun.follow(3000);
        // Waits until the push alias is the logged-in phone number, so the later check that logout
        // empties it proves a change.
        AppRun.idleUntil(() -> "13800000000".equals(JPushInterface.alias), 5000);
        // Index 4 of the main pager is the fifth page, which holds the logout entry.
        findPager(main.getWindow().getDecorView()).setCurrentItem(4);
        // That page's views may not exist until the pager has built it, hence the wait.
        AppRun.idleUntil(() -> main.findViewById(R.id.sys_login_out) != null, 3000);
        main.findViewById(R.id.sys_login_out).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The checks below show that the negative button is the one that confirms logging out in
        // this dialog.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppRun.idleUntil(() -> started(LoginActivity.class), 3000));
        assertTrue(AppRun.idleUntil(() -> last("/x3.0/api/x6/logout.do") != null, 3000));
        assertEquals("", JPushInterface.alias);
        assertEquals("", MySPTools.getUserPwd(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anExpiredSessionLogsTheUserOut() throws Exception {
        // The account-expired fixtures answer the scan-login call so that the app ends the
        // session.
        server = AppRun.startServer("src/test/resources/account-expired");
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Puts the PC code's uuid into the app's shared values under the key the scan flow uses,
        // instead of going through a scan.
        YxApp.appInstance.addShare("uuid", "pc-uuid-8");
        ScanLoginAlowActivity allow = Robolectric.buildActivity(ScanLoginAlowActivity.class).setup().get();
        allow.findViewById(R.id.cb_ok).performClick();
        assertTrue(AppRun.idleUntil(() -> started(LoginActivity.class), 3000));
        assertEquals("", MySPTools.getUserPwd(allow));
        assertEquals("", JPushInterface.alias);
    }

    @Test
    public void weChatSignInFailsAndBindingAPhoneLogsIn() throws Exception {
        server = AppRun.startServer("src/test/resources/account");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wxLogin).performClick();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
        // Without a WeChat app the sign-in fails at once with the 微信登录失败 (WeChat login failed)
        // dialog and sends nothing to the server.
        assertTrue(AppRun.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("微信登录失败"));
        assertTrue(server.requests().isEmpty());

        // These two shared values set up the bind screen as if a WeChat sign-in had just returned
        // this unionid.
        YxApp.appInstance.addShare("loginType", "wx");
        YxApp.appInstance.addShare("unionid", "union-1");
        BindUserActivity bind = Robolectric.buildActivity(BindUserActivity.class).setup().get();
        ((TextView) bind.findViewById(R.id.phone)).setText("13800000000");
        bind.findViewById(R.id.cb_getyzm).performClick();
        // Waits for the verification code request before typing the code.
        AppRun.idleUntil(() -> last("/x3.0/api/x6/sendMsg.do") != null, 3000);
        ((TextView) bind.findViewById(R.id.yzm)).setText("4321");
        bind.findViewById(R.id.cb_ok).performClick();
        assertTrue(AppRun.idleUntil(() -> started(MainActivity.class), 10000));
        String sent = last("/x3.0/api/x6/bindOtherLogin.do").body;
        assertTrue(sent, sent.contains("union-1") && sent.contains("4321") && sent.contains("wx"));
        // Binding is followed by an ordinary login request, marked third-party by isThird 1 and
        // carrying a fixed pwd value.
        JSONObject loginSent = new JSONObject(last("/x3.0/api/x6/login.do").body);
        assertEquals("1", loginSent.getString("isThird"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", loginSent.getString("pwd"));
    }

    @Test
    public void aForgottenPasswordIsResetInThreePages() throws Exception {
        server = AppRun.startServer("src/test/resources/account");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // The reset flow uses three pages, at pager indexes 0, 1 and 2.
        ViewPager pages = forget.findViewById(R.id.vPager);
        ((TextView) forget.findViewById(R.id.uname)).setText("13800000000");
        forget.findViewById(R.id.btn_getyzm).performClick();
        // The code button is disabled once the code request has been sent, which marks that step
        // as finished.
        AppRun.idleUntil(() -> !forget.findViewById(R.id.btn_getyzm).isEnabled(), 3000);
        assertEquals("13800000000", new JSONObject(last("/x3.0/api/x6/updatePwdsendMsg.do").body).getString("phone"));
        ((TextView) forget.findViewById(R.id.yzm)).setText("1234");
        forget.findViewById(R.id.btn_one_next).performClick();
        // The screen moves to page 1 only after the checkYzm call, whose body carries the typed
        // code.
        assertTrue(AppRun.idleUntil(() -> pages.getCurrentItem() == 1, 3000));
        assertEquals("1234", new JSONObject(last("/x3.0/api/x6/checkYzm.do").body).getString("code"));

        ((TextView) forget.findViewById(R.id.pwd)).setText("abc123");
        ((TextView) forget.findViewById(R.id.pwd_qd)).setText("abc124");
        // Mismatched passwords must keep updatePwd unsent; the 500 ms idle below gives a wrong
        // request time to show up.
        forget.findViewById(R.id.btn_two_next).performClick();
        AppRun.idleUntil(() -> false, 500);
        assertEquals(null, last("/x3.0/api/x6/updatePwd.do"));
        ((TextView) forget.findViewById(R.id.pwd_qd)).setText("abc123");
        forget.findViewById(R.id.btn_two_next).performClick();
        assertTrue(AppRun.idleUntil(() -> pages.getCurrentItem() == 2, 3000));
        String sent = last("/x3.0/api/x6/updatePwd.do").body;
        assertTrue(sent, sent.contains("abc123") && sent.contains("1234"));
        // The screen closes itself shortly after reaching the last page.
        assertTrue(AppRun.idleUntil(forget::isFinishing, 3000));
    }

    @Test
    public void scanningAPcCodeAsksThenAllowsTheLogin() throws Exception {
        server = AppRun.startServer("src/test/resources/account");
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ScanEwmActivity scan = Robolectric.buildActivity(ScanEwmActivity.class).setup().get();
        // ZXing encodes the uuid as a 200×200 module matrix, and each set bit becomes a black
        // pixel, giving a picture the decoder can read.
        BitMatrix code = new QRCodeWriter().encode("pc-uuid-7", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++) picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        // Feeds the picture to the decoder as if the camera had captured it.
        CaptureActivity.scanImage(picture);
        Activity allow = AppRun.follow(5000);
        assertTrue(allow instanceof ScanLoginAlowActivity);
        assertTrue(scan.isFinishing());
        String asked = last("/x3.0/api/app/setScanLoginStatus.do").body;
        // The first status call reports the code as scanned with status 1, and the scan screen
        // closes.
        assertTrue(asked, asked.contains("pc-uuid-7") && asked.contains("1"));

        allow.findViewById(R.id.cb_ok).performClick();
        assertTrue(AppRun.idleUntil(allow::isFinishing, 3000));
        String allowed = last("/x3.0/api/app/setScanLoginStatus.do").body;
        // Allowing the login sends status 2 for the same uuid and closes the allow screen.
        assertTrue(allowed, allowed.contains("pc-uuid-7") && allowed.contains("2"));
    }
}
