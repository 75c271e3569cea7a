/*
 * Lets the user pick a warehouse and start one of two stock counts for it: serial-number scanning
 * in ScanChForPankuActivity, or quantity counting in PanKuNoXlhFragment. Each flow gets the
 * warehouse fields, the current list and a callback through YxApp shared values. The callback
 * returns a replacement list and refreshes the button labels. When the warehouse code ckbm
 * changes, both lists are reloaded from local storage for the new code.
 */
package com.vellara.manage.yw.yw_pk

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.components.PickerCangKuView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.MyAcacheTools
import com.vellara.manage.util.ScanCHUtils

import org.json.JSONArray
import org.json.JSONObject

class PankuMainFragment : SimpleBackFragment() {
    private var pickerCk: PickerCangKuView? = null
    private var scanBtn: Button? = null
    private var panSl: Button? = null
    /**
     * Serial numbers scanned for the current warehouse; when it is non-empty, the scan button
     * shows its continue label.
     */
    var xlhLists = ArrayList<String>()
    /**
     * Quantity-count rows for the current warehouse, loaded per ckbm and replaced as a whole by
     * panSlCallBack.
     */
    var panSlLists: java.util.ArrayList<MutableMap<String,Any>> = java.util.ArrayList<MutableMap<String,Any>>()
    /**
     * Code of the warehouse whose lists are loaded; new picks are compared against it so the lists
     * reload only when the code actually changes.
     */
    private var ckbm = ""

    override fun getTitle(): String =
        "库存盘点"
    override fun getLayoutRes(): Int =
        R.layout.kucunpandian_new_layout

