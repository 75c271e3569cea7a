/*
 * Fetches one stock count by pkid and shows its discrepancies as a list, plus a summary line and
 * an editable note. getInfo is started from initToolBar. It builds the rows from the pkinfo fields
 * swd, swsch, swssp and swdsp and passes them to loadComplete. It then renders pdjg into resultTv
 * through getPdjg. MyHolder binds each row and opens CheckSpxxInfoFragment with derived counts.
 * The toolbar action opens SetPiZhu, and a shared callback writes the edited note back into pizhu.
 */
package com.vellara.manage.yw.yw_pk

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.util.JsonUtil

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

class CheckPanDianResultFragment : SimpleBackListFragment<Map<String,Any>>() {

    override fun initItemLayout(): Int {
        return R.layout.pandianresult_item
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.pandianresult_top
    }

    override fun getBottomChildResId(): Int {
        return R.layout.pandianresult_layout
    }

    override fun getTitle(): String {
        return "盘点结果"
    }

    var resultTv:TextView?=null
    /**
     * Per-type summary array from the latest successful response; while it is still null, getPdjg
     * returns an empty string.
     */
    var pdjg:JSONArray?=null
    var pkid:String=""
    var ckmc:String=""
    var ckdm:String=""
    /**
     * Note text, loaded from comments2 on each request and replaced by the SetPiZhu callback; it
     * is passed on as "content".
     */
    var pizhu:String=""
    /**
     * pkid and ckmc come from the app-wide shared store rather than from the bundle.
     */
    override fun getBundleExtras(bundle: Bundle?) {
        pkid = YxApp.appInstance.getShare("pkid").toString()
        ckmc = YxApp.appInstance.getShare("ckmc").toString()
    }
    /**
     * The sign of sl encodes direction: positive means more counted than the system holds,
     * negative means fewer. For example, sl=-3 renders as red "3（少）" and sl=2 as blue "2（多）".
     */
    override fun MyHolder(holder: BaseViewHolder?, item: Map<String,Any>?) {
        holder?.setText(R.id.spmc,item!!["qspmc"].toString())
        holder?.setTextColor(R.id.spmc,if(item!!.containsKey("isSwd")) resources.getColor(R.color.red) else resources.getColor(R.color.normalTextcolor))
        // sl must be stored as an Int, or this cast throws.
        var sl = item!!["sl"] as Int
        holder?.setText(R.id.cy,Html.fromHtml("<font color='"+(if(sl>0)"#12b7f5" else "red")+"'>"+""+Math.abs(sl)+"（"+ (if(sl>0) "多" else "少") +"）</font>" ))
        holder?.setOnClickListener(R.id.cy,View.OnClickListener {
            var bundle= Bundle()
            if(item.containsKey("chs"))
                bundle.putSerializable("chs",item["chs"] as Serializable)
            bundle.putBoolean("isSwd",item.containsKey("isSwd"))
            bundle.putString("qspmc",item["qspmc"].toString())
            // System quantity is 0 for the unknown-serial row, otherwise kcsl. The counted
            // quantity is kcsl+sl, so kcsl 10 with sl -3 gives 7. For the isSwd row the counted
            // quantity is sl itself.
            var xt = if(item!!.containsKey("isSwd")) 0 else item["kcsl"] as Int
            bundle.putInt("xtsl",xt)
            var ps = if(item!!.containsKey("isSwd")) sl else (item["kcsl"] as Int) + sl
            bundle.putInt("pdsl",ps)
            bundle.putInt("cy",Math.abs(sl))
            val next=CheckSpxxInfoFragment();
            next.arguments=bundle
            start(next)
        })

    }

