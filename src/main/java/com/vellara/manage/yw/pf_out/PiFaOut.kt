/*
 * Builds an outbound stock bill from a list of goods rows and posts it to the savePfStock
 * endpoint, or hands it to CashForPFOutFragment for payment. The header pickers for customer,
 * salesperson and warehouse are checked by checkHeaderInfo before goods can be picked and before
 * saving. Picked goods come back through addSpCallBack and are merged into adapter rows, one
 * mutable map per spdm with keys qspmc, isch, sl, dj, zkdj and chmaps. Row editors change those
 * maps in place and then call getTotal, which recomputes the shared fields totalJe and flje that
 * the save paths read.
 */
package com.vellara.manage.yw.pf_out

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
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
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyInputDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.components.PickerCangKuView
import com.vellara.manage.myview.components.PickerKeHuView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.myview.components.PickerYuanGongView
import com.vellara.manage.myview.components.SellAboutBottomView
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.thread.SelectGoodsUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.ScanCHUtils
import com.work.utils.DensityUtil
import com.work.utils.TS
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

class PiFaOut : SimpleBackListFragment<MutableMap<String, Any>>() {

    /**
     * Receives picked goods as a list in objs[0], each map being one pick. Picks whose isch prints
     * as "0" carry a serial in ch; these are skipped unless their ckdm matches ckId. Other picks
     * are merged by spdm: a match increments sl and, for serial picks, appends the pick to chmaps
     * unless that ch is already there. An unmatched spdm becomes a new row with prices zero.
     * Example: two serials a and b of a new spdm give one row whose chmaps is [a, b], displayed as
     * quantity 2.
     */
    private var addSpCallBack: ICallback3 = object : ICallback3 {
        override fun callback(vararg objs: Any?) {
            @Suppress("UNCHECKED_CAST")
            val list1 = if (objs.isNotEmpty()) objs[0] as? ArrayList<MutableMap<String, Any>> else null

            // Skipped picks are only counted here and reported once, in a single dialog after the
            // loop.
            var errorCksl = 0

            if (list1!!.isNotEmpty()) {
                for (map in list1) {
                    // Both values are compared as strings, so an isch stored as Int 0 or String
                    // "0" matches, and a numeric ckdm can equal the String ckId.
                    if (map["isch"].toString() == "0" && map["ckdm"].toString() != ckId) {
                        errorCksl++
                        continue
                    }

                    var isMeiyou = true
                    for (tmp in mAdapter.data) {
                        // Prefixing with "" compares the printed codes, so an Int spdm and a
                        // String spdm with the same digits count as the same goods.
                        if ("" + tmp["spdm"] == "" + map["spdm"]) {
                            isMeiyou = false

                            if (map["isch"] == 1) {
                                tmp["sl"] = (tmp["sl"] as Int + 1)
                            } else {
                                tmp["sl"] = (tmp["sl"] as Int + 1)

                                var chrpt = false

                                @Suppress("UNCHECKED_CAST")
                                val chmaps: ArrayList<MutableMap<String, Any>> = tmp["chmaps"] as ArrayList<MutableMap<String, Any>>
                                // A duplicate serial only shows a message; the pick is not
                                // appended to chmaps.
                                for (chmap in chmaps) {
                                    if (chmap["ch"] == map["ch"]) {
                                        chrpt = true
                                        TS.showMsg(_mActivity, "选择了重复的商品")
                                    }
                                }

                                if (!chrpt) {
                                    @Suppress("UNCHECKED_CAST")
                                    (tmp["chmaps"] as ArrayList<MutableMap<String, Any>>).add(map)
                                }
                            }
                        }
                    }

                    // A new row keeps the whole pick inside chmaps even for non-serial goods, so
                    // every row has a chmaps list for the casts in MyHolder, getTotal and
                    // checkHeaderInfo.
                    if (isMeiyou) {
                        val map1 = mutableMapOf<String, Any>(
                                "spdm" to map["spdm"].toString(),
                                "qspmc" to map["qspmc"].toString(),
                                "isch" to (map["isch"] as Int),
                                "sl" to 1,
                                "dj" to 0.0,
                                "zkdj" to 0.0,
                                "ckmc" to "",
                                "ckdm" to 0,
                                "chmaps" to arrayListOf(map))
                        loadComplete(arrayListOf(map1))
                    } else {
                        mAdapter.notifyDataSetChanged()
                    }
                }

                // Totals are recomputed once, after all picks in the batch are merged.
                getTotal()
                if (errorCksl > 0) {
                    MyAlertDialog(_mActivity).show("有【" + errorCksl + "】个商品添加失败，不在当前选中的仓库中")
                }
            }

            // Scrolls to the last row and then a further 200dp, moving the view past the end of
            // the list.
            mRecyclerView.scrollToPosition(mAdapter.data.size - 1)
            mRecyclerView.scrollBy(0, DensityUtil.dip2px(_mActivity, 200f))
        }
    }

