/*
 * Builds a stock-transfer-out bill: the user picks a source and a destination warehouse, adds
 * goods chosen from the source warehouse, and edits or swipe-deletes rows before saving.
 * checkHeader guards both adding goods and saving. It stores the two warehouse ids in fields that
 * doSave and the goods picker then read. addSpCallBack, row deletion and quantity edits all change
 * the adapter's data and then call measureTotal to refresh the bottom totals. doSave posts every
 * row to saveYckStock and, on success, leaves the screen.
 */
package com.vellara.manage.yw.move_out;

import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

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
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MyInputDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.myview.components.PickerCangKuView;
import com.vellara.manage.myview.components.SellAboutBottomView;
import com.vellara.manage.thread.SelectGoodsUtil;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.ScanCHUtils;
import com.work.utils.DensityUtil;
import com.work.utils.TS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 调拨出库
 */
public class MoveOutFragment extends SimpleBackListFragment<Map<String, Object>> {


    @Override
    public String getTitle() {
        return "调拨出库" ;
    }

    @Override
    public void loadPage(int page) {

    }

    /**
     * Created once in initToolBar over mAdapter; it tracks which swipe rows are open so they can
     * be closed or unregistered when a row is deleted.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger;


    @Override
    protected int initItemLayout() {
        return R.layout.move_out_item_layout;
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.moveout_header_layout;
    }

    @Override
    public int getBottomChildResId() {
        return R.layout.single_sellbottom_total_layout;
    }


    @Override
    protected void MyHolder(final BaseViewHolder holder, final Map<String, Object> map) {
        final SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.swipe_layout);
        // Every open swipe row is closed each time any row is bound, before this row's view is
        // registered at its position.
        mItemManger.closeAllItems();

        mItemManger.bindView(holder.itemView, holder.getPosition());

        LineItemTitleLineView sp = (LineItemTitleLineView) holder.getView(R.id.sp);
        LineItemTitleLineRightView slTv = (LineItemTitleLineRightView) holder.getView(R.id.sl);
        // The quantity may be held as an Integer, a Float or text, so it is parsed through its
        // string and truncated: 2.0 gives 2.
        int sl = (int) Float.parseFloat(map.get("sl").toString());
        // Rows with isch 1 are priced at zero; the others use cbdj. For example, sl 3 and cbdj
        // 12.5 give je 37.5.
        float dj = (int) map.get("isch") == 1 ? 0 : Float.parseFloat(map.get("cbdj").toString());
        float je = (sl * dj);

        sp.setRightText(map.get("qspmc").toString());
        slTv.setRightText(sl + "");
        holder.setText(R.id.xlh, "序列号：" + (map.containsKey("ch") ? map.get("ch")
                .toString() : "无"));
        // When getCBJM() is true, price and amount are masked with *** instead of the red
        // formatted number.
        holder.setText(R.id.dj, YxApp.appInstance.getUserInfoBean().getCBJM() ? "单价： ***" :
                Html.fromHtml("单价：<font color='red'>" + MTextUtils.INSTANCE.formatCount(dj, true)
                        + "</font>"));
        holder.setText(R.id.je, YxApp.appInstance.getUserInfoBean().getCBJM() ? "金额： ***" :
                Html.fromHtml("金额：<font color='red'>" + MTextUtils.INSTANCE.formatCount(je, true)
                        + "</font>"));


        // Holders are recycled, so rows that aren't editable get their click listener set back to
        // null.
        if ((int) map.get("isch") == 1) {//数量可修改
            slTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the quantity is tapped, not when the row is bound.
                    new OnJeEditListener(holder.getPosition()).onClick(v);
                }
            });
        } else {
            slTv.setOnClickListener(null);
        }


        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除项

                mItemManger.closeItem(holder.getPosition());
                // On confirmation the row at the holder's current position is removed and its
                // swipe layout unregistered. The right title is hidden once the list is empty,
                // then totals are recomputed.
                new MySelectDialog(_mActivity).show("提示", "确认删除该项？", new IDoOK() {
                    @Override
                    public void doOk() {
                        mAdapter.remove(holder.getPosition());
                        mItemManger.removeShownLayouts(swipeLayout);

                        if (mAdapter.getData().size() == 0) {
                            tv_rightTitle.setVisibility(View.GONE);
                        }

                        measureTotal();
                    }
                });

            }
        });


    }


    Unbinder unbinder;
    @BindView(R.id.dcCk)
    PickerCangKuView dcCk;
    @BindView(R.id.drCk)
    PickerCangKuView drCk;
    @BindView(R.id.bottomLayoutId)
    SellAboutBottomView bottomLayoutId;

    /**
     * Checks in order: source chosen, destination chosen, and the two different. The first failure
     * shows an alert and stops; iDoOK runs only if all three pass. The ids are kept in dcckID and
     * drckID for the caller's callback.
     */
    public void checkHeader(IDoOK iDoOK) {

        dcckID = dcCk.getPickerId();
        if (MTextUtils.INSTANCE.isEmpty(dcckID)) {
            new MyAlertDialog(_mActivity).show("请选择调出仓库！");
            return;
        }

        drckID = drCk.getPickerId();
        if (MTextUtils.INSTANCE.isEmpty(drckID)) {
            new MyAlertDialog(_mActivity).show("请选择调入仓库！");
            return;
        }

        if (drckID.equals(dcckID)) {
            new MyAlertDialog(_mActivity).show("调出仓库和调入仓库不能一样！");
            return;
        }

        if (iDoOK != null) {
            iDoOK.doOk();
        }
    }

