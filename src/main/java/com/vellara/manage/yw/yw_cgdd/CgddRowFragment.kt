/*
 * Lets the user add or edit one product line of a purchase order, then hands the line back to the
 * caller. getBundleExtras reads the add/edit flag and the row map from the arguments, and reads
 * the callback from the app-wide share store. initView fills the form from that row. doOk checks
 * the required fields and writes them into a map. It then closes the fragment, puts the map in the
 * share store under "row" and calls the callback.
 */
package com.vellara.manage.yw.yw_cgdd

import android.os.Bundle
import android.view.View

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.components.InputCommentsView
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.myview.components.PickerSpxxView
import com.vellara.manage.util.MTextUtils

class CgddRowFragment : SimpleBackFragment() {
    private var spxx: PickerSpxxView? = null
    private var inputSl: InputValueLineView? = null
    private var inputDj: InputValueLineView? = null
    private var inputZkdj: InputValueLineView? = null
    private var comments: InputCommentsView? = null

    /**
     * When true, saving builds a new map. When false, the passed row is changed and its quantity,
     * price, zkdj and comments fill the form.
     */
    private var isAdd = true

    //点击返回式执行
    private var doCallback: ICallback? = null
    /**
     * Row map from the "row" argument. Even in add mode it may carry qspmc and spdm, which
     * preselect the product.
     */
    private var data: HashMap<String, Any>? = null

    override fun initView(rootView: View?) {
        rootView?.findViewById<View>(R.id.save)?.setOnClickListener { doOk() }
        spxx = rootView?.findViewById(R.id.spxx)
        inputSl = rootView?.findViewById(R.id.inputSl)
        inputDj = rootView?.findViewById(R.id.inputDj)
        inputZkdj = rootView?.findViewById(R.id.inputZkdj)
        comments = rootView?.findViewById(R.id.remark)
        // Product, quantity and unit price are marked required to match the three checks in doOk;
        // the 返利 field is optional.
        spxx!!.setIsMust("商品",true)
        inputSl!!.setIsMust("数量",true)
        inputDj!!.setIsMust("单价",true)
        inputZkdj!!.setIsMust("返利",false)
        // With no row nothing is prefilled. A missing key yields the text "null", because toString
        // is called on a null map value.
        if (data != null) {
            //设置商品
            spxx!!.setRightText(data!!["qspmc"].toString(),data!!["spdm"].toString())
            if (!isAdd) {
                inputSl!!.setRightText(data!!["sl"].toString())
                inputDj!!.setRightText(data!!["dj"].toString())
                inputZkdj!!.setRightText(data!!["zkdj"].toString())
                comments!!.setRightText(data!!["comments2"].toString())
            }

        }

    }

    override fun getTitle(): String {
        return "采购订单商品明细"
    }

    override fun getLayoutRes(): Int {
        return R.layout.cgdd_add_row_fragment
    }

    /**
     * initView reads isAdd and data, and this method is the only place that sets them.
     */
    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        arguments!!.also {
            isAdd = it.getBoolean("isAdd",isAdd)
        }
        // The callback comes from the share store, not the arguments. doOk hands the result back
        // through the same store.
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?

        data = arguments!!.getSerializable("row") as HashMap<String, Any>
    }

    override fun initToolBar() {
        super.initToolBar()
    }

    private fun doOk() {
        val spdm = spxx!!.pickerId
        val qspmc = spxx!!.name
        val sl = inputSl!!.inputText
        val dj = inputDj!!.inputText
        var zkdj = inputZkdj!!.inputText
        val commentsStr = comments!!.inputText
        // The checks run in order: product, then quantity, then unit price. Only the first missing
        // field is reported, and nothing is saved.
        if (MTextUtils.isEmpty(spdm)) {
            MyAlertDialog(_mActivity).show("提示", "请选择商品")
        } else if (MTextUtils.isEmpty(sl)) {
            MyAlertDialog(_mActivity).show("提示", "请输入数量")
        } else if (MTextUtils.isEmpty(dj)) {
            MyAlertDialog(_mActivity).show("提示", "请输入单价")
        } else {
            // An empty zkdj is stored as "0.00", so the row always has a value for it.
            if (MTextUtils.isEmpty(zkdj)) zkdj = "0.00"
            //seters
            if (isAdd) data = HashMap<String,Any>()
            data!!["spdm"] = spdm
            data!!["qspmc"] = qspmc
            data!!["sl"] = sl
            data!!["dj"] = dj
            data!!["zkdj"] = zkdj
            data!!["comments2"] = commentsStr
            // The fragment is popped first. The row is stored under "row" before callback() runs
            // so the receiver can read it. With no callback, nothing is handed back.
            _mActivity.onBackPressedSupport()
            doCallback?.also {
                YxApp.appInstance.addShare("row",data as Any)
                it.callback()
            }
        }
    }
}
