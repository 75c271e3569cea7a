/*
 * Shows stock for one product, with a header, one row per warehouse and a bottom total bar.
 * initToolBar looks up the header views and then issues the request keyed by the bundle's id. The
 * response's "Head" fills the header and its "List" fills the rows. After that the message is
 * marked read and the totals are summed and shown. The list rows and the totals share the same
 * float-to-int truncation of kcsl, day7sl and day30sl.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.myview.components.BottomTotalView;
import com.vellara.manage.myview.components.setlabels.LabelListView;
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 商品标签详情
 */
public class SpbqKCDetailFragment extends SimpleBackListFragment<Map<String,Object>> {

    private String djh;
    private TextView headerContent;
    private LabelListView labelListView;
    private String msgid;
    /**
     * Sent to the server as spdm.
     */
    private String id;

    public SpbqKCDetailFragment() {
    }
    @Override
    protected void getBundleExtras(Bundle bundle) {
        djh = bundle.getString("djh");
        msgid = bundle.getString("msgid");
        id = bundle.getString("id");
    }

    @Override
    public String getTitle() {
        return "商品库存详情";
    }

    private BottomTotalView totalView;
    @Override
    protected void initSetting() {
        super.initSetting();
        // totalView is read later inside getTotal's posted Runnable.
        totalView = (BottomTotalView) rootView.findViewById(R.id.bottomLayoutId);
    }

    @Override
    public void loadPage(int i) {

    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        headerContent = (TextView) rootView.findViewById(R.id.headerContent);
        labelListView = (LabelListView) rootView.findViewById(R.id.labels);

        // The request starts only after headerContent and labelListView are assigned, because
        // setHeaderContent writes to both.
        getDatas();
    }

    private void getDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/tx/tsSpbqDetail.do");
        // The product id goes in the request body, not the query string.
        params.addBodyParameter("spdm",id);

        MyHttpsUtils.INSTANCE.exeRequest( _mActivity,params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jobj) {
                super.onSuccess(jobj);
                // The response must include a "Head" object. optJSONObject returns null when it is
                // missing, and setHeaderContent would then throw.
                setHeaderContent(jobj.optJSONObject("Head"));

                List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(jobj.optJSONArray("List"));
                loadComplete(dataLists);

                new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                    @Override
                    public void onSuccess() {

                    }
                }).execute(msgid);

                // Totals are computed from the same list that was just given to the adapter.
                getTotal(dataLists);
            }
        });
    }
    /**
     * Sums are built inside a Runnable posted to totalView, so the view is updated through its
     * message queue. Each value is truncated before it is added: kcsl values "3.7" and "2.5" add
     * up to 3 + 2 = 5, not 6.
     */
    private void getTotal( List<Map<String, Object>> dataLists) {
        totalView.post(new Runnable() {
            @Override
            public void run() {

                int allSl = 0;
                int day7Sell = 0;
                int day30Sell= 0;
                for (Map<String, Object> map : dataLists) {
                    allSl += (int) Float.parseFloat(map.get("kcsl").toString());
                    day7Sell += (int) Float.parseFloat(map.get("day7sl").toString());
                    day30Sell += (int) Float.parseFloat(map.get("day30sl").toString());
                }

                // Each array holds a label, a color and a value, and the second slot is passed as
                // null.
                totalView.setMoreThan2TextContent(new String[]{"库存数量<br>","#12b7f5",""+allSl},null,
                        new String[]{"&nbsp;7&nbsp;日销量：","red",""+day7Sell},
                        new String[]{"30日销量：","red",""+day30Sell});
            }
        });
    }

    /**
     * optString gives "" for a missing key, so absent tags or name leave those parts blank instead
     * of throwing.
     */
    private void setHeaderContent( JSONObject jobj) {
        labelListView.setTagsDatas(jobj.optString("tags"),"");

        StringBuilder sb = new StringBuilder();
        sb.append("商品&nbsp;&nbsp;：").append(jobj.optString("qspmc"));

        headerContent.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    protected int initItemLayout() {
        return R.layout.cgrk_detail_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        holder.setText(R.id.content,getContent(map));
    }

    /**
     * ckmc goes through append(Object), so a missing value shows as "null". The numeric fields
     * must be present and parse as floats.
     */
    private Spanned getContent(Map<String,Object> map){
        StringBuilder sb = new StringBuilder();
        sb.append("仓库：&nbsp;&nbsp;").append(map.get("ckmc")).append( "<br>");


        String color = "#008000";
        // The stock figure is truncated to an int, so "12.9" shows as 12.
        sb.append("库存：&nbsp;&nbsp;").append("<font color='"+color+"'>").append( (int)Float.parseFloat(map.get("kcsl").toString()) ).append("</font><br>");


        String color2 = "red";
        sb.append("&nbsp;7&nbsp;日销量：&nbsp;&nbsp;").append("<font color='"+color2+"'>").append((int)Float.parseFloat(map.get("day7sl").toString()) ).append("</font><br>");

        sb.append("30日销量：&nbsp;&nbsp;").append("<font color='"+color2+"'>").append( (int)Float.parseFloat(map.get("day30sl").toString()) ).append("</font>");

        return Html.fromHtml(sb.toString());
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.cgrk_detail_header_layout;
    }

    @Override
    public int getBottomChildResId() {
        return R.layout.single_bottom_total_layout;
    }
}
