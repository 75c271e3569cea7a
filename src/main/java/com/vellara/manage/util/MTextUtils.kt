/*
 * Formats amounts and numeric strings for display, and masks prices as "***" according to the CBJM
 * and KHJJM flags of the user info held by YxApp, plus the QYLSKHJG system parameter. Every price
 * path ends in getMoneyFormat, which prefixes YxGlobal.jeFlag and a space when the symbol is
 * wanted. The Float overloads widen to Double and delegate.
 */
package com.vellara.manage.util

import android.text.TextUtils
import android.widget.EditText

import com.vellara.manage.application.YxApp
import com.vellara.manage.thread.GetSystemParamsUtil

import java.text.DecimalFormat

object MTextUtils {

    /**
     * 判断字符串是否为空：为空（null、空字符串、none字符串）则返回true
     */
    fun isEmpty(s: String?): Boolean {
        // The literal strings "null" and "none" count as empty, but a whitespace-only string does
        // not.
        return TextUtils.isEmpty(s) || s == "null" || s == "none"
    }

    @JvmOverloads
    fun formatCount(ss: Double, isPrice: Boolean = true): String {
        return if (isPrice) {
            getMoneyFormat(ss)
        } else {
            // "#.##" drops trailing zeros and has no grouping: 2.50 gives "2.5", 3.0 gives "3",
            // 1234.567 gives "1234.57".
            val decimal = DecimalFormat("#.##")
            decimal.format(ss)
        }
    }

    /**
     * Kotlin callers with Float amounts; the same as Java's widening to Double.
     */
    fun formatCount(ss: Float, isPrice: Boolean = true): String = formatCount(ss.toDouble(), isPrice)

    /**
     * 整数转化为2位小数格式或整数格式
     */
    @JvmOverloads
    fun formatCount(ss: String, isPrice: Boolean = true): String {
        return if (isPrice) {
            // Parsed as Double, so the full precision of the string is kept. Non-numeric
            // input throws NumberFormatException.
            getMoneyFormat(ss.toDouble())
        } else {
            val decimal = DecimalFormat("#.##")
            decimal.format(ss.toDouble())
        }
    }

    /**
     * 根据成本价免看 和 客户价免看 系统参数 显示价格
     */
    fun formatCbjmAndKhjm(ss: String): String {
        // Only the exact value "Y" turns this on; a missing parameter falls back to "N".
        val qylskhjg = "Y" == GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG", "N")
        // The user info must be loaded here; the !! throws if it is null.
        val iscbjm = YxApp.appInstance.userInfoBean!!.getCBJM()
        val khjjm = YxApp.appInstance.userInfoBean!!.getKHJJM()

        // Masked when CBJM is set and either QYLSKHJG is off or KHJJM is also set; otherwise shown
        // with the currency symbol.
        return if (iscbjm) {
            if (qylskhjg) {
                if (khjjm) {

                    "***"

                } else {
                    formatCount(ss, isPrice = true)
                }
            } else {
                "***"
            }
        } else {
            formatCount(ss, isPrice = true)
        }
    }

    /**
     * 将带小数的字符串转换为整数字符串
     */
    fun formatInteger(ss: String): String {
        var s = ""
        // Conversion truncates toward zero, so "12.9" gives "12" and "-3.7" gives "-3".
        s += ss.toFloat().toInt()
        return s
    }

    /**
     * 取当前的金额显示格式，默认显示金额符号
     */
    fun getMoneyFormat(amount: Float, isNeedFuhao: Boolean = true): String = getMoneyFormat(amount.toDouble(), isNeedFuhao)

    @JvmOverloads
    fun getMoneyFormat(amount: Double, isNeedFuhao: Boolean = true): String {
        // With default-locale symbols, 1234.5 gives "1,234.50" and 0.0 gives "0.00".
        val nf = DecimalFormat("#,##0.00")
        return if (isNeedFuhao) {
            YxGlobal.jeFlag + " " + nf.format(amount)
        } else {
            nf.format(amount)
        }
    }

    /**
     * 取当前的金额显示格式，不带金额符号
     */
    fun getMoneyFormatWithNotFlag(amount: Double): String {
        val nf = DecimalFormat("#,##0.00")
        return nf.format(amount)
    }

    /**
     * 设置EditText中光标最后位置
     */
    fun setEditTextLastSelection(et: EditText?) {
        if (et != null) {
            et.setSelection(et.text.toString().length)
        }
    }

    /**
     * Returns defaultTag unless a visible price is chosen: with only one price present, it is
     * shown unless its own flag is set; a missing kaohePrice alone shows 0.00.
     */
    fun getPrice(cbPrice: Double?, kaohePrice: Double?, defaultTag: String = "***"): String {
        var tag = defaultTag
        if (YxApp.appInstance == null || YxApp.appInstance.userInfoBean == null) {
            return tag
        }

        if (cbPrice == null) {

            if (!YxApp.appInstance.userInfoBean!!.getKHJJM()) {
                tag = if (kaohePrice == null) {

                    formatCount(0.0, isPrice = true)
                } else {

                    "" + formatCount(kaohePrice, isPrice = true)
                }
            }
        } else if (kaohePrice == null) {

            if (!YxApp.appInstance.userInfoBean!!.getCBJM()) {
                tag = "" + formatCount(cbPrice, isPrice = true)
            }
        } else {

            // When both prices are present and CBJM is set, kaohePrice is shown unless KHJJM is
            // also set. Otherwise cbPrice is shown.
            if (YxApp.appInstance.userInfoBean!!.getCBJM()) {
                if (!YxApp.appInstance.userInfoBean!!.getKHJJM()) {

                    tag = "" + formatCount(kaohePrice, isPrice = true)
                }
            } else if (YxApp.appInstance.userInfoBean!!.getKHJJM()) {
                if (!YxApp.appInstance.userInfoBean!!.getCBJM()) {

                    tag = "" + formatCount(cbPrice, isPrice = true)
                }
            } else {

                tag = formatCount(cbPrice, isPrice = true)
            }
        }

        return tag
    }
}
