/*
 * Static string helpers: null-safe trimming, a variant that turns blank input into a placeholder,
 * zero padding, first-letter capitalization, whitespace removal, full-width to half-width
 * conversion, wrapping text in an HTML font tag, and a test for characters appearing in order.
 */
package com.vellara.manage.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{

    public StringUtil()
    {
    }

    public static String trim(String str)
    {
        String t = "";
        // Null becomes the empty string, so callers never get null back.
        if (str == null)
        {
            t = "";
        } else
        {
            t = str.trim();
        }
        return t;

    }

    /**
     * 去除首尾空白，为空时返回“未填写”
     */
    public static String trimWt(String str){
        if (str == null)
        {
            str = "";
        }
        str=str.trim();
        // Null, empty and all-whitespace input all end up as the placeholder.
        if(str.equals("")){
            str="未填写";
        }
        return str;

    }

    public static String formatNumber(int n,int nlen){
        String s=n+"";
        // Left-pads with zeros to at least nlen characters, e.g. n=7 and nlen=3 give "007". Longer
        // values are never cut.
        while(s.length() < nlen){
            s= "0" + s;
        }
        return s;
    }


    public static String firstLetterToUpper(String str)
    {
        // Requires a non-null, non-empty string; charAt(0) throws otherwise.
        String firstChar=String.valueOf(str.charAt(0)).toUpperCase();
        return firstChar.concat(str.substring(1));
    }


    /*******************************
     *
     * 去除字符串中的回车键 空格 tab
     *
     ********************************/

    public static String replaceBlank(String str)
    {
        String dest = "";
        if(str != null)
        {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m= p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }



    // 全角字符转半角
    public static String toDbc(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The full-width space becomes an ordinary space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281 to 65374 sit 65248 above their ASCII counterparts, e.g.
            // full-width 'A' (65313) becomes 65 ('A').
            if (c[i]> 65280&& c[i]< 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static String getFomatColorStr(String strIn, String color) {
        // The color string is inserted unescaped, and a space is added before the closing tag.
        String str = "<font color='" + color + "'>" + strIn
                + " </font>";
        return str;
    }

    /**
     * 判断matchStr中的字符是否按顺序全部出现在oriStr中
     */
    public static boolean isMatch(String oriStr,String matchStr){
        for(int i=0;i<matchStr.length(); i++){
            String currentVal = matchStr.substring(i,i+1);
            // Each character is looked for only after the previous match. For example, "abcde"
            // with "ace": a at 0 leaves "bcde", c at 1 leaves "de", and e is the last character so
            // the rest becomes empty, giving true. An empty matchStr gives true.
            int parMatchPos = oriStr.indexOf(currentVal);
            if (parMatchPos<0)
                return false;
            else{
                if (parMatchPos< oriStr.length()-1)
                    oriStr = oriStr.substring(parMatchPos +1,oriStr.length());
                else
                    oriStr = "";
            }
        }
        return true;
    }
}
