// Replacement for the private com.work.utils library: the last part of a file path.
package com.work.utils;

public class FileUtils {

    public static String getFileName(String path) {
        int i = path.lastIndexOf('/');
        return i < 0 ? path : path.substring(i + 1);
    }
}
