/*
 * Loads a list of volume-rebate tracking rows from one endpoint once the toolbar is set up, then
 * shows each row's period, brand, targets, sales, rebate amount and a computed status. A row can
 * be confirmed only when getStateText returns true. Its button first makes sure the supplier list
 * is cached in gysLists, then narrows that list to the row's own supplier codes for a
 * single-choice dialog. Confirming sends the chosen supplier and the row's first target id, and on
 * success sets the row's djzt to 1 locally and redraws it, so it then shows as confirmed with the
 * button hidden.
 */
package com.vellara.manage.report.daliangfanli;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.myview.LineItemTitleLineRightView;
import com.vellara.manage.myview.LineItemTitleLineView;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 达量返利跟踪
 *
 */
public class DaLiangFanLiGenZongFragment extends SimpleBackListFragment<Map<String, Object>> {
    /**
     * Supplier list shared by every row's confirm action; an empty list means it is not loaded
     * yet, so doSureOperation fetches it, and an empty server reply makes the next tap fetch
     * again.
     */
    private List<Map<String, Object>> gysLists = new ArrayList<>();

    @Override
    public String getTitle() {
        return "达量返利跟踪";
    }

    /**
     * Paging does no work here; the whole list arrives in the single request made from
     * initToolBar.
     */
    @Override
    public void loadPage(int page) {

    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // Runs after the base toolbar setup, so the list is requested as soon as the screen is
        // built.
        getDatas();
    }

