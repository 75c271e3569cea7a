/*
 * Builds a sell-back (return) list in which each row is a map held in the adapter. A row starts
 * from the footer's add menu: serial-numbered items come through AddNewSellBackSpFragment and
 * other items through SelectSpNewTypeActivity, and both end in addSpCallBack. Picker screens talk
 * back through the application object's share store: a callback goes under "callback", and the
 * values it reads back sit under keys such as "id" and "name". measureTotal recomputes each row's
 * amount and the bottom totals after every change. Saving checks that every row is complete and
 * that all rows share one warehouse, customer and salesperson, then passes the list and date to
 * CashForSellBackFragment.
 */
package com.vellara.manage.yw.yw_sellback;

import android.os.Bundle;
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
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.ICallback2;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MyInputDialog;
import com.vellara.manage.control.MyMenuSelectDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.myview.components.PickerLslxView;
import com.vellara.manage.myview.components.PickerOneDateView;
import com.vellara.manage.myview.components.SellAboutBottomView;
import com.vellara.manage.pub.SelectCkNewFragment;
import com.vellara.manage.pub.SelectHuiYuanNewFragment;
import com.vellara.manage.pub.SelectUserNewFragment;
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity;
import com.vellara.manage.pub.selectsp.newtype.SelectSpNewTypeActivity;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.DensityUtil;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 销售退货
 */
public class SellBackFragment extends SimpleBackListFragment<Map<String, Object>> {
    @Override
    public String getTitle() {
        return "销售退货";
    }


    /**
     * Rows come only from local additions through addSpCallBack, so there is no page to fetch and
     * this does nothing.
     */
    @Override
    public void loadPage(int page) {
    }

    /*
      划去的item
     */
    protected SwipeItemRecyclerMangerImpl mItemManger;

    /**
     * Runs after super, which provides mAdapter; the footer, save listener and first totals all
     * depend on the adapter being set.
     */
    @Override
    public void initToolBar() {
        super.initToolBar();
        // Created only once, so a repeated call keeps the same swipe manager and its record of
        // open rows.
        if (mItemManger == null)
            mItemManger = new SwipeItemRecyclerMangerImpl(mAdapter);
        mAdapter.addFooterView(getFooterView());
        bottomLayoutId.setAddbtnClickListener(saveSellBackListener);
        emptyText = "还没有录入需要退货的商品";
        // On an empty list this shows totals of 0 and hides the save button and the tips view
        // until a row is added.
        measureTotal();
        getDefaultLslx();
    }


    @Override
    protected int initItemLayout() {
        return R.layout.sell_back_item_layout;
    }

    /**
     * Every listener below captures this row's map, so edits write straight into the adapter's
     * data and a redraw shows them.
     */
    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        final SwipeLayout swipeLayout = holder.getView(R.id.swipe_layout);
        // Closes any swiped-open row before binding, so a recycled view starts closed.
        mItemManger.closeAllItems();
        mItemManger.bindView(holder.itemView, holder.getPosition());

        LineItemTitleLineView sp = holder.getView(R.id.sp);
        // qspmc, ch, lslx, lslxname, sl and comments2 are read with get(...).toString(), so each
        // row needs these keys; the non-serial path in addNewSp sets all of them.
        sp.setRightValue(map.get("qspmc").toString());
        LineItemTitleLineRightView je = holder.getView(R.id.je);
        // A row with no je yet shows 0; measureTotal writes je for every row.
        je.setRightText(" " + (map.containsKey("je") ? MTextUtils.INSTANCE.formatCount(map.get("je").toString(), true) : 0 + ""));
        PickerLslxView lslxView = holder.getView(R.id.lslx);
        // Only rows with a non-empty serial number set the picker's limit flag; rows added without
        // one store ch as an empty string.
        if (map.get("ch").toString().length() > 0) {
            lslxView.setLimit(true);
        }
        lslxView.setCallback(new ICallback3() {
            @Override
            public void callback(Object... obj) {
                String lslx = obj[0].toString();
                String lslxname = obj[1].toString();
                // The picker hands back its id as a string, which is stored as a Long; an id that
                // isn't numeric makes parseLong throw.
                map.put("lslx", Long.parseLong(lslx));
                map.put("lslxname", lslxname);
            }
        });
        lslxView.setRightText(map.get("lslxname").toString(), map.get("lslx").toString());
        StringBuilder sb = new StringBuilder();

