/*
 * Shrinks an image file before upload and removes the temporary copies it makes. compressImage
 * decodes the image at a power-of-two sample size so the long side is at most 1280, then writes it
 * as a JPEG in the cache dir. If decoding or writing fails, it returns the original file instead.
 * deleteTempFile deletes only files with the compress_ prefix, so it leaves originals alone.
 */
package com.vellara.manage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellara.manage.application.YxApp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片
 */
public class PictureUtil {

    private static final int MAX_SIDE = 1280;

    /** 把图片缩到长边不超过1280，按 quality 存成临时 jpg 文件 */
    public static File compressImage(String path, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until the long side fits. Example: 4000x3000 gives 4000, then
        // 2000, then 1000 at sample 4, for about 1000x750. An unreadable file reports -1 sizes, so
        // sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            // A file that cannot be decoded is passed back as it is, not compressed.
            return new File(path);
        }
        // The compress_ prefix is what deleteTempFile checks for.
        File file = new File(YxApp.appInstance.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return new File(path);
        } finally {
            // The bitmap is recycled on success and on failure, once the JPEG has been written or
            // has failed.
            bitmap.recycle();
        }
        return file;
    }

    /** 只删除 compressImage 生成的临时文件 */
    public static void deleteTempFile(File file) {
        if (file != null && file.getName().startsWith("compress_")) {
            file.delete();
        }
    }
}
