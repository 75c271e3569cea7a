/*
 * Shows a list of serial-number maps that come from the app's shared store, and lets each row be
 * swiped open to delete it. getBundleExtras reads the title and an optional ICallback3 from that
 * store. initToolBar then builds the swipe item manager before loading the rows, because MyHolder
 * uses that manager each time it binds a row. A confirmed delete removes the row and reports what
 * is left to the callback.
 */
package com.vellara.manage.yw.pf_out

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog

/**
 * 显示货品序列号列表，可滑动删除
 */
class DisplayHuopinLayout : SimpleBackListFragment<MutableMap<String, Any>>() {

    var titleStr = ""
    private var callback: ICallback3? = null

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        titleStr = YxApp.getAppInstance().getShare("title").toString()
        // The safe cast leaves callback null if the stored value is not an ICallback3, so
        // deletions then report to no one.
        callback = YxApp.getAppInstance().getShare("callback") as? ICallback3
    }

    override fun getTitle(): String {
        return titleStr
    }

    override fun initToolBar() {
        super.initToolBar()
        val tips = rootView?.findViewById<View>(R.id.tips) as View
        tips.visibility = View.VISIBLE


        mItemManger = SwipeItemRecyclerMangerImpl(mAdapter as RecyclerView.Adapter<*>)
        val list = YxApp.getAppInstance().getShare("maps") as? ArrayList<*>
        // An empty list loads no rows.
        if (list!!.isNotEmpty()) {
            loadComplete(list as MutableList<MutableMap<String, Any>>)
        }


    }

    private var mItemManger: SwipeItemRecyclerMangerImpl? = null

    override fun initItemLayout(): Int {
        return R.layout.display_goods_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, map: MutableMap<String, Any>?) {
        val swipeLayout = holder!!.getView<SwipeLayout>(R.id.swipe_layout)
        // Each bind first closes any open row, then registers this row's view under its position
        // with the manager.
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)
        // The text goes through Html.fromHtml so that &nbsp; shows as a space before the "ch"
        // value.
        holder.setText(R.id.content, Html.fromHtml("序列号&nbsp;：" + map!!["ch"].toString()))

        holder.setOnClickListener(R.id.delete) {
            swipeLayout.close()
            MySelectDialog(_mActivity).show("提示", "确定删除该商品?", object : IDoOK {
                override fun doOk() {
                    // The swipe layout leaves the manager's shown set before the row is removed.
                    mItemManger!!.removeShownLayouts(swipeLayout)
                    mAdapter.remove(holder.position)
                    mAdapter.run {
                        // If rows remain, the callback gets them, so deleting one of three passes
                        // the other two; deleting the last row calls the no-argument form.
                        if (data.size > 0) {
                            callback?.callback(data)
                        } else {
                            callback?.callback()
                        }
                    }
                }
            })

        }
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.swipe_tips_layout
    }

}
