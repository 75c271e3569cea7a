/*
 * Runs the retail sell-out checkout screen: it lists payment rows, lets the user split the sale
 * total across them, and posts the sale lines and payments to the server in one request.
 * initToolBar reads the header, the sale lines, the member deposit and a callback from the app's
 * shared store, then getPayMethods loads payment methods and the member's points and fills the
 * list. Row 0 is cash and its amount is always recomputed as the total minus every other row, so
 * editing one row rebalances cash. save shows a confirmation dialog, then doSave validates, builds
 * the stock and payment JSON and sends it. If the server asks for cash approval, the approval
 * screen's callback calls doSave again with the returned document number.
 */
package com.vellara.manage.yw.yw_sellout;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.blueprint.PaySuccessFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MyInputDialog;
import com.vellara.manage.pub.CashSureDialog;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.StringUtil;
import com.work.utils.TS;
import com.yzs.yzsbaseactivitylib.view.CusRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/** 现金收款页面
 *
 */
public class CashForSellOutFragment extends SimpleBackListFragment<Map<String,Object>> {
    /**
     * Sale lines taken from the shared store. Each map needs "dj" and "sl" for the total and
     * "comments2" for the upload, and may carry "tc" (package data) and "gifts".
     */
    List<Map<String,Object>> datas;

    @BindView(R.id.fphTitle) TextView fphTitle;
    @BindView(R.id.fph) TextView fph;
    @BindView(R.id.fph1Title) TextView fph1Title;
    @BindView(R.id.fph1) TextView fph1;
    @BindView(R.id.sure) Button sure;
    @BindView(R.id.totalJe) TextView totalJe;
    @BindView(R.id.yzs_base_list) RecyclerView yzs_base_list;
    @BindView(R.id.yzs_base_refreshLayout) CusRefreshLayout yzs_base_refreshLayout;

    /**
     * Sum of dj × sl over all sale lines. It is set when the payment list loads and is the base
     * the cash row is rebalanced from.
     */
    private BigDecimal totalMoney = new BigDecimal(0);
    /**
     * Cash left after the last amount edit (total minus all non-cash rows). It stays 0 until the
     * user edits a row, so the negative-cash check only fires after an edit.
     */
    private BigDecimal  leastMoney = new BigDecimal(0);
    /**
     * Member deposit available to offset the sale. When it is above zero the list gets a deposit
     * row at index 1, which shifts the points row to index 2.
     */
    private BigDecimal hydj = new BigDecimal(0);
    /**
     * Points amount the member may deduct, read from the hyInfo.kzkje field of the points request.
     * It caps what the user may enter on the points row.
     */
    private BigDecimal jfdkje = new BigDecimal(0);
    /**
     * Flags from system parameters BXSRXP / BXSRFP. When "Y", a receipt number (fph) or an invoice
     * number (fph1) must be entered before saving.
     */
    private boolean bxsrxp = false;
    private boolean bxsrfp = false;
    /**
     * Document number returned by the server with a cash-approval request. It replaces "New" as
     * djh on the resubmit that follows approval.
     */
    private String lsycDjh = "";
    /**
     * Set to true only by the approval callback. After that, doSave sends isCheckLsxj=false and
     * reuses lsycDjh for every stock row.
     */
    private boolean xjsptg = false;//现金审批通过

    @Override
    public String getTitle() {
        if(YxApp.appInstance.getUserInfoBean().getAppnotallowsy()){//不允许收银操作
            return "核对金额";
        }else{
            return "收银";
        }
    }

