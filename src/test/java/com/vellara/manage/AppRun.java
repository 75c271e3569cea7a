package com.vellara.manage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.vellara.manage.activity.login.LoginActivity;

import server.BackendStandIn;

/** Runs the app under Robolectric against the backend stand-in, as a user would. */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stand-in on the port of the build's server setting, answering from dataDir. */
    public static BackendStandIn startServer(String dataDir) throws Exception {
        // Screens of earlier tests stay registered with the default EventBus and would take its events first.
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        BackendStandIn server = new BackendStandIn(new File(dataDir), URI.create(BuildConfig.HOST).getPort());
        server.start();
        return server;
    }

    /** As startServer, waiting while another run on this machine holds the port. */
    public static BackendStandIn startServerWhenFree(String dataDir) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return startServer(dataDir);
            } catch (java.io.IOException busy) {
                if (i == 600) throw busy;
                Thread.sleep(500);
            }
        }
    }

    /** Logs in with the sample account and waits until the app starts its next screen, which it leaves unopened. */
    public static LoginActivity logIn(long maxMillis) throws Exception {
        // TS drops a toast shown within 2 s (real time) of the last one, which an earlier test may have shown.
        java.lang.reflect.Field lastToast = com.work.utils.TS.class.getDeclaredField("delayTime");
        lastToast.setAccessible(true);
        lastToast.setLong(null, 0);
        LoginActivity login = tapLogIn();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, maxMillis);
        return login;
    }

    /** Opens the login screen, fills in the sample account and taps its button. */
    public static LoginActivity tapLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_uname)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    /** Lets the main looper and the app's clock run, 100 ms a step, until done says yes. */
    public static boolean idleUntil(Callable<Boolean> done, long maxMillis) throws Exception {
        long start = System.currentTimeMillis();
        // Bounded by the app's clock and by real time both, so a slow machine's answers still arrive.
        for (long t = 0; t < maxMillis || System.currentTimeMillis() - start < maxMillis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The activity that the app started last, created and shown; null when none was started. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            System.out.println("(the app asked the system for " + intent + ")");
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app starts another activity, then opens it. */
    public static Activity follow(long maxMillis) throws Exception {
        final Activity[] found = new Activity[1];
        idleUntil(() -> (found[0] = next()) != null, maxMillis);
        return found[0];
    }

    /** On the first-run guide: agrees to the terms, goes to the last page, taps its button and allows the permissions. */
    public static void passGuide(Activity guide) throws Exception {
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) terms.findViewById(R.id.cb_ok).performClick();
        ((ViewPager) guide.findViewById(R.id.vPager)).setCurrentItem(3);
        idleUntil(() -> guide.findViewById(R.id.login_btn) != null, 2000);
        guide.findViewById(R.id.login_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
    }

    /** A finger's tap: a touch down and up at the centre of the view as its window shows it. */
    public static void touch(View v) throws Exception {
        idleUntil(() -> v.getWidth() > 0 && v.getHeight() > 0, 3000);
        float[] centre = centre(v);
        touch(v.getRootView(), centre[0], centre[1]);
    }

    /** A finger's tap at a point of the window. */
    public static void touch(View window, float x, float y) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idleUntil(() -> false, 300);
    }

    /** A finger's drag by (dx, dy) px from the view's centre: a touch down, moves of 6 px 3 ms apart with the looper idled between, and up. */
    public static void drag(View v, int dx, int dy) throws Exception {
        float[] centre = centre(v);
        int steps = Math.max(Math.abs(dx), Math.abs(dy)) / 6;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= steps; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i < steps ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP;
            v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3 * i, action, centre[0] + dx * i / steps, centre[1] + dy * i / steps, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        idleUntil(() -> false, 300);
    }

    /** The centre of the view as its window shows it. */
    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** Whether the view shows on the screen: laid out with a size, and inside its window. */
    public static boolean onScreen(View v) {
        if (v == null || v.getWidth() == 0 || v.getHeight() == 0) return false;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        return at[0] >= 0 && at[0] + v.getWidth() <= window.getWidth() && at[1] >= 0 && at[1] + v.getHeight() <= window.getHeight();
    }

    /** The dialog shown last that is still up, other than the loading spinner. */
    public static Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof com.vellara.manage.control.MyLoadingDialog)) return shown.get(i);
        return null;
    }

    /** The texts that the window shows, one line each. */
    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (Boolean.getBoolean("start.debug")) System.out.println("  view " + v.getClass().getName() + " vis=" + v.getVisibility());
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (text != null && text.length() > 0) out.append(text).append('\n');
            else if (hint != null && hint.length() > 0) out.append('[').append(hint).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
