/*
 * Base for simple screens that need only a back arrow and a title. getTitle sets the toolbar title
 * and also names the page in the JAnalytics start and end events sent on resume and pause.
 */
package com.vellara.manage.base;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.yzs.yzsbaseactivitylib.base.RequestStateType;

/**
 * 只带返回键的界面基类
 */
public abstract class SimpleBackFragment extends MyBaseFragment {

    /**
     * 返回标题
     *
     * @return
     */
    public abstract String getTitle();

    @Override
    public View.OnClickListener getEmptyOrErrorClickListener(RequestStateType stateTpye) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(_mActivity, getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
        // getTitle should return the same text here as in onResume so the end event pairs with its
        // start.
        JAnalyticsInterface.onPageEnd(_mActivity, getTitle());
    }

    @Override
    public boolean isNeedBackIcon() {
        return true;
    }

    @Override
    public void initSome(Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
        }
    }


}
