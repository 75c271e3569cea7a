/*
 * Starts a BackendStandIn server on the sample data, launches the splash screen and follows the
 * screens it opens, passing the guide when one appears, until the login screen or six steps. Each
 * screen gets one second of looper time, then its texts, any dialog still showing and a PNG
 * screenshot are printed. NATIVE graphics mode lets the screenshots hold drawn pixels. The server
 * is stopped in finally, so a failure still frees its port.
 */
package com.vellara.manage;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.vellara.manage.activity.GuideActivity;
import com.vellara.manage.activity.SplashScreenActivity;
import com.vellara.manage.activity.login.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/**
 * The start command: starts the backend stand-in with its sample data, launches the app and follows
 * it as a user would, printing what each screen shows and keeping a screenshot in target/.
 * With -Dstart.login=true it logs in with the sample account and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // The server listens on the port of the build's HOST setting, so the app's requests reach
        // it unchanged.
        BackendStandIn server = AppRun.startServer("stubs/server/data");
        try {
            Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            show(screen);
            // At most six screens, so a screen that keeps starting others still ends the run; the
            // loop also stops at LoginActivity.
            for (int step = 0; step < 6 && !(screen instanceof LoginActivity); step++) {
                if (screen instanceof GuideActivity) AppRun.passGuide(screen);
                Activity next = AppRun.follow(5000);
                // No new activity within five seconds ends the walk at the current screen.
                if (next == null) break;
                screen = next;
                show(screen);
            }
            // Logging in happens only when the property start.login is true and the walk ended at
            // the login screen.
            if (Boolean.getBoolean("start.login") && screen instanceof LoginActivity) {
                ((TextView) screen.findViewById(R.id.login_uname)).setText("13800000000");
                ((TextView) screen.findViewById(R.id.login_pwd)).setText("123456");
                screen.findViewById(R.id.loginBtn).performClick();
                Activity main = AppRun.follow(15000);
                if (main != null) {
                    // Three seconds of looper time let the main screen's first requests be
                    // answered before it is printed.
                    AppRun.idleUntil(() -> false, 3000);
                    show(main);
                }
            }
            System.out.println("Requests the app sent:");
            // Requests in the order the server got them, path and body.
            for (BackendStandIn.Request r : server.requests()) System.out.println("  " + r.path + " " + r.body);
        } finally {
            server.stop();
        }
    }

    /**
     * Prints a screen after one second of looper time, so texts filled from the server's answers
     * show up.
     */
    private static void show(Activity screen) throws Exception {
        AppRun.idleUntil(() -> false, 1000);
        String name = screen.getClass().getSimpleName();
        System.out.println("=== " + name + " ===");
        System.out.print(AppRun.screenText(screen.getWindow().getDecorView()));
        // Only the most recent dialog is printed, and only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            System.out.print(AppRun.screenText(dialog.getWindow().getDecorView()));
        }
        // Named by the activity's simple class name, so a screen shown twice overwrites its
        // earlier file.
        File png = new File("target/start-" + name + ".png");
        AppRun.screenshot(screen, png);
        System.out.println("(screenshot " + png + ")");
    }
}
