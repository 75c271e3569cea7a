/*
 * Shows the deposit records for one store and date as a swipeable list. Each row can be deleted or
 * sent on to review. The store id, date and message id come in through the bundle. initSetting
 * triggers a single request that fills the list and then marks the message read. Row buttons act
 * on the row's map and on the fragment's ssgsid and fsrq, which must be set before the list loads.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.QxListUtil;
import com.vellara.manage.util.TypeQxid;
import com.vellara.manage.yw.yw_cash.ShenHeDetailNew;
import com.work.utils.TS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 上缴营业款详情
 */

public class SjyykDetailFragment extends SimpleBackListFragment<Map<String,Object>> {

    /**
     * Store id and business date from the bundle; both are sent with the list request and handed
     * on to the review page.
     */
    private String ssgsid;
    private String fsrq;
    /**
     * Message id that is marked read once the list has loaded.
     */
    private String msgid;

    public SjyykDetailFragment() {

    }
    @Override
    protected void getBundleExtras(Bundle bundle) {
        ssgsid = bundle.getString("ssgsid");
        fsrq = bundle.getString("fsrq");
        msgid = bundle.getString("msgid");
    }

    @Override
    public String getTitle() {
        return "上缴营业款详情";
    }


    /**
     * Loading starts here, after the base setup, so the bundle values are already in place.
     */
    @Override
    protected void initSetting() {
        super.initSetting();
        getDatas();
    }

    @Override
    public void loadPage(int i) {

    }

    /**
     * Sends fsrq and ssgsid as query parameters. Only the success path is handled here.
     */
    private void getDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getYykCkList.do");
        params.addQueryStringParameter("fsrq",fsrq);
        params.addQueryStringParameter("ssgsid",ssgsid);

        MyHttpsUtils.INSTANCE.exeRequest( _mActivity,params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jobj) {
                super.onSuccess(jobj);
                // The "List" array becomes one map per row and is given to the adapter through
                // loadComplete.
                List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(jobj.optJSONArray("List"));
                loadComplete(dataLists);

                // The message is marked read only after a successful load, and the read listener
                // takes no further action.
                new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                    @Override
                    public void onSuccess() {

                    }
                }).execute(msgid);
            }
        });
    }

    @Override
    protected int initItemLayout() {
        return R.layout.sjyyk_detail_layout;
    }

    /**
     * Binds one row: the HTML summary, plus the delete and review buttons. Both buttons capture
     * this row's map.
     */
    @Override
    protected void MyHolder(final BaseViewHolder holder, final Map<String, Object> map) {
        holder.setText(R.id.headerContent,getContent(map));

        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so it
                // points at the row's current slot.
                deleteItem(map,holder.getPosition());
            }
        });
        holder.setOnClickListener(R.id.shenheTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the TYPE_YYKSH permission, the user gets an alert and nothing is shared
                // or started.
                if (QxListUtil.INSTANCE.isHasShenHeQuanXian(TypeQxid.TYPE_YYKSH.getQxid()) == false){ //看看有无审核权限
                    new MyAlertDialog(_mActivity).show("提示","您没有审核权限");
                    return;
                }
                // The review page gets the store and date of the whole screen, not anything taken
                // from the clicked row.
                Map<String,Object> orderObjMap = new HashMap<String, Object>();
                orderObjMap.put("fsrq",fsrq);
                orderObjMap.put("ssgsid",ssgsid);
                YxApp.Companion.getAppInstance().addShare("datas",orderObjMap);

                // Both shared entries are written before the page starts, and the callback body is
                // empty.
                YxApp.Companion.getAppInstance().addShare("callback",new ICallback3() {
                    @Override
                    public void callback(Object... value) {


                    }
                });

                start(new ShenHeDetailNew());
            }
        });
    }

    /**
     * 删除上缴营业款项
     */
    private void deleteItem(final Map<String,Object> map,final int position) {
        // Deletion runs only after the user confirms in the dialog.
        new MySelectDialog(_mActivity).show("提示", "确定删除吗？", new IDoOK() {
            @Override
            public void doOk() {

                RequestParams params = MyHttps.getRequestParams("/api/x6/deleteYykCk.do");
                // The row map must contain "id", because a missing key makes toString throw a
                // NullPointerException.
                params.addQueryStringParameter("id",map.get("id").toString());

                MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jobj) {
                        super.onSuccess(jobj);
                        TS.showMsg(_mActivity, "删除成功");
                        // The row is removed locally only after the server reports success, and
                        // there is no reload.
                        mAdapter.remove(position);
                    }
                });
            }
        });
    }

    /**
     * Builds the row's HTML label and converts it with Html.fromHtml. The fields fsrq, je,
     * ssgsname and zdrmc must be non-null or toString throws.
     */
    private Spanned getContent(Map<String,Object> map){
        StringBuilder sb = new StringBuilder();
        String color = "#008000";

        // jsrdm must arrive as an Integer for this cast to succeed. 0 shows 上缴营业款, and any other
        // value shows 交运营商. The &nbsp; runs pad the two-character labels to line up with the
        // four-character ones.
        sb.append("类&nbsp;&nbsp;&nbsp;&nbsp;型&nbsp;&nbsp;&nbsp;&nbsp;：&nbsp;").append("<font color='"+color+"'>").append( (int)map.get("jsrdm") ==0 ? "上缴营业款":"交运营商").append("</font><br>");
        sb.append("存款日期：&nbsp;").append( map.get("fsrq").toString() ).append("<br>");
        // je is parsed as a double before formatting. A non-numeric value throws
        // NumberFormatException.
        sb.append("存款金额：&nbsp;").append("<font color='red'>").append(MTextUtils.INSTANCE.formatCount(Double.parseDouble(map.get("je").toString()), true)).append("</font><br>");
        sb.append("门&nbsp;&nbsp;&nbsp;&nbsp;店&nbsp;&nbsp;&nbsp;&nbsp;：&nbsp;").append(map.get("ssgsname").toString()).append("<br>");
        sb.append("营业员&nbsp;&nbsp;&nbsp;&nbsp;：&nbsp;").append(map.get("zdrmc").toString() ).append("");

        // The last line carries no trailing <br>, so no blank line is left at the bottom.
        return Html.fromHtml(sb.toString());
    }

    /**
     * Makes the tips view visible and sets the swipe hint, which is looked up under rootView as
     * R.id.tips.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        ((TextView)rootView.findViewById(R.id.tips)).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(R.id.tips)).setText("【向左滑动】 可进行删除、审核、撤审等操作");
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.swipe_tips_layout;
    }
}
