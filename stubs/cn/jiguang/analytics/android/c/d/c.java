// Stand-in for the JAnalytics jar's empty-text check, used by the tree's g.java.
package cn.jiguang.analytics.android.c.d;

public class c {
    public static boolean a(String text) {
        return text == null || text.trim().length() == 0;
    }
}
