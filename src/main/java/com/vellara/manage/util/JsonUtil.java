/*
 * Converts between org.json values and plain Java structures: JSON objects into reflected POJOs or
 * string-keyed maps, arrays into lists of maps and back, and raw strings into parsed objects. Most
 * parse and put failures are caught and their stack traces printed, so callers get null, an empty
 * string, an empty map or a partial result instead of an exception. The getWorkCircleList,
 * getUserLists, getGWLists and getGSLists builders flatten server arrays into maps with fixed
 * keys. getWorkCircleList also unpacks nested JSON-in-string fields and wraps each row with a view
 * type chosen from its template number.
 */
package com.vellara.manage.util;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.bean.MyFilesPropsBean;
import com.vellara.manage.yw.my_study_spxx.MapImpMutitype;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * 判断获取json是否错误
     */
    public static boolean isError(JSONObject ori) {
        // Checks the "result" key; optString yields "" when the key is absent, so a missing key
        // counts as no error.
        return ori.optString("result").equals("error");
    }

    /**
     * Unlike the JSONObject overload, this one checks the "type" key. A string that is not a valid
     * JSON object is reported as not an error once its stack trace is printed.
     */
    public static boolean isError(String ori) {
        try {
            if (new JSONObject(ori).optString("type").equals("error")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取错误信息
     */
    public static String getMessage(JSONObject ori) {
        // optString falls back to "" when "message" is absent, so this never returns null.
        String message = ori.optString("message");
        return message;
    }

    public static String getMessage(String ori) {
        // Starts as "" so an unparsable string yields an empty message rather than null.
        String message = "";
        try {
            message = new JSONObject(ori).optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * json转 Object
     */
    public static Object jsonToObject(JSONObject json, Class pojo)
            throws JSONException {
        // Only fields declared by pojo itself are visited; inherited fields are not filled.
        Field[] fields = pojo.getDeclaredFields();
        Object o = null;

        try {
            // Needs an accessible no-argument constructor; if creation fails the error is printed
            // and o stays null.
            o = pojo.newInstance();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        for (Field field : fields) {
            // Allows private fields to be written.
            field.setAccessible(true);
            String name = field.getName();
            try {
                // Probe call: get throws when the key is missing, and such fields are skipped and
                // keep their default value.
                json.get(name);
            } catch (Exception e) {
                continue;
            }

            // Empty strings are skipped too, so a field sent as "" keeps its default instead of
            // reaching a numeric parse.
            if (json.get(name) == null || "".equals(json.getString(name))) {
                continue;
            }
            try {
                // Values are read as strings and parsed by field type, e.g. "42" into an int field
                // becomes 42. A non-numeric string raises NumberFormatException, which is not
                // caught here and reaches the caller. Field types other than the five handled ones
                // are left untouched.
                if (field.getType().equals(Long.class)
                        || field.getType().equals(long.class)) {
                    field.set(o, Long.parseLong(json.getString(name)));
                } else if (field.getType().equals(String.class)) {
                    field.set(o, json.getString(name));
                } else if (field.getType().equals(Double.class)
                        || field.getType().equals(double.class)) {
                    field.set(o, Double.parseDouble(json.getString(name)));
                } else if (field.getType().equals(Integer.class)
                        || field.getType().equals(int.class)) {
                    field.set(o, Integer.parseInt(json.getString(name)));
                } else if (field.getType().equals(Date.class)) {
                    // Date text is converted by DateUtil.strToDate, which defines the accepted
                    // format.
                    field.set(o, DateUtil.strToDate(json.getString(name)));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return o;

    }

    /**
     * Copies top-level entries only: nested JSONObject and JSONArray values go into the map as
     * they are, not converted.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<?> iterator = json.keys();
        while (iterator.hasNext()) {
            Object k = iterator.next().toString();
            Object o = null;
            try {
                o = json.get(k.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A key whose lookup failed is still added, mapped to null.
            map.put(k.toString(), o);
        }
        return map;
    }

    /**
     * 拷贝成员变量
     */
    public static <E, T> void copy(Map<E, T> src, Map<E, T> target) {
        // Shallow merge: target keeps its own other entries, keys present in both take src's
        // value, and the value objects are shared, not cloned.
        Set<E> keys = src.keySet();
        for (E key : keys) {
            target.put(key, src.get(key));
        }
    }

    /**
     * 深拷贝
     */
    public static <E, T> Map<E, T> deepCopy(Map<E, T> src) {
        // Round-trips src through Java serialization in memory, so every key and value must be
        // Serializable; the result shares no objects with src.
        Map<E, T> map;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(
                    byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            map = (Map<E, T>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a non-serializable value, yields a new empty map instead of
            // null or a partial copy.
            return new HashMap<E, T>();
        }

        return map;
    }

    /**
     * 转化
     */
    public static List<Map<String, Object>> jsonArrayToMapList(JSONArray array) {
        List<Map<String, Object>> rtnList = new ArrayList<Map<String, Object>>();
        final long length = array.length();
        for (int i = 0; i < length; i++) {
            try {
                // Each element is expected to be a JSONObject; its top-level keys become one map
                // through jsonToMap.
                JSONObject obj = (JSONObject) array.get(i);
                Map<String, Object> row = JsonUtil.jsonToMap(obj);
                rtnList.add(row);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rtnList;
    }

    /**
     * 为list中每一个map,添加一个属性。
     */
    public static void addProperty(List<Map<String, Object>> list,
                                   String property, Object value) {
        for (Map<String, Object> map : list) {
            // Mutates the maps in place and overwrites any existing value under property; the same
            // value object is shared by every map.
            map.put(property, value);
        }
    }

    /**
     * 转换
     */
    public static JSONObject MaptoJson(Map<String, Object> map) {
        JSONObject obj = new JSONObject();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            Object value = map.get(key);
            try {
                // A value that put rejects is printed and its key left out of the result. org.json
                // refuses NaN and infinite doubles, for example.
                obj.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 转换
     */
    public static JSONArray MapListtoJsonarry(List<Map<String, Object>> mapList) {
        JSONArray arr = new JSONArray();
        int i = 0;
        for (Map<String, Object> map : mapList) {
            JSONObject obj = MaptoJson(map);
            try {
                // i advances only after a successful put, so entries stay contiguous from index 0
                // with no gaps.
                arr.put(i, obj);
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    // 将字符串转换为JSON
    public static JSONObject StringToJosn(String jsons) {
        // Returns null when jsons is not a valid JSON object, so callers must check for null.
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONArray StringToJosnArray(String jsons) {
        // Returns null when jsons is not a valid JSON array.
        JSONArray arr = null;
        try {
            arr = new JSONArray(jsons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /***
     * 将返回的工作圈json字符串转化成List<MapImpMutitype>
     *
     * @return 返回listview数据源
     */
    public static List<MapImpMutitype> getWorkCircleList(JSONArray ja) {
        // A null array yields an empty list.
        List<MapImpMutitype> list = new ArrayList<MapImpMutitype>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // optInt and optString give 0 and "" for missing keys, so every row has all these
                // keys. A missing templetno therefore means template 0.
                map.put("id", ja.optJSONObject(i).optInt("id"));
                map.put("msgtitle", ja.optJSONObject(i).optString("msgtitle"));
                map.put("gsdm", ja.optJSONObject(i).optString("gsdm"));
                // The value of "fbrq" is stored under the key "fsrq".
                map.put("fsrq", ja.optJSONObject(i).optString("fbrq"));
                map.put("username", ja.optJSONObject(i).optString("username"));
                map.put("userid", ja.optJSONObject(i).optString("userid"));
                map.put("userurl", ja.optJSONObject(i).optString("userurl"));
                map.put("msgtype", ja.optJSONObject(i).optInt("msgtype"));
                map.put("msgcontent",
                        ja.optJSONObject(i).optString("msgcontent"));
                map.put("replycount", ja.optJSONObject(i).optInt("replycount"));
                map.put("lastBean", ja.optJSONObject(i).optJSONArray("lastBean"));
                map.put("templetno", ja.optJSONObject(i).optInt("templetno"));
                // The default type "0" stays unless the extend block below parses and supplies
                // exttype.
                map.put("type", "0");// 默认文件为正常文件

                // extend holds a JSON string whose "value" field is itself a JSON string, so it is
                // parsed twice. A parse failure at either level leaves type at "0" and no
                // extenddata key.
                if (!MTextUtils.INSTANCE
                        .isEmpty(ja.optJSONObject(i).optString("extend"))) {
                    JSONObject jobj;
                    try {
                        jobj = new JSONObject(ja.optJSONObject(i).optString(
                                "extend"));
                        if (jobj != null) {
                            JSONObject extendData = new JSONObject(jobj.optString("value"));
                            if (extendData != null) {
                                map.put("type", extendData.optString("exttype"));
                                map.put("extenddata", extendData.optJSONObject("data"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                JSONObject fbr = null;
                try {
                    JSONObject fbrObj = ja.optJSONObject(i).optJSONObject("fbr");
                    if (fbrObj != null) {
                        // fbr is parsed the same way, from a JSON string in fbrObj's "value"
                        // field. If fbrObj is absent or the string is unparsable, fbr stays null
                        // and the fallbacks below apply.
                        fbr = new JSONObject(fbrObj.optString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each publisher field falls back when fbr is null or lacks the key, e.g. no
                // gsname gives "未知公司" and no isgf gives "-1".
                map.put("ssgsname",
                        fbr != null && fbr.has("ssgsname") == true ? fbr
                                .optString("ssgsname") : "未知部门");
                map.put("gsname",
                        fbr != null && fbr.has("gsname") == true ? fbr
                                .optString("gsname") : "未知公司");
                map.put("gwname",
                        fbr != null && fbr.has("gwname") == true ? fbr
                                .optString("gwname") : "未知岗位");
                map.put("fbrgsdm",
                        fbr != null && fbr.has("gsdm") == true ? fbr
                                .optString("gsdm") : "");
                map.put("isgf",
                        fbr != null && fbr.has("isgf") == true ? fbr
                                .optString("isgf") : "-1");

                try {
                    // fileprop is a JSON array in string form. Each entry becomes a
                    // MyFilesPropsBean built from originName and from MyHttps.AppFileUrl prefixed
                    // to its url, e.g. url "a/b.png" becomes AppFileUrl + "a/b.png".
                    String filepropStr = ja.optJSONObject(i).optString(
                            "fileprop");
                    ArrayList<MyFilesPropsBean> filepropAllUrl = new ArrayList<MyFilesPropsBean>();
                    if (!MTextUtils.INSTANCE
                            .isEmpty(filepropStr)) {
                        JSONArray fileprop = new JSONArray(filepropStr);

                        for (int j = 0; j < fileprop.length(); j++) {
                            filepropAllUrl
                                    .add(new MyFilesPropsBean(
                                            fileprop.optJSONObject(j)
                                                    .optString("originName"),
                                            MyHttps.AppFileUrl
                                                    + fileprop
                                                    .optJSONObject(j)
                                                    .optString("url")));
                        }
                    }
                    // An empty or missing fileprop still stores an empty list and size 0; only a
                    // parse failure leaves both keys out.
                    map.put("filepropAllUrl", filepropAllUrl);
                    map.put("sizefileprop", filepropAllUrl.size());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (Integer.parseInt(map.get("templetno").toString()) == 1) {
                    // Defaults are put before parsing, so a missing or bad cover still leaves zero
                    // attachments and an empty array.
                    map.put("coverfileNumbers", 0);
                    map.put("coverfileprop", new JSONArray());
                    try {
                        JSONObject jobj = new JSONObject(ja.optJSONObject(i)
                                .optString("cover"));
                        JSONObject temp = new JSONObject(jobj.optString("value"));// 模板1封面
                        map.put("position", temp.optString("position"));// 封面在文章的位置
                        JSONArray coverfileprop = temp
                                .optJSONArray("coverfileprop");// 封面附件属性
                        if (coverfileprop != null) {
                            map.put("coverfileNumbers", coverfileprop.length());// 封面附件数量
                            map.put("coverfileprop", coverfileprop);
                        } else {
                            map.put("coverfileNumbers", 0);
                            map.put("coverfileprop", new JSONArray());
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                if (Integer.parseInt(map.get("templetno").toString()) == 3) {
                    try {
                        // coverVideo is stored only if it parses as a JSON array; otherwise the
                        // key is absent.
                        JSONArray coverVideo = new JSONArray(ja.optJSONObject(i)
                                .optString("coverVideo"));// 模板三视频文件
                        map.put("coverVideo", coverVideo);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // The template number picks the view type: 0 gives 0, 2 gives 1, 3 gives 5, and 1
                // gives 2, 3 or 4 depending on cover count and position. Any other template number
                // adds no row for that entry.
                if (Integer.parseInt(map.get("templetno").toString()) == 0) {
                    list.add(new MapImpMutitype(0, map));
                }
                if (Integer.parseInt(map.get("templetno").toString()) == 2) {
                    list.add(new MapImpMutitype(1, map));
                }
                if (Integer.parseInt(map.get("templetno").toString()) == 1) {
                    // position is read only when exactly one cover exists, which means the cover
                    // parse succeeded and position was stored. A missing position comes back as ""
                    // and so falls to type 3.
                    if (Integer.parseInt(map.get("coverfileNumbers").toString()) == 1) {
                        // 封面附件数量为1个时
                        if (map.get("position").toString().equals("right")) {
                            // 封面在右边
                            list.add(new MapImpMutitype(2, map));
                        } else {
                            // 封面在左边
                            list.add(new MapImpMutitype(3, map));
                        }
                    } else {// 封面附件有0个或者不止1个
                        list.add(new MapImpMutitype(4, map));
                    }
                }
                if (Integer.parseInt(map.get("templetno").toString()) == 3) {
                    list.add(new MapImpMutitype(5, map));
                }
            }
        }
        return list;
    }

    /***
     * 将返回的userlist的json字符串转化成List<Map<String, Object>>
     */
    public static List<Map<String, Object>> getUserLists(JSONArray ja) {
        // ja is dereferenced without a null check, unlike in getWorkCircleList, so callers must
        // pass a non-null array.
        List<Map<String, Object>> userLists = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ja.length(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", ja.optJSONObject(i).optString("name"));
            map.put("id", ja.optJSONObject(i).optInt("id"));
            map.put("userpic", ja.optJSONObject(i).optString("userpic"));
            // The server's "ssgs" value is stored under "ssgsbm".
            map.put("ssgsbm", ja.optJSONObject(i).optString("ssgs"));
            map.put("gw", ja.optJSONObject(i).optString("gw"));
            map.put("gwid", ja.optJSONObject(i).optInt("gwid"));
            map.put("phone", ja.optJSONObject(i).optString("phone"));
            map.put("hxflag", ja.optJSONObject(i).optInt("hxflag"));
            map.put("ssgsid", ja.optJSONObject(i).optString("ssgsid"));
            map.put("ssgsname", ja.optJSONObject(i).optString("ssgsname"));
            map.put("selected", false);// 默认不选中
            // selected and isgroup are set locally to false for every row, not read from the JSON.
            map.put("isgroup", false);
            userLists.add(map);
        }
        return userLists;
    }

    /***
     * 将返回的gwlist的json字符串转化成List<Map<String, Object>>
     */
    public static List<Map<String, Object>> getGWLists(JSONArray ja) {
        // Same row shape as getUserLists with only gsdm, id and name copied; ja must be non-null.
        List<Map<String, Object>> gwLists = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ja.length(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("gsdm", ja.optJSONObject(i).optString("gsdm"));
            map.put("id", ja.optJSONObject(i).optInt("id"));
            map.put("name", ja.optJSONObject(i).optString("name"));
            map.put("selected", false);// 默认不选中
            map.put("isgroup", false);
            gwLists.add(map);
        }
        return gwLists;
    }

    /***
     * 将返回的gslist的json字符串转化成List<Map<String, Object>>
     */
    public static List<Map<String, Object>> getGSLists(JSONArray ja) {
        // cj, lx and isdelete come through optInt, so missing values become 0; ja must be
        // non-null.
        List<Map<String, Object>> gsLists = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < ja.length(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("gsdm", ja.optJSONObject(i).optString("gsdm"));
            map.put("id", ja.optJSONObject(i).optInt("id"));
            map.put("bm", ja.optJSONObject(i).optString("bm"));
            map.put("cj", ja.optJSONObject(i).optInt("cj"));
            map.put("lx", ja.optJSONObject(i).optInt("lx"));
            map.put("name", ja.optJSONObject(i).optString("name"));
            map.put("isdelete", ja.optJSONObject(i).optInt("isdelete"));
            map.put("isgroup", false);
            map.put("selected", false);
            gsLists.add(map);
        }
        return gsLists;
    }

}
