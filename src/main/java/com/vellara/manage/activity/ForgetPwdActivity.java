/*
 * Walks a user through resetting a forgotten password on three ViewPager pages that can't be
 * swiped. On page one the entered phone number requests an SMS code, which starts a 60-second
 * countdown on the send button. Page one's next button checks the code on the server before moving
 * on. Page two requires both password fields to be filled and equal, then posts phone, code and
 * new password. On success it shows page three, deletes the stored safe code for that phone and
 * closes two seconds later. The phone and code captured earlier are kept in uname_data and yzcode
 * for the final request.
 */
package com.vellara.manage.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.adapter.ViewPagerAdapter;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.myview.DJEditText;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.MySPTools;
import com.work.utils.KeyboardUtil;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ForgetPwdActivity extends AppBaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.vPager)
    private ViewPager viewPager;
    @ViewInject(R.id.mTopBar)
    TopBar mTopBar;
    private List<View> views;
    private ViewPagerAdapter vpAdapter;
    public CookieStore cookieStore = null;
    private int status = 0;
    /**
     * Seconds left before the code button works again; set to 60 after a successful send and
     * counted down by runnable.
     */
    private int timeout = 0;
    private Button btn_one_next;
    private Button btn_two_next;

    private DJEditText uname;
    private DJEditText yzm;

    private DJEditText pwd;
    private DJEditText pwd_qd;


    private Button btn_getyzm;
    /**
     * Main-thread handler that drives the countdown; onDestroy removes its pending callback.
     */
    private Handler handler = new Handler();
    /**
     * Set to the typed code when the check request is built, and sent again with the new password.
     */
    private String yzcode = "";
    /**
     * The phone number read when the code button is pressed; later steps reuse it, not the field's
     * current text.
     */
    private String uname_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        // Pages are inflated without a parent because the adapter hosts them; the inputs and
        // buttons below are looked up on page1 and page2.
        View page1 = inflater.inflate(R.layout.forget_pwd_one, null);
        View page2 = inflater.inflate(R.layout.forget_pwd_two, null);
        View page3 = inflater.inflate(R.layout.forget_pwd_three, null);

        //first
        uname = (DJEditText) page1.findViewById(R.id.uname);
        yzm = (DJEditText) page1.findViewById(R.id.yzm);
        pwd = (DJEditText) page2.findViewById(R.id.pwd);
        pwd_qd = (DJEditText) page2.findViewById(R.id.pwd_qd);
        btn_one_next = (Button) page1.findViewById(R.id.btn_one_next);
        btn_two_next = (Button) page2.findViewById(R.id.btn_two_next);
        btn_getyzm = (Button) page1.findViewById(R.id.btn_getyzm);

        //添加事件
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                finish();
            }
        });
        btn_getyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uname_data = uname.getText().toString();
                // An empty number is caught locally and no request is made; no format check is
                // done.
                if (uname_data.equals("")) {
                    GlobFunction.autoShow(ForgetPwdActivity.this, "请输入手机号", 2000);
                } else {
                    RequestParams params = new RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/updatePwdsendMsg.do");
                    params.addQueryStringParameter("phone", uname_data);
                    MyHttpsUtils.INSTANCE.exeRequest(mContext, params, false, true, new OnRequestListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            super.onSuccess(result);
                            TS.showMsg(mActivity, "手机验证码已经发送，请注意接收！");
                            // The countdown starts only after the server confirms the send.
                            timeout = 60;
                            yzm.requestFocus();
                            KeyboardUtil.showInputMethod(mActivity, yzm);
                            start();
                        }
                    });

                }
            }
        });
        btn_one_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yzm_data = yzm.getText().toString();
                if (yzm_data.equals("")) {
                    GlobFunction.autoShow(ForgetPwdActivity.this, "请输入验证码", 2000);
                } else {
                    RequestParams params = new RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/checkYzm.do");
                    params.addQueryStringParameter("phone", uname_data);
                    // The assignment stores the typed code in yzcode while adding it as a
                    // parameter.
                    params.addQueryStringParameter("code", yzcode = yzm_data);
                    MyHttpsUtils.INSTANCE.exeRequest(mActivity, params, new OnRequestListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            super.onSuccess(result);
                            // Page two is reached only when the check succeeds.
                            viewPager.setCurrentItem(1);
                        }
                    });
                    HttpUtils http = new HttpUtils();
                    if (cookieStore != null) {
                        http.configCookieStore(cookieStore);
                    }


                }
            }
        });
        btn_two_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone captured when the code was sent is used as both the "phone" query parameter
                // and the "uname" body parameter.
                String pwd_data = pwd.getText().toString();
                String pwd_qd_data = pwd_qd.getText().toString();
                // Checks run in order (new password, confirmation, equality), and the first
                // failure shows its message and stops.
                if (pwd_data.equals("")) {
                    GlobFunction.autoShow(ForgetPwdActivity.this, "请输入新密码", 2000);
                } else if (pwd_qd_data.equals("")) {
                    GlobFunction.autoShow(ForgetPwdActivity.this, "请输入确认密码", 2000);
                } else if (!pwd_data.equals(pwd_qd_data)) {
                    GlobFunction.autoShow(ForgetPwdActivity.this, "确认密码与新密码不相符", 2000);
                } else {
                    RequestParams params = new RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/updatePwd.do");
                    params.addQueryStringParameter("phone", uname_data);
                    params.addBodyParameter("uname", uname_data);
                    params.addBodyParameter("code", yzcode);
                    // Both fields are equal at this point, so sending the confirmation sends the
                    // new password.
                    params.addBodyParameter("pwd", pwd_qd_data);
                    MyHttpsUtils.INSTANCE.exeRequest(mActivity, params, false, new OnRequestListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            super.onSuccess(result);
                            viewPager.setCurrentItem(2);
                            // Removes the safe code saved for this phone, keyed by uname_data.
                            MySPTools.deleteSafeCode(mActivity, uname_data);
                            Handler mHandle = new Handler();
                            // Leaves page three visible for 2000 ms before closing the screen.
                            mHandle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        }

                    });
                }
            }
        });

        // The order of adding fixes the indices 0, 1 and 2 that setCurrentItem uses.
        views.add(page1);
        views.add(page2);
        views.add(page3);
        vpAdapter = new ViewPagerAdapter(views, this);
        viewPager.setAdapter(vpAdapter);
        viewPager.addOnPageChangeListener(this);

        //禁止滑屏
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops swiping, so pages change only through
                // setCurrentItem.
                return true;
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shows the current count and then decrements it: it displays "60秒" and leaves 59. On the call
     * that displays "1秒" the count reaches 0, so the label is reset to 获取验证码 and the button
     * re-enabled at once, and "1秒" is never seen.
     */
    private void setYzmBtnText() {
        btn_getyzm.setText(timeout + "秒");
        timeout--;
        btn_getyzm.setEnabled(false);
        if (timeout == 0) {
            btn_getyzm.setText("获取验证码");
            btn_getyzm.setEnabled(true);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setYzmBtnText();
            // Reschedules itself once a second while time remains, which gives 60 calls as the
            // count runs from 60 down to 0.
            if (timeout > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void start() {
        // Removing any pending run first keeps a second send from starting a parallel countdown
        // that would tick twice as fast.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it can't touch the button after the activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
