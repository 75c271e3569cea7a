/*
 * Detail page for a retail-price warning message: on first visibility it loads the cached
 * product-type list, then the message's detail lines, then the sales bill by djh. Each step starts
 * the next from its callback. The bill header fills the six header views, its rows go to the base
 * list, and a bottom total view shows the summed amount and a count per product type. Each row is
 * matched by its line value against the message lines; a matched line carrying bl marks the row as
 * below the retail limit. The message is marked read after the bill loads.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.myview.components.BottomTotalView;
import com.vellara.manage.thread.GetCacheDataThread;
import com.vellara.manage.thread.GetMsgDetailByIdThread;
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.thread.TypeCache;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SellPriceWarningDetailFragment extends SimpleBackListFragment<Map<String, Object>> {


    /**
     * Taken from the fragment arguments: djh selects the bill, and msgid names the message whose
     * lines are fetched and later marked read.
     */
    private String djh, msgid;
    /**
     * Detail lines of the message, set just before getDatas runs. MyHolder reads them for every
     * row, so rows must not be bound before this is filled.
     */
    private List<Map<String, Object>> lines;
    /**
     * Guards onSupportVisible so the load chain starts only on the first visible event.
     */
    private int count = 0;
    /**
     * Cached type entries with bm and name; getTotal writes each type's row count into these same
     * maps under sl.
     */
    private List<Map<String, Object>> splxLists = new ArrayList<>();
    private BottomTotalView bottomLayoutId;


    @Override
    protected void getBundleExtras(Bundle bundle) {
        djh = bundle.getString("djh");
        msgid = bundle.getString("msgid");
    }

    @Override
    public String getTitle() {
        return "零售价异常详情";
    }

    @Override
    protected void initSetting() {
        super.initSetting();
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.sellprice_warning_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        int sl = (int) Float.parseFloat(map.get("sl").toString());
        float dj = Float.parseFloat(map.get("dj").toString());
        float je = Float.parseFloat(map.get("je").toString());

        Map<String, Object> line = getIsWarning(map);

        LineItemTitleLineView spmc = holder.getView(R.id.spmc);
        LineItemTitleLineRightView sltv = holder.getView(R.id.sl);
        spmc.setRightText(map.get("qspmc").toString());
        sltv.setRightText("" + sl);

        holder.setText(R.id.xlh, "序列号：" + map.get("ch").toString());
        holder.setText(R.id.dj, Html.fromHtml("单价：<font color='red'>" + MTextUtils.INSTANCE.formatCount(dj,true) + "</font>"));
        holder.setText(R.id.je, Html.fromHtml("金额：<font color='red'>" + MTextUtils.INSTANCE.formatCount(je,true) + "</font>"));

        // Visibility is set on both branches because row views are recycled; a row without bl must
        // hide marks that a previous row left shown.
        boolean isNeedMarked = line.containsKey("bl");
        holder.setVisible(R.id.ycxx, isNeedMarked);
        holder.setVisible(R.id.flag, isNeedMarked);


        if (isNeedMarked) {
            StringBuilder sb = new StringBuilder();
            sb.append("<font color='red'>零售限价：&nbsp;").append(MTextUtils.INSTANCE.formatCount(map.get("lsxj").toString(),true)).append("</font><br>");
            // The limit lsxj comes from the bill row, and the percentage bl comes from the matched
            // message line.
            sb.append("<font color='red'>低于限价：&nbsp;").append(MTextUtils.INSTANCE.formatCount(line.get("bl").toString(),false)).append("&nbsp;%</font>");
            holder.setText(R.id.ycxx, Html.fromHtml(sb.toString()));
        }
    }

    /**
     * Returns the first message line whose line value equals the row's, compared as strings. With
     * no match it returns an empty map, so containsKey("bl") is false and the row stays unmarked.
     */
    private Map<String, Object> getIsWarning(Map<String, Object> map) {
        Map<String, Object> res = new HashMap<>();
        for (Map<String, Object> tmp : lines) {
            if (tmp.get("line").toString().equals(map.get("line").toString())) {
                res = tmp;
                break;
            }
        }
        return res;
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.lsjgyc_header_layout;
    }

    @Override
    public int getBottomChildResId() {
        return R.layout.single_bottom_total_layout;
    }

    Unbinder unbinder;
    @BindView(R.id.djh)
    TextView djhTv;
    @BindView(R.id.xsck)
    TextView xsck;
    @BindView(R.id.xsrq)
    TextView xsrq;
    @BindView(R.id.yyy)
    TextView yyy;
    @BindView(R.id.khmc)
    TextView khmc;
    @BindView(R.id.zdr)
    TextView zdr;


    @Override
    public void initToolBar() {
        super.initToolBar();
        // Must be found before getTotal runs, because getTotal posts to and writes into this view.
        bottomLayoutId = rootView.findViewById(R.id.bottomLayoutId);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The chain is ordered so that splxLists and lines are both set before getDatas; getTotal
        // needs the first and MyHolder the second.
        if (count == 0) {
            count++;
            new GetCacheDataThread(_mActivity, new GetCacheDataThread.OnGetCacheSuccessListener() {
                @Override
                public void onSuccess(List<Map<String, Object>> caches) {
                    splxLists = caches;
                    new GetMsgDetailByIdThread(_mActivity, new GetMsgDetailByIdThread.OnLoadSuccessListener() {
                        @Override
                        public void onSuccess(List<Map<String, Object>> arr) {
                            lines = arr;
                            getDatas();
                        }
                    }).execute(msgid);
                }
            }).execute(TypeCache.TYPE_SPLX);
        }
    }

    /**
     * Expects List to hold a header object and a billList array; header fills the top views, and
     * billList becomes both the rows and the input to the totals.
     */
    private void getDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/loadLsBill.do");
        params.addQueryStringParameter("djh", djh);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                List<Map<String, Object>> billList = JsonUtil.jsonArrayToMapList(result.optJSONObject("List").optJSONArray("billList"));
                setHeaderContent(result.optJSONObject("List").optJSONObject("header"));
                loadComplete(billList);
                getTotal(billList);

                // 将未读消息状态标记为已读
                new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                    @Override
                    public void onSuccess() {

                    }
                }).execute(msgid);
            }
        });

    }


    private void getTotal(List<Map<String, Object>> billList) {
        // Posting to bottomLayoutId runs the tally and the view updates on the UI thread.
        bottomLayoutId.post(new Runnable() {
            @Override
            public void run() {
                float hjje = 0;
                int qtsl = 0;
                // Example: rows with splx codes A, A and X, where only A matches a cached bm, give
                // A's entry sl 2 and qtsl 1; je values 10.5, 20 and 5 give hjje 35.5.
                for (Map<String, Object> map : billList) {
                    float je = Float.parseFloat(map.get("je").toString());

                    hjje += je;

                    boolean isQita = true;
                    for (Map<String, Object> splx : splxLists) {
                        if (map.get("splx").toString().equals(splx.get("bm").toString())) {
                            isQita = false;
                            if (!splx.containsKey("sl")) {
                                splx.put("sl", 1);
                            } else {
                                // sl is stored as an Integer, so the cast unboxes the earlier
                                // count before adding one.
                                splx.put("sl", (int) splx.get("sl") + 1);
                            }
                            break;
                        }
                    }
                    if (isQita) {
                        qtsl += 1;
                    }

                }

                StringBuilder sb = new StringBuilder();
                // The second segment, which counts rows of unknown type, is passed only when there
                // is at least one such row.
                if (qtsl > 0) {
                    bottomLayoutId.setMoreThan2TextContent(new String[]{"合计金额：","red",MTextUtils.INSTANCE.formatCount(hjje,true)}, new String[]{"其它(个)：", "#12b7f5", String.valueOf(qtsl)});
                } else {
                    bottomLayoutId.setMoreThan2TextContent(new String[]{"合计金额:","red",MTextUtils.INSTANCE.formatCount(hjje,true)}, null);
                }

                // Only types that received a count appear, in splxLists order, followed by the
                // unknown-type count.
                for (Map<String, Object> splx : splxLists) {
                    if (splx.containsKey("sl")) {
                        // A line break separates each entry from the one before it.
                        if (!MTextUtils.INSTANCE.isEmpty(sb.toString())) {
                            sb.append("<br>");
                        }
                        sb.append(splx.get("name").toString()).append("：<font color='red'>")
                                .append(splx.get("sl").toString()).append("</font>&nbsp;个");
                    }
                }
                if (qtsl > 0) {
                    if (sb.length() > 0) sb.append("<br>");
                    sb.append("其它：<font color='red'>").append(qtsl).append("</font>&nbsp;个");
                }
                bottomLayoutId.setRightText(sb.toString());
            }
        });
    }

    /**
     * Each header line is built as HTML so that Html.fromHtml renders the padding entities and the
     * red yyy value. The keys djh, fsrq, ywymc, ckmc, hyname and zdrmc feed djhTv, xsrq, yyy,
     * xsck, khmc and zdr, and optString yields an empty string for any missing key.
     */
    private void setHeaderContent(JSONObject jobj) {
        StringBuilder sb = new StringBuilder();
        // Three-character labels are padded with four &nbsp; to line up with the four-character
        // labels.
        sb.append("单据号&nbsp;&nbsp;&nbsp;&nbsp;：").append(jobj.optString("djh"));
        djhTv.setText(Html.fromHtml(sb.toString()));

        StringBuilder sb1 = new StringBuilder();
        sb1.append("销售日期：").append(jobj.optString("fsrq"));
        xsrq.setText(Html.fromHtml(sb1.toString()));

        StringBuilder sb2 = new StringBuilder();
        sb2.append("营业员&nbsp;&nbsp;&nbsp;&nbsp;：<font color='red'>").append(jobj.optString("ywymc")).append("</font>");
        yyy.setText(Html.fromHtml(sb2.toString()));

        StringBuilder sb3 = new StringBuilder();
        sb3.append("销售仓库：").append(jobj.optString("ckmc"));
        xsck.setText(Html.fromHtml(sb3.toString()));

        StringBuilder sb4 = new StringBuilder();
        sb4.append("客户名称：").append(jobj.optString("hyname"));
        khmc.setText(Html.fromHtml(sb4.toString()));

        StringBuilder sb5 = new StringBuilder();
        sb5.append("制单人&nbsp;&nbsp;&nbsp;&nbsp;：").append(jobj.optString("zdrmc"));
        zdr.setText(Html.fromHtml(sb5.toString()));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binds against rootView after super.initView; onDestroyView releases the same Unbinder.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
