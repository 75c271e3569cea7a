/*
 * Wraps ACache with typed get and set helpers for cached session data, keyed by fixed names or by
 * the user's phone, company code and warehouse code. Most setters pass 259200 as a lifetime, while
 * setTabFlags, setPanDianSl and setPanDianCkName call put without one. String getters differ on
 * empty input: getGsdm and getUserName return "" while getTokenId and getServerUrl can return
 * null. Helpers that build keys from YxApp's user info bean rely on that bean being available.
 */
package com.vellara.manage.util;

import android.content.Context;

import com.vellara.manage.application.YxApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAcacheTools {
    public static void clearData(Context mContext) {//清空缓存全部数据集
        ACache.get(mContext)
                .clear();
    }

    public static JSONObject getUserData(Context mContext) {//获得缓存用户信息
        JSONObject object = null;
        object = ACache.get(mContext)
                .getAsJSONObject("user_info_data");
        return object;
    }

    public static void setUserData(Context mContext, JSONObject userData) {//缓存用户信息
        ACache.get(mContext)
                .put("user_info_data", userData, 259200);//缓存时效为3天
    }

    /**
     * Keys are per phone, e.g. phone "p" reads "p_gsdm"; a missing or empty value becomes "".
     */
    public static String getGsdm(Context mContext, String phone) {
        String res = null;
        res = ACache.get(mContext)
                .getAsString(phone + "_gsdm");
        if (MTextUtils.INSTANCE.isEmpty(res))
            res = "";
        return res;
    }

    public static void setGsdm(Context mContext, String gsdm, String phone) {
        ACache.get(mContext)
                .put(phone + "_gsdm", gsdm, 259200);
    }

    /**
     * Reads "p_NAME" for phone "p"; a missing or empty value becomes "".
     */
    public static String getUserName(Context mContext, String phone) {
        String res = null;
        res = ACache.get(mContext)
                .getAsString(phone + "_NAME");
        if (MTextUtils.INSTANCE.isEmpty(res))
            res = "";
        return res;
    }

    public static void setUserName(Context mContext, String name, String phone) {
        ACache.get(mContext)
                 .put(phone + "_NAME", name, 259200);
    }

    public static void modifyUserHeader(final Context mContext, final String newUrl) {
        // Runs on a new thread: it reads the cached user object, changes VO.userpic and writes the
        // whole object back. It does nothing if no user data or no VO object is cached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = getUserData(mContext);
                JSONObject vo = object == null ? null : object.optJSONObject("VO");
                if (vo == null) {
                    return;
                }
                try {
                    vo.put("userpic", newUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // vo is a child of object, so saving object stores the new url.
                setUserData(mContext, object);
            }
        }).start();
    }

    public static String getTokenId(Context mContext) {
        String res = null;
        res = ACache.get(mContext)
                .getAsString("tokenid");
        // Returns null when no token is cached.
        return res;
    }

    public static void setTokenId(Context mContext, String tokenid) {
        ACache.get(mContext)
                .put("tokenid", tokenid, 259200);
    }

    public static String getServerUrl(Context mContext) {
        String serverurl = null;
        serverurl = ACache.get(mContext)
                .getAsString("server_url");
        return serverurl;
    }

    public static void setServerUrl(Context mContext, String serverurl) {
        ACache.get(mContext)
                .put("server_url", serverurl, 259200);
    }

    public static ArrayList<Map<String, Object>> getAdressLists(Context mContext) {
        // Unchecked cast of whatever is cached under the key; null when nothing is stored.
        ArrayList<Map<String, Object>> adressLists = (ArrayList<Map<String, Object>>) ACache.get(mContext)
                                                                                            .getAsObject("all_adresslists");
        return adressLists;
    }

    public static void setAdressLists(Context mContext
            , ArrayList<Map<String, Object>> datas) {
        ACache.get(mContext)
                .put("all_adresslists", datas, 259200);
    }

    /**
     * 获取首页底部的图标显示规则
     */
    public static final int[] getTabFlags(Context context) {
        // The key is phone + "_tabMenusflag"; any stored value that is not an int[] falls back to
        // the defaults.
        Object object = ACache.get(context)
                              .getAsObject(YxApp.appInstance.getUserInfoBean()
                                                           .getPhone() + "_tabMenusflag");
        int[] flags;
        if (object instanceof int[]) {
            flags = (int[]) object;
        } else {
            // The fallback depends on getIS_CZY; both choices hold four flags, in different
            // orders.
            if (YxApp.appInstance.getIS_CZY()) {
                flags = new int[]{0, 10, 8, 4};
            } else {
                flags = new int[]{0, 18, 4, 10};
            }
        }
        return flags;
    }

    /**
     * 首页显示销售单的情况下
     */
    public static final int[] getYyyHasSelloutTabFlags() {
        // Builds a new array on each call, so callers may change it without affecting later calls.
        return new int[]{0, 18, 10, 4, 16, 31,11};
    }

    /**
     * 清空首页底部的图标显示规则
     */
    public static final void clearFlags(Context context) {
        // Removes only the current phone's key, so getTabFlags returns the defaults afterwards.
        ACache.get(context)
                .remove(YxApp.Companion.getAppInstance()
                                       .getUserInfoBean()
                                       .getPhone() + "_tabMenusflag");
    }

    /**
     * 保存首页底部的图标显示规则
     */
    public static final void setTabFlags(Context context, int[] flags) {
        ACache.get(context)
                .put(YxApp.Companion.getAppInstance()
                                    .getUserInfoBean()
                                    .getPhone() + "_tabMenusflag", flags);
    }

    /**
     * 保存仓库的盘点数量
     */
    public static final void setPanDianSl(Context context, ArrayList<Map<String, Object>> ja, String ckdm) {
        // The key joins phone, company code and warehouse code, e.g. "p", "g", "c" gives
        // "pgc_pankusl", so counts are kept per warehouse.
        ACache.get(context)
                .put(YxApp.appInstance.getUserInfoBean()
                                      .getPhone()
                        + YxApp.appInstance.getUserInfoBean()
                                           .getGsdm() + ckdm + "_pankusl", ja);
    }

    /**
     * 获取盘点信息
     */
    public static final ArrayList<Map<String, Object>> getPanDianSl(Context context, String ckdm) {
        Object object = ACache.get(context)
                              .getAsObject(YxApp.appInstance.getUserInfoBean()
                                                            .getPhone()
                                      + YxApp.appInstance.getUserInfoBean()
                                                         .getGsdm() + ckdm + "_pankusl");
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        // Anything absent or not a List yields an empty list, never null.
        if (object instanceof List<?>) {
            try {
                list = (ArrayList<Map<String, Object>>) object;
            } catch (Exception e) {
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static final void setPanDianCkName(Context context, String name, String id, String bm) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("bm", bm);
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One record per phone and company code, not per warehouse, so each call replaces the
        // previous name.
        ACache.get(context)
                .put(YxApp.appInstance.getUserInfoBean()
                                      .getPhone()
                        + YxApp.appInstance.getUserInfoBean()
                                           .getGsdm() + "_pankuckname", jsonObject);
    }

    public static final JSONObject getPanDianCkName(Context context) {
        JSONObject object = ACache.get(context)
                                  .getAsJSONObject(YxApp.appInstance.getUserInfoBean()
                                                                    .getPhone()
                                          + YxApp.appInstance.getUserInfoBean()
                                                             .getGsdm() + "_pankuckname");
        // A missing entry becomes an empty JSONObject, so callers can read fields without a null
        // check.
        if (object == null) {
            object = new JSONObject();
        }
        return object;
    }
}
