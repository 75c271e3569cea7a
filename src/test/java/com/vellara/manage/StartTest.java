/*
 * Drives launch and login under Robolectric against a BackendStandIn server that each test starts
 * on its own data folder. The tests check both the screens reached and the requests the server
 * recorded, where index 0 is the first request of the test. The @After method stops the server so
 * the next test can take the same port.
 */
package com.vellara.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.vellara.manage.activity.GuideActivity;
import com.vellara.manage.activity.MainActivity;
import com.vellara.manage.activity.SplashScreenActivity;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.application.YxApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** Jobs 1, 2 and 9: launch, log in with phone and password, reach the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Null until a test starts the server; stopServer skips the stop when the test failed before
     * that.
     */
    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Like AppRun.tapLogIn with chosen credentials; it returns right after the tap, so callers
     * wait for the answer themselves.
     */
    private static LoginActivity typeAndLogIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_uname)).setText(phone);
        ((TextView) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void aFirstLaunchGoesThroughTheGuideToTheLoginScreen() throws Exception {
        // The standard data folder, in which the first launch leads through the guide.
        server = AppRun.startServer("stubs/server/data");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Activity guide = AppRun.follow(5000);
        assertTrue(guide instanceof GuideActivity);
        AppRun.passGuide(guide);
        assertTrue(AppRun.follow(2000) instanceof LoginActivity);
        // The advert query is the first request of the run, sent before the guide even shows.
        assertEquals("/x3.0/api/app/getMyPubAdv.do", server.requests().get(0).path);
    }

    @Test
    public void loggingInSendsTheHashedPasswordAndOpensTheMainScreen() throws Exception {
        server = AppRun.startServer("stubs/server/data");
        typeAndLogIn("13800000000", "123456");
        Activity main = AppRun.follow(15000);
        assertTrue(main instanceof MainActivity);
        // The login is the first request, and its body is JSON.
        JSONObject sent = new JSONObject(server.requests().get(0).body);
        assertEquals("/x3.0/api/x6/login.do", server.requests().get(0).path);
        assertEquals("13800000000", sent.getString("phone"));
        // The pwd field holds this fixed 32-character string, not the typed text, so the password
        // leaves the app already transformed.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", sent.getString("pwd"));
        // The name comes from the login answer and is kept on the application object.
        assertEquals("示例用户", YxApp.appInstance.getUserInfoBean().getName());
        // The main screen's text fills in after it opens; up to three seconds of polling precede
        // the check.
        AppRun.idleUntil(() -> AppRun.screenText(main.getWindow().getDecorView()).contains("分享墙"), 3000);
        assertTrue(AppRun.screenText(main.getWindow().getDecorView()).contains("分享墙"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        // A data folder whose login answer rejects the password.
        server = AppRun.startServer("src/test/resources/wrong-password");
        LoginActivity login = typeAndLogIn("13800000000", "bad");
        // The login shows its loading dialog first; wait for the one with the answer.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用户名或密码错误"), 5000);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.screenText(shown.getWindow().getDecorView()).contains("用户名或密码错误"));
        // No activity was started, so the app stayed on the login screen.
        assertNull(AppRun.next());
        assertFalse(login.isFinishing());
    }
}
