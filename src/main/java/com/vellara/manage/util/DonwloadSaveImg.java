/*
 * Downloads an image URL on a new thread and saves it as a jpg in the app's files directory. It
 * asks the media scanner to index the file, then posts a toast with the result back to the main
 * thread.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载网页中的图片，保存到应用的 files 目录并通知图库
 */
public class DonwloadSaveImg {

    public static void donwloadImg(final Context context, final String url) {
        // The handler is tied to the main looper because the toast cannot be shown from the worker
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    String dir = GlobFunction.getAppExternalStorageDirectory() + "/files/";
                    GlobFunction.createDir(dir);
                    // The file name comes from DateUtil.getTimeString(), so two saves that get the
                    // same string write to the same file.
                    File file = new File(dir, DateUtil.getTimeString() + ".jpg");
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    // Broadcasting the file's URI asks the media scanner to index it.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    msg = "图片已保存至" + file.getPath();
                } catch (Exception e) {
                    // Any failure in creating the folder, downloading or writing gives the same
                    // failure message.
                    msg = "图片保存失败";
                }
                // A final copy is needed because the anonymous Runnable can only capture final
                // locals.
                final String show = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobFunction.autoShow(context, show, 2000);
                    }
                });
            }
        }).start();
    }
}
