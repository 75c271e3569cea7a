/*
 * Shared request codes and an intent extra key for QR scanning and permission requests.
 */
package com.zxing.uitl;

public class Constant {

    public static final int REQ_QR_CODE = 11002;// 请求扫码
    public static final int REQ_PERM_CAMERA = 11003;// 请求CAMERA权限码
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;// 请求读写内存权限码
    /**
     * Intent extra key under which the scan result is passed.
     */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
}