    @Override
    public void initToolBar() {
        super.initToolBar();

        // Reads state that the previous screen put into the app's shared store. The casts and the
        // hydj toString require those entries to be present, or this throws.
        iCallback = (ICallback3) YxApp.Companion.getAppInstance().getShare("callback");
        headerDatas = (Map<String, String>) YxApp.Companion.getAppInstance().getShare("headerDatas");
        datas = (List<Map<String, Object>>) YxApp.Companion.getAppInstance().getShare("datas");
        hydj = new BigDecimal(YxApp.Companion.getAppInstance().getShare("hydj").toString());
        // The payment rows are loaded asynchronously. Until the response arrives, mAdapter holds
        // no rows, so saving before then fails on index 0.
        getPayMethods();

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        // Any value other than "Y", including the "N" default, leaves the field optional.
        bxsrxp = GetSystemParamsUtil.getValueByNameWithDefault("BXSRXP", "N").equals("Y")?true:false;
        bxsrfp = GetSystemParamsUtil.getValueByNameWithDefault("BXSRFP", "N").equals("Y")?true:false;

        // Required fields get a red asterisk in front of the label, rendered through
        // Html.fromHtml.
        if(bxsrxp){
            String temp = "<font color='#FF0000'>*</font>小票号";
            fphTitle.setText(Html.fromHtml(temp));
        }

        if(bxsrfp){
            String temp = "<font color='#FF0000'>*</font>发票号";
            fph1Title.setText(Html.fromHtml(temp));
        }

        // The receipt and invoice fields are plain TextViews filled from an input dialog. A null
        // result from the dialog leaves the current text unchanged.
        fph.setClickable(true);
        fph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyInputDialog dialog = new MyInputDialog("请输入小票号", "", 1, new ICallback3() {
                    @Override
                    public void callback(Object... obj) {
                        if(obj[0]!=null){
                            fph.setText(obj[0].toString());
                        }
                    }
                });
                dialog.show(getFragmentManager(),"ss");
            }
        });

        fph1.setClickable(true);
        fph1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyInputDialog dialog = new MyInputDialog("输入发票号", "", 1, new ICallback3() {
                    @Override
                    public void callback(Object... obj) {
                        if(obj[0]!=null){
                            fph1.setText(obj[0].toString());
                        }
                    }
                });
                dialog.show(getFragmentManager(),"ss");
            }
        });

        // Non-cashier mode hides the payment list, so only the receipt and invoice numbers and the
        // total stay visible.
        if(YxApp.appInstance.getUserInfoBean().getAppnotallowsy()){
            yzs_base_list.setVisibility(View.GONE);//隐藏列表布局
            yzs_base_refreshLayout.setVisibility(View.GONE);
        }

    }

    private boolean checkValid(){

        boolean b_valid = true;

        if(!YxApp.appInstance.getUserInfoBean().getAppnotallowsy()){

            // Unless LSDJYXFS allows it, cash may not go negative. Example: total 100, deposit 30,
            // card 80 gives cash 100−30−80 = −10, which is rejected.
            if(GetSystemParamsUtil.getValueByNameWithDefault("LSDJYXFS", "N").equals("N") && leastMoney.compareTo(new BigDecimal(0))<0) {
                new MyAlertDialog(_mActivity).show("提示", "请核对金额");

                return false;
            }

            // Checks the cash row's own amount, and only when both LSSYXJYXFS and LSDJYXFS are
            // "N". Row 0 is assumed to be the cash row built by doFenZu.
            if(GetSystemParamsUtil.getValueByNameWithDefault("LSSYXJYXFS", "N").equals("N") && GetSystemParamsUtil.getValueByNameWithDefault("LSDJYXFS", "N").equals("N")
                    && Float.parseFloat(mAdapter.getData().get(0).get("je").toString())<0){
                new MyAlertDialog(_mActivity).show("提示", "请核对实收现金");

                return false;
            }

            // With a deposit, row 1 is the deposit row, and it may never hold a negative amount,
            // whatever the parameters say.
            if(hydj.compareTo(new BigDecimal(0))>0){

                if(Float.parseFloat(mAdapter.getData().get(1).get("je").toString())<0){
                    new MyAlertDialog(_mActivity).show("提示", "定金不能为负值");

                    return false;
                }
            }

            // Real payment methods (id > 0) go negative only if their extend data set
            // allowNegative to 1. The synthetic cash, deposit and points rows (id 0, −1, −2) skip
            // this check.
            for (Map<String, Object> objectMap : mAdapter.getData()) {
                if (Long.parseLong(objectMap.get("id").toString()) > 0 && Long.parseLong(objectMap.get("allowNegative").toString())==0 && Float.parseFloat(objectMap.get("je").toString()) < 0) {
                    new MyAlertDialog(_mActivity).show("提示", objectMap.get("name") + "不允许为负值");

                    return false;
                }
            }

        }

        // The else-if means that when both numbers are missing, only the receipt-number alert is
        // shown.
        if(bxsrxp && fph.getText().toString().trim().length()==0){
            new MyAlertDialog(_mActivity).show("提示", "请输入小票号");
            b_valid =  false;
        }else if(bxsrfp && fph1.getText().toString().trim().length()==0){
            new MyAlertDialog(_mActivity).show("提示", "请输入发票号");
            b_valid =  false;
        }

        return b_valid;
    }

    private void save(){
        // Cashier mode asks the user to confirm the non-zero payments and their sum first.
        // Non-cashier mode saves straight away.
        if(!YxApp.appInstance.getUserInfoBean().getAppnotallowsy()){
            if(checkValid()){

                //弹出提示框
                CashSureDialog dialog = new CashSureDialog(_mActivity);
                // The sum covers only non-zero rows, so it matches what the dialog lists. Example:
                // cash 70, points 30 gives 100.00.
                List<Map<String, Object>> dataList = getCashSureDataList();
                BigDecimal sumJe = new BigDecimal(0);
                for (Map<String, Object> objectMap : dataList) {
                    sumJe = sumJe.add(new BigDecimal(objectMap.get("je").toString()));
                }
                String sumJeStr = MTextUtils.INSTANCE.formatCount(sumJe.toString(), true);
                dialog.show(sumJeStr, dataList, sureCallback);
            }
        }else{
            doSave();
        }

    }

    private List<Map<String, Object>> getCashSureDataList(){
        // Builds display copies of the non-zero payment rows for the confirmation dialog.
        // Synthetic ids get fixed names: 0 is cash, −1 is deposit offset, −2 is points deduction.
        List<Map<String, Object>> rtnList = new ArrayList<>();

        for(int i=0;i<mAdapter.getData().size();i++){
            Map<String, Object> map = mAdapter.getData().get(i);
            // Rows with an amount of exactly zero are left out of the dialog, matching the rows
            // doSave sends.
            if(Float.parseFloat(map.get("je").toString())!=0){
                Map<String, Object> cachMap = new HashMap<>();
                cachMap.put("id", map.get("id"));
                if(map.get("id").toString().equals("0")){
                    cachMap.put("name", "现金");
                }else if(map.get("id").toString().equals("-1")){
                    cachMap.put("name", "订金冲减");
                }else if(map.get("id").toString().equals("-2")){
                    cachMap.put("name", "积分抵扣");
                }else{
                    cachMap.put("name", map.get("name"));
                }
                cachMap.put("je", map.get("je"));
                rtnList.add(cachMap);
            }
        }

        return rtnList;
    }

    /**
     * Runs when the user confirms in CashSureDialog. doSave validates again before sending.
     */
    private IDoOK sureCallback = new IDoOK() {
        @Override
        public void doOk() {
            doSave();
        }
    };

    /** 保存到网络
     *
     */
    private void doSave(){
        // Validation is repeated here because the non-cashier path and the approval resubmit reach
        // doSave without going through save.
        if(checkValid()){

            JSONArray syxxrows = new JSONArray();
            JSONArray stockrows = new JSONArray();

            try {

                // Payment rows (syxxrows) are built only in cashier mode. In non-cashier mode the
                // request carries an empty payment array.
                if(!YxApp.appInstance.getUserInfoBean().getAppnotallowsy()){

                    // The cash row is always sent, even when its amount is 0, with posid "0".
                    // ywydm is parsed from headerDatas "yyyStr" and must be an integer string.
                    JSONObject xjsk = new JSONObject();
                    xjsk.put("fsrq", headerDatas.get("date").toString());
                    xjsk.put("posid", "0");
                    xjsk.put("zhid", "0");
                    xjsk.put("je", MTextUtils.INSTANCE.formatCount(mAdapter.getData().get(0).get("je").toString(), false));
                    xjsk.put("ywydm", Integer.parseInt(headerDatas.get("yyyStr")));
                    syxxrows.put(xjsk);

                    int saveIndex = 1;
                    // The deposit goes out as posid "-1" only when a deposit exists and row 1 is
                    // positive. saveIndex then starts the loop after it so it is not sent twice.
                    if(hydj.compareTo(new BigDecimal(0))>0 && Float.parseFloat(mAdapter.getData().get(1).get("je").toString())>0){//有定金
                        JSONObject xjsk1 = new JSONObject();
                        xjsk1.put("fsrq", headerDatas.get("date").toString());
                        xjsk1.put("posid", "-1");
                        xjsk1.put("zhid", "0");
                        xjsk1.put("je", MTextUtils.INSTANCE.formatCount(mAdapter.getData().get(1).get("je").toString(), false));
                        xjsk1.put("ywydm", Integer.parseInt(headerDatas.get("yyyStr")));
                        syxxrows.put(xjsk1);

                        saveIndex = 2;
                    }

                    // Remaining rows, including the points row (id −2), are sent with their id as
                    // posid. Rows with a zero amount are skipped.
                    for(int i=saveIndex;i<mAdapter.getData().size();i++){
                        Map<String, Object> map = mAdapter.getData().get(i);
                        if(Float.parseFloat(map.get("je").toString())!=0){
                            JSONObject jobj = new JSONObject();
                            jobj.put("fsrq", headerDatas.get("date").toString());
                            jobj.put("posid", map.get("id"));
                            jobj.put("zhid", "0");
                            jobj.put("je", MTextUtils.INSTANCE.formatCount(map.get("je").toString(), false));
                            jobj.put("ywydm", Integer.parseInt(headerDatas.get("yyyStr")));
                            syxxrows.put(jobj);
                        }
                    }

                }

                // One stock row per sale line, in list order. Gift rows are added by getSellDatas
                // ahead of their line's row.
                for (int i = 0; i < datas.size(); i++) {
                    Map<String, Object> map = datas.get(i);

                    getSellDatas(i, map, stockrows);
                }

                RequestParams params = MyHttps.getRequestParams("/api/x6/saveLsStock.do");
                params.addQueryStringParameter("stockrows", stockrows.toString());
                params.addQueryStringParameter("syxxrows", syxxrows.toString());
                // The server checks cash rules unless an approval has already been granted for
                // this sale.
                if(xjsptg){
                    params.addQueryStringParameter("isCheckLsxj", "false");
                }else{
                    params.addQueryStringParameter("isCheckLsxj", "true");
                }

                MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);

                        // The "lsxjerroe" message means cash approval is needed. The first entry's
                        // djh is kept, and the approval screen receives the list and a callback
                        // that resubmits.
                        if(result.optString("message").equals("lsxjerroe")){

                            final JSONArray spList = result.optJSONArray("List");
                            // Only the first approval entry's djh is used. An empty or missing
                            // List here would throw.
                            lsycDjh = spList.optJSONObject(0).optString("djh");
                            ICallback saveCallback = new ICallback() {
                                @Override
                                public void callback() {
                                    xjsptg = true;
                                    doSave();
                                }
                            };
                            YxApp.appInstance.addShare("lsxjsplist", spList);
                            YxApp.appInstance.addShare("lsdjSaveCallback", saveCallback);
                            EnterIntentUtils.startEnterSimpleActivity(_mActivity, SellXjSpFragment.class.getSimpleName());

                        }else{
                            TS.showMsg(_mActivity, "保存成功！");

                            // The print screen gets the header, the sale lines and the final
                            // payment rows, plus the djh of the first saved stock row read from
                            // List.stockList.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("headerDatas", headerDatas);
                            map.put("datas", datas);
                            map.put("syxx", mAdapter.getData());
                            YxApp.appInstance.addShare("type", PaySuccessFragment.TypePrint.TYPE_SELL_OUT);
                            YxApp.appInstance.addShare("printData", map);
                            YxApp.appInstance.addShare("djh", result.optJSONObject("List").optJSONArray("stockList").optJSONObject(0).opt("djh"));
                            EnterIntentUtils.startEnterSimpleActivity(_mActivity, PaySuccessFragment.class.getSimpleName());

                            // Finishing is delayed by 500 ms so the success screen has started
                            // before this activity closes.
                            mRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    _mActivity.finish();
                                }
                            }, 500);
                        }

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getSellDatas(int i, Map<String, Object> map, JSONArray ja)  {
        // Appends the stock JSON for sale line i to ja, preceded by one row per gift. A
        // JSONException is only printed, so a failing line may be left out of the request.
        try {
            JSONObject jobj = new JSONObject();

            // Lines without "tc" get package fields of "" or "0". Lines with it copy the values
            // from the tc map.
            boolean isHasTC = map.containsKey("tc");
            Map<String, Object> tc = null;
            if (isHasTC) {
                tc = (Map<String, Object>) map.get("tc");
            }

            // Before approval the server gets "New" as the document number. After approval every
            // row reuses lsycDjh so it attaches to the pending document.
            if(xjsptg){
                jobj.put("djh", lsycDjh);
            }else{
                jobj.put("djh", "New");
            }
            // Line numbers are 1-based strings. Example: index 0 is sent as "1".
            jobj.put("line", (i + 1) + "");
            jobj.put("fsrq", headerDatas.get("date"));
            jobj.put("ckdm", headerDatas.get("ckdm"));
            jobj.put("hyid", headerDatas.get("khmcStr"));
            jobj.put("lslx", headerDatas.get("lslx"));
            jobj.put("ywydm", Integer.parseInt(headerDatas.get("yyyStr")));
            jobj.put("zszt", "0");
            jobj.put("tcphone", isHasTC ? tc.get("phone") : "");
            jobj.put("tcywlx", isHasTC ? tc.get("tcywlx") : "");
            jobj.put("tcdm", isHasTC ? tc.get("tcid") : "0");
            jobj.put("tcnx", isHasTC ? tc.get("tcnx") : "0");
            jobj.put("yysdm", isHasTC ? tc.get("yysdm") : "0");
            jobj.put("tcfklx", isHasTC ? tc.get("tcfklx") : "");
            jobj.put("tcch", isHasTC ? tc.get("tcch") : "");
            jobj.put("tcywydm", isHasTC ? tc.get("tcywydm") : "");
            jobj.put("cz", isHasTC ? tc.get("cz") : "0");
            jobj.put("yj", isHasTC ? tc.get("yysfk") : "0");
            // Receipt and invoice numbers from the screen are copied onto every stock row,
            // trimmed.
            jobj.put("fph", fph.getText() != null ? fph.getText().toString().trim() : "");
            jobj.put("fph1", fph1.getText() != null ? fph1.getText().toString().trim() : "");
            // map.get("comments2") must be present, because toString on a missing key throws
            // before the row is added.
            jobj.put("comments2", StringUtil.trim(map.get("comments2").toString()));

            List<Map<String, Object>> dzyw = new ArrayList<>();
            if (isHasTC) {
                // Removes "name" from each dzyw entry in the shared tc data itself, not from a
                // copy, so the removal is still in place on a resubmit.
                dzyw = (List<Map<String, Object>>)tc.get("dzyw");
                for (Map<String, Object> map1 : dzyw) {
                    map1.remove("name");
                }
            }

            jobj.put("dzyw", dzyw);
            jobj.put("zkdj", "0");

            // Each gift becomes its own row with zszt "1" under the same line number and the same
            // djh as the line. Gift keys other than id are copied last, so they override the
            // defaults set above.
            if (map.containsKey("gifts")) {
                Object obj = map.get("gifts");
                if (obj instanceof List) {
                    List<Map<String, Object>> gifts = (List<Map<String, Object>>) obj;
                    for (Map<String, Object> gift : gifts) {
                        JSONObject giftObj = new JSONObject();
                        giftObj.put("djh", xjsptg ? lsycDjh : "New");
                        giftObj.put("line", (i + 1) + "");
                        giftObj.put("fsrq", headerDatas.get("date"));
                        giftObj.put("ckdm", headerDatas.get("ckdm"));
                        giftObj.put("hyid", headerDatas.get("khmcStr"));
                        giftObj.put("zszt", "1");
                        giftObj.put("tcdm", "0");
                        giftObj.put("tcphone", "");
                        giftObj.put("cz", "0");
                        giftObj.put("yj", "0");
                        giftObj.put("zkdj", "0");
                        giftObj.put("ywydm", headerDatas.get("yyyStr"));
                        giftObj.put("fph", fph.getText() != null ? fph.getText().toString().trim() : "");
                        giftObj.put("fph1", fph1.getText() != null ? fph1.getText().toString().trim() : "");
                        for (String key : gift.keySet()) {
                            if (!key.equals("id")) {
                                giftObj.put(key, gift.get(key));
                            }
                        }

                        if (!gift.containsKey("ch")) {
                            giftObj.put("ch", "");
                        }

                        ja.put(giftObj);
                    }
                }
            }


            // All other line keys except tc, gifts and id are copied last, so a key present in the
            // line map overrides the value set above.
            for (String key : map.keySet()) {
                if (!key.equals("tc") && !key.equals("gifts") && !key.equals("id")) {
                    jobj.put(key, map.get(key));
                }
            }

            // "ch" is always present in the row, as "" when the line has none.
            if (!map.containsKey("ch")) {
                jobj.put("ch", "");
            }

            ja.put(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 得到支付方式列表
     *
     */
    private void getPayMethods(){
        // Loads payment methods, then rebuilds them into the screen's row list. Inside that
        // response it starts the points lookup and schedules the default amounts.
        RequestParams params = MyHttps.getRequestParams("/api/x6/getAllSkfsList.do");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener(){
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                // posList keeps the server's order. doFenZu relies on that order to group adjacent
                // methods.
                List<Map<String, Object>> posList = JsonUtil.jsonArrayToMapList(result.optJSONArray("posList"));

                doFenZu(posList);

                // The points lookup runs without the default loading dialog. Its result is applied
                // whenever it arrives.
                RequestParams params = MyHttps.getRequestParams("/api/x6/getHyJfxx.do");
                params.addQueryStringParameter("hyid", headerDatas.get("khmcStr"));
                MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener(){
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        // hyInfo.kzkje must be a numeric string, or the BigDecimal constructor
                        // throws. A value of 0 or less adds no points row.
                        jfdkje = new BigDecimal(result.optJSONObject("hyInfo").optString("kzkje"));
                        if (jfdkje.compareTo(new BigDecimal(0)) > 0) {

                            Map<String, Object> map = new HashMap<>();
                            map.put("name", "积分抵扣");

                            Map<String, Object> firstMap = mAdapter.getData().get(0);
                            BigDecimal sjdk = new BigDecimal(0);
                            // The points amount is capped by the current cash. Example: cash 100,
                            // points 30 gives points 30 and cash 70. Cash 20, points 30 gives
                            // points 20 and cash 0.
                            if(new BigDecimal(firstMap.get("je").toString()).compareTo(jfdkje)>0){//现金足以抵扣积分
                                sjdk = jfdkje;
                                firstMap.put("je", new BigDecimal(firstMap.get("je").toString()).subtract(jfdkje));//减现金应付金额
                            }else{
                                sjdk = new BigDecimal(firstMap.get("je").toString());
                                firstMap.put("je", 0);//现金置0
                            }

                            map.put("je", sjdk);
                            map.put("id", -2);

                            // The points row goes right after the fixed rows: index 2 when a
                            // deposit row exists, otherwise index 1.
                            if(hydj.compareTo(new BigDecimal(0))>0){
                                mAdapter.getData().add(2, map);//增加积分抵扣一行
                            }else{
                                mAdapter.getData().add(1, map);//增加积分抵扣一行
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public boolean getIsShowDefaultDialog() {
                        return false;
                    }
                });

                // Posted to the list's view so it runs on the UI thread after loadComplete has
                // filled the adapter.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        //定金直接在总价中扣减
                        totalMoney = new BigDecimal(0);//销售的总金额
                        // Total = Σ dj × sl. Example: 2 × 15.50 plus 1 × 9 gives 40.00.
                        for (Map<String, Object> objectMap : datas) {
                            BigDecimal dj = new BigDecimal(objectMap.get("dj").toString());
                            BigDecimal sl = new BigDecimal(objectMap.get("sl").toString());
                            totalMoney = totalMoney.add(dj.multiply(sl));
                        }

                        totalJe.setText(Html.fromHtml("总价：<font color='red'>" + MTextUtils.INSTANCE.formatCount(totalMoney.doubleValue(), true) + "</font>"));
                        BigDecimal defalt_dj = new BigDecimal(0);
                        BigDecimal defalt_xj = new BigDecimal(0);
                        // The deposit covers as much of the total as it can. Example: total 100,
                        // deposit 30 gives deposit 30 and cash 70. Deposit 150 gives deposit 100
                        // and cash 0.
                        if(hydj.compareTo(new BigDecimal(0))>0){//有订金
                            if(hydj.compareTo(totalMoney)>0){//定金大于总金额
                                defalt_dj = totalMoney;
                                defalt_xj = new BigDecimal(0);
                            }else{
                                defalt_xj = totalMoney.subtract(hydj);
                                defalt_dj = hydj;
                            }
                        }else{
                            defalt_xj = totalMoney;
                        }

                        // Sets cash at row 0 and, with a deposit, the deposit at row 1. These
                        // positions are the ones doFenZu fixed.
                        mAdapter.getData().get(0).put("je", defalt_xj);
                        mAdapter.notifyItemChanged(0);
                        if(hydj.compareTo(new BigDecimal(0))>0){
                            mAdapter.getData().get(1).put("je", defalt_dj);
                            mAdapter.notifyItemChanged(1);
                        }
                    }
                });

            }
        });
    }

    private void doFenZu(List<Map<String, Object>> posList) {
        // Rebuilds the given list in place: cash row first, deposit row next when hydj > 0, then
        // each server method whose yxbz is "0", decorated for display. The list is then handed to
        // the adapter.
        List<Map<String, Object>> tempList = new ArrayList<>();
        tempList.addAll(posList);

        // Clearing the passed list and refilling it means the caller's list becomes the adapter
        // data.
        posList.clear();

        // 添加现金默认的变量。
        Map<String, Object> xjMap = new HashMap<>();
        // The cash row starts at 0. The real default is set once the total is known.
        xjMap.put("name", "实收现金");
        xjMap.put("je", 0);
        xjMap.put("id", 0);
        posList.add(xjMap);

        // The deposit row starts at the full deposit. The deferred total step may cap it at the
        // sale total.
        if(hydj.compareTo(new BigDecimal(0))>0){
            //插入订金列表
            Map<String, Object>  itemMap111 = new HashMap<>();
            Map<String, Object> djMap = new HashMap<>();
            djMap.put("name", "订金冲减");
            djMap.put("je", hydj);
            djMap.put("id", -1);
            posList.add(djMap);
        }

        // Group colors alternate by group, not by row: the first group gets green with
        // icon_wangyin, the second blue with icon_fenqi, and so on.
        boolean even = true;
        String pre_groupName = "";

        for (Map<String, Object> map : tempList) {
            // Methods whose yxbz is not "0" are dropped from the list.
            if (!map.get("yxbz").toString().equals("0")) {
                continue;
            }

            String sklxname = map.get("sklxname").toString();
            // Only adjacent methods with the same sklxname share a header. Example: A, A, B, A
            // gives headers on the first A, on B, and on the last A.
            if (pre_groupName.equals(sklxname)) {
                map.put("showGroup", false);
                map.put("groupName", "");
            } else {
                map.put("showGroup", true);
                map.put("groupName", sklxname);

                if (even) {
                    map.put("resId", R.mipmap.icon_wangyin);
                    map.put("bgColor", R.drawable.bg_green_radius);
                } else {
                    map.put("resId", R.mipmap.icon_fenqi);
                    map.put("bgColor", R.drawable.bg_blue_light_radius);
                }

                // Flips the color flag once for each header shown.
                if (even == false) {
                    even = true;
                } else {
                    even = false;
                }
            }

            pre_groupName = sklxname;

            // Server methods start with no amount.
            map.put("je", 0);

            // For ids above zero, extend must be a JSONObject. allowNegative becomes 1 only when
            // extend.allowNegative equals 1, otherwise 0.
            if(Long.parseLong(map.get("id").toString()) > 0) {//权限判断
                JSONObject extend = (JSONObject) map.get("extend");
                if (extend.has("allowNegative")) {
                    if (extend.optInt("allowNegative") == 1) {
                        map.put("allowNegative", 1);
                    } else {
                        map.put("allowNegative", 0);
                    }
                } else {
                    map.put("allowNegative", 0);
                }
            }else{
                map.put("allowNegative", 0);
            }

            posList.add(map);
        }

        // Hands the finished rows to the list base class as the page data.
        loadComplete(posList);
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.cash_for_sellout_item_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {

        // The header part is shown only on the first row of each group, using the icon and
        // background stored by doFenZu.
        if(map.containsKey("showGroup") && (boolean)map.get("showGroup")){
            holder.setVisible(R.id.topLayout, true);
            holder.setImageResource(R.id.groupIcon, (Integer)map.get("resId"));
            holder.setBackgroundRes(R.id.groupIcon, (Integer)map.get("bgColor"));
            holder.setText(R.id.groupName, map.get("groupName").toString());
        }else{//不显示分组头
            holder.setVisible(R.id.topLayout, false);
        }

        holder.setText(R.id.name, map.get("name").toString());
        holder.setText(R.id.money, MTextUtils.INSTANCE.formatCount(map.get("je").toString(), false));
        holder.setOnClickListener(R.id.money, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the cash row, whose amount is always derived from the others and
                // cannot be typed in.
                if(holder.getPosition()!=0){

                    MyInputDialog dialog = new MyInputDialog("请输入支付金额", "", 12290, new ICallback3() {
                        @Override
                        public void callback(Object ...obj) {

                            // The dialog returns the amount as a String. A value that is not a
                            // number, such as a lone sign or point, is refused with a message.
                            BigDecimal money;
                            try {
                                money = new BigDecimal((String) obj[0]);
                            } catch (NumberFormatException e) {
                                TS.showMsg(_mActivity, "请输入内容");
                                return;
                            }
                            // 输入的数据需要重新统计。
                            String name = map.get("name").toString();
                            // The deposit offset may not exceed the member's deposit. Rows are
                            // identified by their display name here, not by id.
                            if(name.equals("订金冲减")){
                                if(money.compareTo(hydj)>0){
                                    new MyAlertDialog(_mActivity).show("输入的金额不能大于定金总额！");
                                    return ;
                                }
                            }else if(name.equals("积分抵扣")){
                                // Points deduction may not exceed the member's deductible amount
                                // (jfdkje) fetched when the page loaded, nor be negative.
                                if(money.compareTo(jfdkje)>0){
                                    new MyAlertDialog(_mActivity).show("输入的金额不能大于积分可抵扣总额！");
                                    return ;
                                }
                                if(money.compareTo(BigDecimal.ZERO)<0){
                                    new MyAlertDialog(_mActivity).show("积分抵扣不能为负值");
                                    return ;
                                }
                            }

                            // The entered amount replaces the row's value before the totals are
                            // recomputed.
                            map.put("je", money);

                            // Cash = total − Σ all other rows. Example: total 100, deposit 30,
                            // card 50 gives cash 20. Row 0 is skipped because it is the result.
                            BigDecimal totalMoneyBck = totalMoney;
                            for(int i=1;i<mAdapter.getData().size();i++){
                                totalMoneyBck = totalMoneyBck.subtract(new BigDecimal(mAdapter.getData().get(i).get("je").toString()));
                            }
                            // Stores the cash result for checkValid, which rejects it when
                            // negative unless LSDJYXFS allows it.
                            leastMoney = totalMoneyBck;

                            // The cash row takes the derived amount and the whole list is redrawn,
                            // because both the edited row and row 0 changed.
                            mAdapter.getData().get(0).put("je", totalMoneyBck);

                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show(getFragmentManager(),"ss");
                }
            }
        });
    }

    @Override
    public int getBottomChildResId() {
        return R.layout.cash_bottom_layout;
    }

    Unbinder unbinder;
    @Override
    protected void initView(View view) {
        super.initView(view);
        unbinder =  ButterKnife.bind(this, rootView);
    }

    /**
     * Holds the "callback" entry read from the shared store in initToolBar.
     */
    ICallback3 iCallback ;
    /**
     * Header values for the sale. Keys read here are date, ckdm, khmcStr (sent as hyid), lslx and
     * yyyStr.
     */
    private Map<String, String> headerDatas ;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
