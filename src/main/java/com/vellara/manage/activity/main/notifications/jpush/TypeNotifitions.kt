/*
 * Maps push-notification tag strings to enum constants and turns a constant into a Chinese label
 * for display. `getZhByType` first pulls a fixed set of fields out of the notification payload
 * with `getDjhFromData`, then picks the label with a `when` over the type. Only the `TAG_GSZC`
 * case looks at the payload, and it picks its label from the "lx" field. Any null, unlisted or
 * empty-branch type falls through to "未知". The enum is `Serializable`, so a constant can be
 * carried in serialized form such as an Intent extra.
 */
package com.vellara.manage.activity.main.notifications.jpush

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * Each constant holds its wire string in `tag`, which does not always follow the constant name,
 * for example `TAG_SJYYK` holds "TX_YHDK" and `TX_DBDD` holds "TX_YKDD", so matching must go
 * through `tag` and not through `name`.
 */
enum class TypeNotifitions(val tag: String) : Serializable {
    UNDEFIND("undefind"),
    TAG_CGRK("TX_CGRK"),
    TAG_DBTX("TX_DBTX"),
    TAG_DBCK("TX_DBCK"),
    TAG_DBRK("TX_DBRK"),
    TAG_KCTJ("TX_KCTJ"),
    TAG_SJYYK("TX_YHDK"),
    TAG_CGFK("TX_CGFK"),
    TAG_FYSZ("TX_FYSZ"),
    TAG_YHZZ("TX_YHZZ"),
    TAG_CGYC("TX_CGYC"),
    TAG_LSYC("TX_LSYC"),
    TAG_KLYC("TX_KLYS"),
    TAG_FXQ("TX_FXQ"),
    TAG_GSZC("TX_GSZC"),
    TAG_JGBG("TX_JGBGTX"),
    TX_GZQDWXX("TX_GZQDWXX"),
    TX_CGDD("TX_CGDD"),
    TX_LSCK("TX_LSCK"),
    TX_LSTH("TX_LSTH"),
    TX_CGTH("TX_CGTH"),
    TX_PFSK("TX_PFSK"),
    TX_PFTH("TX_PFTH"),
    TX_PFCK("TX_PFCK"),
    TX_MDYH("TX_MDYH"),
    TX_DBDD("TX_YKDD"),
    TX_CGRK_XG("TX_CGRK_XG"),
    TX_CGTH_XG("TX_CGTH_XG"),
    TX_LSCK_XG("TX_LSCK_XG"),
    TX_LSTH_XG("TX_LSTH_XG"),
    TX_PFTH_XG("TX_PFTH_XG"),
    TX_PFCK_XG("TX_PFCK_XG"),
    TAG_DBRK_XG("TX_DBRK_XG"),
    TAG_KCTJ_XG("TX_KCTJ_XG"),
    TX_JCZLXG("TX_JCZLGX"),
    TX_JRGK("JRGK"),
    TX_CHFL("TX_CHFL"),
    TX_CHFL_XG("TX_CHFL_XG"),
    TX_LSYC_SH("TX_LSYC_SH"),
    TX_YGZC("TX_YGZC"),
    TX_SPXXFX("TX_SPXXFX"),
    TX_SPXX_WS("TX_SPXX_WS"),
    TX_SPXX_BB("TX_SPXX_BB"),
    TX_DPJK_ZDJC("TX_DPJK_ZDJC"),
    TX_MDJKNBFXTS("TX_MDJKNBFXTS"),
    TX_LSXX_SY("TX_LSXX_SY "),
    TX_LSXX_SYHF("TX_LSXX_SYHF"),
    TX_TCYXQTX("TX_TCYXQTX"),
    TX_LSKTTS_SH("TX_LSKTTS_SH"),
    TX_LSKTTS_SH_HF("TX_LSKTTS_SH_HF"),
    TX_CWCXSH("TX_CWCXSH"),
    TX_CWCXSH_HF("TX_CWCXSH_HF"),
    WDTX_SPFH("WDTX_SPFH"),
    WDTX_KHPJ("WDTX_KHPJ"),
    WDTX_KCYJ("WDTX_KCYJ"),
    WDTX_SPQH("WDTX_SPQH"),
    WDTX_BOX_WELCOME("WDTX_BOX_WELCOME"),
    WDTX_DDSH("WDTX_DDSH"),
    WDTX_DDTK("WDTX_DDTK"),
    WDTX_WXTG("WDTX_WXTG");

