/*
 * Shows one income or expense record in the header area and lets a user with permission approve it
 * or withdraw the approval. Loading starts in initToolBar. getDatas fetches the record either by
 * the first document number in djhs or by id, fills the labels from the cwfy object, sets isShenhe
 * from shzt and calls setIsShenhe. setIsShenhe syncs the checkbox and button text and installs a
 * click handler that posts the opposite state to checkCwfyBatch. On success the handler flips
 * isShenhe and calls setIsShenhe again. No list rows are loaded here; MyHolder is empty.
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
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.QxListUtil;
import com.vellara.manage.util.TypeQxid;
import com.work.utils.TS;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class FeePaymentsDetailFragment extends SimpleBackListFragment<Map<String, Object>> {

    private String id;
    /**
     * djhs may hold several comma-separated document numbers; only the first is used to load.
     */
    private String djh, djhs;
    private String msgid;
    Unbinder unbinder;
    @BindView(R.id.djh)
    LineItemTitleLineView djhLine;
    @BindView(R.id.date)
    LineItemTitleLineRightView date;
    @BindView(R.id.km)
    TextView km;
    @BindView(R.id.je)
    TextView je;
    @BindView(R.id.zh)
    TextView zh;
    @BindView(R.id.bz)
    TextView bz;
    @BindView(R.id.lx)
    TextView lxTv;
    @BindView(R.id.gs)
    TextView gs;
    @BindView(R.id.zdr)
    TextView zdr;
    @BindView(R.id.shr)
    TextView shr;
    @BindView(R.id.swipe_layout)
    SwipeLayout swipeLayout;
    @BindView(R.id.shenhe)
    CheckBox shenhe;
    @BindView(R.id.shenheTv)
    TextView shenheTv;

    /**
     * Mirrors whether the record's shzt is 1. It decides what the button sends and is flipped
     * after each successful request.
     */
    private boolean isShenhe = false;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        djh = bundle.getString("djh");
        // The "" defaults let the equals checks in getDatas work when an extra is absent.
        msgid = bundle.getString("msgid", "");
        id = bundle.getString("id", "");
        djhs = bundle.getString("djhs", "");
    }

    @Override
    public String getTitle() {
        return "费用收支详情";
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
        // For example, djhs "A1,A2" requests getCwfyDetailByDjh with djh=A1, while an empty djhs
        // requests getCwfyDetail with the id extra.
        RequestParams params = MyHttps.getRequestParams(djhs.equals("") ? "/api/x6/getCwfyDetail.do" : "/api/x6/getCwfyDetailByDjh.do");
        if (!djhs.equals("")) {
            params.addQueryStringParameter("djh", djhs.split(",")[0]);
        } else {
            params.addQueryStringParameter("id", id);
        }
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                setHeaderContent(result.optJSONObject("cwfy"));
                // Only shzt 1 counts as reviewed. Any other value, including a missing one that
                // optInt reads as 0, counts as not reviewed.
                isShenhe = (result.optJSONObject("cwfy").optInt("shzt") == 1);
                // When no id extra was given, the id is taken from the loaded record so that the
                // review request has ids to send.
                if (id.equals("")) {
                    id = result.optJSONObject("cwfy").optString("id");
                }
                setIsShenhe();
                new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                    @Override
                    public void onSuccess() {
                    }
                }).execute(msgid);
            }
        });
    }

    private void setHeaderContent(JSONObject jobj) {
        StringBuilder sb = new StringBuilder();
        djhLine.setRightText(jobj.optString("djh"));
        date.setRightText(jobj.optString("fsrq"));
        int lx = jobj.optInt("lx");
        // lx 0 shows 收入 and any other value shows 支出; a missing lx reads as 0 and so shows 收入.
        sb.append("类&nbsp;&nbsp;型&nbsp;&nbsp;：<font color='").append("red").
                append("'>").append(lx == 0 ? "收入" : "支出").append("</font>");
        lxTv.setText(Html.fromHtml(sb.toString()));
        sb = new StringBuilder();
        sb.append("科&nbsp;&nbsp;目&nbsp;&nbsp;：").append(jobj.optString("kmmc"));
        km.setText(Html.fromHtml(sb.toString()));
        sb = new StringBuilder();
        sb.append("金&nbsp;&nbsp;额&nbsp;&nbsp;：<font color='").append("red")
                .append("'>").append(MTextUtils.INSTANCE.formatCount(jobj.optString("je"), true)).append("</font>");
        je.setText(Html.fromHtml(sb.toString()));
        sb = new StringBuilder();
        sb.append("账&nbsp;&nbsp;户&nbsp;&nbsp;：").append(jobj.optString("zhname"));
        zh.setText(Html.fromHtml(sb.toString()));
        sb = new StringBuilder();
        sb.append("公&nbsp;&nbsp;司&nbsp;&nbsp;：").append(jobj.optString("ssgsname"));
        gs.setText(Html.fromHtml(sb.toString()));
        sb = new StringBuilder();
        // The three-character labels have no padding, while the two-character labels have &nbsp;
        // between and after their characters.
        sb.append("制单人：").append(jobj.optString("zdrmc"));
        zdr.setText(Html.fromHtml(sb.toString()));
        sb = new StringBuilder();
        sb.append("审核人：").append(jobj.optString("shrmc"));
        shr.setText(Html.fromHtml(sb.toString()));
        sb = new StringBuilder();
        sb.append("备&nbsp;&nbsp;注&nbsp;&nbsp;：").append(jobj.optString("comments"));
        bz.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    protected int initItemLayout() {
        return R.layout.cgrk_detail_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
    }

    private void setIsShenhe() {
        // Both the checkbox and the button text come from isShenhe, and this runs again after each
        // toggle so the two stay in step.
        shenhe.setChecked(isShenhe);
        shenheTv.setText(isShenhe ? "撤审" : "审核");
        // The listener is replaced on each call and reads isShenhe when clicked, so the dialog and
        // the request always reflect the latest state.
        shenheTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission only an alert is shown, and no dialog or request follows.
                if (!QxListUtil.INSTANCE.isHasShenHeQuanXian(TypeQxid.TYPE_SZGLSH.getQxid())) {
                    new MyAlertDialog(_mActivity).show("提示", "您没有审核权限");
                } else {
                    new MySelectDialog(_mActivity).show("提示", "确认" + (isShenhe ? "撤审" : "审核") + "该单？", new IDoOK() {
                        @Override
                        public void doOk() {
                            RequestParams params = MyHttps.getRequestParams("/api/x6/checkCwfyBatch.do");
                            // Sends the opposite of the current state: 0 to withdraw the review, 1
                            // to approve. ids is taken from the id extra, or from the loaded record.
                            params.addBodyParameter("shzt", isShenhe ? "0" : "1");
                            params.addBodyParameter("ids", id);
                            MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    super.onSuccess(result);
                                    // Closes the swipe layout that revealed the button before
                                    // showing the result.
                                    swipeLayout.close();
                                    TS.showMsg(_mActivity, "操作成功！");
                                    // The state is flipped locally and the record is not reloaded,
                                    // so the other header labels keep their loaded text.
                                    isShenhe = !isShenhe;
                                    setIsShenhe();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.feepay_header_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        unbinder = ButterKnife.bind(this, rootView);
        // The tip view is looked up after binding and then shown with the swipe hint.
        TextView tip = (TextView) rootView.findViewById(R.id.tips);
        tip.setVisibility(View.VISIBLE);
        tip.setText("【向左滑动】 可进行审核、撤审等操作");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in initView.
        unbinder.unbind();
    }
}
