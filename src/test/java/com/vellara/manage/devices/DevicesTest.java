/*
 * Exercises device-facing features under Robolectric: QR scanning, sharing, AMap location sign-in,
 * app upgrade download, Bluetooth receipt printing, file download from a post and Easemob chat.
 * Each test feeds input through static hooks on the library classes
 * (AMapLocationClient.setLocation, EMChatManager.deliverMessage, CaptureActivity.scanImage) or
 * through Robolectric shadows. It then reads back what the app sent (ShareSDK.lastShare,
 * GpPrintService.printed, EMChatManager messages, recorded server requests) or showed on screen.
 * logIn starts the devices fixture server itself and stores it in the shared field for the @After
 * hook. The view-search helpers differ: withText matches whole text, containing matches a
 * substring among visible views only, and input finds the first EditText.
 */
package com.vellara.manage.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.gprinter.command.EscCommand;
import com.gprinter.service.GpPrintService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.MsgDetailActivity;
import com.vellara.manage.activity.ScanEwmActivity;
import com.vellara.manage.activity.ScanLoginAlowActivity;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.activity.main.users.UserListsFragment;
import com.vellara.manage.activity.signin.AdressResetActivity;
import com.vellara.manage.activity.signin.SignInActivity;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.BaseSimpleFragmentActivity;
import com.vellara.manage.blueprint.PaySuccessFragment;
import com.vellara.manage.blueprint.sdknew.BluePrintMainNewFragment;
import com.vellara.manage.fragment.SettingFragment;
import com.vellara.manage.myview.components.MyWebViewLayout;
import com.vellara.manage.mi.MiConverActivity;
import com.vellara.manage.service.DownLoadService;
import com.vellara.manage.service.MiService;
import com.vellara.manage.util.EnterIntentUtils;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/** Jobs 49-54: printer, scanner, share, map sign-in and upgrade through the device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * Set by logIn or directly by a test; stays null when a test never starts a server.
     */
    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Starts the server itself, so tests that call logIn must not start one too.
     */
    private LoginActivity logIn() throws Exception {
        server = AppRun.startServer("src/test/resources/devices");
        LoginActivity login = AppRun.tapLogIn();
        // Login is treated as finished once the app holds the user info bean fetched after signing
        // in.
        AppRun.idleUntil(() -> YxApp.appInstance.getUserInfoBean() != null, 10000);
        AppRun.next();
        return login;
    }

    /**
     * Returns an empty string when no dialog has been shown, so polling conditions can call
     * contains without a null check.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : AppRun.screenText(d.getWindow().getDecorView());
    }

    private static View withText(View v, String text) {
        // contentEquals compares characters without converting the view's CharSequence first; only
        // whole-text matches count, and the first one found depth-first is returned.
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
        // Rows are filled y-outer, x-inner, but each pixel still takes the matrix bit at the same
        // (x, y).
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        // scanImage returns the decoded result, so the text round-trips through encoding and
        // decoding.
        assertEquals("uuid-7f3a", CaptureActivity.scanImage(qr).getText());
        assertTrue(AppRun.follow(5000) instanceof ScanLoginAlowActivity);
        // The newest recorded request must be the scan-login report carrying the decoded uuid.
        BackendStandIn.Request sent = server.requests().get(server.requests().size() - 1);
        assertEquals("/x3.0/api/app/setScanLoginStatus.do", sent.path);
        assertEquals("uuid-7f3a", new JSONObject(sent.body).getString("uuid"));
    }

    @Test
    public void sharingTheAppFromSettingsSendsTheLinkToWechat() throws Exception {
        // logIn returns the login activity, which serves only as the Context for opening the
        // settings screen.
        EnterIntentUtils.startEnterSimpleActivity(logIn(), SettingFragment.class.getSimpleName());
        Activity settings = AppRun.follow(3000);
        settings.findViewById(R.id.share).performClick();
        AppRun.idleUntil(() -> dialogText().contains("Wechat"), 2000);
        // The share dialog lists platforms by name; tapping the view whose whole text is Wechat
        // picks that platform.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wechat").performClick();
        AppRun.idleUntil(() -> ShareSDK.lastShare != null, 2000);
        assertEquals("Wechat", ShareSDK.lastSharePlatform);
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.vellara.manage", ShareSDK.lastShare.get("url"));
        assertEquals("小麦芽", ShareSDK.lastShare.get("title"));
    }

    @Test
    public void signInShowsWhereTheDeviceIs() throws Exception {
        // The location permission is granted before the screen is built, so the screen has it from
        // the start.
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
        // The address line joins district, AOI name and POI name with single spaces; the
        // coordinates are not shown.
        assertEquals("福田区 华强广场 华强北店", ((TextView) signIn.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void signInMarksTheFixTakesAnAddressFromTheResetScreenAndShowsAFailedFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setCity("深圳市");
        here.setDistrict("福田区");
        here.setAoiName("华强广场");
        here.setPoiName("华强北店");
        // The fix is set before the screen is built, so its first location is this one.
        AMapLocationClient.setLocation(here);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AMap map = ((MapView) signIn.findViewById(R.id.map)).getMap();
        // One marker is placed at the fix and the map zooms to 15.
        assertTrue(AppRun.idleUntil(() -> map.markers.size() == 1, 5000));
        assertEquals(22.54, map.markers.get(0).options.position.latitude, 1e-9);
        assertEquals(15f, map.zoom, 0f);
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added; no zero padding is used, so month index 2
        // shows as 3月.
        assertEquals(today.get(java.util.Calendar.YEAR) + "年" + (today.get(java.util.Calendar.MONTH) + 1) + "月" + today.get(java.util.Calendar.DAY_OF_MONTH) + "日",
                ((TextView) signIn.findViewById(R.id.date)).getText().toString());

        signIn.findViewById(R.id.adressSet).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(signIn).getNextStartedActivityForResult();
        // The address picker is opened for a result with request code 2.
        assertEquals(2, asked.requestCode);
        // The reset screen is built from the same intent the sign-in screen started, so it gets
        // whatever extras were passed.
        AdressResetActivity reset = Robolectric.buildActivity(AdressResetActivity.class, asked.intent).setup().get();
        AMap resetMap = ((MapView) reset.findViewById(R.id.map)).getMap();
        assertTrue(AppRun.idleUntil(() -> resetMap.markers.size() == 1, 5000));
        assertEquals(114.06, resetMap.markers.get(0).options.position.longitude, 1e-9);
        // The reset screen marks the same fix but zooms in closer, to 18.
        assertEquals(18f, resetMap.zoom, 0f);

        // The reset screen hands back its choice under these keys (AdressResetActivity.setSelectedSuccess).
        Intent chosen = new Intent().putExtra("compAdress", "福田区 华强北路 示例公司").putExtra("latitude", 22.55).putExtra("longitude", 114.07);
        // Returns the chosen address as the reset screen's result.
        shadowOf(signIn).receiveResult(asked.intent, Activity.RESULT_OK, chosen);
        assertEquals("福田区 华强北路 示例公司", ((TextView) signIn.findViewById(R.id.address)).getText().toString());
        // The marker is replaced rather than added, so there is still one, now at the chosen
        // longitude.
        assertEquals(1, map.markers.size());
        assertEquals(114.07, map.markers.get(0).options.position.longitude, 1e-9);

        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        failed.setErrorInfo("缺少定位权限");
        AMapLocationClient.setLocation(failed);
        assertTrue(AppRun.idleUntil(() -> ((TextView) signIn.findViewById(R.id.address)).getText().toString().startsWith("定位失败"), 5000));
        // A failed fix is shown as 定位失败, followed by the error code, a colon and the error info.
        assertEquals("定位失败,12: 缺少定位权限", ((TextView) signIn.findViewById(R.id.address)).getText().toString());
        // The reset screen's map keeps its single marker after the failed fix.
        assertEquals(1, resetMap.markers.size());
        // Clears the static fix so later tests do not start with this failed one.
        AMapLocationClient.setLocation(null);
    }

    @Test
    public void anUpgradeFromSettingsDownloadsTheNewVersionAndOffersToInstallIt() throws Exception {
        // Under Robolectric the app's external files lie outside the external storage, as they don't on a phone;
        // FileProvider also keeps the roots it read in a static cache, which would hold an earlier test's folders.
        File appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Three levels up from the app's external files folder gives a storage root that contains
        // that folder.
        ShadowEnvironment.setExternalStorageDirectory(appFiles.getParentFile().getParentFile().getParentFile().toPath());
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        EnterIntentUtils.startEnterSimpleActivity(logIn(), SettingFragment.class.getSimpleName());
        Activity settings = AppRun.follow(3000);
        settings.findViewById(R.id.checkUpdate).performClick();
        // The update dialog shows the new version's notes and its version number.
        AppRun.idleUntil(() -> dialogText().contains("修复小票打印"), 5000);
        assertTrue(dialogText().contains("3.2.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        // The downloaded package is expected under this fixed name in the app's external files
        // folder.
        File apk = new File(settings.getExternalFilesDir(null), "bmiya365.apk");
        Intent[] install = new Intent[1];
        // The one-slot array lets the lambda keep the intent, since getNextStartedActivity removes
        // it from the queue.
        AppRun.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        // The install intent carries the Android package MIME type, and the saved file holds the
        // bytes served by the fixture.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("new version", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/x3.0/api/x6/appUpGrade.do")));
    }

    /**
     * Builds one bill line under the keys the receipt code reads; an empty serial leaves out the
     * 序列号 line, as the second item's printout shows.
     */
    private static Map<String, Object> item(String name, String serial, String count, String price) {
        Map<String, Object> item = new HashMap<>();
        item.put("qspmc", name);
        item.put("ch", serial);
        item.put("sl", count);
        item.put("dj", price);
        return item;
    }

    private static String shownDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Unlike dialogText, a dismissed dialog reads as empty here, so a wait can't be satisfied
        // by a dialog that already closed.
        return d == null || !d.isShowing() ? "" : AppRun.screenText(d.getWindow().getDecorView());
    }

    /** The printer SDK's service, as installed with the app, answers the print screen's binding; Bluetooth is on. */
    private static BluetoothAdapter printerReady() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        GpPrintService service = Robolectric.buildService(GpPrintService.class).create().get();
        // Binding to GpPrintService now returns this service's binder, so the print screen
        // connects without a real printer service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class), service.onBind(null));
        // printed is static, so it is emptied to keep earlier tests' output out of the check.
        GpPrintService.printed.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return BluetoothAdapter.getDefaultAdapter();
    }

    @Test
    public void aSaleReceiptIsPrintedOnTheFoundBluetoothPrinterEvenAfterLeavingAndComingBack() throws Exception {
        LoginActivity login = logIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter bluetooth = printerReady();

        Map<String, Object> bill = new HashMap<>();
        bill.put("headerDatas", new HashMap<String, Object>());
        // Two lines make the total: 2 × 100.5 = 201 plus 1 × 20 gives the 221.00 checked on the
        // receipt.
        bill.put("datas", new ArrayList<>(Arrays.asList(item("iPhone 15", "356700001", "2", "100.5"), item("保护壳", "", "1", "20"))));
        bill.put("syxx", new ArrayList<>());
        YxApp.appInstance.addShare("printData", bill);
        YxApp.appInstance.addShare("djh", "LS0001");
        YxApp.appInstance.addShare("type", PaySuccessFragment.TypePrint.TYPE_SELL_OUT);
        EnterIntentUtils.startEnterSimpleActivity(login, PaySuccessFragment.class.getSimpleName());
        FragmentActivity paid = (FragmentActivity) AppRun.follow(3000);
        PaySuccessFragment success = (PaySuccessFragment) paid.getSupportFragmentManager().getFragments().get(0);
        // Printing waits until the fragment has loaded its header info from the server.
        AppRun.idleUntil(() -> success.getHeaderInfo() != null, 10000);
        paid.findViewById(R.id.print).performClick();

        // The print button queues the print screen's launch; the test builds that screen from the
        // queued intent.
        Intent opened = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> printing = Robolectric.buildActivity(BaseSimpleFragmentActivity.class, opened).setup();
        Activity print = printing.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(print).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // An int array starts as zeros, and 0 is PERMISSION_GRANTED, so every permission the
        // screen asked for is reported as granted.
        print.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Once permissions are granted the screen starts Bluetooth discovery.
        assertTrue(bluetooth.isDiscovering());
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("GP-58");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        // Announces a bonded printer as found, the way the system reports discovered devices.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        View root = print.getWindow().getDecorView();
        AppRun.idleUntil(() -> withText(root, "GP-58") != null, 10000);
        // When the printer appears, the app reports its name to the server as printerid.
        assertEquals("GP-58", new JSONObject(server.requests().get(server.requests().size() - 1).body).getString("printerid"));

        // Stopping and restarting the screen checks that printing still works after leaving and
        // coming back.
        printing.pause().stop().restart().start().resume();
        ((View) withText(root, "GP-58").getParent()).performClick();
        AppRun.idleUntil(() -> shownDialogText().contains("打印成功"), 15000);
        assertTrue(shownDialogText().contains("打印成功"));
        // The receipt bytes are GBK-encoded, so they are decoded that way to compare Chinese text.
        String receipt = new String(GpPrintService.printed.get(0), "GBK");
        assertTrue(receipt, receipt.contains("门店：华强北店\n客户：李四（13900000000）\n营业员：王五\n"));
        // Prices are printed with two decimals, so 100.5 shows as 100.50 and 20 as 20.00.
        assertTrue(receipt, receipt.contains("商品：iPhone 15\n序列号：356700001\n数量：2  单价：￥100.50\n\n商品：保护壳\n数量：1  单价：￥20.00\n"));
        // (?s) lets . cross line breaks; [^/] before the link path fails the match if joining host
        // and path doubled the slash.
        assertTrue(receipt, receipt.matches("(?s).*总金额： +￥221.00\n.*地址：深圳福田\n.*[^/]/x3/outlink/lsddetail/lsd.html\\?gsdm=demo&djh=LS0001.*谢谢惠顾.*"));
        printing.pause().stop().destroy();
        // Leaving the screen closes the printer's connection.
        assertTrue(shadowOf(shadowOf(printer).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void aPostsFileIsDownloadedFromTheFileServer() throws Exception {
        LoginActivity login = logIn();
        // The row mimics a post from the message list; rowData is where the detail screen reads
        // it.
        Map<String, Object> row = new HashMap<>();
        row.put("id", "81");
        row.put("msgtype", "1");
        row.put("templetno", "1");
        row.put("msgtitle", "价格表");
        YxApp.appInstance.addShare("rowData", row);
        EnterIntentUtils.startEnterActivity(login, MsgDetailActivity.class);
        Activity post = AppRun.follow(3000);
        WebView page = ((MyWebViewLayout) post.findViewById(R.id.myWebLayout)).getMyWebView();
        AppRun.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000);
        Object bridge = shadowOf(page).getJavascriptInterface("jsInterface");
        java.lang.reflect.Method sendAndroid = bridge.getClass().getMethod("sendAndroid", String.class);
        sendAndroid.setAccessible(true);
        // Calls the page's JavaScript bridge through reflection, asking to download the first
        // attached file.
        sendAndroid.invoke(bridge, "{\"eventName\":\"download\",\"eventValue\":{\"index\":0}}");
        // Confirms the download in the popup the bridge call opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();

        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent download = shadowOf(app).getNextStartedService();
        // The download service intent is only queued, so the test creates the service and delivers
        // the start command itself.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        File saved = new File(Environment.getExternalStorageDirectory(), "miya/files/价格表.xls");
        AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已下载到"), 10000);
        // The toast names the file and its folder under external storage, matching where the file
        // was saved.
        assertEquals("价格表.xls已下载到" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/miya/files/", ShadowToast.getTextOfLatestToast());
        assertEquals("price list", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/files/docs/price.xls")));
    }

    /**
     * Depth-first search returning the first EditText, or null when there is none.
     */
    private static EditText input(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = input(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    private static void say(Activity chat, String text) {
        input(chat.getWindow().getDecorView()).setText(text);
        // The send button is found by its exact text.
        withText(chat.getWindow().getDecorView(), "发送").performClick();
    }

    @Test
    public void chatOneToOneFromTheNewMessageNoticeAndInAGroup() throws Exception {
        // The chat fixtures need their own server, so logIn is not used here.
        server = AppRun.startServer("src/test/resources/devices/chat");
        AppRun.tapLogIn();
        Activity main = AppRun.follow(15000);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent[] chatService = new Intent[1];
        // Services are started in a queue; each poll takes one intent and keeps it only if it
        // targets MiService, skipping the others.
        AppRun.idleUntil(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null && MiService.class.getName().equals(i.getComponent().getClassName())) chatService[0] = i;
            return chatService[0] != null;
        }, 10000);
        // Creating the service by hand starts the chat connection the app would otherwise start.
        Robolectric.buildService(MiService.class, chatService[0]).create();
        EMChatManager chat = EMChatManager.getInstance();
        // The chat message list and group list are static, so both are reset and one group is
        // added.
        chat.messages.clear();
        EMGroupManager.getInstance().groups.clear();
        EMGroupManager.getInstance().groups.add(new EMGroup("g1", "华强北店群"));
        // The contacts screen, opened from the work circle, gives the chat its colleagues' names.
        EnterIntentUtils.startEnterSimpleActivity(main, UserListsFragment.class.getSimpleName());
        AppRun.follow(3000);
        // The chat needs the user provider for colleague names; the contacts screen opened above
        // sets it.
        AppRun.idleUntil(() -> YxApp.appInstance.getMiUserProvider() != null, 10000);

        // Delivers an incoming one-to-one message; true means it reached a listener.
        assertTrue(EMChatManager.deliverMessage(new EMMessage("13900000002", "在吗")));
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        AppRun.idleUntil(() -> notices.getNotification(8766) != null, 5000);
        // The notice's saved intent opens the conversation list, which shows both the sender's
        // conversation and the group.
        Intent open = shadowOf(notices.getNotification(8766).contentIntent).getSavedIntent();
        View talks = Robolectric.buildActivity(MiConverActivity.class, open).setup().get().getWindow().getDecorView();
        AppRun.idleUntil(() -> withText(talks, "张三") != null, 5000);
        assertTrue(withText(talks, "华强北店群") != null);
        ((View) withText(talks, "张三").getParent()).performClick();
        Activity withZhang = AppRun.follow(3000);
        say(withZhang, "在的");
        // The chat shows its title, then each message as name, colon and text, in the order sent.
        assertTrue(AppRun.screenText(withZhang.getWindow().getDecorView()).contains("张三\n张三：在吗\n示例用户：在的\n"));
        EMMessage sent = chat.messages.get(chat.messages.size() - 1);
        // The reply goes from the logged-in number to the sender, and reading the conversation
        // leaves no unread messages.
        assertEquals("13800000000 13900000002 在的", sent.getFrom() + " " + sent.getTo() + " " + sent.getText());
        assertEquals(0, chat.getUnreadMsgsCount());

        ((View) withText(talks, "华强北店群").getParent()).performClick();
        Activity group = AppRun.follow(3000);
        // The three-argument message is addressed to group g1 rather than to a person.
        assertTrue(EMChatManager.deliverMessage(new EMMessage("13900000002", "g1", "三点开会")));
        AppRun.idleUntil(() -> AppRun.screenText(group.getWindow().getDecorView()).contains("张三：三点开会"), 5000);
        say(group, "收到");
        assertTrue(AppRun.screenText(group.getWindow().getDecorView()).contains("华强北店群\n张三：三点开会\n示例用户：收到\n"));
        // Replies in the group are addressed to the group id.
        assertEquals("g1", chat.messages.get(chat.messages.size() - 1).getTo());
    }

    private static View containing(View v, String text) {
        // Hidden views and everything under them are skipped, so only visible text can match; the
        // match is a substring.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = containing(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void whenNoPrinterIsFoundThePrintScreenOffersToBuyOne() throws Exception {
        LoginActivity login = logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        printerReady();
        // An empty ESC command is enough print data to open the print screen.
        YxApp.appInstance.addShare("printData", new EscCommand());
        EnterIntentUtils.startEnterSimpleActivity(login, BluePrintMainNewFragment.class.getSimpleName());
        Activity print = AppRun.follow(3000);
        View root = print.getWindow().getDecorView();
        // The search gives up after 20 seconds without a printer.
        AppRun.idleUntil(() -> containing(root, "去购买") != null, 25000);
        // The failed search also shows 没有搜索到可用设备 (no usable device found) as a toast.
        assertEquals("没有搜索到可用设备", ShadowToast.getTextOfLatestToast());
        ((View) containing(root, "去购买").getParent()).performClick();
        AppRun.idleUntil(() -> print.findViewById(R.id.buy) != null, 3000);
        // Tapping the buy offer shows the view with id buy.
        assertTrue(print.findViewById(R.id.buy) != null);
    }
}
