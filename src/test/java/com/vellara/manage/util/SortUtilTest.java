/*
 * Checks that SortUtil.INSTANCE orders lists of one-key maps by the string value under a key. It
 * covers whole numbers, decimals and names, ascending and descending, and shows that a non-numeric
 * value makes a number sort throw.
 */
package com.vellara.manage.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The report lists' column sorts (DoSortAsyncTask): numbers, money and names, up and down. */
public class SortUtilTest {

    /**
     * Builds one single-entry map per value, in argument order, so every row holds only the key
     * being sorted.
     */
    private static List<Map<String, Object>> rows(String key, Object... values) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object v : values) {
            Map<String, Object> m = new HashMap<>();
            m.put(key, v);
            list.add(m);
        }
        return list;
    }

    /**
     * Joins the key's value from each row with spaces; trim drops the space left after the last
     * value.
     */
    private static String keys(List<Map<String, Object>> list, String key) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> m : list) b.append(m.get(key)).append(' ');
        return b.toString().trim();
    }

    @Test
    public void sortsNumbersMoneyAndNamesBothWays() {
        // Numeric order is checked: a plain string sort would give "10 100 9", while sortInt
        // ascending must give "9 10 100".
        List<Map<String, Object>> counts = rows("n", "10", "9", "100");
        SortUtil.INSTANCE.sortInt((List) counts, "n", true);
        assertEquals("9 10 100", keys(counts, "n"));

        List<Map<String, Object>> money = rows("je", "1.9", "1.2", "12.5");
        SortUtil.INSTANCE.sortDouble((List) money, "je", false);
        assertEquals("12.5 1.9 1.2", keys(money, "je"));

        List<Map<String, Object>> names = rows("mc", "b", "A", "c");
        SortUtil.INSTANCE.sortString((List) names, "mc", true);
        assertEquals("A b c", keys(names, "mc"));
    }

    @Test(expected = NumberFormatException.class)
    public void aNonNumericValueStopsANumberSort() {
        // "x" cannot be read as a whole number, so the sort is expected to end in
        // NumberFormatException.
        SortUtil.INSTANCE.sortInt((List) rows("n", "1", "x"), "n", true);
    }
}
