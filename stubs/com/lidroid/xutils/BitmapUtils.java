// Replacement for xUtils 2: loads an image from a URL or a file off the main thread, with memory and disk caches.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache;

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        diskCacheDir = new File(diskCachePath == null ? context.getCacheDir().getPath() : diskCachePath, "xBitmapCache");
        memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** Shows the image at uri (http(s) URL or file path) in container, then tells callBack. */
    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        // A null callBack throws NullPointerException here, unlike xUtils 2, which falls back to a
        // default callback. A null uri also throws here, since the tag is set and the LruCache is
        // looked up with no check; xUtils 2 instead reports an empty uri to onLoadFailed.
        container.setTag(uri);
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null) memoryCache.put(uri, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(container.getTag())) return; // the view shows another image now
                        if (bitmap != null) callBack.onLoadCompleted(container, uri, bitmap);
                        else callBack.onLoadFailed(container, uri);
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) return BitmapFactory.decodeFile(uri);
        File file = new File(diskCacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
        if (!file.isFile()) {
            try {
                download(uri, file);
            } catch (IOException e) {
                file.delete();
                return null;
            }
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    private void download(String uri, File file) throws IOException {
        if (!diskCacheDir.exists() && !diskCacheDir.mkdirs()) throw new IOException("can not create " + diskCacheDir);
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            if (conn.getResponseCode() >= 300) throw new IOException("response code " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