        String s = "";
        if (map.containsKey("hyname")) {
            s = map.get("hyname").toString();
        }
        // The label stays red and reads 选择客户 until a customer name is stored in hyname.
        sb.append("客&nbsp;&nbsp;户：<font color='red'>").append(MTextUtils.INSTANCE.isEmpty(s) ? "选择客户" : s).append("</font>");
        holder.setText(R.id.hyName, Html.fromHtml(sb.toString()));
        holder.setOnClickListener(R.id.hyName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", new ICallback() {
                    @Override
                    public void callback() {
                        String id = ((YxApp) getContext().getApplicationContext()).getShare("id").toString();
                        String name = ((YxApp) getContext().getApplicationContext()).getShare("name").toString();
                        map.put("hyname", name);
                        map.put("hyid", id);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectHuiYuanNewFragment.class.getSimpleName());
            }
        });
        // Shows 无 only when ch is absent; a row whose ch is an empty string shows an empty serial
        // number.
        holder.setText(R.id.xlh, "序列号： " + (map.containsKey("ch") ? map.get("ch").toString() : "无"));
        StringBuilder sb1 = new StringBuilder();
        // The warehouse name is blue once chosen and red with a prompt while ckmc is absent.
        sb1.append("仓&nbsp;&nbsp;库&nbsp;&nbsp;：<font color='").append(map.containsKey("ckmc") ? "#12b7f5" : "red").append("'>").append(map.containsKey("ckmc") ? map.get("ckmc").toString() : "请选择仓库").append("</font>");
        holder.setText(R.id.ck, Html.fromHtml(sb1.toString()));
        holder.setOnClickListener(R.id.ck, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YxApp.Companion.getAppInstance().addShare("callback", new ICallback() {
                    @Override
                    public void callback() {
                        String id = ((YxApp) getContext().getApplicationContext()).getShare("id").toString();
                        String ckdm = ((YxApp) getContext().getApplicationContext()).getShare("ckdm").toString();
                        String name = ((YxApp) getContext().getApplicationContext()).getShare("name").toString();
                        map.put("ckmc", name);
                        // The code saved as ckdm comes from the shared id value, and save later
                        // compares rows by it.
                        map.put("ckdm", id);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectCkNewFragment.class.getSimpleName());
            }
        });
        StringBuilder sb2 = new StringBuilder();
        // The quantity is parsed as a float and cut to an int, so "2.0" and "2.7" both show 2.
        sb2.append("数&nbsp;&nbsp;量：<font color='").append("#12b7f5").append("'>").append((int) Float.parseFloat(map.get("sl").toString())).append("</font>");
        holder.setText(R.id.sl, Html.fromHtml(sb2.toString()));
        StringBuilder sb3 = new StringBuilder();
        sb3.append("单&nbsp;&nbsp;价：<font color='").append("#12b7f5").append("'>").append(map.containsKey("dj") ? MTextUtils.INSTANCE.formatCount(map.get("dj").toString(), true) : "请输入单价").append("</font>");
        holder.setText(R.id.dj, Html.fromHtml(sb3.toString()));
        // The listener keeps the position the row had at bind time.
        holder.setOnClickListener(R.id.dj, new OnJeEditListener(holder.getPosition()));
        // Only rows whose isch is "1" get a quantity dialog; other rows keep the quantity they
        // were added with, 1 by default.
        if (map.containsKey("isch") && map.get("isch").toString().equals("1")) {
            holder.setOnClickListener(R.id.sl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyInputDialog dialog = new MyInputDialog("请输入数量", "请输入数量", InputType.TYPE_CLASS_NUMBER, new ICallback3() {
                        @Override
                        public void callback(Object... obj) {
                            // The typed text goes through the same float-to-int cut, then
                            // measureTotal rebuilds je and the totals.
                            map.put("sl", (int) Float.parseFloat((String) obj[0]));
                            measureTotal();
                        }
                    });
                    dialog.show(getFragmentManager(), "eedd");
                }
            });
        }

        holder.setText(R.id.comments2, map.get("comments2").toString());
        holder.setOnClickListener(R.id.comments2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentsInputDialog(map);
            }
        });
        StringBuilder sb4 = new StringBuilder();
        sb4.append("营业员：<font color='").append(map.containsKey("ywymc") ? "#12b7f5" : "red").append("'>").append(map.containsKey("ywymc") ? map.get("ywymc").toString() : "请选择营业员").append("</font>");
        holder.setText(R.id.yyy, Html.fromHtml(sb4.toString()));
        holder.setOnClickListener(R.id.yyy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The salesperson picker takes an ICallback2; the map it passes is ignored and the
                // id and name are read from the share store instead.
                YxApp.Companion.getAppInstance().addShare("callback", new ICallback2() {
                    @Override
                    public void callback(Map<String, Object> ss) {
                        String id = YxApp.Companion.getAppInstance().getShare("id").toString();
                        String name = YxApp.Companion.getAppInstance().getShare("name").toString();
                        map.put("ywymc", name);
                        map.put("ywydm", id);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectUserNewFragment.class.getSimpleName());
            }
        });
        // Closes the swiped row first, then removes it only after the user confirms.
        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemManger.closeItem(holder.getPosition());
                new MySelectDialog(_mActivity).show("提示", "确认删除该项？",
                            new IDoOK() {
                                @Override
                                public void doOk() {
                                    // The position is read when the user confirms, not when the
                                    // row was bound.
                                    mAdapter.remove(holder.getPosition());
                                    mItemManger.removeShownLayouts(swipeLayout);
                                    // Once the list is empty the right-hand title is hidden, and
                                    // measureTotal then hides the save button.
                                    if (mAdapter.getData().size() == 0) tv_rightTitle.setVisibility(View.GONE);
                                    measureTotal();
                                    rootView.findViewById(R.id.tips).setVisibility(mAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                                }
                            });
            }
        });
        // The package flag uses the same test as OnTCClickListener: tcdm present and neither "0"
        // nor empty.
        holder.setVisible(R.id.flagTc, map.containsKey("tcdm") && !map.get("tcdm").toString().equals("0") && !map.get("tcdm").toString().equals(""));
        boolean hasLp = false;
        // The gift flag shows only when zpList parses as a JSON array with at least one entry; a
        // parse failure is logged and the flag stays hidden.
        if (map.containsKey("zpList") && !MTextUtils.INSTANCE.isEmpty(map.get("zpList").toString())) {
            try {
                JSONArray zplist = new JSONArray(map.get("zpList").toString());
                if (zplist != null && zplist.length() > 0) {
                    hasLp = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        holder.setVisible(R.id.flagLp, hasLp);
        // One listener class serves both buttons, and its boolean selects the package screen
        // (true) or the gift screen (false).
        holder.setOnClickListener(R.id.bdtc, new OnTCClickListener(map, true));
        holder.setOnClickListener(R.id.bdlp, new OnTCClickListener(map, false));


    }

    /**
     * Opens a price dialog for one row and writes the result into the adapter's data at the stored
     * position.
     */
    class OnJeEditListener implements View.OnClickListener {
        private int position;

        public OnJeEditListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Allows decimal digits, so prices such as 12.5 can be typed.
            int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            // When the system parameter LSDJYXFS is "Y" the cap-characters flag is added too; an
            // unset parameter counts as "N".
            if (GetSystemParamsUtil.getValueByNameWithDefault("LSDJYXFS", "N").equals("Y"))
                inputType = inputType | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            MyInputDialog dialog = new MyInputDialog("请输入单价", "请输入单价", inputType, new ICallback3() {
                @Override
                public void callback(Object... obj) {
                    // The price is stored as a Float under dj, and that key's presence is what
                    // save checks for each row.
                    mAdapter.getData().get(position).put("dj", Float.parseFloat((String) obj[0]));
                    measureTotal();
                }
            });
            dialog.show(getFragmentManager(), "eedd");
        }
    }

    /**
     * Opens the package or gift screen for one row, or shows an alert when the row has none.
     */
    class OnTCClickListener implements View.OnClickListener {
        private Map<String, Object> map;
        private boolean isTc = true;

        public OnTCClickListener(Map<String, Object> map, boolean isTc) {
            this.map = map;
            this.isTc = isTc;
        }

        @Override
        public void onClick(View v) {
            if (isTc) {
                if (map.containsKey("tcdm") && !map.get("tcdm").toString().equals("0") && !map.get("tcdm").toString().equals("")) {
                    // Puts this row's map in the share store under data for the next screen, then
                    // starts it.
                    YxApp.Companion.getAppInstance().addShare("data",map);
                    start(new YYSTaoCanFragment());
                } else {
                    new MyAlertDialog(_mActivity).show("提示", "该商品没有绑定套餐");
                }
            } else {
                // hasZp stays false when zpList isn't valid JSON, which leads to the same no-gift
                // alert as an empty array.
                boolean hasZp = false;
                if (!map.containsKey("zpList")) {
                    new MyAlertDialog(_mActivity).show("提示", "该商品没有赠品");
                } else {
                    try {
                        JSONArray zplist = new JSONArray(map.get("zpList").toString());
                        if (zplist != null && zplist.length() > 0) {
                            hasZp = true;
                        } else {
                            hasZp = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (hasZp) {
                        YxApp.Companion.getAppInstance().addShare("data",map);
                        start(new GiftsFragment());
                    } else {
                        new MyAlertDialog(_mActivity).show("提示", "该商品没有赠品");
                    }
                }
            }
        }
    }


    /**
     * The footer is inflated without a parent, and tapping its addWrapper opens the add menu.
     */
    View getFooterView() {
        View view = LayoutInflater.from(_mActivity)
                .inflate(R.layout.add_footer_layout, null);
        view.findViewById(R.id.addWrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
        return view;
    }

    /**
     * Picker screens write into row maps while this fragment is hidden, so the list redraws on
     * return whenever it has rows.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mAdapter.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.top_for_sell_back;
    }

    @Override
    public int getBottomChildResId() {
        return R.layout.single_sellbottom_total_layout;
    }

    @BindView(R.id.bottomLayoutId)
    SellAboutBottomView bottomLayoutId;

    Unbinder unbinder;
    @BindView(R.id.date)
    PickerOneDateView date;

    /**
     * Binds bottomLayoutId and date from rootView; the unbinder is released in onDestroyView.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        unbinder = ButterKnife.bind(this, rootView);
        bottomLayoutId.setTextWeight(1, 2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /*添加商品*/

    public void onViewClicked() {
        //选择商品
        MyMenuSelectDialog dialog = new MyMenuSelectDialog(new String[]{"序列号商品", "无序列号商品"}, new int[]{R.mipmap.icon_ch, R.mipmap.icon_noch}, new MyMenuSelectDialog.OnDialogSelectListener() {
            // The first menu entry is 序列号商品, so a left click adds a serial-numbered item and a
            // right click adds one without.
            @Override
            public void onLeftClick() {
                addNewSp(true);
            }

            @Override
            public void onRightClick() {
                addNewSp(false);
            }

            // Cancelling leaves the list as it is.
            @Override
            public void onCancel() {

            }
        });
        dialog.show(getFragmentManager(), "selectsp");
    }

    // 备注
    private void showCommentsInputDialog(Map<String, Object> map) {
        // Plain text input, with an empty hint.
        int inputType = InputType.TYPE_CLASS_TEXT;
        MyInputDialog dialog = new MyInputDialog("请输入备注", "", inputType, new ICallback3() {
            @Override
            public void callback(Object... obj) {
                // A comment doesn't change any amount, so this only redraws and skips
                // measureTotal.
                map.put("comments2", (String) obj[0]);
                mAdapter.notifyDataSetChanged();
            }
        });
        dialog.show(getFragmentManager(), "comments2");
    }

    /**
     * The single entry point for new rows from both add paths; obj[0] is the item map.
     */
    private ICallback3 addSpCallBack = new ICallback3() {
        @Override
        public void callback(Object... obj) {
            Map<String, Object> tmp = (Map<String, Object>) obj[0];
            // Fills defaults for missing keys: quantity 1, spdm 0 and an empty comment.
            if (!tmp.containsKey("sl")) tmp.put("sl", 1);
            if (!tmp.containsKey("spdm")) tmp.put("spdm", 0);
            if (!tmp.containsKey("comments2")) tmp.put("comments2", "");
            boolean isHasSameSp = false;
            List<Map<String, Object>> maps = new ArrayList<>();
            maps.add(tmp);
            for (Map<String, Object> map : mAdapter.getData()) {
                // Only existing rows with isch "0" are checked; for example, an existing row with
                // isch "0" and ch "A1" blocks a new item with ch "A1", which gets a toast instead.
                // tmp must carry ch.
                if (map.get("isch").toString().equals("0") && map.get("ch").toString().equals(tmp.get("ch").toString())) {
                    isHasSameSp = true;
                    TS.showMsg(_mActivity, "该序列号已经在列表中");
                }
            }
            if (!isHasSameSp) {
                // The one-item list is handed to loadComplete only when no duplicate was found.
                loadComplete(maps);
            }
            measureTotal();
            rootView.findViewById(R.id.tips).setVisibility(mAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
            // Scrolls to the last row, then 200dp further (converted to pixels by dip2px).
            mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
            mRecyclerView.scrollBy(0, DensityUtil.dip2px(_mActivity, 200));
            rootView.findViewById(R.id.tips).setVisibility(mAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * isXlh chooses between the serial-number entry screen and the product selector.
     */
    private void addNewSp(boolean isXlh) {
        if (isXlh) {//添加序列号商品
            YxApp.Companion.getAppInstance().addShare("callback", addSpCallBack);
            AddNewSellBackSpFragment fragment = new AddNewSellBackSpFragment();
            start(fragment);
        } else {//选择无序列号商品
            Bundle data = new Bundle();
            // The selector puts qspmc, isch, spdm and id in the share store and then calls this; a
            // full row map is built from them and passed into addSpCallBack.
            YxApp.Companion.getAppInstance().addShare("callback", new ICallback() {
                @Override
                public void callback() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", YxApp.Companion.getAppInstance().getShare("qspmc"));
                    map.put("qspmc", map.get("name"));
                    map.put("isch", YxApp.Companion.getAppInstance().getShare("isch"));
                    map.put("sl", 1);
                    map.put("ch", "");
                    map.put("comments2", "");
                    // Until getDefaultLslx succeeds, both defaults are empty strings, so rows
                    // added earlier carry an empty lslx and lslxname.
                    map.put("lslx", defaultLslx);
                    map.put("lslxname", defaultLslxname);
                    map.put("spdm", YxApp.Companion.getAppInstance().getShare("spdm"));
                    map.put("id", YxApp.Companion.getAppInstance().getShare("id"));
                    addSpCallBack.callback(map);
                }
            });
            // Tells the selector to list only products without serial numbers and not the full
            // catalogue.
            data.putSerializable("type_ch", SelectedSpxxActivity.TYPE_CH.NO_CH);
            data.putBoolean("IS_NEED_ALL", false);
            EnterIntentUtils.startEnterActivity(_mActivity, SelectSpNewTypeActivity.class, data);
        }
    }

    /**
     * For each row, je = int(sl) × dj, with dj 0 if unset; for example, rows (sl 3, dj 12.5) and
     * (sl 2, no dj) get je 37.5 and 0, giving totals 5 and 37.5.
     */
    public void measureTotal() {
        int allSl = 0;
        double allJe = 0;
        for (Map<String, Object> map : mAdapter.getData()) {
            allSl += (int) Float.parseFloat(map.get("sl").toString());
            float dj = map.containsKey("dj") ? Float.parseFloat(map.get("dj").toString()) : 0.f;
            // je is rewritten on every pass, so it always follows the current quantity and price.
            map.put("je", (int) Float.parseFloat(map.get("sl").toString()) * dj);
            allJe += Double.parseDouble(map.containsKey("je") ? map.get("je").toString() : "0");
        }
        bottomLayoutId.setLeftTextWidthHtmlFormat("数量：" + "<br><font color='#12b7f5'>" + allSl + " </font>");
        bottomLayoutId.setRightTextWidthHtmlFormat("金额：<br><font color='red'>" + MTextUtils.INSTANCE.formatCount(allJe, true));
        mAdapter.notifyDataSetChanged();
        // The save button shows only while the list has rows.
        bottomLayoutId.getAddBtn().setVisibility(mAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.tips).setVisibility(mAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Checks rows in order and stops at the first problem, naming it by a 1-based row number.
     */
    private View.OnClickListener saveSellBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAdapter.getData().size() == 0) {
                new MyAlertDialog(_mActivity).show("提示", "没有要保存的数据");
                return;
            }
            String ywyid = "";
            String hyid = "";
            String ckdm = "";
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                Map<String, Object> map = mAdapter.getData().get(i);
                if (!map.containsKey("ckdm") || MTextUtils.INSTANCE.isEmpty(map.get("ckdm").toString())) {
                    // i + 1 turns the zero-based index into the row number the user sees.
                    new MyAlertDialog(_mActivity).show("提示", "请选择第" + (i + 1) + "个商品的仓库");
                    return;
                }
                // The first row's warehouse becomes the reference, and each later row must match
                // it; for example, rows with ckdm "5" then "7" end in 仓库必须一致.
                if (MTextUtils.INSTANCE.isEmpty(ckdm)) {
                    ckdm = map.get("ckdm").toString();
                }
                if (!map.containsKey("hyid") || MTextUtils.INSTANCE.isEmpty(map.get("hyid").toString())) {
                    new MyAlertDialog(_mActivity).show("提示", "请选择第" + (i + 1) + "个商品的客户信息");
                    return;
                }
                if (MTextUtils.INSTANCE.isEmpty(hyid)) {
                    hyid = map.get("hyid").toString();
                }
                if (!map.containsKey("ywydm") || MTextUtils.INSTANCE.isEmpty(map.get("ywydm").toString())) {
                    new MyAlertDialog(_mActivity).show("提示", "请选择第" + (i + 1) + "个商品的营业员");
                    return;
                }
                if (MTextUtils.INSTANCE.isEmpty(ywyid)) {
                    ywyid = map.get("ywydm").toString();
                }
                // Only the presence of dj is checked, so a price of 0 passes.
                if (!map.containsKey("dj")) {
                    new MyAlertDialog(_mActivity).show("提示", "请设置第" + (i + 1) + "个商品的单价");
                    return;
                }
                if (!map.get("ywydm").toString().equals(ywyid)) {
                    new MyAlertDialog(_mActivity).show("提示", "营业员必须一致");
                    return;
                }
                if (!MTextUtils.INSTANCE.isEmpty(hyid) && !map.get("hyid").toString().equals(hyid)) {
                    new MyAlertDialog(_mActivity).show("提示", "客户必须一致");
                    return;
                }
                if (!MTextUtils.INSTANCE.isEmpty(ckdm) && !map.get("ckdm").toString().equals(ckdm)) {
                    new MyAlertDialog(_mActivity).show("提示", "仓库必须一致");
                    return;
                }
            }
            // Shares the adapter's own list and the formatted date from the date picker under data
            // and date.
            YxApp.Companion.getAppInstance().addShare("data", mAdapter.getData());
            YxApp.Companion.getAppInstance().addShare("date", date.getFromatDate());
            // Registers a callback that goes back one screen when it is called.
            YxApp.Companion.getAppInstance().addShare("callback", new ICallback3() {
                @Override
                public void callback(Object... obj) {
                    _mActivity.onBackPressedSupport();
                }
            });
            start(new CashForSellBackFragment());
        }
    };
    /**
     * Default return type id and name for rows added without a serial number; both stay empty
     * until the request succeeds.
     */
    private String defaultLslx = "";
    private String defaultLslxname = "";

    private void getDefaultLslx() {
        // No default dialog is shown for this request. The defaults stay empty until it succeeds.
        RequestParams params = MyHttps.getRequestParams("/api/x6/getDefaultLslx.do");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Reads id and value from the VO object in the reply.
                defaultLslx = result.optJSONObject("VO").optString("id");
                defaultLslxname = result.optJSONObject("VO").optString("value");
            }

            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
    }
}
