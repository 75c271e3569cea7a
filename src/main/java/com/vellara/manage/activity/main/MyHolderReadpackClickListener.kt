/*
 * Shows a delete pop-up on the fragment's list whenever clicked, with no msgtype branch. The
 * pop-up's button deletes this row via delMsg.
 */
package com.vellara.manage.activity.main

import android.view.View

import com.vellara.manage.myview.DelPopWindow

class MyHolderReadpackClickListener(val fragment: OneFragmentWorkCircle_All, val position: Int, val map: MutableMap<String, Any>) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The view argument may be null and is not read.
        var delPopWindow = DelPopWindow(fragment._mActivity, MyHolderReadpackDelClickListener(this) as View.OnClickListener?)
        delPopWindow.showPop(fragment.mRecyclerView)
    }
}
