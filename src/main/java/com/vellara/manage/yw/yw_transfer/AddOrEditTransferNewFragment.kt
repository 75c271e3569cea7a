/*
 * Shows a form that creates or edits a transfer between two accounts and sends it to the server.
 * The mode, the record being edited and a completion callback come from the app-wide share map in
 * getBundleExtras, which must run before initView so the form can be prefilled in edit mode.
 * saveBill checks the pickers and the amount, sends every field as query parameters, and on
 * success runs the callback and then closes the screen.
 */
package com.vellara.manage.yw.yw_transfer

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.myview.components.PickerAccountView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import org.json.JSONObject

class AddOrEditTransferNewFragment : SimpleBackFragment() {

    private var outAccount: PickerAccountView? = null
    private var inAccount: PickerAccountView? = null
    private var date: PickerOneDateView? = null
    private var money: InputValueLineView? = null
    private var beizhu: EditText? = null
    /**
     * Stays true unless the share map holds an "isAdd" entry; it picks the title, whether initView
     * prefills the form, and the id and djh values that saveBill sends.
     */
    private var isAdd = true
    /**
     * Loaded only when isAdd is false; its keys both prefill the form and supply the id and djh
     * sent back on save.
     */
    private var originData: HashMap<String, Any>? = null
    /**
     * Invoked after a successful save and before the screen closes, so the caller can react to the
     * new or changed record.
     */
    internal var iCallback: ICallback? = null

    override fun getTitle(): String {
        return if (isAdd) "新增转账" else "编辑转账"
    }

    override fun getLayoutRes(): Int {
        return R.layout.add_or_edit_transfer_fragment
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // The key is checked first, so a missing entry keeps the default add mode instead of
        // casting an absent value to Boolean.
        if (YxApp.getAppInstance().shareMap.containsKey("isAdd")) {
            isAdd = YxApp.getAppInstance().getShare("isAdd") as Boolean
        }
        if (!isAdd) {
            originData =
                YxApp.getAppInstance().getShare("origin") as HashMap<String, Any>?
        }
        iCallback = YxApp.getAppInstance().getShare("callBack") as ICallback?
    }

    override fun initView(rootView: View?) {
        rootView?.findViewById<View>(R.id.save)?.setOnClickListener { saveBill() }
        // Each cast assumes the layout holds a view of that id and type, so a missing or different
        // view fails here when the screen is built.
        outAccount = rootView?.findViewById<View>(R.id.outAccount) as PickerAccountView
        inAccount = rootView?.findViewById<View>(R.id.inAccount) as PickerAccountView
        date = rootView?.findViewById<View>(R.id.date) as PickerOneDateView
        money = rootView?.findViewById<View>(R.id.money) as InputValueLineView
        beizhu = rootView?.findViewById<View>(R.id.beizhu) as EditText

        // Marks both account pickers as required; saveBill still checks their ids itself before
        // sending.
        outAccount!!.setIsMust("转出账户", true)
        inAccount!!.setIsMust("转入账户", true)

        outAccount!!.requestFocus()

        // In edit mode each picker gets a display name plus an id, so pickerId in saveBill returns
        // the stored account even if the user never reopens the picker.
        if (!isAdd && originData != null) {
            outAccount!!.setRightText(
                originData!!["zhname"].toString(),
                originData!!["zhid"].toString()
            )
            inAccount!!.setRightText(
                originData!!["zhname1"].toString(),
                originData!!["zh1id"].toString()
            )
            date!!.setRightText(originData!!["fsrq"].toString())
            money!!.setRightText(originData!!["je"].toString())
            if (beizhu != null)
                beizhu!!.setText(
                    if (originData!!.containsKey("comments"))
                        originData!!["comments"].toString()
                    else ""
                )
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        // The query button is added only when the launch arguments carry isfirstIn set to true;
        // pressing it opens the transfer selection screen and then leaves this one.
        if (arguments!!.containsKey("isfirstIn")&&arguments!!.getBoolean("isfirstIn",false))
            setRightTitle("查询") {
            EnterIntentUtils.startEnterSimpleActivity(
                _mActivity, SelectionForTransferFragment::class.java.simpleName
            )
            _mActivity.onBackPressedSupport()
        }
    }


    private fun saveBill() {

        val outId = outAccount!!.pickerId
        val inId = inAccount!!.pickerId
        val je = money!!.inputText
        // Emptiness is checked before equality, so two blank accounts report missing input rather
        // than identical accounts.
        if (MTextUtils.isEmpty(outId) || MTextUtils.isEmpty(inId) || MTextUtils.isEmpty(je)) {
            MyAlertDialog(_mActivity).show(
                "提示",
                "请输入完整信息"
            )
            return
        }
        if (outId == inId) {
            MyAlertDialog(_mActivity)
                .show("提示", "转出账户不能和转入账户相同")
            return
        }
        val params = MyHttps.getRequestParams("/api/x6/saveCwZhMove.do")

        // A new record goes out with id -1 and an empty djh; an edit reuses both from originData
        // so the server updates that record.
        params.addQueryStringParameter("id", if (isAdd) "-1" else originData!!["id"].toString())
        params.addQueryStringParameter("djh", if (isAdd) "" else originData!!["djh"].toString())
        // The date is sent in the picker's formatted form, while the amount is the raw text from
        // the input field.
        params.addQueryStringParameter("fsrq", date!!.fromatDate)
        params.addQueryStringParameter("je", je)
        params.addQueryStringParameter("zhid", outId)
        params.addQueryStringParameter("zh1id", inId)
        params.addQueryStringParameter("comments", beizhu?.text.toString())

        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "保存成功")
                // The callback runs while this fragment is still shown; only after that does the
                // back press remove it.
                if (iCallback != null) iCallback!!.callback()
                _mActivity.onBackPressedSupport()
            }
        })
    }
}
