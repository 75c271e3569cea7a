/*
 * Lets the user build a list of gift items to bind. Rows start from a list and a callback that the
 * previous screen left in the app-wide share. More rows arrive through the footer's goods picker,
 * and the confirm button hands the whole list back through that callback and closes the screen.
 * Incoming goods are merged by addSpCallBack, which drops duplicates by name and serial number and
 * fills in a default price, quantity and code. Each row can be swiped to delete, and rows whose
 * isch is "1" accept a typed quantity.
 */
package com.vellara.manage.yw.yw_sellout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.myview.DJEditText;
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity;
import com.vellara.manage.pub.selectsp.newtype.SelectSpNewTypeActivity;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.thread.SelectGoodsUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.ScanCHUtils;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BindGiftsFragment extends SimpleBackListFragment<Map<String, Object>> {


    /**
     * Receiver for the finished list, read from the share key "callback" in initToolBar; it may be
     * null, in which case doSave only navigates back.
     */
    private ICallback3 iCallback;
    /**
     * Code passed to the goods picker and to SelectSpNewTypeActivity; it holds "0" only until
     * initToolBar overwrites it with the shared "ckdm" value.
     */
    private String ckdm = "0";

    @Override
    public String getTitle() {
        return "绑定礼品";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // Read before the footer is built, so the picker opened from the footer receives this
        // value rather than "0".
        ckdm = YxApp.Companion.getAppInstance().getShare("ckdm").toString();
        setRightTitle("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        emptyText = "暂无数据";
        // The swipe manager must exist before any row binds, because MyHolder calls it on every
        // bind.
        if (mItemManger == null) {
            mItemManger = new SwipeItemRecyclerMangerImpl(mAdapter);
        }
        // Rows handed over by the caller; an absent or empty list leaves the adapter empty.
        Object datas = YxApp.Companion.getAppInstance().getShare("datas");
        if (datas != null && ((List) datas).size() > 0) {
            loadComplete((List<Map<String, Object>>) datas);
        }
        iCallback = (ICallback3) YxApp.Companion.getAppInstance().getShare("callback");
        // The footer holds the add button, so it is shown even when there are no rows.
        mAdapter.addFooterView(getFooterView());
    }


    /**
     * Inflates a new footer each call, whose add button opens the goods picker with addSpCallBack
     * as the result handler; the delete handler relies on getting a fresh view so it can re-add
     * one after clearing footers.
     */
    View getFooterView() {
        View footer = LayoutInflater.from(_mActivity).inflate(R.layout.add_footer_layout, null);
        footer.findViewById(R.id.addWrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFIFO is true, a second callback is supplied that registers addSpCallBack
                // and opens the selection screen with the stock and serial flags set; otherwise
                // null is passed in its place.
                SelectGoodsUtil.INSTANCE.selectGoods(_mActivity, ckdm, ScanCHUtils.CH_TYPE.TYPE_SELL_OUT,
                        addSpCallBack, isFIFO() ? new ICallback() {
                            @Override
                            public void callback(){
                                // Stored before the activity starts, so the opened screen can find
                                // the handler under this key.
                                YxApp.Companion.getAppInstance().addShare("callbackGetCh", addSpCallBack);
                                Bundle arg = new Bundle();
                                arg.putString("ckdm", ckdm);
                                arg.putBoolean("iskc", true);
                                arg.putSerializable("type_ch", SelectedSpxxActivity.TYPE_CH.CH);
                                arg.putBoolean("isChooseCh", true);
                                EnterIntentUtils.startEnterActivity(
                                        _mActivity,
                                        SelectSpNewTypeActivity.class,
                                        arg
                                );
                            }
                        } : null);
            }
        });
        return footer;
    }


    /**
     * True only when the system parameter LSQYXJXC equals "Y"; any other value gives false.
     */
    private boolean isFIFO() {
        return GetSystemParamsUtil.getValueByName("LSQYXJXC").equals("Y");
    }


    /**
     * Merges picked goods, passed as an ArrayList of maps in o[0], into the adapter. An entry is a
     * duplicate when an existing row has the same qspmc and either that row has isch "1", or it
     * has isch "0" and the same ch. Example: an existing row A with isch 0 and ch X filters an
     * incoming A with ch X but keeps an A with ch Y; an existing row A with isch 1 filters every
     * incoming A.
     */
    private ICallback3 addSpCallBack = new ICallback3() {
        @Override
        public void callback(Object... o) {
            ArrayList<Map<String,Object>> fromMaps = (ArrayList<Map<String, Object>>) o[0];
            int repearCount = 0;
            for(Map<String,Object> tmp : fromMaps){
                boolean hasExists = false;
                for(Map<String,Object> item : mAdapter.getData()){
                    if(item.get("qspmc").toString().equals(tmp.get("qspmc").toString()) &&
                            (item.get("isch").toString().equals("1") || (item.get("isch").toString().equals("0")&& item.get("ch").toString().equals(tmp.get("ch").toString())))) {
                        repearCount++;
                        hasExists = true;
                        break;
                    }
                }
                // New rows go straight into the adapter list, so later entries of the same batch
                // are checked against them too.
                if(!hasExists) {
                    // Price is always reset to 0, while quantity defaults to 1 and spdm to 0 only
                    // when the picker did not supply them.
                    tmp.put("dj",0);
                    if (!tmp.containsKey("sl"))
                        tmp.put("sl", 1);
                    if(!tmp.containsKey("spdm")){
                        tmp.put("spdm",0);
                    }
                    mAdapter.getData().add(tmp);
                }
            }
            mAdapter.notifyDataSetChanged();
            // repearCount counts filtered entries, not distinct goods.
            if(repearCount>0){
                TS.showMsg(_mActivity,"有"+repearCount+"个商品重复，已被过滤");
            }
            // The swipe hint is visible only while at least one row exists; the scroll then brings
            // the newest row into view.
            rootView.findViewById(R.id.tips).setVisibility(mAdapter.getData().size()<=0?View.GONE:View.VISIBLE);
            mRecyclerView.scrollToPosition(mAdapter.getData().size()-1);
        }
    };


    /**
     * Hands back the adapter's own list object, then leaves the screen whether or not a receiver
     * was registered.
     */
    private void doSave() {
        if (iCallback != null) {
            iCallback.callback(mAdapter.getData());
        }
        _mActivity.onBackPressedSupport();
    }

    protected SwipeItemRecyclerMangerImpl mItemManger;

    /**
     * Left empty: rows on this screen come only from the shared list and from addSpCallBack.
     */
    @Override
    public void loadPage(int page) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.bind_gift_lists_layout;
    }

    @Override
    public int getTopAreaChildResId() {
        return R.layout.swipe_tips_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String, Object> map) {
        final SwipeLayout swipeLayout = holder.getView(R.id.swipe_layout);
        // Every bind closes all open swipe rows before registering this one at its position, so a
        // recycled view does not keep another row's open state.
        mItemManger.closeAllItems();
        mItemManger.bindView(holder.itemView, holder.getPosition());
        String ch = map.get("ch").toString();
        String name = map.get("qspmc").toString();
        // When both the serial number and the name are empty, the row shows search hints instead
        // of values.
        if(MTextUtils.INSTANCE.isEmpty(ch)&&MTextUtils.INSTANCE.isEmpty(name)){
            holder.setText(R.id.xlh, Html.fromHtml("序列号：<font color='#12b7f5'>根据序列号搜索商品</font>"));
            holder.setText(R.id.name, Html.fromHtml("名&nbsp;&nbsp;称&nbsp;&nbsp;：<font color='#12b7f5'>根据名称搜索商品</font>"));
        }else{
            holder.setText(R.id.xlh, Html.fromHtml("序列号：" + ch));
            holder.setText(R.id.name, Html.fromHtml("名&nbsp;&nbsp;称&nbsp;&nbsp;：" + name));
        }
        // Quantity is shown as a whole number: a stored 1 prints 1, and a typed 2.5 prints 2
        // because the int cast truncates the float.
        holder.setText(R.id.sl, Html.fromHtml("数&nbsp;&nbsp;量&nbsp;&nbsp;：<font color='#12b7f5'>" + (int) Float.parseFloat(map.get("sl").toString()) + "</font>"));

        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                // The layout is dropped from the manager's shown layouts before the row leaves the
                // adapter.
                mItemManger.removeShownLayouts(swipeLayout);
                mAdapter.remove(holder.getPosition());
                // After the last row is removed, all footers are dropped and one fresh footer is
                // added, so exactly one add button remains.
                if(mAdapter.getData().size()==0){
                    mAdapter.removeAllFooterView();
                    mAdapter.addFooterView(getFooterView());
                }
            }
        });
        holder.setOnClickListener(R.id.sl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows with isch "1" accept a typed quantity; taps on other rows are ignored.
                if (map.containsKey("isch") && map.get("isch").toString().equals("1")) {
                    showInputDialog(false, map);
                }
            }
        });

    }

    /**
     * Shows a number-only input dialog, where isDj decides whether the value is stored under dj or
     * sl. Empty input leaves the map unchanged and shows a prompt; otherwise the text is parsed as
     * a float into the map and the list is redrawn.
     */
    private void showInputDialog(final boolean isDj, final Map<String, Object> map) {
        View layout = LayoutInflater.from(_mActivity).inflate(R.layout.single_edittextview, null);
        final DJEditText editText = (DJEditText) layout.findViewById(R.id.editTextView);
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(_mActivity, R.style.MyAlertDialogStyle);
        inputDialog.setTitle(isDj ? "请输入单价" : "请输入数量").setView(layout);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        inputDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String res = editText.getText().toString().trim();
                if (MTextUtils.INSTANCE.isEmpty(res)) {
                    TS.showMsg(_mActivity, isDj ? "请输入单价" : "请输入数量");
                } else {
                    dialog.dismiss();
                    if (isDj)
                        map.put("dj", Float.parseFloat(res));
                    else
                        map.put("sl", Float.parseFloat(res));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }).show();
    }

}
