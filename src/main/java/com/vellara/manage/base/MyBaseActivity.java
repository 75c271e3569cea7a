/*
 * Base activity for the app's screens. On creation it registers itself with YxApp.appInstance as
 * the current context, turns off the event bus and the base toolbar, and colors the status bar
 * through StatusUtils.
 */
package com.vellara.manage.base;

import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.yzs.yzsbaseactivitylib.base.YzsBaseMvpActivity;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

public abstract class MyBaseActivity extends YzsBaseMvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each subclass registers here on every creation, including when the activity is recreated
        // after a configuration change.
        YxApp.appInstance.setCurrentContext(this);
    }

    @Override
    public boolean openEventBus() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void EventBean(BaseEventBusBean baseEventBusBean) {

    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initImmersion() {
        StatusUtils.setStatusColor(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ImmersionBar is destroyed only when the layout contains the yzs_view view; otherwise
        // destroy is skipped.
        if (findViewById(R.id.yzs_view) != null) {
            ImmersionBar.with(this).destroy();
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }
}
