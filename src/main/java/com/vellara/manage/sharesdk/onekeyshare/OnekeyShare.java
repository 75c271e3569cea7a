/*
 * Gathers share content into one OnekeyShareThemeImpl and sends it out on show(). Each content
 * setter stores a value under a fixed key in the shared parameter map; setting the same field
 * again replaces the earlier value. show() either shares straight to the named platform or opens a
 * platform page chosen by the current orientation. That page holds the same impl and reads the map
 * only when a platform is tapped, so content set after show() still reaches the share.
 */
package com.vellara.manage.sharesdk.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import com.vellara.manage.sharesdk.onekeyshare.classic.PlatformPage;
import com.vellara.manage.sharesdk.onekeyshare.classic.land.PlatformPageLand;
import com.vellara.manage.sharesdk.onekeyshare.classic.port.PlatformPagePort;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 一键分享：设置内容后 show()。指定了平台时直接分享，否则先显示平台列表供选择
 */
public class OnekeyShare {

    private final OnekeyShareThemeImpl impl = new OnekeyShareThemeImpl();
    private String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        impl.callback = callback;
    }

    public void disableSSOWhenAuthorize() {
        impl.disableSSO = true;
    }

    public void setTitle(String title) {
        impl.shareParamsMap.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        impl.shareParamsMap.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        impl.shareParamsMap.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        impl.shareParamsMap.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        impl.shareParamsMap.put("url", url);
    }

    public void setComment(String comment) {
        impl.shareParamsMap.put("comment", comment);
    }

    public void setSiteUrl(String siteUrl) {
        impl.shareParamsMap.put("siteUrl", siteUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        impl.customizeCallback = callback;
    }

    public void show(Context context) {
        // With a platform named, no dialog is shown and the context is not used.
        if (platform != null) {
            impl.shareTo(platform);
        } else {
            // Only ORIENTATION_LANDSCAPE picks the landscape page; portrait and undefined both get
            // the portrait page.
            PlatformPage page = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? new PlatformPageLand(impl) : new PlatformPagePort(impl);
            page.show(context);
        }
    }
}
