// Stand-in for the JAnalytics jar's data provider base, extended by the tree's h.java: a source of data to report.
package cn.jiguang.analytics.android.a;

abstract class a {
    /** The data to report now (a JSONObject or JSONArray), or null. */
    abstract Object a();
}
