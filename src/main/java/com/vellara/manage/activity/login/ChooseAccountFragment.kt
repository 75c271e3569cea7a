/*
 * Shows a two-column grid of entries taken from the application's shared store, and reports the
 * tapped entry's "gsdm" value through a callback before closing. getBundleExtras must run before
 * initView, because the adapter is built from datas, which getBundleExtras replaces with the
 * shared "datas" list. The callback read at the same time is the one that item clicks invoke.
 */
package com.vellara.manage.activity.login

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback3
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ChooseAccountFragment : SimpleBackFragment() {

    var adapter: MyAdapter? = null
    var list: RecyclerView? = null
    /**
     * Starts empty, so the grid shows no rows until getBundleExtras fills it.
     */
    var datas: ArrayList<MutableMap<String, Any>> = ArrayList()
    var callback: ICallback3? = null
    /**
     * Vertical scrolling is switched off, so the rows lay out in a fixed two-column grid that does
     * not scroll on its own.
     */
    var noScrollGridLayoutManager = object : GridLayoutManager(_mActivity, 2) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    override fun getTitle(): String {
        return "选择公司"
    }

    override fun getLayoutRes(): Int {
        return R.layout.choose_account_layout
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Both casts throw if the key is missing or the stored value has another type, because
        // neither cast target is nullable.
        datas = YxApp.getAppInstance().getShare("datas") as ArrayList<MutableMap<String, Any>>
        callback = YxApp.getAppInstance().getShare("callback") as ICallback3
    }

    override fun initView(rootView: View?) {
        list = rootView!!.findViewById(R.id.list)

        list?.layoutManager = noScrollGridLayoutManager
        adapter = MyAdapter(this, _mActivity, R.layout.selectaccount_item_layout, datas)
        list?.adapter = adapter
    }

    class MyAdapter(private val fragment: ChooseAccountFragment, context: Context, layoutId: Int, datas: List<Map<String, Any>>) :
            CommonAdapter<Map<String, Any>>(context, layoutId, datas) {
        /**
         * Binds one row: the name text, the code in brackets, and a click handler that reads this
         * row's map.
         */
        override fun convert(holder: ViewHolder?, s: Map<String, Any>?, position: Int) {
            holder!!.setText(R.id.gsmc, s!!["gsname"].toString())
            holder.setText(R.id.gsdm, "（公司代码：${s["gsdm"]}）")

            holder.itemView.setOnClickListener {
                if (fragment.callback != null) {
                    // A missing "gsdm" key still calls back, with the text "null", because
                    // toString works on a null value.
                    fragment.callback!!.callback(s["gsdm"].toString())
                }
                // The screen pops after the callback returns, and it pops even when no callback
                // was set.
                fragment._mActivity.onBackPressedSupport()
            }
        }
    }
}
