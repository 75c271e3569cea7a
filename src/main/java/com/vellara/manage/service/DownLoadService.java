/*
 * Each start command downloads one URL into dir/name on its own background thread. It shows a
 * toast at the start and another with the result, then stops with its own startId. Because
 * stopSelf(startId) stops the service only when that id is the latest, one finished download does
 * not end others still running. getMIMEType is a separate static helper for picking a file's type.
 */
package com.vellara.manage.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.vellara.manage.util.GlobFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 后台下载附件：file_url_download 的内容存到 file_save_path 下，文件名 save_file_name
 */
public class DownLoadService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or one with no extras stops this start at once.
        Bundle data = intent == null ? null : intent.getExtras();
        if (data == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = data.getString("file_url_download");
        final String dir = data.getString("file_save_path");
        final String name = data.getString("save_file_name");
        GlobFunction.autoShow(this, "开始下载" + name, 2000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    GlobFunction.createDir(dir);
                    File file = new File(dir, name);
                    // Try-with-resources closes both streams whether the copy succeeds or throws.
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    msg = name + "已下载到" + dir;
                } catch (Exception e) {
                    msg = name + "下载失败";
                }
                final String show = msg;
                // The result toast and stopSelf are posted to the main looper, not called from the
                // worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobFunction.autoShow(DownLoadService.this, show, 3000);
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // START_NOT_STICKY means the system does not restart this command if the process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 按扩展名取 MIME 类型，未知时为任意类型 */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
