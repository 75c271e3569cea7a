/*
 * Shows a swipeable list of gift entries read from the app's shared "data" object, in one of two
 * modes picked by the "isEdit" argument, which defaults to true. In edit mode the shared object is
 * a map whose "zpList" holds a JSON array string. That string is parsed into row maps, rows can be
 * swiped and deleted after a confirmation dialog, and "保存" serializes the remaining rows back into
 * "zpList" before leaving. Otherwise the shared object is itself the row list, shown read-only
 * with swiping disabled. MyHolder renders each row as HTML text.
 */
package com.vellara.manage.yw.yw_sellback;

import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 赠品选中
 */
public class GiftsFragment extends SimpleBackListFragment<Map<String, Object>> {

    /**
     * Tracks the open or closed swipe state of each adapter position; it is created once in
     * initToolBar, and MyHolder relies on it being set there.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger;
    /**
     * Assigned only in edit mode, from the shared "data" map.
     */
    private Map<String,Object> dataMap;

    @Override
    public String getTitle() {
        return getArguments().getBoolean("isEdit",true)?"需退礼品":"赠送礼品";
    }

    @Override
    public void loadPage(int page) {

    }

    protected int initItemLayout() {
        return R.layout.sell_back_gift_item_layout;
    }

    public int getTopAreaChildResId() {
        return R.layout.top_for_sell_back;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        if(mItemManger==null)
            mItemManger = new SwipeItemRecyclerMangerImpl(mAdapter);
        rootView.findViewById(R.id.date).setVisibility(View.GONE);
        rootView.findViewById(R.id.tips).setVisibility(getArguments().getBoolean("isEdit",true)?View.VISIBLE:View.GONE);
        emptyText = "当前没有赠品";
        if(getArguments().getBoolean("isEdit",true)){
            // The handler reads dataMap only when clicked, after the assignment below has already
            // run.
            setRightTitle("保存", view -> {
                JSONArray ja = new JSONArray();
                // Each current adapter row becomes one JSON object with the same keys, so rows
                // deleted by swiping are left out; for example, two remaining rows give a
                // two-element array.
                for(Map<String,Object> map : mAdapter.getData()){
                    JSONObject jobj = new JSONObject();
                    for(String key : map.keySet()){
                        try {
                            jobj.put(key,map.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ja.put(jobj);
                }
                dataMap.put("zpList",ja.toString());
                _mActivity.onBackPressedSupport();
            });
            dataMap = (Map<String,Object>) YxApp.Companion.getAppInstance().getShare("data");
            String zpList = dataMap.get("zpList").toString();
            try {
                JSONArray ja = new JSONArray(zpList);
                loadComplete(JsonUtil.jsonArrayToMapList(ja));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            loadComplete((List<Map<String,Object>>)YxApp.Companion.getAppInstance().getShare("data"));
        }
    }

    protected void MyHolder(final BaseViewHolder holder, final Map<String, Object> o) {
        StringBuilder sb = new StringBuilder();
        SwipeLayout swipeLayout = holder.getView(R.id.swipe_layout);
        swipeLayout.setSwipeEnabled(getArguments().getBoolean("isEdit",true));
        // Every bind first closes all open swipe items, then registers this row's layout at its
        // position.
        mItemManger.closeAllItems();
        mItemManger.bindView(holder.itemView,holder.getPosition());
        sb.append("名&nbsp;&nbsp;称&nbsp;&nbsp;：&nbsp;&nbsp;").append(o.get("qspmc").toString()).append("<br>");
        // The serial number line appears only when "ch" is present and non-empty.
        if(o.containsKey("ch")&&o.get("ch").toString().length()>0)
            sb.append("序列号：&nbsp;&nbsp;").append(o.get("ch").toString()).append("<br>");
        // The quantity is parsed as a float and truncated to an int, so "2.0" shows 2 and "1.7"
        // shows 1.
        sb.append("数&nbsp;&nbsp;量&nbsp;&nbsp;：&nbsp;&nbsp;<font color='").append("#12b7f5").append("'>").append((int)Float.parseFloat(o.get("sl").toString())).append("</font>");
        holder.setText(R.id.contentItem,Html.fromHtml(sb.toString()));
        holder.setOnClickListener(R.id.delete, view -> {
            // The row closes before the dialog opens; its position is read at click time, so
            // earlier removals are reflected.
            mItemManger.closeItem(holder.getPosition());
            new MySelectDialog(_mActivity).show("提示", "确认删除该项？", new IDoOK() {
                @Override
                public void doOk() {
                    // This unregisters the swipe layout and removes the row at its current
                    // position; the tip then stays visible only while rows remain.
                    mItemManger.removeShownLayouts(swipeLayout);
                    mAdapter.remove(holder.getPosition());
                    rootView.findViewById(R.id.tips).setVisibility(mAdapter.getData().size()>0?View.VISIBLE:View.GONE);
                }
            });
        });
    }
}
