/*
 * Lets the user split a bill's amount across payment methods, then posts the bill lines and that
 * split to the server. initToolBar takes the bill rows, header, rebate amount and completion
 * callback from values shared through the application object, then starts loading the payment
 * methods. doFenZu turns those methods into list rows headed by a cash row. Editing any other row
 * makes the cash row take the remainder of totalMoney, which is also kept in leastMoney. The sure
 * button runs save, which validates and confirms before doSave sends the request; on success the
 * shared callback runs and the screen closes.
 */
package com.vellara.manage.yw.pf_out

import android.text.Html
import android.text.InputType
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyInputDialog
import com.vellara.manage.pub.CashSureDialog
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS

import java.math.BigDecimal

import org.json.JSONArray
import org.json.JSONObject
import org.xutils.http.RequestParams

class CashForPFOutFragment: SimpleBackListFragment<MutableMap<String, Any>>(){
    /**
     * Bill total: first the shared "total" value, then replaced by the sum of sl times dj over
     * datas once the payment methods have loaded.
     */
    internal var totalMoney:Double = 0.0
    /**
     * Remainder of totalMoney left for the cash row after the last edit; it stays 0.0 until a row
     * is edited, so checkValid's first rule passes before any edit.
     */
    internal var leastMoney: Double = 0.0
    /**
     * Runs when the confirmation is accepted, so validation happens again inside doSave.
     */
    private val sureCallback = object : IDoOK {
        override fun doOk() {
            doSave()
        }
    }

    override fun getTitle(): String {
        return "收银"
    }
    internal var totalJe : TextView?=null

