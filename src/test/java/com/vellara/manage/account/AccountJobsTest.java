/*
 * Runs the account screens under Robolectric against a BackendStandIn server, checking both the
 * screens reached and the JSON bodies the server recorded. Tests that must change an answer
 * mid-run serve a copy of their data folder in a TemporaryFolder and rewrite the file named after
 * the request path plus .json before the step that sends that request. sent, answered and sentAll
 * read the recorded requests; page, tap, pick and showing drive fragments, lists and dialogs;
 * checkPhone runs the register page shared by two tests. The server field must be set for
 * stopServer to stop it.
 */
package com.vellara.manage.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.MainActivity;
import com.vellara.manage.activity.ScanLoginAlowActivity;
import com.vellara.manage.activity.SplashScreenActivity;
import com.vellara.manage.activity.advert.AdvertDetailActivity;
import com.vellara.manage.activity.advert.MainAdvertActivity;
import com.vellara.manage.activity.login.CheckSafeSmsYzmDialog;
import com.vellara.manage.activity.login.CheckYzmDialog;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.activity.login.register.StepOne;
import com.vellara.manage.activity.login.register.StepThreeSuccess;
import com.vellara.manage.activity.login.register.StepTwo;
import com.vellara.manage.activity.login.register.StepTwoJoinGs;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MySPTools;
import com.vellara.manage.util.SPUtils;
import com.vellara.manage.util.YxGlobal;

import cn.jpush.android.api.JPushInterface;

