/*
 * Lets the user find goods in stock by serial number within the warehouse given by the "ckdm"
 * argument. The results go back through the callback read from the app share "callback". A typed
 * serial queries getKcchxx, shows the matches in the list, and a tap on a row returns that row. A
 * scan queries getKcchList with all the scanned serials, returns the whole result at once and
 * closes. isMoreOneCh picks between the two.
 */
package com.vellara.manage.yw.move_out;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.ICallback2;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.MyInputDialog;
import com.vellara.manage.control.ScanCHZxingActivity;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.ScanCHUtils;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 选择商品信息 列表 从库存中选择
 */
public class SelectGoodsListsFromKCFragment extends SimpleBackListFragment<Map<String, Object>> {

    @Override
    public String getTitle() {
        return "选择商品信息";
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.search_sp_list_item_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {

        // Each row shows only its ch value.
        holder.setText(R.id.xlh, map.get("ch").toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The single chosen row is wrapped in a list, the same shape as the scan path's
                // result, and the screen closes.
                ArrayList<Map<String, Object>> maps = new ArrayList<>();
                maps.add(map);
                doCallBack.callback(maps);
                _mActivity.onBackPressedSupport();
            }
        });
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.picker_sellgoods_header_layout;
    }

    Unbinder unbinder;
    /**
     * Read from the app share in initView. A later scan stores its own handler under the same
     * "callback" key, but this field keeps the object read first.
     */
    ICallback3 doCallBack;

    // 多个序列号时采用新接口 getKcchList 返回列表
    private boolean isMoreOneCh = false;

    @Override
    protected void initView(View view) {
        super.initView(view);

        unbinder = ButterKnife.bind(this, rootView);

        doCallBack = (ICallback3) YxApp.Companion.getAppInstance().getShare("callback");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.scan, R.id.inputXlh})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.scan:

                // The scan activity reads its result handler and serial type from app shares, so
                // both are stored before it starts. The handler receives the scanned serials in
                // "chs".
                YxApp.Companion.getAppInstance().addShare("callback", new ICallback2() {
                    @Override
                    public void callback(Map<String, Object> map) {
                        ArrayList<String> chs = (ArrayList<String>) map.get("chs");
                        isMoreOneCh = true;

                        chs.add("TYYQQQQQQQQQQQQ");
                        doSearch(chs);
                    }
                });
                YxApp.Companion.getAppInstance().addShare("scan_ch_type", ScanCHUtils.CH_TYPE
                        .TYPE_MOVE_OUT);
                Intent i = new Intent(_mActivity, ScanCHZxingActivity.class);
                startActivity(i);
                break;
            case R.id.inputXlh:
                showInputDialog();
                break;
        }

    }

    private void showInputDialog() {
        // The hint says the last four digits of the serial are enough.
        MyInputDialog dialog = new MyInputDialog("请输入序列号（后4位即可）", "", new ICallback3() {
            @Override
            public void callback(Object... obj) {


                //查询商品信息
                ArrayList<String> chs = new ArrayList<>();
                chs.add((String) obj[0]);
                doSearch(chs);


            }
        });

        dialog.show(getFragmentManager(), "ss");
    }


    /**
     * The single-serial request sends only the first entry as "ch"; the multi request sends the
     * whole list as a JSON array in "chs". Both pass the warehouse code from the fragment
     * arguments.
     */
    private void doSearch(List<String> chs) {
        JSONArray ja = new JSONArray();
        for (String s : chs) {
            ja.put(s);
        }

        RequestParams params = MyHttps.getRequestParams(isMoreOneCh ? "/api/x6/getKcchList.do"
                : "/api/x6/getKcchxx.do");
        params.addQueryStringParameter("ckdm", getArguments().getString("ckdm"));
        if (isMoreOneCh) {
            params.addQueryStringParameter("chs", ja.toString());
        } else {
            params.addQueryStringParameter("ch", chs.get(0));
        }
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                List<Map<String, Object>> maps = JsonUtil.jsonArrayToMapList(result.optJSONArray
                        ("List"));
                // An empty List answer only shows a not-in-warehouse message.
                if (maps.size() == 0) {

                    TS.showMsg(_mActivity, "该序列号不在仓库中");
                } else {

                    if (isMoreOneCh) {
                        if (maps.size() > 0) {
                            //新接口
                            doCallBack.callback(maps);

                            // The screen closes 100 ms after the results are handed back.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    _mActivity.onBackPressedSupport();
                                }
                            }, 100);
                        }

                        return;
                    }


                    //清空列表
                    mAdapter.getData().clear();
                    loadComplete(maps);
                }
            }
        });
    }
}
