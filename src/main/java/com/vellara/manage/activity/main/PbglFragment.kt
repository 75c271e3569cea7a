/*
 * Lists blocked users and lets each one be unblocked. The list is fetched once during toolbar
 * setup. The JSON "List" array becomes a list of maps, which the base list fragment binds row by
 * row through MyHolder. Each row's cancel button sends that row's userid and msgid to the cancel
 * endpoint. On success the row is dropped from the adapter and a toast is shown.
 */
package com.vellara.manage.activity.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.JsonUtil
import com.work.utils.TS

import org.json.JSONObject

class PbglFragment : SimpleBackListFragment<Map<String, Any>>() {

	override fun getBundleExtras(bundle: Bundle) {
		super.getBundleExtras(bundle)
	}
	override fun getTitle(): String {
		return "屏蔽管理"
	}

	override fun initToolBar() {
		super.initToolBar()
		// Loading starts here, so the request goes out only after the base toolbar setup has run.
		getData()
	}

	private fun getData() {
		val params = MyHttps.getRequestParams("/api/app/getPbUserList.do")
		params.addQueryStringParameter("test", "test")
		MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
			public override fun onSuccess(result: JSONObject?) {
				super.onSuccess(result)
				val datas = JsonUtil.jsonArrayToMapList(result!!.optJSONArray("List"))
				loadComplete(datas)
			}
		})
	}

	override fun initItemLayout(): Int {
		return R.layout.pbgl_list_item
	}

	override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
		// The position is read at bind time and captured by the click lambda, so the later removal
		// uses that index.
		val position = holder.position
		DisplayUtil.displayHeadPhoto(_mActivity, holder.getView<ImageView>(R.id.header), map["username"].toString(), map["userpic"].toString())
		holder.setText(R.id.name, map["username"].toString())
		holder.getView<TextView>(R.id.qxpb).setOnClickListener { cancelPb(position, map["userid"].toString(), map["msgid"].toString()) }

	}

	protected override fun initView(view: View) {
		super.initView(view)
	}

	private fun cancelPb(position: Int, userid: String, msgid: String) {
		val params = MyHttps.getRequestParams("/api/app/cancelPb.do")
		params.addQueryStringParameter("userid", userid)
		params.addQueryStringParameter("msgid", msgid)
		MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
			public override fun onSuccess(result: JSONObject?) {
				super.onSuccess(result)
				mAdapter.remove(position)
				TS.showMsg(_mActivity, "取消成功！")
			}
		})
	}

}