    companion object
    {
        fun getZhByType(currentType: TypeNotifitions?, map: Map<String, Any?>): String
        {
            // The result always has exactly one entry per key, eight here, in the order given, so
            // index 1 is always the "lx" value and indexing cannot go out of bounds.
            val res: List<String> = getDjhFromData(
                    map,
                    "djh",
                    "lx",
                    "ssgsid",
                    "fsrq",
                    "id",
                    "spdm",
                    "djhs",
                    "djlx"
            )
            // A null type skips the `when` and returns "未知".
            if (currentType != null)
            {
                when (currentType)
                {
                    TX_CGTH_XG                         -> return "采购退货修改"
                    TX_CGRK_XG                         -> return "采购入库修改"
                    TAG_CGRK                           -> return "采购入库"
                    // This empty branch ends the `when` without returning, so `TAG_DBTX` reaches
                    // the final "未知", just as `TX_JRGK` and the constants with no branch do
                    // (`UNDEFIND`, `TAG_KLYC`, `TX_GZQDWXX`).
                    TAG_DBTX                           -> {
                    }
                    TAG_DBCK                           -> return "调拨出库"
                    TAG_DBRK                           -> return "调拨入库"
                    TAG_KCTJ                           -> return "库存调价"
                    TAG_SJYYK                          -> return "上缴营业款"
                    TAG_CGFK                           -> return "采购付款"
                    TAG_YHZZ                           -> return "转账管理"
                    TAG_FYSZ                           -> return "费用收支"
                    TAG_CGYC                           -> return "采购异常"
                    TAG_LSYC                           -> return "零售异常"
                    // Example: if data is {"value":"{\"lx\":\"bqbg\"}"}, then `res[1]` is "bqbg"
                    // and the label is "标签变更". If the payload is missing or unreadable, `res[1]`
                    // is "" and the label is "未知".
                    TAG_GSZC                           -> return when (res[1])
                    {
                        "dlfl"  -> "达量返利"
                        "bqbg"  -> "标签变更"
                        else    -> "未知"
                    }
                    TAG_JGBG                           -> return "价格变更"
                    TAG_FXQ                            -> return "分享墙"
                    TX_CGDD                            -> return "采购订单审核"
                    TX_LSTH                            -> return "零售退货"
                    TX_LSTH_XG                         -> return "零售退货修改"
                    TX_LSCK                            -> return "零售出库"
                    TX_LSCK_XG                         -> return "零售出库修改"
                    TX_CGTH                            -> return "采购退货"
                    TX_PFCK                            -> return "批发出库"
                    TX_PFSK                            -> return "批发收款"
                    TX_PFTH                            -> return "批发退货"
                    TX_MDYH                            -> return "门店要货"
                    TX_DBDD                            -> return "调拨订单"
                    TAG_KCTJ_XG                        -> return "库存调价修改"
                    TAG_DBRK_XG                        -> return "调拨入库修改"
                    TX_PFTH_XG                         -> return "批发退货修改"
                    TX_PFCK_XG                         -> return "批发出库修改"
                    TX_CHFL_XG                         -> return "串号返利修改"
                    TX_JCZLXG                          -> return "基础设置修改"
                    TX_LSYC_SH                         -> return "零售出库低价审批"
                    TX_CHFL                            -> return "串号返利"
                    TX_JRGK                            -> {
                    }
                    TX_YGZC                            -> return "员工开通"
                    TX_SPXXFX                          -> return "商品信息分享提醒"
                    TX_SPXX_WS                         -> return "商品信息完善提醒"
                    TX_SPXX_BB                         -> return "商品快报提醒"
                    TX_DPJK_ZDJC                       -> return "店铺健康提醒"
                    TX_MDJKNBFXTS                      -> return "店铺健康异常分享"
                    WDTX_SPFH                          -> return "商品发货提醒"
                    WDTX_KHPJ                          -> return "客户评价提醒"
                    WDTX_KCYJ                          -> return "库存预警提醒"
                    WDTX_SPQH                          -> return "商品缺货提醒"
                    WDTX_BOX_WELCOME                   -> return "会员到店提醒"
                    WDTX_DDSH                          -> return "订单收货提醒"
                    WDTX_DDTK                          -> return "订单退款提醒"
                    WDTX_WXTG                          -> return "微信小程序模板消息推送完成提醒"
                    // Two types share one label here.
                    TX_LSXX_SY, TX_LSXX_SYHF           -> return "收银提醒"
                    TX_TCYXQTX                         -> return "套餐到期提醒"
                    TX_LSKTTS_SH                       -> return "零售可退天数审核"
                    TX_LSKTTS_SH_HF                    -> return "零售可退天数审核回复"
                    TX_CWCXSH                          -> return "撤审申请"
                    TX_CWCXSH_HF                       -> return "撤审申请回复"
                    else                               -> {
                    }
                }
            }
            return "未知"
        }

        /**
         * Reads the given keys from the JSON "value" object inside map["data"];
         * yields one empty string per key when nothing could be read.
         */
        fun getDjhFromData(
                map: Map<String, Any?>,
                vararg keys: String
        ): List<String>
        {
            // The list is filled either completely or not at all, because the only calls that can
            // throw come before the loop.
            val res: MutableList<String> = ArrayList()
            // Without a "data" entry nothing is parsed, and the padding step below supplies the
            // empty strings.
            if (map.containsKey("data"))
            {
                try
                {
                    // `toString` is used so that "data" can hold either a JSON string or an
                    // object. A null value becomes the text "null", which makes the constructor
                    // throw a `JSONException`, and that exception is caught below.
                    val jsonObject = JSONObject(map["data"].toString())
                    // `optString` returns "" when "value" is absent, and parsing "" throws, so a
                    // payload without "value" ends up as all empty strings. When "value" is a
                    // nested object rather than a string, `optString` returns its JSON text, so
                    // both forms parse.
                    val value = JSONObject(jsonObject.optString("value"))
                    for (item in keys)
                    {
                        // A missing key gives "" rather than an exception, so every key still adds
                        // exactly one entry.
                        val s = value.optString(item)
                        res.add(s)
                    }
                }
                catch (e: JSONException)
                {
                    e.printStackTrace()
                }
            }
            // This padding keeps the list size equal to `keys.size`, so callers can index by
            // position even after a failed parse. With no keys the list stays empty.
            if (res.size == 0)
            {
                for (i in keys.indices)
                {
                    res.add("")
                }
            }
            return res
        }
    }
}
