/*
 * Orders maps by the integer value under "lx", then, when those integers are equal, by the text
 * form of the value under "bm".
 */
package com.vellara.manage.comparator;

import java.util.Comparator;
import java.util.Map;

/**
 * 先按lx排序，lx相同时按bm排序
 * 
 * 
 */
public class bmMapComparator implements Comparator<Map<String, Object>> {

    @Override
    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
        // Both "lx" values must parse as int, or parseInt throws NumberFormatException.
        int val1 = Integer.parseInt(o1.get("lx").toString());
        int val2 = Integer.parseInt(o2.get("lx").toString());
        if (val1 < val2) {
            return -1;
        } else if (val1 == val2) {
            String bm_1 = o1.get("bm").toString();
            String bm_2 = o2.get("bm").toString();
            return bm_1.compareTo(bm_2);
        } else {
            return 1;
        }
    }
}
