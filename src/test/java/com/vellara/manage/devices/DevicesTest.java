package com.vellara.manage.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.ScanEwmActivity;
import com.vellara.manage.activity.ScanLoginAlowActivity;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.activity.signin.SignInActivity;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.fragment.SettingFragment;
import com.vellara.manage.util.EnterIntentUtils;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.BackendStandIn;

/** Jobs 49-54: printer, scanner, share, map sign-in and upgrade through the device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private LoginActivity logIn() throws Exception {
        server = AppRun.startServer("src/test/resources/devices");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_uname)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        AppRun.idleUntil(() -> YxApp.appInstance.getUserInfoBean() != null, 10000);
        AppRun.next();
        return login;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : AppRun.screenText(d.getWindow().getDecorView());
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void scanningALoginCodeReportsItAndOpensTheConfirmScreen() throws Exception {
        logIn();
        Robolectric.buildActivity(ScanEwmActivity.class).setup();
        BitMatrix m = new QRCodeWriter().encode("uuid-7f3a", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        assertEquals("uuid-7f3a", CaptureActivity.scanImage(qr).getText());
        assertTrue(AppRun.follow(5000) instanceof ScanLoginAlowActivity);
        BackendStandIn.Request sent = server.requests().get(server.requests().size() - 1);
        assertEquals("/x3.0/api/app/setScanLoginStatus.do", sent.path);
        assertEquals("uuid-7f3a", new JSONObject(sent.body).getString("uuid"));
    }

    @Test
    public void sharingTheAppFromSettingsSendsTheLinkToWechat() throws Exception {
        EnterIntentUtils.startEnterSimpleActivity(logIn(), SettingFragment.class.getSimpleName());
        Activity settings = AppRun.follow(3000);
        settings.findViewById(R.id.share).performClick();
        AppRun.idleUntil(() -> dialogText().contains("Wechat"), 2000);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wechat").performClick();
        AppRun.idleUntil(() -> ShareSDK.lastShare != null, 2000);
        assertEquals("Wechat", ShareSDK.lastSharePlatform);
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.vellara.manage", ShareSDK.lastShare.get("url"));
        assertEquals("小麦芽", ShareSDK.lastShare.get("title"));
    }

    @Test
    public void signInShowsWhereTheDeviceIs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setDistrict("福田区");
        here.setAoiName("华强广场");
        here.setPoiName("华强北店");
        AMapLocationClient.setLocation(here);
        AppRun.idleUntil(() -> ((TextView) signIn.findViewById(R.id.address)).getText().length() > 0, 2000);
        assertEquals("福田区 华强广场 华强北店", ((TextView) signIn.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void anUpgradeFromSettingsDownloadsTheNewVersionAndOffersToInstallIt() throws Exception {
        // Under Robolectric the app's external files lie outside the external storage, as they don't on a phone;
        // FileProvider also keeps the roots it read in a static cache, which would hold an earlier test's folders.
        File appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageDirectory(appFiles.getParentFile().getParentFile().getParentFile().toPath());
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        EnterIntentUtils.startEnterSimpleActivity(logIn(), SettingFragment.class.getSimpleName());
        Activity settings = AppRun.follow(3000);
        settings.findViewById(R.id.checkUpdate).performClick();
        AppRun.idleUntil(() -> dialogText().contains("修复小票打印"), 5000);
        assertTrue(dialogText().contains("3.2.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        File apk = new File(settings.getExternalFilesDir(null), "bmiya365.apk");
        Intent[] install = new Intent[1];
        AppRun.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("new version", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/x3.0/api/x6/appUpGrade.do")));
    }
}
