/*
 * Runs a sales-out entry screen: header pickers for date, salesperson, warehouse, customer and
 * sale type sit above a list of line items, each a map in the adapter. Adding starts at the
 * footer, which checks the header and opens goods selection; addSpCallBack stamps defaults and a
 * fresh "line" number and opens the row editor through shared app state. The editor's result comes
 * back through editRowCallback, which merges into the row with the same line or appends. getTotal
 * recomputes totals and posts a message whose handler refreshes the list and bottom bar. Saving
 * validates the header and quantities, shares everything and starts CashForSellOutFragment.
 */
package com.vellara.manage.yw.yw_sellout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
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
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.ICallback2;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.myview.components.PickerCangKuView;
import com.vellara.manage.myview.components.PickerHuiYuanView;
import com.vellara.manage.myview.components.PickerLslxView;
import com.vellara.manage.myview.components.PickerOneDateView;
import com.vellara.manage.myview.components.PickerYuanGongView;
import com.vellara.manage.myview.components.SellAboutBottomView;
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity;
import com.vellara.manage.pub.selectsp.newtype.SelectSpNewTypeActivity;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.thread.SelectGoodsUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.ScanCHUtils;
import com.vellara.manage.yw.yw_sellout.selloutpage.SelectionForSellHishoryTheCashPop;
import com.work.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SellOutFragment extends SimpleBackListFragment<Map<String, Object>> {

    @BindView(R.id.date)
    PickerOneDateView date;
    @BindView(R.id.yyy)
    PickerYuanGongView yyy;
    @BindView(R.id.ck)
    PickerCangKuView ck;
    @BindView(R.id.lslx)
    PickerLslxView lslx;
    @BindView(R.id.bottomLayoutId)
    SellAboutBottomView bottomLayoutId;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.pickerHuiyuan)
    PickerHuiYuanView pickerHuiyuan;
    Unbinder unbinder;
    protected SwipeItemRecyclerMangerImpl mItemManger;
    private String dateStr;
    private String khmcStr;
    private String yyyStr;
    private String ckdm;
    private String defaultLslx, defaultLslxname;

    /**
     * Set from the "ye" field of the getHyYuskYe response once a customer is picked, stays 0 until
     * then, and is handed to the cash step under "hydj" on save.
     */
    private float hydj = 0;  //会员余额

    /**
     * Sum of sl * dj over all rows, rebuilt from zero by getTotal on every change, together with
     * allsl below.
     */
    private float allje;
    private int allsl = 0;

    /**
     * what 0 only refreshes the list and totals; any other value also scrolls to the end.
     * getTotal(0) is used for the first render and in-place edits, getTotal(1) for appends and
     * deletes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshData();
                setHjAndSaveState();
            } else {
                refreshData();
                setListPosition();
                setHjAndSaveState();
            }
        }
    };

    private void refreshData() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The save button and the tips view are hidden while the list is empty, so nothing can be
     * saved without rows.
     */
    private void setHjAndSaveState() {
        bottomLayoutId.setLeftTextWidthHtmlFormat( "数量：<br><font color='#12b7f5'>" + allsl + " </font>");
        bottomLayoutId.setRightTextWidthHtmlFormat("金额：<br><font color='red'>" + MTextUtils.INSTANCE.formatCount(allje, true));
        bottomLayoutId.getAddBtn().setVisibility(mAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.tips).setVisibility(mAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Scrolls to the last row, then a further 200dp down, past the last row.
     */
    private void setListPosition() {

        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        mRecyclerView.scrollBy(0, DensityUtil.dip2px(_mActivity, 200));
    }

    @Override
    public String getTitle() {
        return "销售出库";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        emptyText = "没有选择销售的商品";
        setRightTitle("查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectionForSellHishoryTheCashPop.class.getSimpleName());

            }
        });
        // Pull-to-refresh is off because loadPage does nothing; rows only come from the add and
        // edit callbacks.
        mRefreshLayout.setEnabled(false);
        //侧滑
        if (mItemManger == null)
            mItemManger = new SwipeItemRecyclerMangerImpl(mAdapter);

        mAdapter.addFooterView(getFooterView());

        // obj[0] is the picked customer id; the balance request runs on each pick and overwrites
        // hydj when it succeeds.
        pickerHuiyuan.setCallback(new ICallback3() {
            @Override
            public void callback(Object... obj) {
                String id = (String) obj[0];
                RequestParams params = MyHttps.getRequestParams("/api/x6/getHyYuskYe.do");
                params.addQueryStringParameter("hyid", id);
                MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        hydj = (float) result.optDouble("ye");
                    }
                });
            }
        });

        // When getIS_CZY is false the salesperson picker is locked to the logged-in user's name
        // and id.
        if (!YxApp.Companion.getAppInstance().getIS_CZY()) {
            yyy.setCanClickable(false);
            yyy.setRightText(YxApp.Companion.getAppInstance().getUserInfoBean().getName(), YxApp.Companion.getAppInstance().getUserInfoBean().getId() + "");
        }

        bottomLayoutId.setAddbtnClickListener(saveSellOutListener);
        // With an empty list this shows zero totals and hides the save button and tips.
        getTotal(0);
        getDefaultLslx();
    }

    /**
     * The add action passes isSave false, so only the warehouse is required here; ckdm is
     * refreshed by checkHeaderInfo before selectGoods reads it. When isFIFO is true an extra
     * callback is supplied that shares addSpCallBack as "callbackGetCh" and opens the
     * serial-number picker for that warehouse.
     */
    View getFooterView() {
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.add_footer_layout, null);
        view.findViewById(R.id.addWrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkHeaderInfo(new IDoOK() {
                    @Override
                    public void doOk() {
                        SelectGoodsUtil.INSTANCE.selectGoods(_mActivity, ckdm, ScanCHUtils.CH_TYPE.TYPE_SELL_OUT, addSpCallBack, !isFIFO() ? null: new ICallback() {
                            @Override
                            public void callback() {
                                YxApp.Companion.getAppInstance().addShare("callbackGetCh", addSpCallBack);
                                //展示序列号列表
                                Bundle data = new Bundle();
                                data.putString("ckdm", ckdm);
                                data.putBoolean("iskc", true);
                                data.putSerializable("type_ch", SelectedSpxxActivity.TYPE_CH.CH);//ch点击跳转传递
                                data.putBoolean("isChooseCh", true);//选择序列号
                                EnterIntentUtils.startEnterActivity(_mActivity, SelectSpNewTypeActivity.class, data);
                            }
                        });
                    }
                },false);
            }
        });
        return view;
    }

    /**
     * True only when the system parameter LSQYXJXC equals "Y".
     */
    private boolean isFIFO() {
        return GetSystemParamsUtil.getValueByName("LSQYXJXC").equals("Y");
    }

    /**
     * Empty: the list is not paged from a server.
     */
    @Override
    public void loadPage(int page) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.sellout_item_mx_layout;
    }

    /**
     * Expects each row map to hold "dj", "sl", "qspmc" and "comments2". The quantity is truncated
     * to an int and written back, and "je" is stored as sl * dj. For example, dj 12.5 and sl "2.0"
     * give sl 2 and je 25.0. Cost shows "***" when getCBJM is true.
     */
    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.swipe_layout);
        //侧滑
        mItemManger.closeAllItems();
        mItemManger.bindView(holder.itemView, holder.getPosition());

        holder.setOnClickListener(R.id.dataArea, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(map);
            }
        });

        holder.setText(R.id.xlh, "序列号：" + (map.containsKey("ch") ? map.get("ch").toString() : ""));
        holder.setText(R.id.cb, "成本：" + ( map.containsKey("cbdj1") ? (
                YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM() ? "***" : MTextUtils.INSTANCE.formatCount(map.get("cbdj1").toString(), true)) : ""));
        LineItemTitleLineView name = (LineItemTitleLineView) holder.getView(R.id.sp);
        LineItemTitleLineRightView je = (LineItemTitleLineRightView) holder.getView(R.id.je);


        float dj = Float.parseFloat(map.get("dj").toString());
        int sl = (int) Float.parseFloat(map.get("sl").toString());
        // Storing the int back keeps later parses and the save check working on whole numbers.
        map.put("sl", sl);
        holder.setText(R.id.dj, Html.fromHtml("单价：<font color='red'>" + MTextUtils.INSTANCE.formatCount(dj, true) + "</font>"));
        holder.setText(R.id.sl, Html.fromHtml("数量：<font color='#12b7f5'>" + sl + "</font>"));

        name.setRightText(map.get("qspmc").toString());
        // The computed amount is kept in the row map so that the data shared on save carries it.
        map.put("je", sl * dj);
        je.setRightText(MTextUtils.INSTANCE.formatCount(sl * dj, true));
        holder.setText(R.id.comments2, map.get("comments2").toString());

        // A non-empty "gifts" list shows its count; a missing or empty list shows the none text.
        if (map.containsKey("gifts")) {
            List<Map<String, Object>> gifts = (List<Map<String, Object>>) map.get("gifts");
            if (gifts.size() > 0) {
                holder.setText(R.id.bdlp, Html.fromHtml("<font color='#333333'>赠送礼品" + gifts.size() + "个</font>"));
            } else {
                holder.setText(R.id.bdlp, Html.fromHtml("<font color='#cccccc'>未赠送礼品</font>"));
            }
        } else {
            holder.setText(R.id.bdlp, Html.fromHtml("<font color='#cccccc'>未赠送礼品</font>"));
        }

        // A package counts only when "tc" holds a non-empty "tcid"; at most one is ever shown.
        if (map.containsKey("tc")) {
            Map<String, Object> tc = (Map<String, Object>) map.get("tc");
            boolean hasTc = false;
            if (tc.containsKey("tcid") && !MTextUtils.INSTANCE.isEmpty(tc.get("tcid").toString())) {
                hasTc = true;
            }
            if (hasTc) {
                holder.setText(R.id.bdtc, Html.fromHtml("<font color='#333333'>办理套餐1个</font>"));
            } else {
                holder.setText(R.id.bdtc, Html.fromHtml("<font color='#cccccc'>未办理套餐</font>"));
            }
        } else {
            holder.setText(R.id.bdtc, Html.fromHtml("<font color='#cccccc'>未办理套餐</font>"));
        }

        // The position is read again inside the confirm action, so it reflects the row's place at
        // confirm time. getTotal(1) afterwards refreshes totals and also scrolls to the end.
        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemManger.closeItem(holder.getPosition());
                new MySelectDialog(_mActivity).show("提示", "确认删除该项？", new IDoOK() {
                    @Override
                    public void doOk() {
                        mAdapter.remove(holder.getPosition());
                        mItemManger.removeShownLayouts(swipeLayout);
                        if (mAdapter.getData().size() == 0) {
                            tv_rightTitle.setVisibility(View.GONE);
                        }
                        getTotal(1);
                    }
                });

            }
        });
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.sellout_header_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Views are bound against rootView here and released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public int getBottomChildResId() {
        return R.layout.single_sellbottom_total_layout;
    }

    private int getMaxLine() {
        int maxline = 0;
        for (Map<String, Object> map : mAdapter.getData()) {
            int line = (int) Float.parseFloat(map.get("line").toString());
            if (line > maxline) {
                maxline = line;
            }
        }
        return ++maxline;
    }

    /**
     * Linear scan matching the integer value of each row's "line".
     */
    private boolean existLine(int line) {
        for (Map<String, Object> map : mAdapter.getData()) {
            if (line == (int) Float.parseFloat(map.get("line").toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first row with that line, or null when none matches.
     */
    private Map<String, Object> getLineData(int line) {
        for (Map<String, Object> map : mAdapter.getData()) {
            if (line == (int) Float.parseFloat(map.get("line").toString())) {
                return map;
            }
        }
        return null;
    }

    /**
     * Date and customer are always read into fields, but customer and salesperson are required
     * only when isSave is true; the warehouse is always required. On any missing value an alert is
     * shown and doOK is not run. The save listener reads the fields filled here.
     */
    private void checkHeaderInfo(IDoOK doOK,boolean isSave) {
        dateStr = date.getFromatDate();


        khmcStr = pickerHuiyuan.getPickerId();//会员
        if(isSave){
            if (MTextUtils.INSTANCE.isEmpty(khmcStr)) {
                new MyAlertDialog(_mActivity).show("提示", "请先选择客户");
                return;
            }
            //营业员
            yyyStr = yyy.getPickerId(); //员工id
            if (MTextUtils.INSTANCE.isEmpty(yyyStr)) {
                new MyAlertDialog(_mActivity).show("提示", "请先选择营业员");
                return;
            }
        }


        //仓库
        ckdm = ck.getPickerId();
        if (MTextUtils.INSTANCE.isEmpty(ckdm)) {
            new MyAlertDialog(_mActivity).show("提示", "请先选择仓库");
            return;
        }

        if(doOK!=null){
            doOK.doOk();
        }
    }

    /**
     * Runs synchronously on the calling thread; only the view update is deferred to the handler.
     * Rows dj 10 sl 2 and dj 5 sl 1 give allsl 3 and allje 25.
     */
    private void getTotal(final int what) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                allsl = 0;
                allje = 0.0f;
                for (Map<String, Object> map : mAdapter.getData()) {
                    float dj = Float.parseFloat(map.get("dj").toString());
                    int sl = (int) Float.parseFloat(map.get("sl").toString());
                    allsl += sl;
                    allje += sl * dj;
                }
                Message msg = new Message();
                msg.what = what;
                handler.sendMessage(msg);
            }
        };
        runnable.run();
    }

    /**
     * Shares the row, editRowCallback and the current warehouse, date and salesperson under "lsmx"
     * keys, then opens SellOutRowFragment, which reads them from app state.
     */
    private void openDetail(Map<String, Object> mx) {
        YxApp.Companion.getAppInstance().addShare("lsmxrow", mx);

        YxApp.Companion.getAppInstance().addShare("lsmxcallback", editRowCallback);

        YxApp.Companion.getAppInstance().addShare("lsmxckdm", ck.getPickerId());
        YxApp.Companion.getAppInstance().addShare("lsmxfsrq", date.getFromatDate());
        YxApp.Companion.getAppInstance().addShare("lsmxywydm", yyy.getPickerId());
        YxApp.Companion.getAppInstance().addShare("lsmxywyname", yyy.getName());

        EnterIntentUtils.startEnterSimpleActivity(_mActivity, SellOutRowFragment.class.getSimpleName());

    }

    /**
     * Runs checkHeaderInfo with isSave true, then refuses an empty list or any row whose quantity
     * truncates to 0.
     */
    private View.OnClickListener saveSellOutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //判断表头信息是否填写，以及各商品是否输入数量
            checkHeaderInfo(new IDoOK() {
                @Override
                public void doOk() {
                    if (mAdapter.getData().size() == 0) {
                        new MyAlertDialog(_mActivity).show("提示", "没有要保存的数据");
                        return;
                    } else {
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            int sl = (int) Float.parseFloat(mAdapter.getData().get(i).get("sl").toString());
                            if (sl == 0) {
                                // i + 1 reports the row as a 1-based position.
                                new MyAlertDialog(_mActivity).show("提示", "请输入第" + (i + 1) + "个商品的数量");
                                return;
                            }
                        }
                        // Header values come from the fields checkHeaderInfo just filled, plus the
                        // display names read from the pickers.
                        Map<String, String> headerDatas = new HashMap<>();
                        headerDatas.put("date", dateStr);
                        headerDatas.put("khmcStr", khmcStr);
                        headerDatas.put("khname", pickerHuiyuan.getName());
                        headerDatas.put("yyyStr", yyyStr);
                        headerDatas.put("yyyname", yyy.getName());
                        headerDatas.put("ckdm", ckdm);
                        headerDatas.put("ckname", ck.getRightText());
                        headerDatas.put("lslx", lslx.getPickerId());
                        headerDatas.put("lslxname", lslx.getName());
                        YxApp.Companion.getAppInstance().addShare("datas", mAdapter.getData());
                        YxApp.Companion.getAppInstance().addShare("hydj", hydj);
                        YxApp.Companion.getAppInstance().addShare("headerDatas", headerDatas);
                        // When the next step invokes this callback, the screen goes back.
                        YxApp.Companion.getAppInstance().addShare("callback", new ICallback3() {
                            @Override
                            public void callback(Object... obj) {
                                _mActivity.onBackPressedSupport();
                            }
                        });
                        // The data list, balance, headers and callback must be shared before this
                        // call, since CashForSellOutFragment reads them from app state.
                        start(new CashForSellOutFragment());

                    }
                }
            },true);

        }
    };

    /**
     * Fills the sale-type picker with the default id and value from the "VO" object; the request's
     * default dialog is turned off.
     */
    private void getDefaultLslx() {
        RequestParams params1 = MyHttps.getRequestParams("/api/x6/getDefaultLslx.do");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params1, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                defaultLslx = result.optJSONObject("VO").optString("id");
                defaultLslxname = result.optJSONObject("VO").optString("value");
                lslx.setRightText(defaultLslxname, defaultLslx);
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
    }

    /**
     * 添加商品回调
     */
    private ICallback3 addSpCallBack = new ICallback3() {
        @Override
        public void callback(Object... obj) {
            ArrayList<Map<String, Object>> fromMaps = (ArrayList<Map<String, Object>>) obj[0];
            if (fromMaps.size() > 0) {
                Map<String, Object> tmp = fromMaps.get(0);
                tmp.put("dj", 0);
                if (!tmp.containsKey("sl")) {
                    tmp.put("sl", 1);
                }
                if (!tmp.containsKey("spdm")) {
                    tmp.put("spdm", 0);
                }
                if (!tmp.containsKey("comments2")) {
                    tmp.put("comments2", "");
                }
                tmp.put("line", getMaxLine());//序列号添加时赋值line属性
                openDetail(tmp);
            }
        }
    };

    /**
     * 编辑商品回调
     */
    private ICallback2 editRowCallback = new ICallback2() {
        // The edited row's "line" decides whether an existing row is updated or a new one is
        // added.
        @Override
        public void callback(Map<String, Object> editRow) {
            int line = (int) Float.parseFloat(editRow.get("line").toString());

            if (existLine(line)) {
                Map<String, Object> row = getLineData(line);
                if (row != null) {
                    // Edited values are copied into the existing row map so it keeps its place in
                    // the list.
                    JsonUtil.copy(editRow, row);
                }
                getTotal(0);
            } else {
                // A new row is dropped when the list already holds a row whose "isch" is "0" and
                // whose "ch" equals the new row's. Totals are refreshed either way.
                boolean isNoHave = false;
                for (Map<String, Object> item : mAdapter.getData()) {
                    if (item.get("isch").toString().equals("0") && item.get("ch").toString().equals(editRow.get("ch").toString())) {
                        isNoHave = true;
                        break;
                    }
                }
                if (!isNoHave) {
                    mAdapter.getData().add(editRow);
                }
                getTotal(1);
            }
        }
    };

}
