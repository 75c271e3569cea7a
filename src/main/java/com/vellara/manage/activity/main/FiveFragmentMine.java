/*
 * Builds the "mine" tab: a header with the user's photo, name, company and post, a column of menu
 * rows that each open another screen, and a logout button. initView binds the layout's views, then
 * initViews wires every click. Most rows pass a fragment's simple class name to EnterIntentUtils.
 * The three work-circle rows reuse one fragment with a different search type. Each onResume
 * redraws the header from YxGlobal and sends two background requests whose replies show or hide
 * the "new" badges on two rows. onDestroyView releases the bindings made in initView.
 */
package com.vellara.manage.activity.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.activity.PersonHeaderSetFragment;
import com.vellara.manage.activity.ScanEwmActivity;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.MyBaseFragment;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.fragment.MyDownLoadFragment;
import com.vellara.manage.fragment.MyRedpacketFragment;
import com.vellara.manage.fragment.OneKeyLockedFragment;
import com.vellara.manage.fragment.SettingFragment;
import com.vellara.manage.health.HealthMainFragment;
import com.vellara.manage.myview.MyMenuLineView;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.report.yyy_salary.MySalaryFragment;
import com.vellara.manage.thread.DoLoginUtils;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.YxGlobal;
import com.vellara.manage.yw.my_study_spxx.MyStudySpxxFragment;
import com.vellara.manage.yw.my_study_spxx.YxActiveFragment;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 描述：个人信息
 */

public class FiveFragmentMine extends MyBaseFragment {
    @BindView(R.id.mTopBar)
    TopBar mTopBar;
    @BindView(R.id.person_photo)
    ImageView person_photo;
    @BindView(R.id.person_name)
    TextView person_name;
    @BindView(R.id.person_ssgsname)
    TextView person_ssgsname;
    @BindView(R.id.personhead)
    LinearLayout personhead;
    @BindView(R.id.my_study_spxx)
    MyMenuLineView my_study_spxx;
    @BindView(R.id.my_yxhd)
    MyMenuLineView my_yxhd;
    @BindView(R.id.my_dt)
    MyMenuLineView my_dt;
    @BindView(R.id.my_gz)
    MyMenuLineView my_gz;
    @BindView(R.id.my_sc)
    MyMenuLineView my_sc;
    @BindView(R.id.my_zsk)
    MyMenuLineView my_zsk;
    @BindView(R.id.my_gong_zi)
    MyMenuLineView my_gong_zi;
    @BindView(R.id.my_redpacket)
    MyMenuLineView my_redpacket;
    @BindView(R.id.set_btn)
    MyMenuLineView set_btn;
    @BindView(R.id.locked)
    MyMenuLineView locked;
    @BindView(R.id.upGrade)
    MyMenuLineView upGrade;
    @BindView(R.id.signIn)
    MyMenuLineView signIn;
    @BindView(R.id.sys_login_out)
    Button sys_login_out;
    /**
     * Holds the binding returned in initView; it must be unbound exactly once, because a second
     * unbind throws IllegalStateException.
     */
    Unbinder unbinder;

    /**
     * The tab shows no back icon, and showToolBar below also returns false; the bound TopBar
     * serves as the header bar instead.
     */
    @Override
    public boolean isNeedBackIcon() {
        return false;
    }

    @Override
    public void initSome(Toolbar toolbar) {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_five;
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        // Binding has to come first, because initViews dereferences the bound fields straight
        // away.
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
    }

