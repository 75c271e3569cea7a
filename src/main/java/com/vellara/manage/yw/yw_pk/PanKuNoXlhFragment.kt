/*
 * Shows and edits a stocktaking list of products counted by quantity for one warehouse, seeded
 * from the list shared under "datas" and changed by swipe-deleting rows, tapping a quantity to
 * retype it, or adding products through a picker screen. Every change ends in getTotal, which
 * writes the list to the cache, passes it to the callback shared under "callback", updates the
 * footer and tips, and may start a one-off request for a stocktaking id. Saving needs that id:
 * doSave fetches it when missing and then calls itself again, sends the rows whose quantity is
 * above zero, then empties the list and leaves.
 */
package com.vellara.manage.yw.yw_pk

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyInputDialog
import com.vellara.manage.intf.DoSomeListener
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.MyAcacheTools
import com.work.utils.DensityUtil
import com.work.utils.TS

import org.json.JSONArray
import org.json.JSONObject

class PanKuNoXlhFragment : SimpleBackListFragment<MutableMap<String, Any>>() {
    private var addText: TextView? = null
    private var callBack: ICallback3? = null
    private var ckName = ""
    private var ckBm = ""
    private var pankuId = ""
    /**
     * True while getPdId's id request is pending, so repeated getTotal calls don't start a second
     * request; both outcomes reset it.
     */
    private var pdIdRequesting = false

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // These shares must be set before the fragment opens, since a missing value makes the
        // non-null casts throw.
        ckName = YxApp.getAppInstance().getShare("ckname") as String
        ckBm = YxApp.getAppInstance().getShare("ckbm") as String
        // The callback is captured here once, so addSp later replacing the "callback" share does
        // not change which callback getTotal notifies.
        callBack = YxApp.getAppInstance().getShare("callback") as ICallback3
    }

    override fun getTitle(): String {
        return "盘数量（" + ckName + "）"
    }

    override fun initToolBar() {
        super.initToolBar()
        // The footer getter sets addText, so the footer must be added before getTotal runs for the
        // button label to update.
        mAdapter.addFooterView(footerView)
        val ja =
            YxApp.getAppInstance().getShare("datas") as java.util.ArrayList<MutableMap<String, Any>>
        loadComplete(ja)
        // Running getTotal on the seeded list also requests a stocktaking id at once if that list
        // is not empty.
        getTotal()
    }

    override fun initItemLayout(): Int {
        return R.layout.bind_gift_lists_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, map: MutableMap<String, Any>?) {
        val swipeLayout: SwipeLayout = holder!!.getView<View>(R.id.swipe_layout) as SwipeLayout
        mItemManger?.closeAllItems()
        mItemManger?.bindView(holder.itemView, holder.position)
        holder.setVisible(R.id.xlh, false)
        holder.setText(
            R.id.name, Html.fromHtml(
                ("名&nbsp;&nbsp;称&nbsp;&nbsp;："
                        + map!!["qspmc"].toString())
            )
        )
        holder.setText(
            R.id.sl, Html.fromHtml(
                ("数&nbsp;&nbsp;量&nbsp;&nbsp;：<font color='#12b7f5'>"
                        + map["sl"].toString().toFloat().toInt() + "</font>")
            )
        )

        holder.setOnClickListener(R.id.delete) {
            swipeLayout.close()
            mItemManger?.removeShownLayouts(swipeLayout)
            // The position is read when the click happens, so the row removed is the one currently
            // at that place in the list.
            mAdapter.remove(holder.position)
            getTotal()
        }
        holder.setOnClickListener(R.id.sl) { showInputDialog(map) }
    }

    fun addSp() {
        // The picker reads this callback from the shared "callback" slot and fires it after
        // storing the chosen product's "qspmc", "spdm" and "id" shares.
        YxApp.getAppInstance().addShare("callback", object : ICallback {
            override fun callback() {
                val name = YxApp.getAppInstance().getShare("qspmc") as String
                val map: MutableMap<String, Any> = LinkedHashMap()
                map.put("name", name)
                map.put("qspmc", name)
                map.put("isch", 1)
                // New rows start at 0, so doSave leaves them out until a quantity is entered.
                map.put("sl", 0)
                map.put("ch", "")
                map.put("spdm", YxApp.getAppInstance().getShare("spdm").toString())
                map.put("id", YxApp.getAppInstance().getShare("id").toString())
                // A product counts as a duplicate when an existing row has an equal spdm value; a
                // duplicate shows an alert and is not added.
                val isRepeat = mAdapter.data.any {
                    (it as MutableMap<String,Any>)["spdm"] == (
                          map["spdm"]
                       )
                }
                if (isRepeat) {
                    MyAlertDialog(_mActivity).show("该商品已存在")
                } else {
                    loadComplete(arrayListOf(map))
                    getTotal()
                    mRecyclerView.scrollToPosition(mAdapter.data.size - 1)
                    // After jumping to the last row, the list scrolls 200dp further, converted to
                    // pixels for the screen density.
                    mRecyclerView.scrollBy(0, DensityUtil.dip2px(_mActivity, 200f))
                }
            }
        })
        val data = Bundle()
        data.putSerializable("type_ch", SelectedSpxxActivity.TYPE_CH.NO_CH)
        data.putBoolean("IS_NEED_ALL", false)
        EnterIntentUtils.startEnterActivity(_mActivity, SelectedSpxxActivity::class.java, data)
    }

    /**
     * Each read inflates a new footer and reassigns addText; it is read only once, in initToolBar.
     */
    internal val footerView: View
        get() {
            val view = LayoutInflater.from(_mActivity).inflate(
                R.layout.add_footer_layout, null
            )
            view.findViewById<View>(R.id.addWrapper)
                .setOnClickListener { addSp() }
            addText = view.findViewById<View>(R.id.text) as TextView
            return view
        }

    private fun showInputDialog(
        map: MutableMap<String, Any>
    ) {
        val dialog = MyInputDialog(
            "请输入数量", "请输入数量", 2,
            object : ICallback3 {
                override fun callback(
                    vararg datas: Any
                ) {
                    // The dialog returns text that is truncated to an Int, e.g. "2.9" becomes 2,
                    // and text that is not a number throws. The row's map is changed in place, so
                    // a full refresh redraws it.
                    map["sl"] = (datas[0] as String).toFloat().toInt()
                    mAdapter.notifyDataSetChanged()
                    getTotal()
                }
            })
        dialog.show(fragmentManager, "eedd")
    }

    override fun initView(
        view: View?
    ) {
        super.initView(view)
        view ?: return
        // The views are looked up as nullable, so a bottom layout without these buttons just skips
        // the listeners.
        view.findViewById<View?>(R.id.sacnBack)?.setOnClickListener { _mActivity.onBackPressedSupport() }
        view.findViewById<View?>(R.id.finish)?.setOnClickListener { doSave() }
    }

    private fun doSave() {
        // Without a stocktaking id, fetch one first and then save again
        if (MTextUtils.isEmpty(pankuId)) {
            // This is the same request getPdId makes. On success the id is stored and doSave runs
            // again, this time taking the else branch.
            PanKuUtils.getBegainPankuId(_mActivity!!, ckBm, object : DoSomeListener {
                override fun onSuccess(vararg params: Any) {
                    pankuId = params[0].toString()
                    doSave()
                }

                override fun onFailed(vararg params: Any) {
                    TS.showMsg(_mActivity, "执行开始盘库出错，请退出重新尝试")
                }
            })
        } else {
            val pdsp = JSONArray()
            mAdapter.data.forEach {
                val item = it as MutableMap<String,Any>
                // The cast needs sl stored as an Int, which holds for added rows and edited rows
                // but must also hold for the seeded "datas" rows. Rows with 0 are dropped, so
                // quantities 0 and 5 send only the 5.
                if (item["sl"] as Int > 0) {
                    val jsonObj = JSONObject()
                    jsonObj.put("spdm", item["spdm"])
                    jsonObj.put("sl", item["sl"])
                    pdsp.put(jsonObj)
                }
            }
            PanKuUtils.commitDatas(
                _mActivity,
                pankuId,
                "",
                pdsp.toString(),
                ckName,
                ckBm,
                object : DoSomeListener {
                    override fun onSuccess(
                      vararg params: Any
                    ) {
                        // Clearing before leaving lets getTotal write an empty list to the cache
                        // and the callback, so an entry already saved is not kept. The 200 ms
                        // delay then returns to the previous screen.
                        mAdapter.data.clear()
                        mAdapter.notifyDataSetChanged()
                        getTotal()
                        mRecyclerView.postDelayed(
                            { _mActivity.onBackPressedSupport() }, 200
                        )
                    }

                    // On failure nothing is done, so the list and the id stay as they were and the
                    // user can save again.
                    override fun onFailed(vararg params: Any) {
                    }
                })
        }
    }

    fun getTotal() {
        // The warehouse code ckBm is passed along with the current rows when they are cached.
        MyAcacheTools.setPanDianSl(_mActivity as Context?, mAdapter.data as java.util.ArrayList<Map<String, Any>>?, ckBm)
        if (callBack != null) {
            callBack!!.callback(mAdapter.data)
        }
        if (addText != null) {
            addText!!.text = if (mAdapter.data.size == 0) "添加商品" else "继续添加"
        }
        // This uses rootView!!, so it may only run once the view exists.
        val tips = rootView!!.findViewById<View>(R.id.tips) as View
        tips.visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
        getPdId()
    }

    private fun getPdId() {
        // The id is requested only once there is at least one row, no id is known yet and no
        // request is pending.
        if (mAdapter.data!!.size > 0 && MTextUtils.isEmpty(pankuId) && !pdIdRequesting) {
            pdIdRequesting = true
            PanKuUtils.getBegainPankuId(_mActivity!!, ckBm, object : DoSomeListener {
                override fun onSuccess(
                        vararg params: Any
                ) {
                    pdIdRequesting = false
                    pankuId = params[0].toString()
                }

                override fun onFailed(vararg params: Any) {
                    pdIdRequesting = false
                }
            })
        }
    }

    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null

    override fun getTopAreaChildResId(): Int {
        return R.layout.swipe_tips_layout
    }

    override fun getBottomChildResId(): Int {
        return R.layout.pansl_bottom_layout
    }
}
