// Replacement for xUtils 2: file downloads over HttpURLConnection on a background thread, results on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CookieStore cookieStore;

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    /**
     * Downloads url into the file target. With autoResume an existing partial file is continued;
     * with autoRename the file takes the name the server gives in Content-Disposition.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        // The stub returns nothing, so a started download cannot be cancelled, unlike xUtils,
        // whose download returns an HttpHandler for that.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, autoRename);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // The status code is always given as 200 here, even for a resumed 206
                            // response, while xUtils passes the status code the server actually
                            // returned.
                            callBack.onSuccess(new ResponseInfo<>(file, 200));
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private File fetch(String url, File file, boolean autoResume, boolean autoRename) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            String cookies = cookieHeader(conn.getURL().getHost());
            if (cookies.length() > 0) conn.setRequestProperty("Cookie", cookies);
            long have = autoResume && file.isFile() ? file.length() : 0;
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int code = conn.getResponseCode();
            if (code >= 300) throw new IOException("response status error, code: " + code);
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs())
                throw new IOException("can not create " + parent);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
            String name = autoRename ? fileNameOf(conn.getHeaderField("Content-Disposition")) : null;
            if (name != null) {
                File renamed = new File(file.getParentFile(), name);
                if (file.renameTo(renamed)) return renamed;
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private String cookieHeader(String host) {
        StringBuilder sb = new StringBuilder();
        if (cookieStore == null) return "";
        for (Cookie c : cookieStore.getCookies()) {
            String domain = c.getDomain();
            // Cookies are matched by domain suffix only, with path, expiry and secure flags
            // ignored, unlike xUtils, whose HttpClient cookie handling also checks those.
            if (domain != null && !host.endsWith(domain.startsWith(".") ? domain.substring(1) : domain)) continue;
            if (sb.length() > 0) sb.append("; ");
            sb.append(c.getName()).append('=').append(c.getValue());
        }
        return sb.toString();
    }

    private static String fileNameOf(String disposition) {
        if (disposition == null) return null;
        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
        return m.find() ? new File(m.group(1)).getName() : null;
    }
}
