/*
 * Shows one bank transfer record, loaded by id, and lets the user approve it or revoke approval.
 * getBundleExtras stores the ids, and initToolBar starts getDatas. The response fills the header
 * text views and sets isShenhe from shzt, and only then is the notification msgid marked read.
 * setIsShenhe keeps the checkbox, the action label and the click handler in line with isShenhe;
 * after a successful audit request it flips the flag and calls itself again instead of reloading.
 * The list side of the base class stays empty, since loadPage and MyHolder do nothing.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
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
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.QxListUtil;
import com.vellara.manage.util.TypeQxid;
import com.work.utils.TS;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class BankTransferDetailFragment extends SimpleBackListFragment<Map<String, Object>> {
    /**
     * The header views below are filled in by BankTransferDetailFragment_ViewBinding during
     * initView and set back to null in onDestroyView.
     */
    @BindView(R.id.djh)
    TextView djhTv;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.zczh)
    TextView zczh;
    @BindView(R.id.zrzh)
    TextView zrzh;
    @BindView(R.id.je)
    TextView je;
    @BindView(R.id.zdr)
    TextView zdr;
    @BindView(R.id.shr)
    TextView shr;
    @BindView(R.id.shehhe)
    CheckBox shehhe;
    @BindView(R.id.swipe_layout)
    SwipeLayout swipeLayout;

    /**
     * Taken from the launch arguments: id selects the record for both the detail query and the
     * audit request, and msgid is the message marked read.
     */
    private String djh, msgid, id;
    /**
     * True when the record's shzt is 1; it decides the action label and the shzt value sent by the
     * next audit request.
     */
    private boolean isShenhe = false;
    @BindView(R.id.shenheTv)
    TextView shenheTv;

    @Override
    protected void getBundleExtras(Bundle extras) {
        djh = extras.getString("djh");
        msgid = extras.getString("msgid");
        id = extras.getString("id");
    }

    @Override
    public String getTitle() {
        return "银行转账详情";
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // Starts the detail request once the toolbar is set up; nothing else in this fragment
        // starts it.
        getDatas();
    }

    private void getDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getCwZhMoveDetail.do");
        params.addQueryStringParameter("id", id);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                setHeaderContent(obj.optJSONObject("cwmove"));
                // Only shzt equal to 1 counts as audited; a missing field reads as 0, so the
                // record shows as not audited.
                isShenhe = obj.optJSONObject("cwmove").optInt("shzt") == 1;
                setIsShenhe();
                // The message is marked read only after its detail has loaded, and the read
                // callback needs no action here.
                new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                    @Override
                    public void onSuccess() {

                    }
                }).execute(msgid);
            }
        });
    }

    private void setHeaderContent(JSONObject obj) {
        // Html.fromHtml lets the &nbsp; runs pad short labels to the width of the four-character
        // ones, and lets font tags color values.
        djhTv.setText(Html.fromHtml("单据号&nbsp;&nbsp;&nbsp;&nbsp;：" + obj.optString("djh")));
        String dateTxt = obj.optString("fsrq");
        // The date is shown bare, without the label that the other lines carry.
        date.setText(Html.fromHtml("" + dateTxt));
        zczh.setText(Html.fromHtml("转出账户：" + obj.optString("zhname")));
        zrzh.setText(Html.fromHtml("转入账户：" + obj.optString("zh1name")));
        // The amount sits in a red font tag, and the maker's name on the next line in a blue one.
        je.setText(Html.fromHtml("金&nbsp;&nbsp;&nbsp;&nbsp;额&nbsp;&nbsp;&nbsp;&nbsp;：<font color='red'>" + MTextUtils.INSTANCE.formatCount(obj.optString("je"), true) + "</font>"));
        zdr.setText(Html.fromHtml("制&nbsp;&nbsp;单&nbsp;&nbsp;人：<font color='" + "#12b7f5" + "'>" + obj.optString("zdrmc") + "</font>"));
        shr.setText(Html.fromHtml("审&nbsp;&nbsp;核&nbsp;&nbsp;人：" + obj.optString("shrmc")));
    }

    @Override
    protected int initItemLayout() {
        return R.layout.bank_transfer_detail_item_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder helper, Map<String, Object> item) {

    }

    /**
     * Runs after the load and after each successful toggle, and each time sets a new click
     * listener in place of the one set before.
     */
    private void setIsShenhe() {
        shehhe.setChecked(isShenhe);
        shenheTv.setText(isShenhe ? "撤审" : "审核");
        shenheTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked on every tap, before the confirmation dialog opens.
                if (!QxListUtil.INSTANCE.isHasShenHeQuanXian(TypeQxid.TYPE_ZZGLSH.getQxid())) {
                    new MyAlertDialog(_mActivity).show("提示", "您没有审核权限");
                    return;
                }
                new MySelectDialog(_mActivity).show("提示", "确认" + (isShenhe ? "撤审" : "审核") + "该单？", new IDoOK() {
                    @Override
                    public void doOk() {
                        RequestParams params = MyHttps.getRequestParams("/api/x6/checkCwZhMoveBatch.do");
                        // Sends the target state, not the current one: when isShenhe is true the
                        // request carries shzt "0" (revoke), and when false it carries "1"
                        // (approve).
                        params.addBodyParameter("shzt", isShenhe ? "0" : "1");
                        params.addBodyParameter("ids", id);
                        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                            @Override
                            public void onSuccess(JSONObject obj) {
                                super.onSuccess(obj);
                                TS.showMsg(_mActivity, "操作成功！");
                                swipeLayout.close();
                                // The flag is flipped locally on success rather than read again
                                // from the server, so the screen shows the state that was
                                // requested.
                                isShenhe = !isShenhe;
                                setIsShenhe();
                            }
                        });
                    }
                });
            }
        });
    }

    Unbinder unbinder;

    @Override
    public int getTopAreaChildResId() {
        return R.layout.yyzhxq_header_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binding runs against rootView after the superclass initView, so the header fields can be
        // used from here on.
        unbinder = ButterKnife.bind(this, rootView);
        TextView tip = (TextView) rootView.findViewById(R.id.tips);
        tip.setText("【向左滑动】 可进行审核、撤审操作");
        tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound fields and throws IllegalStateException if it is called a second
        // time.
        unbinder.unbind();
    }
}
