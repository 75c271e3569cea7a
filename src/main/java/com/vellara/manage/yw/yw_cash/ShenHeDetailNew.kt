/*
 * Loads one day's payment records for one company (the "fsrq" and "ssgsid" values from shared app
 * storage), lets the user mark each one reviewed, pick an account for it and, for instalment rows,
 * enter the amount received, then posts all rows back to the server. loadData turns the server
 * list into adapter rows, inserting a header row before each new sklxname group. MyHolder binds
 * each row and writes user edits straight into the bean objects held by mAdapter. doSave reads
 * those same beans, checks them, submits them and reports through callback whether every row ended
 * up with a nonzero shzt.
 */
package com.vellara.manage.yw.yw_cash

import android.support.v7.app.AlertDialog
import android.text.Html
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListMultiTypeFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.intf.OnListItemClickListener
import com.vellara.manage.myview.DJEditText
import com.vellara.manage.myview.components.PickerAccountView
import com.vellara.manage.myview.components.SelectWhichView
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ShenHeDetailNew : SimpleBackListMultiTypeFragment<ShenheDetailFQBean>() {

    /**
     * Read from the "datas" share in initToolBar; loadData and doSave read "fsrq" and "ssgsid"
     * from it with !!, so it must be set before either runs.
     */
    private var map: Map<String, Any>? = null
    /**
     * Read from the "callback" share; after a successful save it receives true only when every
     * submitted row has a nonzero shzt.
     */
    private var callback: ICallback3? = null
    override fun getTitle(): String {
        return "审核到账"
    }


    override fun loadPage(page: Int) {

    }

    /**
     * The shares are read before loadData is called here, because loadData needs map to build its
     * request.
     */
    override fun initToolBar() {
        super.initToolBar()
        isNeedAutoSize = true
        map = YxApp.getAppInstance().getShare("datas") as Map<String, Any>?
        callback = YxApp.getAppInstance().getShare("callback") as ICallback3?
        setRightTitle("确定") {
            doSave()
        }
        loadData()
    }

    /**
     * Runs from the toolbar's right button; it stops at the first rule that fails and makes no
     * request in that case.
     */
    private fun doSave() {
        if (mAdapter.data.size == 0) {
            MyAlertDialog(_mActivity).show("没有要保存的数据")
            return
        }
        var isCanCommit = true
        for (bean in mAdapter.getData()) {
            // A row being marked reviewed (shzt 1) must have an account (zhid not 0), unless its
            // name contains either of the two cash labels, whose account picker is hidden or not
            // required; header rows (stype -9) are skipped, and only the first such row is
            // reported.
            if (bean.stype != -9 && bean.shzt == 1 && bean.zhid == 0 && !bean.name.contains("实缴运营商") && !bean.name.contains("实缴现金")) {
                MyAlertDialog(_mActivity).show("提示", bean.name + ",请选择对应账户")
                isCanCommit = false
                break
            }
        }
        if (isCanCommit) {
            val ja = JSONArray()
            try {
                for (bean in mAdapter.getData()) {
                    // Header rows exist only for display, so they are left out of the payload.
                    if (bean.stype != -9) {
                        val jobj = JSONObject()
                        jobj.put("name", bean.name)
                        jobj.put("zhid", bean.zhid)
                        jobj.put("kd", bean.kd)
                        jobj.put("zdkk", bean.zdkk)
                        jobj.put("shzt", bean.shzt)
                        jobj.put("posid", bean.id)
                        // A zero dzje is not sent at all, so a row whose amount is still 0 goes
                        // without the "dzje" key.
                        if (bean.dzje != 0f) {
                            jobj.put("dzje", bean.dzje)
                        }
                        ja.put(jobj)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val params = MyHttps.getRequestParams("/api/x6/checkYyk.do")
            params.addQueryStringParameter("fsrq", map!!["fsrq"].toString())
            params.addQueryStringParameter("ssgsid", map!!["ssgsid"].toString())
            // The whole row array travels as one JSON string in the query parameters.
            params.addQueryStringParameter("rows", ja.toString())
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)
                    TS.showMsg(_mActivity, "保存成功")
                    // For example, rows with shzt 1, 1, 0 give false; only when no row has shzt 0
                    // does the callback get true.
                    var isAllSh = true
                    for (j in 0 until ja.length()) {
                        if(ja.optJSONObject(j).optInt("shzt") == 0){
                            isAllSh = false
                        }
                    }
                    callback?.callback(isAllSh)
                    // Closes this screen after reporting, so the caller sees the result straight
                    // away.
                    _mActivity.onBackPressedSupport()
                }

            })

        }

    }


    /**
     * Rebuilds the whole list in a single loadComplete call.
     */
    fun loadData() {
        val params = MyHttps.getRequestParams("/api/x6/toSetYhzh.do")
        params.addQueryStringParameter("fsrq", map!!["fsrq"].toString())
        params.addQueryStringParameter("ssgsid", map!!["ssgsid"].toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val showDatas = java.util.ArrayList<ShenheDetailFQBean>()
                // If the response has no "List" array, this is null and the loop below fails on
                // it.
                val list = result.optJSONArray("List")
                var preGroupname = ""
                var even = false
                for (i in 0 until list.length()) {
                    // Each element is parsed separately; elements that parse to null are skipped
                    // without a header.
                    val bean = Gson().fromJson(list.optString(i), ShenheDetailFQBean::class.java)
                    if (bean != null) {
                        // qyfl 1 selects the plain layout (type 1); any other value selects the
                        // instalment layout (type 2).
                        if (bean.qyfl == 1) {
                            bean.resType = 1
                        } else {
                            bean.resType = 2
                        }
                        val sklxname = bean.sklxname
                        // 分组
                        if (preGroupname != sklxname) {
                            val header = ShenheDetailFQBean()
                            header.resType = 0
                            header.name = sklxname
                            header.stype = -9
                            // Header styles alternate: the first header gets the blue style, the
                            // second green, the third blue again, and so on.
                            if (even) {
                                header.imgId = R.mipmap.icon_wangyin
                                header.bgId = R.drawable.bg_green_radius
                            } else {
                                header.imgId = R.mipmap.icon_fenqi
                                header.bgId = R.drawable.bg_blue_light_radius
                            }
                            showDatas.add(header)
                            if (!even) {
                                even = true
                            } else {
                                even = false
                            }
                        }
                        showDatas.add(bean)
                        preGroupname = sklxname
                    }
                }
                loadComplete(showDatas)
            }
        })
    }


    /**
     * Type ids 0, 1, 2 are the values loadData assigns to resType for headers, plain rows and
     * instalment rows.
     */
    override fun getAllMutiTypes(): ArrayList<MutiItemTypeBean> = arrayListOf(
            MutiItemTypeBean(R.layout.group_title_layout, 0),
            MutiItemTypeBean(R.layout.shnehe_detail_item_layout, 1),
            MutiItemTypeBean(R.layout.shnehe_fenqi_detail_item_layout, 2))


    /**
     * The captured position is passed to the account picker so that its callback can tell which
     * row it belongs to.
     */
    override fun MyHolder(holder: BaseViewHolder?, bean: ShenheDetailFQBean) {
        val position = holder?.position
        // Branches on the three type ids registered in getAllMutiTypes.
        when (bean?.itemType) {
            0 -> {
                holder?.setText(R.id.title, bean.name)
                holder?.setBackgroundRes(R.id.groupIcon, bean.bgId)
                holder?.setImageResource(R.id.groupIcon, bean.imgId)
            }
            1 -> {
                val koudian = holder?.getView<SelectWhichView>(R.id.koudian)
                val maxkoukuan = holder?.getView<SelectWhichView>(R.id.maxkoukuan)
                // These labels match the exceptions in doSave: the account picker is hidden only
                // for the first label, while both labels hide the koudian and maxkoukuan rows.
                holder?.setVisible(R.id.account, !bean.name.contains("实缴运营商"))
                holder?.setVisible(R.id.koudian, !(bean.name.contains("实缴运营商") || bean.name.contains("实缴现金")))
                holder?.setVisible(R.id.maxkoukuan, !(bean.name.contains("实缴运营商") || bean.name.contains("实缴现金")))
                holder?.setText(R.id.payType, Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;付款方式：" + "&nbsp;<font color='" + "red" + "'>" + bean?.name + "</font>"))
                holder?.setText(R.id.dzText, Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;到账状态：" + "&nbsp;<font color='" + (if (bean?.shzt == 0) "#008000" else "#008000") + "'>" + (if (bean?.shzt == 0) "未审核" else "已审核") + "</font>"))
                val imgDz = holder?.getView<View>(R.id.isArrived) as ImageView
                imgDz.setImageResource(if (bean?.shzt == 1) R.mipmap.check_yes else R.mipmap.check_none)

                koudian?.setRightText(bean?.kd)
                maxkoukuan?.setRightText(MTextUtils.formatCount(bean.zdkk, false))
                holder!!.setText(R.id.money, Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;实缴金额：" + "&nbsp;<font color='" + "red" + "'>" + MTextUtils.formatCount(bean.je, true) + "</font>"))
                val accountView = holder.getView<PickerAccountView>(R.id.account)
                accountView.setOnListItemClickListener(object : OnListItemClickListener {
                    override fun onPositionItemClick(pos: Int, value: Any?) {
                        val account = value as ArrayList<String>
                        // The picker reports the position it was set up with plus a list holding
                        // the id at index 0 and the name at index 1; the bean changes only when
                        // that position matches this row's, and a non-numeric id throws from
                        // toInt.
                        if (position == pos) {
                            bean?.zhid = account[0].toInt()
                            bean?.zhname = account[1]
                        }
                    }
                }, position!!)
                accountView.setRightText(if (bean.zhname.isEmpty()) "" else bean.zhname, bean?.zhid.toString())
                holder?.setOnClickListener(R.id.dzztWrapper) {
                    // Toggles shzt between 0 and 1, then rebinds every row so the status text and
                    // check icon follow.
                    bean?.shzt = if (bean?.shzt == 0) 1 else 0
                    mAdapter.notifyDataSetChanged()
                }

                // The bottom divider is hidden only on a bean flagged isLast.
                holder.setVisible(R.id.btBg, !bean!!.isLast)
            }
            2 -> {
                val dzje = holder?.getView<SelectWhichView>(R.id.koudian)
                val chae = holder?.getView<SelectWhichView>(R.id.maxkoukuan)
                // dzMoney is the same value as dzje whether or not dzje is zero.
                val dzMoney = if (bean!!.dzje != 0f) bean.dzje else 0f
                // zdkk is reset to "0" on every bind, so instalment rows always submit zdkk "0".
                bean.zdkk="0"
                val je = bean.je
                chae?.setNoClick()
                holder?.setText(R.id.payType, Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;付款方式：" + "&nbsp;<font color='" + "red" + "'>" + bean?.name + "</font>"))
                holder?.setText(R.id.dzText, Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;到账状态：" + "&nbsp;<font color='" + (if (bean?.shzt == 0) "#008000" else "#008000") + "'>" + (if (bean?.shzt == 0) "未审核" else "已审核") + "</font>"))
                val imgDz = holder?.getView<View>(R.id.isArrived) as ImageView
                imgDz.setImageResource(if (bean?.shzt == 1) R.mipmap.check_yes else R.mipmap.check_none)

                dzje?.setRightText(MTextUtils.formatCount(dzMoney, false))
                // The difference row shows je minus the received amount, e.g. je 1000 and dzje 300
                // show 700; it cannot be clicked.
                chae?.setRightText(MTextUtils.formatCount(je - dzMoney, false))
                holder?.setText(R.id.money, Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;分期金额：<font color='" + "red" + "'>" + MTextUtils.formatCount(je, true) + "</font>"))
                val accountView = holder?.getView<PickerAccountView>(R.id.account)
                accountView!!.setOnListItemClickListener(object : OnListItemClickListener {
                    override fun onPositionItemClick(pos: Int, value: Any?) {
                        val account = value as ArrayList<String>
                        if (position == pos) {
                            bean?.zhid = account[0].toInt()
                            bean?.zhname = account[1]
                        }
                    }
                }, position!!)
                accountView.setRightText(if (!MTextUtils.isEmpty(bean?.zhname)) bean?.zhname ?: "" else "", bean?.zhid.toString())
                holder?.setOnClickListener(R.id.dzztWrapper) {
                    bean?.shzt = if (bean?.shzt == 0) 1 else 0
                    mAdapter.notifyDataSetChanged()
                }
                holder!!.setVisible(R.id.btBg, !bean!!.isLast)
                // Only instalment rows open the editor, and with key 3 it edits dzje.
                dzje?.setOnRowClickListener(OnKouKuanClickListener(position!!, 3))
            }
        }
    }

    /**
     * position is an index into mAdapter's data, header rows included; key 1 edits kd, 2 edits
     * zdkk and 3 edits dzje.
     */
    inner class OnKouKuanClickListener(internal var position: Int, internal var key: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            val v = LayoutInflater.from(_mActivity).inflate(R.layout.single_edittextview, null)
            val editText = v.findViewById<View>(R.id.editTextView) as DJEditText
            // The keyboard offers digits and a decimal point only.
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            val inputDialog = AlertDialog.Builder(_mActivity, R.style.MyAlertDialogStyle)
            inputDialog.setTitle("编辑").setView(v)
            inputDialog.setNegativeButton("取消") { dialogInterface, i -> dialogInterface.dismiss() }
            inputDialog.setPositiveButton("确定") { dialog, which ->
                var res = editText.text.toString()
                // Leading and trailing whitespace and control characters are removed before the
                // empty check.
                res = res.trim { it <= ' ' }
                // Blank input shows a message and changes nothing.
                if (MTextUtils.isEmpty(res)) {
                    TS.showMsg(_mActivity, "请输入内容")
                    return@setPositiveButton
                }
                when (key) {
                    1 -> (mAdapter.getData()[position] as ShenheDetailFQBean).kd = res
                    2 -> (mAdapter.getData()[position] as ShenheDetailFQBean).zdkk = res
                    // Text that does not parse as a float, such as "1.2.3", shows the same message
                    // and leaves dzje unchanged.
                    3 -> (mAdapter.getData()[position] as ShenheDetailFQBean).dzje = res.toFloatOrNull() ?: run {
                        TS.showMsg(_mActivity, "请输入内容")
                        return@setPositiveButton
                    }
                }
                // Rebinding recomputes the difference row from the new dzje.
                mAdapter.notifyDataSetChanged()
                dialog.dismiss()
            }.show()
        }
    }
}
