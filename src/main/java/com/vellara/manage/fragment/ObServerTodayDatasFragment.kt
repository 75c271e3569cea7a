/*
 * Lists the hours 16 to 23 as choices for a push tag and marks the one currently stored.
 * initToolBar builds the rows by comparing each hour with the first element of
 * GetUserJpushTagsUtils.todayObserverTime. MyHolder draws each row's check mark and handles taps.
 * setJpushTag sends the new tag to the server and, once it succeeds, swaps the local push tag and
 * the checked row.
 */
package com.vellara.manage.fragment

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.main.notifications.jpush.JpushUtils
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.util.GetUserJpushTagsUtils

import org.json.JSONObject

class ObServerTodayDatasFragment : SimpleBackListFragment<Map<String, Any>>() {

    override fun getTitle(): String {
        return "推送时间"
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_textselect_layout
    }

    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>?) {
        val text = holder?.getView<TextView>(R.id.checkText)
        // Shows the hour with a minutes suffix, so "16" becomes "16:00".
        text?.text = "${map!!.get("text")}:00"
        if (map!!.get("isChecked") as Boolean) {
            val select = resources
                    .getDrawable(R.mipmap.person_selected)
            select.setBounds(0, 0, select.minimumWidth, select.minimumHeight)
            text?.setCompoundDrawables(null, null, select, null)
        } else {
            text?.setCompoundDrawables(null, null, null, null)
        }
        text?.setOnClickListener {
            // Tapping the row that is already checked does nothing, so no request is sent for it.
            if (!(map.get("isChecked") as Boolean))
                setJpushTag(map)
        }
    }

    override fun initToolBar() {
        super.initToolBar()

        val datas = arrayListOf<Map<String, Any>>()
        val todayObserverTime = GetUserJpushTagsUtils.todayObserverTime
        // Element 0 is compared with the hour strings. If it is "18", only that row starts
        // checked; if it matches no hour, no row is checked.
        val selTime = todayObserverTime.get(0)
        (16..23).onEach {
            datas.add(mutableMapOf(
                    "text" to "$it",
                    "isChecked" to ("$it" == selTime)))
        }
        super.loadComplete(datas)
    }


    fun setJpushTag(map: Map<String, Any>) {
        val params = MyHttps.getRequestParams("/api/app/setJpushTag.do")
        params.addQueryStringParameter("type", "JRGK")
        // The tag is the type plus the hour, for example "JRGK20".
        params.addQueryStringParameter("tag", "JRGK" + map.get("text"))
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            public override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // This reads element 1 before setTodayObserverTime updates it, so the old tag is
                // removed. addTags then reads the new one, and swapping these steps would remove
                // the wrong tag.
                JpushUtils.removeTags(GetUserJpushTagsUtils.todayObserverTime.get(1))
                // Clears every row before checking the tapped one, so only one row stays checked;
                // the as? cast leaves any non-mutable map unchanged.
                mAdapter.data.forEach {
                    (it as? MutableMap<String, Any>)?.set("isChecked", false)
                }
                (map as? MutableMap<String, Any>)?.set("isChecked", true)
                GetUserJpushTagsUtils.setTodayObserverTime(map.get("text").toString())
                JpushUtils.addTags(GetUserJpushTagsUtils.todayObserverTime.get(1))
                mAdapter.notifyDataSetChanged()
            }
        })
    }
}
