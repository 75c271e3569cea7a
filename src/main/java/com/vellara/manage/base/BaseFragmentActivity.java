/*
 * Activity base that shows one root fragment. initView asks the subclass for it through
 * setFragment and loads it into fl_container of activity_base_fragment. The back key runs the
 * app-level callbacks first and then the usual handling.
 */
package com.vellara.manage.base;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 只承载一个 Fragment 的界面基类：setFragment() 返回的 Fragment 作为根加载
 */
public abstract class BaseFragmentActivity extends MyBaseActivity {

    /**
     * 要加载的根 Fragment，为 null 时不加载
     */
    public abstract SupportFragment setFragment();

    @Override
    public int getContentViewResId() {
        return R.layout.activity_base_fragment;
    }

    @Override
    public void initView() {
        SupportFragment fragment = setFragment();
        if (fragment != null) {
            loadRootFragment(R.id.fl_container, fragment);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // 页面注册的返回回调（YxApp.addFragmentBack）在返回键时执行
        YxApp.appInstance.doFragmentBack();
        // Runs after the registered callbacks, so normal back navigation still happens.
        super.onBackPressedSupport();
    }
}
