package com.vellara.manage.util;

public class AliOSSUtil {
    /**
     * 返回整理好的阿里云oss的url
     *
     * @param w       控件设定的wdith
     * @param h       控件设定的height
     * @param oriWith oss原始的宽
     * @param oriH    oss原始的高
     * @param url     原始的url
     * @return 返回拼接好的oss地址
     */
    public static String dealWithUrl(int w, int h, int oriWith, int oriH, String url) {
        int newWidth = oriWith;
        int newHeight = oriH;
        // Crops the largest centred area of the original that matches the view's aspect ratio. For
        // example, a 100x50 view over an 800x800 image gives ratio 2 >= 1, so the crop is 800x400.
        double ckb = (double) w / h;
        double kcb = (double) h / w;
        double orickb = (double) oriWith / oriH;
        if (ckb >= orickb) {
            newHeight = (int) Math.floor(oriWith * kcb);
        } else {
            newWidth = (int) Math.floor(oriH * ckb);
        }
        return url + "?x-oss-process=image/crop,x_0,y_0,w_" + newWidth + ",h_" + newHeight + ",g_center";
    }
}
