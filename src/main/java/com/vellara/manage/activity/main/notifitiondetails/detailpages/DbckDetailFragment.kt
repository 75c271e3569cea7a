/*
 * Shows the detail of one bill: the arguments give djh and msgid, and after the toolbar is set up
 * a single request fetches the bill rows and a code list. The rows fill the header, the list and
 * the bottom totals, the message is marked read, and a right toolbar action may be added.
 * getBundleExtras must run before initToolBar, because getDatas sends djh. isShenhe is shared by
 * the posted runnable, the confirm dialog and doOperate, and it flips only after a successful
 * operation. The codeList field is filled by the same response and is later read by showXlh.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.ItemLineView
import com.vellara.manage.myview.ItemTitleView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.pub.ShowXLHPopWin
import com.vellara.manage.thread.SetMsgReadThread
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.QxListUtil
import com.vellara.manage.util.TypeQxid
import com.work.utils.TS

import org.json.JSONArray
import org.json.JSONObject

/**
 * dec: 调拨出库详情
 */
class DbckDetailFragment : SimpleBackListFragment<Map<String, Any>>() {
    /**
     * djh is sent as a plain query parameter when loading and is wrapped in a JSON array in
     * doOperate; msgid is only handed to SetMsgReadThread.
     */
    private var djh: String? = null
    private var msgid: String? = null
    private var bottomTotalView: BottomTotalView? = null
    private var headerContent: TextView? = null
    private var dateView: ItemLineView? = null
    /**
     * Assigned before loadComplete, so any list row that can call showXlh already sees the fetched
     * codes.
     */
    private var codeList: List<Map<String, Any>> = ArrayList()
    override fun getBundleExtras(bundle: Bundle) {
        djh = bundle.getString("djh")
        msgid = bundle.getString("msgid")
    }

    override fun getTitle(): String {
        return "调拨详情"
    }

    override fun initSetting() {
        super.initSetting()
    }

