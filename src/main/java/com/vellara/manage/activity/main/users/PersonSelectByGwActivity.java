/*
 * Lets the user tick entries from a list of maps that the application shares under "datasource",
 * then return to the caller. The search box offers lowercase names; choosing one narrows the shown
 * list to exact name matches, and clearing the box restores the full list. Rows are drawn by a
 * SimpleAdapter from "name" and "selected". Tapping a row toggles that flag, and the OK button
 * label and background reflect how many shown rows are ticked.
 */
package com.vellara.manage.activity.main.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.vellara.manage.R;
import com.vellara.manage.adapter.AutoSearchListAdapter;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.control.MyAutoSearchView;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonSelectByGwActivity extends AppBaseActivity {

    @ViewInject(R.id.mTopBar)
    private TopBar mTopBar;
    @ViewInject(R.id.auto_search)
    private MyAutoSearchView auto_search;//过滤条件
    @ViewInject(R.id.gw_list)
    private ListView gw_list;
    @ViewInject(R.id.cb_ok)
    private Button cb_ok;

    /**
     * dataList holds every entry, pageList the entries currently shown, and autoList one
     * lowercase-name map per entry for suggestions.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> pageList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> autoList = new ArrayList<Map<String, Object>>();
    private TextWatcher AutoTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the text is the only edit that resets the list. Typing alone never filters.
            if (s.length() == 0) {
                filterData("");
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };
    private AutoSearchListAdapter searchAdapter;

    @OnItemClick(R.id.gw_list)
    public void gw_list_on_item_click(AdapterView<?> parent, final View view,
                                      int position, long id) {
        ListView lv = (ListView) parent;
        Map<String, Object> selecedData = (Map<String, Object>) lv.getItemAtPosition(position);
        // The row's current CheckBox state decides the new value. The map changed is the shared
        // entry object held by dataList as well.
        if (((CheckBox) view.findViewById(R.id.selected)).isChecked()) {
            ((CheckBox) view.findViewById(R.id.selected)).setChecked(false);
            selecedData.put("selected", false);
        } else {
            ((CheckBox) view.findViewById(R.id.selected)).setChecked(true);
            selecedData.put("selected", true);
        }
        // Counts only pageList, so a tick on a row hidden by the filter is left out until the
        // filter is cleared.
        setSelectGwCount();
    }


    @OnClick(R.id.cb_ok)
    public void cb_ok_on_click(View v) {
        // Hands back the intent this activity was started with. The choices live in the shared
        // maps' "selected" flags.
        Intent back = getIntent();
        setResult(RESULT_OK, back);
        finish();
    }

    private void setSelectCount() {
        int count = 0;
        for (Map<String, Object> temp : dataList) {
            // Each map needs a Boolean "selected". A missing value throws NullPointerException
            // when unboxed.
            if ((Boolean) temp.get("selected")) {
                count++;
            }
        }
        if (count != 0) {
            // Rebuilds the label from its first two characters plus the count: "AB" with two ticks
            // becomes "AB(2)". A label shorter than two characters throws.
            cb_ok.setText(cb_ok.getText().toString().substring(0, 2) + "(" + count + ")");
            cb_ok.setBackgroundResource(R.drawable.normal_button_shape_selecter);
        } else {
            cb_ok.setText(cb_ok.getText().toString().substring(0, 2));
            // With nothing ticked, the count is dropped and the button gets the gray shape.
            cb_ok.setBackgroundResource(R.drawable.gray_button_shape);
        }
    }

    private void setSelectGwCount() {
        int count = 0;
        for (Map<String, Object> temp : pageList) {
            if ((Boolean) temp.get("selected")) {
                count++;
            }
        }
        if (count != 0) {
            cb_ok.setText(cb_ok.getText().toString().substring(0, 2) + "(" + count + ")");
            cb_ok.setBackgroundResource(R.drawable.normal_button_shape_selecter);
        } else {
            cb_ok.setText(cb_ok.getText().toString().substring(0, 2));
            cb_ok.setBackgroundResource(R.drawable.gray_button_shape);
        }
    }

    private void createAutoData() {
        autoList.clear();
        for (Map<String, Object> bm : dataList) {
            // Stored in lowercase so that a chosen suggestion can be compared as-is with the
            // lowercased names in filterData.
            String name = bm.get("name").toString().toLowerCase();
            Map<String, Object> autoItem = new HashMap<String, Object>();
            autoItem.put("name", name);
            autoList.add(autoItem);
        }
        searchAdapter = new AutoSearchListAdapter(this, autoList);
        auto_search.setAdapter(searchAdapter);
        // One typed character is enough to show suggestions.
        auto_search.setThreshold(1);
        auto_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> selected = (Map<String, Object>) parent.getItemAtPosition(position);
                String selectedName = selected.get("name").toString();
                auto_search.setText(selectedName);
                filterData(selectedName);
            }
        });
    }

    private void filterData(String value) {
        pageList.clear();
        // An empty value copies every entry of dataList back into pageList.
        if (value.equals("")) {
            for (Map<String, Object> temp : dataList) {
                pageList.add(temp);
            }
        } else {
            for (Map<String, Object> temp : dataList) {
                String name = temp.get("name").toString().toLowerCase();
                // Only whole-name equality counts: a stored name "Driver" matches "driver" but not
                // "dri".
                if (name.equals(value)) {
                    pageList.add(temp);
                }
            }
        }
        displayData();
    }

    private void displayData() {
        // "name" is bound into post_name and "selected" into the row's CheckBox.
        SimpleAdapter gw_adapter = new SimpleAdapter(this, pageList, R.layout.gw_list_item,
                new String[]{"name", "selected"},
                new int[]{R.id.post_name, R.id.selected});
        // Because each CheckBox is bound from "selected", ticks survive the new adapter that is
        // built on every filter change.
        gw_list.setAdapter(gw_adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_select_by_gw);
        // Must run before the field accesses below, since it fills the @ViewInject fields and
        // connects the click handlers.
        ViewUtils.inject(this);
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                finish();
            }
        });
        auto_search.addTextChangedListener(AutoTextWatcher);
        // The right-hand icon empties the box and shows every entry again.
        auto_search.setDrawableRightListener(new MyAutoSearchView.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                auto_search.setText("");
                filterData("");
            }
        });
        // Takes the shared list as the full data set. It must already be stored under
        // "datasource".
        dataList = (List<Map<String, Object>>) ((YxApp) this.getApplication()).getShare("datasource");
        pageList.addAll(dataList);

        createAutoData();
        displayData();
    }
}
