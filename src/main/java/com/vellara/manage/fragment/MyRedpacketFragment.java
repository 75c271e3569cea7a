/*
 * Shows the current user's received red packets with a header of totals, filtered by withdrawal
 * state from a popup menu. initToolBar sets up the menu and header and calls getDatas, which
 * requests the list from the server with an optional shzt filter. setDatas replaces the rows and
 * then recomputes the total, withdrawn and not-withdrawn sums from them. Tapping a row opens
 * SendRedpacketDetailFragment with that packet's fields as arguments.
 */
package com.vellara.manage.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.pub.selections.SelectMenuPop;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.YxGlobal;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MyRedpacketFragment extends SimpleBackListFragment<Map<String, Object>> {
    private ImageView headerView;
    private TextView ytxText;
    private TextView wtxText;
    private TextView allRedPacket;
    private TextView userName;

    /**
     * The menu position doubles as the shzt filter value: 0 is not withdrawn, 1 is withdrawn, and
     * 2, the default, means no filter.
     */
    private String[] menusText = {"未提现", "已提现", "全部"};
    private SelectMenuPop menuPop;
    private int currentMenuType = 2;

    @Override
    public String getTitle() {
        return "我的红包（全部）";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        menuPop = new SelectMenuPop(_mActivity);
        emptyText = "还没有收到过红包";

        menuPop.setMenus(menusText, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting an entry stores its position as the filter, updates the title to
                // match, and reloads from the server.
                currentMenuType = position;
                toolbar.setTitle("我的红包（" + menusText[position] + "）");
                getDatas();
            }
        });

        // The right toolbar icon opens the filter menu, anchored to that icon.
        setRightImage(R.drawable.more_icon_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPop.showPop(iv_rightTitle);
            }
        });

        // The header avatar and name come from the logged-in user's info held by the application
        // instance.
        DisplayUtil.displayHeadPhoto(_mActivity, headerView, YxApp.Companion.getAppInstance().getUserInfoBean().getName(), YxGlobal.getUserpic());
        userName.setText(YxApp.Companion.getAppInstance().getUserInfoBean().getName() + " 共收到");
        getDatas();
    }

    @Override
    public int getTopAreaChildResId() {
        // Supplies the header layout whose views initView looks up.
        return R.layout.myredpacket_header_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        headerView = (ImageView) view.findViewById(R.id.headerView);
        ytxText = (TextView) view.findViewById(R.id.ytx);
        wtxText = (TextView) view.findViewById(R.id.wtx);
        allRedPacket = (TextView) view.findViewById(R.id.allMoney);
        userName = (TextView) view.findViewById(R.id.userName);
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.redpacket_item_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        // Each row expects the keys zdrmc, zdrq, je and shzt; je is parsed as a float and shzt
        // must be an Integer, so a missing key or another type throws here.
        holder.setText(R.id.ffrmc, map.get("zdrmc").toString());
        holder.setText(R.id.date, map.get("zdrq").toString());
        holder.setText(R.id.redje, MTextUtils.INSTANCE.getMoneyFormat(Float.parseFloat(map.get("je").toString()), false) + " 元");
        // The state marker is shown only for packets whose shzt is 0, meaning not withdrawn.
        holder.setVisible(R.id.state, ((Integer) map.get("shzt")).intValue() == 0);

        holder.setOnClickListener(R.id.rootLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are passed as strings, with shzt as an int, under the argument names
                // that SendRedpacketDetailFragment reads.
                Bundle data = new Bundle();
                data.putString("name", map.get("zdrmc").toString());
                data.putString("je", map.get("je").toString());
                data.putInt("shzt", (Integer) map.get("shzt"));
                data.putString("pic", map.get("zdrpic").toString());
                data.putString("comments", map.get("comments").toString());
                SendRedpacketDetailFragment frag = new SendRedpacketDetailFragment();
                frag.setArguments(data);
                start(frag);
            }
        });
    }

    private void getDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getRedPacketList.do");
        // With the default filter of 2, no shzt parameter is sent and the server returns every
        // packet; positions 0 and 1 send shzt=0 or shzt=1.
        if (currentMenuType != 2)
            params.addQueryStringParameter("shzt", currentMenuType + "");
        // The receiver is identified by the logged-in user's id.
        params.addQueryStringParameter("jsrdm", YxApp.Companion.getAppInstance().getUserInfoBean().getId() + "");

        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // The rows are read from the "List" array of the response.
                List<Map<String, Object>> datas = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));
                setDatas(datas);
            }
        });
    }

    private void setDatas(List<Map<String, Object>> datas) {
        // Clears the current rows before loading, so rows from an earlier filter do not stay in
        // the list.
        mAdapter.getData().clear();
        loadComplete(datas);
        // The totals are computed from the adapter's data on the list's message queue, after
        // loadComplete has handed the rows over.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Every amount counts toward the total; shzt 0 adds to not withdrawn and any other
                // value to withdrawn. For amounts 5.0 with shzt 0 and 3.0 with shzt 1, the result
                // is total 8.0, not withdrawn 5.0 and withdrawn 3.0.
                float allJe = 0, wtx = 0, ytx = 0;
                for (Map<String, Object> map : mAdapter.getData()) {
                    float je = Float.parseFloat(map.get("je").toString());
                    allJe += je;
                    if (((Integer) map.get("shzt")).intValue() == 0) {
                        wtx += je;
                    } else
                        ytx += je;
                }
                allRedPacket.setText(MTextUtils.INSTANCE.getMoneyFormat(allJe, false));
                // The font size in the markup is 1.3 times the view's current text size in pixels.
                float textSize = ytxText.getTextSize() * 1.3f;
                ytxText.setText(Html.fromHtml("已提现" + "<br>" + "<font color='#008000' size='" + textSize + "'>" + MTextUtils.INSTANCE.getMoneyFormat(ytx, false) + "</font>&nbsp;&nbsp;元"));
                wtxText.setText(Html.fromHtml("未提现" + "<br><font color='red'>" + MTextUtils.INSTANCE.getMoneyFormat(wtx, false) + "</font>&nbsp;&nbsp;元"));
            }
        });
    }
}