    /**
     * Left empty because all rows arrive through the one request in getDatas and a single
     * loadComplete call.
     */
    override fun loadPage(page: Int) {}

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.dbck_header_layout
    }

    override fun initToolBar() {
        super.initToolBar()
        // The views are looked up before getDatas starts, because the success callback writes to
        // them and non-null asserts bottomTotalView.
        bottomTotalView = rootView.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView
        headerContent = rootView?.findViewById<View>(R.id.content) as TextView
        dateView = rootView?.findViewById<View>(R.id.dateId) as ItemLineView
        getDatas()
    }

    private fun getDatas() {
        val params = MyHttps.getRequestParams("/api/x6/loadMoveBillByYRf.do")
        params.addQueryStringParameter("djh", djh)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Both arrays come from the same "List" object: billList feeds the header, the
                // rows and the totals, and codeList feeds the serial popup.
                val dataList = JsonUtil.jsonArrayToMapList(result.optJSONObject("List").optJSONArray("billList"))
                codeList = JsonUtil.jsonArrayToMapList(result.optJSONObject("List").optJSONArray("codeList"))
                // The header is filled only when there is a row, because setHeaderContent reads
                // element 0.
                if (!dataList.isEmpty()) {
                    setHeaderContent(dataList as MutableList<Map<String, Any>>)
                }
                loadComplete(dataList)
                bottomTotalView!!.post(object : Runnable {
                    override fun run() {
                        var totalCount = 0
                        var totalJE = 0f
                        for (map in dataList) {
                            // sl is parsed as a float and truncated, so "2.0" counts as 2. Rows
                            // with sl "2" and "3" and cbje "10.5" and "4" give a count of 5 and an
                            // amount of 14.5.
                            val sl = map["sl"].toString().toFloat().toInt()
                            val je = map["cbje"].toString().toFloat()
                            totalJE += je
                            totalCount += sl
                        }
                        bottomTotalView!!.setMoreThan2TextContent(
                                arrayOf<String?>("数量<br>", "#12b7f5", "" + totalCount.toString()),
                                arrayOf<String?>("金额<br>", "red", MTextUtils.formatCount(totalJE, true), "1"))
                    }
                })
                //标记为已读标记
                SetMsgReadThread(_mActivity, object : SetMsgReadThread.OnReadSuccessListener {
                    override fun onSuccess() {}
                }).execute(msgid)
                bottomTotalView!!.post(object : Runnable {
                    override fun run() {
                        // A djzt of 1 on the first row sets isShenhe to true and the title to
                        // "撤销"; any other value gives "签收". The button appears only when the
                        // TYPE_DBRK permission is present.
                        if (dataList.size > 0) {
                            isShenhe = dataList.get(0).get("djzt") as Int == 1
                            //根据权限判断是否显示审核按钮
                            if (QxListUtil.hasQx(TypeQxid.TYPE_DBRK.qxid)) {
                                //显示
                                setRightTitle(if (isShenhe) "撤销" else "签收", shenheListener)
                            }
                        }
                    }
                })
            }
        })
    }

    internal var isShenhe = false
    /**
     * The dialog text is built from isShenhe at click time, so it always matches the current
     * title.
     */
    var shenheListener: View.OnClickListener = View.OnClickListener {
        MySelectDialog(_mActivity)
                .show("提示", "确定需要" + (if (isShenhe) "撤销" else "签收") + "吗？", object : IDoOK {
                    override fun doOk() {
                        doOperate(this@DbckDetailFragment)
                    }
                })
    }

    /**
     * isShenhe picks the endpoint: true calls deleteMoveInBill and false calls saveYrkStock. djh
     * goes out as a one-element JSON array under "djhs". Only onSuccess is overridden, so a failed
     * request leaves the state and the title unchanged.
     */
    internal fun doOperate(fragment: DbckDetailFragment) {
        val params = MyHttps.getRequestParams(if (fragment.isShenhe) "/api/x6/deleteMoveInBill.do" else "/api/x6/saveYrkStock.do")
        val ja = JSONArray()
        ja.put(fragment.djh)
        params.addQueryStringParameter("djhs", ja.toString())
        MyHttpsUtils.exeRequest(fragment._mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Flipping the state makes the next tap call the other endpoint.
                fragment.isShenhe = !fragment.isShenhe
                TS.showMsg(fragment._mActivity, "操作成功。")
                fragment.setRightTitle(if (fragment.isShenhe) "撤销" else "签收", fragment.shenheListener)
            }
        })
    }

    /**
     * The parameter shadows the field. It receives the bill rows, and only the first row is read.
     */
    internal fun setHeaderContent(codeList: List<Map<String, Any>>) {
        headerContent?.setText(Html.fromHtml("调&nbsp;&nbsp;出&nbsp;&nbsp;仓："
                + codeList.get(0).get("ckmc") + "<br>"
                + "调&nbsp;&nbsp;入&nbsp;&nbsp;仓："
                + codeList.get(0).get("ckmc1")))
        // Values are concatenated as they are, so a missing key prints the text "null".
        dateView?.leftTv?.setText("调出时间：" + codeList.get(0).get("fsrq"))
        dateView?.rightTv?.setText("确认时间：" + codeList.get(0).get("qrrq"))
    }

    override fun initItemLayout(): Int {
        return R.layout.dbck_detail_layout
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val title = holder.getView<View>(R.id.title) as ItemTitleView?
        val content = holder.getView<View>(R.id.content) as ItemLineView?
        val sl = map.get("sl").toString().toFloat().toInt()
        val dj = map.get("cbdj").toString().toFloat()
        val je = map.get("cbje").toString().toFloat()
        title?.setLeftText("", map.get("qspmc").toString())
        title?.setRightText("", "   " + sl + "个   ")
        // When the user's cbjm flag is set, both the unit price and the amount are shown as "***".
        content?.leftTv?.setText(Html.fromHtml("单价：&nbsp;<font color='red'>"
                + (if (YxApp.getAppInstance().userInfoBean!!.cbjm) "***" else MTextUtils.formatCount(dj, true)) + "</font>"))
        content?.rightTv?.setText(Html.fromHtml("金额：&nbsp;<font color='red'>"
                + (if (YxApp.getAppInstance().userInfoBean!!.cbjm) "***" else MTextUtils.formatCount(je, true)) + "</font>"))
        // Tapping the quantity text opens the serial numbers for this row's spdm.
        title?.rightTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                showXlh(map.get("spdm").toString())
            }
        })
    }

    private fun showXlh(spdm: String) {
        val popWin = ShowXLHPopWin(_mActivity)
        val xlhs: ArrayList<String> = ArrayList()
        // Keeps the "ch" value of each code entry whose spdm matches, in response order. With no
        // match the popup gets an empty list.
        for (map in codeList) {
            if (map.get("spdm").toString() == spdm) {
                xlhs.add(map.get("ch").toString())
            }
        }
        // The popup is anchored to the toolbar, not to the tapped row.
        popWin.show(toolbar, xlhs)
    }
}
