/*
 * Holds shared color constants: hex or named color strings and a fixed table of packed RGB ints.
 */
package com.vellara.manage.util;

import android.graphics.Color;

public class MyColorUtil {
    /**
     * Each string is either a hex code or a color name such as "red", both forms that
     * Color.parseColor accepts.
     */
    public static final String IN_COLOR = "#4EBF9A";
    public static final String OUT_COLOR = "red";
    public static final String RED = "red";

    /**
     * Ten opaque colors built with Color.rgb, so any index used must stay within 0 to 9.
     */
    public static final int[] bgColors = new int[]{
            Color.rgb(161, 136, 127)
            , Color.rgb(246, 94, 141)
            , Color.rgb(238, 69, 66)
            , Color.rgb(245, 197, 47)
            , Color.rgb(255, 148, 61)
            , Color.rgb(107, 181, 206)
            , Color.rgb(94, 151, 246)
            , Color.rgb(154, 137, 185)
            , Color.rgb(106, 198, 111)
            , Color.rgb(120, 192, 110)
    };


    public static final String lightBlack = "#929a9e";

    /**
     * 审核状态颜色
     */
    public static final String SHENHE_COLOR = "#008000";

    /**
     * 蓝色文本
     */
    public static final String BLUE_TEXT = "#12b7f5";
}
