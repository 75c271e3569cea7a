package com.vellara.manage.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stores and reads JSON objects in ACache keyed by tag. Writer and reader must use the same tag.
 */
public class CacheUtils {
    /**
     * 保存用户的lists列表
     *
     * @param tag
     * @param json
     * @param context
     */
    public static void setUserLists(String tag, JSONObject json, Context context) {
        ACache aCache = ACache.get(context);
        aCache.put(tag, json);
    }

    /**
     * 获取用户的lists列表
     *
     * @param tag
     * @param context
     */
    public static JSONObject getUserLists(String tag, Context context) {
        ACache aCache = ACache.get(context);
        return aCache.getAsJSONObject(tag);
    }
}
