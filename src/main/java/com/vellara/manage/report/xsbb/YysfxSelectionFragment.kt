/*
 * Builds a filter panel with a date range picker, the GS, Yys, Yysywlx and Fklx pickers, and a
 * six-option single-row choice. When the date range passes its check, it copies each picker's
 * current value into the inherited selections map. That map is then put in the app-wide share
 * under "selections", and YysfxFragment is opened by its simple class name, so the next screen
 * gets its filters from the share rather than from arguments. initSelections must run before
 * doSearch, because every picker field stays null until then and is dereferenced with !!.
 */
package com.vellara.manage.report.xsbb

import android.content.Context

import com.vellara.manage.application.YxApp
import com.vellara.manage.fragment.YysfxFragment
import com.vellara.manage.myview.components.PickerDateRangeView
import com.vellara.manage.myview.components.PickerFklxView
import com.vellara.manage.myview.components.PickerGSView
import com.vellara.manage.myview.components.PickerYysView
import com.vellara.manage.myview.components.PickerYysywlxView
import com.vellara.manage.myview.components.SelectOneRowView
import com.vellara.manage.pub.selections.BasePopChildLinearLayout
import com.vellara.manage.pub.selections.MyBaseSelectionsFragment
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils

import java.util.ArrayList
import java.util.Date

class YysfxSelectionFragment : MyBaseSelectionsFragment() {


    private var pickerDate: PickerDateRangeView? = null
    private var pickerGSView: PickerGSView? = null
    private var pickerYysView: PickerYysView? = null
    private var pickerYysywlxView: PickerYysywlxView? = null
    private var pickerFklxView: PickerFklxView? = null
    private var picklx: SelectOneRowView? = null

    override fun initSelections(linearLayout: BasePopChildLinearLayout) {

        pickerDate = PickerDateRangeView(_mActivity as Context)

        pickerGSView = PickerGSView(_mActivity as Context)

        pickerYysView = PickerYysView(_mActivity as Context)

        pickerYysywlxView = PickerYysywlxView(_mActivity as Context)
        pickerFklxView = PickerFklxView(_mActivity as Context)
        picklx = SelectOneRowView(_mActivity as Context)
        // Children are added in creation order, which is the order they appear in the panel, with
        // the single-row choice last.
        linearLayout.addChildView(pickerDate)
        linearLayout.addChildView(pickerGSView)
        linearLayout.addChildView(pickerYysView)
        linearLayout.addChildView(pickerYysywlxView)
        linearLayout.addChildView(pickerFklxView)

        linearLayout.addChildView(picklx)
        //本方法自定义选择项

        picklx!!.setDataLists(
            arrayOf(
                "按明细",
                "按套餐",
                "按业务类型",
                "按返款类型",
                "按营业员",
                "按营业厅"
            )
        )
        // The first label is preselected, so lx starts from it if the user never touches this row.
        picklx!!.setSelected(0)
    }

    override fun doSearch(call: OnEnterListener) {
        // Nothing is written to selections unless the date range check succeeds and reaches
        // selectDatesFormat.
        pickerDate!!.checkSelections(object : PickerDateRangeView.CheckSelectionSuccess {
            override fun selectDates(dates: ArrayList<Date>) {

            }

            override fun selectDatesFormat(dates: ArrayList<String>) {

                selections["date"] = pickerDate!!.pickerDate
                // An empty GS code is sent as "0", while the other picker ids are copied as they
                // are.
                selections["gs"] =
                    if (MTextUtils.isEmpty(pickerGSView!!.pickerBM)) "0" else pickerGSView!!.pickerBM
                selections["yys"] = pickerYysView!!.pickerId
                selections["ywlx"] = pickerYysywlxView!!.pickerId
                selections["fklx"] = pickerFklxView!!.pickerId
                selections["lx"] = picklx!!.selection

                // 分享到下个界面
                YxApp.getAppInstance().addShare("selections", selections)
                // The share is written before the activity is started, so the map is already in
                // place when the new screen can look it up.
                EnterIntentUtils.startEnterSimpleActivity(
                    _mActivity as Context,
                    YysfxFragment::class.java.simpleName
                )
            }

            override fun failed() {

            }

        })
    }
}
