/*
 * Shows a store requisition bill, identified by the djh taken from the fragment arguments.
 * getDatas sends djh to loadReqBill and reads List.billList from the response. The first bill sets
 * the status icon, currentId, and an HTML header with the bill number, date, warehouse and
 * creator, and the whole billList then goes to the list. Each item displays its qspmc and sl
 * values. Tapping the status icon only opens a dialog telling the user that requisition review
 * must be done on the PC.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.util.JsonUtil

import org.json.JSONObject

class YaoHuoShenheFragment:SimpleBackListFragment<Map<String,Any>>() {
    var shztImg:ImageView?=null
    /**
     * Starts as "" and stays "" when the arguments hold no "djh", because the current value is
     * passed as the default.
     */
    var djh:String = ""
    override fun loadPage(page: Int) {
    }

    override fun initItemLayout(): Int {
        return R.layout.yaohuo_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>?) {
        holder!!.setText(R.id.content,map!!.get("qspmc").toString())
        // sl is read as a Double and truncated by toInt, so 3.0 shows "3" and 2.7 shows "2".
        holder.setText(R.id.sl,""+(map!!.get("sl") as Double).toInt())
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Reads from arguments rather than from the bundle parameter.
        djh = arguments!!.getString("djh",djh);
    }

    override fun getTitle(): String {
        return "门店要货详情"
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.yaohuo_detail_layout
    }

    override fun initView(view: View?) {
        super.initView(view)
        shztImg = view!!.findViewById(R.id.shzt) as ImageView
        headerContent = view!!.findViewById(R.id.headerContent) as TextView
        shztImg?.setOnClickListener {
            MyAlertDialog(_mActivity!!).show("手机端暂不支持要货审核,请到PC端进行操作")
        }
    }
    var headerContent:TextView?=null
    override fun initToolBar() {
        super.initToolBar()
        getDatas()
    }

    /**
     * Holds the first bill's id from the latest response. It stays "" if billList is empty.
     */
    var currentId:String = ""
    fun getDatas(){
        val params = MyHttps.getRequestParams("/api/x6/loadReqBill.do")
        params.addQueryStringParameter("djh",djh)
        MyHttpsUtils.exeRequest(_mActivity,params!!,object :OnRequestListener(){
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                val dataJson = result!!.optJSONObject("List")
                val billList = dataJson!!.optJSONArray("billList")
                // An empty billList leaves the icon and header untouched, but loadComplete still
                // runs and receives an empty list.
                if(billList!!.length()>0){
                    setShenheState(billList!!.optJSONObject(0).optInt("shzt"))
                    currentId = billList!!.optJSONObject(0).optString("id")
                    // Builds the header from the first bill, with the creator's name shown in blue
                    // #12b7f5.
                    headerContent?.setText(Html.fromHtml("单&nbsp;&nbsp;据&nbsp;&nbsp;号："+djh+"<br>"+
                    "制单日期："+billList!!.optJSONObject(0).optString("fsrq")+"<br>"+
                            "仓库名称："+billList!!.optJSONObject(0).optString("ckmc")+"<br>"+
                            "制&nbsp;&nbsp;单&nbsp;&nbsp;人："+"<font color='#12b7f5'>"+billList!!.optJSONObject(0).optString("zdrmc")+"</font>"))
                }
                loadComplete(JsonUtil.jsonArrayToMapList(billList))
            }
        })
    }

    private fun setShenheState(shzt:Int) {
        // 0 maps to icon_weishenhe and 1 to icon_shenhe; any other value, such as 2, maps to
        // icon_shenhe_nopass.
        shztImg?.setImageResource(if(shzt==0) R.mipmap.icon_weishenhe else if(shzt==1) R.mipmap.icon_shenhe else R.mipmap.icon_shenhe_nopass)
    }
}
