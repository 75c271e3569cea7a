/*
 * Exposes a message detail's attachment list and reader list through getters only. Attachment urls
 * are turned into openable addresses by prefixing MyHttps.AppFileUrl.
 */
package com.vellara.manage.bean;

import com.vellara.manage.Myhttp.MyHttps;

import java.util.List;

/**
 * 分享墙消息详情（msgInfo）：附件和已读人员
 */
public class MsgDetailBean {
    private List<FilepropBean> fileprop;
    private List<ReadUser> dqr;

    public List<FilepropBean> getFileprop() {
        return fileprop;
    }

    public List<ReadUser> getDqr() {
        return dqr;
    }

    public static class FilepropBean {
        private String url;
        private String originName;

        public String getUrl() {
            return url;
        }

        /**
         * Returns originName; there is no field called name.
         */
        public String getName() {
            return originName;
        }

        /** 可直接打开的完整地址 */
        public String getShowPath() {
            // Joins the two strings exactly as they are, with no separator added.
            return MyHttps.AppFileUrl + url;
        }
    }

    public static class ReadUser {
        private String username;
        private String userpic;

        public String getUsername() {
            return username;
        }

        public String getUserpic() {
            return userpic;
        }
    }
}
