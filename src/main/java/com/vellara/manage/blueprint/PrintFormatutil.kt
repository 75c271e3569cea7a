/*
 * Builds ESC/POS command buffers (EscCommand) for two receipt layouts from order data held in maps
 * and JSONObjects. getPrintFormat picks the layout from the print type: both sell-out types go to
 * getPrintLsck, and TYPE_XSDJ goes to getPrintXsdj after JsonUtil converts the map. Each layout
 * gets a new, initialised EscCommand from its header builder, appends its body lines to that same
 * object, then passes it to its footer builder. The footer adds the print time, closing text, a
 * pulse and paper feed. Only getLsckBottom also adds a QR code carrying the server URL, the user's
 * gsdm and djh.
 */
package com.vellara.manage.blueprint

import com.gprinter.command.EscCommand
import com.gprinter.command.LabelCommand
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.application.YxApp
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

object PrintFormatutil {

    /**
     * Codes are readable from outside, but only this object could reassign them, and nothing here
     * does.
     */
    var MAIN_QUERY_PRINTER_STATUS = 0xfe
        private set
    var REQUEST_PRINT_RECEIPT = 0xfc
        private set

    /**
     * Any type other than the three listed leaves the when and ends in the thrown
     * NullPointerException, so callers pass only those three.
     */
    fun getPrintFormat(type: PaySuccessFragment.TypePrint,mutableMap: Map<String,Any>, djh:String): EscCommand {
        when (type) {
            PaySuccessFragment.TypePrint.TYPE_SELL_OUT -> return getPrintLsck(mutableMap,djh)
            PaySuccessFragment.TypePrint.TYPE_SELL_OUT_HISTORY -> return getPrintLsck(mutableMap,djh)
            PaySuccessFragment.TypePrint.TYPE_XSDJ -> {
                // For TYPE_XSDJ the map's own entries are the deposit fields (ssgsname, qspmc, je,
                // format and so on), not the nested headerDatas/datas layout used by the sell-out
                // types.
                val jsonObject = JsonUtil.MaptoJson(mutableMap)

                return getPrintXsdj(jsonObject)
            }
            else -> {}
        }
        throw  NullPointerException()

    }



    /**
     * The map must hold headerDatas, datas, syxx and printInfo with exactly these types; a missing
     * key or wrong type makes the unchecked casts throw before anything is built.
     */
    fun getPrintLsck(map: Map<String,Any>, djh:String): EscCommand {
        val headerDatas = map["headerDatas"] as MutableMap<String,Any>
        val datas = map["datas"] as List<MutableMap<String, Any>>
        val syxx = map["syxx"] as List<MutableMap<String, Any>>
        val printInfo = map["printInfo"] as JSONObject

        val esc = getLsckHeader(printInfo)

        esc.addText("门店：" +  printInfo.optString("ssgsname") + "\n")
        esc.addText("客户：" +  printInfo.optString("hyname") +
                "（" + printInfo.optString("hyphone") + "）\n")
        esc.addText("营业员：" +  printInfo.optString("ywyname") + "\n")
        esc.addText("- - - - - - - - - - - - - - - - " + "\n")
        // Total comes only from the printed lines and ignores gifts; for example, sl "2" and dj
        // "19.9" add 39.8.
        var allJe=0.0
        for (item in datas){
            esc.addText("商品：" + item["qspmc"].toString() + "\n")
            if(item.containsKey("ch") && !MTextUtils.isEmpty(item["ch"].toString())){
                esc.addText("序列号：" + item["ch"].toString() + "\n")
            }
            // quantity is multiplied by the unit price as given
            allJe+=(item["sl"].toString().toDouble() * item["dj"].toString().toDouble())
            esc.addText("数量：" + MTextUtils.formatInteger(item["sl"].toString()) +
                    "  单价：￥" +  MTextUtils.getMoneyFormatWithNotFlag(item["dj"].toString().toDouble()) + "\n")
            // gifts must be an ArrayList of maps; each gift shows its ch when isch is "0",
            // otherwise its formatted quantity.
            if (item.containsKey("gifts") &&  (item["gifts"] as ArrayList<Map<String,Any>>).size>0) {
                for (item in (item["gifts"] as ArrayList<Map<String,Any>>)) {
                    if (item["isch"].toString() == "0") {
                        esc.addText("礼品：" + item["qspmc"] + "（" + item["ch"] + "）" + "\n")
                    } else {
                        esc.addText("礼品：" + item["qspmc"] + "（" +  MTextUtils.formatInteger(item["sl"].toString()) + "）" + "\n")
                    }
                }
            }

            // The tc map's name line prints only when its tcid is non-empty.
            if (item.containsKey("tc") &&  !MTextUtils.isEmpty((item["tc"] as MutableMap<String,Any>)["tcid"].toString()) ) {
                esc.addText("" + (item["tc"] as MutableMap<String,Any>)["tcname"].toString() + "" + "\n")
            }
            esc.addText("\n")
        }

        esc.addText("\n")
        // The newline travels inside the amount string passed to printTwoData.
        esc.addText(PrintUtils.printTwoData("总金额：", "￥"+ MTextUtils.getMoneyFormatWithNotFlag(allJe) + "\n"))
        esc.addText("- - - - - - - - - - - - - - - - " + "\n")
        esc.addText("地址：" + printInfo.optString("ssgsaddress") + "\n")
        // The footer appends to this same esc; the lsd.html path becomes part of the QR link.
        getLsckBottom(esc, "/outlink/lsddetail/lsd.html", djh,printInfo)
        return esc
    }

