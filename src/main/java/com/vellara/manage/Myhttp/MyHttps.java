/*
 * Sends POST requests through xUtils and passes their outcome to the optional function fields of a
 * MyHttpCallBack. Every post overload ends in the four-argument one. It checks connectivity, can
 * move the query parameters into a JSON body, adds the token header and sets an SSL socket factory
 * for https addresses before starting the request. get() builds an SSLContext from a raw resource
 * and caches it in sslContext, with isNewZs recording which resource was used. setUrlCookie
 * separately copies cookies from xUtils' DbCookieStore into the WebView CookieManager.
 */
package com.vellara.manage.Myhttp;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.BuildConfig;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.SSLUtil;

import java.net.ConnectException;
import java.net.HttpCookie;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class MyHttps {

    /**
     * Base for getRequestParams; post(String, ...) uses the app instance's getAppUrl() instead, so
     * the two can differ.
     */
    public static String AppUrl = "";
    public static String AppFileUrl = "";
    public static String mainServerUrl = BuildConfig.HOST;
    /**
     * Cached by get() and reused by later https requests; null until get() first runs.
     */
    public static SSLContext sslContext = null;
    private static final String TAG = "SSLCustomSocketFactory";
    /**
     * While true, get() reuses the cached context without reloading it.
     */
    private static boolean isNewZs = false;

    /**
     * Prefixes url with the app instance's base URL, then posts with cookies on and a JSON body.
     */
    public static void post(String url, MyHttpCallBack callBack) {
        RequestParams params = new RequestParams(YxApp.appInstance.getAppUrl() + url);
        post(params, callBack);
    }

    /**
     * Post请求
     *
     * @param params   参数
     * @param callBack 回调接口
     */
    public static void post(RequestParams params, final MyHttpCallBack callBack) {
        // Defaults: cookies on and parameters sent as a JSON body.
        post(params, callBack, true, true);

    }

    /**
     * Post请求
     *
     * @param params   参数
     * @param callBack 回调接口
     */
    public static void post(final RequestParams params, final MyHttpCallBack callBack, boolean isUseCookie, boolean isJsonFormat) {
        // callBack is dereferenced on every path, so it must not be null; with no network or null
        // params only onFailureFunction runs, with an empty message, and nothing is sent.
        if (!GlobFunction.isNetworkAvailable()) {
            if (callBack.onFailureFunction != null) {
                callBack.onFailureFunction.onFailure(new HttpException(""), "");
            }
        } else {
            if (params == null) {
                if (callBack.onFailureFunction != null) {
                    callBack.onFailureFunction.onFailure(new HttpException(""), "");
                }
            } else {
                if (isJsonFormat) {
                    List<KeyValue> arr = params.getQueryStringParams();
                    JSONObject jsonObject = new JSONObject();
                    // Each query parameter becomes a string field of the body and is removed from
                    // params so it is not sent twice; a=1 and b=2 give {"a":"1","b":"2"}.
                    for (KeyValue k : arr) {
                        try {
                            jsonObject.put(k.key, k.value.toString());
                            params.removeParameter(k.key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    params.setAsJsonContent(true);
                    params.setBodyContent(jsonObject.toString());
                    params.addHeader("Content-Type", "application/json");
                    params.addHeader("", "android");
                    // Connect timeout is 60 * 1000 = 60000 ms for JSON bodies, against 120000 ms
                    // for other requests.
                    params.setConnectTimeout(60 * 1000);//60s
                } else {
                    params.setConnectTimeout(120 * 1000);//120s
                }
                // The token header is added only when the app instance holds a non-empty token.
                if (!MTextUtils.INSTANCE.isEmpty(YxApp.Companion.getAppInstance().getToken())) {
                    params.addHeader("token", YxApp.Companion.getAppInstance().getToken());
                }
                params.setUseCookie(isUseCookie);
                if (params.getUri().startsWith("https://")) {
                    params.setSslSocketFactory(get(x.app().getApplicationContext()));
                }
                if (isJsonFormat) {
                    Logger.e("params", params.getBodyContent());
                }
                x.http().post(params, new Callback.ProgressCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The response is passed on as an unparsed string; with no onHttpsSuccess
                        // it is dropped.
                        if (callBack.onHttpsSuccess != null) {
                            callBack.onHttpsSuccess.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        String msg = "";
                        // The URL is written out for every error, even when no failure callback is
                        // set.
                        Logger.e("net_error", "url->" + params.getUri());
                        HttpException exception = null;
                        if (callBack.onFailureFunction != null) {
                            Logger.e("onError", "onError-->" + ex.getMessage());
                            // Only an HttpException supplies a message; for a ConnectException or
                            // any other error msg stays empty and a new HttpException carrying it
                            // is created, so the callback never gets a null exception.
                            if (ex instanceof HttpException) {
                                exception = (HttpException) ex;
                                msg = exception.getMessage();
                            } else if (ex instanceof ConnectException) {
                                msg = "";
                            }
                            if (exception == null) {
                                exception = new HttpException(msg);
                            }
                            callBack.onFailureFunction.onFailure(exception, msg);
                        }
                    }

                    // Cancellation, completion and the waiting state are not forwarded to any
                    // MyHttpCallBack field.
                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    // 网络请求之前回调
                    @Override
                    public void onWaiting() {
                    }

                    // 网络请求开始的时候回调
                    @Override
                    public void onStarted() {
                        if (callBack.onStartFunction != null) {
                            callBack.onStartFunction.onStart();
                        }
                    }

                    /**
                     * 下载的时候不断回调的方法
                     *
                     * @param total     总文件大小
                     * @param current   当前进度
                     * @param isDownloading 是否下载
                     */
                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // The isDownloading flag is forwarded unchanged into IonLoading's
                        // isUploading parameter.
                        if (callBack.onLoadingFunction != null) {
                            callBack.onLoadingFunction.onLoading(total, current, isDownloading);
                        }
                    }
                });

            }
        }
    }

    /**
     * 获取一个Httpparams
     */
    public static RequestParams getRequestParams(String endUrl) {
        return new RequestParams(AppUrl + endUrl);
    }


    /**
     * Copies each cookie from xUtils' DbCookieStore into the WebView CookieManager under the app's
     * base URL, then persists them.
     */
    public static void setUrlCookie(Context context) {
        // createInstance must run before CookieSyncManager.getInstance() is used for the sync on
        // older releases.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        DbCookieStore instance = DbCookieStore.INSTANCE;
        List<HttpCookie> sessionCookie = instance.getCookies();
        cookieManager.getCookie(YxApp.Companion.getAppInstance().getAppUrl());
        if (sessionCookie != null) {
            for (HttpCookie cookie : sessionCookie) {
                // For example, name sid, value 42, path / and domain d give sid=42; path=/;
                // domain=d.
                String cookieString = cookie.getName() + "=" + cookie.getValue()
                        + "; path=" + cookie.getPath() + "; domain=" + cookie.getDomain();
                cookieManager.setCookie(YxApp.Companion.getAppInstance().getAppUrl(), cookieString);
            }
            cookieManager.getCookie(YxApp.Companion.getAppInstance().getAppUrl());
        }
        // Before Lollipop the sync goes through CookieSyncManager; from Lollipop on,
        // CookieManager.flush() persists the cookies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public static SSLSocketFactory get(Context c) {
        SSLSocketFactory sslSocketFactory;
        // A cached context is rebuilt from the newer resource only while isNewZs is false and the
        // date check passes; otherwise it is reused as is.
        if (sslContext != null) {
            String date1 = DateUtil.getCurrentDateString();
            if (date1.compareTo("") >= 0 && !isNewZs) {
                sslContext = SSLUtil.getSSLContextForOne(c.getResources().openRawResource(R.raw.wwwmiya365));
            }
            sslSocketFactory = sslContext.getSocketFactory();
        } else {
            String date1 = DateUtil.getCurrentDateString();
            // On first use the date check chooses between the two raw resources, and isNewZs
            // records which one was loaded.
            if (date1.compareTo("") >= 0) {
                isNewZs = true;
                //切换新证书
                sslContext = SSLUtil.getSSLContextForOne(c.getResources().openRawResource(R.raw.wwwmiya365));
            } else {
                isNewZs = false;
                //应用旧证书
                sslContext = SSLUtil.getSSLContextForOne(c.getResources().openRawResource(R.raw.wwwmiya365old));
            }
            sslSocketFactory = sslContext.getSocketFactory();
        }
        return sslSocketFactory;
    }
}
