/*
 * Implements the third step: fetches the county/district list for the chosen province and city and
 * passes the tapped map to loadDetail. setParams stores the city map and loads at once if the view
 * exists, and onResumeLazy reloads every time the page resumes. loadDatas empties the list before
 * each request, so entries from a previous city are not shown while the new one loads.
 */
package com.vellara.manage.pub.selectadress;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.util.JsonUtil;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class Step3_chooseCounty extends LazyFragment {

    RecyclerView list;

    SelectAdressAdapter adapter;
    private Map<String, Object> fromParams;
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
                ((SelectedAdressActivity) getActivity()).loadDetail(datas);
            }
        });
        list.setAdapter(adapter);


    }

    public void setParams(Map<String, Object> map) {
        fromParams = map;
        if (list != null && adapter != null) {
            loadDatas();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        loadDatas();
    }

    public void loadDatas() {
        dataLists.clear();
        adapter.notifyDataSetChanged();
        RequestParams params = new RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/getTownList.do");
        // The province comes from the activity's public field set in loadCitys, and the city from
        // this map's "name".
        params.addQueryStringParameter("province", ((SelectedAdressActivity) getActivity()).strProvince);
        params.addQueryStringParameter("city", fromParams.get("name").toString());
        MyHttpsUtils.INSTANCE.exeRequest(getActivity(), params, false, true, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                // Entries carry their label under "town", and it is copied to "name" because the
                // adapter displays "name". For example, {"town":"X"} becomes
                // {"town":"X","name":"X"}.
                List<Map<String, Object>> lists = JsonUtil.jsonArrayToMapList(result.optJSONArray("list"));
                for (Map<String, Object> map : lists) {
                    map.put("name", map.get("town"));
                }
                // Cleared again on success because setParams and onResumeLazy can both start a
                // request; each response then replaces the rows rather than adding to them.
                dataLists.clear();
                dataLists.addAll(lists);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
