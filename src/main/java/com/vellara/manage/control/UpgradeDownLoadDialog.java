/*
 * Downloads url into the app's external files directory on a background thread, posting percent
 * updates to the main thread through handler. On success it dismisses and opens the package
 * installer; on any exception it dismisses and shows a failure alert. cancel raises a volatile
 * flag that ends the read loop and blocks the install step. Each call to show starts a new
 * download.
 */
package com.vellara.manage.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并显示进度，完成后打开安装界面
 */
public class UpgradeDownLoadDialog extends Dialog {

    private final Activity mActivity;
    private final String url;
    private final String fileName;
    private final ProgressBar progressBar;
    private final TextView progressText;
    /**
     * Every view update goes through this main-looper handler, because the download runs off the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written on the UI thread by cancel and show and read by the download thread, so it is
     * volatile.
     */
    private volatile boolean cancelled;

    /**
     * @param cancelable 下载时能否取消对话框
     */
    public UpgradeDownLoadDialog(Activity activity, String url, String fileName, boolean cancelable) {
        super(activity);
        this.mActivity = activity;
        this.url = url;
        this.fileName = fileName;
        setCancelable(cancelable);
        setTitle("正在下载");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; for example, density 2.0 gives 32 px of padding on each side.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // The maximum of 100 matches the percent values posted during the download.
        progressBar.setMax(100);
        progressText = new TextView(activity);
        progressText.setGravity(Gravity.CENTER);
        layout.addView(progressBar);
        layout.addView(progressText);
        setContentView(layout);
    }

    @Override
    public void cancel() {
        // Set before super.cancel so the worker stops at its next loop check; dismiss alone does
        // not set it.
        cancelled = true;
        super.cancel();
    }

    @Override
    public void show() {
        // Reset here so that showing the dialog again after a cancel starts a new download.
        cancelled = false;
        super.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // FileOutputStream overwrites any file of the same name left by an earlier
                // download.
                final File file = new File(mActivity.getExternalFilesDir(null), fileName);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength returns -1 when the server sends no length; the bar then
                    // stays at 0 until the download finishes.
                    int total = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        long done = 0;
                        // Stops on cancel or at end of stream, where read returns -1.
                        while (!cancelled && (n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            // For example, 4096 bytes done of 16384 gives 25. done is a long, so
                            // done*100 does not overflow on large files.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Each chunk posts its own update, capturing its own percent value.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(percent);
                                    progressText.setText(percent + "%");
                                }
                            });
                        }
                    }
                    // Also reached after a cancelled loop; the flag check inside stops a partial
                    // file from being installed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) {
                                return;
                            }
                            dismiss();
                            install(file);
                        }
                    });
                } catch (final Exception e) {
                    // Bad URLs, connection failures and write errors all end here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            new MyAlertDialog(mActivity).show("提示", "下载失败，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * From Android 7 on, file uris may not be passed to other apps, so a FileProvider content uri
     * with read permission is used there. Its authority is the package name plus ".FileProvider"
     * and must match the provider declared in the manifest. Older versions use the plain file uri.
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }
}
