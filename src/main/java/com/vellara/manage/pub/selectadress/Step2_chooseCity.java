/*
 * Implements the second step: lists the cities of the chosen province and passes the tapped city
 * map to loadCountry. setParams always stores the city list. It refreshes the adapter at once only
 * if the lazy view already exists; otherwise onResumeLazy copies the stored list in whenever the
 * page resumes.
 */
package com.vellara.manage.pub.selectadress;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Step2_chooseCity extends LazyFragment {

    RecyclerView list;

    SelectAdressAdapter adapter;
    private List<Map<String, Object>> dataLists = new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        list = new RecyclerView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new SelectAdressAdapter(getActivity(), dataLists, new SelectAdressAdapter.ClickItemListener() {
            @Override
            public void click(int position, Map<String, Object> datas) {
                ((SelectedAdressActivity) getActivity()).loadCountry(datas);
            }
        });
        list.setAdapter(adapter);
    }

    private List<Map<String, Object>> fromParams;

    public void setParams(ArrayList<Map<String, Object>> map) {
        fromParams = map;
        // Before the lazy view exists, the list is only stored, and onResumeLazy applies it later.
        if (adapter == null || list == null) {
        } else {
            dataLists.clear();
            dataLists.addAll(fromParams);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Relies on setParams having run first, because addAll on a null fromParams throws.
        dataLists.clear();
        dataLists.addAll(fromParams);
        adapter.notifyDataSetChanged();
    }
}
