/*
 * Builds a filter panel of three pickers. When a search is entered, it copies their picks into the
 * shared selections map under "gs", "sp" and "gys", then opens CunHuoZhouZhuanFragmentNew.
 * initSelections must run before doSearch, because doSearch dereferences the pickers with !! and
 * would throw while they are still null.
 */
package com.vellara.manage.report.cunhuozhouzhuan

import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerGYSView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.MTextUtils

class MyCunHuoZhouzhuanSelectionFragment: MyBaseSelectionsFragment() {
    private var pickerGYSView: PickerGYSView? = null
    private var pickerGSView: PickerGSView? = null
    private var pickerShangPinView: PickerShangPinView? = null

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerGYSView = PickerGYSView(_mActivity)
        pickerGSView = PickerGSView(_mActivity)
        pickerShangPinView = PickerShangPinView(_mActivity)
        linearLayout.addChildView(pickerGYSView)
        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(pickerShangPinView)
        pickerShangPinView!!.setIsMust("商品",false)
        setTips("商品")
    }

    override fun doSearch(call: OnEnterListener) {
        // An empty pickerBM is stored as the string "0" rather than left blank, so "gs" is set on
        // every search.
        selections!!["gs"] = if (MTextUtils.isEmpty(pickerGSView!!.pickerBM)) "0" else pickerGSView!!.pickerBM
        selections!!["sp"] = pickerShangPinView!!.getGoodBean()
        selections!!["gys"] = pickerGYSView!!.pickerId
        call.startFragment(CunHuoZhouZhuanFragmentNew())
    }

}
