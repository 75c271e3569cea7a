// Stand-in for ShareSDK: a platform's stored sign-in data (empty while not signed in).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void removeAccount() {
        values.clear();
    }
}