    private void getDatas(){
        final RequestParams params = MyHttps.getRequestParams("/api/x6/dlflGz.do");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // The response's "List" array becomes one map per row, each bound later by
                // MyHolder.
                List<Map<String,Object>> datas = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));
                loadComplete(datas);
            }
        });
    }

    @Override
    protected int initItemLayout() {
        return R.layout.daliangfanli_list_item;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void MyHolder(BaseViewHolder holder, final Map<String,Object> map) {
        final LineItemTitleLineView date = holder.getView(R.id.date);
        // Each key used here and below must be present, since toString() on a missing value
        // throws.
        date.setRightText(map.get("fsrqq").toString() + " ~ " + map.get("fsrqz").toString());

        LineItemTitleLineRightView state = holder.getView(R.id.state);

        // The confirm button shows only when the row's status works out to "待确认".
        holder.setVisible(R.id.sure,getStateText(state,map));

        holder.setText(R.id.pp,"品        牌    ：" + map.get("pp").toString());

        holder.setText(R.id.leftContentText,getLeftText(map));
        holder.setText(R.id.rightContentText,getRightText(map));
        // The rebate amount is formatted by formatCount and wrapped in a red font tag;
        // Html.fromHtml turns the markup and the &nbsp; padding into styled text.
        holder.setText(R.id.flje, Html.fromHtml("返利金额&nbsp;&nbsp;&nbsp;&nbsp;：<font color='red'>"+MTextUtils.INSTANCE.formatCount(map.get("flje").toString(),true)+"</font>"));
        holder.setOnClickListener(R.id.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so notifyItemChanged
                // later targets the row's current place in the list.
                doSureOperation(holder.getPosition(),map);
            }
        });
    }

    private Spanned getRightText(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // Quantities are parsed as float and cast to int, which truncates toward zero, so "12.7"
        // shows as 12.
        int sjsl = (int)Float.parseFloat(map.get("sjsl").toString());
        int nextmbsl = (int)Float.parseFloat(map.get("nextmbsl").toString());
        // The gap to the next target never goes below zero: a next target of 50 with 38 sold gives
        // 12, while 60 sold gives 0.
        int difference = nextmbsl <= sjsl?0:nextmbsl - sjsl;
        String color = "#008000";
        sb.append("实销量：").append("<font color='").append(color).append("'>").append(sjsl).append("</font><br>");
        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;差额：").append("<font color='").append("red").append("'>").append(difference).append("</font>");
        return Html.fromHtml(sb.toString());
    }

    private Spanned getLeftText(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        String color = "#008000";
        // Completed target count is shown in green and the next target in red, both truncated to
        // whole numbers the same way as in getRightText.
        sb.append("已完成目标：").append("<font color='").append(color).append("'>").append((int)Float.parseFloat(map.get("ywcmbsl").toString())).append("</font><br>");
        sb.append("下一个目标：").append("<font color='").append("red").append("'>").append((int)Float.parseFloat(map.get("nextmbsl").toString())).append("</font>");
        return Html.fromHtml(sb.toString());
    }

    @SuppressLint("SimpleDateFormat")
    private boolean getStateText(LineItemTitleLineRightView state, Map<String, Object> map){
        String stateText = "";
        int textColor = R.color.normalTextcolor;
        boolean isShowQueRen = false;
        // djzt is cast straight to int, so the map must hold an Integer there; the success handler
        // in showSureDialog also stores 1 as an Integer.
        int djzt = (int)map.get("djzt");
        int nextmbsl = (int)Float.parseFloat(map.get("nextmbsl").toString());
        int ywcmbsl = (int)Float.parseFloat(map.get("ywcmbsl").toString());
        int sjsl = (int)Float.parseFloat(map.get("sjsl").toString());
        // Any djzt other than 0 counts as confirmed, with no date or quantity checks.
        if (djzt == 0){
            try{
                // The end date fsrqz is parsed as yyyy-MM-dd and compared with today in days; the
                // branch where that difference is at least 0 can report only done or not done,
                // while the other branch can offer confirmation. A parse failure leaves the status
                // text empty and the button hidden.
                if (DateUtil.differentDays(new Date(),new SimpleDateFormat("yyyy-MM-dd").parse(map.get("fsrqz").toString())) >=0 ){
                    if (ywcmbsl == 0 && nextmbsl>0){
                        stateText = "未完成";
                        textColor = R.color.red;
                    }else if (ywcmbsl >0 && sjsl > 0){
                        stateText = "已完成";
                        textColor = R.color.compare_date1;
                    }else {
                        stateText = "未完成";
                        textColor = R.color.red;
                    }
                }else {
                    // Same rules as above, except that a row with at least one completed target
                    // and some sales becomes "待确认" with the button shown; for example ywcmbsl 2
                    // and sjsl 120 give "待确认", while ywcmbsl 0 with nextmbsl 5 gives "未完成".
                    if (ywcmbsl == 0 && nextmbsl>0){
                        stateText = "未完成";
                        textColor = R.color.red;
                    }else if (ywcmbsl >0 && sjsl > 0){
                        isShowQueRen = true;
                        stateText = "待确认";
                        textColor = R.color.textblue;
                    }else {
                        stateText = "未完成";
                        textColor = R.color.red;
                    }
                }
            }catch (ParseException e){

            }

        }else {
            stateText = "已确认";
            textColor = R.color.compare_date1;
        }

        state.setRightText(stateText);
        state.setRightTextColor(textColor);
        return isShowQueRen;
    }

    /**
     * Built anew for each confirm tap.
     */
    private AlertDialog.Builder sureDialog;
    /**
     * The supplier tapped in the open dialog; reset to null whenever a dialog is built, so a
     * choice from an earlier dialog is never reused.
     */
    private Map<String,Object> sureSelectedMap;
    private void  doSureOperation(final int position, final Map<String,Object> map){
        if (gysLists.size() == 0){
            // The lx=1 and yxbz=0 query parameters select the supplier list; the dialog opens only
            // after the response is cached.
            final RequestParams params = MyHttps.getRequestParams("/api/x6/getDmJgList.do");
            params.addQueryStringParameter("lx","1");
            params.addQueryStringParameter("yxbz","0");
            MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    super.onSuccess(result);
                    gysLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("dmjglist"));
                    showSureDialog(position,map);
                }
            });
        }else {
            showSureDialog(position,map);
        }
    }

    private void showSureDialog(final int position, final Map<String,Object> map){
        final List<Map<String,Object>> itemLists = new ArrayList<>();
        // gysids is a JSON object whose "value" string holds a JSON array of objects with gysdm.
        // Each code is matched against the cached suppliers' id, so the choices follow the array's
        // order and unmatched codes are skipped.
        String gysids = map.get("gysids").toString();
        try{
            JSONObject jsonObject = new JSONObject(gysids);
            if (jsonObject != null){
                JSONArray ja = new JSONArray(jsonObject.optString("value"));
                for (int i = 0;i < ja.length();i++){
                    for (Map<String,Object> map1 : gysLists){
                        if (map1.get("id").toString().equals(ja.optJSONObject(i).optString("gysdm"))){
                            itemLists.add(map1);
                            break;
                        }
                    }
                }
            }
        }catch (JSONException e){e.printStackTrace();}

        String[] items = new String[itemLists.size()] ;
        for (int i = 0;i < itemLists.size();i++){
            items[i] = itemLists.get(i).get("name").toString();
        }
        // With no matches, for example an empty cache or unparsable gysids, a message is shown
        // instead of the choice list.
        if (items.length == 0){
            new MyAlertDialog(_mActivity).show("提示","没有加载到数据，请重新尝试");
        }else {
            sureSelectedMap = null;
            // A checked item of -1 means nothing is preselected, so the user must tap a supplier
            // before confirming.
            sureDialog = new AlertDialog.Builder(_mActivity,R.style.MyAlertDialogStyle)
                    .setTitle("请选择结算单位").setSingleChoiceItems(items, -1,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    sureSelectedMap = itemLists.get(i);
                                }
                            }).setPositiveButton("确 认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface,int i) {
                            // The AlertDialog button dismisses the dialog even here, so the user
                            // has to tap the row's button again to pick a supplier.
                            if (sureSelectedMap == null){
                                TS.showMsg(_mActivity,"请先选择需要结算的供应商");
                            }else {
                                try {
                                    // Only the first entry of the row's mbs array supplies the
                                    // header id; an empty array sends no request.
                                    JSONArray ja = new JSONArray(map.get("mbs").toString());
                                    if (ja != null && ja.length() > 0){
                                        String headerId = ja.optJSONObject(0).optString("id");
                                        final RequestParams params = MyHttps.getRequestParams("/api/x6/createdlflYfk.do");
                                        params.addQueryStringParameter("headerid",headerId);
                                        params.addQueryStringParameter("gysdm",sureSelectedMap.get("id").toString());
                                        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                super.onSuccess(result);
                                                TS.showMsg(_mActivity,"操作成功");
                                                // Marking the row locally avoids reloading the list;
                                                // on rebind the djzt check turns it into "已确认" and
                                                // hides the button.
                                                map.put("djzt",1);
                                                mAdapter.notifyItemChanged(position);
                                            }
                                        });
                                    }

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }

                            }
                        }
                    }).setNegativeButton("取 消",null);
            sureDialog.create().show();
        }
    }


}