    internal var bottomLayoutId: SellAboutBottomView? = null
    /**
     * Warehouse code set by checkHeaderInfo; it filters serial picks and is written as ckdm in the
     * saved header.
     */
    private var ckId = ""
    private var date: PickerOneDateView? = null
    /**
     * Rebate sum from getTotal, shared with the payment screen as "flje".
     */
    private var flje = 0.0
    /**
     * True when system parameter PFQYSY equals "Y"; saving then opens CashForPFOutFragment instead
     * of posting the bill directly.
     */
    var isSetPay = false
    /**
     * Tracks which row swipe layouts are open so they can be closed on bind and forgotten on
     * delete.
     */
    private var mItemManger: SwipeItemRecyclerMangerImpl? = null
    private var pickerKehu: PickerKeHuView? = null
    private var pickerYuangong: PickerYuanGongView? = null
    /**
     * Amount before rebate from getTotal; shared as "total" and sent as je in the payment row.
     */
    private var totalJe = 0.0


    private var pickerCangKu: PickerCangKuView? = null
    private var tips: TextView? = null

    override fun getTitle(): String {
        return "批发出库"
    }

    override fun loadPage(page: Int) {

    }

    override fun initToolBar() {
        super.initToolBar()
        emptyText = "没有选择数据"

        mItemManger = SwipeItemRecyclerMangerImpl(mAdapter as RecyclerView.Adapter<*>)
        isSetPay = GetSystemParamsUtil.getValueByNameWithDefault("PFQYSY", "N") == "Y"

        if (isSetPay) {
            bottomLayoutId?.addBtn?.text = "收银"
        }

        // Runs getTotal while the list is still empty, so the add button starts hidden.
        getTotal()

        mAdapter.addFooterView(footerView)
    }

    /**
     * Each access inflates a new footer. Its click validates the header first, so ckId already
     * holds the warehouse just checked when goods selection opens.
     */
    private val footerView: View
        get() {
            val footerView = LayoutInflater.from(_mActivity).inflate(R.layout.add_footer_layout, null)
            footerView.findViewById<View>(R.id.addWrapper).setOnClickListener {
                checkHeaderInfo(object : IDoOK {
                    override fun doOk() {
                        SelectGoodsUtil.selectGoods(_mActivity as AppCompatActivity,
                                ckId, ScanCHUtils.CH_TYPE.TYPE_PF_CK, addSpCallBack)
                    }
                }, false)
            }
            return footerView
        }

    override fun initItemLayout(): Int {
        return R.layout.pifaout_item_layout
    }

    /**
     * Binds one row. Quantity is sl for rows with isch 1 and the size of chmaps otherwise. Amounts
     * use that quantity: dj 10, zkdj 2 and quantity 3 show 30 before rebate and 24 after.
     */
    override fun MyHolder(holder: BaseViewHolder?, map: MutableMap<String, Any>?) {
        val swipeLayout = holder!!.getView<SwipeLayout>(R.id.swipe_layout)

        // Each bind closes all open swipe rows, then registers this row's view at its position.
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)

        @Suppress("UNCHECKED_CAST")
        val chmaps: ArrayList<MutableMap<String, Any>> = map!!["chmaps"] as ArrayList<MutableMap<String, Any>>

