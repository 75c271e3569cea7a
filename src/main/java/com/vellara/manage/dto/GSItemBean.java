/*
 * One company-list entry. The constructor builds display rows from type and name only, leaving id
 * and bm null and lx 0. setType lets a row change kind afterwards.
 */
package com.vellara.manage.dto;

/**
 * 公司/部门（gsList 的一项）。type 0 为公司行，1 为分组标题行（总部、区域、分公司、门店）
 */
public class GSItemBean {
    private String id;
    private String name;
    private String bm;
    private int lx;
    private int type;

    public GSItemBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBm() {
        return bm;
    }

    public int getLx() {
        return lx;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
