/*
 * Receives the choice made in the delete dialog and forwards it to the fragment's delGfMsg.
 */
package com.vellara.manage.activity.main

import com.vellara.manage.control.ICallback2

class MyHolderConvertBottomOneCallback(val outer: MyHolderConvertBottomOneClickListener) : ICallback2 {
    override fun callback(temp: MutableMap<String, Any>) {
        // If delType is missing, toString on null yields the text "null".
        val lx = temp.get("delType").toString()
        outer.fragment.delGfMsg(outer.position, outer.map.get("id").toString(), lx)
    }
}