        val dj: Double = map["dj"] as Double
        val fanli: Double = map["zkdj"] as Double
        val isNoCH = (map["isch"] as Int) == 1
        val sl = if (isNoCH) {
            map["sl"] as Int
        } else {
            chmaps.size
        }

        holder.setText(R.id.spmc, map["qspmc"].toString())
        holder.setText(R.id.sl, Html.fromHtml("数量：<font color='#12b7f5'>" + sl + "</font>"))
        holder.setText(R.id.dj, Html.fromHtml("单价：<font color='#12b7f5'>" + MTextUtils.formatCount(dj, true) + "</font>"))

        holder.setText(R.id.fanli, Html.fromHtml("返利：<font color='#12b7f5'>" + MTextUtils.formatCount(fanli, true) + "</font>"))

        holder.setText(R.id.flq, Html.fromHtml("返利前金额：<font color='red'>" + MTextUtils.formatCount(sl * dj, true) + "</font>"))
        holder.setText(R.id.flh, Html.fromHtml("返利后金额：<font color='red'>" + MTextUtils.formatCount((dj - fanli) * sl, true) + "</font>"))

        //////设置单价
        holder.setOnClickListener(R.id.dj, SetPriceListener(map, "dj", "请输入单价", false))

        ///设置数量
        val isch = map["isch"] as Int
        // Non-serial rows edit sl directly as an integer. Serial rows open DisplayHuopinLayout,
        // passing title, serial list and callback through YxApp shares. A non-empty returned list
        // replaces chmaps; a callback with no arguments removes the row. Totals are then
        // recomputed.
        holder.setOnClickListener(R.id.sl,
                if (isch == 1)
                    SetPriceListener(map, "sl", "请输入数量", true)
                else
                    View.OnClickListener {
                        YxApp.appInstance.addShare("title", map["qspmc"].toString())
                        YxApp.appInstance.addShare("maps", chmaps)
                        YxApp.appInstance.addShare("callback", object : ICallback3 {
                            override fun callback(vararg objs: Any?) {
                                if (objs.isNotEmpty()) {
                                    @Suppress("UNCHECKED_CAST") val list3 = objs[0] as? ArrayList<MutableMap<String, Any>>
                                    if (list3!!.isNotEmpty()) {
                                        map["chmaps"] = list3
                                        // holder.position is read when the callback runs, so it
                                        // gives the row's position at that moment.
                                        mAdapter.notifyItemChanged(holder.position)
                                    }
                                } else {
                                    mItemManger?.removeShownLayouts(swipeLayout)
                                    mAdapter.remove(holder.position)
                                }
                                getTotal()
                            }
                        })
                        start(DisplayHuopinLayout())
                    })
        //////设置返利
        holder.setOnClickListener(R.id.fanli, SetPriceListener(map, "zkdj", "请输入返利金额", false))