    private void initViews() {

        mTopBar.setTitleSize();

        personhead.setOnClickListener(personheadClick);
        sys_login_out.setOnClickListener(logOutClick);

        // The scan icon on the right of the top bar opens ScanEwmActivity.
        mTopBar.setRightImg(R.mipmap.scan);
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void rightOnClick() {
                EnterIntentUtils.startEnterActivity(_mActivity, ScanEwmActivity.class);
            }
        });

        my_study_spxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyStudySpxxFragment.class.getSimpleName());
            }
        });

        my_yxhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, YxActiveFragment.class.getSimpleName());
            }
        });
        // The dynamics, follows and favourites rows all open OneFragmentWorkCircle_All with the
        // same three extras. Only the title and the TypeWorkCircle value under SEARCH_TYPE differ:
        // TYPE_MY_DT here, TYPE_CARE and TYPE_FAVORITE below.
        my_dt.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("title", "我的动态");
                data.putBoolean("showToolBar", true);
                data.putSerializable(OneFragmentWorkCircle_All.Companion.getSEARCH_TYPE(), OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_MY_DT);
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, OneFragmentWorkCircle_All.class.getSimpleName(), data);
            }
        });

        my_gz.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("title", "我的关注");
                data.putBoolean("showToolBar", true);
                data.putSerializable(OneFragmentWorkCircle_All.Companion.getSEARCH_TYPE(), OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_CARE);
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, OneFragmentWorkCircle_All.class.getSimpleName(), data);
            }
        });

        my_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("title", "我的收藏");
                data.putBoolean("showToolBar", true);
                data.putSerializable(OneFragmentWorkCircle_All.Companion.getSEARCH_TYPE(), OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_FAVORITE);
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, OneFragmentWorkCircle_All.class.getSimpleName(), data);
            }
        });

        my_gong_zi.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MySalaryFragment.class.getSimpleName());
            }
        });
        // The salary row keeps its listener but is set to GONE unless getIS_CZY() is true, so for
        // those users it takes no space in the column.
        if (!YxApp.appInstance.getIS_CZY()) {
            my_gong_zi.setVisibility(View.GONE);
        }

        my_redpacket.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyRedpacketFragment.class.getSimpleName());
            }
        });

        my_zsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyDownLoadFragment.class.getSimpleName());
            }
        });

        // The lock row is only ever switched to VISIBLE, and only when getIS_CZY() is true and
        // getYjdj() returns 1. In every other case it keeps the visibility the layout gives it.
        // Its listener is attached either way.
        if (YxApp.appInstance.getIS_CZY() && YxApp.appInstance.getUserInfoBean().getYjdj() == 1) {
            locked.setVisibility(View.VISIBLE);
        }
        locked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, OneKeyLockedFragment.class.getSimpleName());
            }
        });

        set_btn.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SettingFragment.class.getSimpleName());
            }
        });
        upGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, UpGradeHistoryFragment.class.getSimpleName());
            }
        });
        // This row opens no screen; tapping it only shows a notice dialog.
        signIn.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyAlertDialog(getActivity()).show("提示","该功能即将推出，敬请期待！");
            }
        });
    }

    private View.OnClickListener personheadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //设置个人信息页面
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, PersonHeaderSetFragment.class.getSimpleName());
        }
    };

    /**
     * The confirmation dialog is not cancelable, so Back or a tap outside cannot dismiss it and
     * the user must pick a button. The negative button performs the logout; the positive one only
     * closes the dialog.
     */
    private View.OnClickListener logOutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                    .setTitle("提示").setMessage("确定要退出吗?").setCancelable(false).setNegativeButton("注销账号", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The server logout is not awaited. The request goes out with the
                            // application context, and loginOutMethods runs straight after on the
                            // same click. A successful reply only resets HealthMainFragment's
                            // status, and the outcome of the request never changes the local
                            // logout.
                            RequestParams params = MyHttps.getRequestParams("/api/x6/logout.do");
                            MyHttpsUtils.INSTANCE.exeRequest(getActivity().getApplicationContext(), params, new OnRequestListener() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    HealthMainFragment.Companion.resetStatus();
                                }

                                @Override
                                public boolean getIsShowDefaultDialog() {
                                    return false;
                                }
                            });

                            DoLoginUtils.loginOutMethods(_mActivity, false);
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Header values are re-read from YxGlobal on every resume, not once in initViews. Changes
        // made while another screen was on top therefore appear when the user comes back.
        DisplayUtil.displayHeadPhoto(getActivity(), person_photo, "", YxGlobal.getUserpic(), "", R.mipmap.person, YxGlobal.getGsdm());
        person_name.setText(YxGlobal.getName());
        // Company and post are joined by " | ". String concatenation prints a null from either
        // getter as the text null.
        person_ssgsname.setText(YxGlobal.getSsgsname() + " | " + YxGlobal.getGw());

        // optInt yields 0 when "num" is missing or not numeric, so such a reply hides the badge.
        // For example, {"num":2} shows it, while {"num":0} or {} hides it.
        RequestParams params = MyHttps.getRequestParams("/api/app/hasNewActivity.do");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                int num = result.optInt("num");
                if (num > 0) {
                    my_yxhd.showNew();
                } else {
                    my_yxhd.hideNew();
                }
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });

        // Same pattern for the upgrade-history row, driven by the "display" field: any value above
        // zero shows its badge, and zero or a missing field hides it.
        RequestParams params1 = MyHttps.getRequestParams("/api/x6/TzggDisplayNew.do");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params1, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                int num = result.optInt("display");
                if (num > 0) {
                    upGrade.showNew();
                } else {
                    upGrade.hideNew();
                }
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the bind in initView; after it, every bound field is null until the view
        // is created again.
        unbinder.unbind();
    }
}
