/*
 * Edits a purchase order: header pickers for date, inbound mode, supplier, warehouse and invoice
 * flag sit above a swipe-to-delete list of item rows, and a bottom bar shows the totals and the
 * save button. Rows are added through the footer, which validates the header, opens product
 * selection and then CgddRowFragment. Results come back through callbacks kept in the app's shared
 * map under "callback", with row data under "row". Every change to the adapter data is followed by
 * getTotal and refreshData. Saving posts header and detail JSON; an existing bill is loaded in
 * initView only when getBundleExtras has already replaced djh.
 */
package com.vellara.manage.yw.yw_cgdd

import android.os.Bundle
import android.text.Html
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
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.components.CgAboutBottomView
import com.vellara.manage.myview.components.PickerCangKuView
import com.vellara.manage.myview.components.PickerGYSView
import com.vellara.manage.myview.components.PickerOneDateView
import com.vellara.manage.myview.components.PickerRkfsView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.DensityUtil
import com.work.utils.TS

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

/**
 * 采购订单
 */
class CgddBillFragment : SimpleBackListFragment<MutableMap<String, Any>>() {

    /**
     * Sent as fsrq on save and filled from the header's fsrq on load.
     */
    private var date: PickerOneDateView? = null
        //入库方式
    private var pickerRkfsView: PickerRkfsView? = null
    /**
     * Its id is sent as ckdm on save.
     */
    private var pickerCangKu: PickerCangKuView? = null
    //供应商
    private var pickerGYSView: PickerGYSView? = null
    //是否有发票
    private var fpbzView: SelectOneRowView? = null

    /**
     * Shown only while the list has rows; getTotal sets its visibility.
     */
    private var tips: TextView? = null
    /**
     * Holds the quantity and amount totals and the save button, which getTotal hides while the
     * list is empty.
     */
    internal var bottomLayoutId: CgAboutBottomView? = null

    /**
     * Created in initToolBar from mAdapter; MyHolder dereferences it with !!, so rows must not
     * bind before initToolBar has run.
     */
    var mItemManger: SwipeItemRecyclerMangerImpl? = null

    override fun getTitle(): String {
        return "采购订单"
    }

    /**
     * Running totals that getTotal resets and rebuilds from every row: zje sums dj*sl, zkje sums
     * zkdj*sl and zsl sums sl.
     */
    private var zje = 0.0
    private var zkje = 0.0
    private var zsl = 0.0

    override fun initToolBar() {
        super.initToolBar()
        emptyText = "没有选择数据"
        setRightTitle("查询", View.OnClickListener {
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectionForCgddFragment::class.java.simpleName)
        })
        mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
        bottomLayoutId?.getAddBtn()?.setText("保存")
        // Runs with an empty list on first show, so the save button starts hidden.
        getTotal()

