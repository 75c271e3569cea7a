/*
 * Shows a form that creates or edits one income or expense record and posts it to the save
 * endpoint. Arguments choose add or edit mode and income or expense type. In edit mode, initConfig
 * fills the pickers from a serialized map and keeps its id and djh, so the save carries them. The
 * notify switch mirrors a user setting for page cw_szgl: it is loaded in initConfig and written
 * back on each toggle. Saving checks the required fields, then either calls doSave directly or,
 * when the switch is on, first opens a recipient dialog whose callback runs doSave.
 */
package com.vellara.manage.yw.yw_capital

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Switch
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback2
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectChartTargetDialog
import com.vellara.manage.myview.components.InputCommentsView
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.myview.components.PickerAccountView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerKeMuView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import org.json.JSONObject

class AddOrEditCapitalFragment : SimpleBackFragment() {
    private var isAdd = true
    private var doCallback: ICallback? = null

    private var currentType = AboutCapitalFragmentNew.TYPE_IN

    private var date: PickerOneDateView? = null
    private var comp: PickerGSView? = null
    private var kemu: PickerKeMuView? = null
    private var account: PickerAccountView? = null
    private var money: InputValueLineView? = null
    private var remark: InputCommentsView? = null

    private var save: Button? = null
    /**
     * Stays "-1" in add mode and is sent as the id parameter; edit mode replaces it with the map's
     * id.
     */
    private var id = "-1"
    private var djh = ""
    private var accountId: String?=null
    private var gsid: String?=null
    private var kemuId: String?=null
    private val endUrl = "/api/x6/saveCwfy.do"

