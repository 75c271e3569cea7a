/*
 * Binds a list of string-keyed maps to RecyclerView rows through one item delegate that accepts
 * every item. Each row copies two map values straight into text views. It then builds an HTML
 * string of quantity, amount and confirmation status, which Html.fromHtml turns into styled text
 * for a third view.
 */
package com.vellara.manage.adapter

import android.content.Context
import android.text.Html
import com.vellara.manage.R
import com.vellara.manage.util.MTextUtils
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class YykdrDetailAdapter(context: Context, datas: List<Map<String, Any>>) : MultiItemTypeAdapter<Map<String, Any>>(context, datas) {
    init {
        addItemViewDelegate(MyItem())
    }

    inner class MyItem : ItemViewDelegate<Map<String, Any>> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.adapter_yykqrdetail_item
        }

        /**
         * Returning true for every item makes this the only view type, so each row uses the same
         * layout.
         */
        override fun isForViewType(item: Map<String, Any>, position: Int): Boolean {
            return true
        }

        override fun convert(holder: ViewHolder, map: Map<String, Any>, position: Int) {
           map.let {

               holder.setChildText(R.id.goods, it["qspmc"].toString())
               holder.setChildText(R.id.date, it["fsrq"].toString())

               val sb = StringBuilder()
               sb.append("数量：")
               // The value is parsed as Float before Int, so a stored "3.0" shows as 3. A missing
               // key becomes "null", and that, like any non-numeric text, throws
               // NumberFormatException.
               sb.append(it["sl"].toString().toFloat().toInt())
               sb.append("<br>")
               sb.append("金额：<font color='red'>")
               sb.append(MTextUtils.formatCount(it["je"].toString(), true))
               sb.append("</font><br>")
               // A status of 0 renders green unconfirmed text, while any other number, such as 1
               // or 2, renders red confirmed text.
               val shzt = it["shzt"].toString().toFloat().toInt()
               sb.append("确认状态：<font color='")
                       .append(if (shzt == 0) "#008000" else "red")
                       .append("'>")
                       .append(if (shzt == 0) "未确认" else "已确认")
                       .append("</font>")

               holder.setText(R.id.content, Html.fromHtml(sb.toString()))

           }
        }
    }
}
