/*
 * A file cache that keeps one file per key in the app cache directory. put writes a deadline
 * followed by the serialized value. getAsObject reads both back in that order and returns null for
 * an expired entry, deleting its file. The string and JSON overloads store text and read it back
 * through getAsObject. Each get call makes a new instance, so instances share nothing but the
 * directory.
 */
package com.vellara.manage.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个键一个文件，放在应用缓存目录的 ACache 下；可带有效秒数，过期后读出为 null。
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The directory is created whenever an instance is made, so put can open files in it
        // without checking first.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The file name is the key's decimal hashCode; for example, key "a" is stored in file
        // "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value, int saveTime) {
        // The deadline is in epoch milliseconds, and 0 means it never expires. saveTime 60 saved
        // at time T gives T + 60000. Multiplying by 1000L keeps a large seconds value from
        // overflowing int.
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public void put(String key, String value) {
        put(key, (Serializable) value, -1);
    }

    public void put(String key, String value, int saveTime) {
        put(key, (Serializable) value, saveTime);
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString(), -1);
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString(), -1);
    }

    public void put(String key, JSONArray value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            long deadline = in.readLong();
            // Expiry is checked only when the entry is read, so an expired file stays on disk
            // until the next read of its key.
            if (deadline > 0 && System.currentTimeMillis() > deadline) {
                // The stream is closed before the delete so it no longer holds the file; the try
                // block closes it again on exit.
                in.close();
                f.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            // A missing, corrupt or unreadable file, or a class that fails to deserialize, all
            // read as null.
            return null;
        }
    }

    public String getAsString(String key) {
        Object o = getAsObject(key);
        // Any stored object comes back as its toString, not only values stored as strings.
        return o == null ? null : o.toString();
    }

    public JSONObject getAsJSONObject(String key) {
        try {
            String s = getAsString(key);
            // Text that is not valid JSON gives null instead of throwing.
            return s == null ? null : new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        try {
            String s = getAsString(key);
            return s == null ? null : new JSONArray(s);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Every file in the directory is deleted, whether or not it has expired.
                f.delete();
            }
        }
    }
}
