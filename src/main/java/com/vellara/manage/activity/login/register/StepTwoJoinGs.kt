/*
 * Registration step for joining an existing company: it reads the phone number and code passed in
 * its arguments, looks up the company's departments and positions when the company-code field
 * loses focus, lets the user pick one of each in single-choice dialogs, then submits everything.
 * The lookup runs as two chained requests, and infoBean.gsdm is set only when both succeed. That
 * set value is the gate that the pickers and commitData check before doing anything. Whenever the
 * entered code is emptied or changed, clearDatas swaps in a fresh bean, so any department and
 * position chosen for the old code are dropped.
 */
package com.vellara.manage.activity.login.register

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.SimpleAdapter

import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.bean.RegisterStep2Bean
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.myview.components.SelectWhichView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils

import org.json.JSONObject
import org.xutils.http.RequestParams

class StepTwoJoinGs : SimpleBackFragment() {

    var pickerDate: PickerOneDateView? = null
    var pickerJg: SelectWhichView? = null
    var pickerGw: SelectWhichView? = null

    /**
     * Department rows from the "gsList" response; the dialog shows each map's "name" and records
     * its "id". A lookup replaces this list rather than appending to it, and clearDatas leaves it
     * untouched.
     */
    var currentGsJiList: ArrayList<MutableMap<String, Any>> = ArrayList()
    /**
     * Position rows from the second lookup's "List" array, read with the same "name" and "id"
     * keys.
     */
    var currentGwList: ArrayList<MutableMap<String, Any>> = ArrayList()

    // 注册填写部门、岗位步骤时产生的bean
    private var infoBean: RegisterStep2Bean? = RegisterStep2Bean()

    /**
     * Field holding the company code; losing focus on its inner input starts the lookup.
     */
    var gsmc: InputValueLineView? = null
    var name: InputValueLineView? = null

    // 第一步传入的手机号码，验证码
    internal var phoneNum: String = ""
    internal var code: String = ""

    /**
     * 获取bundle数据的方法
     *
     */
    override fun getBundleExtras(bundle: Bundle?) {
        // Arguments are required, so this fragment must be started with a bundle or it throws
        // here.
        if (null == bundle)
            throw NullPointerException()
        // A missing key falls back to an empty string, which is then sent as is on commit.
        phoneNum = bundle.getString("phone", "")
        code = bundle.getString("code", "")
    }

    override fun getTitle(): String = "加入已有公司"

    /**
     * 布局文件的ID
     * @return Int
     */
    override fun getLayoutRes(): Int = R.layout.steptwo_join_layout

    /**
     * 初始化布局的方法
     * @param rootView View?
     */
    override fun initView(rootView: View?) {

        rootView?.findViewById<View>(R.id.help)?.setOnClickListener {
            MyAlertDialog(_mActivity!!).show("不清楚公司代码，请向您的系统管理员索取")
        }

        rootView?.findViewById<View>(R.id.next)?.setOnClickListener {
            commitData()
        }

        // Uses a safe call because the null check on rootView comes only after this line.
        name = rootView?.findViewById(R.id.name)

        // After this check rootView is smart-cast to non-null, so the lookups below need no safe
        // calls.
        if (rootView == null)
            throw NullPointerException()
        pickerDate = rootView.findViewById(R.id.pickerDate)
        pickerGw = rootView.findViewById(R.id.pickerGw)
        pickerJg = rootView.findViewById(R.id.pickerJg)
        gsmc = rootView.findViewById(R.id.gsmc)

        pickerDate?.datePicker?.setCompoundDrawables(null, null, null, null)
        // The date row starts empty; it is never validated, and whatever it formats at commit time
        // is sent as "rzrq".
        pickerDate?.datePicker?.setPickerDate("")
        pickerDate?.datePicker?.setLimmit(false)
        pickerDate?.setLeftTextView("日期", false)

        // Acts only when focus is lost. For example, leaving the field with code A after a
        // successful lookup for A does nothing, because gsdm already equals A. If the lookup for A
        // failed, gsdm is still empty, so leaving the field again queries A once more.
        gsmc?.rightValue?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->

            if (!hasFocus) {
                if (MTextUtils.isEmpty(gsmc?.getInputText())) {
                    clearDatas()
                } else {
                    // Compares with the code stored only after a successful lookup, not with the
                    // last code typed.
                    if (infoBean?.gsdm != gsmc?.getInputText()) {
                        clearDatas()
                        getSomeDatas(gsmc?.getInputText()!!)
                    }
                }
            }
        }

