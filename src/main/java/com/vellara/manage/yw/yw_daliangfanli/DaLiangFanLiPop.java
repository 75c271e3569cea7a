/*
 * Provides the search popup for the policy list, with a single supplier picker. begainSearch
 * passes the listener a map whose "gys" key holds the picker's id.
 */
package com.vellara.manage.yw.yw_daliangfanli;

import android.app.Activity;
import android.widget.LinearLayout;

import com.vellara.manage.myview.components.PickerGYSView;
import com.vellara.manage.pub.selections.BasePopChildLinearLayout;
import com.vellara.manage.pub.selections.BaseSelectionsPopWin;

import java.util.HashMap;
import java.util.Map;

public class DaLiangFanLiPop extends BaseSelectionsPopWin {

    private PickerGYSView pickerGYSView;

    public DaLiangFanLiPop(Activity context) {
        super(context);
    }

    @Override
    public LinearLayout getLayoutView() {
        BasePopChildLinearLayout linearLayout = new BasePopChildLinearLayout(mContext);

        pickerGYSView = new PickerGYSView(mContext);
        linearLayout.addChildView(pickerGYSView);

        return linearLayout;
    }

    @Override
    public int getContentLayoutId() {
        return -1;
    }

    @Override
    public void initView() {

    }

    @Override
    public void begainSearch() {
        if(listener != null){
            listener.selectSuccess(getSelections());
        }
    }

    /**
     * Builds a new map on each call. The list fragment also calls this when the popup closes
     * without a confirmed search.
     */
    public Map<String,Object> getSelections(){
        selections = new HashMap<>();
        selections.put("gys",pickerGYSView.getPickerId());
        return selections;
    }
}
