/*
 * Implements the first step: shows the province list and passes the tapped province map to
 * loadCitys. Data comes from the MyAcacheTools cache when it is non-empty. Otherwise it is
 * requested from the server; the response object's keys become province maps, each holding its
 * cities as child maps. The result is shown and then written back to the cache on a background
 * thread.
 */
package com.vellara.manage.pub.selectadress;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.util.MyAcacheTools;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class Step1_choosePrvince extends LazyFragment {
    RecyclerView list;

    SelectAdressAdapter adapter;
    private ArrayList<Map<String, Object>> dataLists = new ArrayList<>();


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The RecyclerView is built in code and is the page's whole content.
        list = new RecyclerView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new SelectAdressAdapter(getActivity(), dataLists, new SelectAdressAdapter.ClickItemListener() {
            @Override
            public void click(int position, Map<String, Object> datas) {
                ((SelectedAdressActivity) getActivity()).loadCitys(datas);
            }
        });
        list.setAdapter(adapter);
        // Must follow adapter creation, because both data paths call notifyDataSetChanged on it.
        initDatas();
    }

    private void initDatas() {
        ArrayList<Map<String, Object>> cacheLists = MyAcacheTools.getAdressLists(getActivity());
        // A null cache and an empty cache both fall through to the network request.
        if (cacheLists != null && cacheLists.size() > 0) {
            dataLists.addAll(cacheLists);
            adapter.notifyDataSetChanged();
        } else {
            RequestParams params = new RequestParams(MyHttps.mainServerUrl + "/x3.0/api/x6/getProvinceListWithCity.do");
            MyHttpsUtils.INSTANCE.exeRequest(getActivity(), params, false, true, new OnRequestListener() {

                @Override
                public void onSuccess(JSONObject result) {
                    super.onSuccess(result);
                    // Expects "list" to be an object whose keys are province names, each mapping
                    // to an array of city-name strings. For example, {"list":{"A":["B","C"]}}
                    // yields one map named A whose children are {name B, children []} and {name C,
                    // children []}.
                    JSONObject list = result.optJSONObject("list");
                    ArrayList<Map<String, Object>> allLists = new ArrayList<Map<String, Object>>();
                    Iterator<String> keys = list.keys();
                    while (keys.hasNext()) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        String key = keys.next();
                        map.put("name", key);
                        JSONArray cityArray = list.optJSONArray(key);
                        ArrayList<Map<String, Object>> childrenLists = new ArrayList<Map<String, Object>>();
                        for (int j = 0; j < cityArray.length(); j++) {
                            Map<String, Object> city = new HashMap<String, Object>();
                            city.put("name", cityArray.optString(j));
                            // Each city gets an empty "children" list, which is enough to show its
                            // arrow in SelectAdressAdapter.
                            city.put("children", new ArrayList<Map<String, Object>>());
                            childrenLists.add(city);
                        }
                        map.put("children", childrenLists);
                        allLists.add(map);
                    }
                    dataLists.addAll(allLists);
                    adapter.notifyDataSetChanged();
                    // The cache write runs on a new thread and stores the same dataLists instance
                    // that the adapter displays.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MyAcacheTools.setAdressLists(getActivity(), dataLists);
                        }
                    }).start();

                }
            });
        }


    }
}
