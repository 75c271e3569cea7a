/*
 * Shows one purchase-order bill: on first visibility it fetches the bill by djh from
 * cgddLoadBill.do, fills the header text views from "header" and hands the "detail" array to the
 * base list as rows. When msgid is non-empty, that message is marked read after a successful load.
 * Each row is a swipe layout whose action buttons are shown or hidden on every bind from the row's
 * shzt, cszt and djzt values and the CGDDQYDJSH system parameter. A button opens a confirm dialog,
 * then sends one of three requests. On success the flag is written back into that row's map and
 * the row is rebound, so the buttons are recomputed without a reload.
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
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.thread.SetMsgReadThread;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 采购订单:简单页面+后退
 * djh,msgid
 */
public class CgddDetailFragment extends SimpleBackListFragment<Map<String, Object>> {
    private String djh;
    private String msgid;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        djh = bundle.getString("djh");
        msgid = bundle.getString("msgid");
    }

    @Override
    public String getTitle() {
        return "采购订单详情";
    }

    @Override
    protected void initSetting() {
        super.initSetting();
    }

    /**
     * Left empty: every row arrives in the single getDatas response, so page requests from the
     * base list load nothing more.
     */
    @Override
    public void loadPage(int page) {

    }

    /**
     * MyHolder calls this without a null check, so it has to be created in initToolBar before the
     * first row binds.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger;//侧滑

    @Override
    public void initToolBar() {
        super.initToolBar();
        //侧滑
        if (mItemManger==null){
            mItemManger = new SwipeItemRecyclerMangerImpl(mAdapter);
        }
    }

    /**
     * Counts first visibilities so that only the first onSupportVisible loads data; later returns
     * to this page do not refetch.
     */
    private int count = 0;

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (count == 0) {
            count++;
            getDatas();
        }
    }

    private void getDatas() {
        RequestParams requestParams = MyHttps.getRequestParams("/api/x6/cgddLoadBill.do");
        requestParams.addQueryStringParameter("djh", djh);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, requestParams, new OnRequestListener() {

            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                // Built before the header is set, then passed to loadComplete as the full row
                // list.
                List<Map<String, Object>> list = JsonUtil.jsonArrayToMapList(json.optJSONArray("detail"));
                setHeaderContent(json.optJSONObject("header"));
                loadComplete(list);
                // Runs only inside onSuccess, so the message is marked read only after the bill
                // loaded; the empty listener ignores the result.
                if (!MTextUtils.INSTANCE.isEmpty(msgid)) {
                    SetMsgReadThread setMsgReadThread = new SetMsgReadThread(_mActivity, new SetMsgReadThread.OnReadSuccessListener() {
                        @Override
                        public void onSuccess() {
                        }
                    });
                    setMsgReadThread.execute(msgid);
                }
            }
        });
    }

    private void setHeaderContent(JSONObject jobj) {
        StringBuilder content = new StringBuilder();
        // &nbsp; pads the labels so the colons line up, because Html.fromHtml collapses plain
        // spaces. The date and maker lines below are not HTML, so their spaces stay.
        content.append("供应商&nbsp;&nbsp;&nbsp;&nbsp;：").append(jobj.optString("gysmc")).append("<br>");
        content.append("仓&nbsp;&nbsp;&nbsp;&nbsp;库&nbsp;&nbsp;&nbsp;&nbsp;：").append(jobj.optString("ckmc"));
        headerContent.setText(Html.fromHtml(content.toString()));

        // Plain text through setText, so these runs of spaces are kept as typed.
        date.setText("日    期    ：" + jobj.optString("fsrq"));
        zdr.setText("制单人："+jobj.optString("zdrmc"));
    }

    @Override
    protected int initItemLayout() {
        return R.layout.cgdd_detail_item_layout;
    }

    /**
     * Recomputed on every row bind; with the parameter unset the default "N" applies, and only an
     * exact "Y" turns on the two-step review buttons.
     */
    private boolean qydjsh = false;

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        //侧滑布局
        SwipeLayout swipelayout = (SwipeLayout) holder.getView(R.id.swipe_layout);
        swipelayout.setRightSwipeEnabled(true);//右滑

        if (GetSystemParamsUtil.getValueByNameWithDefault("CGDDQYDJSH", "N").equals("Y")) {//启用了审核
            qydjsh = true;
        } else {//未启用
            qydjsh = false;
        }

        // Parsed as float and then truncated, so "1", "1.0" and the Integer that the action
        // callbacks store all give 1.
        int shzt = (int) Float.parseFloat(map.get("shzt").toString());
        int cszt = (int) Float.parseFloat(map.get("cszt").toString());
        int djzt = (int) Float.parseFloat(map.get("djzt").toString());

        TextView fshTV = (TextView) holder.getView(R.id.fshTV);//初审
        TextView csfshTV = (TextView) holder.getView(R.id.csfshTV);//撤销初审
        TextView shTV = (TextView) holder.getView(R.id.shTV);//审核
        TextView cxshTV = (TextView) holder.getView(R.id.cxshTV);//撤销审核
        TextView stopTv = (TextView) holder.getView(R.id.stopTv);//终止/恢复
        TextView hfTv = (TextView) holder.getView(R.id.hfTv);//恢复
        // A reused row may hold another row's hidden buttons: each bind starts from all of them shown.
        for (View button : new View[]{fshTV, csfshTV, shTV, cxshTV, stopTv, hfTv}) button.setVisibility(View.VISIBLE);

        String shztName = "";

        // Two-step mode. Example: shzt 0, cszt 1, djzt 0 leaves csfshTV, shTV (relabelled) and
        // stopTv shown, and hides fshTV, cxshTV and hfTv. A combination not listed below (shzt 1,
        // cszt 0) hides no review button and leaves the status label empty.
        if (qydjsh) {//启用了审核
            if (shzt == 0 && cszt == 0) {//未审核
                shztName = "未审核";
                csfshTV.setVisibility(View.GONE);
                shTV.setVisibility(View.GONE);
                cxshTV.setVisibility(View.GONE);
            } else if (shzt == 0 && cszt == 1) {
                shztName = "已初审";
                fshTV.setVisibility(View.GONE);
                cxshTV.setVisibility(View.GONE);
                shTV.setText("终审");
            } else if (shzt == 1 && cszt == 1) {
                fshTV.setVisibility(View.GONE);
                csfshTV.setVisibility(View.GONE);
                shTV.setVisibility(View.GONE);
                shztName = "已审核";
            }

            // Any non-zero djzt overrides the review branch: all review buttons and stopTv are
            // hidden, only hfTv stays, and the label becomes the stopped text.
            if (djzt == 0) {//未终止
                stopTv.setText("终止");
                hfTv.setVisibility(View.GONE);
            } else {//终止
                stopTv.setText("恢复");
                shztName = "已终止";
                stopTv.setVisibility(View.GONE);
                fshTV.setVisibility(View.GONE);
                csfshTV.setVisibility(View.GONE);
                shTV.setVisibility(View.GONE);
                cxshTV.setVisibility(View.GONE);
            }

        } else {//未启用审核
            // Without two-step review the initial-review pair never shows; shTV and cxshTV swap on
            // shzt alone.
            fshTV.setVisibility(View.GONE);
            csfshTV.setVisibility(View.GONE);
            if (shzt == 0) {//未审核
                shztName = "未审核";
                cxshTV.setVisibility(View.GONE);
            } else if (shzt == 1) {
                shztName = "已审核";
                shTV.setVisibility(View.GONE);
            }
            if (djzt == 0) {//未终止
                stopTv.setText("终止");
                hfTv.setVisibility(View.GONE);
            } else {//终止
                stopTv.setText("恢复");
                shztName = "已终止";
                stopTv.setVisibility(View.GONE);
                shTV.setVisibility(View.GONE);
                cxshTV.setVisibility(View.GONE);
            }
        }

        // Every bind closes all open swipe rows, so an action's notifyItemChanged also closes any
        // row the user had opened.
        mItemManger.closeAllItems();
        mItemManger.bindView(holder.itemView, holder.getPosition());

        LineItemTitleLineView num = holder.getView(R.id.djh);
        num.setRightText(map.get("qspmc").toString());

        LineItemTitleLineRightView sl = holder.getView(R.id.sl);
        sl.setRightText((int) Float.parseFloat(map.get("sl").toString()) + "个");

        StringBuilder sb = new StringBuilder();
        // When getCBJM() is true, both price lines show asterisks instead of the map values.
        if (YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM()) {
            holder.setText(R.id.dj, "单价：***");
        } else {
            sb.append("单价：<font color='").append("red").append("'>").append(MTextUtils.INSTANCE.formatCount(map.get("dj").toString(), true)).append("</font>");
            holder.setText(R.id.dj, Html.fromHtml(sb.toString()));
        }

        sb = new StringBuilder();
        if (YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM()) {
            holder.setText(R.id.fl, "返利：***");
        } else {
            sb.append("返利：<font color='").append("red").append("'>").append(MTextUtils.INSTANCE.formatCount(map.get("zkdj").toString(), true)).append("</font>");
            holder.setText(R.id.fl, Html.fromHtml(sb.toString()));
        }

        StringBuilder sb1 = new StringBuilder();
        // The colour follows shzt only (0 gives red, otherwise green), even when the label shows
        // the stopped text.
        sb1.append("审核状态：<font color='").append(shzt == 0 ? "red" : "#008000").append("'>").append(shztName).append("</font>");
        holder.setText(R.id.shzt, Html.fromHtml(sb1.toString()));

        StringBuilder sb2 = new StringBuilder();
        // shrmc may be missing from the row; an empty name is shown then.
        sb2.append("审核人：<font color='").append("red").append("'>").append(map.containsKey("shrmc") ? map.get("shrmc").toString() : "").append("</font>");
        holder.setText(R.id.shr, Html.fromHtml(sb2.toString()));

        // Each handler closes the row's swipe, asks for confirmation, and reads the position
        // inside doOk, i.e. at confirm time rather than at bind time.
        holder.setOnClickListener(R.id.fshTV, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.closeItem(holder.getPosition());
                new MySelectDialog(_mActivity).show("提示", "确认审核该项？", new IDoOK() {
                    @Override
                    public void doOk() {
                        doFirstSh(map, holder.getPosition(), 1);
                    }
                });
            }
        });

        holder.setOnClickListener(R.id.csfshTV, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.closeItem(holder.getPosition());
                new MySelectDialog(_mActivity).show("提示", "确认撤销该项？", new IDoOK() {
                    @Override
                    public void doOk() {
                        // Flag 0 undoes the initial review; fshTV sends 1 through the same method.
                        doFirstSh(map, holder.getPosition(), 0);
                    }
                });
            }
        });

        holder.setOnClickListener(R.id.shTV, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.closeItem(holder.getPosition());
                new MySelectDialog(_mActivity).show("提示", "确认审核该项？", new IDoOK() {
                    @Override
                    public void doOk() {
                        doShenHe(map, holder.getPosition(), 1);
                    }
                });
            }
        });

        holder.setOnClickListener(R.id.cxshTV, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.closeItem(holder.getPosition());
                new MySelectDialog(_mActivity).show("提示", "确认撤销该项？", new IDoOK() {
                    @Override
                    public void doOk() {
                        doShenHe(map, holder.getPosition(), 0);
                    }
                });
            }
        });

        holder.setOnClickListener(R.id.stopTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.closeItem(holder.getPosition());
                new MySelectDialog(_mActivity).show("提示", "确认终止该项？", new IDoOK() {
                    @Override
                    public void doOk() {
                        // stopTv sends 1 and hfTv sends 0 to doStop, which stores the flag as
                        // djzt.
                        doStop(map, holder.getPosition(), 1);
                    }
                });
            }
        });

        holder.setOnClickListener(R.id.hfTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.closeItem(holder.getPosition());
                new MySelectDialog(_mActivity).show("提示", "确认恢复该项？", new IDoOK() {
                    @Override
                    public void doOk() {
                        doStop(map, holder.getPosition(), 0);
                    }
                });
            }
        });
    }

    /**
     * Sends the row id as ids and the flag as isCheck. On success it stores the flag as shzt and
     * rebinds the row, so MyHolder hides or shows the buttons for the new state. On failure
     * nothing here changes the row.
     */
    private void doShenHe(Map<String, Object> map, int position, final int flag) {
        RequestParams requestParams = MyHttps.getRequestParams("/api/x6/cgddCheck.do");
        requestParams.addQueryStringParameter("ids", map.get("id").toString());
        requestParams.addQueryStringParameter("isCheck", flag + "");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, requestParams, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                if (flag == 1) {
                    TS.showMsg(_mActivity, "审核成功");
                } else {
                    TS.showMsg(_mActivity, "撤审成功");
                }
                map.put("shzt", flag);
                mAdapter.notifyItemChanged(position);
            }
        });
    }


    //初审
    private void doFirstSh(Map<String, Object> map, int position, final int flag) {
        // Same flow as doShenHe, but updates cszt. Example: cszt 0 to 1 with shzt 0 rebinds the
        // row into the case that shows the final-review button.
        RequestParams requestParams = MyHttps.getRequestParams("/api/x6/cgddFirstCheck.do");
        requestParams.addQueryStringParameter("ids", map.get("id").toString());
        requestParams.addQueryStringParameter("isCheck", flag + "");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, requestParams, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                if (flag == 1) {
                    TS.showMsg(_mActivity, "初审成功");
                } else {
                    TS.showMsg(_mActivity, "撤审成功");
                }
                map.put("cszt", flag);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private void doStop(Map<String, Object> map, int position, final int flag) {
        // The flag goes out as isStop, and on success it is stored as djzt.
        RequestParams requestParams = MyHttps.getRequestParams("/api/x6/cgddStop.do");
        requestParams.addQueryStringParameter("ids", map.get("id").toString());
        requestParams.addQueryStringParameter("isStop", flag + "");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, requestParams, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                if (flag == 1) {
                    TS.showMsg(_mActivity, "终止成功");
                } else {
                    TS.showMsg(_mActivity, "恢复成功");
                }
                map.put("djzt", flag);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.cgdd_detail_header_layout;
    }

    /**
     * Filled by ButterKnife in initView and cleared in onDestroyView; setHeaderContent needs them
     * bound before the response arrives.
     */
    @BindView(R.id.headerContent)
    TextView headerContent;
    @BindView(R.id.date)
    TextView date;//日期
    @BindView(R.id.zdr)
    TextView zdr;//制单人
    Unbinder unbinder;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binds against rootView rather than the view argument; the returned Unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // Makes the tips view visible with the swipe-left hint, because this page's actions are
        // reached only by swiping.
        TextView tip = (TextView) rootView.findViewById(R.id.tips);
        tip.setVisibility(View.VISIBLE);
        tip.setText("【向左滑动】 可进行审核操作");
        tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
