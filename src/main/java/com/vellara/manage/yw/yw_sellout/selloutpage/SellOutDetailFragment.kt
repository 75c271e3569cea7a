/*
 * Shows the line items of one sales bill, found by the "djh" argument, and lets the user print it.
 * The bill is loaded once, when the fragment first becomes visible. getDatas turns each row into a
 * mutable map, adds a "tc" package map and a "gifts" list where they apply, and passes the list to
 * loadComplete. MyHolder binds each row and opens the package or gift screen on tap, handing the
 * data over through the app's shared "data" slot. Printing needs headerInfo, so the toolbar button
 * fetches it with getHeaderDatas when it is null and then calls gotoPrint.
 */
package com.vellara.manage.yw.yw_sellout.selloutpage

import android.os.Bundle
import android.text.Html
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.blueprint.PaySuccessFragment
import com.vellara.manage.blueprint.PrintFormatutil
import com.vellara.manage.blueprint.sdknew.BluePrintMainNewFragment
import com.vellara.manage.control.IDoOK
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.yw.yw_sellback.GiftsFragment
import com.vellara.manage.yw.yw_sellback.YYSTaoCanFragment
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

class SellOutDetailFragment : SimpleBackListFragment<Map<String, Any>>() {

    /**
     * Filled by getHeaderDatas from the response's "printIfo" object and null until then;
     * gotoPrint asserts it is non-null.
     */
    var headerInfo: JSONObject? = null
    override fun getTitle(): String = "销售详情"

