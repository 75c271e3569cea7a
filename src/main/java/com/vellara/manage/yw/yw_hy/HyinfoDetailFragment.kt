/*
 * Shows one member record and either creates it or saves changes to it, depending on the shared
 * "optype" value read from the application object. initView binds the views and reads the shared
 * callbacks. In create mode it goes straight to getIsOpenJf; in edit mode it loads the record
 * through getDetail, which fills the form and then calls getIsOpenJf. getIsOpenJf can hide the
 * points area and turn the points switch off, so it runs after the form has been filled. Saving
 * checks the form, posts the loaded record plus the form values, notifies the callbacks and closes
 * the page.
 */
package com.vellara.manage.yw.yw_hy

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.myview.components.PickerAdressView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.myview.components.setlabels.LabelListView
import com.vellara.manage.myview.components.setlabels.SetLabelsFragment
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.StringUtil
import com.work.utils.TS
import com.zhy.autolayout.AutoFrameLayout
import org.json.JSONObject

/**
 * 会员详情
 */
class HyinfoDetailFragment : SimpleBackFragment() {
    /**
     * Tag data taken from the "tags" argument in edit mode and shown by labelListView under the
     * key "value".
     */
    var tags = ""
    /**
     * Record id read from the shared "hyxxid" value; getDetail sends it and btn_save_on_click
     * sends it in edit mode.
     */
    private var currentid: String? = null
    /**
     * Record map from the "hyxx" object of the detail response. In edit mode every entry is added
     * to the save request before the form values, so fields that have no view here are sent back
     * too.
     */
    private var vo: Map<String, Any>? = null
    /**
     * Only "new" means create; any other value read from the shared store is handled as edit.
     */
    private var optype = "new"
    /**
     * Called with no arguments after a successful save.
     */
    private var docallback: ICallback? = null
    /**
     * Called after a successful save with the saved record as a map.
     */
    private var infocallback: ICallback3? = null
    override fun getLayoutRes(): Int =
        R.layout.activity_hyxx_detail
    override fun getTitle(): String =
        "详情"

    override fun getBundleExtras(bundle: Bundle?) {}


    /**
     * The layout must contain every id below, because each lookup is cast to a non-null view type.
     */
    override fun initView(rootView: View?) {
        name = rootView?.findViewById<InputValueLineView>(R.id.name) as InputValueLineView
        lxhm = rootView?.findViewById<InputValueLineView>(R.id.lxhm) as InputValueLineView
        currentJf = rootView?.findViewById<InputValueLineView>(R.id.currentJf) as InputValueLineView
        editJf = rootView?.findViewById<InputValueLineView>(R.id.editJf) as InputValueLineView
        wx = rootView?.findViewById<InputValueLineView>(R.id.wx) as InputValueLineView
        cardno = rootView?.findViewById<InputValueLineView>(R.id.cardno) as InputValueLineView
        select_sex = rootView?.findViewById<SelectOneRowView>(R.id.select_sex) as SelectOneRowView
        select_csny = rootView?.findViewById<PickerOneDateView>(R.id.select_csny) as PickerOneDateView
        selectAddress = rootView?.findViewById<PickerAdressView>(R.id.selectAddress) as PickerAdressView
        comments = rootView?.findViewById<EditText>(R.id.comments) as EditText
        labelListView = rootView?.findViewById<LabelListView>(R.id.labelListView) as LabelListView
        jsjf_area = rootView?.findViewById<AutoFrameLayout>(R.id.jsjf_area) as AutoFrameLayout
        switch_isjf = rootView?.findViewById<Switch>(R.id.switch_isjf) as Switch
        select_csny?.setLeftTextView("生日", false)
        // The shared "optype" value must be a String here, or the cast fails.
        optype = YxApp.appInstance.getShare("optype") as String
        val doback = YxApp.appInstance.getShare("callback")
        if (doback is ICallback) {
            docallback = doback
        }
        val infoback = YxApp.appInstance.getShare("infocallback")
        if (infoback is ICallback3) {
            infocallback = infoback
        }

        selectAddress?.setLeftText("  地址：")
        select_sex?.setDataLists(arrayOf("男", "女"))
        val save = rootView!!.findViewById<View>(R.id.save)
        save.setOnClickListener { btn_save_on_click() }
        // A new record starts with current points hidden, an empty birthday and the points switch
        // on, until the server check below answers.
        if (optype == "new") {
            currentJf?.visibility = View.GONE
            select_csny?.setRightText("")
            switch_isjf!!.isChecked = true
            getIsOpenJf()
        } else {
            // Edit mode takes a mutable map from the shared "map" value; the label callback writes
            // the new tags into it.
            datas = YxApp.appInstance.getShare("map") as MutableMap<String, Any>

            tags = arguments?.getString("tags", tags)!!
            labelListView?.visibility = View.VISIBLE
            labelListView?.setTagsDatas(tags, "value")

            // The callback gets the new tags string as rets[0]. It stores the tags in datas as a
            // JSON string, e.g. {"value":"a,b"}, and redraws the list. The initial call used the
            // key "value"; this redraw passes an empty key.
            labelListView?.setAddIconClick(
                arguments!!.getString("id"),
                SetLabelsFragment.LABEL_LX_HY,
                object : ICallback3 {
                    override fun callback(vararg rets: Any) {
                        val tags = JSONObject()
                        tags.put("value", rets[0].toString())
                        datas!!["tags"] = tags.toString()

                        labelListView?.setTagsDatas(rets[0].toString(), "")
                    }
                })

            // Edit mode needs "hyxxid" in the shared store; if it is missing, the non-null
            // assertion throws.
            currentid = YxApp.appInstance.getShare("hyxxid")!!.toString()
            getDetail()
        }
    }

