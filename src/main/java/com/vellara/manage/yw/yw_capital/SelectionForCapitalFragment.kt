/*
 * Builds the filter panel for the capital record list: a date range, a three-option review-status
 * row and a subject picker. On search, the date range is checked first. On success, the dates,
 * subject id and status are stored in selections and AboutCapitalFragmentNew opens with this
 * screen's arguments. The TYPE_STR argument sets the subject picker to the income or expense type.
 */
package com.vellara.manage.yw.yw_capital

import android.os.Bundle
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerKeMuView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import java.util.Date

class SelectionForCapitalFragment : MyBaseSelectionsFragment() {
    private var pickerDateRangeView: PickerDateRangeView? = null
    var pickerKeMuView: PickerKeMuView? = null
    private var selectOneRowView: SelectOneRowView? = null
    /**
     * initSelections reads this, so it keeps TYPE_IN unless getBundleExtras has already set it.
     */
    private var currentType = AboutCapitalFragmentNew.TYPE_IN
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
        pickerDateRangeView = PickerDateRangeView(_mActivity)
        selectOneRowView = SelectOneRowView(_mActivity)
        pickerKeMuView = PickerKeMuView(_mActivity)
        // The row offers unreviewed, reviewed and all; shzt carries selection as a string.
        selectOneRowView!!.setDataLists(arrayOf("未审核", "已审核", "全部"))
        linearLayout.addChildView(pickerDateRangeView)
        linearLayout.addChildView(selectOneRowView)
        linearLayout.addChildView(pickerKeMuView)
        if ((currentType == AboutCapitalFragmentNew.TYPE_IN)) {
            pickerKeMuView!!.setType(PickerKeMuView.TypeMoney.TYPE_IN)
        } else {
            pickerKeMuView!!.setType(PickerKeMuView.TypeMoney.TYPE_OUT)
        }
    }

    override fun doSearch(call: OnEnterListener) {
        pickerDateRangeView!!.checkSelections(object :
                PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {}
            override fun selectDatesFormat(dates: ArrayList<String>) {
                selections["date"] = dates
                // The !! throws when no subject is picked, so a search needs a subject.
                selections["kemu"] = pickerKeMuView?.pickerId!!
                selections["shzt"] = selectOneRowView!!.selection.toString()
                val target = AboutCapitalFragmentNew()
                // Handing over the same arguments gives the list screen the same TYPE_STR.
                target.arguments = arguments
                call.startFragment(target)
            }

            // An invalid range does nothing here, so no list screen opens.
            override fun failed() {}
        })
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        currentType = arguments!!.getInt(AboutCapitalFragmentNew.TYPE_STR)
    }
}
