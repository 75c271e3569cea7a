/*
 * Runs the payment step of a wholesale return: the user builds a list of payment rows, each a map
 * with account id (zhid), account name (zhname) and amount (je), then saves them with the goods.
 * getBundleExtras reads the goods rows, bill header, return total and a completion callback from
 * app-wide shared values, so they must be stored before this fragment opens. Each amount edit or
 * row removal calls getTotal, which re-sums the row amounts into editJe. doSave checks every row
 * and that sum against totalJe, then sends header, goods lines and payment lines in one request.
 * On success it runs the callback and goes back.
 */
package com.vellara.manage.yw.pf_back

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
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
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyInputDialog
import com.vellara.manage.intf.OnListItemClickListener
import com.vellara.manage.myview.components.PickerAccountView
import com.vellara.manage.myview.components.SelectWhichView
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONObject

/**
  批发退货-付款
 */
class PiFaBackFuKaunFragment : SimpleBackListFragment<MutableMap<String,Any>>() {

	private var goodsMaps: java.util.ArrayList<Map<String, Any>>? = null
	private var header: JSONObject? = null
	private var callBack: ICallback? = null
	/**
	 * Total amount of the return, shown in the bottom bar and used by doSave as the upper limit
	 * for the paid sum.
	 */
	private var totalJe: Double = 0.0
	private var flJe: Double = 0.0
	private var mItemManger: SwipeItemRecyclerMangerImpl? = null
	private var total: TextView? = null
	private var tips: TextView? = null
	private var totalBottom: TextView? = null
	private var saveBtn: Button? = null
	/**
	 * Sum of all row amounts. Only the runnable posted by getTotal sets it, so it can trail the
	 * list until that runnable has run.
	 */
	private var editJe : Double = 0.0

	override fun initItemLayout(): Int {
		return R.layout.pifashoukuan_item_layout
	}

	override fun getBundleExtras(bundle: Bundle?) {
		super.getBundleExtras(bundle)
		// Each key must already hold a value of the cast type; a missing or mistyped value makes
		// the cast throw here.
		totalJe = YxApp.appInstance.getShare("total") as Double
		goodsMaps = YxApp.appInstance.getShare("datas") as java.util.ArrayList<Map<String, Any>>
		header = YxApp.appInstance.getShare("header") as JSONObject
		callBack = YxApp.appInstance.getShare("callback") as ICallback
	}

	override fun getTitle(): String {
		return "批发退货付款"
	}

	override fun initToolBar() {
		super.initToolBar()
		mItemManger = mAdapter.run { SwipeItemRecyclerMangerImpl(this) }

		// Starts with one empty row: amount 0.0, zhid as the Int 0 and an empty name.
		loadComplete(arrayListOf(mutableMapOf("je" to 0.0, "zhid" to 0, "zhname" to "")))

		mAdapter.addFooterView(getFooterView())
		totalBottom?.text = Html.fromHtml("金额：<font color='red'>${MTextUtils.formatCount(totalJe, true)}</font>")
		getTotal()
	}

	private fun getFooterView(): View {
		var view = LayoutInflater.from(_mActivity).inflate(R.layout.add_footer_layout, null);
		var add = view.findViewById<View>(R.id.addWrapper)
		var text = view.findViewById<View>(R.id.text) as TextView
		text.text = "添加付款账户"
		add.setOnClickListener(object : View.OnClickListener {
			override fun onClick(it: View?) {
				var hasZeroAccount = false
				mAdapter.data.forEach {
					it as Map<String, Any>
					// A fresh row's zhid is the Int 0, whose string is "0", so it is blocked here
					// by its 0.0 amount. A row whose account was cleared holds "" and is blocked
					// even if it has an amount.
					if (it["je"] as Double == 0.0 || it["zhid"].toString() == "") {
						hasZeroAccount = true
					}
				}

				if (hasZeroAccount) {
					MyAlertDialog(_mActivity).show("请先编辑付款账户和付款金额")
					return
				}

				loadComplete(arrayListOf(mutableMapOf("je" to 0.0, "zhid" to 0, "zhname" to "")))
			}
		})
		return view
	}

	override fun  MyHolder(holder: BaseViewHolder?, map: MutableMap<String, Any>?) {
		var swipeLayout = holder!!.getView<SwipeLayout>(R.id.swipe_layout)
		// Closes any open swipe each time a row is bound, so a reused view does not appear already
		// swiped open.
		mItemManger!!.closeAllItems()
		mItemManger!!.bindView(holder.itemView, holder.position)
		var pickerZh = holder.getView<PickerAccountView>(R.id.pickerAccount)
		var pickerJe = holder.getView<SelectWhichView>(R.id.je)
		pickerJe?.setRightText(MTextUtils.formatCount(map!!["je"] as Double, true))
		pickerZh.setRightText(map!!["zhname"].toString(), map["zhid"].toString())
		pickerZh.setOnListItemClickListener(object : OnListItemClickListener {
			override fun onPositionItemClick(position: Int, value: Any?) {
				var zhid = (value as java.util.ArrayList<String>)[0]
				var zhname = (value as java.util.ArrayList<String>)[1]

				var isRepeat = false
				mAdapter.data.forEach {
					// The identity check skips the row being edited. Example: if row A holds zhid
					// "5" and row B picks "5", B is cleared; picking "5" again on A is allowed.
					if (it !== map && (it as Map<String, Any>)["zhid"].toString() == zhid) {
						isRepeat = true
					}
				}

				if (isRepeat) {
					map!!.put("zhid", "")
					map.put("zhname", "")
					mAdapter.notifyItemChanged(holder.position)
					MyAlertDialog(_mActivity).show("所选账户已存在，请重新选择")
					return
				}
				// From here on zhid is a String, not the starting Int 0.
				map!!.put("zhid", zhid)
				map.put("zhname", zhname)
			}
		}, holder.position)
		pickerJe.setOnRowClickListener {
			MyInputDialog("输入付款金额", "", android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL, object : ICallback3 {
				override fun callback(obj: Array<Any>) {
					map!!.put("je", (obj[0] as String).toDouble())
					mAdapter.notifyItemChanged(holder.position)
					getTotal()
				}
			}).show(_mActivity.supportFragmentManager, "eee")
		}

		holder.setOnClickListener(R.id.delete, View.OnClickListener {
			swipeLayout.close()
			// The row is removed at the holder's position read when the click happens, and the
			// posted getTotal then re-sums the rest.
			mAdapter.remove(holder.position)
			mItemManger?.removeShownLayouts(swipeLayout)
			getTotal()
		})
	}

