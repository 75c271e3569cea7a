/*
 * Shows an advert's detail page in a WebView and tells the server that the user opened it.
 * onCreate reads the "url" and "advertId" extras, sends the detail-viewed request, and then loads
 * the page. The top bar's left button and the back key both set result code 1 with a "msg" extra
 * and finish. MainAdvertActivity's onActivityResult then moves on for request code 1, whatever the
 * result code is.
 */
package com.vellara.manage.activity.advert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.util.MyAcacheTools;
import com.vellara.manage.util.MySPTools;

import org.xutils.http.RequestParams;

public class AdvertDetailActivity extends AppCompatActivity {

    private TopBar mTopBar;
    private WebView displayView;//用来显示的View
    /**
     * Replaced in onCreate by the "advertId" extra. Bundle.getLong gives 0 when that key is
     * absent.
     */
    private Long advertId = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_detail);
        mTopBar = findViewById(R.id.mTopBar);
        mTopBar.setTitleText("详情", true);
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                super.leftOnClick();
                Intent intent = new Intent();
                intent.putExtra("msg", "ok");
                setResult(1, intent);
                finish();
            }
        });
        displayView = (WebView) findViewById(R.id.displayView);
        // Both extras are put into the bundle by MainAdvertActivity's image click handler, which
        // starts this activity with request code 1.
        String url = getIntent().getExtras().getString("url");
        advertId = getIntent().getExtras().getLong("advertId");
        // run() is called directly, so the request is dispatched right here on the UI thread,
        // before the page starts loading. No new thread is started.
        new Runnable() {
            @Override
            public void run() {
                setAdvIsLookDetail(advertId);
            }
        }.run();
        displayView.getSettings().setJavaScriptEnabled(true);
        displayView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        displayView.getSettings().setSupportMultipleWindows(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        displayView.setWebViewClient(new WebViewClient());
        displayView.setWebChromeClient(new WebChromeClient());
        displayView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("msg", "ok");
        setResult(1, intent);
        finish();
    }

    /**
     * Reports the advert id with the stored phone and that phone's cached user name. The
     * listener's callbacks only pass through to the base class, so nothing on this screen depends
     * on the reply.
     */
    private void setAdvIsLookDetail(Long id) {
        String url = MyHttps.mainServerUrl + "/x3.0/api/app/setAdvIsLookDetail.do";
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
