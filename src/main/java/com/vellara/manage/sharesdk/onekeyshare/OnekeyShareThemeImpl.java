/*
 * Holds the content, callbacks and SSO flag for one share. OnekeyShare sets these package-private
 * fields, and shareTo sends them to a ShareSDK platform.
 */
package com.vellara.manage.sharesdk.onekeyshare;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 一次分享的内容和回调；shareTo 把内容分享到指定平台
 */
public class OnekeyShareThemeImpl {

    final HashMap<String, Object> shareParamsMap = new HashMap<>();
    PlatformActionListener callback;
    ShareContentCustomizeCallback customizeCallback;
    boolean disableSSO = false;

    public void shareTo(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // An unknown platform name makes this return without sharing, and no callback is called.
        if (platform == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams(shareParamsMap);
        if (customizeCallback != null) {
            // The customize callback runs after the parameters are built from the map, so it can
            // change them for this one platform before the share.
            customizeCallback.onShare(platform, params);
        }
        // The SSO setting and the listener are applied before share() so that both affect this
        // request.
        platform.SSOSetting(disableSSO);
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
