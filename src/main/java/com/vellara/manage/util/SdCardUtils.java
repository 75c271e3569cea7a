/*
 * Gives the directory for camera photos and saved images, which is the app folder from
 * GlobFunction plus "/files/".
 */
package com.vellara.manage.util;

public class SdCardUtils {

    /** 拍照和保存图片的目录 */
    public static String getGoodCameraDir() {
        return GlobFunction.getAppExternalStorageDirectory() + "/files/";
    }
}
