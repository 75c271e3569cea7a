/*
 * Handles entry of a wholesale return. The header picks a date, customer and warehouse. The footer
 * row opens a goods selector, and the goods it returns pass through addSpCallBack, which drops
 * duplicates and adds rows with quantity 1. Each row can be swiped to delete, and tapping its
 * quantity, price or salesperson edits the row map in place; getTotal recomputes the count and
 * amount after every change. The bottom button runs checkHeaderInfo, requires a salesperson on
 * each row, publishes the data through YxApp's shared store, then opens CashForPFBackFragment when
 * PFQYSY is "Y" or otherwise posts the bill through doSaveBill after confirmation.
 */
package com.vellara.manage.yw.pf_back

import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback2
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyInputDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.components.PickerCangKuView
import com.vellara.manage.myview.components.PickerKeHuView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.myview.components.SellAboutBottomView
import com.vellara.manage.pub.SelectUserNewFragment
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.thread.SelectGoodsUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.ScanCHUtils
import com.work.utils.DensityUtil
import com.work.utils.TS

import java.math.BigDecimal

import org.json.JSONArray
import org.json.JSONObject

/**
 * Rows are MutableMap<String, Any> keyed by spdm, qspmc, dj, sl, ch, isch, ywydm and ywymc;
 * wherever the code casts them, sl must be an Int and dj a Double.
 */
class PiFaBack : SimpleBackListFragment<MutableMap<String, Any>>() {

    private var tips: TextView? = null
    private var date: PickerOneDateView? = null
    private var pickerKehu: PickerKeHuView? = null
    private var pickerCangKu: PickerCangKuView? = null

    /**
     * Despite its name this holds the bottom bar view itself; its addBtn is relabelled and is
     * hidden while the list is empty.
     */
    internal var bottomLayoutId: SellAboutBottomView? = null
    private var mItemManger: SwipeItemRecyclerMangerImpl? = null
    /**
     * Set from the warehouse picker only inside checkHeaderInfo, so it is current only after a
     * check passes; the save header reads it right after one.
     */
    private var ckId: String = ""
    private var flje = 0.0
    /**
     * Sum of dj*sl over all rows, rebuilt by getTotal inside a posted runnable; the save request
     * and the shared "total" entry read it.
     */
    private var totalJe = 0.0
    /**
     * True only when the system parameter PFQYSY is exactly "Y", with "N" used when it is absent;
     * it selects the cashier screen instead of a direct save.
     */
    var isSetPay = false


    override fun getTitle(): String {
        return "批发退货"
    }

    override fun loadPage(page: Int) {

    }

    override fun initToolBar() {
        super.initToolBar()

        emptyText = "没有选择数据"
        // The swipe manager wraps the same adapter, so MyHolder can close open rows and drop
        // deleted layouts.
        mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
        isSetPay = GetSystemParamsUtil.getValueByNameWithDefault(
            "PFQYSY",
            "N"
        ) == "Y"

        if (isSetPay) {
            // When payment is enabled the same button leads to the cashier screen, so its label
            // changes.
            bottomLayoutId?.addBtn?.text = "收银"
        }

        // Run on the empty list so that the tips line and the bottom button stay hidden until the
        // first goods row exists.
        getTotal()

        mAdapter.addFooterView(footerView)
    }

    /**
     * Each access inflates a new footer. A tap checks the customer and warehouse first, then opens
     * the goods selector in return mode with "0", and the chosen goods come back through
     * addSpCallBack.
     */
    private val footerView: View
        get() {
            val footerView = LayoutInflater.from(_mActivity).inflate(R.layout.add_footer_layout, null)
            footerView.findViewById<View>(R.id.addWrapper)
                .setOnClickListener {
                    checkHeaderInfo(object : IDoOK {
                        override fun doOk() {
                            SelectGoodsUtil.selectGoods(
                                _mActivity as AppCompatActivity,
                                "0",
                                ScanCHUtils.CH_TYPE.TYPE_PF_RETURN,
                                addSpCallBack,
                                null
                            )
                        }
                    }, false)
                }

            return footerView
        }

    override fun initItemLayout(): Int {
        return R.layout.pifaback_item_layout
    }