    /**
     * Converts with JsonUtil.MaptoJson and delegates, so both overloads print identically.
     */
    fun getPrintXsdj(printInfo: Map<String,Any>): EscCommand {
        val jsonObj = JsonUtil.MaptoJson(printInfo)
        return getPrintXsdj(jsonObj)
    }

    /**
     * Absent keys print as empty text, because optString returns "" for them; an absent je reaches
     * the money formatter as NaN from optDouble.
     */
    fun getPrintXsdj(printInfo: JSONObject): EscCommand {
        val esc = getXsdjHeader(printInfo)
        esc.addText("门店：" + printInfo.optString("ssgsname")  + "\n")
        esc.addText("客户：" + printInfo.optString("hyname")  +
                "（" + printInfo.optString("hyphone") + "）" + "\n")
        esc.addText("营业员：" + printInfo.optString("ywyname") + "\n")
        esc.addText("- - - - - - - - - - - - - - - - " + "\n")
        esc.addText("预定商品：" + printInfo.optString("qspmc") +  "\n")
        esc.addText("收款方式：" + printInfo.optString("posname") + "\n")

        esc.addText(PrintUtils.printTwoData("总金额：", "￥"+MTextUtils.getMoneyFormatWithNotFlag(printInfo.optDouble("je")) + "\n"))
        esc.addText("- - - - - - - - - - - - - - - - " + "\n")
        esc.addText("地址：" + printInfo.optString("ssgsaddress")  + "\n")
        getXsdjBottom(esc)
        return esc
    }

     /**
      * printInfo must contain a format object, since optJSONObject returns null and the has call
      * would then throw; the default title is used only when lstitile is absent, so an empty
      * lstitile prints a blank title.
      */
     fun getLsckHeader(printInfo: JSONObject): EscCommand {
         val format = printInfo.optJSONObject("format")
         val date=printInfo.optString("fsrq")
         var titile=if (format.has("lstitile")) format.optString("lstitile") else "零售小票"

        val esc = EscCommand()
        esc.addInitializePrinter()
        esc.addPrintAndLineFeed()
         esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER)
        // Only the title is printed with the third mode flag on; the next call turns every flag
        // off so the date and body print in normal mode.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF)
        esc.addText(titile + "\n")
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF)
        esc.addPrintAndLineFeed()

        // fsrq is printed exactly as stored, without date formatting.
        esc.addText(date + "\n")
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT)
        return esc
    }

    fun getXsdjHeader(printInfo: JSONObject): EscCommand {
        val format = printInfo.optJSONObject("format")
        val date=printInfo.optString("fsrq")
        val titile=if (format.has("title")) format.optString("title") else "零售订金单"
        // Falls back twice: when title is absent and when it is present but empty.
        var titleStr=if(titile.length>0) titile else  "零售订金单"
        val esc = EscCommand()
        esc.addInitializePrinter()
        esc.addPrintAndLineFeed()
        esc. addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
            EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF)
        esc.addText(titleStr + "\n")
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF)
        esc.addPrintAndLineFeed()

        esc.addText(date + "\n")
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT)
        return esc
    }

     /**
      * A custom closing line comes from format.lstk; absent or empty lstk gives the default thanks
      * line.
      */
     fun getLsckBottom(esc: EscCommand,  endUrl:String, djh:String, printInfo: JSONObject): EscCommand {
         val format = printInfo.optJSONObject("format")
         var lstk=""
         lstk=if(format.has("lstk")) format.optString("lstk") else ""
         esc.addPrintAndLineFeed()
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF)
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT)
        // Print time is the device clock when the buffer is built, independent of fsrq.
        esc.addText(PrintUtils.printTwoData( "打印时间：",SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()) + "\n"))
        esc.addText("- - - - - - - - - - - - - - - - " + "\n")
        // QR settings and data are stored first; addPrintQRCode runs only after center
        // justification, so the code prints centered.
        esc.addSelectErrorCorrectionLevelForQRCode(49.toByte())
        esc.addSelectSizeOfModuleForQRCode(8.toByte())
        // Resulting data looks like mainServerUrl + "/x3/outlink/lsddetail/lsd.html?gsdm=…&djh=…";
        // a null userInfoBean puts the text "null" in place of gsdm.
        esc.addStoreQRCodeData("" + MyHttps.mainServerUrl + "/x3" + endUrl +"?gsdm="+ YxApp.getAppInstance().userInfoBean?.gsdm + "&djh=" + djh)
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER)
        esc.addPrintQRCode()
        esc.addText("- - - - - - - - - - - - - - - - " + "\n")

        if(lstk==""){
            esc.addText("谢谢惠顾，欢迎下次光临！")
        }else{
            esc.addText(lstk)
        }
        esc.addText("\n********************************\n********************************\n")
        // Tail sequence of pulse, three fed lines and a line feed matches getXsdjBottom exactly.
        esc.addGeneratePlus(LabelCommand.FOOT.F5, 255.toByte(), 255.toByte())
        esc.addPrintAndFeedLines(3.toByte())
        esc.addPrintAndLineFeed()
        return esc
    }

    /**
     * Same footer as getLsckBottom but without the QR block or the format-driven closing text.
     */
    fun getXsdjBottom(esc: EscCommand): EscCommand {
        esc.addPrintAndLineFeed()
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF)
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT)
        esc.addText(PrintUtils.printTwoData( "打印时间：",SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()) + "\n"))
        esc.addText("- - - - - - - - - - - - - - - - " + "\n")
        esc.addText("谢谢惠顾，欢迎下次光临！")
        esc.addText("\n********************************\n********************************\n")
        esc.addGeneratePlus(LabelCommand.FOOT.F5, 255.toByte(), 255.toByte())
        esc.addPrintAndFeedLines(3.toByte())
        esc.addPrintAndLineFeed()
        return esc
    }

}
