/*
 * Orders maps by the text form of the value stored under one column key, ascending when the sort
 * type is exactly "asc" and descending for any other value.
 */
package com.vellara.manage.comparator;

import java.util.Comparator;
import java.util.Map;

/**
 * 用于给Map根据键值对排序
 * 
 * 
 * 
 */
public class StringMapComparator implements Comparator<Map<String, Object>> {
    private String colName = "";
    private String sortType = "asc";

    /**
     * 
     * @param colName
     *            排序的列名
     * @param sortType
     *            排序的类型 desc降序asc升序
     */
    public StringMapComparator(String colName, String sortType) {
        this.colName = colName;
        this.sortType = sortType;
    }

    @Override
    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
        String val1 = o1.get(colName).toString();
        String val2 = o2.get(colName).toString();
        // Strings compare character by character, so "10" sorts before "9"; a map without the key
        // gives null from get and toString then throws.
        return sortType.equals("asc") ? val1.compareTo(val2) : val1
                .compareTo(val2) * -1;
    }
}
