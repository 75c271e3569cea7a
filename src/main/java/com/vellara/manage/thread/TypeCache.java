/*
 * Pairs each cached request type with the server API path used to fetch it.
 */
package com.vellara.manage.thread;

/**
 * 请求网络获取到的数据缓存ENUM
 */
public enum TypeCache {
    TYPE_SPLX("/api/x6/getSplxList.do");

    public String url;

    TypeCache(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
