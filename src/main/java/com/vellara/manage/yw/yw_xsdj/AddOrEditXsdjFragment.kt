/*
 * Shows a form for adding or editing one bill, prefills it in edit mode, checks the required picks
 * and posts the bill as JSON. getBundleExtras sets isAdd, originData and doCallback from the
 * arguments and the app's shared store. initView prefills the views only if getBundleExtras has
 * already set isAdd to false and originData. saveBill reads the picker ids, stops at the first
 * empty one with an alert, and builds the VO object. On a successful request it runs the shared
 * callback, stores the result values in shared state and opens PaySuccessFragment.
 */
package com.vellara.manage.yw.yw_xsdj

import android.os.Bundle
import android.view.View
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.blueprint.PaySuccessFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.components.InputCommentsView
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.myview.components.PickerHuiYuanView
import com.vellara.manage.myview.components.PickerMDView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.myview.components.PickerSkfsView
import com.vellara.manage.myview.components.PickerSpxxView
import com.vellara.manage.myview.components.PickerYuanGongView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import org.json.JSONObject

class AddOrEditXsdjFragment : SimpleBackFragment() {

    override fun getLayoutRes(): Int =
        R.layout.add_or_edit_xsdj_fragment


    /**
     * Stays true unless the arguments carry "isAdd" as false.
     */
    private var isAdd = true
    /**
     * Set only in edit mode. Its keys prefill the views, and saveBill builds the posted object
     * from it, so keys the form never sets are carried into the request.
     */
    private var originData: HashMap<String, Any>? = null

    /**
     * Taken from the app's shared store under "callback" and may be null. It is invoked only after
     * a successful save.
     */
    private var doCallback: ICallback? = null

    private var date: PickerOneDateView? = null
    private var hyxx: PickerHuiYuanView? = null
    private var pickerMd: PickerMDView? = null
    private var pickerYwy: PickerYuanGongView? = null
    private var skfs: PickerSkfsView? = null
    private var money: InputValueLineView? = null
    private var spxx: PickerSpxxView? = null
    private var comments: InputCommentsView? = null

    override fun initView(rootView: View?) {
        rootView?.findViewById<View>(R.id.save)?.setOnClickListener { saveBill() }
        date = rootView?.findViewById(R.id.date)
        hyxx = rootView?.findViewById(R.id.hyxx)
        pickerMd = rootView?.findViewById(R.id.md)
        pickerYwy = rootView?.findViewById(R.id.yyy)
        skfs = rootView?.findViewById(R.id.skfs)
        money = rootView?.findViewById(R.id.money)
        spxx = rootView?.findViewById(R.id.spxx)
        comments = rootView?.findViewById(R.id.remark)

        // Marks five pickers as required, each with its label text.
        pickerMd!!.setIsMust("门店", true)
        pickerYwy!!.setIsMust("营业员", true)
        hyxx!!.setIsMust("客户", true)
        skfs!!.setIsMust("收款方式", true)
        spxx!!.setIsMust("商品", true)

        // Defaults the R.id.yyy picker to the logged-in user's name and id. The `+ ""` makes the
        // id a String.
        pickerYwy!!.setRightText(YxApp.appInstance.getUserInfoBean()!!.name, YxApp.appInstance.getUserInfoBean()!!.id!!.toString() + "")
        // When IS_CZY is false, the user cannot change this default.
        if (!YxApp.appInstance.IS_CZY) {
            pickerYwy!!.setCanClickable(false)
        }

        // In edit mode a missing key yields null, and `toString()` then gives the text "null",
        // which the view displays as is.
        if (!isAdd && originData != null) {
            //修改
            date!!.setRightText(originData!!["fsrq"].toString())
            hyxx!!.setRightText(originData!!["hyname"].toString(), originData!!["hyid"].toString())
            pickerMd!!.setRightText(originData!!["ssgsname"].toString(), originData!!["ssgsid"].toString())
            // Overrides the default set from the logged-in user.
            pickerYwy!!.setRightText(originData!!["ywymc"].toString(), originData!!["ywydm"].toString())
            skfs!!.setRightText(originData!!["posname"].toString(), originData!!["posid"].toString())
            money!!.setRightText(originData!!["je"].toString())
            spxx!!.setRightText(originData!!["qspmc"].toString(), originData!!["spdm"].toString())
            comments!!.setRightText(originData!!["comments"].toString())
        }
    }