    /**
     * Gates the first load in onSupportVisible. It starts at 1 and becomes 2 after the first load,
     * so coming back from the package or gift screens does not reload the bill.
     */
    var count=1
    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("打印", object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (headerInfo != null) {
                    gotoPrint()
                }else{
                    // Print header info is loaded on demand before printing
                    getHeaderDatas(object : IDoOK {
                        override fun doOk() {
                            gotoPrint()
                        }
                    });
                }

            }
        })
    }

    /**
     * Puts headerInfo, the adapter rows and empty values for header, headerDatas and syxx into one
     * map, then formats it as a sell-out-history print. The result is stored under the "printData"
     * share key before BluePrintMainNewFragment is opened.
     */
    fun gotoPrint() {
        val printInfo = headerInfo
        val printDatas: MutableMap<String, Any> = mutableMapOf("printInfo" to printInfo!!,"header" to "","datas" to mAdapter.data,"headerDatas" to mutableMapOf<String,Any>(),"syxx" to mutableListOf<Any>())
        // Needs a "djh" argument and a non-null result from getPrintFormat; either one missing
        // throws.
        YxApp.appInstance.addShare("printData", PrintFormatutil.getPrintFormat(PaySuccessFragment.TypePrint.TYPE_SELL_OUT_HISTORY, printDatas,arguments!!.getString("djh"))!!)
        EnterIntentUtils.startEnterSimpleActivity(_mActivity!!, BluePrintMainNewFragment::class.java.simpleName)
    }

    /**
     * Asks for the bill's print info, stores the "printIfo" object and then runs the callback. The
     * callback may be null, and only the success path runs it.
     */
    fun getHeaderDatas(iDoOK: IDoOK?) {
        val params = MyHttps.getRequestParams("/api/x6/getLsPrintInfo.do")
        params.addQueryStringParameter("djh", arguments!!.getString("djh"))
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                headerInfo = result?.optJSONObject("printIfo")
                iDoOK?.doOk();
            }
        })
    }

    override fun initItemLayout(): Int = R.layout.adapter_sellout_detail

    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>?) {
        val sp = holder?.getView<LineItemTitleLineView>(R.id.sp)
        val je = holder?.getView<LineItemTitleLineRightView>(R.id.je)
        // An "je" key that is missing shows 0 instead of a formatted amount.
        sp?.setRightValue(map!!["qspmc"].toString())
        je?.setRightText(" " + if (map!!.containsKey("je")) MTextUtils.formatCount(map["je"].toString(), true) else 0)
        // sl is parsed as a float and then truncated, so "2.0" shows as 2; a value that is not
        // numeric throws.
        holder?.setText(R.id.sl, Html.fromHtml("数&nbsp;&nbsp;量&nbsp;&nbsp;：<font color='#12b7f5'>" + map!!["sl"].toString().toFloat().toInt() + "</font>"))
        holder?.setText(R.id.dj, Html.fromHtml("单&nbsp;&nbsp;价&nbsp;&nbsp;：<font color='red'>" + MTextUtils.formatCount(map!!["dj"].toString(), true) + "</font>"))
        holder?.setText(R.id.xlh, Html.fromHtml("序列号：<font color=''>" + (if (map!!.containsKey("ch")) map!!["ch"].toString() else "") + "</font>"))
        // Cost is masked unless cost display is allowed for the operator
        holder?.setText(R.id.cbje, Html.fromHtml("成&nbsp;&nbsp;本&nbsp;&nbsp;：<font color='red'>" + (if (YxApp.appInstance.userInfoBean!!.CBJM || !YxApp.appInstance.IS_CZY) "***" else MTextUtils.formatCount(map!!["cbje1"].toString(), true)) + "</font>"))
        holder?.setVisible(R.id.flagTc, false)
        holder?.setVisible(R.id.flagLp, false)
        // A row counts as having a package when tcdm is neither "0" nor empty. A missing key
        // becomes "null", which also counts as a package.
        if(map!![ "tcdm"].toString() != "0" && map[ "tcdm"].toString() != ""){
            holder?.setText(R.id.bdtc,"办理套餐1个")
        }else{
            holder?.setText(R.id.bdtc,"未办理套餐")
        }
        // zpsl is parsed as a double and then truncated, so "3.0" shows "赠送礼品3个".
        if(map["zpsl"].toString().toDouble().toInt()!=0){
            holder?.setText(R.id.bdlp,"赠送礼品"+map["zpsl"].toString().toDouble().toInt()+"个")
        }else{
            holder?.setText(R.id.bdlp,"未赠送礼品")
        }
        holder?.setText(R.id.comments2, map["comments2"].toString())
        // The listener is set or cleared on every bind because row views are recycled. Without the
        // clear, a reused view would still open the previous row's package.
        if(map["tcdm"].toString() != "0" && map["tcdm"].toString() != "")
            holder?.setOnClickListener(R.id.bdtc, object : View.OnClickListener {
                override fun onClick(it: View) {
                    // The "tc" map built in getDatas goes through the shared "data" slot, and
                    // notEdit opens the package screen read-only.
                    YxApp.appInstance.addShare("data",map["tc"]!!)
                    val bundle = Bundle()
                    bundle.putBoolean("notEdit", true)
                    val next = YYSTaoCanFragment()
                    next.arguments = bundle
                    start(next)
                }

            })
        else
            holder?.getView<View>(R.id.bdtc)?.setOnClickListener(null)
        if(map["zpsl"].toString().toDouble().toInt()!=0)
            holder?.setOnClickListener(R.id.bdlp, object : View.OnClickListener {
                override fun onClick(it: View) {
                    // Rows whose gifts were not attached in getDatas do nothing on tap.
                    if(map.containsKey("gifts"))
                        checkGifts(map)
                }

            })
        else
            holder?.getView<View>(R.id.bdlp)?.setOnClickListener(null)
    }

    /**
     * Hands the row's gift list over through the shared "data" slot and opens GiftsFragment with
     * isEdit false.
     */
    fun checkGifts(map: Map<String, Any>) {
        YxApp.appInstance.addShare("data",map["gifts"]!!)
        val bundle = Bundle()
        bundle.putBoolean("isEdit", false)
        val next = GiftsFragment()
        next.arguments = bundle
        start(next)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if(count==1){
            count+=1
            getDatas()
        }
    }

    /**
     * isZpList=1 asks for each row's zpList. Errors and loading state go through the list base's
     * customRequestCallBack.
     */
    private fun getDatas() {
        val params = MyHttps.getRequestParams("/api/x6/loadLsBill.do")
        params.addQueryStringParameter("djh", arguments!!.getString("djh"))
        params.addQueryStringParameter("isZpList", "1")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }

            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                val List = ArrayList<Map<String,Any>>()
                val billList = result?.optJSONObject("List")?.optJSONArray("billList")
                // Throws if the response has no "List" object or no "billList" array.
                for(index in 0 until billList!!.length()){
                    val temp = JsonUtil.jsonToMap(billList.optJSONObject(index))!!as MutableMap<String,Any>
                    // For package rows, the "dzyw" list comes from the row's "extend" JSON string,
                    // or is an empty list when that JSON has no "dzyw".
                    if(temp["tcdm"].toString() != "0" && temp[ "tcdm"].toString() != ""){
                        val extend = JsonUtil.StringToJosn(temp["extend"].toString())
                        if (extend.has("dzyw"))
                            temp["dzyw"] = JsonUtil.jsonArrayToMapList(extend.optJSONArray("dzyw"))
                        else
                            temp["dzyw"] = mutableListOf<Map<String,Any>>()
                        // Copies the package fields into one map, renaming tcdm to tcid. cz and yj
                        // are parsed as doubles, so values that are not numeric throw here.
                        val tc = mutableMapOf(
                            "tcphone" to temp["tcphone"].toString(),
                            "ywlxname" to temp["ywlxname"].toString(),
                            "tcid" to temp["tcdm"].toString(),
                            "tcname" to temp["tcname"].toString(),
                            "cz" to temp["cz"].toString().toDouble(),
                            "yj" to temp["yj"].toString().toDouble(),
                            "fklxname" to temp["fklxname"].toString(),
                            "tcnxname" to temp["tcnxname"].toString(),
                            "yysdm" to temp["yysdm"].toString(),
                            "yysname" to temp["yysname"].toString(),
                            "tcch" to temp["tcch"].toString(),
                            "tcywydm" to temp["tcywydm"].toString(),
                            "tcywyname" to temp["tcywyname"].toString(),
                            "dzyw" to temp["dzyw"])
                        temp["tc"]= tc

                    }
                    if(temp["zpsl"].toString().toDouble().toInt()!=0){
                        // The gift list is read from the raw JSON row and is added as "gifts" only
                        // when present. A row with a nonzero zpsl but no zpList gets no "gifts"
                        // key.
                        val zpList = billList.optJSONObject(index).optJSONArray("zpList")
                        if( zpList!= null)
                            temp["gifts"]=  JsonUtil.jsonArrayToMapList(zpList)
                    }
                    List.add(temp)
                }
                // Hands the built rows to the list base.
                loadComplete(List)

            }
        })
    }

    /**
     * Retrying after a network error reloads the bill directly, without going through the count
     * check.
     */
    override fun onNetErrorClickListener(params: Any?) {
        getDatas()
    }
}
