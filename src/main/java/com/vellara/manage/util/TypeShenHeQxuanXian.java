/*
 * Maps each audit-related constant to a fixed permission id string, set once by the constructor
 * and read through getQxid, with no setter.
 */
package com.vellara.manage.util;

public enum TypeShenHeQxuanXian {

    TYPE_CW_YYK("cw_yyk"),//营业款
    TYPE_CW_FKYF("cw_fkyf"),//付款
    TYPE_CW_SZGL("cw_szgl"),//收支管理
    TYPE_CW_ZZGL("cw_zzgl"),//转账
    TYPE_CW_PKPD("jxc_pkpd"),//库存盘点
    TYPE_CW_PFSK("cw_pfsk"),//批发收款
    TYPE_JXC_MDYSH("jxc_mdyhsh");//保质期锁/解定量审核

    private String qxid;

    TypeShenHeQxuanXian(String qxid) {
        this.qxid = qxid;
    }

    public String getQxid() {
        return qxid;
    }

}
