/*
 * Confirms a plain delete by passing the parent's row position and the row map's id to delMsg.
 */
package com.vellara.manage.activity.main

import android.view.View

class MyHolderConvertBottomOneDelClickListener(val outer: MyHolderConvertBottomOneClickListener) : View.OnClickListener {

    override fun onClick(it: View) {
        // A missing id becomes the text "null" rather than an exception.
        outer.fragment.delMsg(outer.position, outer.map.get("id").toString())
    }

}
