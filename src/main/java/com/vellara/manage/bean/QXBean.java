/*
 * Mutable holder for one permission entry: its name, its id and whether it is enabled, which
 * defaults to false and is set through the constructor or setter.
 */
package com.vellara.manage.bean;

public class QXBean {
    /**
     * 权限名称
     */
    private String qxname;
    /**
     * 权限id
     */
    private String qxid;

    /**
     * 权限是否被启用
     */
    private boolean hasqx = false;

    public QXBean(String qxname, String qxid, boolean hasqx) {
        this.qxname = qxname;
        this.qxid = qxid;
        this.hasqx = hasqx;
    }

    public String getQxname() {
        return qxname;
    }

    public void setQxname(String qxname) {
        this.qxname = qxname;
    }

    public String getQxid() {
        return qxid;
    }

    public void setQxid(String qxid) {
        this.qxid = qxid;
    }

    public boolean isHasqx() {
        return hasqx;
    }

    public void setHasqx(boolean hasqx) {
        this.hasqx = hasqx;
    }
}
