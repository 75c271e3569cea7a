/*
 * Detail page for a price-change message: on toolbar setup it shows a loading dialog and requests
 * a product record by spdm, then fills the header from that record. It then requests the record's
 * price history and passes it to the base list, which shows one row per history entry. The message
 * id is marked read once the first request finds a record. Every end of the request chain
 * dismisses the dialog opened in initToolBar. Butter Knife binds the header views in initView and
 * releases them in onDestroyView.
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
import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.MyLoadingDialog;
import com.vellara.manage.myview.components.setlabels.LabelListView;
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class PriceChangedDetailFragment extends SimpleBackListFragment<Map<String, Object>> {

    @BindView(R.id.spmc)
    TextView spmc;
    @BindView(R.id.labels)
    LabelListView labels;
    @BindView(R.id.khj)
    TextView khj;
    @BindView(R.id.zdxj)
    TextView zdxj;

    /**
     * Filled from the fragment arguments in getBundleExtras; spdm keys the first request and msgid
     * the mark-read call.
     */
    private String djh, msgid, id, spdm;
    private MyLoadingDialog loadingDialog;

    Unbinder unbinder;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        djh = bundle.getString("djh");
        msgid = bundle.getString("msgid");
        id = bundle.getString("id");
        spdm = bundle.getString("spdm");
    }

    @Override
    public String getTitle() {
        return "价格变更";
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.price_changed_item_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        holder.setText(R.id.date, map.get("rqq").toString());
        holder.setText(R.id.khdj, Html.fromHtml("<font color='red'>" + MTextUtils.INSTANCE.formatCount(map.get("khdj").toString(),true) + "</font>"));
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.price_changed_header_layout;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        loadingDialog = new MyLoadingDialog(_mActivity);
        loadingDialog.show();
        getDatas();
    }


    /**
     * Chains two requests: the first returns a List array whose first element is the product
     * record. An empty result stops with a message; otherwise the second request is keyed by the
     * spdm and ssgsid read from that record, not by the argument fields.
     */
    private void getDatas(){
        RequestParams params = MyHttps.getRequestParams("/api/x6/getDmKhList.do");
        params.addQueryStringParameter("spdm", spdm);
        params.addQueryStringParameter("zero", "0");
        params.addQueryStringParameter("ssgsid", "" + YxApp.Companion.getAppInstance().getUserInfoBean().getSsgsid());
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                final JSONObject info = result.optJSONArray("List").optJSONObject(0);
                if (info == null) {
                    TS.showMsg(_mActivity, "没有查询到数据");
                    loadingDialog.dismiss();
                } else {
                    // The header is set through a post on spmc, so the view updates run on the UI
                    // thread after the current callback returns.
                    spmc.post(new Runnable() {
                        @Override
                        public void run() {
                            setHeaderInfo(info);
                        }
                    });

                    RequestParams params1 = MyHttps.getRequestParams("/api/x6/getKhjHistoryList.do");
                    params1.addQueryStringParameter("spdm", info.optString("spdm"));
                    params1.addQueryStringParameter("ssgsid", info.optString("ssgsid"));
                    // Like the outer listener, this one answers false to getIsShowDefaultDialog,
                    // leaving loadingDialog to cover the whole chain.
                    MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params1, new OnRequestListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            super.onSuccess(result);
                            loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("hisList")));
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFailed(HttpException error, String msg) {
                            super.onFailed(error, msg);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public boolean getIsShowDefaultDialog() {
                            return false;
                        }

                    });
                    // 将未读消息状态标记为已读
                    new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                        @Override
                        public void onSuccess() {

                        }
                    }).execute(msgid);
                }
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
                loadingDialog.dismiss();
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

        });
    }

    private void setHeaderInfo(JSONObject info) {
        spmc.setText("商品名称：" + info.optString("spmc"));
        // khj and zdxj take their values from khdj and xsxj. khdj is read as a double (NaN if
        // absent, per org.json) and passed to getPrice, while xsxj goes to formatCount as a
        // string.
        khj.setText(Html.fromHtml("考核单价：<font color='red'>" + MTextUtils.INSTANCE.getPrice(null,info.optDouble("khdj"), "***") + "</font>"));
        zdxj.setText(Html.fromHtml("最低限价：<font color='red'>" + MTextUtils.INSTANCE.formatCount(info.optString("xsxj"),true) + "</font>"));
        labels.setTagsDatas(info.optString("tags"), "value");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binds against rootView after super.initView and keeps the returned Unbinder for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound header views; unbinding twice throws, so this must pair with the single
        // bind in initView.
        unbinder.unbind();
    }
}
