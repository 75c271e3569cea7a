/*
 * Builds a three-picker filter form and turns the user's picks into search parameters for the next
 * screen. initSelections creates the pickers, adds them to the popup layout and marks the 商品
 * picker as optional. doSearch writes the picks into the inherited selections map under "gs", "sp"
 * and "gys", then opens CunHuoSunYiFragmentNew; it dereferences the pickers with !!, so it must
 * run after initSelections.
 */
package com.vellara.manage.report.cunhuosunyi

import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerGYSView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

class MyCunHuoSunyiSelectionFragment : MyBaseSelectionsFragment() {
    private var pickerGYSView:PickerGYSView?=null
    private var pickerGSView:PickerGSView?=null
    private var pickerShangPinView: PickerShangPinView? = null
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerGYSView = PickerGYSView(_mActivity)
        pickerGSView = PickerGSView(_mActivity)
        pickerShangPinView = PickerShangPinView(_mActivity)
        linearLayout.addChildView(pickerGYSView)
        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(pickerShangPinView)
        pickerShangPinView!!.setIsMust("商品", false)
        setTips("商品")
    }
    override fun doSearch(call: OnEnterListener) {
        // An empty pickerBM is stored as "0" rather than blank, so the value placed under "gs" is
        // never empty.
        selections["gs"]=if(MTextUtils.isEmpty(pickerGSView!!.pickerBM))"0" else pickerGSView!!.pickerBM
        selections["sp"]=pickerShangPinView!!.getGoodBean()
        selections["gys"]=pickerGYSView!!.pickerId
        call.startFragment(CunHuoSunYiFragmentNew())
    }
}