    /**
     * Binds one row: the amount shown is sl*dj formatted by MTextUtils.formatCount, for example sl
     * 3 and dj 12.5 give 37.5 before formatting, and an empty ywymc shows a prompt to choose a
     * salesperson.
     */
    override fun MyHolder(holder: BaseViewHolder?, map: MutableMap<String, Any>?) {
        val swipeLayout = holder!!.getView<SwipeLayout>(R.id.swipe_layout)
        // Closing all swipe items on every bind stops a recycled view from keeping another row's
        // open state.
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)
        val sl = map!!["sl"] as Int
        val dj = map["dj"] as Double
        holder.setText(R.id.spmc, "商品：" + map["qspmc"])
            .setText(
                R.id.je,
                Html.fromHtml("金额：<font color='red'>" + MTextUtils.formatCount(sl * dj, true) + "</font>")
            )
            .setText(
                R.id.xlh,
                "序列号：" + if (map.containsKey("ch")) map["ch"].toString() else ""
            )
            .setText(
                R.id.dj,
                Html.fromHtml("单&nbsp;&nbsp;价&nbsp;&nbsp;：<font color='red'>" + MTextUtils.formatCount(
                    dj,
                    true
                ) + "</font>")
            )
            .setText(R.id.sl, Html.fromHtml("数量：<font color='#12b7f5'>" + sl + "</font>"))
            .setText(
                R.id.ywy,
                Html.fromHtml(
                    "业务员：<font color='#12b7f5'>"
                            + (if (map["ywymc"].toString()
                        == ""
                    ) "请选择业务员"
                    else map["ywymc"].toString()) + "</font>"
                )
            )
        // Only rows whose isch is not 0 get a quantity editor; rows with isch 0 are the ones
        // addSpCallBack tells apart by ch, so each of them stays at quantity 1.
        if (map["isch"] as Int != 0) {
            holder.setOnClickListener(R.id.sl, SetPriceListener(map, "sl", "请输入数量", true))
        }
        holder.setOnClickListener(R.id.dj, SetPriceListener(map, "dj", "请输入单价", false))
            .setOnClickListener(
                R.id.ywy
            ) {
                // The callback must be stored under "callback" before the salesperson screen
                // starts; when invoked it copies the shared "id" and "name" into this row's ywydm
                // and ywymc.
                YxApp.appInstance
                    .addShare("callback", object : ICallback2 {
                        override fun callback(it: MutableMap<String, Any>) {
                            map["ywydm"] = YxApp.appInstance.getShare("id")!!.toString()
                            map["ywymc"] = YxApp.appInstance.getShare("name")!!.toString()
                            mAdapter.notifyDataSetChanged()
                        }
                    })
                EnterIntentUtils.startEnterSimpleActivity(context, SelectUserNewFragment::class.java.simpleName)
            }
            .setOnClickListener(
                R.id.delete
            ) {
                // The swipe closes before the dialog appears, so the row is not left open if the
                // user cancels.
                swipeLayout.close()

                MySelectDialog(_mActivity)
                    .show("提示", "确定删除该商品?", object : IDoOK {
                        override fun doOk() {
                            // The layout is dropped from the swipe manager before the adapter
                            // removes the row at the holder's position at that moment, and totals
                            // are then rebuilt.
                            mItemManger?.removeShownLayouts(swipeLayout)
                            mAdapter.remove(holder.position)
                            getTotal()
                        }
                    })
            }
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.pifaout_header_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_sellbottom_total_layout
    }

    override fun initView(view: View?) {
        super.initView(view)
        date = view!!.findViewById(R.id.date) as PickerOneDateView?
        pickerKehu = view.findViewById(R.id.pickerKehu) as PickerKeHuView?
        val pickerYuangong = view.findViewById<View>(R.id.pickerYuangong)
        // The salesperson is set per row, so the header employee picker is hidden.
        pickerYuangong.visibility = View.GONE
        pickerCangKu = view.findViewById(R.id.pickerCangKu) as PickerCangKuView?
        bottomLayoutId = view.findViewById(R.id.bottomLayoutId) as SellAboutBottomView?
        tips = view.findViewById(R.id.tips) as TextView?
        if (tips != null) {
            tips!!.text = "【向左滑动】 可进行删除操作"
        }
        bottomLayoutId?.setTextWeight(1.0f, 2.0f)
        bottomLayoutId?.addBtn?.text = "保存"
        // The save flow runs only after the customer and warehouse check passes.
        bottomLayoutId?.setAddbtnClickListener {
            checkHeaderInfo(object : IDoOK {
                override fun doOk() {
                    // Stops at the first row with an empty ywydm; the message uses a 1-based row
                    // number, so index 2 is reported as row 3.
                    for (i in mAdapter.data.indices) {
                        val ywydm = mAdapter.data[i]["ywydm"].toString()
                        if (ywydm == "") {
                            MyAlertDialog(_mActivity)
                                .show("请设置第" + (i + 1) + "行记录【" + mAdapter.data[i]["qspmc"] + "】的业务员")
                            return
                        }
                    }
                    // The rows, total, header and exit callback are placed in the app-wide shared
                    // store before either branch runs.
                    YxApp.appInstance
                        .addShare("datas", mAdapter.data)
                    YxApp.appInstance
                        .addShare("total", totalJe)

                    // The header sends djh "New", the picked date and customer, fpbz 0, and ckdm
                    // from the ckId that checkHeaderInfo has just set.
                    val header = JSONObject()
                    header.put("djh", "New")
                    header.put("fsrq", date?.fromatDate)
                    header.put("khdm", pickerKehu?.pickerId)
                    header.put("fpbz", 0)
                    header.put("ckdm", ckId)
                    YxApp.appInstance
                        .addShare("header", header)
                    YxApp.appInstance
                        .addShare("callback", object : ICallback {
                            override fun callback() {
                                //退出本界面
                                _mActivity.onBackPressedSupport()
                            }
                        })

                    //非收银 或者直接保存
                    if (isSetPay)
                        start(CashForPFBackFragment())
                    else
                        MySelectDialog(_mActivity)
                            .show("提示", "确定要保存单据吗？", object : IDoOK {
                                override fun doOk() {
                                    doSaveBill(header)
                                }
                            })
                }
            }, true)
        }

        date?.setLeftTextView("&nbsp;&nbsp;日期", true)
        pickerKehu?.setIsMust("&nbsp;&nbsp;客户", true)
        pickerCangKu?.setIsMust("&nbsp;&nbsp;仓库", true)
    }

    /**
     * Builds one billrows entry per adapter row and a single syxxrows entry, sends both with the
     * header and swlx "T" as query parameters, and leaves the screen after a success message.
     */
    private fun doSaveBill(headerDatas: Any) {
        //billrows 和 syxxrows
        var billrows = JSONArray()
        val syxxrows = JSONArray()
        var billTmp: JSONObject
        var syxxTmp: JSONObject
        val adapterDatas = mAdapter.data
        if (adapterDatas != null) {
            for (billItem in adapterDatas) {
                billTmp = JSONObject()
                // Line numbers come from the array's current length, so they run 1, 2, 3 in
                // adapter order.
                billTmp.put("line", billrows.length() + 1)
                billTmp.put("spdm", billItem["spdm"])
                billTmp.put("dj", billItem["dj"])
                billTmp.put("sl", billItem["sl"])
                billTmp.put("zkdj", 0)
                billTmp.put("cbdj", 0)
                // Optional keys fall back to defaults: ch and comments2 to an empty string, and
                // gysdm to "0".
                billTmp.put("ch", if (billItem.containsKey("ch")) billItem["ch"] else "")
                billTmp.put("ch1", "")
                billTmp.put("ywydm", billItem["ywydm"])
                billTmp.put("gysdm", if (billItem.containsKey("gysdm")) billItem["gysdm"] else "0")
                billTmp.put("comments2", if (billItem.containsKey("comments2")) billItem["comments2"] else "")
                billrows.put(billTmp)
            }
        }

        // One payment entry with posid "0" carries the whole total.
        syxxTmp = JSONObject()
        syxxTmp.put("posid", "0")
        // BigDecimal.valueOf uses the Double's shortest string form, so 25.5 is sent as 25.5 and
        // not as a long binary expansion.
        syxxTmp.put("je", BigDecimal.valueOf(totalJe))
        syxxrows.put(syxxTmp)

        val url = "/api/x6/savePfthStock.do"
        val params = MyHttps.getRequestParams(url)
        params.addQueryStringParameter("header", headerDatas.toString())
        params.addQueryStringParameter("billrows",  billrows.toString())
        params.addQueryStringParameter("syxxrows", syxxrows.toString())
        params.addQueryStringParameter("swlx", "T")
        // Only success is handled here: it shows a message and backs out of the fragment.
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "保存成功！")
                _mActivity.onBackPressedSupport()
            }
        })
    }

    /**
     * Receives the selector's result, whose first element must be a list of row maps.
     */
    private var addSpCallBack: ICallback3 =
        object : ICallback3 {
            override fun callback(obj: Array<Any>) {
                val list = if (obj.isNotEmpty()) obj[0] as? ArrayList<MutableMap<String, Any>> else null
                list!!

                var errorSl = 0

                if (list.isNotEmpty()) {
                    list.forEach {
                        var isNew = true
                        for (pos in mAdapter.data.indices) {
                            val item = mAdapter.data[pos]
                            // A selected item counts as a duplicate of an existing row with the
                            // same spdm when the item's isch is 1 or its ch matches. For example,
                            // existing A/S1 and incoming A with isch 0 and ch S2 gives a new row,
                            // while ch S1 is filtered. errorSl grows once for each matching
                            // existing row.
                            if (item["spdm"].toString() == it["spdm"].toString()) {
                                if ((it["isch"] as Int) == 1 || (it["ch"].toString() == item["ch"].toString())) {
                                    isNew = false
                                    errorSl++
                                }
                            }
                        }

                        if (isNew) {
                            // New rows start with a blank salesperson, so saving is blocked until
                            // one is chosen, and with quantity 1.
                            it["ywymc"] = ""
                            it["ywydm"] = ""
                            it["sl"] = 1

                            // The stored dj becomes the net price dj minus zkdj, parsed through
                            // toString, so dj 100 and zkdj 15 store 85.0 as the Double that
                            // MyHolder casts.
                            val dj = if (it.containsKey("dj")) it["dj"].toString().toDouble() else 0.0
                            val zkdj = if (it.containsKey("zkdj")) it["zkdj"].toString().toDouble() else 0.0
                            it["dj"] = dj - zkdj
                            loadComplete(arrayListOf(it))
                        }
                    }

                    getTotal()

                    if (errorSl > 0) {
                        MyAlertDialog(_mActivity)
                            .show("有【$errorSl】个重复商品已被过滤")
                    }
                }

                // Scrolls to the last row and then a further 200dp.
                mRecyclerView.scrollToPosition(mAdapter.data.size - 1)
                mRecyclerView.scrollBy(0, DensityUtil.dip2px(_mActivity, 200f))
            }
        }

    /**
     * Checks the customer first, then the warehouse. If either is empty it shows an alert and
     * never calls doOK; as a side effect it copies the warehouse id into ckId.
     */
    private fun checkHeaderInfo(doOK: IDoOK?, isSave: Boolean) {
        if (MTextUtils.isEmpty(pickerKehu!!.pickerId)) {
            MyAlertDialog(_mActivity)
                .show("提示", "请先选择批发客户")
            return
        } else {
            ckId = pickerCangKu!!.pickerId
            if (MTextUtils.isEmpty(ckId)) {
                MyAlertDialog(_mActivity)
                    .show("提示", "请先选择仓库")
                return
            }
        }

        doOK?.doOk()
    }

    //合计
    private fun getTotal() {
        mRecyclerView.post {
            tips!!.visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
            totalJe = 0.0
            var allsl = 0
            for (flItem in mAdapter.data) {
                val sl = flItem["sl"] as Int
                totalJe += flItem["dj"] as Double * sl
                allsl += sl
            }

            bottomLayoutId?.leftTextView
                ?.text = Html.fromHtml("数量<br><font color='#12b7f5'>$allsl</font>")

            bottomLayoutId?.setRightTextWidthHtmlFormat(
                "金额<br><font color='red'>" +
                        MTextUtils.formatCount(totalJe, true) + "</font>"
            )
        }

        // Button visibility is set at once, outside the posted runnable.
        bottomLayoutId?.addBtn
            ?.visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
    }

    /**
     * Edits one key of one row map through an input dialog, storing an Int or a Double as
     * isIntValue says.
     */
    inner class SetPriceListener(
        map: MutableMap<String, Any>,
        setKey: String,
        tishiStr: String,
        isIntValue: Boolean
    ) :
        View.OnClickListener {

        //要设置的字段名
        var setKey: String = ""
        //提示字符串
        var tishiStr: String = ""
        //是否是整型
        var isIntValue: Boolean
        var map: MutableMap<String, Any>?

        init {
            this.setKey = setKey
            this.isIntValue = isIntValue
            this.tishiStr = tishiStr
            this.map = map
        }

        override fun onClick(v: View?) {
            // Integer input allows digits only; decimal input adds the decimal flag.
            val inputType = if (isIntValue)
                InputType.TYPE_CLASS_NUMBER
            else
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

            val dialog1 =
                MyInputDialog(tishiStr, "", inputType
                ) { obj ->
                    if (isIntValue) {
                        map!![setKey] = (obj[0] as String).toInt()
                    }
                    else
                        map!![setKey] = (obj[0] as String).toDoubleOrNull() ?: run {
                            TS.showMsg(_mActivity, "请输入内容")
                            return@MyInputDialog
                        }

                    // A full refresh redraws the row, and getTotal rebuilds the bottom totals.
                    mAdapter.notifyDataSetChanged()
                    getTotal()
                }

            val fragment = fragmentManager
            dialog1.show(fragment, "eedd")
        }


    }

}