	override fun getTopAreaChildResId(): Int {
		return R.layout.pifashoukuan_header_layout
	}

	override fun getBottomChildResId(): Int {
		return R.layout.sellout_bottom_layout
	}

	override fun initView(view: View?) {
		super.initView(view)
		saveBtn = view!!.findViewById<View>(R.id.addOne) as Button
		saveBtn?.visibility = View.VISIBLE
		total = view.findViewById<View>(R.id.textView2) as TextView
		totalBottom = view.findViewById<View>(R.id.total) as TextView
		totalBottom?.visibility = View.VISIBLE
		tips = view.findViewById<View>(R.id.tips) as TextView
		tips?.text = "【向左滑动】 可进行删除操作"
		tips?.visibility = View.VISIBLE
		saveBtn?.text = "保存"
		saveBtn?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(it: View?) {
				doSave()
			}
		})
	}

	private fun doSave() {
		// All checks run only when rows exist; an empty list goes straight to the request with an
		// empty syxxrows.
		if (mAdapter.data.size > 0) {
			mAdapter.data.forEach {
				it as Map<String, Any>
				// Only a cleared account ("") matches here. A fresh row with the Int 0 fails the
				// amount check below instead.
				if (it["zhid"] == "") {
					MyAlertDialog(_mActivity).show("请选择付款账户")
					return
				}
				if ((it["je"] as Double) <= 0) {
					MyAlertDialog(_mActivity).show("付款账户应大于0")
					return
				}
			}

			if (editJe < 0) {
				MyAlertDialog(_mActivity).show("付款总金额不能小于0")
				return
			}

			// Example: totalJe 100 and rows of 60 and 50 give editJe 110, so the save is refused.
			if(editJe > totalJe) {
				MyAlertDialog(_mActivity).show("付款金额不能大于总金额")
				return
			}
		}

		var billrows = JSONArray()
		var syxxrows = JSONArray()

		goodsMaps?.forEach {
			var tmp = JSONObject()
			// Lines are numbered from 1 in list order.
			tmp.put("line", billrows.length() + 1)
			tmp.put("spdm", it["spdm"])
			tmp.put("dj", it["dj"])
			// Each goods map becomes one line with quantity 1 and zero discount and cost prices.
			// Missing ch and comments2 become "", and missing gysdm becomes "0".
			tmp.put("sl", 1)
			tmp.put("zkdj", 0)
			tmp.put("cbdj", 0)
			tmp.put("ch", if (it.containsKey("ch")) it["ch"] else "")
			tmp.put("ch1", "")
			tmp.put("ywydm", it["ywydm"])
			tmp.put("gysdm", if (it.containsKey("gysdm")) it["gysdm"] else "0")
			tmp.put("comments2", if (it.containsKey("comments2")) it["comments2"] else "")
			billrows.put(tmp)
		}

		mAdapter.data.forEach {
			it as Map<String, Any>
			var tmp = JSONObject()
			tmp.put("zhid", it["zhid"])
			// BigDecimal.valueOf uses the Double's shortest string form, so 12.3 is sent as 12.3,
			// not as its long binary expansion.
			tmp.put("je", BigDecimal.valueOf(it["je"] as Double))
			syxxrows.put(tmp)
		}

		var params = MyHttps.getRequestParams("/api/x6/savePfthStock.do")
		params.addQueryStringParameter("header", header.toString())
		params.addQueryStringParameter("billrows", billrows.toString())
		params.addQueryStringParameter("syxxrows", syxxrows.toString())
		params.addQueryStringParameter("swlx", "T")

		MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
			override fun onSuccess(result: JSONObject?) {
				super.onSuccess(result)
				TS.showMsg(_mActivity, "保存成功！")

				// The caller is notified before the screen is popped.
				callBack?.callback()

				_mActivity.onBackPressedSupport()
			}
		})
	}

	fun getTotal() {
		// Posted to the RecyclerView so it runs after the adapter change that triggered it has
		// been applied.
		mRecyclerView.post(object : Runnable {
			override fun run() {
				// The swipe-to-delete hint is hidden when no rows remain.
				tips!!.visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
				editJe = 0.0
				mAdapter.data.forEach {
					editJe += (it as Map<String, Any>)["je"] as Double
				}
				total?.text = Html.fromHtml("付款：<font color='red'>${MTextUtils.formatCount(editJe, true)}</font>")
			}
		})
	}
}
