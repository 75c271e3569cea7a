/*
 * Works like the bottom-row delete handlers, but it stores a "center" placement instead of
 * "right". For msgtype "0", it saves the tap's screen y and shows a delete-type dialog tied to
 * delGfMsg. Any other msgtype gets a plain delete pop-up on the fragment's list, which calls
 * delMsg.
 */
package com.vellara.manage.activity.main

import android.view.View

import com.vellara.manage.application.YxApp
import com.vellara.manage.myview.DelPopWindow

class MyHolderConvertRightOneClickListener(val fragment: OneFragmentWorkCircle_All, val msgtype: String, val position: Int, val map: MutableMap<String, Any>) : View.OnClickListener {
    override fun onClick(view: View) {
        if (msgtype.equals("0")) {
            // Only location[1], the screen y, is used below.
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            YxApp.appInstance.addShare("position", "center")
            YxApp.appInstance.addShare("view_y", location[1])
            // The values are stored before the dialog is created and shown.
            var messageGlobDelSelectDialog = MsgGlobDelSelectDialog(fragment._mActivity)
            messageGlobDelSelectDialog.setCallback(MyHolderConvertRightOneCallback(this))
            messageGlobDelSelectDialog.show()
        } else {
            var delPopWindow = DelPopWindow(fragment._mActivity, MyHolderConvertRightOneDelClickListener(this) as View.OnClickListener?)
            delPopWindow.showPop(fragment.mRecyclerView)
        }
    }
}