import me.yokeyword.fragmentation.SupportActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1, 2, 4, 6 and 7: register or join a company, the login's extra checks, the splash advert, the avatar, the forced logout on lock. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Set by each test when it starts the server; stays null if a test fails earlier.
     */
    private BackendStandIn server;

    /**
     * A fresh folder per test; copyOf copies into its root, and answerLoginWith writes there, so
     * rewriting answers only affects a server started on copyOf's folder.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Keeps the last match, so with repeated requests to one path this returns the latest body;
     * null when the path was never requested.
     */
    private JSONObject sent(String path) throws Exception {
        BackendStandIn.Request found = null;
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) found = r;
        return found == null ? null : new JSONObject(found.body);
    }

    /**
     * Used as a polling condition: true as soon as any request to the path is recorded.
     */
    private boolean answered(String path) throws Exception {
        return sent(path) != null;
    }

    /**
     * In the order sent, so get(1) is the second request to the path.
     */
    private List<JSONObject> sentAll(String path) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) all.add(new JSONObject(r.body));
        return all;
    }

    /** Serves a copy of a data folder, so that a test can change an answer between requests. */
    private File copyOf(String dir) throws Exception {
        Path from = new File(dir).toPath(), to = data.getRoot().toPath();
        try (java.util.stream.Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator)
                if (Files.isRegularFile(f)) {
                    Files.createDirectories(to.resolve(from.relativize(f)).getParent());
                    Files.copy(f, to.resolve(from.relativize(f)), StandardCopyOption.REPLACE_EXISTING);
                }
        }
        return to.toFile();
    }

    /**
     * Swaps the login answer in the copied folder, so the next login request gets this file.
     */
    private void answerLoginWith(String file) throws Exception {
        Files.copy(new File(file).toPath(), data.getRoot().toPath().resolve("x3.0/api/x6/login.do.json"), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The page of the fragment on top of a fragment host, once it is of the given type. */
    private static View page(Activity host, Class<?> type) throws Exception {
        // The outcome of the wait is ignored: after five seconds the current top fragment's view
        // is returned whatever its type, so a later findViewById shows the failure. With
        // Fragment.class any top fragment passes at once, and host must be a SupportActivity.
        AppRun.idleUntil(() -> type.isInstance(((SupportActivity) host).getTopFragment()), 5000);
        return ((Fragment) ((SupportActivity) host).getTopFragment()).getView();
    }

    /** Taps the shown text of a window, as a user taps a row. */
    private static boolean tap(View v, String text) {
        // Hidden subtrees are skipped; the text must match exactly, and the first match, in
        // depth-first order, is clicked.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Picks row i of the choice dialog shown last, once it holds n rows. */
    private static void pick(int i, int n) throws Exception {
        // The latest dialog must be an AlertDialog list; waiting for n rows keeps a pick from
        // landing before the rows loaded from the server.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.idleUntil(() -> dialog.getListView().getAdapter().getCount() == n, 5000));
        // No row view is passed; position and id are both i.
        dialog.getListView().performItemClick(null, i, i);
    }

    private static boolean noDialog() {
        // Loading dialogs count too, so this also waits for any request in progress to end.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
        return true;
    }

    /**
     * The dialog shown last that still shows. The login screen's own upgrade check, two seconds
     * after it opens, may have shown and closed its loading dialog since.
     */
    private static Dialog showing() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Unlike AppRun.dialog, loading dialogs are not skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).isShowing()) return dialogs.get(i);
        return null;
    }

    private static String shown(Dialog d) {
        return AppRun.screenText(d.getWindow().getDecorView());
    }

    /** From the login screen: the register page, the phone checked by SMS code; returns the host at the next step. */
    private Activity checkPhone(int way) throws Exception {
        // The way argument is the id of the choice on the first register page, addNew or addInOld.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.regist).performClick();
        Activity host = AppRun.follow(3000);
        // Any top fragment is accepted here, since the first page only needs its choice tapped.
        page(host, Fragment.class).findViewById(way).performClick();
        View one = page(host, StepOne.class);
        ((TextView) one.findViewById(R.id.phone)).setText("13900000000");
        one.findViewById(R.id.btn_getyzm).performClick();
        // The code is typed only after the SMS request reached the server.
        assertTrue(AppRun.idleUntil(() -> answered("/x3.0/api/x6/sendMsg.do"), 10000));
        ((TextView) one.findViewById(R.id.yzm)).setText("2468");
        // Returns at once; callers wait with page for the next step, whose check request the
        // register test reads.
        one.findViewById(R.id.btn_one_next).performClick();
        return host;
    }

    @Test
    public void registeringANewCompanySendsItsDetailsAndShowsTheSuccessPage() throws Exception {
        server = AppRun.startServer("src/test/resources/account-register");
        // Choosing addNew leads to the new company form.
        Activity host = checkPhone(R.id.addNew);
        View two = page(host, StepTwo.class);
        JSONObject checked = sent("/x3.0/api/x6/checkYzm.do");
        assertEquals("13900000000", checked.getString("phone"));
        assertEquals("2468", checked.getString("code"));
        ((TextView) two.findViewById(R.id.gsmc).findViewById(R.id.rightValue)).setText("新星通讯");
        ((TextView) two.findViewById(R.id.name).findViewById(R.id.rightValue)).setText("李明");
        ((TextView) two.findViewById(R.id.sl).findViewById(R.id.rightValue)).setText("3");
        two.findViewById(R.id.pickerGw).findViewById(R.id.rootLayout).performClick();
        // The first of the two posts that the server lists; the created body below names it.
        pick(0, 2);

        // The address opens in its own activity, which fills three lists one after another from
        // the server.
        two.findViewById(R.id.dz).findViewById(R.id.rootLayout).performClick();
        Activity address = AppRun.follow(3000);
        View window = address.getWindow().getDecorView();
        // Province, city and district are tapped in that order, each retried until its list has
        // loaded.
        assertTrue(AppRun.idleUntil(() -> tap(window, "广东省"), 10000));
        assertTrue(AppRun.idleUntil(() -> tap(window, "深圳市"), 5000));
        assertTrue(AppRun.idleUntil(() -> tap(window, "南山区"), 10000));
        ((TextView) address.findViewById(R.id.adressDetail)).setText("科技园1号");
        address.findViewById(R.id.sure).performClick();
        // Confirming the address closes that activity.
        assertTrue(address.isFinishing());

        two.findViewById(R.id.next).performClick();
        View three = page(host, StepThreeSuccess.class);
        assertTrue(AppRun.screenText(three).contains("您已注册成功，请耐心等待工作人员审核"));
        JSONObject created = sent("/x3.0/api/x6/createQb.do");
        assertEquals("新星通讯", created.getString("gsname"));
        assertEquals("李明", created.getString("lxr"));
        assertEquals("店长", created.getString("gwname"));
        assertEquals("3", created.getString("mdgs"));
        // The four parts of the address are joined here so one comparison checks them all.
        assertEquals("广东省/深圳市/南山区/科技园1号", created.getString("province") + "/" + created.getString("city") + "/"
                + created.getString("town") + "/" + created.getString("dz"));
        assertEquals("2468", created.getString("code"));
        // The district list was asked for by the chosen city.
        assertEquals("深圳市", sent("/x3.0/api/x6/getTownList.do").getString("city"));
    }

    @Test
    public void joiningACompanyLooksUpItsCodeAndAsksForApproval() throws Exception {
        server = AppRun.startServer("src/test/resources/account-register");
        // Choosing addInOld leads to the join form.
        Activity host = checkPhone(R.id.addInOld);
        View two = page(host, StepTwoJoinGs.class);
        TextView code = two.findViewById(R.id.gsmc).findViewById(R.id.rightValue);
        TextView name = two.findViewById(R.id.name).findViewById(R.id.rightValue);
        // The code is typed while focused and the focus then moved to the name field; this change
        // of focus is the step after which the test expects the company lookup.
        code.requestFocus();
        code.setText("gs88");
        name.requestFocus();
        // Waits for the post list to arrive and every dialog, loading ones included, to close.
        assertTrue(AppRun.idleUntil(() -> answered("/x3.0/api/x6/getGwListByGsdm.do") && noDialog(), 10000));
        assertEquals("gs88", sent("/x3.0/api/x6/getXtGsListOpen.do").getString("gsdm"));
        name.setText("王芳");
        two.findViewById(R.id.pickerJg).findViewById(R.id.rootLayout).performClick();
        // The second row of each list; their ids 12 and 22 come from the served data.
        pick(1, 2);
        two.findViewById(R.id.pickerGw).findViewById(R.id.rootLayout).performClick();
        pick(1, 2);

        two.findViewById(R.id.next).performClick();
        View three = page(host, StepThreeSuccess.class);
        assertTrue(AppRun.screenText(three).contains("您已注册成功，请等待管理员审核通过！"));
        JSONObject joined = sent("/x3.0/api/x6/moveUserGsdm.do");
        assertEquals("gs88", joined.getString("gsdm"));
        assertEquals("王芳", joined.getString("name"));
        assertEquals("12", joined.getString("ssgsid"));
        assertEquals("22", joined.getString("gwid"));
        assertEquals("13900000000", joined.getString("phone"));
        assertEquals("2468", joined.getString("code"));
    }

    @Test
    public void anUnknownCompanyCodeCannotBeJoined() throws Exception {
        // A copy, so that the lookup's answer can be rewritten before the code is typed.
        server = AppRun.startServer(copyOf("src/test/resources/account-register").getPath());
        // An ok answer with an empty company list stands for a code the server does not know.
        Files.write(data.getRoot().toPath().resolve("x3.0/api/x6/getXtGsListOpen.do.json"), "{\"result\":\"ok\",\"gsList\":[]}".getBytes());
        View two = page(checkPhone(R.id.addInOld), StepTwoJoinGs.class);
        TextView code = two.findViewById(R.id.gsmc).findViewById(R.id.rightValue);
        code.requestFocus();
        code.setText("nobody");
        two.findViewById(R.id.name).findViewById(R.id.rightValue).requestFocus();
        assertTrue(AppRun.idleUntil(() -> shown(ShadowDialog.getLatestDialog()).contains("未获取到该公司代码的信息"), 10000));
        // With no company found, the organisation picker answers with a prompt instead of a list.
        two.findViewById(R.id.pickerJg).findViewById(R.id.rootLayout).performClick();
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("请输入正确的公司代码"));
        two.findViewById(R.id.next).performClick();
        // Half a second for any request the next button might send, so the checks below do not
        // pass too early.
        AppRun.idleUntil(() -> false, 500);
        assertEquals(null, sent("/x3.0/api/x6/moveUserGsdm.do"));
        assertEquals(null, sent("/x3.0/api/x6/getGwListByGsdm.do"));
    }

    @Test
    public void theLoginAsksForTheCodesTheCompanyAndTheUnlockingTheServerWants() throws Exception {
        // Each step file holds the server's next login answer, written before the action that
        // sends that login.
        String steps = "src/test/resources/account-checks/steps/";
        server = AppRun.startServer(copyOf("src/test/resources/account-checks").getPath());
        answerLoginWith(steps + "1-captcha.json");
        LoginActivity login = AppRun.tapLogIn();

        // The first answer asks for the picture code.
        assertTrue(AppRun.idleUntil(() -> showing() instanceof CheckYzmDialog, 10000));
        Dialog captcha = showing();
        // Swapped before the tap, so the resent login receives the SMS-code answer.
        answerLoginWith(steps + "2-sms-code.json");
        ((TextView) captcha.findViewById(R.id.inputYzm)).setText("ab12");
        captcha.findViewById(R.id.cb_ok).performClick();
        assertTrue(AppRun.idleUntil(() -> showing() instanceof CheckSafeSmsYzmDialog, 10000));
        // The second login carries the typed code in upper case: ab12 was sent as AB12.
        assertEquals("AB12", sentAll("/x3.0/api/x6/login.do").get(1).getString("erroryzm"));

        Dialog smsCode = showing();
        answerLoginWith(steps + "3-companies.json");
        ((TextView) smsCode.findViewById(R.id.inputYzm)).setText("5678");
        // This tap sends checkSafeLoginYzm first, then a third login that gets the company list.
        smsCode.findViewById(R.id.cb_ok).performClick();
        Activity choose = AppRun.follow(10000);
        assertEquals("5678", sent("/x3.0/api/x6/checkSafeLoginYzm.do").getString("code"));
        // The third login carries safeyzm, and the fourth below does too.
        assertEquals("safe-1", sentAll("/x3.0/api/x6/login.do").get(2).getString("safeyzm"));
        android.support.v7.widget.RecyclerView companies = page(choose, Fragment.class).findViewById(R.id.list);
        // Waits until row 1 exists before reading the list's text.
        assertTrue(AppRun.idleUntil(() -> companies.findViewHolderForAdapterPosition(1) != null, 5000));
        assertTrue(AppRun.screenText(companies).contains("东门店"));

        // The fourth login, for the chosen company, answers that the company is locked.
        answerLoginWith(steps + "4-locked.json");
        companies.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(AppRun.idleUntil(() -> showing() != null && shown(showing()).contains("现在解除冻结吗"), 10000));
        JSONObject chosen = sentAll("/x3.0/api/x6/login.do").get(3);
        assertEquals("d2", chosen.getString("gsdm"));
        assertEquals("safe-1", chosen.getString("safeyzm"));

        // The plain login answer, so the login after unlocking succeeds.
        answerLoginWith("src/test/resources/account/x3.0/api/x6/login.do.json");
        showing().findViewById(R.id.cb_ok).performClick();
        assertTrue(AppRun.idleUntil(() -> showing() != null && shown(showing()).contains("立即进入"), 10000));
        BackendStandIn.Request unlock = null;
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals("/x3.0/api/x6/lock/unLockGsdm.do")) unlock = r;
        // The unlock request carries the token and user id from the locked answer; the token comes
        // as a header, not in the body.
        assertEquals("tok-9", unlock.headers.getFirst("token"));
        assertEquals("7", new JSONObject(unlock.body).getString("userid"));
        assertEquals("d2", new JSONObject(unlock.body).getString("gsdm"));
        showing().findViewById(R.id.cb_ok).performClick();
        assertTrue(AppRun.follow(10000) instanceof MainActivity);
        // Five logins in all: the first, after the picture code, after the SMS code, for the
        // company and after the unlock.
        assertEquals(5, sentAll("/x3.0/api/x6/login.do").size());
    }

    @Test
    public void aLockedDeviceIsNotLetIn() throws Exception {
        server = AppRun.startServer(copyOf("src/test/resources/account-checks").getPath());
        // A login answer that locks the device; its message is the only thing checked.
        answerLoginWith("src/test/resources/account-checks/steps/5-device-locked.json");
        AppRun.tapLogIn();
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("系统目前无法使用，不允许登录！"), 10000));
    }

    /** The app comes up again with a saved account: it shows the advert, then logs in by itself. */
    private Activity advertWithSavedAccount() throws Exception {
        // Logs in once first, so the following launch finds a saved account.
        server = AppRun.startServer("src/test/resources/account-advert");
        AppRun.logIn(10000);
        // Drops the main screen started by that login, so follow below sees the splash's next
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Marks the launch as not the first, so the splash does not lead to the guide.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isfirst", "N");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Activity advert = AppRun.follow(10000);
        assertTrue(advert instanceof MainAdvertActivity);
        // Showing the advert is reported with its id and the saved phone.
        assertTrue(AppRun.idleUntil(() -> answered("/x3.0/api/app/setAdvIsDisplay.do"), 10000));
        JSONObject displayed = sent("/x3.0/api/app/setAdvIsDisplay.do");
        assertEquals("41", displayed.getString("id"));
        assertEquals("13800000000", displayed.getString("phone"));
        return advert;
    }

    @Test
    public void theSplashAdvertCountsDownOpensItsDetailAndThenLogsInWithTheSavedAccount() throws Exception {
        Activity advert = advertWithSavedAccount();
        TextView skip = advert.findViewById(R.id.closeSecond);
        // Waits for the countdown to read a digit from 1 to 4 before the label, proving it runs.
        assertTrue(AppRun.idleUntil(() -> skip.getText().toString().matches("[1-4] 跳过"), 10000));
        advert.findViewById(R.id.advertImag).performClick();
        // Peeked rather than taken, so the intent is still at hand for receiveResult after the
        // detail closes.
        android.content.Intent opened = shadowOf(advert).peekNextStartedActivityForResult().intent;
        Activity detail = AppRun.follow(3000);
        AppRun.idleUntil(() -> false, 200);
        String left = skip.getText().toString();
        assertTrue(detail instanceof AdvertDetailActivity);
        // The detail page loads the advert's page from the server's base URL.
        assertEquals(server.baseUrl() + "/ad/41.html", shadowOf((android.webkit.WebView) detail.findViewById(R.id.displayView)).getLastLoadedUrl());
        assertTrue(AppRun.idleUntil(() -> answered("/x3.0/api/app/setAdvIsLookDetail.do"), 10000));
        assertEquals("41", sent("/x3.0/api/app/setAdvIsLookDetail.do").getString("id"));
        // Another one and a half seconds pass with no change to the text, showing the countdown
        // pauses while the detail is open.
        AppRun.idleUntil(() -> false, 1500);
        assertEquals(left, skip.getText().toString());

        detail.onBackPressed();
        // The detail's result is handed back to the advert by hand, which lets it go on.
        shadowOf(advert).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(AppRun.follow(10000) instanceof MainActivity);
        // Two logins: the one by AppRun.logIn and the one the splash sends with the saved account,
        // with the same pwd string.
        assertEquals(2, sentAll("/x3.0/api/x6/login.do").size());
        assertEquals("e10adc3949ba59abbe56e057f20f883e", sentAll("/x3.0/api/x6/login.do").get(1).getString("pwd"));
    }

    @Test
    public void withoutAnAdvertTheSplashLogsInWithTheSavedAccount() throws Exception {
        server = AppRun.startServer(copyOf("src/test/resources/account-advert").getPath());
        // An empty advert list sends the splash straight to the automatic login.
        Files.write(data.getRoot().toPath().resolve("x3.0/api/app/getMyPubAdv.do.json"), "{\"result\":\"ok\",\"List\":[]}".getBytes());
        AppRun.logIn(10000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SPUtils.put(RuntimeEnvironment.getApplication(), "isfirst", "N");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(AppRun.follow(10000) instanceof MainActivity);
        assertEquals("正在进入 ...", ((TextView) splash.findViewById(R.id.loadText)).getText().toString());
        assertEquals(2, sentAll("/x3.0/api/x6/login.do").size());
        assertEquals("13800000000", sentAll("/x3.0/api/x6/login.do").get(1).getString("phone"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skippingTheAdvertGoesOnAtOnce() throws Exception {
        Activity advert = advertWithSavedAccount();
        // Tapping the countdown ends the advert at once, with no waiting for it to run out.
        advert.findViewById(R.id.closeSecond).performClick();
        assertTrue(AppRun.follow(10000) instanceof MainActivity);
        assertTrue(advert.isFinishing());
    }

    /**
     * Depth first, the view itself included; null when no view of the type is found.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aNewAvatarIsPickedUploadedAndSaved() throws Exception {
        server = AppRun.startServer("src/test/resources/account-avatar");
        LoginActivity login = AppRun.logIn(10000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A single 400 by 300 JPEG in DCIM, so the photo picker lists exactly one picture.
        File dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dcim, "me.jpg"))) {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        EnterIntentUtils.startEnterSimpleActivity(login, "PersonHeaderSetFragment");
        Activity host = AppRun.follow(3000);
        host.findViewById(R.id.selet_photo_btn).performClick();
        // Peeked, so the request can be answered with receiveResult once the picker closes.
        android.content.Intent asked = shadowOf(host).peekNextStartedActivityForResult().intent;
        Activity selector = AppRun.follow(3000);
        android.widget.GridView grid = (android.widget.GridView) find(selector.getWindow().getDecorView(), android.widget.GridView.class);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(selector.isFinishing());
        android.content.Intent picked = shadowOf(selector).getResultIntent();
        shadowOf(host).receiveResult(asked, shadowOf(selector).getResultCode(), picked);
        String path = picked.getStringArrayListExtra("result").get(0);
        // The returned path is checked to contain crop_.
        assertTrue(path, path.contains("crop_"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.newHeaderPhoto).getVisibility());

        View up = host.findViewById(R.id.up_phoho_btn);
        // The button is tapped with a dispatched touch at its centre, which needs it laid out
        // inside the window first.
        assertTrue(AppRun.idleUntil(() -> AppRun.onScreen(up), 3000));
        AppRun.touch(up);
        // The upload button is hidden once the upload has gone through.
        assertTrue(AppRun.idleUntil(() -> host.findViewById(R.id.up_phoho_btn).getVisibility() == View.GONE, 10000));
        String upload = null;
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals("/x3.0/api/app/uploadUserPic.do")) upload = r.body;
        // The multipart body names the part after the returned path.
        assertTrue(upload.contains("name=\"" + path + "\""));
        // The file name given by the upload answer is saved for the user.
        assertEquals("u7.jpg", sent("/x3.0/api/app/saveUserPic.do").getString("userpicName"));
        // The stored picture address is the server's base URL joined with /files/ and that name.
        assertEquals(server.baseUrl() + "/files/u7.jpg", YxGlobal.getUserpic());
    }

    @Test
    public void aLockAnswerWarnsAndThenLogsTheUserOut() throws Exception {
        server = AppRun.startServer("src/test/resources/account-lock");
        // Kept as a controller so that the login screen can be destroyed once the main screen is
        // up.
        org.robolectric.android.controller.ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.login_uname)).setText("13800000000");
        ((TextView) login.get().findViewById(R.id.login_pwd)).setText("123456");
        login.get().findViewById(R.id.loginBtn).performClick();
        Activity main = AppRun.follow(10000);
        assertTrue(main instanceof MainActivity);
        login.pause().stop().destroy();
        // The uuid is put in the app's shared values for the scan-login screen before it opens.
        YxApp.appInstance.addShare("uuid", "pc-uuid-9");
        ScanLoginAlowActivity allow = Robolectric.buildActivity(ScanLoginAlowActivity.class).setup().get();
        allow.findViewById(R.id.cb_ok).performClick();
        assertTrue(AppRun.idleUntil(() -> shown(ShadowDialog.getLatestDialog()).contains("系统目前无法使用"), 10000));
        // The saved password is still there while the lock warning shows.
        assertFalse(MySPTools.getUserPwd(allow).isEmpty());
        // Confirming the warning logs out: the login screen opens, the saved password and the push
        // alias are emptied and the main screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        assertTrue(AppRun.follow(3000) instanceof LoginActivity);
        assertEquals("", MySPTools.getUserPwd(allow));
        assertEquals("", JPushInterface.alias);
        assertTrue(main.isFinishing());
    }
}
