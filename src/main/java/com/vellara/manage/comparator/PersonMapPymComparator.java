/*
 * Orders person and group-header maps by pym. Letter initials come before every other initial,
 * then entries sort by initial, a header comes before the people of its letter, and ties go to the
 * whole uppercased pym.
 */
package com.vellara.manage.comparator;

import java.util.Comparator;
import java.util.Map;

/**
 * 按拼音首字母排序，字母组的标题行（isgroup）排在该组人员前面，非字母（# 或 *）排最后
 */
public class PersonMapPymComparator implements Comparator<Map<String, Object>> {

    @Override
    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
        String pym1 = String.valueOf(o1.get("pym")).toUpperCase();
        String pym2 = String.valueOf(o2.get("pym")).toUpperCase();
        // A missing pym becomes the string "null" through String.valueOf and sorts under N; an
        // empty pym counts as '#'.
        char c1 = pym1.isEmpty() ? '#' : pym1.charAt(0);
        char c2 = pym2.isEmpty() ? '#' : pym2.charAt(0);
        boolean letter1 = c1 >= 'A' && c1 <= 'Z';
        boolean letter2 = c2 >= 'A' && c2 <= 'Z';
        if (letter1 != letter2) {
            return letter1 ? -1 : 1;
        }
        if (c1 != c2) {
            // For example, 'B' minus 'D' is -2, so B rows come first.
            return c1 - c2;
        }
        boolean group1 = Boolean.TRUE.equals(o1.get("isgroup"));
        boolean group2 = Boolean.TRUE.equals(o2.get("isgroup"));
        if (group1 != group2) {
            return group1 ? -1 : 1;
        }
        return pym1.compareTo(pym2);
    }
}
