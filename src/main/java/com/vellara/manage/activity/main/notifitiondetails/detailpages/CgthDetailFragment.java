/*
 * Shows one purchase-return bill as read-only rows. The bill number comes from the bundle, and
 * loadCgthBill.do is called with it each time initToolBar runs. From the response, the "List"
 * object supplies both the header text and the "billList" rows. When msgid is non-empty, the
 * message is marked read as soon as the request is started, without waiting for the response.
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
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 采购退货
 * djh,msgid
 */
public class CgthDetailFragment extends SimpleBackListFragment<Map<String, Object>> {
    private String djh;
    private String msgid;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        djh = bundle.getString("djh");
        // A missing msgid becomes the empty string, so getDatas skips the read-mark.
        if (bundle.containsKey("msgid")) {
            msgid = bundle.getString("msgid");
        } else {
            msgid = "";
        }
    }

    @Override
    public String getTitle() {
        return "采购退货";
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
        RequestParams requestParams = MyHttps.getRequestParams("/api/x6/loadCgthBill.do");
        requestParams.addQueryStringParameter("djh", djh);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, requestParams, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Both the header and the rows sit inside the nested "List" object, not at the top
                // level.
                setHeader(result.optJSONObject("List").optJSONObject("header"));
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONObject("List").optJSONArray("billList")));
            }
        });

        // Placed after the request call rather than in onSuccess, so the read-mark does not wait
        // for the load to succeed.
        if (!MTextUtils.INSTANCE.isEmpty(msgid)) {
            SetMsgReadThread setMsgReadThread = new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                @Override
                public void onSuccess() {
                }
            });
            setMsgReadThread.execute(msgid);
        }

    }

    private void setHeader(JSONObject jsonObject) {
        StringBuilder content = new StringBuilder();
        // The bill number shown is the one from the bundle, not a value from the response.
        content.append("单&nbsp;&nbsp;据&nbsp;&nbsp;号：").append(djh).append("<br>");
        content.append("制单日期：").append(jsonObject.optString("fsrq")).append("<br>");
        content.append("制&nbsp;&nbsp;单&nbsp;&nbsp;人：").append(jsonObject.optString("zdrmc"));
        headerText.setText(Html.fromHtml(content.toString()));
    }

    @Override
    protected int initItemLayout() {
        return R.layout.cgth_detail_item_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        LineItemTitleLineView sp = (LineItemTitleLineView) holder.getView(R.id.sp);
        LineItemTitleLineRightView sl = (LineItemTitleLineRightView) holder.getView(R.id.sl);
        sp.setRightText(map.get("qspmc").toString());
        // Truncated through float, so "3.0" is shown as "3".
        sl.setRightText((int) Float.parseFloat(map.get("sl").toString()) + "");
        holder.setText(R.id.gys, "供应商：" + map.get("gysmc").toString());
        // ch is optional; the text stays as just the label when it is absent.
        holder.setText(R.id.xlh, "序列号：" + (map.containsKey("ch") ? map.get("ch").toString() : ""));
        holder.setText(R.id.ck, "仓    库：" + map.get("ckmc").toString());
    }

    @BindView(R.id.headerText)
    TextView headerText;
    Unbinder unbinder;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binds headerText from rootView; setHeader relies on it, and onDestroyView releases it.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.cgth_header_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
