/*
 * Shows a form with a store picker, a date, an amount and a two-choice type selector, then posts
 * it to /api/x6/saveCwYyk.do to create or update a record. getBundleExtras reads the mode, the
 * edited record and a callback from the arguments and the app's shared store. initView fills the
 * fields from that record only when the mode is edit and the record was already set. On a
 * successful save the callback runs and the fragment goes back.
 */
package com.vellara.manage.yw.yw_cash

import android.os.Bundle
import android.view.View
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.myview.components.PickerMDView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import org.json.JSONObject

/**
 * 增加编辑上缴营业款的fragment
 */
class AddOrEditPayTheCashNewFragment : SimpleBackFragment() {

    private var isAdd = true
    private var date: PickerOneDateView? = null
    /**
     * Taken from the app's shared store under "callBack"; it may be null, and then saving skips
     * the notification.
     */
    internal var iCallback: ICallback? = null
    private var lx: SelectOneRowView? = null
    private var money: InputValueLineView? = null
    /**
     * Set only in edit mode; the keys read are id, zh1id, ssgsid, fsrq, je and jsrdm.
     */
    private var originData: HashMap<String,Any>? = null
    private var pickerMd: PickerMDView? = null

    override fun getTitle(): String =
        "上缴营业款"

    override fun getLayoutRes(): Int =
        R.layout.add_or_edit_pay_the_cash_fragment

    override fun initView(rootView: View?) {
        if (rootView != null) {
            val save = rootView.findViewById<View>(R.id.save)
            save?.setOnClickListener { saveBill() }
        }
        pickerMd = rootView?.findViewById(R.id.md)
        date = rootView?.findViewById(R.id.date)
        money = rootView?.findViewById(R.id.money)
        lx = rootView?.findViewById(R.id.lx)
        lx!!.setDataLists(arrayOf("上缴营业款", "交运营商"))

        pickerMd!!.setIsMust("门店", true)
        //进行回填
        if (!isAdd && originData != null) {
            pickerMd!!.setRightText(originData!!["zh1id"].toString(), originData!!["ssgsid"].toString())
            date!!.setRightText(originData!!["fsrq"].toString())
            money!!.setRightText(originData!!["je"].toString())
            // The stored jsrdm must be an Int, or this cast throws ClassCastException.
            lx!!.setSelected(originData!!["jsrdm"] as Int)
        }
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Needs non-null arguments; if the key is missing, the current value of true is kept, so
        // the fragment opens in add mode.
        isAdd = arguments!!.getBoolean("isAdd", isAdd)
        if (!isAdd)
            originData = arguments!!.getSerializable("origin") as HashMap<String, Any>
        iCallback = YxApp.appInstance.getShare("callBack") as ICallback?
    }

    override fun initToolBar() {
        super.initToolBar()
        // The "查询" action appears only when isfirstIn is present and true; it opens the selection
        // page and closes this one.
        if (arguments!!.containsKey("isfirstIn")) {
            if (arguments!!.getBoolean("isfirstIn", false))
                setRightTitle("查询") {
                    EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectionForPayTheCashPop::class.java.simpleName)
                    _mActivity.onBackPressedSupport()
                }
        }
    }

    //保存信息
    private fun saveBill() {
        val mdid = pickerMd!!.pickerId
        val je = money!!.inputText

        // Only the store id and the amount are checked; the date and the type go to the server
        // unchecked.
        if (MTextUtils.isEmpty(mdid) || MTextUtils.isEmpty(je)) {
            val alertDialog = MyAlertDialog(_mActivity)
            alertDialog.show("提示", "请输入完整信息")
            return
        }
        val params = MyHttps.getRequestParams("/api/x6/saveCwYyk.do")
        // "-1" is sent for a new record, while an edit sends the stored id.
        params.addQueryStringParameter("id", if (isAdd) "-1" else originData!!["id"].toString())
        params.addQueryStringParameter("fsrq", date!!.fromatDate)
        params.addQueryStringParameter("je", je)
        params.addQueryStringParameter("ssgsid", mdid)
        params.addQueryStringParameter("jsrdm", (lx!!.selection).toString() + "")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "保存成功")
                // The callback runs before the fragment closes.
                if (iCallback != null)
                    iCallback!!.callback()
                _mActivity.onBackPressedSupport()
            }
        })
    }
}