    private var name: InputValueLineView? = null
    private var lxhm: InputValueLineView? = null
    private var currentJf: InputValueLineView? = null
    private var editJf: InputValueLineView? = null
    private var wx: InputValueLineView? = null
    private var cardno: InputValueLineView? = null
    private var select_sex: SelectOneRowView? = null
    private var select_csny: PickerOneDateView? = null
    private var selectAddress: PickerAdressView? = null
    private var comments: EditText? = null
    private var labelListView: LabelListView? = null
    var datas: MutableMap<String, Any>? = null
    private var jsjf_area: AutoFrameLayout? = null
    private var switch_isjf: Switch? = null
    /**
     * Only the length of the trimmed phone is checked, and it must be exactly 11. For example,
     * "1381234567" (10 chars) is rejected, while any 11 characters pass, digits or not.
     */
    private fun saveBefore(): Boolean {
        val strName = StringUtil.trim(name!!.inputText)
        if (strName.length == 0) {
            MyAlertDialog(_mActivity).show("提示", "请输入姓名！")
            return false
        }
        val strLxfs =
            StringUtil.trim(lxhm!!.inputText)
        if (strLxfs.length < 11 || StringUtil.trim(lxhm!!.inputText).length > 11) {
            MyAlertDialog(_mActivity).show("提示", "请输入正确的手机号！")
            return false
        }
        return true
    }

