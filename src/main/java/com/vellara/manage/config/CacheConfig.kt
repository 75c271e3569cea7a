/*
 * Builds the app's folder path on shared external storage and creates that folder on demand.
 * APP_CACHE_PATH is computed once, when the object is first used, which creates the parent folder
 * but not the cache subfolder.
 */
package com.vellara.manage.config

import android.os.Environment

import java.io.File

object CacheConfig {

    val APP_CACHE_PATH = getAppExternalStorageDirectory() + "/cache"//应用缓存目录

    fun getAppExternalStorageDirectory(): String {
        val dirName = Environment.getExternalStorageDirectory().toString() + "/bmiya365"
        createDir(dirName)
        return dirName
    }

    /**
     * 在SD卡中创建该程序目录
     *
     * @param dirName
     * 目录名称
     */
    fun createDir(dirName: String) {
        val destDir = File(dirName)
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
    }
}
