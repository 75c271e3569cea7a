// Stand-in for the JAnalytics jar's empty-data check, used by the tree's h.java.
package cn.jiguang.analytics.android.c.d;

import org.json.JSONArray;
import org.json.JSONObject;

public class b {
    public static boolean a(Object data) {
        if (data == null) return true;
        if (data instanceof JSONArray) return ((JSONArray) data).length() == 0;
        if (data instanceof JSONObject) return ((JSONObject) data).length() == 0;
        return data.toString().length() == 0;
    }
}
