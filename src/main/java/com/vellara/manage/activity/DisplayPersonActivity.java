/*
 * Shows one user's profile (avatar, name, phone, company and post) with buttons to call, text and
 * follow or unfollow that user, and hosts that user's work-circle feed below. initView reads the
 * user id, the company code and an optional isgf flag from the launching intent, then starts two
 * independent requests. One request fills a Person that displayData renders. The other fetches the
 * follow state, and only that reply enables the follow button. The isgf value, "-1" unless the
 * intent supplies one, sets the internal-or-other flag in every request and in the feed fragment's
 * arguments. A net change of follow state is remembered and broadcast over EventBus in onDestroy.
 */
package com.vellara.manage.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.OneFragmentWorkCircle_All;
import com.vellara.manage.base.MyBaseActivity;
import com.vellara.manage.base.StatusUtils;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.Person;
import com.work.utils.TS;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 目的：
 * 1：展示用户的头像：动态，工作圈等.
 */

public class DisplayPersonActivity extends MyBaseActivity {
    @BindView(R.id.person_photo)
    ImageView person_photo;
    @BindView(R.id.person_name)
    TextView person_name;
    @BindView(R.id.person_phone)
    TextView person_phone;
    @BindView(R.id.person_ssgsname)
    TextView person_ssgsname;
    @BindView(R.id.person_call_area)
    Button person_call_area;
    @BindView(R.id.person_sent_msg_area)
    Button personSentMsgArea;
    /**
     * A second handle on the message button, assigned by findViewById in initViews rather than by
     * ButterKnife; the bound personSentMsgArea uses the same view id.
     */
    private Button person_sent_msg_area;
    @BindView(R.id.person_gz_area)
    Button person_gz_area;
    @BindView(R.id.mTopBar)
    TopBar mTopBar;
    @BindView(R.id.container)
    LinearLayoutCompat container;
    /**
     * Filled field by field from the user-info response; careStatus is treated as 1 when this user
     * is followed and anything else as not followed.
     */
    private Person personData;
    private String userId;
    private OneFragmentWorkCircle_All workCircleFragment;
    /**
     * Flips on every successful follow toggle, so following and then unfollowing returns it to
     * false and onDestroy posts nothing.
     */
    private boolean isChangedGZ = false;
    private int pagesize = 20;//获取数据条数
    private String gsdm;
    /**
     * "-1" maps to isgf=0 in the requests and nblx=1 for the feed; any other value maps to isgf=1
     * and nblx=2.
     */
    private String isgf = "-1";//默认内部是-1

    /**
     * personData.phone is only filled once the user-info request has succeeded.
     */
    public void person_call_area_on_click(View view) {
        /*跳转到打电话界面*/
        EnterIntentUtils.enterCallPhone(this, personData.phone);
    }

