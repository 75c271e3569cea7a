/*
 * Shows a result summary as one flat list: a title, rows parsed from a comma-separated string,
 * another title, then counted rows read from a JSON array. setDatas builds the list in one pass
 * and hands it to loadComplete; loadPage is empty, so nothing else loads data. Type codes 0 to 2
 * must match between ShowResultBean, MyHolder and getAllMutiTypes.
 */
package com.vellara.manage.yw.yw_pk

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListMultiTypeFragment
import com.vellara.manage.util.MTextUtils

import org.json.JSONArray

@SuppressLint("ValidFragment")
class ShowResultFragment() : SimpleBackListMultiTypeFragment<ShowResultBean>() {


    fun setDatas(chs: String, sps: JSONArray) {
        val list = ArrayList<ShowResultBean>()
        // Example: chs "A,B" and sps [{qspmc:"X", sl:3}] give title, A, B, title, X with count 3.
        list.add(ShowResultBean(0, "序列号商品"))
        if (!MTextUtils.isEmpty(chs)) {
            // An entry like "A,,B" yields an empty row between A and B.
            var kcs = chs.split(",")
            if (kcs.isNotEmpty()) {
                kcs.forEach {
                    list.add(ShowResultBean(it))
                }
            }
        }
        list.add(ShowResultBean(0, "无序列号商品"))
        if (sps.length() > 0) {
            for (index in 0 until sps.length()) {
                val text = sps.optJSONObject(index).optString("qspmc")
                val sl = sps.optJSONObject(index).optInt("sl")
                list.add(ShowResultBean(text,sl))
            }
        }

        loadComplete(list)
    }

    override fun MyHolder(holder: BaseViewHolder?, bean: ShowResultBean?) {
        when (bean!!.currentType) {
            0 -> {
                holder!!.setText(R.id.tv, bean.name)
            }
            1 -> {
                holder!!.setText(R.id.text1, bean.name)
            }
            2 -> {
                holder!!.setText(R.id.text1, bean.name)
                // Concatenation passes the count as text, not as an int.
                holder.setText(R.id.kcsl, "" + bean.sl)
            }
        }
    }

    override fun loadPage(page: Int) {
    }

    override fun showToolBar(): Boolean {
        return false
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getAllMutiTypes(): ArrayList<MutiItemTypeBean> {
        return arrayListOf(
                MutiItemTypeBean(R.layout.single_title_layout, 0),
                MutiItemTypeBean(R.layout.xlh_line_layout, 1),
                MutiItemTypeBean(R.layout.select_sp_layout, 2)
        )
    }

}
