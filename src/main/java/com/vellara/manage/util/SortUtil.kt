/*
 * Sorts a list of row maps in place by the value stored under one key, either as a number or as
 * text. Each helper leaves a null list, or one with fewer than two rows, untouched, and gets
 * descending order by swapping the two maps in the comparison. Values are read through toString,
 * so the numeric helpers need every row to hold a parsable number under sortKey. Collections.sort
 * keeps rows that compare equal in their original order.
 */
package com.vellara.manage.util

import java.util.Collections
import java.util.Comparator

object SortUtil {
    /**
     * 数字类型的排序
     * isUp  true 升序 false 降序
     */
    fun sortInt(list: List<Map<String, Any?>>?, sortKey: String, isUp: Boolean) {
        if (list != null && list.size > 1) {
            Collections.sort(list, object : Comparator<Map<String, Any?>> {
                override fun compare(map1: Map<String, Any?>, map2: Map<String, Any?>): Int {
                    // Both values are parsed as Double and then truncated, so 2.7 and 2.1 both
                    // become 2 and keep their original relative order.
                    return if (isUp) map1[sortKey].toString().toDouble()
                        .toInt().compareTo(map2[sortKey].toString().toDouble().toInt()) else map2[sortKey].toString()
                        .toDouble().toInt().compareTo(map1[sortKey].toString().toDouble().toInt())
                }
            })
        }
    }

    /**
     * 字符类型的排序（忽略大小写）
     * isUp  true 升序 false 降序
     */
    fun sortString(list: List<Map<String, Any?>>?, sortKey: String, isUp: Boolean) {
        if (list != null && list.size > 1) {
            Collections.sort(list, object : Comparator<Map<String, Any?>> {
                override fun compare(map1: Map<String, Any?>, map2: Map<String, Any?>): Int {
                    // A missing key compares as the text "null"; the true argument ignores case,
                    // so "abc" and "ABC" compare equal.
                    return if (isUp) map1[sortKey].toString()
                        .compareTo(map2[sortKey].toString(), true) else map2[sortKey].toString()
                        .compareTo(map1[sortKey].toString(), true)
                }
            })
        }
    }

    /**
     * double 类型的字符串排序
     * isUp  true 升序 false 降序
     */
    fun sortDouble(list: List<Map<String, Any?>>?, sortKey: String, isUp: Boolean) {
        if (list != null && list.size > 1) {
            Collections.sort(list, object : Comparator<Map<String, Any?>> {
                override fun compare(map1: Map<String, Any?>, map2: Map<String, Any?>): Int {
                    // Compares the full Double values, so unlike sortInt, 2.1 sorts before 2.7 in
                    // ascending order.
                    return if (isUp) map1[sortKey].toString().toDouble()
                        .compareTo(map2[sortKey].toString().toDouble()) else map2[sortKey].toString()
                        .toDouble().compareTo(map1[sortKey].toString().toDouble())
                }
            })
        }
    }
}
