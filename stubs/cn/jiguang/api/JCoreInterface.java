// Stand-in for the JCore service: there is no push server, so the device never counts as registered; reported data is kept.
package cn.jiguang.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JCoreInterface {
    public static final List<Object> reported = new ArrayList<>();

    public static boolean isValidRegistered() {
        return false;
    }

    public static void reportHttpData(Context context, Object data, String sdkType) {
        reported.add(data);
    }
}