        // 点击部门，选择部门并记录部门id
        pickerJg
                ?.setOnRowClickListener {

                    // Blocks the dialog until getSomeDatas has finished both requests and stored
                    // gsdm.
                    if (MTextUtils.isEmpty(infoBean?.gsdm)) {
                        MyAlertDialog(_mActivity).show("请输入正确的公司代码")
                        return@setOnRowClickListener
                    }

                    // Item 0 is passed as the checked item, so the first row looks selected, but
                    // bmid is recorded only when a row is actually tapped.
                    context!!.run {
                        AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setTitle("选择部门")
                                .setSingleChoiceItems(SimpleAdapter(_mActivity,
                                        currentGsJiList,
                                        R.layout.single_line_item,
                                        arrayOf("name"),
                                        intArrayOf(R.id.content)),
                                        0,
                                        DialogInterface.OnClickListener { dialogInterface, i ->
                                            infoBean?.bmid = currentGsJiList[i]["id"].toString()
                                            // Shows the chosen name on the row, so the label and
                                            // the stored id always come from the same entry.
                                            pickerJg?.setRightText(currentGsJiList[i]["name"].toString())
                                            dialogInterface?.dismiss()
                                        }).show()
                    }
                }

        // 点击岗位，选择岗位并记录岗位id
        pickerGw
                ?.setOnRowClickListener {

                    if (MTextUtils.isEmpty(infoBean?.gsdm)) {
                        MyAlertDialog(_mActivity).show("请输入正确的公司代码")
                        return@setOnRowClickListener
                    }

                    context!!.run {
                        AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setTitle("选择岗位")
                                .setSingleChoiceItems(SimpleAdapter(_mActivity,
                                        currentGwList,
                                        R.layout.single_line_item,
                                        arrayOf("name"),
                                        intArrayOf(R.id.content)),
                                        0,
                                        DialogInterface.OnClickListener { dialogInterface, i ->
                                            infoBean?.gwid = currentGwList[i]["id"].toString()
                                            pickerGw?.setRightText(currentGwList[i]["name"].toString())
                                            dialogInterface?.dismiss()
                                        }).show()
                    }
                }
    }

    /**
     * Runs two requests in sequence: the department list first, and the position list only if that
     * returned a non-empty "gsList". The loading dialog is dismissed on every success,
     * empty-result and failure path.
     */
    private fun getSomeDatas(gsdm: String) {
        val loadDialog = MyLoadingDialog(_mActivity)
        loadDialog.show("正在查询公司信息 ...")

        val params = RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/getXtGsListOpen.do")
        params.addQueryStringParameter("gsdm", gsdm)
        MyHttpsUtils.exeRequest(_mActivity, params, isUseCookie = false, isJsonFormat = true, listener = object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // optJSONArray returns null when the key is missing or is not an array, so both
                // cases are treated as an unknown company code.
                if (result.optJSONArray("gsList") == null || result.optJSONArray("gsList").length() == 0) {
                    loadDialog.dismiss()
                    MyAlertDialog(_mActivity).show("未获取到该公司代码的信息，请重新填写公司代码")
                    return
                }
                // The cast assumes JsonUtil builds an ArrayList of mutable maps; any other list
                // type throws here.
                currentGsJiList = JsonUtil.jsonArrayToMapList(result.optJSONArray("gsList")) as ArrayList<MutableMap<String, Any>>

                val params2 = RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/getGwListByGsdm.do")
                params2.addQueryStringParameter("gsdm", gsdm)
                MyHttpsUtils.exeRequest(_mActivity, params2, isUseCookie = false, isJsonFormat = true, listener = object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        currentGwList = JsonUtil.jsonArrayToMapList(result.optJSONArray("List")) as ArrayList<MutableMap<String, Any>>
                        // Storing gsdm last marks the lookup as complete. The value is read from
                        // the field's current text, not from the gsdm argument.
                        infoBean?.gsdm = gsmc?.getInputText()
                        loadDialog.dismiss()
                    }

                    override fun onFailed(error: HttpException?, msg: String?) {
                        super.onFailed(error, msg)
                        loadDialog.dismiss()
                    }
                })
            }

            override fun onFailed(error: HttpException?, msg: String?) {
                super.onFailed(error, msg)
                loadDialog.dismiss()
            }
        })
    }

    /**
     * 提交所有数据
     *
     */
    private fun commitData() {
        // Checks run in a fixed order: company code, name, department, then position. Only the
        // first failure is shown before returning.
        if (MTextUtils.isEmpty(infoBean?.gsdm)) {
            MyAlertDialog(_mActivity).show("请输入正确的公司代码")
            return
        }

        // Read at submit time, so edits to the name after the lookup are still picked up.
        infoBean?.name = name?.rightValue?.text.toString().trim()

        if (MTextUtils.isEmpty(infoBean?.name)) {
            MyAlertDialog(_mActivity).show("请输入姓名")
            return
        }

        if (MTextUtils.isEmpty(infoBean?.bmid)) {
            MyAlertDialog(_mActivity).show("请选择部门")
            return
        }

        if (MTextUtils.isEmpty(infoBean?.gwid)) {
            MyAlertDialog(_mActivity).show("请选择岗位")
            return
        }

        infoBean?.date = pickerDate?.getFromatDate()

        // The department id is sent under "ssgsid" and the date under "rzrq"; the rest keep the
        // bean's names.
        val params = RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/moveUserGsdm.do")
        params.addQueryStringParameter("gsdm", infoBean?.gsdm)
        params.addQueryStringParameter("name", infoBean?.name)
        params.addQueryStringParameter("gwid", infoBean?.gwid)
        params.addQueryStringParameter("ssgsid", infoBean?.bmid)
        params.addQueryStringParameter("rzrq", infoBean?.date)
        params.addQueryStringParameter("code", code)
        params.addQueryStringParameter("phone", phoneNum)
        // The login type and openid go in the body, and only when they are present in the app's
        // shared storage.
        if (YxApp.appInstance.shareExist("loginType")) {
            val type = YxApp.appInstance.getShare("loginType").toString()
            params.addBodyParameter("type", type)
        }
        if (YxApp.appInstance.shareExist("openid")) {
            val openid = YxApp.appInstance.getShare("openid").toString()
            params.addBodyParameter("openid", openid)
        }

        // Only success is overridden, so a failed submit gets just the default handling in
        // OnRequestListener and the user stays on this step.
        MyHttpsUtils.exeRequest(_mActivity, params, isUseCookie = false, isJsonFormat = true, listener = object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val fragment = StepThreeSuccess()
                val bundle = Bundle()
                // Passes false for "isRegisterSuccess" so the next step knows it was reached by
                // joining an existing company.
                bundle.putBoolean("isRegisterSuccess", false)
                fragment.arguments = bundle
                start(fragment)
            }
        })
    }

    /**
     * A new bean drops gsdm, bmid and gwid together, which forces a fresh lookup and fresh
     * choices. The fetched lists and the name field are left as they are.
     */
    private fun clearDatas() {
        infoBean = RegisterStep2Bean()
        pickerJg?.setRightText("")
        pickerGw?.setRightText("")
    }
}