    /**
     * Set only by checkHeader, and read by doSave and the goods picker launched from the footer.
     */
    private String dcckID, drckID;

    /**
     * Creates the swipe manager once, adds the add-goods footer and wires the save button through
     * checkHeader. It then draws the initial zero totals.
     */
    @Override
    public void initToolBar() {
        super.initToolBar();
        if (mItemManger == null) {
            mItemManger = new SwipeItemRecyclerMangerImpl(mAdapter);
        }

        emptyText = "还没有调拨的商品";
        mAdapter.addFooterView(getFooterView());
        bottomLayoutId.setAddbtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkHeader(new IDoOK() {
                    @Override
                    public void doOk() {
                        try {
                            doSave();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        measureTotal();
    }

    /**
     * Turns every list row into one bill line and sends them all in a single billrows query
     * parameter. An empty list sends an empty array.
     */
    private void doSave() throws JSONException {
        JSONArray ja = new JSONArray();

        for (Map<String, Object> map : mAdapter.getData()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("djh", "New");
            // Line numbers start at 1, taken from the array length before this row is added: the
            // first row gets 1, the second gets 2.
            jsonObject.put("line", ja.length() + 1);
            // The posting date is today's device date in yyyy-MM-dd form.
            jsonObject.put("fsrq", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            // The warehouse IDs are the ones captured by checkHeader just before saving.
            jsonObject.put("ckdm", dcckID);
            jsonObject.put("ckdm1", drckID);

            jsonObject.put("gysdm", map.get("gysdm"));
            jsonObject.put("spdm", map.get("spdm"));
            jsonObject.put("sl", map.get("sl"));

            // Rows without a serial number send an empty string.
            jsonObject.put("ch", map.containsKey("ch") ? map.get("ch") : "");
            jsonObject.put("ch1", "");
            jsonObject.put("comments", "");

            ja.put(jsonObject);
        }

        RequestParams params = MyHttps.getRequestParams("/api/x6/saveYckStock.do");
        params.addQueryStringParameter("billrows", ja.toString());
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                TS.showMsg(_mActivity, "保存成功");


                // The screen closes 200 ms after the success message is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        _mActivity.onBackPressedSupport();
                    }
                }, 200);

            }
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        unbinder = ButterKnife.bind(this, view);
        drCk.setLimit(false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the three bound view fields; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * The footer's add tap first runs checkHeader. It then opens goods selection for the source
     * warehouse with the move-out serial type, and the chosen goods return through addSpCallBack.
     */
    View getFooterView() {
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.add_footer_layout, null);
        view.findViewById(R.id.addWrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                checkHeader(new IDoOK() {

                    @Override
                    public void doOk() {

                        //进入选择商品界面
                        SelectGoodsUtil.INSTANCE.selectGoods(_mActivity, dcckID, ScanCHUtils.CH_TYPE
                                .TYPE_MOVE_OUT, addSpCallBack);
                    }
                });
            }
        });

        return view;
    }


