/*
 * Shows one wholesale receipt record and lets the user approve it or revoke its approval. The
 * arguments give `id`, which loads the detail from getCwskDetail, and `djh`, which is sent to
 * checkCwskBatch. After `initView` binds the header rows, `initToolBar` starts the first load.
 * Each load fills the header, replaces the list of account rows and rebuilds the toolbar action
 * through `setShenheState`. A successful approve or revoke call loads the record again, so the
 * screen then shows the server's new state.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages.pifa

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.ItemLineView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.QxListUtil
import com.vellara.manage.util.TypeQxid
import com.work.utils.TS
import me.grantland.widget.AutofitTextView
import org.json.JSONObject

class PiFaShouKuanFragment : SimpleBackListFragment<MutableMap<String, Any>>() {

    /**
     * Set by `setShenheState` to true when the last loaded record had `shzt` 0, that is, when it
     * has not been reviewed.
     */
    internal var iswsh = true
    var id = ""
    var djh = ""
    var content: ItemLineView? = null
    var content1: ItemLineView? = null
    var content2: ItemLineView? = null
    var title: ItemLineView? = null
    var shenheState: CheckBox? = null
    override fun initItemLayout(): Int {
        return R.layout.adapter_pifashoukuan_layout
    }

    override fun MyHolder(helper: BaseViewHolder?, map: MutableMap<String, Any>?) {
        val leftTV = helper?.getView<AutofitTextView>(R.id.leftTV)
        val rightTv = helper?.getView<AutofitTextView>(R.id.rightTv)

        leftTV?.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        rightTv?.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        leftTV?.setBackgroundDrawable(resources.getDrawable(R.drawable.border_bottom_whitebg))
        rightTv?.setBackgroundDrawable(resources.getDrawable(R.drawable.border_bottom_whitebg))
        leftTV?.text = "${map!!["zhname"]}"
        rightTv?.text = MTextUtils.formatCount("${map!!["je"]}".toDouble(), true)
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // If a key is missing, the field keeps its current value.
        id = arguments!!.getString("id", id)
        djh = arguments!!.getString("djh", djh)
    }

    override fun getTitle(): String {
        return "批发收款详情"
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.pifa_shoukuan_layout
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)

        content = rootView?.findViewById<View>(R.id.content) as ItemLineView
        content1 = rootView?.findViewById<View>(R.id.content1) as ItemLineView
        content2 = rootView?.findViewById<View>(R.id.content2) as ItemLineView
        title = rootView?.findViewById<View>(R.id.title) as ItemLineView
        shenheState = rootView?.findViewById<View>(R.id.shenheState) as CheckBox
    }

    override fun initToolBar() {
        super.initToolBar()

        // The first request starts here, after `super` has set up the toolbar, because the
        // response installs the toolbar's right-hand action.
        getDatas()
    }

    fun getDatas() {
        val params = MyHttps.getRequestParams("/api/x6/getCwskDetail.do")
        params.addQueryStringParameter("id", id)
        MyHttpsUtils.exeRequest(_mActivity as Context, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)

                // If `cwsk` is missing, the comparison is `null == 0`, which is false, so the
                // record is shown as reviewed.
                setShenheState(result?.optJSONObject("cwsk")?.optInt("shzt") == 0)
                title?.leftTv?.text = "客户名称：" + result?.optJSONObject("cwsk")?.optString("khmc")!!
                // `lx` 0 shows 收款 and any other number shows 预收款. `optInt` returns 0 when the key
                // is absent, so a missing `lx` also shows 收款.
                content?.leftTv?.text = Html.fromHtml("收款类型：<font color='#008000'>" + (if (result?.optJSONObject("cwsk")?.optInt("lx") == 0) "收款" else "预收款") + "</font>")
                content1?.leftTv?.text = Html.fromHtml("抵扣金额：<font color='#12b7f5'>" +
                        MTextUtils.formatCount(result?.optJSONObject("cwsk")?.optDouble("dkje")!!, true) + "</font>")
                content1?.rightTv?.text = Html.fromHtml("收款金额：<font color='red'>" +
                        MTextUtils.formatCount(result?.optJSONObject("cwsk")?.optDouble("je")!!, true) + "</font>")

                content2?.leftTv?.text = Html.fromHtml("制  单  人：<font color='#12b7f5' >" +
                        result?.optJSONObject("cwsk")?.optString("zdrmc") + "</font>")
                content2?.rightTv?.text = "审  核  人：" + result?.optJSONObject("cwsk")?.optString("shrmc")

                // The list is replaced only when `zhList` has at least one entry, so an empty
                // array leaves the previous rows in place. Clearing before `loadComplete` stops a
                // reload after approval from adding the same rows twice.
                if (result?.optJSONObject("cwsk")?.optJSONArray("zhList")?.length()!! > 0) {
                    mAdapter.data.clear()
                    loadComplete(JsonUtil.jsonArrayToMapList(result?.optJSONObject("cwsk")?.optJSONArray("zhList")))
                }
            }
        })
    }

    /**
     * `b` is true for an unreviewed record. The checkbox is then unchecked and the action reads
     * 审核; otherwise the checkbox is checked and the action reads 撤审.
     */
    private fun setShenheState(b: Boolean) {
        iswsh = b
        shenheState?.isChecked = b == false

        setRightTitle(if (b == true) "审核" else "撤审", View.OnClickListener {
            // Permission is checked at click time, not when the button is installed.
            if (QxListUtil.isHasShenHeQuanXian(TypeQxid.TYPE_PFSKSH.qxid)) {
                MySelectDialog(_mActivity as Context).show("确定" + (if (b == true) "审核" else "撤审核") + "该订单？", "提示", object : IDoOK {
                    override fun doOk() {
                        val params = MyHttps.getRequestParams("/api/x6/checkCwskBatch.do")
                        params.addQueryStringParameter("djhs", djh)
                        // Example: a record loaded with `shzt` 0 gives `b` true, so this sends "1"
                        // to approve it; a reviewed record sends "0" to revoke.
                        params.addQueryStringParameter("shzt", if (b == true) "1" else "0")
                        MyHttpsUtils.exeRequest(_mActivity as Context, params, object : OnRequestListener() {
                            override fun onSuccess(result: JSONObject?) {
                                super.onSuccess(result)
                                TS.showMsg(_mActivity as Context, "操作成功")
                                // Reloading calls `setShenheState` again, which flips the checkbox
                                // and the button label to match the new server state.
                                getDatas()
                            }
                        })
                    }
                })
            } else {
                MyAlertDialog(_mActivity as Context).show("提示", "您没有审核权限")
            }
        })
    }
}
