/*
 * Robolectric tests that drive the app's wall, post, person and contacts screens against the
 * server that AppRun.startServer starts from a data folder. Each test first goes through logIn,
 * which starts that server, taps log in and drains the main-screen launch. It then opens a screen,
 * polls with AppRun.idleUntil until text or a request shows up, and checks both the views and the
 * JSON bodies the app posted, looked up by path through sent, bodies and listAsked. The server
 * field is shared by the helpers and is stopped after every test. View lookups go through
 * withText, rowOf, pickerRow, shownRow and topWindow.
 */
package com.vellara.manage.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellara.manage.AppRun;
import com.vellara.manage.R;
import com.vellara.manage.activity.DisplayPersonActivity;
import com.vellara.manage.activity.ImageDisplayActivity;
import com.vellara.manage.activity.MainActivity;
import com.vellara.manage.activity.MsgDetailActivity;
import com.vellara.manage.activity.SentMessageActivity;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.fragment.SettingFragment;
import com.vellara.manage.myview.components.MyWebViewLayout;
import com.vellara.manage.activity.main.OneFragmentWorkCircle_All;
import com.vellara.manage.activity.main.users.UserListsFragment;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.util.EnterIntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendStandIn;

/** Jobs 13-17: the share wall, its posts and people. */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    /**
     * Set by logIn(String) and read by sent, bodies and listAsked; it stays null in any test that
     * fails before logging in.
     */
    private BackendStandIn server;

    @After
    public void stopServer() {
        // The null check covers a test that ended before logIn could set the field.
        if (server != null) server.stop();
    }

    /** Logs in with the sample account; returns the login screen, the main screen left unopened. */
    private Activity logIn() throws Exception {
        // Default data folder; the picture-post test passes its own subfolder instead.
        return logIn("src/test/resources/wall");
    }

    /** Logs in and opens the contacts list. */
    private Activity contacts() throws Exception {
        EnterIntentUtils.startEnterSimpleActivity(logIn(), UserListsFragment.class.getSimpleName());
        // The contacts screen is launched from the login activity, and the activity AppRun.follow
        // returns is the one these tests work on.
        return AppRun.follow(3000);
    }

    private Activity logIn(String data) throws Exception {
        // The server must be running before the log-in tap, so the login request has something to
        // answer it.
        server = AppRun.startServer(data);
        LoginActivity login = AppRun.tapLogIn();
        // Polls for up to 15000 ms until the application has queued a started activity, which is
        // the launch that follows a successful login.
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        // Removes that queued launch. Without this, later getNextStartedActivity calls, such as
        // the dial and SMS checks, would get the main screen first.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return login;
    }

    private BackendStandIn.Request sent(String path) {
        // Returns the first request sent to the path, so a repeated call is checked by its first
        // body. It returns null when there is none, which the idleUntil conditions poll on.
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) return r;
        return null;
    }

    @Test
    public void myPostsListTakesAReplyAndDeletesThePost() throws Exception {
        Activity login = logIn();
        Bundle args = new Bundle();
        args.putString("title", "我的动态");
        args.putBoolean("showToolBar", true);
        // TYPE_MY_DT picks this list kind; the check below expects it to send "lx" as "4".
        args.putSerializable(OneFragmentWorkCircle_All.Companion.getSEARCH_TYPE(), OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_MY_DT);
        EnterIntentUtils.startEnterSimpleActivity(login, OneFragmentWorkCircle_All.class.getSimpleName(), args);
        Activity screen = AppRun.follow(3000);
        // The idleUntil result is not asserted here; the assertTrue below fails with the whole
        // screen text as its message.
        AppRun.idleUntil(() -> AppRun.screenText(screen.getWindow().getDecorView()).contains("新品到店"), 5000);
        String text = AppRun.screenText(screen.getWindow().getDecorView());
        assertTrue(text, text.contains("新品到店") && text.contains("总店  |  店长") && text.contains("12-16 09:30"));
        JSONObject list = new JSONObject(sent("/x3.0/api/app/getMsgMainList.do").body);
        assertEquals("4", list.getString("lx"));

        screen.findViewById(R.id.msg_btn_pinglun).performClick();
        // The reply popup is the last window added, which topWindow returns.
        View popup = topWindow();
        ((TextView) popup.findViewById(R.id.msg_replay_content)).setText("收到");
        popup.findViewById(R.id.msg_replay_sent_btn).performClick();
        // Waits for both the reply request and the popup closing, since the two happen in turn
        // after the send tap.
        AppRun.idleUntil(() -> sent("/x3.0/api/x6/saveMsgReply.do") != null && !popup.isAttachedToWindow(), 5000);
        JSONObject reply = new JSONObject(sent("/x3.0/api/x6/saveMsgReply.do").body);
        assertEquals("71", reply.getString("msgId"));
        assertEquals("收到", reply.getString("content"));
        assertFalse(popup.isAttachedToWindow());
        // After a successful reply the reply button's own text becomes the new count, "3".
        AppRun.idleUntil(() -> "3".equals(((TextView) screen.findViewById(R.id.msg_btn_pinglun)).getText().toString()), 3000);
        assertEquals("3", ((TextView) screen.findViewById(R.id.msg_btn_pinglun)).getText().toString());

        // The delete arrow removes the post; the wait ends once the post's title is no longer on
        // screen.
        screen.findViewById(R.id.msg_delete_arrow).performClick();
        AppRun.idleUntil(() -> !AppRun.screenText(screen.getWindow().getDecorView()).contains("新品到店"), 5000);
        assertEquals("71", new JSONObject(sent("/x3.0/api/x6/deleteMsgMain.do").body).getString("msgId"));
        assertFalse(AppRun.screenText(screen.getWindow().getDecorView()).contains("新品到店"));
    }

    @Test
    public void blockedAuthorsListUnblocksOne() throws Exception {
        Activity login = logIn();
        EnterIntentUtils.startEnterSimpleActivity(login, SettingFragment.class.getSimpleName());
        Activity screen = AppRun.follow(3000);
        // Opens the blocked-authors list from the settings screen.
        screen.findViewById(R.id.pbgl).performClick();
        AppRun.idleUntil(() -> AppRun.screenText(screen.getWindow().getDecorView()).contains("李四"), 5000);
        assertTrue(AppRun.screenText(screen.getWindow().getDecorView()).contains("屏蔽管理"));

        // The unblock tap sends cancelPb.do with the user and post ids from the data folder, 8 and
        // 55, and the row then leaves the list.
        screen.findViewById(R.id.qxpb).performClick();
        AppRun.idleUntil(() -> !AppRun.screenText(screen.getWindow().getDecorView()).contains("李四"), 5000);
        JSONObject cancel = new JSONObject(sent("/x3.0/api/app/cancelPb.do").body);
        assertEquals("8", cancel.getString("userid"));
        assertEquals("55", cancel.getString("msgid"));
        assertFalse(AppRun.screenText(screen.getWindow().getDecorView()).contains("李四"));
    }

    @Test
    public void aPersonPageShowsThePersonAndFollowsThem() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayPersonActivity.class);
        intent.putExtra("id_flag", "8");
        intent.putExtra("gsdm", "demo");
        // Built directly with an intent naming person "8"; setup() runs the screen through create,
        // start and resume.
        Activity person = Robolectric.buildActivity(DisplayPersonActivity.class, intent).setup().get();
        // Waits for both the loaded phone number and the follow area becoming clickable before
        // anything is read or tapped.
        AppRun.idleUntil(() -> AppRun.screenText(person.getWindow().getDecorView()).contains("13900000008")
                && person.findViewById(R.id.person_gz_area).isClickable(), 5000);
        String text = AppRun.screenText(person.getWindow().getDecorView());
        assertTrue(text, text.contains("李四") && text.contains("分店 | 店员") && text.contains("关注"));
        JSONObject list = new JSONObject(sent("/x3.0/api/app/getMsgMainList.do").body);
        // A person page asks for the post list with lx "5" and that person's userid.
        assertEquals("5", list.getString("lx"));
        assertEquals("8", list.getString("userid"));

        person.findViewById(R.id.person_gz_area).performClick();
        // The follow area's text switches to the followed label once setUserGz.do has been sent
        // with flag "1".
        AppRun.idleUntil(() -> ((TextView) person.findViewById(R.id.person_gz_area)).getText().toString().equals("已关注"), 5000);
        JSONObject follow = new JSONObject(sent("/x3.0/api/x6/setUserGz.do").body);
        assertEquals("8", follow.getString("userid"));
        assertEquals("1", follow.getString("flag"));
        assertEquals("已关注", ((TextView) person.findViewById(R.id.person_gz_area)).getText().toString());
    }

    /** The bodies of every request sent to the path, in order. */
    private List<JSONObject> bodies(String path) throws Exception {
        // Keeps every matching body in send order; a body that is not JSON makes the JSONObject
        // constructor throw.
        List<JSONObject> all = new ArrayList<>();
        for (BackendStandIn.Request r : server.requests()) if (r.path.equals(path)) all.add(new JSONObject(r.body));
        return all;
    }

    private boolean listAsked(String lx, String nblx) throws Exception {
        // optString yields "" for a missing key, so a body without lx or nblx never matches.
        for (JSONObject b : bodies("/x3.0/api/app/getMsgMainList.do"))
            if (lx.equals(b.optString("lx")) && nblx.equals(b.optString("nblx"))) return true;
        return false;
    }

    /** The list row that holds the text. */
    private static View rowOf(View root, String text) {
        // Starts from the first view whose full text equals the given text, or null if none does.
        View v = withText(root, text);
        while (v != null && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void theWallShowsCoverAndVideoRowsAndBrowsesByKind() throws Exception {
        logIn();
        // The main screen is built after logIn so its lists load from the started server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object index = main.getSupportFragmentManager().getFragments().get(0);
        // Reads the first top-level fragment's private fragment array by reflection; slot 0 holds
        // the page with the top bar and the wall list.
        android.support.v4.app.Fragment one = ((android.support.v4.app.Fragment[]) ReflectionHelpers.getField(index, "mFragments"))[0];
        View root = one.getView();
        // The wall list itself lives one level deeper, in slot 0's own fragments, under the
        // private field mRecyclerView.
        android.support.v7.widget.RecyclerView list = ReflectionHelpers.getField(((Object[]) ReflectionHelpers.getField(one, "mFragments"))[0], "mRecyclerView");
        // At least five items must be loaded so that positions 1 to 4 below all exist.
        assertTrue(AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5, 10000));
        // shownRow scrolls first because a RecyclerView only creates views for rows near the
        // visible area.
        View official = shownRow(list, 1, "官方公告");
        assertEquals("3条评论", ((TextView) official.findViewById(R.id.msg_btn_pinglun)).getText().toString());
        // gfbz is shown on the official post and hidden on the cover-image row checked next.
        assertEquals(View.VISIBLE, official.findViewById(R.id.gfbz).getVisibility());
        assertEquals(View.VISIBLE, official.findViewById(R.id.pic).getVisibility());
        assertEquals(View.GONE, shownRow(list, 2, "大图封面").findViewById(R.id.gfbz).getVisibility());
        // The three-picture row is expected to feed exactly three pictures to its grid's adapter.
        assertEquals(3, ((android.widget.GridView) shownRow(list, 3, "三张图片").findViewById(R.id.picList)).getAdapter().getCount());
        assertEquals("01:15", ((TextView) shownRow(list, 4, "门店视频").findViewById(R.id.duration)).getText().toString());
        // The first load of the wall asks for lx "1" with nblx "0".
        assertTrue(listAsked("1", "0"));

        View title = ((com.vellara.manage.myview.TopBar) root.findViewById(R.id.mTopBar)).title;
        // Tapping the title opens the kind popup, which topWindow then returns.
        title.performClick();
        topWindow().findViewById(R.id.gftt).performClick();
        // Choosing gftt makes the wall ask for lx 1, 2 and 3, each with nblx "2", and the title
        // takes that kind's name.
        assertTrue(AppRun.idleUntil(() -> listAsked("1", "2") && listAsked("2", "2") && listAsked("3", "2"), 8000));
        assertEquals("官方推特", ((TextView) title).getText().toString());
        title.performClick();
        topWindow().findViewById(R.id.nbfx).performClick();
        // Choosing nbfx repeats the same three requests with nblx "1".
        assertTrue(AppRun.idleUntil(() -> listAsked("1", "1") && listAsked("2", "1") && listAsked("3", "1"), 8000));
        assertEquals("内部分享", ((TextView) title).getText().toString());
    }

    @Test
    public void myPageOpensFavouritesAndFollowedPosts() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object index = main.getSupportFragmentManager().getFragments().get(0);
        // Slot 4 of the top-level fragment array is the page holding the my_sc and my_gz entries.
        View mine = ((android.support.v4.app.Fragment[]) ReflectionHelpers.getField(index, "mFragments"))[4].getView();
        int[] entries = {R.id.my_sc, R.id.my_gz};
        // Pairs with entries by index: each pair is the title the opened screen must show and the
        // lx its list request must carry.
        String[][] lists = {{"我的收藏", "2"}, {"我的关注", "3"}};
        for (int i = 0; i < 2; i++) {
            // Copied into a local so the idleUntil lambda can capture it.
            String[] l = lists[i];
            // A condition that is never true makes idleUntil just run the app for 500 ms, letting
            // work from the previous round finish.
            AppRun.idleUntil(() -> false, 500);
            // Clearing makes listAsked see only the requests made by the screen this round opens.
            server.clearRequests();
            mine.findViewById(entries[i]).performClick();
            Activity screen = AppRun.follow(3000);
            View root = screen.getWindow().getDecorView();
            // For example the favourites entry must ask for lx "2" with nblx "0" and show the post
            // title "新品到店".
            assertTrue(AppRun.idleUntil(() -> listAsked(l[1], "0") && withText(root, "新品到店") != null, 8000));
            assertTrue(AppRun.screenText(root).contains(l[0]));
        }
    }

    @Test
    public void anOfficialPostHidesFromTheWall() throws Exception {
        Activity login = logIn();
        Bundle args = new Bundle();
        args.putSerializable(OneFragmentWorkCircle_All.Companion.getSEARCH_TYPE(), OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_ALL);
        EnterIntentUtils.startEnterSimpleActivity(login, OneFragmentWorkCircle_All.class.getSimpleName(), args);
        Activity screen = AppRun.follow(3000);
        View root = screen.getWindow().getDecorView();
        assertTrue(AppRun.idleUntil(() -> rowOf(root, "官方公告") != null, 8000));
        // The delete arrow is hidden on the ordinary post and is tapped on the official one.
        assertEquals(View.GONE, rowOf(root, "新品到店").findViewById(R.id.msg_delete_arrow).getVisibility());
        rowOf(root, "官方公告").findViewById(R.id.msg_delete_arrow).performClick();
        assertTrue(AppRun.idleUntil(() -> rowOf(root, "官方公告") == null, 8000));
        JSONObject hide = new JSONObject(sent("/x3.0/api/app/deleteGfMsg.do").body);
        // The official post is hidden by its id, 72, with lx "1", and the ordinary post stays on
        // the wall.
        assertEquals("72", hide.getString("id"));
        assertEquals("1", hide.getString("lx"));
        assertTrue(AppRun.screenText(root).contains("新品到店"));
    }

    @Test
    public void aPersonPageCallsAndTextsThePerson() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayPersonActivity.class);
        intent.putExtra("id_flag", "8");
        intent.putExtra("gsdm", "demo");
        Activity person = Robolectric.buildActivity(DisplayPersonActivity.class, intent).setup().get();
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(person.getWindow().getDecorView()).contains("13900000008"), 8000));
        person.findViewById(R.id.person_call_area).performClick();
        // This is the dial intent, not the main screen, because logIn already drained the login
        // launch.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The number comes from the loaded person data, "13900000008".
        assertEquals("tel:13900000008", call.getDataString());
        person.findViewById(R.id.person_sent_msg_area).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // Texting uses ACTION_VIEW with an smsto: URI for the same number.
        assertEquals("smsto:13900000008", sms.getDataString());
    }

    @Test
    public void contactsFilterByDepartment() throws Exception {
        Activity contacts = contacts();
        View root = contacts.getWindow().getDecorView();
        // The count text starts at two contacts before any filter is applied.
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(root).contains("2位联系人"), 8000));
        root.findViewById(R.id.bm_selecttion).performClick();
        Activity pick = AppRun.follow(3000);
        ListView departments = pick.findViewById(R.id.bm_list);
        assertTrue(AppRun.idleUntil(() -> departments.getChildCount() > 1, 3000));
        int branch = 0;
        while (!"分店".equals(((java.util.Map<?, ?>) departments.getItemAtPosition(branch)).get("name"))) branch++;
        // Clicks the found position with the view at the same child index and the position as the
        // item id.
        departments.performItemClick(departments.getChildAt(branch), branch, branch);
        pick.findViewById(R.id.cb_ok).performClick();
        // Confirming finishes the picker.
        assertTrue(pick.isFinishing());
        // The result is handed back by hand with RESULT_OK and an empty intent, so the filtering
        // checked below does not rest on any result extras.
        shadowOf(contacts).receiveResult(pick.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(root).contains("1位联系人"), 5000));
        assertTrue(AppRun.screenText(root).contains("王五"));
        assertFalse(AppRun.screenText(root).contains("李四"));
    }

    @Test
    public void aPostShowsItsReadersOpensItsPicturesAndDeletesAReply() throws Exception {
        Activity login = logIn();
        Bundle args = new Bundle();
        args.putSerializable(OneFragmentWorkCircle_All.Companion.getSEARCH_TYPE(), OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_ALL);
        EnterIntentUtils.startEnterSimpleActivity(login, OneFragmentWorkCircle_All.class.getSimpleName(), args);
        Activity wall = AppRun.follow(3000);
        assertTrue(AppRun.idleUntil(() -> wall.findViewById(R.id.msg_title) != null, 8000));
        wall.findViewById(R.id.msg_title).performClick();
        Activity post = AppRun.follow(3000);
        WebView page = ((MyWebViewLayout) post.findViewById(R.id.myWebLayout)).getMyWebView();
        // Waits for both the detail request and the page load before the page's bridge object is
        // used.
        assertTrue(AppRun.idleUntil(() -> sent("/x3.0/api/x6/getMsgMianDetail.do") != null && shadowOf(page).getLastLoadedUrl() != null, 8000));
        AppRun.idleUntil(() -> false, 500);
        // The object the page script reaches as "jsInterface"; sendAndroid is called reflectively
        // with the same JSON a script would pass.
        Object bridge = shadowOf(page).getJavascriptInterface("jsInterface");
        java.lang.reflect.Method sendAndroid = bridge.getClass().getMethod("sendAndroid", String.class);
        sendAndroid.setAccessible(true);

        // The "reader" event opens the list of readers, which must show both readers from the data
        // folder.
        sendAndroid.invoke(bridge, "{\"eventName\":\"reader\"}");
        Activity readers = AppRun.follow(3000);
        AppRun.idleUntil(() -> AppRun.screenText(readers.getWindow().getDecorView()).contains("王五"), 5000);
        String read = AppRun.screenText(readers.getWindow().getDecorView());
        assertTrue(read, read.contains("已读人员") && read.contains("李四") && read.contains("王五"));

        // Preview index 2 opens the image viewer on the second of the post's two pictures, so
        // currentNumber comes out as 1.
        sendAndroid.invoke(bridge, "{\"eventName\":\"preview\",\"eventValue\":{\"index\":2}}");
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        List<String> urls = viewer.getStringArrayListExtra("urlList");
        assertEquals(2, urls.size());
        assertTrue(urls.toString(), urls.get(0).endsWith("/files/p1.jpg") && urls.get(1).endsWith("/files/p2.png"));
        assertEquals(1, viewer.getIntExtra("currentNumber", -1));

        // "delComment" with reply id 31 asks for confirmation first; cb_ok on that dialog sends
        // deleteMsgReply.do.
        sendAndroid.invoke(bridge, "{\"eventName\":\"delComment\",\"eventValue\":\"31\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        assertTrue(AppRun.idleUntil(() -> sent("/x3.0/api/x6/deleteMsgReply.do") != null, 5000));
        assertEquals("31", new JSONObject(sent("/x3.0/api/x6/deleteMsgReply.do").body).getString("replyId"));
        // After the deletion the app calls the page back by loading
        // javascript:listenerApp('delComment').
        AppRun.idleUntil(() -> "javascript:listenerApp('delComment')".equals(shadowOf(page).getLastLoadedUrl()), 5000);
        assertEquals("javascript:listenerApp('delComment')", shadowOf(page).getLastLoadedUrl());
    }

    /** Scrolls the list to the position and returns the row shown there, which holds the title. */
    private static View shownRow(android.support.v7.widget.RecyclerView list, int position, String title) throws Exception {
        list.scrollToPosition(position);
        // Waits up to 2000 ms for the row to bind; if it never does, the call below returns null.
        AppRun.idleUntil(() -> rowOf(list, title) != null, 2000);
        return rowOf(list, title);
    }

    /** The window the app opened last (here a popup). */
    private static View topWindow() throws Exception {
        // WindowManagerGlobal is read by reflection because its list of window root views is
        // private.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        // The last entry is the most recently added window; an empty list makes get throw.
        return views.get(views.size() - 1);
    }

    private static View withText(View v, String text) {
        // Depth-first in child order, matching only the whole text, so the first such view is the
        // one returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void publishingATextPostSendsItAndCloses() throws Exception {
        logIn();
        // The publish screen is built directly after logIn, without a start intent.
        Activity publish = Robolectric.buildActivity(SentMessageActivity.class).setup().get();
        ((TextView) publish.findViewById(R.id.msg_title)).setText("周末促销");
        ((TextView) publish.findViewById(R.id.msg_sent_content)).setText("全场九折");
        withText(publish.getWindow().getDecorView(), "发表").performClick();
        // Publishing asks for confirmation in a dialog, and its cb_ok sends the post.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        AppRun.idleUntil(publish::isFinishing, 5000);
        JSONObject post = new JSONObject(sent("/x3.0/api/x6/saveMsgMian.do").body);
        assertEquals("周末促销", post.getString("msgtitle"));
        assertEquals("全场九折", post.getString("msgcontent"));
        // A new post is sent with msgId "-1", and with no attachment fileprop is an empty JSON
        // array.
        assertEquals("-1", post.getString("msgId"));
        // msgtype is "1" for this text-only post and "2" in the test that adds a picture and
        // chosen recipients.
        assertEquals("1", post.getString("msgtype"));
        assertEquals("[]", post.getString("fileprop"));
        assertTrue(publish.isFinishing());
    }

    /** The row of a picker list that holds the text. */
    private static View pickerRow(Activity picker, String text) {
        View v = withText(picker.getWindow().getDecorView(), text);
        while (v != null && v.getId() != R.id.rootLayout) v = (View) v.getParent();
        return v;
    }

    /** Puts a picture in the camera folder and picks it in the post's picture selector. */
    private static void attachPicture(SentMessageActivity publish) throws Exception {
        java.io.File dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        // The DCIM folder may not exist yet in the test file system, so it is created first.
        dcim.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dcim, "shop.jpg"))) {
            // A 400 by 300 JPEG named shop.jpg is written, so the selector grid holds exactly one
            // picture.
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Clears earlier launches so the next started activity is the selector the tap below
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        publish.findViewById(R.id.imgSelect).performClick();
        // Keeps the request intent so the selector's result can be delivered back against it.
        Intent askedPic = shadowOf(publish).peekNextStartedActivityForResult().intent;
        Activity selector = AppRun.follow(3000);
        // The grid is found by layout position: the second child of the content root's first
        // child.
        android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        withText(selector.getWindow().getDecorView(), "确定").performClick();
        // Delivers the selector's own result code and intent to the publish screen, which then
        // shows the picked picture.
        shadowOf(publish).receiveResult(askedPic, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        android.support.v7.widget.RecyclerView shown = publish.findViewById(R.id.showPicAndFiles);
        assertTrue(AppRun.idleUntil(() -> shown.getAdapter().getItemCount() == 1, 5000));
    }

    @Test
    public void aPostNeedsSomeContentAndIsNotSentWhenItsPictureFailsToUpload() throws Exception {
        logIn();
        SentMessageActivity publish = Robolectric.buildActivity(SentMessageActivity.class).setup().get();
        withText(publish.getWindow().getDecorView(), "发表").performClick();
        // With no title, content or picture, publishing only shows this toast.
        assertEquals("请录入要发布的内容", ShadowToast.getTextOfLatestToast());

        attachPicture(publish);
        withText(publish.getWindow().getDecorView(), "发表").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        // With the default data folder the picture upload is sent, but no post follows it.
        assertTrue(AppRun.idleUntil(() -> sent("/x3.0/api/x6/saveMsgMainFile.do") != null, 10000));
        // Two more seconds pass so a late saveMsgMian.do would still be caught before the checks.
        AppRun.idleUntil(() -> false, 2000);
        assertTrue(sent("/x3.0/api/x6/saveMsgMian.do") == null);
        assertFalse(publish.isFinishing());
    }

    @Test
    public void publishingAPostWithAPictureToChosenPeopleAndPositionsUploadsThePictureFirst() throws Exception {
        // This data folder answers the upload so that the post request follows it.
        logIn("src/test/resources/wall/post");
        SentMessageActivity publish = Robolectric.buildActivity(SentMessageActivity.class).setup().get();
        ((TextView) publish.findViewById(R.id.msg_sent_content)).setText("新品图");
        attachPicture(publish);

        publish.findViewById(R.id.addperson_btn).performClick();
        Activity people = AppRun.follow(3000);
        assertTrue(AppRun.idleUntil(() -> pickerRow(people, "李四") != null, 8000));
        // The people picker is expected to list "李四" but not "王五".
        assertTrue(pickerRow(people, "王五") == null);
        pickerRow(people, "李四").performClick();
        withText(people.getWindow().getDecorView(), "确定").performClick();
        assertEquals("参与人：@李四", ((TextView) publish.findViewById(R.id.selected_look)).getText().toString());

        publish.findViewById(R.id.seeRange).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent askedGw = shadowOf(publish).peekNextStartedActivityForResult().intent;
        Activity positions = AppRun.follow(3000);
        assertTrue(AppRun.idleUntil(() -> pickerRow(positions, "店长") != null, 8000));
        pickerRow(positions, "店长").performClick();
        withText(positions.getWindow().getDecorView(), "确定").performClick();
        // The position picker's result is delivered by hand, like the picture selector's.
        shadowOf(publish).receiveResult(askedGw, shadowOf(positions).getResultCode(), shadowOf(positions).getResultIntent());
        assertEquals("接收岗位：@店长", ((TextView) publish.findViewById(R.id.selected_gw)).getText().toString());

        withText(publish.getWindow().getDecorView(), "发表").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_ok).performClick();
        // The upload comes before the post; the wait ends only once the post is sent and the
        // screen is finishing.
        assertTrue(AppRun.idleUntil(() -> sent("/x3.0/api/x6/saveMsgMian.do") != null && publish.isFinishing(), 15000));
        // The multipart upload carries the picked file under its name, shop.jpg.
        assertTrue(sent("/x3.0/api/x6/saveMsgMainFile.do").body.contains("name=\"shop.jpg\""));
        JSONObject post = new JSONObject(sent("/x3.0/api/x6/saveMsgMian.do").body);
        assertEquals("新品图", post.getString("msgcontent"));
        // fileprop describes the uploaded file, and the recipient fields hold the chosen user 8
        // and position 1.
        assertEquals("[{\"fileName\":\"shop.jpg\",\"filePath\":\"msg\\/shop.jpg\",\"isPic\":\"0\"}]", post.getString("fileprop"));
        assertEquals("[{\"userid\":\"8\"}]", post.getString("recieveUsers"));
        assertEquals("[{\"gwid\":\"1\"}]", post.getString("recieveGws"));
        assertEquals("2", post.getString("msgtype"));
    }

    @Test
    public void aPostFromTheWallOpensWithItsPageAndTakesAReplyAndAFavourite() throws Exception {
        Activity login = logIn();
        Bundle args = new Bundle();
        args.putSerializable(OneFragmentWorkCircle_All.Companion.getSEARCH_TYPE(), OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_ALL);
        EnterIntentUtils.startEnterSimpleActivity(login, OneFragmentWorkCircle_All.class.getSimpleName(), args);
        Activity wall = AppRun.follow(3000);
        AppRun.idleUntil(() -> wall.findViewById(R.id.msg_title) != null, 5000);
        JSONObject list = new JSONObject(sent("/x3.0/api/app/getMsgMainList.do").body);
        assertEquals("1", list.getString("lx"));
        // TYPE_ALL loads the wall with lx "1" and nblx "0".
        assertEquals("0", list.getString("nblx"));

        wall.findViewById(R.id.msg_title).performClick();
        Activity post = AppRun.follow(3000);
        assertTrue(post instanceof MsgDetailActivity);
        WebView page = ((MyWebViewLayout) post.findViewById(R.id.myWebLayout)).getMyWebView();
        AppRun.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000);
        // The detail page is loaded for post 71 and user 1, and the detail request carries the
        // same post id.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("wall_details/index.html?id=71&userid=1"));
        assertEquals("71", new JSONObject(sent("/x3.0/api/x6/getMsgMianDetail.do").body).getString("msgId"));

        ((TextView) post.findViewById(R.id.content)).setText("已收到");
        post.findViewById(R.id.cb_sent).performClick();
        // The input box is cleared once the reply has been sent, which is what the wait polls for.
        AppRun.idleUntil(() -> ((TextView) post.findViewById(R.id.content)).length() == 0, 5000);
        JSONObject reply = new JSONObject(sent("/x3.0/api/x6/saveMsgReply.do").body);
        assertEquals("71", reply.getString("msgId"));
        assertEquals("已收到", reply.getString("content"));

        Object bridge = shadowOf(page).getJavascriptInterface("jsInterface");
        // The page's script calls in on a thread of its own.
        Thread script = new Thread(() -> ReflectionHelpers.callInstanceMethod(bridge, "sendAndroid",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"eventName\":\"collect\",\"eventValue\":\"0\"}")));
        script.start();
        // join makes the script's call return before the request is polled for.
        script.join();
        AppRun.idleUntil(() -> sent("/x3.0/api/x6/changeMsgScStatus.do") != null, 5000);
        // Sending "collect" with value "0" asks the server for scStatus "1".
        assertEquals("1", new JSONObject(sent("/x3.0/api/x6/changeMsgScStatus.do").body).getString("scStatus"));
    }

    @Test
    public void anOfficialPostReportsItsReadingOnlyWhenStayedOnForTenSeconds() throws Exception {
        logIn();
        Map<String, Object> row = new HashMap<>();
        row.put("id", "72");
        row.put("msgtype", "0");
        row.put("templetno", "1");
        row.put("msgtitle", "官方公告");
        // The post row is shared through the app before each detail screen is built.
        YxApp.appInstance.addShare("rowData", row);
        // This first screen is created and destroyed at once, long before ten seconds pass.
        Robolectric.buildActivity(MsgDetailActivity.class).setup().pause().stop().destroy();
        // The row is shared again so that the second screen is built with it too.
        YxApp.appInstance.addShare("rowData", row);
        Robolectric.buildActivity(MsgDetailActivity.class).setup();
        // Lets the second screen stay open for 11 seconds, past the ten the check relies on.
        AppRun.idleUntil(() -> false, 11000);
        int reported = 0;
        for (BackendStandIn.Request r : server.requests())
            if (r.path.equals("/x3.0/api/x6/tjJzxq.do") && new JSONObject(r.body).getString("id").equals("72")) reported++;
        // Exactly one report means the screen destroyed at once sent none.
        assertEquals(1, reported);
    }

    @Test
    public void contactsFilterByPosition() throws Exception {
        Activity contacts = contacts();
        View root = contacts.getWindow().getDecorView();
        AppRun.idleUntil(() -> AppRun.screenText(root).contains("2位联系人"), 5000);
        assertTrue(AppRun.screenText(root).contains("李四") && AppRun.screenText(root).contains("王五"));

        root.findViewById(R.id.gw_selecttion).performClick();
        Activity pick = AppRun.follow(3000);
        ListView positions = pick.findViewById(R.id.gw_list);
        AppRun.idleUntil(() -> positions.getChildCount() > 0, 2000);
        // Picks the first position; after the result only "李四" should remain of the two contacts.
        positions.performItemClick(positions.getChildAt(0), 0, 0);
        pick.findViewById(R.id.cb_ok).performClick();
        assertTrue(pick.isFinishing());
        // As with departments, an empty result intent is handed back and the filtered list is
        // checked.
        shadowOf(contacts).receiveResult(pick.getIntent(), Activity.RESULT_OK, new Intent());
        AppRun.idleUntil(() -> AppRun.screenText(root).contains("1位联系人"), 3000);
        assertTrue(AppRun.screenText(root).contains("1位联系人") && AppRun.screenText(root).contains("李四"));
        assertFalse(AppRun.screenText(root).contains("王五"));
    }

    @Test
    public void aContactsRowOpensThePersonWhenTheirNameIsTapped() throws Exception {
        Activity contacts = contacts();
        View root = contacts.getWindow().getDecorView();
        // Waits for the name view to be laid out with a height above zero, so it has a real place
        // to touch.
        assertTrue(AppRun.idleUntil(() -> withText(root, "李四") != null && withText(root, "李四").getHeight() > 0, 8000));
        View name = withText(root, "李四");
        assertTrue("the row shows outside the window", AppRun.onScreen(name));
        // AppRun.touch is used rather than performClick, and the person screen must open from it.
        AppRun.touch(name);
        Activity person = AppRun.follow(3000);
        assertTrue(String.valueOf(person), person instanceof DisplayPersonActivity);
        // The person screen receives the contact's id, "8", as id_flag.
        assertEquals("8", person.getIntent().getExtras().getString("id_flag"));
        assertTrue(AppRun.idleUntil(() -> AppRun.screenText(person.getWindow().getDecorView()).contains("13900000008"), 5000));
    }
}
