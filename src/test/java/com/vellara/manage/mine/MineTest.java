package com.vellara.manage.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.fragment.MyRedpacketFragment;
import com.vellara.manage.fragment.OneKeyLockedFragment;
import com.vellara.manage.fragment.SettingFragment;
import com.vellara.manage.report.yyy_salary.MySalaryFragment;
import com.vellara.manage.util.EnterIntentUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** Jobs 46-48: the Mine tab's own screens (profile, salary, red packets, downloads, freeze, settings). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private BackendStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Logs in with the sample account and opens the given fragment screen as the app does. */
    private Activity logInAndOpen(String fragment) throws Exception {
        server = AppRun.startServer("src/test/resources/mine");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_uname)).setText("13800000000");
        ((TextView) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        AppRun.idleUntil(() -> YxApp.appInstance.getUserInfoBean() != null, 10000);
        AppRun.next();
        EnterIntentUtils.startEnterSimpleActivity(login, fragment);
        return AppRun.follow(3000);
    }

    private JSONObject sent(String path) throws Exception {
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) return new JSONObject(r.body);
        throw new AssertionError("not sent: " + path);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : AppRun.screenText(d.getWindow().getDecorView());
    }

    @Test
    public void feedbackFromSettingsIsSentAndThanked() throws Exception {
        Activity screen = logInAndOpen(SettingFragment.class.getSimpleName());
        screen.findViewById(R.id.question).performClick();
        AppRun.idleUntil(() -> screen.findViewById(R.id.cb_ok) != null, 2000);
        ((TextView) screen.findViewById(R.id.title)).setText("打印慢");
        ((TextView) screen.findViewById(R.id.content)).setText("  小票要等十秒 ");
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
        AppRun.idleUntil(() -> "8.50".contentEquals(all.getText()), 5000);
        String shown = AppRun.screenText(screen.getWindow().getDecorView()).replace('\u00a0', ' ');
        assertEquals("8.50", all.getText().toString());
        assertTrue(shown, shown.contains("未提现\n5.00  元\n已提现\n3.50  元") && shown.contains("王店长\n5.00 元"));
        JSONObject body = sent("/x3.0/api/x6/getRedPacketList.do");
        assertEquals("1", body.getString("jsrdm"));
        assertTrue(!body.has("shzt"));
    }

    @Test
    public void mySalaryShowsTheMonthAndNetPay() throws Exception {
        Activity screen = logInAndOpen(MySalaryFragment.class.getSimpleName());
        AppRun.idleUntil(() -> AppRun.screenText(screen.getWindow().getDecorView()).contains("2026 - 03"), 5000);
        String shown = AppRun.screenText(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("2026 - 03") && shown.contains("3,800") | shown.contains("3800"));
        JSONObject body = sent("/x3.0/api/x6/getGzList.do");
        assertEquals("1", body.getString("userid"));
        assertEquals("0", body.getString("ssgsid"));
        assertTrue(!body.has("fsrq"));
    }

    @Test
    public void oneKeyFreezeShowsTheBooksStateAndLocksAfterConfirming() throws Exception {
        Activity screen = logInAndOpen(OneKeyLockedFragment.class.getSimpleName());
        TextView books = (TextView) screen.findViewById(R.id.operate_inoutAccount);
        AppRun.idleUntil(() -> "切换内账".contentEquals(books.getText()), 5000);
        assertEquals("切换内账", books.getText().toString());
        screen.findViewById(R.id.operate).performClick();
        assertTrue(dialogText().contains("确定冻结吗"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(() -> dialogText().contains("即将退出系统"), 5000);
        assertTrue(dialogText().contains("操作成功，即将退出系统！"));
        sent("/x3.0/api/x6/lock/lockGsdm.do");
    }
}
