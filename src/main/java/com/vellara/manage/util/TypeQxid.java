package com.vellara.manage.util;

/**
 * Maps each screen or report to the permission id (qxid) the backend uses. Ids are not unique:
 * TYPE_DDSH and TYPE_CGDDSH both hold jxc_cgddsh, and TYPE_XFZXXCX and TYPE_HYXX both hold
 * bb_xfzxxcx. A reverse lookup by id can therefore match more than one constant.
 */
public enum TypeQxid {

    /**
     * 进销存
     */
    TYPE_CGDD("jxc_cgdd"),//采购订单
    TYPE_CGRK("jxc_rkd"),//采购入库
    TYPE_CGTH("jxc_cgth"),//采购退货
    TYPE_TJD("jxc_tjd"),//其他入库
    TYPE_DBCK("jxc_yck"),//调拨出库
    TYPE_DBRK("jxc_yrk"),//调拨入库
    TYPE_XSDJ("jxc_xsdj"),//销售单价
    TYPE_XSCK("jxc_lsd"),//销售出库
    TYPE_XSTH("jxc_lsth"),//销售退货
    TYPE_SHSL("sh_wxqtsl"),//售货受理
    TYPE_SHCL("sh_wxhtcl"),//售货处理
    TYPE_KCPD("jxc_pkpd"),//库存盘点
    TYPE_YYKGL("cw_yyk"),//营业款管理
    TYPE_FKGL("cw_fkyf"),//付款管理
    TYPE_SZGL("cw_szgl"),//收支管理
    TYPE_ZZGL("cw_zzgl"),//转账管理
    TYPE_ZHGL("dm_zhgl"),//账户管理
    TYPE_GZGL("cw_gzgl"),//挂账管理
    TYPE_CGRB("bb_cgsjcx"),//采购日报
    TYPE_CHZZFX("bb_chzz"),//仓库周转
    TYPE_CHSYFX("bb_chsy"),//仓库收益
    TYPE_XSYJFX("bb_xsyjfx"),//员工业绩
    TYPE_XSTBCX("bb_xstbfx"),//销售数据同比分析
    TYPE_YYYXSCX("bb_xssjcx"),//营业员销售数据统计
    TYPE_XSRB("bb_yxzb"),//销售日报
    TYPE_XFZXXCX("bb_xfzxxcx"),//消费者信息查询
    TYPE_TCXSCX("bb_lstcxsxxfx"),//零售提成提销售详细分析
    TYPE_DLFLGZ("bb_dlflgz"),//代理分类规则
    TYPE_DBBB("bb_dbsjcx"),//调拨数据查询
    TYPE_JRKC("bb_jrkc"),//即热库存
    TYPE_GYSJBQD("bb_kcjbqd"),//供应商基本期底
    TYPE_HPJXC("bb_spjxc"),//商品进销存
    TYPE_HPKLCX("bb_spklcx"),//商品库龄查询
    TYPE_HPKHJCX("dm_lskhbb"),//客户进出查询
    TYPE_XSSZYLB("bb_xjll"),//现金流量
    TYPE_ZCYLB("bb_zctjbb"),//资产统计表
    TYPE_YFKZZ("bb_yfkzz"),//应付款周转
    TYPE_GYSDZDCX("bb_gysdzd"),//供应商对账单查询
    TYPE_YYKMXBB("bb_yykmxbb"),//营业款明细表
    TYPE_JXDB("bb_fxbbjxdb"),//分销毛利对比
    TYPE_RJMLZS("bb_rjmlzsfx"),//日均毛利增速分析
    TYPE_YWGFQFX("bb_ywgffx"),//业务毛利分析
    TYPE_XSJGDFX("bb_mldfx"),//销售价格带分析
    TYPE_GYSXX("dm_gysda"),//供应商档案信息
    TYPE_SZKHJ("dm_lskh"),//散装客户代码
    TYPE_SZDLFL("dm_dlfl"),//散装代理分类代码
    TYPE_QCPK("jxc_qcpk"),//期初盘库
    TYPE_HYXX("bb_xfzxxcx"),//会员信息
    TYPE_DDSH("jxc_cgddsh"),
    TYPE_KHXX("dm_hyxxsz"),
    TYPE_PFCK("jxc_pfck"),
    TYPE_PFTH("jxc_pfth"),
    /**
     * 审核
     */
    TYPE_CGDDSH("jxc_cgddsh"),//采购订单审核
    TYPE_MDYSSH("jxc_mdyhsh"),//保质期锁定审核
    TYPE_FKSH("cw_fkyfsh"),//付款审核
    TYPE_PFSKSH("cw_pfsksh"),//批发收款审核
    TYPE_PFKSH("cw_pfksh"),//批发款审核
    TYPE_SZGLSH("cw_szglsh"),//收支管理审核
    TYPE_ZZGLSH("cw_zzglsh"),//转账审核
    TYPE_YYKSH("cw_yyksh"),//营业款审核
    TYPE_GZGLSH("cw_gzglsh");//挂账审核

    private String qxid;

    TypeQxid(String qxid) {
        this.qxid = qxid;
    }

    public String getQxid() {
        return qxid;
    }

    /**
     * Enum constants are process-wide singletons, so a change made here is seen by every caller of
     * getQxid until the process ends.
     */
    public void setQxid(String qxid) {
        this.qxid = qxid;
    }
}
