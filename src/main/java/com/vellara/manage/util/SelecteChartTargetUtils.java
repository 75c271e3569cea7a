/*
 * Stores and restores the last chosen message recipients as a JSON map in ACache, under a key that
 * is itself read from the "msgSentMan" preference.
 */
package com.vellara.manage.util;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class SelecteChartTargetUtils {
    public static Map<String, Object> getLastChoicePerson(Context mContext) {//返回上次选择的人员
        ACache aCache = ACache.get(mContext);
        String data = aCache.getAsString((String) SPUtils.get(mContext, "msgSentMan", ""));
        Map<String, Object> map = null;
        if (!MTextUtils.INSTANCE.isEmpty(data)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                map = mapper.readValue(data, Map.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when nothing is stored or the JSON cannot be parsed.
        return map;
    }

    public static void putLastChoicePerson(Context mContext, Map<String, Object> map) {
        // Removes "flags" from the caller's own map before writing it.
        if (map.containsKey("flags")) {
            map.remove("flags");
        }
        ACache aCache = ACache.get(mContext);
        ObjectMapper mapper = new ObjectMapper();
        try {
            aCache.put((String) SPUtils.get(mContext, "msgSentMan", ""), mapper.writeValueAsString(map));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
