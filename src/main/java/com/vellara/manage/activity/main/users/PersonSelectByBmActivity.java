/*
 * Lets the user tick entries from a list of maps that the application shares under "datasource",
 * then return to the caller. onCreate takes that list as dataList, copies its entries into
 * pageList, builds lowercase name suggestions for the search box and shows pageList. Picking a
 * suggestion narrows pageList to the entries whose lowercased name equals it, and emptying the box
 * shows every entry again. Tapping a row flips its CheckBox and the map's "selected" flag. The OK
 * button label then shows how many entries of dataList are ticked.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.vellara.manage.R;
import com.vellara.manage.adapter.AutoSearchListAdapter;
import com.vellara.manage.adapter.bmListAdapter;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.control.MyAutoSearchView;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonSelectByBmActivity extends AppBaseActivity {

    @ViewInject(R.id.mTopBar)
    private TopBar mTopBar;
    @ViewInject(R.id.auto_search)
    private MyAutoSearchView auto_search;//过滤条件
    @ViewInject(R.id.bm_list)
    private ListView bm_list;
    @ViewInject(R.id.cb_ok)
    private Button cb_ok;

    /**
     * dataList holds every entry and pageList the entries currently shown. autoList holds one
     * {"name": lowercase name} map per entry, used only for suggestions.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> pageList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> autoList = new ArrayList<Map<String, Object>>();
    private TextWatcher AutoTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        // Only an emptied box resets the list. Typed text does not filter anything until a
        // suggestion is chosen.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                filterData("");
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };
    private AutoSearchListAdapter searchAdapter;

    @OnClick(R.id.come_back)
    public void setCome_back_on_click(View v) {
        finish();
    }

    @OnItemClick(R.id.bm_list)
    public void bm_list_on_item_click(AdapterView<?> parent, final View view,
                                      int position, long id) {
        ListView lv = (ListView) parent;
        Map<String, Object> selecedData = (Map<String, Object>) lv.getItemAtPosition(position);
        // The tapped row's CheckBox state decides the new flag. The flag is written into the same
        // map object that dataList holds, because pageList only holds references to those entries.
        if (((CheckBox) view.findViewById(R.id.selected)).isChecked()) {
            ((CheckBox) view.findViewById(R.id.selected)).setChecked(false);
            selecedData.put("selected", false);
        } else {
            ((CheckBox) view.findViewById(R.id.selected)).setChecked(true);
            selecedData.put("selected", true);
        }
        // Counts over dataList, so ticks on rows hidden by the current filter still count.
        setSelectCount();
    }


    @OnClick(R.id.cb_ok)
    public void cb_ok_on_click(View v) {
        // Returns the caller's own intent unchanged. The ticks are kept in the "selected" flags of
        // the shared maps, not in the intent.
        Intent back = getIntent();
        setResult(RESULT_OK, back);
        finish();
    }

    private void setSelectCount() {
        int count = 0;
        for (Map<String, Object> temp : dataList) {
            // Every map must hold a Boolean "selected". A missing key throws NullPointerException
            // when the value is unboxed.
            if ((Boolean) temp.get("selected")) {
                count++;
            }
        }
        if (count != 0) {
            // Keeps the first two characters of the current label and appends the count, so
            // "AB(2)" becomes "AB(3)" after one more tick. The label must have at least two
            // characters.
            cb_ok.setText(cb_ok.getText().toString().substring(0, 2) + "(" + count + ")");
            cb_ok.setBackgroundResource(R.drawable.normal_button_shape_selecter);
        } else {
            cb_ok.setText(cb_ok.getText().toString().substring(0, 2));
            cb_ok.setBackgroundResource(R.drawable.normal_button_shape_selecter);
        }
    }

    /**
     * Works like setSelectCount but counts only the entries currently in pageList.
     */
    private void setSelectBmCount() {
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
            cb_ok.setBackgroundResource(R.drawable.normal_button_shape_selecter);
        }
    }

    private void createAutoData() {
        autoList.clear();
        for (Map<String, Object> bm : dataList) {
            // Lowercased so that a chosen suggestion can be compared directly with the lowercased
            // names in filterData.
            String name = bm.get("name").toString().toLowerCase();
            Map<String, Object> autoItem = new HashMap<String, Object>();
            autoItem.put("name", name);
            autoList.add(autoItem);
        }
        searchAdapter = new AutoSearchListAdapter(this, autoList);
        auto_search.setAdapter(searchAdapter);
        // Suggestions start appearing after one typed character.
        auto_search.setThreshold(1);
        auto_search.setDrawableRightListener(new MyAutoSearchView.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                auto_search.setText("");
                filterData("");
            }
        });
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
        // An empty value restores every entry of dataList, in its original order.
        if (value.equals("")) {
            for (Map<String, Object> temp : dataList) {
                pageList.add(temp);
            }
        } else {
            for (Map<String, Object> temp : dataList) {
                String name = temp.get("name").toString().toLowerCase();
                // Exact match only: for a stored name "Sales", the value "sales" matches but "sal"
                // does not.
                if (name.equals(value)) {
                    pageList.add(temp);
                }
            }
        }
        displayData();
    }

    private void displayData() {
        // A new adapter is built on every call, so the ListView always shows the current contents
        // of pageList.
        bmListAdapter bm_adapter = new bmListAdapter(this, pageList);
        bm_list.setAdapter(bm_adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_select_by_bm);
        // Fills the @ViewInject fields and connects the @OnClick and @OnItemClick methods.
        // Everything below depends on those fields being set.
        ViewUtils.inject(this);
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                finish();
            }
        });
        auto_search.addTextChangedListener(AutoTextWatcher);
        auto_search.setDrawableRightListener(new MyAutoSearchView.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                auto_search.setText("");
                filterData("");
            }
        });
        // Replaces the empty initial list with the shared one. That list must be stored under
        // "datasource" before this activity starts.
        dataList = (List<Map<String, Object>>) ((YxApp) this.getApplication()).getShare("datasource");
        pageList.addAll(dataList);

        createAutoData();
        displayData();
    }
}
