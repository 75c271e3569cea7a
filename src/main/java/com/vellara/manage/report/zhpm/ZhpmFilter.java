/*
 * Filter page that restores a period type (W, M, S or Y), a period value and an ssgs choice from
 * the map that YxApp shares under "filter_parms". The user can change these, and the new choice
 * goes back through the ICallback2 stored in that same map. The checked radio button sets
 * selectedBtnStr. createRqdParms turns that text into a title, a separator and column lists for
 * PickerRqFwView, and getRqfw maps it back to a letter. initView must create the pickers before it
 * calls initRqButton, because checking a button fires the group listener, which resets the date
 * picker and rebuilds its columns.
 */
package com.vellara.manage.report.zhpm;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback2;
import com.vellara.manage.myview.components.PickerGSView;
import com.vellara.manage.myview.components.PickerRqFwView;
import com.vellara.manage.pub.selections.BasePopChildLinearLayout;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhpmFilter extends SimpleBackFragment{


    private RadioButton btnWeek,btnMonth,btnSeason,btnYear;
    private RadioGroup btnGroup;
    //由于动态初始化日期面板的标题，以及各自的数据
    //根据选择的按钮，//title, //类型，对应的dataList
    private String selectedBtnStr = "周";
    private String rqdTitle = "";
    private String rqdSplitStr = "";
    /**
     * One inner list per picker column, each row a map with "value" and "selected". createRqdParms
     * clears and refills this same list object rather than replacing it.
     */
    private List<List<Map<String,Object>>> rqdList = new ArrayList<>();
    private PickerRqFwView pickerRqFwView;
    private PickerGSView pickerGSView;
    private BasePopChildLinearLayout selectArea;
    private Button cb_ok;
    private ICallback2 callback = null;


    /**
     * Read in initView. It must hold non-null "dtype", "rqfw" and "ssgs", plus "ssgsName" when
     * ssgs is non-empty, since each is read with toString(). "callback" may be null.
     */
    private Map<String,Object> parms = null;
    @Override
    public String getTitle() {
        return "筛选";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_zhpm_filter;
    }

    @Override
    protected void initView(final View rootView)
    {
        parms = (Map<String,Object>)YxApp.appInstance.getShare("filter_parms");
        callback = (ICallback2)parms.get("callback");

        btnWeek = rootView.findViewById(R.id.btnWeek);
        btnMonth = rootView.findViewById(R.id.btnMonth);
        btnSeason = rootView.findViewById(R.id.btnSeason);
        btnYear = rootView.findViewById(R.id.btnYear);
        btnGroup = rootView.findViewById(R.id.btnGroup);

        //切换统计日期类型，重置日期
        btnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                pickerRqFwView.reSet();
                // The checked button's own label becomes selectedBtnStr, so the labels must read
                // exactly 周, 月, 季 or 年 for createRqdParms to match a branch.
                RadioButton rb = rootView.findViewById(btnGroup.getCheckedRadioButtonId());
                selectedBtnStr = rb.getText().toString();
                createRqdParms();
            }
        });

        selectArea = rootView.findViewById(R.id.selectArea);
        pickerRqFwView  = new PickerRqFwView(_mActivity);
        selectArea.addChildView(pickerRqFwView);


        pickerGSView  = new PickerGSView(_mActivity);
        selectArea.addChildView(pickerGSView);
        // Runs only after both pickers exist, because setChecked here can fire the group listener
        // above, which calls pickerRqFwView.reSet().
        initRqButton();
        cb_ok = rootView.findViewById(R.id.cb_ok);

        cb_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    // Uses the same keys that initView reads from parms, so dtype and rqfw keep
                    // the W/M/S/Y and picker formats they arrived in. With no stored callback the
                    // button does nothing.
                    Map<String,Object> map = new HashMap<>();
                    map.put("ssgs",pickerGSView.getPickerBM());
                    //查询公司的名称
                    map.put("ssgsName",pickerGSView.getName());
                    map.put("dtype",getRqfw());
                    map.put("rqfw",pickerRqFwView.getValue());
                    callback.callback(map);
                    _mActivity.onBackPressedSupport();
                }
            }
        });


        //加载初始化日期信息
        createRqdParms();
        // createRqdParms runs again above because setChecked fires no change when the stored type
        // is already the checked button, or when dtype is not W, M, S or Y. The stored rqfw text
        // is shown only after that, once any listener reset has already happened.
        pickerRqFwView.setRightText(parms.get("rqfw").toString());

        //初始化本部信息
        if(parms.get("ssgs").toString().length()>0){
            // Only a non-empty stored ssgs is restored. Otherwise the picker keeps whatever it
            // shows by default.
            pickerGSView.setRightText(parms.get("ssgsName").toString(),"0");
            pickerGSView.setBm(parms.get("ssgs").toString());
        }
    }

    /**
     * Week, month and season get a year column plus a second column, and year gets only the year
     * column. Only month uses "-" as the separator. Text matching no branch leaves the picker's
     * data as it was.
     */
    private void createRqdParms(){
        if(selectedBtnStr.equals("周")){
            rqdTitle = "请选择周";
            rqdSplitStr = "";
            rqdList.clear();
            rqdList.add(createYearData());
            rqdList.add(createWeekData());
            pickerRqFwView.setTitle(rqdTitle);
            pickerRqFwView.setSplitStr(rqdSplitStr);
            pickerRqFwView.setDataList(rqdList);
        }else if(selectedBtnStr.equals("月")){
            rqdTitle = "请选择月份";
            rqdSplitStr = "-";
            rqdList.clear();
            rqdList.add(createYearData());
            rqdList.add(createMonthData());
            pickerRqFwView.setTitle(rqdTitle);
            pickerRqFwView.setSplitStr(rqdSplitStr);
            pickerRqFwView.setDataList(rqdList);
        }else if(selectedBtnStr.equals("季")){
            rqdTitle = "请选择季度";
            rqdSplitStr = "";
            rqdList.clear();
            rqdList.add(createYearData());
            rqdList.add(createSeasonData());
            pickerRqFwView.setTitle(rqdTitle);
            pickerRqFwView.setSplitStr(rqdSplitStr);
            pickerRqFwView.setDataList(rqdList);
        }else if(selectedBtnStr.equals("年")){
            rqdTitle = "请选择年份";
            rqdSplitStr = "";
            rqdList.clear();
            rqdList.add(createYearData());
            pickerRqFwView.setTitle(rqdTitle);
            pickerRqFwView.setSplitStr(rqdSplitStr);
            pickerRqFwView.setDataList(rqdList);
        }
    }
    private void initGs(){
    }
    private List<Map<String,Object>> createYearData(){
        List<Map<String,Object>> list = new ArrayList<>();
        int year = DateUtil.getCurrentYear();
        // Eleven entries stored as strings, from five years before to five years after the current
        // one. A current year N gives N-5 through N+5.
        for(int i = year - 5;i<=year +5;i++){
            Map<String,Object> map = new HashMap<>();
            map.put("value", i+"");
            map.put("selected", 0);
            list.add(map);
        }
        return list;
    }

    private List<Map<String,Object>> createMonthData(){
        List<Map<String,Object>> list = new ArrayList<>();
        // Twelve entries for 1 to 12, each passed through StringUtil.formatNumber with 2.
        for(int i = 1;i<=12;i++){
            Map<String,Object> map = new HashMap<>();
            map.put("value", StringUtil.formatNumber(i, 2));
            map.put("selected", 0);
            list.add(map);
        }
        return list;
    }

    private List<Map<String,Object>> createWeekData(){
        List<Map<String,Object>> list = new ArrayList<>();
        // 52 entries, each number passed through formatNumber with 2 and wrapped between 第 and 周.
        for(int i = 1;i<=52;i++){
            String s ="第" + StringUtil.formatNumber(i, 2) + "周";
            Map<String,Object> map = new HashMap<>();
            map.put("value", s);
            map.put("selected", 0);
            list.add(map);
        }
        return list;
    }

    private List<Map<String,Object>> createSeasonData(){
        List<Map<String,Object>> list = new ArrayList<>();
        // Four entries built like the week ones, but with formatNumber given 1 and 季 as the
        // suffix.
        for(int i = 1;i<=4;i++){
            String s ="第" + StringUtil.formatNumber(i, 1) + "季";
            Map<String,Object> map = new HashMap<>();
            map.put("value", s);
            map.put("selected", 0);
            list.add(map);
        }
        return list;
    }
    /**
     * Inverse of initRqButton: 周 gives W, 月 M and 季 S, and any other text falls through to Y.
     */
    private String getRqfw(){
        return  selectedBtnStr.equals("周")?"W":
                selectedBtnStr.equals("月")?"M":
                        selectedBtnStr.equals("季")?"S":
                                "Y";
    }
    /**
     * Four separate exact comparisons, so at most one matches. A dtype outside W, M, S and Y
     * leaves selectedBtnStr and the buttons untouched.
     */
    private void initRqButton(){
        if(parms.get("dtype").toString().equals("W")){
            selectedBtnStr = "周";
            btnWeek.setChecked(true);
        }
        if(parms.get("dtype").toString().equals("M")){
            selectedBtnStr = "月";
            btnMonth.setChecked(true);
        }
        if(parms.get("dtype").toString().equals("S")){
            selectedBtnStr = "季";
            btnSeason.setChecked(true);
        }
        if(parms.get("dtype").toString().equals("Y")){
            selectedBtnStr = "年";
            btnYear.setChecked(true);
        }
    }
}
