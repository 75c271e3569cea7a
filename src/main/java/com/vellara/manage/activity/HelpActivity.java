/*
 * Shows the help page in a WebView. The page is loaded from MyHttps.mainServerUrl with a random
 * "ver" query, and JavaScript is on. Both the come_back view and the TopBar's left button finish
 * the activity.
 */
package com.vellara.manage.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.R;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;

import java.util.UUID;

/**
 * 说明：展示使用帮助说明！
 */
public class HelpActivity extends AppBaseActivity {

    @ViewInject(R.id.mTopBar)
    private TopBar mTopBar;

    @ViewInject(R.id.weblook)
    private WebView weblook ;

    @OnClick(R.id.come_back)
    public void come_back_on_click(View v) {
        finish() ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ViewUtils.inject(this);
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                finish();
            }
        });
        // 设置webview
        weblook.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE together with the random query makes every visit fetch the page from the
        // server.
        weblook.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        weblook.requestFocus();
        weblook.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 随机参数避免缓存
        weblook.loadUrl(MyHttps.mainServerUrl + "/yueyue-help/index.html" + "?ver=" + UUID.randomUUID());
    }



}