        mAdapter.addFooterView(footerView)
    }


    /**
     * Each read inflates a new footer; it is read only once, in initToolBar. Tapping it adds a row
     * only after checkHeadInfor passes.
     */
    private val footerView: View
        get() {
            val footer = LayoutInflater.from(_mActivity).inflate(R.layout.add_footer_layout, null)
            footer.findViewById<View>(R.id.addWrapper).setOnClickListener {
                if (checkHeadInfor()) {
                    addRow()
                }
            }
            return footer
        }

    protected override fun initItemLayout(): Int {
        return R.layout.cgdd_item_layout
    }

    protected override fun initView(view: View?) {
        super.initView(view)
        date = view!!.findViewById<View>(R.id.date) as PickerOneDateView
        pickerRkfsView = view.findViewById(R.id.rkfs) as PickerRkfsView
        pickerGYSView = view.findViewById(R.id.pickerGYS) as PickerGYSView
        pickerCangKu = view.findViewById(R.id.ckxx) as PickerCangKuView
        fpbzView = view.findViewById(R.id.fpbz) as SelectOneRowView

        tips = view.findViewById(R.id.tips) as TextView
        tips?.text = "【向左滑动】 可进行删除操作"

        date?.setLeftTextView("日期", true)
        pickerRkfsView?.setIsMust("入库方式", true)
        pickerGYSView?.setIsMust("供应商", true)
        pickerCangKu?.setIsMust("仓库", true)
        fpbzView?.setIsMust("发票标志", true)
        // Index 0 is no invoice and 1 is invoice; getSelection is saved as fpbz, and loadBill
        // restores it with setSelected.
        fpbzView!!.setDataLists(arrayOf("无发票", "有发票"))


        bottomLayoutId = view.findViewById<View>(R.id.bottomLayoutId) as CgAboutBottomView
        bottomLayoutId?.setTextWeight(1f, 2f)
        bottomLayoutId?.getAddBtn()?.setText("保存")
        bottomLayoutId?.setAddbtnClickListener { saveBill() }

        // djh stays "New" unless getBundleExtras replaced it with an existing bill number.
        if (djh != "New") {
            loadBill(djh)
        }
    }

    override fun MyHolder(holder: BaseViewHolder?, row: MutableMap<String, Any>?) {
        val swipeLayout = holder!!.getView(R.id.swipe_layout) as SwipeLayout
        // Every bind closes any open swipe, so a full refresh collapses all rows.
        mItemManger!!.closeAllItems()//关闭之前展开的item
        mItemManger!!.bindView(holder.itemView, holder.getPosition())


        val dj = row!!["dj"].toString().toDouble()
        val zhekou = row["zkdj"].toString().toDouble()

        val sl = row["sl"].toString().toDouble()

        holder.setText(R.id.spmc, row["qspmc"].toString())
        holder.setText(R.id.sl, Html.fromHtml("数量：<font color='#12b7f5'>$sl</font>"))
        holder.setText(R.id.dj, Html.fromHtml("单价：<font color='#12b7f5'>${MTextUtils.formatCount(dj, true)}</font>"))

        holder.setText(R.id.fanli, Html.fromHtml("返利：<font color='#12b7f5'>${MTextUtils.formatCount(zhekou, true)}</font>"))

        holder.setText(R.id.flq, Html.fromHtml("返利前金额：<font color='red'>${MTextUtils.formatCount(dj * sl, true)}</font>"))
        holder.setText(R.id.flh, Html.fromHtml("返利后金额：<font color='red'>${MTextUtils.formatCount((dj - zhekou) * sl, true)}</font>"))

        holder.setOnClickListener(R.id.dataArea, View.OnClickListener {
            editRow(row)
        })

        // The position is read when the delete is confirmed, and the totals and list are refreshed
        // afterwards.
        holder.setOnClickListener(R.id.delete, View.OnClickListener {
            swipeLayout.close()
            val dialog = MySelectDialog(_mActivity)
            dialog.show("提示", "确定删除该商品?", object : IDoOK {
                override fun doOk() {
                    mItemManger?.removeShownLayouts(swipeLayout)
                    mAdapter.remove(holder.getPosition())
                    getTotal()
                    refreshData()
                }
            })

        })

    }

    /**
     * Checks inbound mode, then supplier, then warehouse, and stops at the first empty one with a
     * single alert. The date and invoice flag are not checked.
     */
    private fun checkHeadInfor(): Boolean {
        var right = true
        val rkfs = pickerRkfsView!!.getPickerId()

        if (MTextUtils.isEmpty(rkfs)) {
            val dialog = MyAlertDialog(_mActivity)
            dialog.show("提示", "请选择入库方式")
            right = false
        } else {
            val gysdm = pickerGYSView!!.getPickerId()
            if (MTextUtils.isEmpty(gysdm)) {
                val dialog = MyAlertDialog(_mActivity)
                dialog.show("提示", "请选择供应商")
                right = false
            } else {
                val ckdm = pickerCangKu!!.getPickerId()
                if (MTextUtils.isEmpty(ckdm)) {
                    val dialog = MyAlertDialog(_mActivity)
                    dialog.show("提示", "请选择仓库")
                    right = false
                }
            }
        }
        return right
    }

    /**
     * Registers selectValueCallback under "callback" before opening product selection, which is
     * expected to store spdm and qspmc in the shared map before calling it.
     */
    private fun addRow() {
        YxApp.getAppInstance().addShare("callback", selectValueCallback);
        val bundle = Bundle()
        bundle.putSerializable("type_ch", SelectedSpxxActivity.TYPE_CH.All)
        bundle.putBoolean("IS_NEED_ALL", false)
        EnterIntentUtils.startEnterActivity(context, SelectedSpxxActivity::class.java, bundle)
    }

    /**
     * Hands the adapter's own row map to CgddRowFragment and registers editRowCallback to receive
     * the edited copy.
     */
    private fun editRow(row: Map<String, Any>) {
        YxApp.getAppInstance().addShare("callback", editRowCallback);
        val bundle = Bundle()
        bundle.putSerializable("row", row as Serializable)
        bundle.putBoolean("isAdd", false)
        val fragment = CgddRowFragment()
        fragment.setArguments(bundle)
        start(fragment)
    }

    /**
     * Builds a new row from the chosen product's spdm and qspmc. It then replaces the shared
     * "callback" with addRowCallback, because that slot holds only one callback at a time.
     */
    private val selectValueCallback = ICallback {
        val spdm = (context!!.applicationContext as YxApp).getShare("spdm")!!.toString()
        val qspmc = (context!!.applicationContext as YxApp).getShare("qspmc")!!.toString()
        val row = HashMap<String, Any>()
        row["spdm"] = spdm
        row["qspmc"] = qspmc
        YxApp.getAppInstance().addShare("callback", addRowCallback);
        val bundle = Bundle()
        bundle.putBoolean("isAdd", true);
        bundle.putSerializable("row", row)
        val fragment = CgddRowFragment()
        fragment.setArguments(bundle)
        start(fragment)
    }


    /**
     * Reads the finished row from the shared "row", marks it new with id -1, and numbers it with
     * getMaxLine. Example: sl 3, dj 20 and zkdj 2 give je 60 and zkje 6.
     */
    private val addRowCallback = ICallback {
        val row = YxApp.getAppInstance().getShare("row") as HashMap<String, Any>
        val sl = row["sl"].toString().toDouble()
        val dj = row["dj"].toString().toDouble()
        val flje = row["zkdj"].toString().toDouble()
        row["id"] = -1
        row["je"] = sl * dj
        row["zkje"] = sl * flje
        val maxLine = getMaxLine().toInt()
        row["line"] = maxLine
        (mAdapter.data).add(row)
        getTotal()
        refreshData()
        setListToBttom()
    }

    /**
     * Recomputes je and zkje, then copies the edited values into the existing row that has the
     * same line number. Line goes through Float so a value like "3.0" still matches 3.
     */
    private val editRowCallback = ICallback {
        val row = YxApp.getAppInstance().getShare("row") as HashMap<String, Any>
        val line = row["line"].toString().toFloat().toInt()
        val sl = row["sl"].toString().toDouble()
        val dj = row["dj"].toString().toDouble()
        val flje = row["zkdj"].toString().toDouble()
        row["je"] = sl * dj
        row["zkje"] =  sl * flje
        val map = getLineData(line)
        JsonUtil.copy(row, map)
        getTotal()
        refreshData()
    }

    /**
     * Set only when an existing bill is opened; called after a successful save.
     */
    private var doCallback: ICallback? = null

    /**
     * Sent as djh in the save header; "New" marks a bill not yet stored.
     */
    private var djh = "New"

    private var isAdd = true

    override fun getBottomChildResId(): Int {
        return R.layout.single_cgbottom_total_layout
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.cgdd_header_layout
    }


    /**
     * The totals are computed inside mRecyclerView.post, so they run after pending view work,
     * while the button visibility below is set at once. Example: rows (sl 2, dj 10, zkdj 1) and
     * (sl 1, dj 5, zkdj 0) give quantity 3, amount 25 and rebate 2.
     */
    fun getTotal() {
        mRecyclerView.post {
            tips!!.visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
            zsl = 0.0
            zkje = 0.0
            zje = 0.0
            val list = mAdapter.data as MutableList<MutableMap<String, Any>>
            for (row in list) {
                val sl = row["sl"].toString().toDouble()
                val zk = row["zkdj"].toString().toDouble()
                val dj = row["dj"].toString().toDouble()
                zje = zje + dj * sl
                zkje = zkje + zk * sl
                zsl += sl
            }
            bottomLayoutId?.getLeftTextView()?.text = Html.fromHtml("数量<br><font color='#12b7f5'>${zsl}</font>")
            bottomLayoutId?.setRightTextWidthHtmlFormat("金额：<font color='red'>${MTextUtils.formatCount(zje, true)}</font><br>返利：<font color='red'>${MTextUtils.formatCount(zkje, true)}</font>")


        }
        if (bottomLayoutId != null) {
            val btn = bottomLayoutId!!.getAddBtn()
            if (btn != null) {
                btn.visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
            }
        }
    }


    /**
     * Only runs after the header is valid. ckfs takes the inbound-mode picker's name, not its id.
     * Each row, including id and line, is converted with MaptoJson, and header and detail go as
     * query parameters.
     */
    private fun saveBill() {
        if (checkHeadInfor()) {
            val headerObject = JSONObject()
            headerObject.put("djh", djh)
            headerObject.put("fsrq", date?.getFromatDate())
            headerObject.put("gysdm", pickerGYSView!!.getPickerId())
            headerObject.put("ckdm", pickerCangKu!!.getPickerId())
            headerObject.put("ckfs", pickerRkfsView!!.getName())
            headerObject.put("comments1", "")
            headerObject.put("fpbz", fpbzView!!.getSelection())

            val array = JSONArray()
            for (row in mAdapter.data) {
                val newRow = JsonUtil.MaptoJson(row)
                array.put(newRow)
            }
            val params = MyHttps.getRequestParams("/api/x6/saveCgdd.do")
            params.addQueryStringParameter("header", headerObject.toString())
            params.addQueryStringParameter("detail", array.toString())

            // On success it shows a message, leaves the screen, and then notifies doCallback.
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(json: JSONObject?) {
                    super.onSuccess(json)
                    TS.showMsg(_mActivity, "保存成功！")
                    _mActivity.onBackPressedSupport()
                    doCallback?.callback()

                }
            })
        }
    }


    /**
     * Fills the pickers with display names plus codes; ckfs is used as both the name and the id.
     */
    private fun loadBill(djhStr: String) {
        val params = MyHttps.getRequestParams("/api/x6/cgddLoadBill.do")
        params.addQueryStringParameter("djh", djhStr)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(json: JSONObject?) {
                super.onSuccess(json)
                val header = json!!.optJSONObject("header")
                val detail = json.getJSONArray("detail")

                date!!.setRightText(header.getString("fsrq"))
                pickerRkfsView!!.setRightText(header.getString("ckfs"), header.getString("ckfs"))
                pickerGYSView!!.setRightText(header.getString("gysmc"), header.getString("gysdm"))
                pickerCangKu!!.setRightText(header.getString("ckmc"), header.getString("ckdm"))
                fpbzView!!.setSelected(header.getInt("fpbz"))

                val detailList = JsonUtil.jsonArrayToMapList(detail)
                // Appends to the existing rows instead of replacing them.
                mAdapter.data.addAll(detailList)
                getTotal()
                refreshData()
            }

        })

    }

    /**
     * isAdd defaults to true; only when it is false are djh and the caller's callback read.
     */
    protected override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        isAdd = arguments!!.getBoolean("isAdd", isAdd)
        if (!isAdd) {
            djh = arguments!!.getSerializable("djh").toString()
            doCallback = YxApp.getAppInstance().getShare("callback") as ICallback?
        }
    }



    private fun getMaxLine(): Int {
        var max = 0
        for (row in mAdapter.data) {
            val line = row["line"].toString().toFloat().toInt()
            if (line > max) {
                max = line
            }
        }
        max++
        return max
    }

    /**
     * Returns the first row whose line equals the given number, or null when none does.
     */
    private fun getLineData(line: Int): MutableMap<String, Any>? {
        var map: MutableMap<String, Any>? = null
        for (row in mAdapter.data) {
            if (line == row["line"].toString().toFloat().toInt()) {
                map = row
                break
            }
        }
        return map
    }

    /**
     * Scrolls to the last row, then a further 200dp past it.
     */
    private fun setListToBttom() {
        mRecyclerView.scrollToPosition(mAdapter.data.size - 1)
        mRecyclerView.scrollBy(0, DensityUtil.dip2px(_mActivity, 200f))
    }

    /**
     * Rebinds every row, so MyHolder closes all open swipes.
     */
    fun refreshData() {
        mAdapter.notifyDataSetChanged()
    }
}
