/*
 * Runs a checkout screen for the goods list passed in through the app's shared store: it fetches
 * the payment methods, lets the user enter an amount for each one, and posts the goods rows and
 * payment rows to savePfthStock with swlx "T". initToolBar reads the shared total, goods rows,
 * header and callback, then calls getPayMethods. That call builds the rows through doFenZu and
 * recomputes the total into row 0. Editing an amount recomputes row 0 as the remaining cash and
 * updates leastMoney. The sure button runs save, which may show a confirm dialog, then doSave,
 * which validates, sends the request, notifies the caller and closes the screen.
 */
package com.vellara.manage.yw.pf_back

import android.text.Html
import android.text.InputType
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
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
import com.vellara.manage.pub.CashSureDialog
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONObject

class CashForPFBackFragment : SimpleBackListFragment<MutableMap<String, Any>>() {
    /**
     * Remaining cash: totalMoney minus every non-cash amount. It is set only in the amount dialog
     * callback, so it stays 0 and passes checkValid until an amount is edited.
     */
    private var leastMoney: Double = 0.toDouble()
    private var headerDatas: JSONObject? = null
    /**
     * Starts as the shared "total" and is replaced in getPayMethods by the sum of sl*dj over
     * datas.
     */
    private var totalMoney: Double = 0.toDouble()

    internal var totalJe: TextView? = null
    /**
     * Goods rows; doSave reads spdm, dj, sl and ywydm from each one, and optionally ch, gysdm and
     * comments2.
     */
    internal var datas: List<MutableMap<String, Any>>? = null
    internal var iCallback: ICallback? = null

    override fun getTitle(): String =
        "收银"

