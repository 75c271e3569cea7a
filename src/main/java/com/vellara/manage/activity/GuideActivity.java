/*
 * Runs the first-launch guide: a ViewPager shows four inflated pages, and four pointer images mark
 * which page is current. The login button on the last page starts a PermissionGen request with
 * code 10000. onRequestPermissionsResult passes the answer back to PermissionGen, which calls
 * exeGotoMain on success and exeEnterFailedMain on failure. Success opens LoginActivity, marks the
 * guide as seen and finishes this screen. Separately, initViews shows a non-cancelable agreement
 * dialog whenever the stored agreement flag is not "1".
 */
package com.vellara.manage.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vellara.manage.R;
import com.vellara.manage.activity.login.LoginActivity;
import com.vellara.manage.adapter.ViewPagerAdapter;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.control.IDoOK2;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.control.UserPrivateDialog;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 这个是引导页，上面滑动4个引导大图
 */
@SuppressWarnings("ALL")
public class GuideActivity extends AppBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * 装载View的集合
     */
    private List<View> views;

    /**
     * ViewPager适配器
     */
    private ViewPagerAdapter vpAdapter;

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until then; the same holds for the
     * four pointer images below.
     */
    @ViewInject(R.id.vPager)
    private ViewPager viewPager;

    /**
     * One pointer image per guide page, in page order; createBar switches their backgrounds so
     * only the current page's pointer uses guide_point1.
     */
    @ViewInject(R.id.pointer1)
    private ImageView pointer1 ;
    @ViewInject(R.id.pointer2)
    private ImageView pointer2 ;
    @ViewInject(R.id.pointer3)
    private ImageView pointer3 ;
    @ViewInject(R.id.pointer4)
    private ImageView pointer4 ;

    @Override
    protected boolean getIsHideStatus() {return  true;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, because injection looks up the annotated
        // ids in the content view.
        setContentView(R.layout.activity_guide);
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        // 初始化引导图片列表
        final LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<>();
        // The fourth page is inflated first so its login button can get a listener before it is
        // added at the end of the list.
        View file_temp = inflater.inflate(R.layout.what_new_four, null);
        Button login_btn = (Button) file_temp.findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 10000 must match the one on the @PermissionSuccess and
                // @PermissionFail methods, or neither is called.
                PermissionGen.needPermission(GuideActivity.this, 10000, SplashScreenActivity.Companion.getNEEDS_PERSIONS() );
            }
        });
        views.add(inflater.inflate(R.layout.what_new_one, null)) ;
        views.add(inflater.inflate(R.layout.what_new_two, null)) ;
        views.add(inflater.inflate(R.layout.what_new_three, null)) ;
        // Added last, so the login button appears only on page index 3.
        views.add(file_temp) ;
        // 初始化Adapter

        vpAdapter = new ViewPagerAdapter(views, this);
        viewPager.setAdapter(vpAdapter);
        // 绑定回调
        viewPager.addOnPageChangeListener(this) ;
        // The page-change listener does not fire for the initial page, so the first pointer is set
        // by hand.
        createBar(0);

        // 协议是否已同意，未同意则弹出协议对话框
        boolean save_sure = getSaveSure() ;
        if (!save_sure) {
            UserPrivateDialog dialog = new UserPrivateDialog(this);
            // Not cancelable, so back or an outside tap cannot close the agreement prompt.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    // 权限申请返回=========
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is required; without it PermissionGen never calls the annotated success or
        // failure method.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * PermissionGen finds and calls this method for request code 10000, so it needs no caller in
     * this class even though it is private.
     */
    @PermissionSuccess(requestCode = 10000)
    private void exeGotoMain() {
        enterLoginSelected() ;
    }

    @PermissionFail(requestCode = 10000)
    public void exeEnterFailedMain() {
        // OK asks for the same permissions again, which can loop back here on another denial;
        // Cancel closes the guide without storing the seen flag.
        new MySelectDialog(mActivity).show("权限提示", "APP需要获取相关权限才能正常工作，请给予相关权限！", new IDoOK2() {
            @Override
            public void doOk() {
                PermissionGen.needPermission(mActivity, 10000, SplashScreenActivity.Companion.getNEEDS_PERSIONS() );
            }
            @Override
            public void doCancel() {
                finish();
            }
        }) ;
    }
    // 权限申请返回=========

    /**
     * 进入登录选择页面
     */
    private void enterLoginSelected() {
        EnterIntentUtils.startEnterActivity(GuideActivity.this, LoginActivity.class);
        // Stores "N" under "isfirst" after starting LoginActivity, so only a granted permission
        // request marks the guide as seen.
        SPUtils.put(mActivity, "isfirst", "N") ;
        // Finishing 500 ms later instead of right away gives the login screen time to start before
        // this one closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500) ;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 重绘背景
        createBar(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps a page index of 0 to 3 to the highlighted pointer; any other value leaves all four
     * backgrounds as they were.
     */
    private void createBar(int select_bar) {
        if (select_bar == 0) {
            pointer1.setBackgroundResource(R.drawable.guide_point1) ;
            pointer2.setBackgroundResource(R.drawable.guide_point) ;
            pointer3.setBackgroundResource(R.drawable.guide_point) ;
            pointer4.setBackgroundResource(R.drawable.guide_point) ;
        } else if(select_bar == 1) {
            pointer1.setBackgroundResource(R.drawable.guide_point) ;
            pointer2.setBackgroundResource(R.drawable.guide_point1) ;
            pointer3.setBackgroundResource(R.drawable.guide_point) ;
            pointer4.setBackgroundResource(R.drawable.guide_point) ;
        } else if(select_bar == 2) {
            pointer1.setBackgroundResource(R.drawable.guide_point) ;
            pointer2.setBackgroundResource(R.drawable.guide_point) ;
            pointer3.setBackgroundResource(R.drawable.guide_point1) ;
            pointer4.setBackgroundResource(R.drawable.guide_point) ;
        } else if(select_bar == 3) {
            pointer1.setBackgroundResource(R.drawable.guide_point) ;
            pointer2.setBackgroundResource(R.drawable.guide_point) ;
            pointer3.setBackgroundResource(R.drawable.guide_point) ;
            pointer4.setBackgroundResource(R.drawable.guide_point1) ;
        }
    }

    private boolean getSaveSure() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing key reads as "", so on a first run the method returns false and the agreement
        // dialog is shown.
        String sure = sharedPreferences.getString("mya365_yhxy_sure", "");
        if (sure.equals("1")) {
            return true;
        } else {
         return false ;
        }
    }

}
