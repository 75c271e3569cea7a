/*
 * Reads a numeric range from two text fields into the shared selections map as klq and klz, then
 * opens KlycNotifitionFragment, which reads those keys. initView must run before doSearch, because
 * the fields are assigned there.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages

import android.view.View
import android.widget.EditText

import com.vellara.manage.R
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

open class KlyqSelectionsFragment : MyBaseSelectionsFragment() {
    var begain: EditText? = null
    var end: EditText? = null
    /**
     * No extra selection widgets are added to the wrapper.
     */
    override fun initSelections(wrapper: BasePopChildLinearLayout) {

    }

    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {

        val startStr = begain!!.editableText.toString()
        val endStr = end!!.editableText.toString()
        // Empty inputs are stored as "", which the list treats as unset.
        selections!!["klq"] = if (!MTextUtils.isEmpty(startStr)) startStr else ""
        selections!!["klz"] = if (!MTextUtils.isEmpty(endStr)) endStr else ""
        // Both values must parse as integers, otherwise toInt throws. A reversed range is swapped
        // in the fields and in the map: begin "30" and end "10" become klq "10" and klz "30".
        if (!MTextUtils.isEmpty(startStr) && !MTextUtils.isEmpty(endStr)) {
            val startInt = startStr.toInt()
            val endInt = Integer.parseInt(endStr)
            if (startInt > endInt) {
                end!!.setText(startStr)
                begain!!.setText(endStr)
                selections!!["klq"] = endStr
                selections!!["klz"] = startStr
            }
        }
        call.startFragment(KlycNotifitionFragment())
    }

    override fun getSelfLayout(): Int {
        return R.layout.klyq_daterange_layout
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        begain = rootView!!.findViewById<View>(R.id.begain) as EditText
        end = rootView.findViewById<View>(R.id.end) as EditText
        setTips("商品")
    }

}
