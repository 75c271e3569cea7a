/*
 * Holds app-wide constants as plain static fields and nested static classes: a cache lifetime,
 * ACache keys, several string keys, an image size limit and the names and keys grouped in
 * SPConstantKey. Nothing here changes at run time, so any class can read these values directly.
 */
package com.vellara.manage.config;

/**
 * 常量定义类
 * 
 * 
 */
public class Constant {

    /**
     * 60 * 60 * 24 * 3 = 259200, three days counted in seconds.
     */
    public static final int CACHE_KEEP_TIME = 60 * 60 * 24 * 3;// 默认缓存3天

    public static final class AcacheKey {// ACache缓存键
        public static final String USER_INFO_DATA = "user_info_data";
        public static final String WORK_CIRCLE_ALL = "work_circle_all";
        public static final String TOKEN_ID = "tokenid";
        public static final String ALL_ADRESSLISTS = "all_adresslists";
        public static final String ALL_QXLISTS = "all_qx_lists";// 全部的权限列表--缓存key
        public static final String SERVER_URL = "server_url";
    }

    public static final String GSDM = "gsdm";
    public static final String CALL_BACK = "callback";// ajax请求回调关键字
    public static final String BM_SSGS = "ssgsbm";
    public static final String NAME_SSGS = "ssgsname";// 所属公司名称
    public static final String ID_SSGS = "ssgsid";

    /**
     * 全局的限制图片大小
     */
    public static final int IMG_MAX_SIZE = 200;
    public static final String ID_FLAG = "id_flag";
    public static final String TAG_USERLISTS = "user_list_tag";

    /**
     * USER_GSDM holds the same text as the top-level GSDM, so both names refer to the same key
     * string.
     */
    public static final class SPConstantKey {
        public static final String SP_NAME = "miya365_manage";
        public static final String ISFIRST = "isfirst";
        public static final String USER_GSDM = "gsdm";
        public static final String USER_PHONE = "uname";
        public static final String USER_PWD = "pwd";
    }

    public static final class IntentValues {
    }

}
