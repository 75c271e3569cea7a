/*
 * After a reply is sent, it updates the stored reply count of the item at that position and
 * redraws only that row. The message id, mentioned ids, reply text and map arguments are not used.
 */
package com.vellara.manage.activity.main

import com.vellara.manage.myview.SendReplyPopWindow
import com.vellara.manage.yw.my_study_spxx.MapImpMutitype

class ReplyOnClickListenerOnSend(val listener: OneFragmentWorkCircle_All.ReplyOnClickListener) : SendReplyPopWindow.OnSendClickListener {
    override fun onSend(msgId: String, altIds: String, replyContent: String, position: Int, map: MutableMap<String, Any>) {
        // The item must be a MapImpMutitype, or the cast throws.
        var dataitem = listener.fragment.mAdapter.getData().get(position) as MapImpMutitype
        // bump the reply counter of the replied item
        dataitem.put("replycount", ((listener.fragment.mAdapter.getData().get(position) as MapImpMutitype).map.get("replycount") as Int) + 1)
        // Only this row is rebound, so the rest of the list keeps its state.
        listener.fragment.mAdapter.notifyItemChanged(position)
    }
}
