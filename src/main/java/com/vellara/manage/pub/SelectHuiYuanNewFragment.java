/*
 * Paged, searchable member list used to pick a member or to create a new one. Text from the
 * MySearchView sets val and reloads page 1 with that value searched in the phone and name columns.
 * Each finished load calls continueSearched, which reopens the search gate and replays text typed
 * in the meantime. Choosing a row, or saving a new member through HyinfoDetailFragment, stores id
 * and name as shared values. idoCallback then runs the caller's "callback" and goes back.
 */
package com.vellara.manage.pub;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.myview.searchview.MySearchView;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.yw.yw_hy.HyinfoDetailFragment;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 会员信息
 */
public class SelectHuiYuanNewFragment extends SimpleBackListFragment<Map<String, Object>> {

    @BindView(R.id.auto_search)
    MySearchView autoSearch;
    Unbinder unbinder;

    private String val = "";
    private ICallback doCallback = null;

    /**
     * Common exit for both picking and creating: runs the caller's callback, then pops this
     * screen. It relies on "id" and "name" having been stored first.
     */
    private ICallback idoCallback = new ICallback() {
        @Override
        public void callback() {
            //将id和name值回传
            doCallback.callback();
            _mActivity.onBackPressedSupport();
        }
    };

    @Override
    public String getTitle() {
        return "会员信息";
    }

    @Override
    protected void initSetting() {
        super.initSetting();
        isOpenLoad(false,true);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        doCallback = (ICallback) YxApp.Companion.getAppInstance().getShare("callback");
        setRightTitle("新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //增加一个对象，指示是否为新增数据，此对象可为空
                YxApp.Companion.getAppInstance().addShare("optype","new");
                // When called with a map as its first argument, copies that map's id and name into
                // the shared values and then takes the same exit as a row click.
                YxApp.Companion.getAppInstance().addShare("infocallback", new ICallback3() {
                    @Override
                    public void callback(Object... obj) {
                        //获取回传数据
                        Map<String,Object> dataList = (Map<String, Object>) obj[0];
                        String id = dataList.get("id").toString();
                        String name = dataList.get("name").toString();

                        //将id和name数据保存在共享变量中
                        YxApp.Companion.getAppInstance().addShare("id",id);
                        YxApp.Companion.getAppInstance().addShare("name",name);

                        idoCallback.callback();
                    }
                });
                start(new HyinfoDetailFragment());
            }
        });
        loadPage(1);
    }

    @Override
    public void loadPage(int page) {
        RequestParams rp = MyHttps.getRequestParams("/api/app/getPageHyxxList.do");
        rp.addQueryStringParameter("pageSize", "" + mPageSize);
        rp.addQueryStringParameter("pageNo", "" + page);
        rp.addQueryStringParameter("searchCols", "phone,name");
        // An empty val sends an empty search value along with the page request.
        rp.addQueryStringParameter("searchVal", ""+val);

        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, rp, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                JSONArray dataList = data.optJSONArray("rows");
                List<Map<String, Object>> appList = JsonUtil.jsonArrayToMapList(dataList);
                loadComplete(appList);
                // Reopens the search box after every load. This lets the next text change start a
                // search and replays any text typed while this page was loading.
                autoSearch.continueSearched();
                // Pull-to-refresh is switched off after each load, so reloading only happens
                // through search or paging.
                mRefreshLayout.setEnabled(false);
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
    }

    @Override
    protected int initItemLayout() {
        return R.layout.single_line_item_new;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
        // Each row map must hold non-null "name" and "id" values, or toString throws.
        holder.setText(R.id.name, map.get("name").toString());
        holder.setVisible(R.id.jiantou, true);

        holder.setOnClickListener(R.id.rootLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将id和name值回传
                String id = map.get("id").toString();
                String name = map.get("name").toString();
                YxApp.Companion.getAppInstance().addShare("id",id);
                YxApp.Companion.getAppInstance().addShare("name",name);

                idoCallback.callback();
            }
        });
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.single_input_search_layout;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        unbinder = ButterKnife.bind(this,rootView);

        autoSearch.setListener(new MySearchView.TextChangedListener() {
            @Override
            public void textChanged(String str) {
                // The new query replaces the list: old rows are dropped before page 1 is requested
                // with the new search value.
                val = str;
                mAdapter.getData().clear();
                loadPage(1);
            }

            @Override
            public void selectedItem(Object obj) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
