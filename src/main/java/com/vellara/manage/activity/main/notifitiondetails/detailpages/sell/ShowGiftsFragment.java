/*
 * Loads the gift lines of one document from the server and shows each one as a formatted text row
 * in a list. initToolBar starts a single request using the "djh" and "line" fragment arguments. On
 * success, each object in the response's "zpList" array becomes one map, and the list of maps goes
 * to loadComplete. MyHolder then renders each map as HTML text.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages.sell;

import android.text.Html;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.util.JsonUtil;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ShowGiftsFragment extends SimpleBackListFragment<Map<String, Object>> {
    private Map<String, Object> dataMap;

    @Override
    public String getTitle() {
        return "礼品";
    }


    @Override
    public void loadPage(int pull) {

    }


    @Override
    protected int initItemLayout() {
        return R.layout.sell_back_gift_item_layout;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // Set before the request starts, so the list's empty message is ready if the server
        // returns no gifts.
        emptyText = "当前没有赠品";
        getGifts();
    }


    private void getGifts() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getLsZpList.do");
        // Both values must have been put into the fragment's arguments Bundle by whoever created
        // it, or getArguments() fails here.
        params.addQueryStringParameter("djh", getArguments().getString("djh"));
        params.addQueryStringParameter("line", getArguments().getString("line"));
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("zpList")));
            }
        });
    }

    @Override
    protected void MyHolder(BaseViewHolder helper, Map<String, Object> item) {
        StringBuilder sb = new StringBuilder();
        SwipeLayout sl = helper.getView(R.id.swipe_layout);
        // The row layout is a swipe layout, but swiping is switched off so the row acts as plain
        // text.
        sl.setSwipeEnabled(false);
        sb.append("名&nbsp;&nbsp;称&nbsp;&nbsp;：&nbsp;&nbsp;").append(item.get("qspmc").toString()).append("<br>");
        // The serial-number line appears only when "isch" is present and equals 0. The cast needs
        // an Integer value; any other numeric type throws ClassCastException.
        if (item.containsKey("isch") && ((int) item.get("isch")) == 0)
            sb.append("序列号：&nbsp;&nbsp;").append(item.get("ch").toString()).append("<br>");
        // The quantity is parsed as a float and truncated toward zero, so "3.0" shows as 3 and
        // "2.7" shows as 2.
        sb.append("数&nbsp;&nbsp;量&nbsp;&nbsp;：&nbsp;&nbsp;").append("<font color='").append("#12b7f5").append("'>").append(
                (int) Float.parseFloat(item.get("sl").toString())).append("</font>");
        // Html.fromHtml turns the &nbsp; padding, the <br> breaks and the font colour into styled
        // text.
        helper.setText(R.id.contentItem, Html.fromHtml(sb.toString()));

    }

}
