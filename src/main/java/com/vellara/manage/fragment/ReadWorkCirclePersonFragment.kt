/*
 * Shows the users who have read an item as a five-column grid of avatars and names. It takes the
 * list from the app's shared store under "datas" rather than loading it itself.
 */
package com.vellara.manage.fragment

import android.support.v7.widget.GridLayoutManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.bean.MsgDetailBean
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.MTextUtils

class ReadWorkCirclePersonFragment : SimpleBackListFragment<MsgDetailBean.ReadUser>() {
     override fun getTitle(): String {
        return "已读人员"
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_read_person
    }

    override fun initToolBar() {
        super.initToolBar()
        mRecyclerView.setBackgroundColor(resources.getColor(R.color.white))
        mRecyclerView.layoutManager = GridLayoutManager(_mActivity, 5)

        // When nothing is stored under "datas", loadComplete is never called and the grid stays
        // empty.
        val datas = YxApp.appInstance.getShare("datas")
        if (datas != null) {
            loadComplete(datas as List<MsgDetailBean.ReadUser>?)
        }
    }

    override fun MyHolder(holder: BaseViewHolder?,  bean: MsgDetailBean.ReadUser?) {
        val roundImg = holder?.getView<ImageView>(R.id.header)
        // bean must be non-null here. An empty userpic passes an empty string; otherwise userpic
        // is passed in string form.
        DisplayUtil.displayHeadPhoto(_mActivity, roundImg, bean!!.username, if (MTextUtils.isEmpty(bean.userpic)) "" else "" + bean.userpic)

        holder?.setText(R.id.text,bean.username)
    }
}