    override fun initView(view: View?) {
        super.initView(view)
        resultTv=view?.findViewById<View>(R.id.resultTv)!! as TextView
    }



    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("批注",View.OnClickListener {
            var bundle=Bundle()
            bundle.putString("content",pizhu)
            bundle.putString("pkid",pkid)
            val next=SetPiZhu();
            // The callback is registered under the shared key "callback" before SetPiZhu starts
            // and is replaced on each tap; its first argument becomes the new note.
            YxApp.appInstance.addShare("callback",object : ICallback3 {
                override fun callback(vararg arg: Any) {
                    pizhu = arg[0].toString()
                }
            })
            next.arguments=bundle
            start(next)
        })
        getInfo()
    }

    private fun getInfo(){
        var mdialog=MyLoadingDialog(_mActivity);
        mdialog.show("正在请求盘点信息，请稍后...")
        var params = MyHttps.getRequestParams("/api/kcpd/getPkDetail.do")
        params.addQueryStringParameter("pkid",pkid)
        MyHttpsUtils.exeRequest(_mActivity, params,object : OnRequestListener() {
            override
            fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                pizhu=result?.optJSONObject("pkinfo")!!.optString("comments2")
                val swd=result?.optJSONObject("pkinfo")?.optString("swd")
                // Absent or empty fields fall back to "[]", so that JSONArray gets a valid empty
                // array.
                val swdsp=JSONArray(result?.optJSONObject("pkinfo")?.optString("swdsp")?.takeIf { it.isNotEmpty() } ?: "[]")
                val swssp=JSONArray(result?.optJSONObject("pkinfo")?.optString("swssp")?.takeIf { it.isNotEmpty() } ?: "[]")
                val swsch=JSONArray(result?.optJSONObject("pkinfo")?.optString("swsch")?.takeIf { it.isNotEmpty() } ?: "[]")
                var datalist= ArrayList<Map<String,Any>>()
                val noXlhList1 = JsonUtil.jsonArrayToMapList(swdsp)
                val noXlhList2 = JsonUtil.jsonArrayToMapList(swssp)

                // Number of unknown serials, later passed to getPdjg as the extra "未知" entry.
                var noExitChSl=0
                if(!swd.isNullOrEmpty()){
                    // swd is a comma-separated list of serials the system does not know. "a,b,c"
                    // becomes one row with sl 3 that carries the three serials in chs.
                    val swdChs = swd?.split(",")!!
                    if(swdChs.isNotEmpty()){
                        noExitChSl=swdChs.size
                        var noExist= mutableMapOf<String,Any>()
                        noExist["qspmc"]="系统不存在"
                        noExist["sl"]=swdChs.size
                        noExist["isSwd"]=true
                        noExist["chs"]=swdChs
                        datalist.add(noExist)

                    }
                }

                val swsChList=ArrayList<Map<String,Any>>()
                // Each swsch entry lists its missing serials in ch. "x,y" gives sl -2 for that
                // product, alongside its system stock kcsl.
                for (i in 0 until swsch.length()){
                    val ch = swsch.optJSONObject(i).optString("ch")
                    if(!ch.isNullOrEmpty()){
                        val swsChs =ch.split(",")
                        if(swsChs.isNotEmpty()){
                            var exist= mutableMapOf<String,Any>()
                            exist["qspmc"]= swsch.optJSONObject(i).optString("qspmc")
                            exist["sl"]=-swsChs.size
                            exist["chs"]=swsChs
                            exist["kcsl"]=swsch.optJSONObject(i).optInt("kcsl")
                            swsChList.add(exist)
                        }
                    }
                }
                // Row order is fixed: unknown serials first, then missing serials, then swssp
                // shortages, then swdsp surpluses.
                datalist.addAll(swsChList)
                if(noXlhList2.isNotEmpty()){
                    repeat(noXlhList2.size){
                        val element = noXlhList2[it]
                        // Shortage counts are negated in place so that MyHolder shows them as "少".
                        element["sl"]=-(element["sl"] as Int)
                        datalist.add(element)
                    }
                }
                if(noXlhList1.isNotEmpty()){
                    datalist.addAll(noXlhList1)
                }
                loadComplete(datalist)

                // pdjg is parsed after the list is loaded because getPdjg reads it from the field.
                pdjg=JSONArray(result?.optJSONObject("pkinfo")?.optString("pdjg")?.takeIf { it.isNotEmpty() } ?: "[]")
                resultTv?.setText(Html.fromHtml("<font color='black'"+" style='bold'>盘点结果："+"</font>"+ getPdjg(noExitChSl)))
                mdialog.dismiss()
            }
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
            // On failure only the dialog is closed; the list and summary keep their previous
            // content.
            override fun onFailed(error: HttpException?, msg: String?) {
                super.onFailed(error, msg)
                mdialog.dismiss()
            }

        })
    }

    /**
     * Builds an HTML fragment with one entry per product type whose swdsl or swssl is positive.
     * Entries are joined by the &nbsp;，&nbsp; separator, and a "未知" entry is added when noChsl>0.
     * Types A (swdsl 2) and B (swssl 1) with noChsl 3 yield three entries: A 实物多：2, B 实物少：1, and
     * 未知 实物多：3.
     */
    fun getPdjg(noChsl:Int):String{
        var sb=StringBuilder()
        if(pdjg==null)
            return ""
        for (i in 0 until pdjg!!.length()){
            val swdsl = pdjg!!.optJSONObject(i)!!.optInt("swdsl")
            val swssl = pdjg!!.optJSONObject(i)!!.optInt("swssl")
            // Types with both counts at zero are skipped entirely.
            if(swdsl>0||swssl>0){
                if(sb.isNotEmpty()){
                    sb.append("&nbsp;，&nbsp;")
                }
                sb.append("商品类型："+pdjg!!.optJSONObject(i)?.optString("splxmc")+"，")
                if(swdsl>0){
                    sb.append("实物多：$swdsl ")
                }
                if(swssl>0){
                    sb.append("实物少：$swssl ")
                }
                sb.append("\n")
            }
        }
        if(noChsl>0){
            if(sb.isNotEmpty()){
                sb.append("&nbsp;，&nbsp;")
            }
            sb.append("商品类型：未知，实物多："+noChsl)
        }
        return sb.toString()
    }


}