    override fun initToolBar() {
        super.initToolBar()
        // Each cast throws if its key was not put on the application object before this screen
        // opens, or if it holds another type.
        totalMoney = YxApp.appInstance.getShare("total") as Double
        flJe = YxApp.appInstance.getShare("flje") as Double
        datas = YxApp.appInstance.getShare("datas") as ArrayList<MutableMap<String, Any>>
        headerDatas = YxApp.appInstance.getShare("header") as JSONObject
        iCallback = YxApp.appInstance.getShare("callback") as ICallback

        totalJe?.text = Html.fromHtml("金额：<font color='red'>" + MTextUtils.formatCount(totalMoney, true )+ "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;返利金额：<font color='red'>" + MTextUtils.formatCount(flJe, true) + "</font>")

        getPayMethods()
    }
    /**
     * Users whose profile sets appnotallowsy skip the confirmation and go straight to doSave,
     * which still validates.
     */
    private fun save(){
        if(!YxApp.appInstance.userInfoBean!!.appnotallowsy){
            if(checkValid()){
                val dialog = CashSureDialog(_mActivity)
                // Only non-zero rows are listed, and they are summed with BigDecimal, so 0.1 plus
                // 0.2 shows as 0.3.
                val dataList = getCashSureDataList()
                var sumJe= BigDecimal(0)
                for(row in dataList){
                    sumJe = sumJe.add(BigDecimal(row["je"].toString()))
                }
                val sumJeStr = MTextUtils.formatCount(sumJe.toString(), true)
                dialog.show(sumJeStr, dataList, sureCallback)
            }
        }else{
            doSave()
        }
    }
    private fun getCashSureDataList ():List<MutableMap<String, Any>>{
        val rtnList = ArrayList<MutableMap<String, Any>>()
        for(i in 0 until mAdapter.data.size){
            val map = mAdapter.data[i]
            if(map["je"].toString().toFloat() != 0f){
                val cachMap = HashMap<String, Any>()
                cachMap["id"] = map["id"] as Any
                // The cash row from doFenZu has id "0", so it is listed as "现金" instead of under
                // its row name.
                if(map["id"].toString() == "0"){
                    cachMap["name"] = "现金"
                }else{
                    cachMap["name"] = map["name"] as Any
                }
                cachMap["je"] = map["je"] as Any
                rtnList.add(cachMap)
            }
        }
        return rtnList
    }
    /**
     * Shows an alert and returns false for the first failing rule: a negative remainder, a
     * negative cash row, or a negative amount on a method without allowNegative.
     */
    private fun checkValid():Boolean{
        // Example: a total of 100 with 30 and 80 entered on two methods leaves -10, which is
        // rejected here.
        if(this.leastMoney < 0 ){
            MyAlertDialog(_mActivity).show("提示", "请核对金额")
            return false
        }else if (mAdapter.data[0]["je"].toString().toDouble() < 0){
            MyAlertDialog(_mActivity).show("提示", "请核对实收现金")
            return false
        }else{
            for(row in mAdapter.data){
                // The cash row (id 0) is skipped; only methods with a positive id carry an
                // allowNegative flag from their extend data.
                if(row["id"].toString().toLong() > 0){
                    if(row["allowNegative"].toString().toInt() == 0){
                        if(row["je"].toString().toFloat() < 0){
                            MyAlertDialog(_mActivity).show("提示", row["name"].toString()+"不允许为负值")
                            return false
                        }
                    }
                }
            }
        }
        return true
    }
    /**
     * Bill lines come from datas, and payment lines come from every adapter row, zero amounts
     * included; all three parts go out as JSON strings in query parameters.
     */
    private fun doSave(){
        if(checkValid()) {
            val billrows = JSONArray()
            val syxxrows = JSONArray()
            datas?.let {
                for (item in it) {
                    // A row with isch 0 becomes one line per chmaps entry, with quantity 1 and
                    // that entry's ch; any other row becomes a single line with its own sl and an
                    // empty ch.
                    if (item["isch"] as Int == 0) {
                        @Suppress("UNCHECKED_CAST") val chmaps =
                                item["chmaps"] as ArrayList<MutableMap<String, Any>>
                        for (item2 in chmaps) {
                            val tmp = JSONObject()
                            // line is the count of lines already added, so lines run 0, 1, 2
                            // across both branches.
                            tmp.put("line", billrows.length())
                            tmp.put("spdm", item["spdm"])
                            tmp.put("dj", item["dj"])
                            tmp.put("sl", 1)
                            tmp.put("zkdj", item["zkdj"])
                            tmp.put("ch", item2["ch"])
                            tmp.put("ch1", "")
                            billrows.put(tmp)
                        }
                    } else {
                        val tmp = JSONObject()
                        tmp.put("line", billrows.length())
                        tmp.put("spdm", item["spdm"])
                        tmp.put("dj", item["dj"])
                        tmp.put("sl", item["sl"])
                        tmp.put("zkdj", item["zkdj"])
                        tmp.put("ch", "")
                        tmp.put("ch1", "")
                        billrows.put(tmp)
                    }
                }
            }
            for (item in mAdapter.data) {
                System.out.print(item.toString())
                val tmp = JSONObject()
                tmp.put("posid", item["id"])
                tmp.put("je", BigDecimal(item["je"].toString()))
                syxxrows.put(tmp)
            }
            val params = MyHttps.getRequestParams("/api/x6/savePfStock.do")
            params.addQueryStringParameter("header", headerDatas.toString())
            params.addQueryStringParameter("billrows", billrows.toString())
            params.addQueryStringParameter("syxxrows", syxxrows.toString())
            // The shared callback runs before the screen is left, so the caller hears of the save
            // first.
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    TS.showMsg(_mActivity, "保存成功！")
                    iCallback?.callback()
                    _mActivity.onBackPressedSupport()
                }
            })
        }
    }
    /**
     * After the rows are built, the total and the cash row are recomputed inside the list's post,
     * so mAdapter.data already holds the new rows.
     */
    private fun getPayMethods(){
        val params = MyHttps.getRequestParams("/api/x6/getAllSkfsList.do")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val posList = JsonUtil.jsonArrayToMapList(result.optJSONArray("posList"))
                doFenZu(posList)
                this@CashForPFOutFragment.mRecyclerView.post{
                    totalMoney = 0.0
                    for(map in datas!!){
                        val dj = map["dj"].toString().toDouble()
                        // Quantity is truncated before multiplying: dj 12.5 with sl 2.7 adds 12.5
                        // times 2, i.e. 25.
                        val sl = map["sl"].toString().toDouble().toInt()
                        totalMoney += sl*dj
                    }
                    // The cash row starts with the whole total, since no other method has an
                    // amount yet.
                    mAdapter.data[0]["je"] = totalMoney
                    mAdapter.notifyItemChanged(0)
                }
            }
        })
    }

    /**
     * Refills posList in place with the cash row first, then each method with yxbz "0" in server
     * order. It also sets the group header, colour and negative-amount fields that MyHolder and
     * checkValid read.
     */
    internal fun doFenZu(posList:MutableList<MutableMap<String, Any>>){
        val tempList = ArrayList<MutableMap<String, Any>>()
        tempList.addAll(posList)
        posList.clear()
        val map = HashMap<String, Any>()
        map["name"] = "实收现金"
        map["id"] = "0"
        map["je"] = 0.0
        posList.add(map)
        var preGroupName =""
        var even = true


        for(row in tempList){
            if(row["yxbz"].toString() == "0"){
                val sklxname = row["sklxname"].toString()
                // A header shows only where the type name differs from the previous kept row:
                // types A, A, B give headers on the first and third rows.
                if(preGroupName == sklxname){
                    row["showGroup"] = false
                    row["groupName"] = ""
                }else{
                    row["showGroup"] = true
                    row["groupName"] = sklxname
                }

                // Icon and background alternate per kept row, not per group.
                if(even){
                    row["resId"] = R.mipmap.icon_wangyin
                    row["bgColor"] = R.drawable.bg_green_radius
                }else{
                    row["resId"] = R.mipmap.icon_fenqi
                    row["bgColor"] = R.drawable.bg_blue_light_radius
                }
                even = !even
                preGroupName = sklxname
                row["je"] = 0

                // For a positive id, extend must be a JSONObject or the cast throws; allowNegative
                // is 1 only when extend holds 1, and 0 in every other case.
                if(row["id"].toString().toLong() > 0){
                    val extend = row["extend"] as JSONObject
                    if(extend.has("allowNegative")){
                        if(extend.optInt("allowNegative") == 1){
                            row["allowNegative"] =1
                        }else{
                            row["allowNegative"] =0
                        }
                    }else{
                        row["allowNegative"] =0
                    }
                }else{
                    row["allowNegative"] =0
                }
                posList.add(row)

            }
        }
        // Hands the rows to the base list, which fills mAdapter.data.
        loadComplete(posList)

    }

    /**
     * Left empty; rows come from getPayMethods instead of paging.
     */
    override fun loadPage(loadIndex: Int) {

    }
    internal var datas : List<MutableMap<String, Any>>?=null
    private var headerDatas:JSONObject?=null
    internal var iCallback : ICallback ?= null
    private var flJe = 0.0
    override fun initItemLayout(): Int {
        return R.layout.cash_for_sellout_item_layout
    }

    /**
     * Binds one payment row; rows without showGroup, such as the cash row, hide the group header.
     */
    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        if(map.containsKey("showGroup")){
            if(map["showGroup"] as Boolean){
                holder.setVisible(R.id.topLayout, true)
                holder.setImageResource(R.id.groupIcon, map["resId"] as Int)
                holder.setBackgroundRes(R.id.groupIcon, map["bgColor"] as Int)
                holder.setText(R.id.groupName, map["groupName"].toString())
            }else{
                holder.setVisible(R.id.topLayout, false)
            }
        }else{
            holder.setVisible(R.id.topLayout, false)
        }
        holder.setText(R.id.name, map["name"].toString())
        holder.setText(R.id.money, MTextUtils.formatCount(map["je"].toString(), false))
        holder.setOnClickListener(R.id.money, object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Position 0 is the cash row, which cannot be edited here; its amount is set from
                // the remainder.
                if(holder.position != 0){
                    // The input allows decimals and a sign, so negative amounts can be entered;
                    // checkValid rejects them later where they are not allowed.
                    val dialog2 = MyInputDialog("请输入支付金额", "", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, object :
                        ICallback3 {
                        override fun callback(obj: Array<Any>?) {
                            val money = obj!![0].toString().toDouble()
                            map["je"] = money
                            // whatever the other payment rows don't cover is left for the cash row
                            var totalMoneyBck = totalMoney
                            // Starts at 1 so the cash row's own amount is not subtracted.
                            for(i in 1 until mAdapter.data.size){
                                val map1 = mAdapter.data[i]
                                val je = map1["je"].toString().toDouble()
                                totalMoneyBck -= je
                            }
                            leastMoney = totalMoneyBck
                            mAdapter.data[0]["je"] = leastMoney
                            // The whole list is refreshed because both the edited row and the cash
                            // row changed.
                            mAdapter.notifyDataSetChanged()
                        }
                    })
                    dialog2.show(fragmentManager, "ss")
                }
            }
        })
    }

    override fun getBottomChildResId(): Int {
        return R.layout.cash_bottom_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        totalJe = view.findViewById(R.id.totalJe)

        val sure = view.findViewById<View?>(R.id.sure)
        sure?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@CashForPFOutFragment.save()
            }
        })
    }
}
