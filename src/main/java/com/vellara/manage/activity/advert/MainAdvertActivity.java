/*
 * Splash advert screen that shows the newest advert with a countdown and then routes the user on.
 * onCreate takes the last entry of YxApp's advert list, reports it as displayed, and loads its
 * image. If that entry has a detail URL, tapping the image opens AdvertDetailActivity. A Timer
 * posts message 1 every second to a UI-thread Handler, which counts down and updates the skip
 * label. When the count drops below zero, when skip is tapped, or when the detail page returns,
 * openNextPage runs. It chooses the guide, login, or an automatic login that ends in MainActivity.
 */
package com.vellara.manage.activity.advert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.activity.GuideActivity;
import com.vellara.manage.activity.MainActivity;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.thread.DoLoginUtils;
import com.vellara.manage.thread.GetQxListThread;
import com.vellara.manage.thread.OnDoSomeListener;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.GlideUtils;
import com.vellara.manage.util.MyAcacheTools;
import com.vellara.manage.util.MySPTools;
import com.vellara.manage.util.SPUtils;
import com.work.utils.TS;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MainAdvertActivity extends AppCompatActivity {


    private RelativeLayout advertArea;
    private ImageView advertImag;
    private TextView closeSecond;
    /**
     * These three fields are filled from the advert's nested "data" JSON. They keep their empty
     * defaults when the advert list is empty.
     */
    private String detailUrl = "";
    private String url = "";
    private int havedetail = 0;
    /**
     * The first tick runs at delay 0, so the label shows 5 down to 0. The seventh tick, about six
     * seconds in, drops the count to -1 and leaves the screen.
     */
    private int curSecond = 6;
    /**
     * A cancelled Timer cannot be scheduled again. So every path that cancels it must also
     * navigate, as the skip, tap and countdown paths do.
     */
    private Timer timer = new Timer();
    private Long advertId;

    /**
     * Created during construction on the UI thread. handleMessage therefore runs there, which lets
     * updateSecond touch views even though the TimerTask fires on the Timer's own thread.
     */
    final Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                updateSecond();
            }

            super.handleMessage(msg);
        }

    };

    private TimerTask task = new TimerTask() {

        @Override

        public void run() {

            // 需要做的事:发送消息

            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_advert);
        advertArea = findViewById(R.id.advertArea);
        closeSecond = (TextView) findViewById(R.id.closeSecond);
        advertImag = (ImageView) findViewById(R.id.advertImag);
        // With an empty list no image or tap handler is set, but the countdown and skip button
        // still run.
        JSONArray adverList = YxApp.appInstance.getAdverList();
        if (adverList.length() > 0) {
            JSONObject data = new JSONObject();
            try {
                // The newest advert is taken to be the last element. If "id" is missing, getLong
                // throws. Then advertId stays null, data stays an empty object, and no display
                // report is sent.
                advertId = adverList.optJSONObject(adverList.length() - 1).getLong("id");
                // "data" holds a JSON string inside the entry, so it is parsed on its own. If that
                // parse fails, the id is set but setIsDisplay is skipped.
                data = new JSONObject(adverList.optJSONObject(adverList.length() - 1).optString("data"));
                if (advertId > 0) {
                    new Runnable() {
                        @Override
                        public void run() {
                            setIsDisplay(advertId);
                        }
                    }.run();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The opt getters return "" or 0 for missing keys. A half-formed advert therefore just
            // shows no image and ignores taps.
            url = data.optString("url");
            havedetail = data.optInt("havedetail");
            detailUrl = data.optString("detailurl");
            GlideUtils.loadImageFitWidth(this, url, advertImag);
            // Raises the countdown label above the image so it stays visible and tappable.
            closeSecond.bringToFront();

            advertImag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps act only when havedetail is exactly 1 and a URL exists. Cancelling
                    // first stops the countdown from leaving this screen while the detail page is
                    // open.
                    if (havedetail == 1 && detailUrl.length() > 0) {
                        timer.cancel();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", detailUrl);
                        bundle.putLong("advertId", advertId);
                        EnterIntentUtils.startEnterActivityForResult(view.getContext(), AdvertDetailActivity.class, bundle, 1);
                    }
                }
            });

        }
        closeSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                openNextPage();
            }
        });
        // First tick at once, then every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Both exits of the detail page set 1 anyway.
        if (requestCode == 1) {
            openNextPage();
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        // Drops any tick still queued, so updateSecond cannot run after the activity is destroyed.
        handler.removeMessages(1);
        super.onDestroy();
    }

    private void openNextPage() {
        // "isfirst" defaults to "Y", so only a stored "N" counts as a returning user. A missing
        // value sends the user to the guide.
        if (SPUtils.get(MainAdvertActivity.this, "isfirst", "Y").toString().equals("N")) {
            String phone = MySPTools.getUserPhone(MainAdvertActivity.this);
            String pwd = MySPTools.getUserPwd(MainAdvertActivity.this);
            // Blank values after trimming count as no saved account.
            if (phone.trim().equals("") || pwd.trim().equals("")) {
                enterLogin();
            } else {
                // "login_type" defaults to "0" and is passed on as the account type.
                String isThird = SPUtils.get(MainAdvertActivity.this, "login_type", "0").toString();
                exeDefaultLogin(phone, pwd, isThird);
            }
        } else { //首次安装进入GuildView
            EnterIntentUtils.startEnterActivity(MainAdvertActivity.this, GuideActivity.class);
            finish();
        }
    }

    private void enterLogin() {
        EnterIntentUtils.startEnterActivity(MainAdvertActivity.this, LoginActivity.class);
        finish();
    }


    /**
     * 进入主页面
     */
    private void enterMain() {
        // Both app-wide flags are set around the launch of MainActivity. The screen then finishes
        // so back does not return to the advert.
        YxApp.appInstance.setCurrentIsNeedUpdateUserInfo(true);
        EnterIntentUtils.startEnterActivity(this, MainActivity.class);
        YxApp.appInstance.setCurrentIsLogin(true);
        finish();
    }

    /**
     * 尝试使用默认账号登陆
     *
     * @param phone   手机号
     * @param pwd     密码
     * @param isThird 账号类型
     */
    private void exeDefaultLogin(String phone, String pwd, String isThird) {
        // On login success the GetQxListThread list is fetched, and only its success enters
        // MainActivity. Either failure shows a message, clears the saved login and opens
        // LoginActivity. needUnlocked logs out and finishes without opening any other screen.
        DoLoginUtils.startLogin(phone, pwd, isThird, this, true, new OnDoSomeListener() {
            @Override
            public void success(boolean isFullSuccess) {
                super.success(isFullSuccess);
                GetQxListThread.getQxList(MainAdvertActivity.this, new OnDoSomeListener() {
                    @Override
                    public void success(boolean isFullSuccess) {
                        super.success(isFullSuccess);
                        enterMain();
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        TS.showMsg(MainAdvertActivity.this, "系统初始化失败，请重新登录。");
                        MySPTools.logOut(MainAdvertActivity.this);
                        enterLogin();
                    }
                });
            }

            @Override
            public void onLoadding(boolean isLoadding) {
                super.onLoadding(isLoadding);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                TS.showMsg(MainAdvertActivity.this, "系统初始化失败，请重新登录。");
                MySPTools.logOut(MainAdvertActivity.this);
                enterLogin();
            }

            @Override
            public void needUnlocked(String... params) {
                super.needUnlocked(params);
                TS.showMsg(MainAdvertActivity.this, "系统目前不允许登录，请重新尝试。");
                DoLoginUtils.loginOutMethods(MainAdvertActivity.this);
                finish();
            }
        });
    }

    private void updateSecond() {
        // Example: at 1 this makes 0 and shows "0 跳过". The next tick makes -1, which stops the
        // timer and navigates.
        curSecond = curSecond - 1;
        if (curSecond < 0) {
            timer.cancel();
            openNextPage();
        } else {
            closeSecond.setText(curSecond + " 跳过");
        }
    }

    /**
     * Works the same way as the detail-viewed report in AdvertDetailActivity, but calls the
     * displayed endpoint. The reply is ignored here.
     */
    private void setIsDisplay(Long id) {
        String url = MyHttps.mainServerUrl + "/x3.0/api/app/setAdvIsDisplay.do";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("id", id.toString());
        String phone = MySPTools.getUserPhone(this);
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("name", MyAcacheTools.getUserName(this, phone));
        MyHttpsUtils.INSTANCE.exeRequest(this, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public int showWhatErrorDialog() {
                return 4;
            }
        });
    }
}
