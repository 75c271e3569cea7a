/*
 * Builds the upper-case initials of each character's pinyin using the ICU Han-Latin and
 * Latin-ASCII transliterator. getPinYinHeadCharWidthDefault keeps only the first character's
 * initial and falls back to a default when that initial is not A–Z.
 */
package com.vellara.manage.util;

import android.icu.text.Transliterator;

/**
 * 取汉字拼音首字母（大写）
 */
public class PingYing {

    /**
     * Created once on the first call and then reused; android.icu needs API level 24 or higher.
     */
    private static Transliterator transliterator;

    public static String getPinYinHeadChar(String str) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Each character is transliterated on its own and trimmed. For example, "中国" gives
            // "zhong" and "guo", so the result is "ZG". Characters that give empty text are
            // skipped.
            String py = transliterator.transliterate(str.substring(i, i + 1)).trim();
            if (py.length() > 0) {
                sb.append(Character.toUpperCase(py.charAt(0)));
            }
        }
        return sb.toString();
    }

    /** 首字母不是 A-Z 时返回 def */
    public static String getPinYinHeadCharWidthDefault(String str, String def) {
        String head = str == null || str.length() == 0 ? "" : getPinYinHeadChar(str.substring(0, 1));
        // A null or empty string, or a first character such as "1" whose initial is not A–Z,
        // returns def.
        return head.length() == 1 && head.charAt(0) >= 'A' && head.charAt(0) <= 'Z' ? head : def;
    }
}