        //////删除
        holder.setOnClickListener(R.id.delete) {
            // The swipe row is closed before the confirmation dialog; removal and the new totals
            // happen only on confirm.
            swipeLayout.close()

            MySelectDialog(_mActivity).show("提示", "确定删除该商品?", object : IDoOK {
                override fun doOk() {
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

        // The views come from the header and bottom layouts that this class names in
        // getTopAreaChildResId and getBottomChildResId.
        date = view!!.findViewById<View>(R.id.date) as PickerOneDateView?
        pickerKehu = view.findViewById<View>(R.id.pickerKehu) as PickerKeHuView?
        pickerYuangong = view.findViewById<View>(R.id.pickerYuangong) as PickerYuanGongView?
        pickerCangKu = view.findViewById<View>(R.id.pickerCangKu) as PickerCangKuView?
        bottomLayoutId = view.findViewById<View>(R.id.bottomLayoutId) as SellAboutBottomView?
        tips = view.findViewById<View>(R.id.tips) as TextView?

        tips?.text = "【向左滑动】 可进行删除操作"
        bottomLayoutId?.setTextWeight(1f, 2f)
        bottomLayoutId?.addBtn?.text = "保存"
        // Save validates the header, then stores rows, totals and a header JSON in YxApp shares
        // for the payment screen. The direct save path uses the same header object. djh "New" and
        // fpbz 0 are written as fixed values.
        bottomLayoutId?.setAddbtnClickListener(View.OnClickListener {
            checkHeaderInfo(object : IDoOK {
                override fun doOk() {
                    YxApp.appInstance.addShare("datas", mAdapter.data!!)
                    YxApp.appInstance.addShare("total", totalJe)
                    YxApp.appInstance.addShare("flje", flje)

                    val header = JSONObject()
                    header.put("djh", "New")
                    header.put("fsrq", date?.fromatDate)
                    header.put("khdm", pickerKehu?.pickerId)
                    header.put("ywydm", pickerYuangong?.pickerId)
                    header.put("fpbz", 0)
                    header.put("ckdm", ckId)
                    YxApp.appInstance.addShare("header", header)

                    // The next screen can call this shared callback to close this screen.
                    YxApp.appInstance.addShare("callback", object : ICallback {
                        override fun callback() {
                            _mActivity.onBackPressedSupport()
                        }
                    })

                    if (isSetPay) {
                        start(CashForPFOutFragment())
                    } else {
                        MySelectDialog(_mActivity).show("提示", "确定要保存单据吗？", object : IDoOK {
                            override fun doOk() {
                                doSaveBill(header)
                            }
                        })
                    }
                }
            }, true)
        })

        date?.setLeftTextView("&nbsp;&nbsp;日期", true)
        pickerKehu?.setIsMust("&nbsp;&nbsp;客户", true)
        pickerYuangong?.setIsMust("业务员", true)

    }

    /**
     * Runs doOK only when every check passes. Any failed check shows a dialog and returns without
     * calling it.
     */
    private fun checkHeaderInfo(doOK: IDoOK?, isSave: Boolean) {
        if (MTextUtils.isEmpty(pickerKehu!!.pickerId)) {
            MyAlertDialog(_mActivity).show("提示", "请先选择批发客户")
            return
        }
        if (MTextUtils.isEmpty(pickerYuangong!!.pickerId)) {
            MyAlertDialog(_mActivity).show("提示", "请先选择业务员")
            return
        }
        // ckId is re-read from the picker on every check, so both goods selection and saving use
        // the warehouse chosen at that moment. The checks run in order: customer, salesperson,
        // warehouse. The first one that is empty stops the flow with a dialog.
        // Serial goods already in the list must belong to the warehouse now chosen.
        val newCkId = pickerCangKu!!.pickerId
        // Each serial row's chmaps holds the original picks; any pick whose ckdm string differs
        // from the warehouse now chosen blocks the flow. Example: a serial from warehouse "3" with
        // "5" now chosen shows the dialog, and ckId keeps its old value.
        if (mAdapter.data.any { (it["isch"] as Int) == 0 && (it["chmaps"] as ArrayList<*>).any { ch -> (ch as Map<*, *>)["ckdm"].toString() != newCkId } }) {
            MyAlertDialog(_mActivity).show("提示", "已添加的串号商品不在当前选中的仓库中")
            return
        }
        // ckId is assigned before the empty check, so an empty picker also clears ckId.
        ckId = newCkId
        if (MTextUtils.isEmpty(ckId)) {
            MyAlertDialog(_mActivity).show("提示", "请先选择仓库")
            return
        }

        doOK?.doOk()
    }

    /**
     * Recomputes totals inside a runnable posted to the RecyclerView. The add-button visibility
     * below is set at once, from the row count at the time of the call.
     */
    private fun getTotal() {
        mRecyclerView.post(object : Runnable {
            override fun run() {
                tips!!.visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE

                totalJe = 0.0
                flje = 0.0

                var allsl = 0
                // Example: a row with dj 10, zkdj 1, sl 2 plus a serial row with dj 5, zkdj 0 and
                // 3 serials gives totalJe 35, flje 2 and quantity 5.
                for (maptmp in mAdapter.data) {
                    var sl = 0
                    if (maptmp["isch"] as Int == 1) {
                        sl = maptmp["sl"] as Int
                    } else {
                        sl = (maptmp["chmaps"] as ArrayList<*>).size
                    }
                    totalJe += maptmp["dj"] as Double * sl
                    flje += maptmp["zkdj"] as Double * sl
                    allsl += sl
                }

                bottomLayoutId?.leftTextView?.text = Html.fromHtml("数量<br><font color='#12b7f5'>" + allsl + "</font>")
                bottomLayoutId?.setRightTextWidthHtmlFormat("金额：<font color='red'>" + MTextUtils.formatCount(totalJe, true) + "</font><br>返利：<font color='red'>" + MTextUtils.formatCount(flje, true) + "</font>")
            }
        })
        bottomLayoutId?.addBtn?.visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
    }

    private fun doSaveBill(headerDatas: JSONObject) {
        val billrows = JSONArray()
        val syxxrows = JSONArray()

        val maps = mAdapter.data
        if (maps != null) {
            for (map in maps) {
                val isch = map["isch"] as Int
                if (isch == 0) {
                    @Suppress("UNCHECKED_CAST")
                    val chmaps = map["chmaps"] as ArrayList<MutableMap<String, Any>>
                    for (chmap in chmaps) {
                        val billrow = JSONObject()
                        billrow.put("line", billrows.length())
                        billrow.put("spdm", map["spdm"])
                        billrow.put("dj", map["dj"])
                        billrow.put("sl", 1)
                        billrow.put("zkdj", map["zkdj"])
                        billrow.put("ch", chmap["ch"])
                        billrow.put("ch1", "")
                        billrows.put(billrow)
                    }
                } else {
                    val billrow = JSONObject()
                    billrow.put("line", billrows.length())
                    billrow.put("spdm", map["spdm"])
                    billrow.put("dj", map["dj"])
                    billrow.put("sl", map["sl"])
                    billrow.put("zkdj", map["zkdj"])
                    billrow.put("ch", "")
                    billrow.put("ch1", "")
                    billrows.put(billrow)
                }
            }
        }

        // A single payment row with posid "0" carries totalJe, the amount before rebate.
        val syxxrow = JSONObject()
        syxxrow.put("posid", "0")
        syxxrow.put("je", BigDecimal.valueOf(totalJe))
        syxxrows.put(syxxrow)

        // Header, lines and payment are sent as JSON text in query parameters.
        val params = MyHttps.getRequestParams("/api/x6/savePfStock.do")
        params.addQueryStringParameter("header", headerDatas.toString())
        params.addQueryStringParameter("billrows", billrows.toString())
        params.addQueryStringParameter("syxxrows", syxxrows.toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            // Only the success callback is overridden; it shows a message and leaves the screen.
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "保存成功！")
                _mActivity.onBackPressedSupport()
            }
        })
    }