    override fun initView(rootView: View?) {
        pickerCk = rootView?.findViewById(R.id.pickerCk)
        scanBtn = rootView?.findViewById(R.id.scanBtn)
        panSl = rootView?.findViewById(R.id.panSl)
        // Each flow starts only after checkHeader confirms that the picker holds a warehouse code.
        scanBtn?.setOnClickListener {
            checkHeader(object : IDoOK {
                override fun doOk() {
                    YxApp.appInstance.addShare("ckname", pickerCk?.name as Any)
                    YxApp.appInstance.addShare("ckmc", pickerCk?.name as Any)
                    YxApp.appInstance.addShare("ckbm", pickerCk?.bm as Any)
                    YxApp.appInstance.addShare("ckdm", pickerCk?.pickerId as Any)
                    // Passes a fresh empty list when nothing has been scanned yet, otherwise the
                    // live list.
                    YxApp.appInstance.addShare("datas", if(xlhLists.isEmpty()) ArrayList<String>() else xlhLists)
                    // The scan screen reports its result through this shared callback.
                    YxApp.appInstance.addShare("callback", scanChCallBack)
                    EnterIntentUtils.startEnterActivity(_mActivity, ScanChForPankuActivity::class.java)
                }
            })
        }
        panSl?.setOnClickListener {
            checkHeader(object : IDoOK {
                override fun doOk() {
                    YxApp.appInstance.addShare("ckname", pickerCk?.name as Any)
                    YxApp.appInstance.addShare("ckbm", pickerCk?.bm as Any)
                    YxApp.appInstance.addShare("datas", if(panSlLists == null) JSONArray() else panSlLists)
                    YxApp.appInstance.addShare("callback", panSlCallBack)
                    start(PanKuNoXlhFragment())
                }
            })
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        // Without a ckmc argument the warehouse comes from the record saved in onStop; otherwise
        // the caller's ckdm and ckmc arguments are used, and ckdm falls back to the current ckbm.
        if (!arguments!!.containsKey("ckmc")) {
            val ckinfo = MyAcacheTools.getPanDianCkName(_mActivity) as JSONObject
            ckbm = ckinfo.optString("bm")
            if (pickerCk != null) pickerCk!!.setRightTextBm(ckinfo.optString("name"), ckbm)
        } else {
            ckbm = arguments!!.getString("ckdm", ckbm)
            if (pickerCk != null) pickerCk!!.setRightTextBm(arguments!!.getString("ckmc", ""), ckbm)
        }
        panSlLists = MyAcacheTools.getPanDianSl(_mActivity, ckbm)
        xlhLists = ScanCHUtils.getCHs(_mActivity, ScanCHUtils.CH_TYPE.TYPE_KCPD, ckbm)
        setCurrentState()

        // 切换仓库时重新加载该仓库的盘点记录
        if (pickerCk != null) {
            pickerCk!!.setCallback(object : ICallback3 {
                override fun callback(obj: Array<Any>) {
                    // obj[1] carries the newly picked warehouse code; picking the same code again
                    // keeps the in-memory lists.
                    if (ckbm != obj[1].toString()) {
                        ckbm = obj[1].toString()
                        panSlLists = MyAcacheTools.getPanDianSl(_mActivity, ckbm)
                        xlhLists = ScanCHUtils.getCHs(_mActivity, ScanCHUtils.CH_TYPE.TYPE_KCPD,ckbm)
                        setCurrentState()
                    }
                }
            })
        }
        setRightTitle("查询", object : View.OnClickListener {
            override fun onClick(v: View) {
                // The selection screen can close this activity through the shared finishcallback.
                YxApp.appInstance.addShare("finishcallback", object : ICallback {
                    override fun callback() {
                        _mActivity.finish()
                    }
                })
                EnterIntentUtils.startEnterSimpleActivity(
                    _mActivity,
                    PanKuListSelectionsFragment::class.java.simpleName,
                    Bundle(),
                    requestCode
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == requestCode) {
            val oldBm = ckbm
            ckbm = data?.getStringExtra("ckdm") ?: throw NullPointerException()
            if (pickerCk != null) pickerCk!!.setRightTextBm(data.getStringExtra("ckmc") ?: throw NullPointerException(), ckbm)
            // Lists reload only when the returned code differs from the previous one, so returning
            // to the same warehouse keeps the current lists.
            if (oldBm != ckbm) {
                panSlLists = MyAcacheTools.getPanDianSl(_mActivity, ckbm)
                xlhLists = ScanCHUtils.getCHs(_mActivity, ScanCHUtils.CH_TYPE.TYPE_KCPD, ckbm)
                setCurrentState()
            }
        }
    }

    /**
     * Receives the scan screen's result: an empty array leaves xlhLists unchanged, otherwise
     * obj[0] replaces it entirely.
     */
    private var scanChCallBack: ICallback3 = object : ICallback3 {
        override fun callback(obj: Array<Any>) {
            if (obj.size != 0) {
                xlhLists = obj[0] as ArrayList<String>
                setCurrentState()
            }
        }
    }

    /**
     * Follows the same rule as scanChCallBack, but for the quantity rows.
     */
    private var panSlCallBack: ICallback3 = object : ICallback3 {
        override fun callback(obj: Array<Any>) {
            if (obj.size != 0) {
                panSlLists = obj[0] as ArrayList<MutableMap<String,Any>>
                setCurrentState()
            }
        }
    }

    /**
     * Gate for both flows: with no warehouse code on the picker an alert is shown and iDoOK is not
     * run; a null iDoOK does nothing.
     */
    fun checkHeader(iDoOK: IDoOK?) {
        if (MTextUtils.isEmpty(pickerCk?.bm)) {
            MyAlertDialog(_mActivity).show("请先选择盘点仓库")
        } else if (iDoOK != null) {
            iDoOK.doOk()
        }
    }

    /**
     * Labels depend only on whether each list has entries, which is why this runs after every list
     * replacement or reload.
     */
    private fun setCurrentState() {
        scanBtn?.setText(if (xlhLists.size > 0) "继续扫描" else "扫描序列号")
        panSl?.setText(if (panSlLists.size > 0) "续盘数量" else "盘数量")
    }

    companion object {
        /**
         * Used as the request code when opening the query screen, and compared in
         * onActivityResult.
         */
        var requestCode = 34
    }

    override fun onStop() {
        // The picked warehouse is saved only when some counting data exists; initToolBar reads it
        // back when no ckmc argument is given.
        if(panSlLists.size > 0 || xlhLists.size > 0){
            MyAcacheTools.setPanDianCkName(_mActivity,pickerCk?.name,pickerCk?.pickerId,pickerCk?.bm ?: null)
        }
        super.onStop()
    }
}
