/*
 * Builds a settings screen that wires a fixed set of rows to their actions. initView binds the
 * click handlers, prepares the share helper and reveals the subscription row only when the
 * application's getIS_CZY flag is true. onViewClicked then dispatches by view id. Some rows open a
 * separate activity that hosts a fragment given by its simple class name. Others push a fragment
 * with start, and the rest show a share sheet, an update check or a privacy dialog.
 */
package com.vellara.manage.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.activity.ModifyPwdFragment;
import com.vellara.manage.activity.main.PbglFragment;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.UserPrivateDialog;
import com.vellara.manage.thread.MyUpGrade;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.ShareUtils;
import com.work.utils.TS;

public class SettingFragment extends SimpleBackFragment {

    /**
     * Assigned in initView and released in onDestroyView, so onDestroyView relies on initView
     * having run for the current view.
     */
    Unbinder unbinder;

    @Override
    public String getTitle() {

        return "设置";
    }

    @Override
    protected int getLayoutRes() {

        return R.layout.activity_system_set;
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);

        // Initialized here so the share row can call showShare later without further setup.
        ShareUtils.initSdk(_mActivity);

        // When the flag is false, the row keeps whatever visibility the layout gives it.
        if (YxApp.Companion.getAppInstance().getIS_CZY()) {
            rootView.findViewById(R.id.settingSubcription).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so the fragment holds no references to a destroyed view
        // hierarchy.
        unbinder.unbind();
    }

    /**
     * ButterKnife requires each listed id to exist in the layout when bind runs in initView.
     */
    @OnClick({R.id.settingSubcription, R.id.modifi_pwd, R.id.pbgl, R.id.question, R.id.share, R.id.checkUpdate, R.id.conceal, R.id.about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.settingSubcription:
                // Only the simple class name is passed, so the target screen is resolved from that
                // string.
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SubsMessageReceiveFragment.class.getSimpleName());
                break;
            case R.id.modifi_pwd:
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, ModifyPwdFragment.class.getSimpleName());
                break;
            case R.id.pbgl:
                // start pushes the fragment within this fragment's own navigation instead of
                // opening a new activity.
                start(new PbglFragment());
                break;
            case R.id.question:
                start(new QuestionFragment());
                break;
            case R.id.share:
                // Any failure reported by the share helper is shown to the user as a cancelled
                // share.
                ShareUtils.showShare(_mActivity, "小麦芽", "http://api.open.qq.com/tfs/show_img.php?appid=YOUR_APP_ID&uuid=appYOUR_APP_ID_40_40%7C1048576%7C1502789234.3097", "http://a.app.qq.com/o/simple.jsp?pkgname=com.vellara.manage", "麦芽365是一个会自动传达销售指令和跟踪工作事件的门店管理工具", new ShareUtils.OnShareListener() {
                    @Override
                    public void onSuccess() {
                        TS.showMsg(_mActivity, "分享成功");
                    }

                    @Override
                    public void onFailed() {
                        TS.showMsg(_mActivity, "分享取消");
                    }
                });
                break;
            case R.id.checkUpdate:
                new MyUpGrade(_mActivity, true).check();
                break;
            case R.id.conceal:
                UserPrivateDialog userPrivateDialog = new UserPrivateDialog(getContext());
                // The privacy dialog is shown with true, the same flag MyUpGrade receives above.
                userPrivateDialog.show(true);
                break;
            case R.id.about:
                start(new AboutFragment());
                break;
        }
    }
}
