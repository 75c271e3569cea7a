// Stand-in for ShareSDK: a share target; sign-in answers "not signed in", a share is kept and reported as done.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The platform's app is not on this device. */
    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        // Stored, but nothing in this stub reads it; in ShareSDK, true turns off signing in
        // through the platform's own app.
        ssoDisabled = disabled;
    }

    /** No sign-in is possible here: the listener gets onError. */
    public void showUser(String account) {
        if (listener != null) listener.onError(this, ACTION_USER_INFOR, new Throwable(name + ": not signed in"));
    }

    /** Keeps the share as ShareSDK.lastShare and reports it done through the listener. */
    public void share(ShareParams params) {
        ShareSDK.lastSharePlatform = name;
        ShareSDK.lastShare = params;
        // The listener runs at once on the calling thread, before share returns; ShareSDK shares
        // asynchronously and calls back later.
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> values) {
            this.values.putAll(values);
        }

        public Object get(String key) {
            return values.get(key);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
