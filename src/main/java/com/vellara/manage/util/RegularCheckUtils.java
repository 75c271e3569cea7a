/*
 * True only for a non-null 11-digit string starting with 1 and then 3–9.
 */
package com.vellara.manage.util;

public class RegularCheckUtils {

    /** 是否为11位手机号 */
    public static boolean isCellphone(String str) {
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }
}