    /**
     * The confirm dialog's OK goes to doSave, which runs checkValid again before sending.
     */
    private val sureCallback = object : IDoOK {
        override fun doOk() {
            doSave()
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        // These are non-null casts, so if getShare returns null or another type for any of the
        // four keys, the cast throws.
        totalMoney = YxApp.appInstance.getShare("total") as Double
        datas = YxApp.appInstance.getShare("datas") as ArrayList<MutableMap<String, Any>>
        headerDatas = YxApp.appInstance.getShare("header") as JSONObject
        iCallback = YxApp.appInstance.getShare("callback") as ICallback
        // The header shows the shared total, not the sum that getPayMethods computes later.
        totalJe?.text = Html.fromHtml("金额：<font color='red'>" + MTextUtils.formatCount(totalMoney, true) + "</font>")
        getPayMethods()
    }

    private fun save() {
        // When appnotallowsy is true, no confirm dialog is shown and doSave runs directly.
        // Otherwise the dialog lists only the non-zero rows and their sum.
        if (!YxApp.appInstance.userInfoBean!!.appnotallowsy) {
            if (checkValid()) {
                val cashSureDialog = CashSureDialog(_mActivity)
                val dataList = cashSureDataList
                // The sum uses BigDecimal built from strings, so adding 0.1 and 0.2 gives exactly
                // 0.3.
                var sumJe = BigDecimal(0)
                for (row in dataList) {
                    sumJe = sumJe.add(BigDecimal(row["je"].toString()))
                }
                val sumJeStr = MTextUtils.formatCount(sumJe.toString(), true)
                cashSureDialog.show(sumJeStr, dataList, sureCallback)
            }
        } else {
            doSave()
        }

    }

    /**
     * Builds a new list on every read. Rows whose amount is zero are left out, and the row with id
     * "0" is renamed 现金 for display.
     */
    private val cashSureDataList: List<MutableMap<String, Any>>
        get() {
            val rtnList = ArrayList<MutableMap<String, Any>>()
            for (i in 0..mAdapter!!.data.size - 1) {
                val map = mAdapter!!.getData()[i]
                // A row's je may hold an Int 0, a Double or user input, so it goes through
                // toString before the numeric compare.
                if (map["je"].toString().toFloat() != 0f) {
                    val cachMap = HashMap<String, Any>()
                    cachMap["id"] = map["id"] as Any
                    if (map["id"].toString() == "0") {
                        cachMap["name"] = "现金"
                    } else {
                        cachMap["name"] = map["name"] as Any
                    }
                    cachMap["je"] = map["je"] as Any
                    rtnList.add(cachMap)
                }

            }
            return rtnList
        }

    private fun checkValid(): Boolean {
        // A negative value means the entered amounts exceed the total, e.g. total 100 with 60 and
        // 50 entered gives -10.
        if (leastMoney < 0) {
            MyAlertDialog(_mActivity).show("提示", "请核对金额")
            return false
        }
        // Row 0 is always the cash row, because doFenZu inserts it first.
        if (mAdapter!!.data[0]["je"].toString().toDouble() < 0) {
            MyAlertDialog(_mActivity).show("提示", "请核对实收现金")
            return false
        }
        for (map in mAdapter!!.data) {
            // The id check skips the cash row (id "0"); toLong throws if an id is not numeric.
            if (map["id"].toString().toLong() > 0
                    && map["allowNegative"].toString().toInt() == 0
                    && map["je"].toString().toFloat() < 0
            ) {
                MyAlertDialog(_mActivity).show("提示", map["name"].toString() + "不允许为负值")
                return false
            }
        }
        return true
    }

    private fun doSave() {
        if (checkValid()) {
            val billrows = JSONArray()
            val syxxrows = JSONArray()
            for (map in datas!!) {
                val tmp = JSONObject()
                // Line numbers start at 1 and follow the order of datas.
                tmp.put("line", billrows.length() + 1)
                tmp.put("spdm", map["spdm"])
                tmp.put("dj", map["dj"])
                tmp.put("sl", map["sl"])
                tmp.put("zkdj", 0)
                tmp.put("cbdj", 0)
                tmp.put("ch", if (map.containsKey("ch")) map["ch"] else "")
                tmp.put("ch1", "")
                tmp.put("ywydm", map["ywydm"])
                tmp.put("gysdm", if (map.containsKey("gysdm")) map["gysdm"] else "0")
                tmp.put("comments2", if (map.containsKey("comments2")) map["comments2"] else "")
                billrows.put(tmp)
            }
            for (map in mAdapter!!.data) {
                val tmp = JSONObject()
                tmp.put("posid", map["id"])
                // Every payment row is sent, including the zero rows and the cash row, with its
                // amount negated, e.g. 50 becomes -50.
                tmp.put("je", BigDecimal(map["je"].toString()).multiply(BigDecimal(-1)))
                syxxrows.put(tmp)
            }
            val params = MyHttps.getRequestParams("/api/x6/savePfthStock.do")
            params.addQueryStringParameter("header", headerDatas.toString())
            params.addQueryStringParameter("billrows", billrows.toString())
            params.addQueryStringParameter("syxxrows", syxxrows.toString())
            params.addQueryStringParameter("swlx", "T")
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    TS.showMsg(_mActivity, "保存成功！")
                    // The caller's callback runs before the fragment pops itself.
                    iCallback?.callback()
                    _mActivity.onBackPressedSupport()
                }
            })
        }
    }

    private fun getPayMethods() {
        val params = MyHttps.getRequestParams("/api/x6/getAllSkfsList.do")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val posList = JsonUtil.jsonArrayToMapList(result.optJSONArray("posList"))
                doFenZu(posList)
                // Runs after loadComplete has been queued on the UI thread, so the adapter already
                // contains row 0.
                mRecyclerView!!.post {
                    //计算合计
                    totalMoney = 0.0
                    for (map in datas!!) {
                        val dj = map["dj"].toString().toDouble()
                        // Quantity is truncated to Int, so sl 2.5 at dj 10 adds 20, not 25.
                        val sl = map["sl"].toString().toDouble().toInt()
                        totalMoney += (sl * dj)
                    }
                    val firstRow = mAdapter!!.getData()[0]
                    // The cash row starts with the whole total, but leastMoney keeps its old value
                    // until an amount is edited.
                    firstRow["je"] = totalMoney
                    mAdapter!!.notifyItemChanged(0)
                }
            }
        })
    }

    /**
     * Rebuilds posList in place: the cash row goes first, then only the rows whose yxbz is "0", in
     * their original order. The result is handed to loadComplete.
     */
    private fun doFenZu(posList: MutableList<MutableMap<String, Any>>) {
        val tempList = ArrayList<MutableMap<String, Any>>()
        tempList.addAll(posList)
        posList.clear()
        val m = HashMap<String, Any>()
        m["name"] = "实收现金"
        m["id"] = "0"
        m["je"] = 0.0
        posList.add(m)
        var pre_groupName = ""
        var even = true
        for (row in tempList) {
            row["je"] = 0.0
            if (row["yxbz"].toString() == "0") {
                val sklxname = row["sklxname"].toString()
                // A group header shows only when sklxname differs from the previous kept row, so
                // names A, A, B put headers on the first and third rows.
                if (pre_groupName == sklxname) {
                    row["showGroup"] = false
                    row["groupName"] = ""
                } else {
                    row["showGroup"] = true
                    row["groupName"] = sklxname
                }
                // Icon and background alternate with each kept row, not with each group, and they
                // are only drawn on rows that show a header.
                if (even) {
                    row["resId"] = R.mipmap.icon_wangyin
                    row["bgColor"] = R.drawable.bg_green_radius
                } else {
                    row["resId"] = R.mipmap.icon_fenqi
                    row["bgColor"] = R.drawable.bg_blue_light_radius
                }
                even = !even
                pre_groupName = sklxname
                // This replaces the 0.0 set above with an Int 0.
                row["je"] = 0
                if (row["id"].toString().toLong() > 0) {
                    // For any row with an id above 0, extend must be a JSONObject or the cast
                    // throws. allowNegative becomes 1 only when extend holds 1.
                    val extend = row["extend"] as JSONObject
                    if (extend.has("allowNegative")) {
                        if (extend.optInt("allowNegative") == 1) {
                            row["allowNegative"] = 1
                        } else {
                            row["allowNegative"] = 0
                        }
                    } else {
                        row["allowNegative"] = 0
                    }
                } else {
                    row["allowNegative"] = 0
                }
                posList.add(row)
            }
        }

        loadComplete(posList)
    }

    /**
     * Does nothing; rows come only from getPayMethods.
     */
    override fun loadPage(page: Int) {

    }

    override fun initItemLayout(): Int {
        return R.layout.cash_for_sellout_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        // Rows without a showGroup key, such as the cash row, never show a header.
        if (map.containsKey("showGroup")) {
            if (map["showGroup"] as Boolean) {
                holder.setVisible(R.id.topLayout, true)
                holder.setImageResource(R.id.groupIcon, map["resId"] as Int)
                holder.setBackgroundRes(R.id.groupIcon, map["bgColor"] as Int)
                holder.setText(R.id.groupName, map["groupName"].toString())
            } else {
                holder.setVisible(R.id.topLayout, false)
            }
        } else {
            holder.setVisible(R.id.topLayout, false)
        }
        holder.setText(R.id.name, map["name"].toString())
        holder.setText(R.id.money, MTextUtils.formatCount(map["je"].toString(), false))
        holder.setOnClickListener(R.id.money,object: View.OnClickListener {
            override fun onClick(view: View) {
                // Row 0 is not editable because its amount is always derived from the others.
                if(holder.position!=0) {
                    val dialog1 = MyInputDialog("请输入支付金额", "", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED, object : ICallback3 {
                        override fun callback(obj: Array<Any>) {
                            val money = obj[0].toString().toDouble()
                            map.put("je", money)
                            var totalMoneyBck = totalMoney
                            // Subtracts every row from index 1 onward from the total, e.g. total
                            // 100 with 30 and 20 entered leaves 50 for both leastMoney and row 0.
                            for (i in 1..mAdapter!!.data.size-1) {
                                totalMoneyBck -= mAdapter!!.data[i]["je"].toString().toDouble()
                            }
                            leastMoney = totalMoneyBck
                            mAdapter!!.getData()[0]["je"] = leastMoney
                            // Refreshes the whole list because both the edited row and row 0
                            // change.
                            mAdapter!!.notifyDataSetChanged()
                        }
                    })
                    dialog1.show(fragmentManager, "ss")
                }
            }
        })
    }

    override fun getBottomChildResId(): Int {
        return R.layout.cash_bottom_layout
    }

    override fun initView(v: View) {
        super.initView(v)
        totalJe = v.findViewById(R.id.totalJe) as TextView?
        val view = v.findViewById<View>(R.id.sure)
        // The sure button starts the save flow.
        view?.setOnClickListener { save() }
    }
}
