/*
 * Wraps a MyWebView and a hidden date TextView, setting the WebView up lazily on the first loadUrl
 * call. loadUrl can append the app token as a query parameter and prefix the app's report base
 * URL. The first call also clears the cache unless that is disabled, and applies settings. It
 * installs a WebViewClient that shows a loading dialog from page start to page finish. It also
 * installs a WebChromeClient that passes full-screen custom views to an IVideo listener.
 * Long-pressing an image downloads it when allowLoad is true.
 */
package com.vellara.manage.myview.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.MyLoadingDialog;
import com.vellara.manage.control.MyWebView;
import com.vellara.manage.util.DonwloadSaveImg;

public class MyWebViewLayout extends LinearLayoutCompat {

    private IVideo video;

    private String url;
    public MyWebView myWebView;
    private MyLoadingDialog loadingDialog;
    private TextView dateText;

    /**
     * Set once the first loadUrl has configured the WebView, so the cache clear, settings and
     * clients are applied only once.
     */
    private boolean haveInit = false;
    /**
     * Gates the image download on long press; while false, long-pressing an image does nothing.
     */
    public boolean allowLoad = false;

    /**
     * Read only during the first loadUrl, so it must be changed through setAutoClearCache before
     * that call to take effect.
     */
    private boolean autoClearCache = true;

    public MyWebViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyWebViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWebViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.single_webview_layout, this);
        myWebView = (MyWebView)findViewById(R.id.weblook);
        dateText = (TextView) findViewById(R.id.date);
        // The listener always returns true, consuming the long press. Only plain image hits and
        // image-link hits are passed on to longClick.
        myWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = myWebView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    longClick(hitTestResult);
                }
                return true;
            }
        });
    }

    private boolean showLoading = true;
    public void setShowLoading (boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setDateText (String dateStr) {
        dateText.setVisibility(View.VISIBLE);
        dateText.setText(dateStr);
    }

    public void longClick (WebView.HitTestResult hitTestResult) {
        // For the two image hit types, getExtra carries the image URL that is handed to the
        // downloader.
        final String url = hitTestResult.getExtra();
        if (allowLoad) {
            DonwloadSaveImg.donwloadImg(getContext(), url);
        }
    }

    public void setTextClickListener (View.OnClickListener listener) {
        dateText.setOnClickListener(listener);
    }

    public MyWebView getMyWebView () {
        return myWebView;
    }

    @SuppressLint("WrongConstant")
    public void loadUrl(String url, boolean haveHead, Boolean haveToken) {
        // The separator depends on the URL's last character. For example, "page?" becomes
        // "page?token=T", and "page?id=1" becomes "page?id=1&token=T".
        if (haveToken) {
            if (url.endsWith("?")) {
                url += "token=" + YxApp.Companion.getAppInstance().getToken();
            } else {
                url += "&token=" + YxApp.Companion.getAppInstance().getToken();
            }
        }
        // The base URL is prefixed after the token is appended, so the token stays at the end. For
        // example, with base B, "r.html?" yields B + "r.html?token=T".
        if (haveHead) {
            url = YxApp.Companion.getAppInstance().getAppReportUrl() + url;
        }
        // setting() runs before the clients below are installed because it sets a plain
        // WebChromeClient. Reversing that order would let the plain client replace the one that
        // passes custom views to IVideo.
        if (!haveInit) {
            if (autoClearCache) {
                myWebView.clearCache(true);
            }
            setting();
            myWebView.requestFocus();
            myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            myWebView.setWebViewClient(new WebViewClient() {

                public void onReceivedSslError(WebViewClient view, SslErrorHandler handler, SslError error) {
                    handler.proceed();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // showLoading is read when each callback fires, so setShowLoading works at any
                    // time, not only before the first load.
                    if (showLoading) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (showLoading) {
                        // The dialog is created on the first page start and reused for every later
                        // page.
                        if (loadingDialog == null) {
                            loadingDialog = new MyLoadingDialog(getContext());
                        }
                        loadingDialog.show("正在加载页面 ...");
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Keeps link navigation inside this WebView instead of handing it to another
                    // app.
                    view.loadUrl(url);
                    return false;
                }
            });
            myWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    super.onShowCustomView(view, callback);
                    // video is checked at call time, so setVideo may be called before or after the
                    // first load.
                    if (video != null) {
                        video.onShowCustomView(view, callback);
                    }
                }

                @Override
                public void onHideCustomView() {
                    super.onHideCustomView();
                    if (video != null) {
                        video.onHideCustomView();
                    }
                }
            });
            haveInit = true;
        }
        myWebView.loadUrl(url);
    }

    /**
     * Defaults to both prefixing the base URL and appending the token.
     */
    public void loadUrl (String url) {
        loadUrl(url, true, true);
    }

    /**
     * Always appends the token; only the base-URL prefix is optional.
     */
    public void loadUrl (String url, boolean haveHead) {
        loadUrl(url, haveHead, true);
    }

    /**
     * Calling this again after the first loadUrl would replace the custom-view-forwarding chrome
     * client with a plain one.
     */
    public void setting() {
        @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"}) WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(false);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.supportMultipleWindows();
        settings.setAllowContentAccess(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Mixed-content mode is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        myWebView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Receives the WebView's full-screen custom view on show and a notice on hide, so the host can
     * place that view.
     */
    public interface IVideo {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
        void onHideCustomView();
    }

    public void setVideo(IVideo video) {
        this.video = video;
    }

    public void setAutoClearCache(boolean autoClearCache) {
        this.autoClearCache = autoClearCache;
    }
}
