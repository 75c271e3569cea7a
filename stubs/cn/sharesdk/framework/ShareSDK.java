// Stand-in for ShareSDK: the share targets by name, and the last share made.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    /**
     * ShareSDK has no such fields; in this stub, Platform.share sets them.
     */
    public static String lastSharePlatform;
    public static Platform.ShareParams lastShare;
    private static final Map<String, Platform> platforms = new LinkedHashMap<>();

    static {
        platforms.put(Wechat.NAME, new Wechat());
        platforms.put("WechatMoments", new Platform("WechatMoments"));
        platforms.put(QQ.NAME, new QQ());
        platforms.put("QZone", new Platform("QZone"));
    }

    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }

    public static Platform[] getPlatformList() {
        return new ArrayList<>(platforms.values()).toArray(new Platform[0]);
    }
}
