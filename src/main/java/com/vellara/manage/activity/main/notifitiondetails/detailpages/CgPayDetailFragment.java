/*
 * Shows one purchase payment record and lets the user approve it or revoke approval, with its own
 * endpoints and permission. The detail request sends both djh and id and reads the cwfk object.
 * From it the code fills the header, including the account list built from zhList, and sets
 * isShenhe from shzt; then it marks msgid read. setIsShenhe keeps the checkbox, the label and the
 * click handler in line with isShenhe. A confirmed tap by a permitted user posts the opposite shzt
 * to the batch audit endpoint; on success it flips the flag and runs setIsShenhe again.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.QxListUtil;
import com.vellara.manage.util.TypeQxid;
import com.work.utils.TS;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CgPayDetailFragment extends SimpleBackListFragment<Map<String, Object>> {
    @BindView(R.id.shenheTv)
    TextView shenheTv;
    @BindView(R.id.djh)
    LineItemTitleLineView djhLine;
    @BindView(R.id.date)
    LineItemTitleLineRightView date;
    @BindView(R.id.gys)
    TextView gys;
    @BindView(R.id.l1)
    LinearLayout l1;
    @BindView(R.id.fklx)
    TextView fklx;
    @BindView(R.id.fkzh)
    TextView fkzh;
    @BindView(R.id.sjfk)
    TextView sjfk;
    @BindView(R.id.fkze)
    TextView fkze;
    @BindView(R.id.fkr)
    TextView fkr;
    @BindView(R.id.shr)
    TextView shr;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.swipe_layout)
    SwipeLayout swipeLayout;

    /**
     * id and djh both go to the detail query; id alone goes to the audit request, and msgid goes
     * to the read marker.
     */
    private String djh, msgid, id;
    Unbinder unbinder;
    private boolean isShenhe = false;
    @BindView(R.id.shenhe)
    CheckBox shenhe;

    @Override
    protected void getBundleExtras(Bundle extras) {
        djh = extras.getString("djh");
        msgid = extras.getString("msgid");
        id = extras.getString("id");
    }

    @Override
    public String getTitle() {
        return "采购付款详情";
    }

    @Override
    protected void initSetting() {
        super.initSetting();
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        getDatas();
    }

    private void getDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getCwfkDetail.do");
        params.addQueryStringParameter("djh", djh);
        params.addQueryStringParameter("id", id);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                JSONObject cwfk = obj.optJSONObject("cwfk");
                setHeaderContent(cwfk);
                // shzt equal to 1 marks the record as audited; any other value, including a
                // missing one, shows it as not audited.
                isShenhe = cwfk.optInt("shzt") == 1;
                setIsShenhe();
                // Marking the message read waits for a successful detail load.
                new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                    @Override
                    public void onSuccess() {

                    }
                }).execute(msgid);
            }
        });
    }

    private void setHeaderContent(JSONObject obj) {
        // Joins the account names of the zhList entries with commas: names A and B give "A,B", and
        // an empty list gives "". The first-entry test looks at the length of the built string, so
        // a leading entry with an empty name is absorbed: "" followed by B gives "B".
        JSONArray zhList = obj.optJSONArray("zhList");
        String zhname = "";
        for (int i = 0; i < zhList.length(); i++) {
            try {
                JSONObject objj = zhList.getJSONObject(i);
                if (zhname.length() == 0) {
                    zhname = objj.optString("zhname");
                } else {
                    zhname += "," + objj.optString("zhname");
                }
            } catch (JSONException e) {
            }
        }
        djhLine.setRightText(obj.optString("djh"));
        date.setRightText(obj.optString("fsrq"));
        // An lx of 0 selects the plain payment label; any other value, including a missing field,
        // selects the advance payment label.
        fklx.setText(Html.fromHtml("付款类型：" + (obj.optInt("lx") == 0 ? "付款" : "预付款")));
        gys.setText(Html.fromHtml("供应商&nbsp;&nbsp;&nbsp;&nbsp;："
                + obj.optString("gysmc")));
        // The actual payment line and the total payment line both format the same je field.
        sjfk.setText(Html.fromHtml("实际付款：<font color='red'>" + MTextUtils.INSTANCE.formatCount(obj.optString("je"), true) + "</font>"));
        fkze.setText(Html.fromHtml("付款总额：<font color='red'>" + MTextUtils.INSTANCE.formatCount(obj.optString("je"), true) + "</font>"));
        fkzh.setText(Html.fromHtml("付款账户：" + zhname));
        fkr.setText(Html.fromHtml("付款人&nbsp;&nbsp;&nbsp;&nbsp;：" + obj.optString("zdrmc")));
        shr.setText(Html.fromHtml("审核人&nbsp;&nbsp;&nbsp;&nbsp;：" + obj.optString("shrmc")));
    }

    @Override
    protected int initItemLayout() {
        return R.layout.cgrk_detail_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder helper, Map<String, Object> item) {

    }

    /**
     * Runs again after each successful toggle, so the label, the checkbox and the listener match
     * the new state.
     */
    private void setIsShenhe() {
        shenhe.setChecked(isShenhe);
        shenheTv.setText(isShenhe ? "撤审" : "审核");
        shenheTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the permission given by TYPE_FKSH; without it the tap only shows a
                // notice.
                if (!QxListUtil.INSTANCE.isHasShenHeQuanXian(TypeQxid.TYPE_FKSH.getQxid())) {
                    new MyAlertDialog(_mActivity).show("提示", "您没有审核权限");
                    return;
                }
                new MySelectDialog(_mActivity).show("提示", "确认" + (isShenhe ? "撤审" : "审核") + "该单？", new IDoOK() {
                    @Override
                    public void doOk() {
                        RequestParams params = MyHttps.getRequestParams("/api/x6/checkCwfkBatch.do");
                        // The value sent is the opposite of the current state: an audited record
                        // sends "0", an unaudited one sends "1".
                        params.addBodyParameter("shzt", isShenhe ? "0" : "1");
                        // The batch endpoint receives a single id.
                        params.addBodyParameter("ids", id);
                        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                            @Override
                            public void onSuccess(JSONObject obj) {
                                super.onSuccess(obj);
                                // On success the swipe panel closes and the flag is flipped
                                // locally, without reloading the record.
                                swipeLayout.close();
                                TS.showMsg(_mActivity, "操作成功！");
                                isShenhe = !isShenhe;
                                setIsShenhe();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.cgfk_detail_header_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Views are bound against rootView after the superclass initView; then the tips line is
        // shown with the swipe-left hint.
        unbinder = ButterKnife.bind(this, rootView);
        TextView tips = (TextView) rootView.findViewById(R.id.tips);
        tips.setVisibility(View.VISIBLE);
        tips.setText("【向左滑动】 可进行审核、撤审等操作");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; a second call would throw.
        unbinder.unbind();
    }
}