    override fun getTitle(): String {
        return "销售订金"
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Throws if the fragment was started without an arguments bundle.
        isAdd = arguments!!.getBoolean("isAdd", isAdd)
        // A missing entry gives null. An entry of another type throws ClassCastException.
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        if (!isAdd) {
            // An unchecked cast, so "origin" must hold a serialized HashMap.
            originData = arguments!!.getSerializable("origin") as HashMap<String, Any>
        }

    }

    override fun initToolBar() {
        super.initToolBar()
        // Opens the query screen, then closes this form so that going back does not return to it.
        setRightTitle("查询", View.OnClickListener {
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectionForXsdjFragment::class.java.simpleName)
            _mActivity.onBackPressedSupport()
        })
    }


    /**
     * Validates the form, builds the VO and sends it. Nothing is sent while any required id or the
     * amount is empty.
     */
    private fun saveBill() {
        val hyid = hyxx!!.pickerId
        val mdid = pickerMd!!.pickerId
        val ywydm = pickerYwy!!.pickerId
        val posid = skfs!!.pickerId
        val je = money!!.inputText
        val spdm = spxx!!.pickerId
        val comments = comments!!.inputText

        // The checks run in field order. Only the first empty field shows an alert, and the method
        // then returns.
        if (MTextUtils.isEmpty(hyid)) {
            MyAlertDialog(_mActivity).show("提示", "请选择会员")
            return
        }

        if (MTextUtils.isEmpty(mdid)) {
            MyAlertDialog(_mActivity).show("提示", "请选择门店")
            return
        }

        if (MTextUtils.isEmpty(ywydm)) {
            MyAlertDialog(_mActivity).show("提示", "请选择营业员")
            return
        }


        if (MTextUtils.isEmpty(posid)) {
            MyAlertDialog(_mActivity).show("提示", "请选择收款方式")
            return
        }

        if (MTextUtils.isEmpty(posid)) {
            MyAlertDialog(_mActivity).show("提示", "请选择收款方式")
            return
        }


        if (MTextUtils.isEmpty(je)) {
            MyAlertDialog(_mActivity).show("提示", "请输入金额")
            return
        }

        if (MTextUtils.isEmpty(spdm)) {
            MyAlertDialog(_mActivity).show("提示", "请选择商品")
            return
        }


        val params = MyHttps.getRequestParams("/api/x6/saveHyYusk.do")

        var vo = JSONObject()
        // A new bill is sent with id -1. An edited bill keeps the id and any other keys from
        // originData, and the puts below overwrite only the form's fields.
        if (isAdd) {
            vo.put("id", -1)
        } else {
            vo = JsonUtil.MaptoJson(originData)
        }
        // The date is taken as formatted by the picker and is not checked here.
        vo.put("fsrq", date!!.fromatDate)
        vo.put("hyid", hyid)
        vo.put("ssgsid", mdid)
        vo.put("ywydm", ywydm)
        vo.put("posid", posid)
        vo.put("je", je)
        vo.put("spdm", spdm)
        vo.put("comments", comments)

        // The whole object goes as one string in the "VO" query parameter.
        params.addQueryStringParameter("VO", vo.toString())

        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result);
                // The caller's callback runs before the success screen opens.
                if (doCallback != null) {
                    doCallback!!.callback()
                }
                YxApp.appInstance.addShare("type", PaySuccessFragment.TypePrint.TYPE_XSDJ)
                // The response must hold a "VO" object with "djh". Otherwise `getString` or the
                // null `optJSONObject` result throws.
                YxApp.appInstance.addShare("djh", result.optJSONObject("VO").getString("djh"))
                YxApp.appInstance.addShare("typeTitle", "销售订金保存成功")
                // All three shared values are stored before this screen starts.
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, PaySuccessFragment::class.java.simpleName)
            }
        })
    }

}
