/*
 * Shows a contact list and lets the user narrow it by search, by an index side bar, or by choosing
 * entries of gwList or gsList in separate activities. initData takes personList, gwList and gsList
 * from the app-wide cache in YxApp, or fetches them from the server and caches them. The visible
 * rows come from personPageList, which every filter rewrites and displayData hands to a fresh
 * adapter. The selection activities get gwList or gsList through addShare("datasource"). When they
 * return RESULT_OK, onActivityResult re-reads the "selected" flags on those same entries to
 * rebuild personPageList.
 */
package com.vellara.manage.activity.main.users;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.adapter.PersonListCannotSelectAdapter;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.easeui.MiUserProvider;
import com.vellara.manage.myview.NestedScrollingListView;
import com.vellara.manage.myview.components.HeaderDateAndSearchView;
import com.vellara.manage.myview.components.InputSearchLayout;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.JsonUtil;
import com.work.utils.views.IndexSideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class UserListsFragment extends SimpleBackFragment {

    /**
     * Filled by the binding class when initView calls ButterKnife.bind, and set back to null by
     * unbind, so async callbacks must check them.
     */
    @BindView(R.id.headerSearch)
    HeaderDateAndSearchView headerSearch;
    @BindView(R.id.person_list)
    NestedScrollingListView person_list;
    @BindView(R.id.sidebar)
    IndexSideBar sidebar;
    @BindView(R.id.indexText)
    TextView indexText;


    private PersonListCannotSelectAdapter person_adapter;
    private View headerView;
    Unbinder unbinder;
    /**
     * personList is the full contact set, and personPageList is the subset the adapter shows;
     * filters rewrite only personPageList and the "selected" flags.
     */
    private List<Map<String, Object>> personList = new ArrayList<>();
    private List<Map<String, Object>> personPageList = new ArrayList<>();
    private List<Map<String, Object>> gwList = new ArrayList<>();
    private List<Map<String, Object>> gsList = new ArrayList<>();
    /**
     * Footer row under the list that shows how many contacts are currently displayed.
     */
    TextView bottomText;


    /**
     * Uses the bound views, so it must run after ButterKnife.bind in initView.
     */
    private void initViews() {
        headerSearch.hideText();
        headerSearch.setOnSearchDatasListener(new InputSearchLayout.OnFilterDataListener() {
            @Override
            public void onFilterSuccess(@Nullable List<Map<String, Object>> resDatas) {
                // Replaces only the displayed subset with the search result; personList keeps
                // every contact for the next search.
                personPageList.clear();
                personPageList.addAll(resDatas);
                displayData();
            }
        });
        bottomText = (TextView) LayoutInflater.from(_mActivity).inflate(R.layout.contacts_count_textview, null);
        person_list.addFooterView(bottomText);
        sidebar.setShowText(indexText);
        sidebar.setChoosedListener(new IndexSideBar.ChooseListner() {
            @Override
            public void onChoosed(int pos, String text) {
                if (person_adapter != null) {
                    int res = person_adapter.getIndex(text);
                    // getIndex returns -1 when no row starts with the chosen index text, and then
                    // the list does not move.
                    if (res != -1) {
                        // List positions count header views, so adapter row 5 with one header
                        // becomes setSelection(6).
                        person_list.setSelection(res + person_list.getHeaderViewsCount());
                    }
                }
            }
        });
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.person_list_item_header_have_qun, null);
        person_list.addHeaderView(headerView);
        headerView.findViewById(R.id.gw_selecttion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonSelectByGwActivity.class);
                // The list is shared by reference, so flags set on its entries can be read back in
                // selectPersonByGw after request code 1 returns.
                YxApp.Companion.getAppInstance().addShare("datasource", gwList);
                startActivityForResult(intent, 1);
            }
        });
        headerView.findViewById(R.id.bm_selecttion).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonSelectByBmActivity.class);
                YxApp.Companion.getAppInstance().addShare("datasource", gsList);
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Data loading is started from initToolBar, and displayData uses bottomText, so the views must
     * already be bound when this runs.
     */
    public void initData() {
        if (YxApp.Companion.getAppInstance().getUserListDatas() != null) {
            Map<String, Object> map = YxApp.Companion.getAppInstance().getUserListDatas();
            if (map.containsKey("personList")) {
                // The fields now point at the cached list objects themselves, so the clear() calls
                // below also empty the lists held in the cache.
                personList = (List<Map<String, Object>>) map.get("personList");
            }
            if (map.containsKey("gwList")) {
                gwList = (List<Map<String, Object>>) map.get("gwList");
            }
            if (map.containsKey("gsList")) {
                gsList = (List<Map<String, Object>>) map.get("gsList");
            }
        }
        // The cache is used only when both personList and gsList are non-empty; an empty gwList
        // alone does not force a reload.
        if (personList.size() > 0 && gsList.size() > 0) {
            personPageList.addAll(personList);
            displayData();
            headerSearch.setOriginDatas(personList, "name");
        } else {
            personList.clear();
            personPageList.clear();
            gwList.clear();
            gsList.clear();
            RequestParams params = MyHttps.getRequestParams("/api/app/loadUserList.do");
            MyHttpsUtils.INSTANCE.exeRequest(getActivity(), params, new OnRequestListener() {

                @Override
                public void onSuccess(JSONObject result) {
                    super.onSuccess(result);
                    gsList = JsonUtil.getGSLists(result.optJSONArray("gsList"));
                    personList = JsonUtil.getUserLists(result.optJSONArray("userList"));
                    gwList = JsonUtil.getGWLists(result.optJSONArray("gwList"));
                    personPageList.addAll(personList);
                    Map<String, Object> map = new HashMap<>();
                    map.put("gsList", gsList);
                    map.put("gwList", gwList);
                    map.put("personList", personList);
                    // Stores the fresh lists so a later instance of this fragment can skip the
                    // request.
                    YxApp.Companion.getAppInstance().setUserListDatas(map);
                    // The response can arrive after onDestroyView has nulled the bound views; then
                    // only the data and cache are updated.
                    if (person_list != null && headerSearch != null) {
                        displayData();
                        headerSearch.setOriginDatas(personList, "name");
                    }
                    // Builds the user provider off the main thread from the personList just
                    // received.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            createMiUserProvider();
                        }
                    }).start();
                }

                @Override
                public void onFailed(HttpException error, String msg) {
                    super.onFailed(error, msg);
                    // Shows the server's failure message for 2000 ms; the lists stay empty.
                    GlobFunction.autoShow(getActivity(), msg, 2000L);
                }
            });
        }
    }


    /**
     * Clears "selected" on every person that has a "gw" value, then marks and collects people
     * whose gw equals the name of any selected gwList entry. If no entry is selected, the flags
     * are still cleared but the display is left as it was. Each gwList entry needs a Boolean
     * "selected" and a "name", or the cast or toString throws.
     */
    private void selectPersonByGw() {
        for (Map<String, Object> temp : personList) {
            if (temp.containsKey("gw")) {
                temp.put("selected", false);
            }
        }
        boolean eixist = false;
        List<Map<String, Object>> tempList = new ArrayList<>();
        for (Map<String, Object> temp : gwList) {
            if ((boolean) temp.get("selected")) {
                eixist = true;
                String gw = temp.get("name").toString();
                for (Map<String, Object> temp1 : personList) {
                    if (temp1.containsKey("gw") && temp1.get("gw").toString().equals(gw)) {
                        temp1.put("selected", true);
                        // Duplicate names among the selected gw entries add the same person to
                        // tempList more than once.
                        tempList.add(temp1);
                    }
                }
            }
        }
        if (eixist) {
            personPageList.clear();
            personPageList.addAll(tempList);
            displayData();
        }
    }

    /**
     * Entries whose "isgroup" is true keep their old "selected" flag, so they can still show up in
     * the rebuilt list. Every person needs "isgroup" and "ssgsbm", and every gsList entry needs
     * "selected" and "bm".
     */
    private void selectPersonByBm() {
        for (Map<String, Object> temp : personList) {
            if (!(boolean) temp.get("isgroup"))
                temp.put("selected", false);
        }
        boolean eixist = false;
        for (Map<String, Object> temp : gsList) {
            if ((boolean) temp.get("selected")) {
                eixist = true;
                String gsdm = temp.get("bm").toString();
                // 判断用户所在公司是否存在于当前选择部门
                for (Map<String, Object> temp1 : personList) {
                    // A prefix match: bm "01" selects people with ssgsbm "01" or "0102", but not
                    // "1001".
                    if (temp1.get("ssgsbm").toString().indexOf(gsdm) == 0)
                        temp1.put("selected", true);
                }
            }
        }
        if (eixist) {
            personPageList.clear();
            for (Map<String, Object> temp : personList) {
                if ((boolean) temp.get("selected"))
                    personPageList.add(temp);
            }
            displayData();
        }
    }

    /**
     * Builds a new adapter on each call rather than notifying the old one. For example, 12 rows
     * gives the footer "12位联系人".
     */
    private void displayData() {
        bottomText.setText(personPageList.size() + "位联系人");
        person_adapter = new PersonListCannotSelectAdapter(getActivity(), personPageList, gwList, gsList);
        person_list.setAdapter(person_adapter);
    }

    /**
     * Copies four fields into new maps per person, so the provider does not hold the fragment's
     * own maps.
     */
    private void createMiUserProvider() {

        List<Map<String, Object>> userList = new ArrayList<>();

        for (Map<String, Object> person : personList) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", person.get("name"));
            map.put("usertype", person.get("usertype"));
            map.put("phone", person.get("phone"));
            map.put("userpic", person.get("userpic"));
            userList.add(map);
        }
        MiUserProvider miUserProvider = new MiUserProvider();
        miUserProvider.setList(userList);
        YxApp.Companion.getAppInstance().setMiUserProvider(miUserProvider);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request codes 1 and 2 are the ones passed to startActivityForResult by the gw and bm
            // header entries.
            if (requestCode == 1) {
                selectPersonByGw();
            } else if (requestCode == 2) {
                selectPersonByBm();
            }
        }
    }

    @Override
    public boolean openEventBus() {
        return true;
    }

    @Override
    public String getTitle() {
        return "联系人";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        initData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_two;
    }


    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (headerSearch != null)
            headerSearch.clearCacheDatas();
        unbinder.unbind();
    }
}
