/*
 * Lets the user find an earlier sale by serial number, either scanned or typed, and hands the
 * chosen sale row back to the screen that opened this picker. The reply callback is read from the
 * app's shared store under "callback" when the view is built. The scan path then puts its own
 * ICallback2 under that same key before starting the scanner. Each search asks
 * /api/x6/getLschxx.do, turns every row's "extend" JSON into a "dzyw" list, and replaces the list
 * contents with the rows returned. Tapping a row passes its map to the saved callback and closes
 * the fragment.
 */
package com.vellara.manage.yw.yw_sellback;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.ScanCHUtils;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AddNewSellBackSpFragment extends SimpleBackListFragment<Map<String, Object>> {
    Unbinder unbinder;
    ICallback3 doCallBack;

    /**
     * Paging loads nothing here; rows appear only through doSearch results.
     */
    @Override
    public void loadPage(int pageIndex) {

    }

    @Override
    public String getTitle() {
        return "选择商品信息";
    }

    @Override
    protected int initItemLayout() {
        return R.layout.search_sellout_item_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder helper, final Map<String, Object> item) {
        // Each field is read with get().toString(), so every row map must hold non-null fsrq, ch,
        // qspmc, ckmc, je and ywymc values.
        StringBuilder sb = new StringBuilder();
        sb.append("销售日期：<font color='").append("#12b7f5")
                .append("'>")
                .append(item.get("fsrq").toString())
                .append("</font>");
        helper.setText(R.id.date, Html.fromHtml(sb.toString()));
        helper.setText(R.id.xlh, "序列号： " + item.get("ch").toString());
        helper.setText(R.id.sp, "货  品  ： " + item.get("qspmc").toString());
        helper.setText(R.id.ck, "仓  库  ： " + item.get("ckmc").toString());
        StringBuilder sb1 = new StringBuilder();
        // The spacing uses &nbsp; because Html.fromHtml collapses plain runs of spaces, which
        // would undo the label padding used on the other lines.
        sb1.append("金&nbsp;&nbsp;额&nbsp;&nbsp;：&nbsp;&nbsp;<font color='red'>")
                .append(MTextUtils.INSTANCE.formatCount(item.get("je").toString(), true))
                .append("</font>");
        helper.setText(R.id.je, Html.fromHtml(sb1.toString()));
        helper.setText(R.id.yyy, "营业员：" + item.get("ywymc").toString());


        // The whole row map, including any parsed "dzyw" list, goes to the caller before the
        // fragment pops, so the caller gets the choice as this screen closes.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件传递
                doCallBack.callback(item);
                _mActivity.onBackPressedSupport();
            }
        });
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.picker_sellgoods_header_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        unbinder = ButterKnife.bind(AddNewSellBackSpFragment.this, rootView);
        // The callback is captured once, so the caller must store an ICallback3 under "callback"
        // before opening this fragment. Later overwrites of that key, such as the one made for
        // scanning, do not change it.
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
                // The scanner reports back through the shared "callback" key with a "chs" list.
                // Only the first serial is searched, which matches the singleOneXlh flag passed
                // below.
                YxApp.Companion.getAppInstance().addShare("callback", new ICallback2() {
                    @Override
                    public void callback(Map<String, Object> maps) {
                        ArrayList<String> chs = (ArrayList<String>) maps.get("chs");
                        doSearch(chs.get(0));
                    }
                });
                YxApp.Companion.getAppInstance().addShare("scan_ch_type",ScanCHUtils.CH_TYPE.TYPE_SELL_OUT);
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("singleOneXlh", true);
                Intent intent1 = new Intent(_mActivity, ScanCHZxingActivity.class);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.inputXlh:
                //手动输入序列号
                showInputDialog();
                break;
        }
    }

    /**
     * 弹出输入序列号的对话框
     */
    private void showInputDialog() {
        // The typed text goes to doSearch unchanged, so matching a four-digit tail is left to the
        // server.
        MyInputDialog dialog = new MyInputDialog("请输入序列号（后4位即可）", "", new ICallback3() {
            @Override
            public void callback(Object... obj) {
                doSearch(((String) obj[0]));
            }
        });
        dialog.show(getFragmentManager(), "ss");
    }

    /**
     * 根据序列号查询销售出来的信息
     */
    private void doSearch(String ch) {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getLschxx.do");
        params.addQueryStringParameter("ch", ch);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                List<Map<String, Object>> maps = JsonUtil.jsonArrayToMapList(response.optJSONArray("List"));
                // 解析 extend 中的 dzyw 列表
                for (Map<String, Object> map : maps) {
                    // "extend" arrives as a JSON string. Its "dzyw" array is stored on the row as
                    // a list of maps, so the callback receiver gets structured data.
                    if (map.containsKey("extend")) {
                        JSONObject extend = JsonUtil.StringToJosn(map.get("extend").toString());
                        if (extend.has("dzyw")) {
                            map.put("dzyw", JsonUtil.jsonArrayToMapList(extend.optJSONArray("dzyw")));
                        }
                    }
                }
                // An empty result only shows a message and leaves the rows from the previous
                // search on screen.
                if (maps.size() == 0) {
                    TS.showMsg(_mActivity, "该序列号不在仓库中");
                } else {
                    // The data is cleared first so new results replace the earlier ones instead of
                    // being appended after them.
                    mAdapter.getData().clear();
                    loadComplete(maps);
                }
            }
        });
    }
}
