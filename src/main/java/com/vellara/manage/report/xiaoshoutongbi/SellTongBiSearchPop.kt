/*
 * Builds the search panel for a sales report from its own layout, with two date-range pickers and
 * two single-row pickers filled with fixed option lists. On search, the first range is checked,
 * then the second, and only when both succeed are four entries written into the inherited
 * selections map. The result fragment is then opened.
 */
package com.vellara.manage.report.xiaoshoutongbi

import android.view.View
import com.vellara.manage.R
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import java.util.ArrayList
import java.util.Date

class SellTongBiSearchPop : MyBaseSelectionsFragment() {
    private var date1: PickerDateRangeView? = null
    private var date2: PickerDateRangeView? = null
    private var lx: SelectOneRowView? = null
    private var djlx: SelectOneRowView? = null
    override fun initSelections(linearLayout: BasePopChildLinearLayout) {
    }

    override fun getSelfLayout(): Int {
        return R.layout.sell_tongbi_search_pop
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        date1 = rootView?.findViewById(R.id.date1)
        date2 = rootView?.findViewById(R.id.date2)
        lx = rootView?.findViewById(R.id.pickerLx)
        lx!!.setDataLists(arrayOf<String>("商品", "型号", "品牌", "商品类型", "供应商", "门店", "分公司"))
        djlx = rootView?.findViewById(R.id.djlx)
        djlx!!.setDataLists(arrayOf("零售", "批发", "全部"))
    }

    override fun doSearch(call: MyBaseSelectionsFragment.OnEnterListener) {
        // The second range is checked only inside the first range's success callback. Both failure
        // callbacks are empty, so a failed check stores nothing and opens nothing.
        date1!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {}
            override fun selectDatesFormat(dates: ArrayList<String>) {
                date2!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
                    override fun selectDates(dates: ArrayList<Date>) {}
                    override fun selectDatesFormat(dates: ArrayList<String>) {
                        selections.put("date1", date1!!.pickerDate)
                        selections.put("date2", date2!!.pickerDate)
                        // The picker index is shifted by one, so the third option, "品牌" at index
                        // 2, is stored as 3.
                        selections.put("lx", lx!!.selection + 1)
                        // Retail -> "LS", wholesale -> "PF", all -> empty
                        selections.put(
                            "djlx",
                            if (djlx!!.selection == 0) "LS" else if (djlx!!.selection == 1) "PF" else ""
                        )
                        // This is reached only after all four keys are stored, so the opened
                        // fragment can read every one of them.
                        if (call != null) call.startFragment(SellTongBiAnalyzeFragmentNew())
                    }

                    override fun failed() {}
                })
            }

            override fun failed() {}
        })
    }
}
