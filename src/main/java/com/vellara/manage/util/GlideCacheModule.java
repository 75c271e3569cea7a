/*
 * Glide module that puts Glide's disk cache in the app cache directory, capped at 100 MB, and caps
 * its memory cache at 10 MB; it registers no components.
 */
package com.vellara.manage.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.vellara.manage.config.CacheConfig;

import java.io.File;

public class GlideCacheModule implements GlideModule {

    //文件夹缓存100M
    private static final int DISK_CACHE_SIZE = 1024*1024*100;

    /**
     * This is 10 MB counted in bytes, like DISK_CACHE_SIZE.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = 1024*1024*10;
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        File cacheDir = new File(CacheConfig.INSTANCE.getAPP_CACHE_PATH());
        // The factory defers creating the disk cache until Glide asks for it; the directory path
        // is read once, when the options are applied.
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return DiskLruCacheWrapper.get(cacheDir,DISK_CACHE_SIZE);
            }
        });
        builder.setMemoryCache(new LruResourceCache(MAX_MEMORY_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
