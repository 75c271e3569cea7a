/*
 * Second registration step: it collects a company name, contact name, position, store count and
 * address, checks each in turn, then posts them with the phone and code handed over from the
 * previous step. When the post succeeds it moves on to StepThreeSuccess. The position list is
 * fetched as soon as the toolbar is set up. The picker dialog reads that list through two parallel
 * lists, so the selected index maps back to the raw entry and its id. Form values are gathered
 * into one shared RegisterStep2Bean.
 */
package com.vellara.manage.activity.login.register

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.SimpleAdapter

import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.bean.RegisterStep2Bean
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.myview.components.PickerAdressView
import com.vellara.manage.myview.components.SelectWhichView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils

import java.util.ArrayList

import org.json.JSONObject
import org.xutils.http.RequestParams

class StepTwo : SimpleBackFragment() {
    private var gsmc:InputValueLineView? = null
    private var name:InputValueLineView? = null
    private var sl: InputValueLineView? = null
    private var dz: PickerAdressView? = null
    private var next:Button? = null
    internal var pickerGw:SelectWhichView? = null
    internal var infoBean:RegisterStep2Bean? = RegisterStep2Bean()
    internal var phoneNum:String = ""
    internal var code:String = ""
    /**
     * Raw position entries from the server, kept in the same order as gwsItems so that one index
     * addresses both.
     */
    internal val gws = ArrayList<Map<String,Any?>>()
    /**
     * Name-only copies of gws, used as the dialog adapter data under the key "name".
     */
    internal var gwsItems:ArrayList<Map<String,Any?>>? = ArrayList()
    
    override fun getBundleExtras(bundle: Bundle?) {
        // Requires a non-null bundle; a missing phone or code becomes an empty string.
        this.phoneNum = bundle!!.getString("phone","")
        this.code = bundle.getString("code","")
    }
    
    override fun getTitle(): String = "注册新公司"
    override fun getLayoutRes(): Int = R.layout.regist_two
    override fun initToolBar() {
        super.initToolBar()
        // Starts the position fetch here so the list is normally filled before the user opens the
        // picker.
        getPubGwList()
    }
    override fun initView(rootView: View?) {
        gsmc = rootView!!.findViewById(R.id.gsmc)
        name = rootView.findViewById(R.id.name)
        sl = rootView.findViewById(R.id.sl)
        pickerGw = rootView.findViewById(R.id.pickerGw)
        dz = rootView.findViewById(R.id.dz)
        dz?.setIsMust("地址",true)
        next = rootView.findViewById(R.id.next)
        next?.setOnClickListener { doCommit() }
       

        pickerGw?.setOnRowClickListener {
            // Opens with index 0 preselected. The clicked index i reads the name from gwsItems and
            // the id from gws, which only works while both lists have the same size and order.
            AlertDialog.Builder(context!!,R.style.MyAlertDialogStyle)
                    .setTitle("选择岗位")
                    .setSingleChoiceItems(SimpleAdapter(_mActivity, gwsItems, R.layout.single_line_item, arrayOf("name"), intArrayOf(R.id.content)),
                            0, object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                            infoBean?.gwname = "${gwsItems!![i]["name"]}"
                            infoBean?.gwid = "${gws.get(i)["id"]}"
                            pickerGw?.setRightText(infoBean?.gwname)
                            dialogInterface?.dismiss()
                        }
                    }).show()
            
        }
    }
    
    private fun doCommit() {
        //查验数据完整性
        infoBean?.gsname = gsmc?.getInputText()
        if(MTextUtils.isEmpty(infoBean?.gsname)) {
            MyAlertDialog(_mActivity).show("提示","请输入公司名称")

            return
        }
        infoBean?.name = name?.getInputText()
        if(MTextUtils.isEmpty(infoBean?.name)) {
            MyAlertDialog(_mActivity).show("提示","请输入姓名")

            return
        }

        // The position is read back from the picker's displayed text rather than trusted from the
        // earlier dialog click.
        infoBean?.gwname = pickerGw?.getRightText()
        if(MTextUtils.isEmpty(infoBean?.gwname)) {
            MyAlertDialog(_mActivity).show("提示","请选择岗位")

            return
        }
        infoBean?.mdsl = sl?.getInputText()
        if(MTextUtils.isEmpty(infoBean?.mdsl)) {
            MyAlertDialog(_mActivity).show("提示","请输入门店数量")

            return
        }


        // The picker's result is read by position: 0 province, 1 city, 2 town, 3 street detail.
        // Only province and city are required.
        var adresses = dz?.getAdress()
        // The country is always the fixed literal, whatever the picker returns.
        infoBean?.country = "中国"
        infoBean?.province = adresses?.get(0)
        infoBean?.city = adresses?.get(1)
        infoBean?.town  = adresses?.get(2)
        infoBean?.adressDetail = adresses?.get(3)
        if(MTextUtils.isEmpty(infoBean?.province) || MTextUtils.isEmpty(infoBean?.city)){
            MyAlertDialog(_mActivity).show("提示","请输入地址")

            return
        }
        
        
        var params:RequestParams? = null
        // The request body is built only when the bean carries no gsid.
        var isNewZT = MTextUtils.isEmpty(infoBean?.gsid)
        if(isNewZT){
            params = RequestParams(MyHttps.mainServerUrl+ "/x3.0/api/x6/createQb.do")
            params.addBodyParameter("code",code)
            params.addBodyParameter("phone",phoneNum)
            params.addBodyParameter("gsname",infoBean?.gsname)
            params.addBodyParameter("lxr",infoBean?.name)

            params.addBodyParameter("country",infoBean?.country)
            params.addBodyParameter("province",infoBean?.province)
            params.addBodyParameter("city",infoBean?.city)
            params.addBodyParameter("town",infoBean?.town)
            
            // The store count goes through a string template; the emptiness check above keeps a
            // null from reaching it.
            params.addBodyParameter("mdgs","${infoBean?.mdsl}")
            params.addBodyParameter("dz",infoBean?.adressDetail)
            params.addBodyParameter("gwname",infoBean?.gwname)

            // The login type and openid are optional and are sent only if present in the app's
            // shared storage.
            if (YxApp.appInstance.shareExist("loginType")) {
                val authType = "${YxApp.appInstance.getShare("loginType")}"
                params.addBodyParameter("type",authType)
            }

            if (YxApp.appInstance.shareExist("openid")) {
                val openid = "${YxApp.appInstance.getShare("openid")}"
                params.addBodyParameter("openid",openid)
            }
        }

        // Success moves to the final step. Failure handling is left to the OnRequestListener base
        // class.
        MyHttpsUtils.exeRequest(_mActivity, params!!,false,true,object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                start(StepThreeSuccess())
            }

        })
        
    }

    fun getPubGwList() {
        val params = RequestParams(MyHttps.mainServerUrl+ "/x3.0/api/x6/getPubGwList.do")

        MyHttpsUtils.exeRequest(_mActivity, params,false,true,object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)

                // Clearing first means a repeated fetch replaces the list instead of appending
                // duplicates.
                gws.clear()
                gws.addAll(JsonUtil.jsonArrayToMapList(result.optJSONArray("List")))

                gwsItems?.clear()
                // Builds one name map per raw entry in the same order. For example, three entries
                // give three dialog rows, and row 2 resolves to gws[2]'s id. A missing name
                // becomes the text "null" through the template.
                for (i in 0..gws.size - 1) {
                    gwsItems?.add(mutableMapOf("name" to "${gws.get(i).get("name")}"))
                }
            }

        })
    }
    
}
