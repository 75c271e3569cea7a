/*
 * Wraps the Mob ShareSDK for sharing and third-party login. Both showShare overloads build a
 * OnekeyShare with the same title, image and link fields and tailor them per platform by name.
 * They report completion as onSuccess, while errors and cancels both become onFailed. qqLogin and
 * wxLogin clear any valid authorization and then request the user profile. They pass the profile
 * to the listener with the unionid from the platform's stored data added.
 */
package com.vellara.manage.util;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.vellara.manage.sharesdk.onekeyshare.OnekeyShare;
import com.vellara.manage.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.mob.MobSDK;

import java.util.HashMap;

public class ShareUtils {
    public static void initSdk(Context mContext){
        MobSDK.init(mContext);
    }
    /**
     * 分享到第三方
     *
     * @param platformName 指定分享的平台
     */
    public static void showShare(Context context, final String title, final String imgUrl, final String url, final String content, String platformName, final OnShareListener listener) {
        // platformName goes to setPlatform to pick the target; the Activity overload never sets
        // it.
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(platformName);
        // The listener may be null. Completion maps to onSuccess, while both error and cancel map
        // to onFailed, so callers cannot tell a cancel from a failure.
        oks.setCallback(new cn.sharesdk.framework.PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(title);
        // 标题链接
        oks.setTitleUrl(url);
        //分享图片
        oks.setImageUrl(imgUrl);
        // 分享链接
        oks.setUrl(url);
        // 评论
        oks.setComment("");
        // 站点链接
        oks.setSiteUrl(url);

        // 按平台定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            // Runs for the platform being shared to and overrides the generic fields by platform
            // name. Wechat and WechatMoments share as a web page with image, title, text and link,
            // and WechatMoments also sets a title link. QZone gets title, title link, site link
            // and image, and QQ gets image, title, title link and text. Any other platform keeps
            // the generic fields.
            @Override
            public void onShare(Platform platform,
                                cn.sharesdk.framework.Platform.ShareParams paramsToShare
            ) {
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(url);
                }

                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setTitleUrl(url);
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(url);
                }
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setTitleUrl(url);
                    paramsToShare.setSiteUrl(url);
                    paramsToShare.setImageUrl(imgUrl);
                    platform.isClientValid();
                }
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setTitle(title);
                    paramsToShare.setTitleUrl(url);
                    paramsToShare.setText(content);
                }
            }
        });
        // Shows the share UI; results arrive later through the callback set above.
        oks.show(context);
    }

    /**
     * 分享到第三方
     */
    public static void showShare(Activity context, final String title, final String imgUrl, final String url, final String content, final OnShareListener listener) {
        // Same as the overload above, except that no platform is set and an Activity is required
        // as the context.
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new cn.sharesdk.framework.PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(title);
        // 标题链接
        oks.setTitleUrl(url);
        //分享图片
        oks.setImageUrl(imgUrl);
        // 分享链接
        oks.setUrl(url);
        // 评论
        oks.setComment("");
        // 站点链接
        oks.setSiteUrl(url);

        // 按平台定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform,
                                cn.sharesdk.framework.Platform.ShareParams paramsToShare
            ) {
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(url);
                }

                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setTitleUrl(url);
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(url);
                }
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setTitle(title);
                    paramsToShare.setTitleUrl(url);
                    paramsToShare.setSiteUrl(url);
                    paramsToShare.setImageUrl(imgUrl);
                    platform.isClientValid();
                }
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setImageUrl(imgUrl);
                    paramsToShare.setTitle(title);
                    paramsToShare.setTitleUrl(url);
                    paramsToShare.setText(content);
                }
            }
        });
        oks.show(context);
    }

    /**
     * Share outcome callbacks; a cancel is reported through onFailed.
     */
    public interface OnShareListener {
        void onSuccess();

        void onFailed();//分享失败回调
    }

    /**
     * Logs in with QQ and hands the profile to the listener. The listener must not be null, since
     * it is called without a check.
     */
    public static void qqLogin(final OnLoginListener listener) {
        final Platform plat = ShareSDK.getPlatform(QQ.NAME);
        if (!plat.isClientValid()) {
            listener.onClientError();
        }
        // Removes a still-valid authorization first, so the showUser call below goes through a
        // fresh authorization instead of reusing the stored one.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            //登录成功，获取unionID
            public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
                // Reads unionid from the platform's stored data, puts it into the profile map
                // (replacing any unionid already there) and passes that map to onSuccess.
                PlatformDb db = plat.getDb();
                String unionid = db.get ("unionid").toString ();
                userInfo.put("unionid",unionid);
                listener.onSuccess(userInfo);
            }

            // Errors become onFailed and cancels become onCancel, unlike sharing, which merges the
            // two.
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.onFailed();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.onCancel();
            }
        });
// true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
// 获取用户资料
        plat.showUser(null);
    }

    /**
     * Same flow as qqLogin for WeChat: check the client, drop any valid authorization, then
     * request the profile with unionid added.
     */
    public static void wxLogin(final OnLoginListener listener) {
        final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!wechat.isClientValid()) {
            listener.onClientError();
        }
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            //登录成功，获取unionID
            public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
                // Reads unionid through the captured wechat instance, not through the callback's
                // platform argument.
                PlatformDb db = wechat.getDb();
                String unionid = db.get("unionid").toString();
                userInfo.put("unionid", unionid);
                listener.onSuccess(userInfo);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.onFailed();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.onCancel();
            }
        });
        // Uses the same SSO setting as qqLogin; showUser then authorizes and fetches the profile,
        // and the results go to the listener above.
        wechat.SSOSetting(false);
        wechat.showUser(null);
    }

    /**
     * Login outcome callbacks; onClientError is reported when the platform client is not valid on
     * the device.
     */
    public interface OnLoginListener {
        void onSuccess(HashMap<String, Object> userInfo);

        void onFailed();

        void onCancel();

        void onClientError();
    }

}