    /**
     * obj[0] is the list of chosen goods. Each one is compared with the current rows and appended
     * to the adapter data when it is new. New rows default to sl 1 and spdm 0.
     */
    private ICallback3 addSpCallBack = new ICallback3() {
        @Override
        public void callback(Object... obj) {
            //添加完了回调

            ArrayList<Map<String, Object>> fromMaps = (ArrayList) obj[0];
            int repearCount = 0;
            for (Map<String, Object> tmp : fromMaps) {
                boolean hasExists = false;
                // Items added earlier in this same batch are already in the data, so repeats
                // within one batch are filtered too.
                for (Map<String, Object> item : mAdapter.getData()) {
                    //判断是否存在 规则：物品和序列号一致
                    if (item.get("qspmc").toString().equals(tmp.get("qspmc").toString())) {
                        // A name match is always a repeat when the existing row has isch 1. When
                        // it has isch 0, it is a repeat only if the ch values match. For example,
                        // an existing row A with ch X blocks a new A with ch X but lets A with ch
                        // Y through.
                        if (item.get("isch").toString().equals("1")
                                || (item.get("isch").toString().equals("0") && item.get("ch")
                                .toString().equals(tmp.get("ch").toString()))) {
                            hasExists = true;
                            repearCount++;
                            break;
                        }

                    }
                }
                if (!hasExists) {

                    if (!tmp.containsKey("sl")) {
                        tmp.put("sl", 1);
                    }

                    if (!tmp.containsKey("spdm")) {
                        tmp.put("spdm", 0);
                    }


                    mAdapter.getData().add(tmp);
                }
            }

            mAdapter.notifyDataSetChanged();

            if (repearCount > 0) {
                TS.showMsg(_mActivity, "有" + repearCount + "个商品重复，已被过滤");
            }

            // Scrolls to the last row, then a further 200 dp so the footer comes into view.
            mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
            mRecyclerView.scrollBy(0, DensityUtil.dip2px(_mActivity, 200));

            measureTotal();

        }
    };


    /**
     * Sums quantities and quantity times cost for the bottom bar, with isch 1 rows costed at zero.
     * For example, rows (2 at 10.0) and (1 with isch 1) give quantity 3 and amount 20.0. The tips
     * view shows only when the list has rows.
     */
    private void measureTotal() {


        int allSL = 0;
        float allJe = 0;

        for (Map<String, Object> map : mAdapter.getData()) {

            int sl = (int) Float.parseFloat(map.get("sl").toString());
            float cbj = (int) map.get("isch") == 1 ? 0 : Float.parseFloat(map.get("cbdj")
                    .toString());

            allSL += sl;
            allJe += sl * cbj;

        }

        bottomLayoutId.setLeftTextWidthHtmlFormat("数量：<br><font color='#12b7f5'>" + allSL + " " + "</font>");
        bottomLayoutId.setRightTextWidthHtmlFormat("金额：<br><font color='red'>" + (YxApp
                .appInstance.getUserInfoBean().getCBJM() ? "***" : MTextUtils.INSTANCE.formatCount
                (allJe, true)) + "</font>");
        rootView.findViewById(R.id.tips).setVisibility(mAdapter.getData()
                .size() > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * The position is fixed when the quantity is tapped. Accepted input is written back as a Float
     * quantity, and the row and totals are refreshed.
     */
    class OnJeEditListener implements View.OnClickListener {
        /**
         * Row index fixed when the listener is made.
         */
        private int position;

        public OnJeEditListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The dialog takes digits only.
            MyInputDialog dialog = new MyInputDialog("请输入数量", "请输入数量", InputType
                    .TYPE_CLASS_NUMBER, new ICallback3() {
                @Override
                public void callback(Object... obj) {

                    // The typed text is stored as a Float, so "5" becomes 5.0; MyHolder and
                    // measureTotal truncate it back to 5.
                    mAdapter.getData().get(position).put("sl", Float.parseFloat((String) obj[0]));
                    mAdapter.notifyItemChanged(position);
                    measureTotal();
                }
            });

            dialog.show(MoveOutFragment.this.getFragmentManager(), "eedd");

        }
    }



}
