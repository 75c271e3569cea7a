/*
 * Builds a multipart upload to /servlet/uploadFile from comma-separated local paths and sends it
 * through MyHttps with the caller's four callbacks. It also has a helper that URL-encodes a string
 * as UTF-8.
 */
package com.vellara.manage.util;

import com.vellara.manage.Myhttp.IonFailure;
import com.vellara.manage.Myhttp.IonHttpsSuccess;
import com.vellara.manage.Myhttp.IonLoading;
import com.vellara.manage.Myhttp.IonStart;
import com.vellara.manage.Myhttp.MyHttpCallBack;
import com.vellara.manage.Myhttp.MyHttps;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.http.RequestParams;

public class NetFileUtil {
    /**
     * 图片上传
     *
     * @param filePath 多个文件路径用逗号分隔
     */
    public static void updateFile(String uuid, Long userid, String filePath, IonStart myOnStart, IonLoading myOnLoading, IonHttpsSuccess myOnSuccess, IonFailure myOnFailure) {
        String[] filePathArr = filePath.split(",");
        RequestParams params = MyHttps.getRequestParams("/servlet/uploadFile");
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("userId", userid.toString());
        // Each file becomes a body part named by the file name that
        // GlobFunction.getFileNameFromPath takes from its path.
        for (String path : filePathArr) {
            String fileName = GlobFunction.getFileNameFromPath(path);
            params.addBodyParameter(fileName, new File(path));
        }//执行网络访问
        // All four callbacks are attached to one MyHttpCallBack, which MyHttps.post receives.
        MyHttpCallBack callBack = new MyHttpCallBack();
        callBack.onStartFunction = myOnStart;
        callBack.onLoadingFunction = myOnLoading;
        callBack.onHttpsSuccess = myOnSuccess;
        callBack.onFailureFunction = myOnFailure;
        MyHttps.post(params, callBack);
    }

    public static String urlEncode(String url) {
        String rtn = url;
        try {
            // Encodes the whole string, including ':' and '/', so a full URL becomes one encoded
            // token. On error the input is returned unchanged.
            rtn = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public static void main(String[] arg) {
        // Prints the encoded form of a sample URL that contains non-ASCII characters.
        System.out.print(NetFileUtil.urlEncode("http://files.example/msg/001/98C57725-EFD6-0AA9-2B8D-F5E32D0B8511_中国.png"));
    }
}
