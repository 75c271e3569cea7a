/*
 * Handles the public-notice response for OneFragmentWorkCircle_All, writing the result straight
 * into that fragment's fields and adapter header. A notice with a positive id sets
 * HasPublicNotice, keeps the VO and shows it as a list header sized to the screen width. Any other
 * id clears the flag and removes the header. The header view is inflated once and then reused, so
 * later responses refill the same title, date and background views.
 */
package com.vellara.manage.activity.main

import android.graphics.Point
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.GlideUtils

import org.json.JSONObject

internal class PublicNoticeRequestListener(private val outer: OneFragmentWorkCircle_All) : OnRequestListener() {
    /**
     * Returning false keeps the base listener from showing its default dialog for this request.
     */
    override fun getIsShowDefaultDialog(): Boolean {
        return false
    }

    override fun onSuccess(result: JSONObject) {
        super.onSuccess(result)
        val VO = result.optJSONObject("VO")
        val id = VO.getInt("id")
        if (id > 0) {
            outer.HasPublicNotice = true
            outer.publicNoticeVO = VO
            val ps: Point = DisplayUtil.getScreen(outer._mActivity)
            val width = ps.x
            // The banner is half as tall as it is wide; for example, a 1080-pixel-wide screen
            // gives 1080 by 540.
            val height = (width * 0.5).toInt()
            // With no header yet, the view is built or detached, refilled and then added as the
            // header; otherwise the header is already shown and is only refilled in place.
            if (outer.mAdapter.headerLayoutCount == 0) {
                if (outer.publicNotic == null) {
                    outer.publicNotic = View.inflate(outer._mActivity, R.layout.public_notice_layout, null)
                    outer.publicNotic!!.setOnClickListener(PublicNoticeClickListener(this, id))
                    DisplayUtil.setViewSize(outer.publicNotic, width, height)
                } else {
                    outer.mAdapter.removeHeaderView(outer.publicNotic)
                }
                val title = outer.publicNotic!!.findViewById<TextView>(R.id.title)
                val fbrq = outer.publicNotic!!.findViewById<TextView>(R.id.fbrq)
                val backGroundImage = outer.publicNotic!!.findViewById<ImageView>(R.id.backGroundImage)
                title.text = outer.publicNoticeVO!!.getString("title")
                fbrq.text = outer.publicNoticeVO!!.getString("fbrq")

                val background = outer.publicNoticeVO!!.getString("background")
                GlideUtils.loadImageViewSize(outer._mActivity, background, width, height, backGroundImage)

                outer.mAdapter.addHeaderView(outer.publicNotic)
            } else {
                val title = outer.publicNotic!!.findViewById<TextView>(R.id.title)
                val fbrq = outer.publicNotic!!.findViewById<TextView>(R.id.fbrq)
                val backGroundImage = outer.publicNotic!!.findViewById<ImageView>(R.id.backGroundImage)
                val background = outer.publicNoticeVO!!.getString("background")
                title.text = outer.publicNoticeVO!!.getString("title")
                fbrq.text = outer.publicNoticeVO!!.getString("fbrq")

                GlideUtils.loadImageViewSize(outer._mActivity, background, width, height, backGroundImage)

            }
        } else {
            outer.HasPublicNotice = false
            if (outer.mAdapter.headerLayoutCount > 0) {
                if (outer.publicNotic != null) {
                    outer.mAdapter.removeHeaderView(outer.publicNotic)

                }
            }

        }
    }
}
