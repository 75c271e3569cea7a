/*
 * Keeps recently scanned codes as lists of strings in ACache, one list per operation type plus an
 * optional suffix, and keeps a separate comma-joined record of error codes. Saves and deletes run
 * on new background threads and lock on the class, so their read-modify-write steps don't
 * interleave. Clearing and reading run on the caller's thread. Because saves are asynchronous, a
 * getCHs call made right after saveCH may not see the new code yet.
 */
package com.vellara.manage.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

public class ScanCHUtils {
    public static final String SCAN_CH_LENGTH = "scan_ch_length";
    public static final String SCAN_CH_TYPE = "scan_ch_type";

    /**
     * With an empty suffix the cache key is just the type's string.
     */
    public static final void saveCH(final Context mContext, final CH_TYPE type, final String ch) {
        saveCH(mContext, type, "", ch);
    }

    public static final void saveCH(final Context mContext, final CH_TYPE type, final String str, final String ch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ScanCHUtils.class) {
                ACache cache = ACache.get(mContext);
                // The key is the type string plus the suffix, e.g. TYPE_QC with "12" gives
                // "ch_qcpk12".
                Object o = cache.getAsObject(type.getString() + str);
                ArrayList<String> chs = null;
                if (o != null && o instanceof ArrayList) {
                    chs = (ArrayList<String>) o;
                    if (chs != null) {
                        // A code already in the list keeps its place; a new code goes to the
                        // front, so the newest comes first.
                        if (!chs.contains(ch))//并没有保存
                            chs.add(0, ch);//插入到最前面
                    } else {
                        chs = new ArrayList<>();
                        chs.add(ch);
                    }
                } else {
                    // When nothing is stored, or the stored value is not a list, a fresh one-item
                    // list is started.
                    chs = new ArrayList<>();
                    chs.add(ch);
                }
                cache.put(type.getString() + str, chs);
                }
            }
        }).start();
    }

    public static final void deleteCH(final Context mContext, final CH_TYPE type, final String ch) {
        deleteCH(mContext, type, "", ch);
    }

    public static final void deleteCH(final Context mContext, final CH_TYPE type, final String str, final String ch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ScanCHUtils.class) {
                ACache cache = ACache.get(mContext);
                Object o = cache.getAsObject(type.getString() + str);
                ArrayList<String> chs = null;
                if (o != null && o instanceof ArrayList) {
                    chs = (ArrayList<String>) o;
                    if (chs != null) {
                        // Removes only the first equal entry, and writes back only when a list was
                        // already stored.
                        chs.remove(ch);
                        cache.put(type.getString() + str, chs);
                    }
                }
                }
            }
        }).start();
    }

    public static final void clearCH(final Context mContext, final CH_TYPE type) {
        clearCH(mContext, type, "");
    }

    public static final void clearCH(final Context mContext, final CH_TYPE type, final String str) {
        // Overwrites the entry with an empty list rather than removing it. This runs on the
        // calling thread without the class lock.
        ACache cache = ACache.get(mContext);
        cache.put(type.getString()+str, new ArrayList<String>());
    }

    public final static ArrayList<String> getCHs(final Context mContext, final CH_TYPE type) {
        return getCHs(mContext, type, "");
    }

    public final static ArrayList<String> getCHs(final Context mContext, final CH_TYPE type, final String str) {
        ArrayList<String> chs = null;
        ACache cache = ACache.get(mContext);
        Object o = cache.getAsObject(type.getString() + str);
        if (o != null && o instanceof ArrayList) {
            chs = (ArrayList<String>) o;
        }
        // Never returns null: a missing or non-list entry gives a new empty list.
        chs = chs == null ? new ArrayList<String>() : chs;
        return chs;
    }

    /**
     * Each constant supplies the cache key prefix for one scan list.
     */
    public enum CH_TYPE {
        TYPE_QC("ch_qcpk"),
        TYPE_MOVE_OUT("move_out"),
        TYPE_SELL_OUT("ch_sell_out"),
        TYPE_SELL_RETURN("ch_sell_return"),
        TYPE_PF_RETURN("ch_pifa_tuihuo"),
        TYPE_PF_CK("ch_pifa_chuku"),
        TYPE_KCPD("ch_kucunpandian");

        private final String text;

        private CH_TYPE(final String text) {
            this.text = text;
        }

        public String getString() {
            return text;
        }
    }

    public static void setErrCh(final Context mContext, String key, Map<String, Object> errMap){
        StringBuffer str = new StringBuffer();
        // Only the map's keys are kept, joined by commas in the map's iteration order.
        for(String tempKey: errMap.keySet()){
            if(str.length() == 0)
                str.append(tempKey);
            else
                str.append("," + tempKey);
        }
        ACache cache = ACache.get(mContext);
        cache.put(key, str.toString());
    }

    public static void getErrCh(final Context mContext, String key, Map<String, Object> errMap){
        ACache cache = ACache.get(mContext);
        String chs = cache.getAsString(key);
        // A missing or empty record leaves errMap untouched.
        if (chs == null || chs.isEmpty()) return;
        String[] arr = chs.split(",");
        for(String temp: arr){
            // Every restored key gets the value 0, so the original values are lost. A key that
            // contained a comma comes back split into parts.
            errMap.put(temp, 0);
        }
    }
    public static void clearErrCh(final Context mContext, String key){
        ACache cache = ACache.get(mContext);
        cache.remove(key);
    }
}
