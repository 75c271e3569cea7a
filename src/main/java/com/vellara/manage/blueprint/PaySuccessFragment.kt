/*
 * Shown after an operation: it reads its inputs from the app-wide shareMap, fetches print header
 * data for the bill number djh, and opens BluePrintMainNewFragment when print is tapped.
 * getBundleExtras sets typeTitle, fromDatas, djh and currentType. getHeaderDatas relies on djh and
 * currentType. initToolBar runs any shared callback, then starts the request. Its asynchronous
 * success sets headerInfo, and the print handler does nothing until that value exists.
 */
package com.vellara.manage.blueprint

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.blueprint.sdknew.BluePrintMainNewFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.util.EnterIntentUtils

import org.json.JSONObject
import org.xutils.http.RequestParams

class PaySuccessFragment: SimpleBackFragment(){

    var typeTitle = ""
    var fromDatas: MutableMap<String, Any>? = null
    var djh = ""
    var headerInfo: JSONObject? = null

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Each entry falls back when its key is missing: the title to the retail outbound success
        // text, printData to null, djh to empty and the type to its current value.
        typeTitle = if(YxApp.appInstance.shareMap.containsKey("typeTitle"))
            YxApp.appInstance.getShare("typeTitle") as String
        else "零售出库成功"
        fromDatas = if(YxApp.appInstance.shareMap.containsKey("printData"))
            YxApp.appInstance.shareMap["printData"] as MutableMap<String, Any>
        else null
        djh = if(YxApp.appInstance.shareMap.containsKey("djh"))
            // toString accepts a bill number stored as any type, not only a String.
            YxApp.appInstance.shareMap["djh"].toString()
        else ""
        // With no shared type, the initializer below leaves TYPE_SELL_OUT.
        currentType = if(YxApp.appInstance.shareMap.containsKey("type"))
            YxApp.appInstance.shareMap.get("type") as TypePrint
        else currentType
    }

    override fun getTitle(): String = typeTitle

    override fun getLayoutRes(): Int = R.layout.operatesuccess_to_print

    var lstype: TextView? = null
    var print: Button? = null
    override fun initView(rootView: View?) {
        lstype = rootView?.findViewById(R.id.lstype)
        print = rootView?.findViewById(R.id.print)
        // headerInfo is only filled once the request from getHeaderDatas succeeds. A tap before
        // then, or after a failed request, does nothing.
        print?.setOnClickListener {
            if(headerInfo == null) return@setOnClickListener
            //零售出库 历史出库
            if(currentType == TypePrint.TYPE_SELL_OUT || currentType == TypePrint.TYPE_SELL_OUT_HISTORY){
                // This branch needs printData to have been shared, because the !! on the next call
                // throws when fromDatas is null.
                fromDatas?.put("printInfo", headerInfo!!)
                // Overwrites the shared printData entry with the formatted result before the print
                // page is opened.
                YxApp.appInstance.addShare("printData",
                        PrintFormatutil.getPrintFormat(currentType, fromDatas!!, djh) as Any)
                EnterIntentUtils.startEnterSimpleActivity(_mActivity,
                        BluePrintMainNewFragment::class.java.simpleName)
            }
            // TYPE_XSDJ formats from the header alone. TYPE_SELL_BACK matches neither branch, so a
            // tap does nothing for it.
            if(currentType == TypePrint.TYPE_XSDJ){
                YxApp.appInstance.addShare("printData", PrintFormatutil.getPrintXsdj(headerInfo!!) as Any)
                EnterIntentUtils.startEnterSimpleActivity(_mActivity,
                        BluePrintMainNewFragment::class.java.simpleName)
            }
        }
    }

    var currentType = TypePrint.TYPE_SELL_OUT

    //打印前要获取信息
    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("关闭", View.OnClickListener {
            _mActivity.onBackPressedSupport()
        })
        // Uses a safe call: if initView has not run yet, lstype is null and the label stays empty.
        lstype?.text = typeTitle
        // A shared callback is invoked each time the toolbar is set up, before the header request
        // starts.
        if(YxApp.appInstance.shareMap.containsKey("callback")){
            val callback = YxApp.appInstance.shareMap["callback"] as ICallback
            callback?.callback()
        }

        getHeaderDatas()
    }

    /**
     * Sell out and its history use the retail print endpoint and read printIfo. Every other type,
     * TYPE_SELL_BACK and TYPE_XSDJ included, uses the other endpoint and reads VO.
     */
    private fun getHeaderDatas(){
        //零售
        if(currentType == TypePrint.TYPE_SELL_OUT || currentType == TypePrint.TYPE_SELL_OUT_HISTORY){
            val params = MyHttps.getRequestParams("/api/x6/getLsPrintInfo.do")
            params.addQueryStringParameter("djh", djh)
            MyHttpsUtils.exeRequest(_mActivity, params, object: OnRequestListener(){
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    // The key must match the response exactly. A missing or non-object value
                    // yields null, and print taps then do nothing.
                    headerInfo = result?.optJSONObject("printIfo")
                }
            })
        }
        else{
            val params = MyHttps.getRequestParams("/api/x6/getHyYuskPrintInfo.do")
            params.addQueryStringParameter("djh", djh)
            MyHttpsUtils.exeRequest(_mActivity, params, object: OnRequestListener(){
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    headerInfo = result?.optJSONObject("VO")
                }
            })
        }
    }

    /**
     * Cases are compared by identity. The key values are not read in this class.
     */
    enum class TypePrint(var key: String){
        TYPE_SELL_OUT(""), TYPE_SELL_OUT_HISTORY(""),
        TYPE_SELL_BACK(""), TYPE_XSDJ("")
    }
}