    public void person_gz_area_on_click(View view) {
        /* 是否关注取消关注按钮响应事件*/
        RequestParams params = MyHttps.getRequestParams("/api/x6/setUserGz.do");
        params.addQueryStringParameter("userid", userId);
        if (isgf.equals("-1")) {
            params.addQueryStringParameter("isgf", "0");
        } else {
            params.addQueryStringParameter("isgf", "1");
        }
        // flag asks for the opposite of the current state: careStatus 0 sends "1", any other value
        // sends "0".
        params.addQueryStringParameter("flag", personData.careStatus == 0 ?
                "1" : "0");
        MyHttpsUtils.INSTANCE.exeRequest(this, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                //更新数据
                personData.careStatus = personData.careStatus == 0 ? 1 : 0;
                // The local state flips only after the server accepts the change, so a failed
                // request leaves the button as it was.
                setIsCare(personData.careStatus);
                TS.showMsg(DisplayPersonActivity.this, personData.careStatus ==
                        0 ? "取消关注成功" : "关注成功");
                isChangedGZ = !isChangedGZ;
            }
        });
    }

    /**
     * Uses the number shown in person_phone rather than personData.phone.
     */
    public void person_sent_msg_area_on_click(View view) {
        /*调用sent message的方法*/
        sentSortInfor(person_phone.getText().toString());
    }

    @Override
    public void initView() {
        /*设置状态栏的颜色*/
        StatusUtils.setStatusColor(this);
        // Binding must come before initViews and displayData touch the injected views.
        ButterKnife.bind(this);
        personData = new Person();
        // The caller must supply extras with id_flag and gsdm; isgf is optional and keeps "-1"
        // when absent.
        userId = getIntent().getExtras().getString("id_flag");
        gsdm = getIntent().getExtras().getString("gsdm");
        if (getIntent().getExtras().containsKey("isgf")) {
            isgf = getIntent().getExtras().getString("isgf");
        }
        // initViews runs before getIsCare so the follow button is already disabled when the
        // follow-state reply enables it.
        initViews();
        initDatas();
        getIsCare();
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                finish();
            }
        });
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_display_person;
    }

    //是否已经关注
    private void getIsCare() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/haveUserGz.do");
        params.addQueryStringParameter("userid", userId);
        if (isgf.equals("-1")) {
            params.addQueryStringParameter("isgf", "0");
        } else {
            params.addQueryStringParameter("isgf", "1");
        }
        MyHttpsUtils.INSTANCE.exeRequest(mContext, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // The button stays unclickable until this reply arrives, so a toggle can't be sent
                // before careStatus is known.
                person_gz_area.setClickable(true);
                // A missing havaGz key gives 0, which shows the not-followed state.
                personData.careStatus = result.optInt("havaGz");
                setIsCare(personData.careStatus);
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
    }

    private void initDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/app/getUserInfoHaveGf.do");
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("gsdm", gsdm);
        // Same isgf mapping as the follow requests, written with the condition inverted.
        if (!isgf.equals("-1")) {
            params.addQueryStringParameter("isgf", "1");
        } else {
            params.addQueryStringParameter("isgf", "0");
        }
        MyHttpsUtils.INSTANCE.exeRequest(this, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                if (personData == null) {
                    personData = new Person();
                }
                // Every field comes from the userInfo object; optString returns an empty string
                // for a missing key, and displayData's length test on gw relies on that.
                personData.name = jsonObject.optJSONObject("userInfo").optString("name");
                personData.phone = jsonObject.optJSONObject("userInfo").optString("phone");
                personData.gw = jsonObject.optJSONObject("userInfo").optString("gwname");
                personData.ssgsname = jsonObject.optJSONObject("userInfo").optString("ssgsname");
                personData.userid = jsonObject.optJSONObject("userInfo").optString("id");
                personData.userpic = jsonObject.optJSONObject("userInfo").optString("userpic");
                personData.hxflag = jsonObject.optJSONObject("userInfo").optString("hxflag");
                displayData();
            }

            @Override
            public void onFailed(HttpException e, String s) {
                super.onFailed(e, s);
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
        /*加载fragment*/
        workCircleFragment = new OneFragmentWorkCircle_All();
        Bundle data = new Bundle();
        // The fragment gets the TYPE_ONE_DT search type, this userid, and nblx derived from isgf.
        data.putSerializable(OneFragmentWorkCircle_All.Companion.getSEARCH_TYPE(), OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_ONE_DT);
        data.putString("userid", userId);
        if (isgf.equals("-1")) {
            data.putString("nblx", "1");
        } else {
            data.putString("nblx", "2");
        }
        workCircleFragment.setArguments(data);
        loadRootFragment(R.id.container, workCircleFragment);
    }

    private void initViews() {

        person_call_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person_call_area_on_click(view);
            }
        });
        // Reassigned from findViewById; it resolves to the same view ButterKnife already bound.
        person_gz_area = (Button) findViewById(R.id.person_gz_area);
        person_gz_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person_gz_area_on_click(view);
            }
        });
        // Must follow setOnClickListener, which makes the view clickable again; getIsCare
        // re-enables it.
        person_gz_area.setClickable(false);
        person_sent_msg_area = (Button) findViewById(R.id.person_sent_msg_area);
        person_sent_msg_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                person_sent_msg_area_on_click(view);
            }
        });
    }

    private void displayData() {
        String userpic = personData.userpic;
        // userType is not filled from the response, so whatever Person holds by default is passed
        // along with the name and picture.
        DisplayUtil.displayHeadPhotoByImageView(this, person_photo
                , personData.name
                , userpic
                , personData.userType
                , 40, R.mipmap.person);
        String name = personData.name;
        person_name.setText(name);
        mTopBar.setTitleText(name);
        String ssgsname = personData.ssgsname;
        String gw = personData.gw;
        // With ssgsname "A" and gw "B" the line reads "A | B"; an empty post shows just "A".
        if (gw.length() > 0) {
            person_ssgsname.setText(ssgsname + " | " + gw);
        } else {
            person_ssgsname.setText(ssgsname);
        }
        String phone = personData.phone;
        person_phone.setText(phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts only when the follow state ended different from how it started, tagged with code 3
        // and TYPE_CARE.
        if (isChangedGZ) {
            EventBus.getDefault().post(new BaseEventBusBean<OneFragmentWorkCircle_All.TypeWorkCircle>(3, OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_CARE));
        }
    }

    public void setIsCare(int state) {
        person_gz_area.setText(state == 1 ? "已关注" : "关注");
        // State 1 picks g4_d and the followed label; any other value picks g4_c and the follow
        // label.
        Drawable drawable = getResources().getDrawable(state == 1 ? R.mipmap.g4_d : R.mipmap.g4_c);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        person_gz_area.setCompoundDrawables(drawable, null, null, null);
    }

    private void sentSortInfor(String phone) {
        /*调用手机逻辑
        实现发送信息的作用*/
        Uri uri = Uri.parse("smsto:" + phone);
        // ACTION_VIEW on an smsto: URI opens a messaging app with the recipient filled in; nothing
        // is sent automatically.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
