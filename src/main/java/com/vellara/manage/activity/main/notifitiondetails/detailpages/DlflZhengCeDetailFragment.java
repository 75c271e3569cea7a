/*
 * Shows a rebate policy reached from a message: header lines for type, brand, suppliers, date
 * range and target quantity, followed by a list of products with their amounts. Loading starts in
 * initToolBar. GetMsgDetailByIdThread looks up the message by msgid, the headerid of its first row
 * drives the getDlflDetail request, and the response fills the header through setHeaderContent and
 * the list through loadComplete. The message is then marked read. ButterKnife binds the header
 * views in initView and releases them in onDestroyView.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.vellara.manage.thread.GetMsgDetailByIdThread;
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class DlflZhengCeDetailFragment extends SimpleBackListFragment<Map<String, Object>> {

    private String djh;
    /**
     * Used twice: to look up the message and then to mark it read.
     */
    private String msgid;
    private String id;
    /**
     * Holds the binding made in initView so that onDestroyView can release it.
     */
    Unbinder unbinder;
    @BindView(R.id.headerContent)
    TextView headerContent;
    @BindView(R.id.lx)
    TextView lx;
    @BindView(R.id.pp)
    TextView pp;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        djh = bundle.getString("djh");
        msgid = bundle.getString("msgid");
        id = bundle.getString("id");
    }

    @Override
    public String getTitle() {
        return "达量返利政策详情";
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
        // Loading is triggered here, not in initSetting.
        getDatas();
    }

    private void getDatas() {
        new GetMsgDetailByIdThread(_mActivity, new GetMsgDetailByIdThread.OnLoadSuccessListener() {
            @Override
            public void onSuccess(final List<Map<String, Object>> arr) {
                // An empty lookup shows a failure message and leaves the screen without sending
                // the detail request.
                if (arr.size() == 0) {
                    TS.showMsg(_mActivity, "请求失败");
                    _mActivity.onBackPressedSupport();
                } else {
                    // Only the first row is used, and its headerid must be non-null for toString
                    // to succeed.
                    String headerid = arr.get(0).get("headerid").toString();
                    RequestParams params = MyHttps.getRequestParams("/api/x6/getDlflDetail.do");
                    params.addQueryStringParameter("headerid", headerid);
                    MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            super.onSuccess(result);
                            List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("splist"));
                            // The header is filled before the list rows are handed to
                            // loadComplete.
                            setHeaderContent(result.optJSONObject("dlfl"));
                            loadComplete(dataLists);
                            new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                                @Override
                                public void onSuccess() {

                                }
                            }).execute(msgid);
                        }
                    });
                }
            }
        }).execute(msgid);
    }

    private void setHeaderContent(JSONObject jobj) {
        StringBuilder sb = new StringBuilder();
        // The &nbsp; entities pad the labels, and Html.fromHtml turns them into spaces.
        sb.append("类型&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;：").append(jobj.optString("splxmc"));
        lx.setText(Html.fromHtml(sb.toString()));
        sb = new StringBuilder();
        sb.append("品&nbsp;&nbsp;牌&nbsp;&nbsp;：").append(jobj.optString("pp"));
        pp.setText(Html.fromHtml(sb.toString()));
        sb = new StringBuilder();
        JSONArray jar = null;
        try {
            // gysList arrives as a string holding a JSON array and is parsed here. If parsing
            // fails, only the supplier line and its <br> are left out, and the date and target
            // lines are still built.
            jar = new JSONArray(jobj.optString("gysList"));
            sb.append("供应商&nbsp;&nbsp;&nbsp;&nbsp;：").append(getGyss(jar)).append("<br>");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("时间范围：").append(jobj.optString("fsrqq")).append("&nbsp;~&nbsp;").append(jobj.optString("fsrqz")).append("<br>");
        // optInt gives 0 when mbsl is missing or not a number.
        sb.append("目标量&nbsp;&nbsp;&nbsp;&nbsp;：").append(jobj.optInt("mbsl"));
        headerContent.setText(Html.fromHtml(sb.toString()));
    }

    private String getGyss(JSONArray gysList) {
        StringBuilder sb = new StringBuilder();
        // The separator goes before every name except the first. For example, names A and B give
        // "A&nbsp;/&nbsp;B".
        for (int i = 0; i < gysList.length(); i++) {
            // An empty first name leaves sb empty, so the name after it gets no separator.
            if (!MTextUtils.INSTANCE.isEmpty(sb.toString())) {
                sb.append("&nbsp;/&nbsp;");
            }
            sb.append(gysList.optJSONObject(i).optString("gysmc"));
        }
        return sb.toString();
    }

    @Override
    protected int initItemLayout() {
        return R.layout.zhence_edit_item;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
        EditText dtflEdit = holder.getView(R.id.flje);
        // Turning off focus in touch mode makes the amount display-only inside an edit field.
        dtflEdit.setFocusableInTouchMode(false);
        // fldj must be non-null; its text is passed through formatCount with false.
        dtflEdit.setText(MTextUtils.INSTANCE.formatCount(map.get("fldj").toString(), false));
        dtflEdit.setGravity(Gravity.CENTER_VERTICAL);
        holder.setText(R.id.spmc, map.get("spmc").toString());
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.dlflzc_header_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The @BindView fields stay null until this binds them against rootView.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
