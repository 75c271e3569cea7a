/*
 * Lets the user create a new bank account record or edit an existing one, then posts it to the
 * save endpoint. getBundleExtras runs first and sets add or edit mode and fetches the completion
 * callback. initView binds the form widgets, and initToolBar then calls initConfig, which fills
 * the widgets from the passed account map in edit mode and starts loading the bank list. The bank
 * list later lets mathchBank pick an icon for the bank name typed into khh. save checks the form,
 * sends every field as query parameters, and on success fires the callback and closes the page.
 */
package com.vellara.manage.report.account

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
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.components.InputLeftHaveImageValueLineView
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerYhzhNblxView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import org.json.JSONObject
import java.io.Serializable

/**
 * 添加或编辑 账户
 */
class AddOrEditAccountFragment : SimpleBackFragment() {

    /**
     * Argument keys read in getBundleExtras and initConfig: a Boolean for the mode and a
     * Serializable Map<String, Any> holding the account being edited.
     */
    companion object {
        val INTENTTYPE_ISADD = "isAdd" //是否是添加

        val INTENT_MAPS = "intent_maps" // 账户对象
    }

    private var lx: SelectOneRowView? = null
    private var selectNblx: PickerYhzhNblxView? = null
    private var selectGs: PickerGSView? = null
    private var zhname: InputValueLineView? = null
    private var khh: InputLeftHaveImageValueLineView? = null
    private var zh: InputValueLineView? = null
    private var ye: InputValueLineView? = null
    private var jrzc: SelectOneRowView? = null
    private var yxbz: SelectOneRowView? = null

    /**
     * Decides the title, whether initConfig pre-fills the form, and whether yxbz is made visible.
     */
    private var isAdd = true

    /**
     * Sent as the id parameter on save; it stays "-1" when adding and is replaced by the map's id
     * when editing.
     */
    private var id = "-1"
    private val endUrl = "/api/x6/saveYhzh.do" // 保存账户

    /**
     * Taken from the application's shared store under "callback" and called after a successful
     * save.
     */
    private var doCallback: ICallback? = null


    override fun initView(rootView: View?) {

        rootView?.findViewById<View>(R.id.save)?.setOnClickListener { save() }

        lx = rootView?.findViewById(R.id.lx)
        selectNblx = rootView?.findViewById(R.id.selectNblx)
        selectGs = rootView?.findViewById(R.id.selectGs)
        selectGs!!.setIsMust("所属机构", true)
        selectGs!!.setRightHint("请选择所属机构")

        zhname = rootView?.findViewById(R.id.zhname)
        khh = rootView?.findViewById(R.id.khh)
        // When the bank-name field loses focus, its text is matched against bankList and the
        // matching icon URL is shown; save later sends that URL as bankpic.
        khh!!.setLostFocusCallback(object : ICallback {
            override fun callback() {
                khh!!.setImageUrl(mathchBank(khh!!.getRightValue().text.toString()))
            }
        })

         khh!!.setImageUrl("")

        zh = rootView?.findViewById(R.id.zh)
        ye = rootView?.findViewById(R.id.ye)

        jrzc = rootView?.findViewById(R.id.jrzc)
        yxbz = rootView?.findViewById(R.id.yxbz)


        // The selection index is what gets saved, so list order matters: for lx, 0 is 对公 and 1 is
        // 对私.
        lx!!.setDataLists(arrayOf("对公", "对私"))
        jrzc!!.setDataLists(arrayOf("计入", "不计入"))
        yxbz!!.setDataLists(arrayOf("启用", "不启用"))

    }