    fun btn_save_on_click() {
        if (saveBefore()) {
            val params = MyHttps.getRequestParams("/api/x6/saveHyHyxx.do")
            if (optype != "new" && vo != null) {
                for (key in vo!!.keys) {
                    params.addQueryStringParameter(key, vo!!.get(key).toString())
                }
            }
            // "-1" is the id sent for a new record; edit mode sends currentid.
            params.addQueryStringParameter("id", if (optype == "new") "-1" else currentid)
            params.addQueryStringParameter("name", StringUtil.trim(name?.inputText))
            params.addQueryStringParameter("phone", StringUtil.trim(lxhm?.inputText))
            // The selected row is sent as its string form, so if select_sex is null the literal
            // "null" is sent.
            params.addQueryStringParameter("sex", select_sex?.getSelection().toString() + "")
            params.addQueryStringParameter("csny", select_csny?.fromatDate)
            params.addQueryStringParameter("wx", wx?.inputText)
            params.addQueryStringParameter("cardno", StringUtil.trim(cardno?.inputText))
            // The address picker must return at least four entries, read in order as province,
            // city, town and street address.
            val adress = selectAddress?.adress
            params.addQueryStringParameter("province", adress!![0])
            params.addQueryStringParameter("city", adress[1])
            params.addQueryStringParameter("town", adress[2])
            params.addQueryStringParameter("dz", adress[3])
            // "jf" is always sent as "0" here. In create mode a second "jf" with the entered
            // initial points is added below.
            params.addQueryStringParameter("jf", "0")
            params.addQueryStringParameter("initjf", editJf?.inputText)
            params.addQueryStringParameter("comments", StringUtil.trim(comments?.text.toString()))
            // The switch may have been forced off by getIsOpenJf, in which case "0" is sent.
            params.addQueryStringParameter("isjf", if (switch_isjf!!.isChecked) "1" else "0")
            // Only new records get these fields: blanks, "lx" set to "1", and the logged-in user's
            // ssgsid. A missing user or ssgsid throws.
            if (optype == "new") {
                params.addQueryStringParameter("jf", editJf?.inputText)
                params.addQueryStringParameter("userpic", "")
                params.addQueryStringParameter(
                    "ssgsid",
                    YxApp.appInstance.userInfoBean!!.ssgsid!!.toString()
                )
                params.addQueryStringParameter("sfzh", "")
                params.addQueryStringParameter("work", "")
                params.addQueryStringParameter("xl", "")
                params.addQueryStringParameter("country", "")
                params.addQueryStringParameter("email", "")
                params.addQueryStringParameter("pwd", "")
                params.addQueryStringParameter("lx", "1")
                params.addQueryStringParameter("smstime", "")
            }
            // On success the order is: show a toast, notify both callbacks, then leave the page.
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    TS.showMsg(_mActivity, "保存成功")
                    if (docallback != null) {
                        docallback?.callback()
                    }
                    if (infocallback != null) {
                        // The saved record comes from the "hyxx" object of the save response.
                        val vo = JsonUtil.jsonToMap(result.optJSONObject("hyxx"))
                        infocallback?.callback(vo)
                    }
                    _mActivity.onBackPressedSupport()
                }
            })
        }
    }

    /**
     * Sends the id as a body parameter. The success handler fills the form from the returned
     * record and then runs the points check.
     */
    fun getDetail() {
        val params = MyHttps.getRequestParams("/api/x6/getHyHyxxDetail.do")
        params.addBodyParameter("id", currentid)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(data: JSONObject) {
                super.onSuccess(data)
                vo = JsonUtil.jsonToMap(data.optJSONObject("hyxx"))
                name?.setRightText(vo!!["name"].toString())
                lxhm?.setRightText(vo!!["phone"].toString())
                // When the user info sets hidexfzxx, the phone field is switched to password
                // display.
                if (YxApp.appInstance.userInfoBean!!.hidexfzxx) {
                    lxhm?.setPassWord()
                }
                // The "sex" entry must be an Int in the parsed map, or the cast fails.
                select_sex?.setSelected((vo!!["sex"] as Int))
                wx?.setRightText(vo!!["wx"].toString())
                cardno?.setRightText(vo!!["cardno"].toString())
                select_csny?.setRightText(vo!!["csny"].toString())
                selectAddress?.setText(
                    arrayOf(
                        vo!!["province"].toString(),
                        vo!!["city"].toString(),
                        vo!!["town"].toString(),
                        vo!!["dz"].toString()
                    )
                )
                // Initial points go into the editable field and current points into the read-only
                // field, both through formatCount with false.
                editJf?.setRightText(MTextUtils.formatCount(vo!!["initjf"].toString(), false))
                currentJf?.setRightText(MTextUtils.formatCount(vo!!["jf"].toString(), false))
                // The switch is on only when "isjf" parses to 1, e.g. "1". "0" turns it off, and a
                // value that is not a number throws.
                switch_isjf!!.isChecked = vo!!["isjf"].toString().toInt() == 1
                // The current points field is made non-focusable so it cannot be edited.
                currentJf?.rightValue?.isFocusableInTouchMode = false
                currentJf?.rightValue?.isFocusable = false
                comments?.setText(vo!!["comments"].toString())
                // This runs after the switch was set from the record, so a closed points feature
                // turns it back off.
                getIsOpenJf()
            }
        })
    }

    /**
     * Asks the server whether points are enabled. optInt gives 0 both for 0 and for a missing
     * "isopen", and in both cases the points area and fields are hidden and the switch is turned
     * off. Any other value changes nothing.
     */
    fun getIsOpenJf() {
        val params = MyHttps.getRequestParams("/api/x6/checkHygz.do")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(data: JSONObject) {
                super.onSuccess(data)
                if (data.optInt("isopen") == 0) {
                    jsjf_area!!.visibility = View.GONE
                    switch_isjf!!.isChecked = false
                    editJf?.visibility = View.GONE
                    currentJf?.visibility = View.GONE
                }
            }

            // Returns false so that this check does not show the request helper's default dialog.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }
}