    /**
     * Click listener that edits one key of a row map through an input dialog. The constructor
     * values are copied into the fields in init.
     */
    inner class SetPriceListener(map: MutableMap<String, Any>,
                                 setKey: String, // map中的key
                                 tishiStr: String, // 提示文字
                                 isIntValue: Boolean // 为true输入的是整数，否则是小数
    ) : View.OnClickListener {
        var setKey: String = ""
        var tishiStr: String = ""
        var isIntValue: Boolean
        var map: MutableMap<String, Any>?

        init {
            this.setKey = setKey
            this.isIntValue = isIntValue
            this.tishiStr = tishiStr
            this.map = map
        }

        override fun onClick(v: View?) {
            // Integer mode allows digits only; decimal mode also allows a decimal point.
            val dialog = MyInputDialog(tishiStr, "", if (isIntValue) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, object : ICallback3 {
                override fun callback(vararg objs: Any?) {
                    if (isIntValue) {
                        map!![setKey] = (objs[0] as String).toInt()
                    } else {
                        // Input that does not parse as a number shows a prompt and returns from
                        // the callback, leaving the map unchanged.
                        map!![setKey] = (objs[0] as String).toDoubleOrNull() ?: run {
                            TS.showMsg(_mActivity, "请输入内容")
                            return
                        }
                    }

                    // The whole list is refreshed, because the edited map may affect several
                    // displayed amounts and the totals.
                    mAdapter.notifyDataSetChanged()
                    getTotal()
                }
            })
            dialog.show(fragmentManager, "eedd")
        }
    }
}