    override fun getTitle(): String {
        return if (isAdd) {
            "新增账户"
        } else {
            "编辑账户"
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_add_edit_account_layout


    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Keeps the default of true (add mode) when the argument is missing.
        isAdd = arguments!!.getBoolean(INTENTTYPE_ISADD, isAdd)

        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
    }

    override fun initToolBar() {
        super.initToolBar()

        // Opens the detail list with the current account map; in add mode that map is still the
        // empty one from its initializer.
        setRightTitle("账户明细", View.OnClickListener {
            val data = Bundle()
            data.putSerializable("from", map as Serializable)
            val accountDetail = AccountDetailSelectionsFragment()
            accountDetail.arguments = data
            start(accountDetail)
        })

        // initConfig reads the view fields with !!, so it relies on initView having already bound
        // them.
        initConfig()
    }

    private var map: Map<String, Any> = mutableMapOf()
    private fun initConfig() {
        if (!isAdd) {
            // The stored zhlx, jrzc and yxbz values are cast straight to Int and used as selection
            // indices, matching the order of the lists set in initView.
            map = arguments!!.getSerializable(INTENT_MAPS) as Map<String, Any>

            id = map["id"].toString()

            lx!!.setSelected(map["zhlx"] as Int)


            selectNblx!!.setRightText(map["nblxname"].toString(), map["nblx"].toString())

            selectGs!!.setRightText(map["ssgsname"].toString(), map["ssgsid"].toString())
            zhname!!.setRightText(map["zhname"].toString())
            khh!!.setRightText(map["khh"].toString())
            khh!!.setImageUrl(map["bankpic"].toString())
            zh!!.setRightText(map["zh"].toString())
            ye!!.setRightText(MTextUtils.formatCount(map["ye"].toString(), false))
            jrzc!!.setSelected(map["jrzc"] as Int)

            // yxbz falls back to index 0 (启用) when the record has no such key, and the field is
            // made visible only here, in edit mode.
            yxbz!!.setSelected(if (map.containsKey("yxbz")) map["yxbz"] as Int else 0)
            yxbz!!.visibility = View.VISIBLE
        }

        // The request runs in both modes; until it succeeds bankList is empty and mathchBank
        // returns "".
        getBankList()
    }




    /**
     * 保存按钮
     */
    private fun save() {
        // A picker id of null or "0" counts as nothing chosen.
        if (selectGs!!.getPickerId() == null || selectGs!!.getPickerId().equals("0")) {
            MyAlertDialog(_mActivity).show("请选择所属公司")
            return
        }

        if (selectNblx!!.getPickerId() == null || selectNblx!!.getPickerId().equals("0")) {
            MyAlertDialog(_mActivity).show("请选择方向")
            return
        }

        // Every one of the four text fields must be non-empty; the first failing check shows its
        // message and stops the save.
        if (MTextUtils.isEmpty(ye!!.getInputText()) || MTextUtils.isEmpty(zhname!!.getInputText())
                || MTextUtils.isEmpty(khh!!.getInputText()) || MTextUtils.isEmpty(zh!!.getInputText())) {
            MySelectDialog(_mActivity).show("提示", "请填写正确信息")
            return
        }

        val params = MyHttps.getRequestParams(endUrl)
        params.addQueryStringParameter("id", id)
        // Selection indices go out as strings; for example choosing 不计入 sends jrzc=1.
        params.addQueryStringParameter("zhlx", lx!!.getSelection().toString() + "")
        params.addQueryStringParameter("nblx", if (selectNblx!!.getPickerId() == null) "0" else selectNblx!!.getPickerId())
        params.addQueryStringParameter("ssgsid", selectGs!!.getPickerId())
        params.addQueryStringParameter("zhname", zhname!!.getInputText())
        params.addQueryStringParameter("khh", khh!!.getInputText())
        params.addQueryStringParameter("zh", zh!!.getInputText())
        params.addQueryStringParameter("ye", ye!!.getInputText())
        params.addQueryStringParameter("jrzc", jrzc!!.getSelection().toString() + "")
        params.addQueryStringParameter("yxbz", yxbz!!.getSelection().toString() + "")
        params.addQueryStringParameter("bankpic", khh!!.getImageUrl() + "")

        // Only the success path is handled here, so on failure the page stays open and the
        // callback is not fired.
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)

                TS.showMsg(_mActivity, "保存成功")

                doCallback!!.callback()
                _mActivity.onBackPressedSupport()
            }
        })
    }

    /**
     * Filled from the "List" array of the bank-list response; each entry is read for its "label"
     * and "url" keys.
     */
    private var bankList: List<Map<String, Any>> = mutableListOf()
    /**
     * 获取银行列表
     */
    private fun getBankList() {
        val params = MyHttps.getRequestParams("/api/x6/getBankList.do")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                bankList = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"))
            }
        })
    }


    /**
     * 寻找银行卡  获取图片链接地址
     */
    private fun mathchBank(bankName: String): String {
        // an empty name would match every bank
        if (bankName.isEmpty()) {
            return ""
        }
        // The first entry in list order that matches in either direction wins. For example "工商" is
        // contained in the label "中国工商银行", and "中国工商银行北京分行" contains that label, so both return
        // its url.
        for (item in bankList) {
            if (item["label"].toString().contains(bankName)) {
                return item["url"].toString()
            }else if (bankName.contains(item["label"].toString())) {
                return item["url"].toString()
            }
        }
        // No label matched, so an empty URL is returned.
        return ""
    }

}