    override fun initView(rootView: View?) {
        save = rootView?.findViewById<Button>(R.id.save)
        // The !! throws if the inflated layout has no R.id.save view.
        save!!.setOnClickListener {
            save()
        }

        date = rootView?.findViewById<PickerOneDateView>(R.id.date)
        comp = rootView?.findViewById<PickerGSView>(R.id.comp)
        kemu = rootView?.findViewById<PickerKeMuView>(R.id.kemu)
        account = rootView?.findViewById<PickerAccountView>(R.id.account)
        money = rootView?.findViewById<InputValueLineView>(R.id.money)
        remark = rootView?.findViewById<InputCommentsView>(R.id.remark)
        // switch_tzsz is declared further down the class; both the save path and doSave read its
        // checked state.
        switch_tzsz = rootView?.findViewById<Switch>(R.id.switch_tzsz)
        kemu?.setIsMust("   科目", true)
        account?.setIsMust("   账户", true)
        comp?.setIsMust("   公司", true)


        // Stores the notify switch state as a user setting for this page
        switch_tzsz?.setOnCheckedChangeListener { buttonView, isChecked ->

            val endUrl = "/api/x6/setUserDddSet.do"
            val requestParams = MyHttps.getRequestParams(endUrl)
            requestParams.addQueryStringParameter("pageid", "cw_szgl")
            requestParams.addQueryStringParameter("flag", if (isChecked) "1" else "0")
            // The response is ignored. If this listener is already attached when initConfig
            // applies the loaded flag, that setChecked call posts the same value back.
            MyHttpsUtils.exeRequest(_mActivity, requestParams, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                }
            })

        }

    }

    override fun getTitle(): String {
        // Both flags pick the title; for example, isAdd false with TYPE_IN gives the edit-income
        // title.
        return if (isAdd) {
            if (currentType == AboutCapitalFragmentNew.TYPE_IN) {
                "新增其他收入"
            } else {
                "新增费用支出"
            }
        } else {
            if (currentType == AboutCapitalFragmentNew.TYPE_IN) {
                "修改其他收入"
            } else {
                "修改费用支出"
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_add_aboutcapital_layout
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Keeps the default true when the key is missing. arguments!! throws when the fragment has
        // no arguments.
        isAdd = arguments!!.getBoolean(INTENTTYPE_ISADD, isAdd)
        // The callback comes from the app-wide shared store under "callback", not from the bundle.
        // When it is absent, a successful save skips it.
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        currentType = arguments!!.getInt(AboutCapitalFragmentNew.TYPE_STR)
    }

    override fun initToolBar() {
        super.initToolBar()
        // The query button appears only when isfirstIn is present and true. It opens the filter
        // screen with the same type and closes this one.
        if (arguments!!.containsKey("isfirstIn")) {

            if (arguments!!.getBoolean("isfirstIn", false)) {
                setRightTitle("查询", View.OnClickListener {

                    val date = Bundle()
                    date.putInt(AboutCapitalFragmentNew.TYPE_STR, currentType)
                    EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectionForCapitalFragment::class.java.simpleName, date)
                    _mActivity.onBackPressedSupport()
                })
            }
        }
        // initConfig uses arguments, and in edit mode the date, money and remark views through !!.
        initConfig()
    }


    private fun initConfig() {

        kemu?.setType(if ((currentType == AboutCapitalFragmentNew.TYPE_IN)) PickerKeMuView.TypeMoney.TYPE_IN else PickerKeMuView.TypeMoney.TYPE_OUT)
        if (!isAdd) {

            // This is an unchecked cast. A missing key does not throw here: get returns null and
            // toString yields the text "null", which is then shown and sent.
            val map: Map<String, Any> = arguments!!.getSerializable(INTENT_MAPS) as Map<String, Any>

            djh = map.get("djh").toString()
            date!!.setRightText(map.get("fsrq").toString())
            id = map.get("id").toString()
            accountId = map.get("zhid").toString()
            account?.setRightText(map.get("zhname").toString(), accountId)
            gsid = map.get("ssgsid").toString()
            comp?.setRightText(map.get("ssgsname").toString(), gsid)
            kemuId = map.get("kmid").toString()
            kemu?.setRightText(map.get("kmmc").toString(), kemuId)
            // je must be boxed as a Double. An Int or String value throws ClassCastException.
            val e = map.get("je") as Double
            money!!.setRightText(MTextUtils.formatCount(e, false))
            remark!!.setRightText(map.get("comments").toString())

        }

        val endUrl = "/api/x6/getUserDddSet.do"
        val requestParams = MyHttps.getRequestParams(endUrl)
        requestParams.addQueryStringParameter("pageid", "cw_szgl")
        MyHttpsUtils.exeRequest(_mActivity, requestParams, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {

                // getInt throws JSONException if flag is absent. Only 1 turns the switch on; any
                // other number turns it off.
                var flag = result.getInt("flag")
                var isCheck = flag == 1
                switch_tzsz?.setChecked(isCheck)
            }
        })
    }

    private fun save() {

        // The ids are read from the pickers at save time, so they replace the values that
        // initConfig loaded.
        kemuId = kemu?.pickerId
        accountId = account?.pickerId
        gsid = comp?.pickerId
        // Money, subject, company and account are required; date and remark are not checked here.
        if (MTextUtils.isEmpty(money!!.inputText) || MTextUtils.isEmpty(kemuId)
                || MTextUtils.isEmpty(gsid)|| MTextUtils.isEmpty(accountId)) {
            MyAlertDialog(_mActivity).show("提示", "请填写正确信息")
            return
        }
        // With the switch on, saving happens only from selectUserCallbak after a recipient is
        // picked.
        if(switch_tzsz?.isChecked == true){

        selectUserDialog = MySelectChartTargetDialog(_mActivity)
        selectUserDialog?.show(selectUserCallbak,"")
        }else{
            doSave()
        }
    }

    private var selectUserDialog: MySelectChartTargetDialog?=null
    /**
     * Cleared on each pick, so it holds at most one id.
     */
    private val recieveUsers:MutableList<Long> = mutableListOf<Long>()
    private var switch_tzsz: Switch?=null


    // Adds the chosen recipient, then saves
    private val selectUserCallbak: ICallback2 = object :ICallback2{
        override fun callback(map: Map<String,Any>) {

            // The id must parse as a Long. Each pick replaces any earlier one, so only the latest
            // recipient is sent.
            var userId:Long = map.get("id").toString().toLong()
            recieveUsers.clear()
            recieveUsers.add(userId)

            doSave()

        }

    }

    private fun doSave(){
        val requestParams = MyHttps.getRequestParams(endUrl)
        requestParams.addQueryStringParameter("id", id)
        requestParams.addQueryStringParameter("ssgsid", gsid)
        requestParams.addQueryStringParameter("djh", djh)
        // lx is 0 for income and 1 for any other type.
        requestParams.addQueryStringParameter("lx", if (currentType == AboutCapitalFragmentNew.TYPE_IN) "0" else "1")
        // The date comes from the picker's formatted value, not from the fsrq text loaded in edit
        // mode.
        requestParams.addQueryStringParameter("fsrq", date!!.fromatDate)
        requestParams.addQueryStringParameter("je", money!!.inputText)
        requestParams.addQueryStringParameter("zhid", accountId)
        requestParams.addQueryStringParameter("kmid", kemuId)
        requestParams.addQueryStringParameter("comments", remark!!.inputText)
        if(switch_tzsz?.isChecked == true){
            // The list is sent in Kotlin's list text form; one picked id 42 is sent as "[42]".
            requestParams.addQueryStringParameter("recieveUsers", recieveUsers.toString())
        }

        MyHttpsUtils.exeRequest(_mActivity, requestParams, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                // super.onSuccess runs first, then the message, then the shared callback, and the
                // screen closes last.
                super.onSuccess(result)


                TS.showMsg(_mActivity, "保存成功")
                doCallback?.callback()
                _mActivity.onBackPressedSupport()
            }
        })
    }

    companion object {
        val INTENTTYPE_ISADD = "isAdd"
        val UPDATE_SUCEESS = "save_or_update_suceess"
        val INTENT_MAPS = "intent_maps"
    }
}
