/*
 * Runs the cashier step for the sell-back rows. It takes the date, the item rows and a callback
 * from the app's shared store, loads the payment methods from the server, and lists them with a
 * cash row first. The cash row always shows the total of the item rows minus every other entered
 * amount, and that remainder is kept in leastMoney. Pressing sure checks the amounts and any
 * required ticket and invoice numbers, and may ask for confirmation. It then posts the payment
 * rows and the stock rows, with amounts negated, in one request and closes the activity on
 * success.
 */
package com.vellara.manage.yw.yw_sellback;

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
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MyInputDialog;
import com.vellara.manage.pub.CashSureDialog;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CashForSellBackFragment extends SimpleBackListFragment<Map<String, Object>> {
    @BindView(R.id.totalJe)
    TextView totalJe;
    @BindView(R.id.sure)
    Button sure;
    @BindView(R.id.fphTitle)
    TextView fphTitle;
    @BindView(R.id.fph)
    TextView fph;
    @BindView(R.id.fph1Title)
    TextView fph1Title;
    @BindView(R.id.fph1)
    TextView fph1;
    Unbinder unbinder;
    ICallback3 iCallback;
    String date;
    List<Map<String, Object>> datas;
    /**
     * Sum of the je values in datas. It is set once the payment methods have loaded, and every
     * other row's amount is subtracted from it to give the cash row.
     */
    private BigDecimal totalMoney = new BigDecimal(0);
    /**
     * What remains for the cash row after the other rows are subtracted from totalMoney. It is set
     * only when an amount is edited, so until then it stays 0 and passes the amount check in
     * checkValid.
     */
    private BigDecimal leastMoney = new BigDecimal(0);
    //必须输入小票号
    private boolean bxsrxp = false;
    //必须输入发票号
    private boolean bxsrfp = false;

    @Override
    public String getTitle() {
        return "收银";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // The caller leaves these values under the keys callback, date and data. date is copied
        // into every payment and stock row, and datas supplies both the stock rows and the total.
        iCallback = (ICallback3) YxApp.Companion.getAppInstance().getShare("callback");
        date = (String) YxApp.Companion.getAppInstance().getShare("date");
        datas = (List<Map<String, Object>>) YxApp.Companion.getAppInstance().getShare("data");
        // The list and the total are filled in from this request's success callback, not by the
        // time initToolBar returns.
        getPayMethods();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Each flag is on only when its system parameter equals exactly Y, and a missing parameter
        // counts as N. When a flag is on, a red asterisk is added to the matching title and
        // checkValid refuses an empty field.
        bxsrxp = GetSystemParamsUtil.getValueByNameWithDefault("BXSRXP", "N").equals("Y");
        bxsrfp = GetSystemParamsUtil.getValueByNameWithDefault("BXSRFP", "N").equals("Y");
        if (bxsrxp) {
            String str = "<font color='#FF0000'>*</font>小票号";
            fphTitle.setText(Html.fromHtml(str));
        }
        if (bxsrfp) {
            String str = "<font color='#FF0000'>*</font>发票号";
            fph1Title.setText(Html.fromHtml(str));
        }
        fph.setClickable(true);
        fph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text replaces the ticket number only when the dialog returns a
                // non-null value. The number is later trimmed and written into every stock row.
                MyInputDialog dialog = new MyInputDialog("请输入小票号", "", 1, new ICallback3() {
                    @Override
                    public void callback(Object... result) {
                        if (result[0] != null)
                            fph.setText(result[0].toString());
                    }
                });
                dialog.show(getFragmentManager(), "ss");
            }
        });
        fph1.setClickable(true);
        fph1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the ticket number dialog, but sets the invoice number, which goes
                // into fph1 of every stock row.
                MyInputDialog dialog = new MyInputDialog("输入发票号", "", 1, new ICallback3() {
                    @Override
                    public void callback(Object... result) {
                        if (result[0] != null)
                            fph1.setText(result[0].toString());
                    }
                });
                dialog.show(getFragmentManager(), "ss");
            }
        });
    }

    /*
     *检查是否可以保存
     */
    private boolean checkValid() {
        //如果系统设置需要核对金额，则校验金额是否有效
        if (!GetSystemParamsUtil.getValueByNameWithDefault("LSDJYXFS", "N").equals("N") || leastMoney.compareTo(new BigDecimal(0)) >= 0) {
        } else {
            // Reached only when LSDJYXFS is N and leastMoney is negative, meaning the other rows
            // add up to more than the total. With a total of 100 and entries of 70 and 50, cash
            // comes to -20 and saving stops here. Any other value of LSDJYXFS skips this check.
            new MyAlertDialog(_mActivity).show("提示", "请核对金额");
            return false;
        }
        //id>0 且不允许负值的支付方式，金额不能为负
        for (Map<String, Object> row : mAdapter.getData()) {
            // Rows with an id of zero or below, cash among them, are never checked for sign.
            // allowNegative is read only for positive ids, and doFenZu always gives those a 0 or
            // 1.
            if (Long.parseLong(row.get("id").toString()) <= 0) continue;
            if (Long.parseLong(row.get("allowNegative").toString()) == 0) {
                if (Float.parseFloat(row.get("je").toString()) < 0) {
                    new MyAlertDialog(_mActivity).show("提示", row.get("name") + "不允许为负值");
                    return false;
                }
            }
        }
        // The text is trimmed, so a field holding only spaces counts as empty.
        if(bxsrxp && fph.getText().toString().trim().length()==0){
            new MyAlertDialog(_mActivity).show("提示", "请输入小票号");
            return false;
        }
        if(bxsrfp && fph1.getText().toString().trim().length()==0){
            new MyAlertDialog(_mActivity).show("提示", "请输入发票号");
            return false;
        }
        return true;
    }

    private void save() {
        // When the user's getAppnotallowsy flag is true, the confirm dialog is skipped and doSave
        // runs directly. doSave validates again in either case.
        int shouyin = YxApp.appInstance.getUserInfoBean().getAppnotallowsy() ? 1 : 0;
        if (shouyin == 0) {
            //校验数据是否有效
            if (checkValid()) {
                CashSureDialog dialog = new CashSureDialog(_mActivity);
                List<Map<String, Object>> list = getCashSureDataList();
                BigDecimal temp = new BigDecimal(0);
                //计算总金额
                for (Map<String, Object> row : list) {
                    // The confirm total is summed from the non-zero rows, cash included. Once cash
                    // holds the remainder, this total equals totalMoney.
                    temp = temp.add(new BigDecimal(row.get("je").toString()));
                }
                String str = MTextUtils.INSTANCE.formatCount(temp.toString(), true);
                dialog.show(str, list, sureCallback);
            }
        } else {
            doSave();
        }
    }

    /**
     * Builds the confirm dialog's rows. Zero amounts are dropped, and ids 0, -1 and -2 get fixed
     * display names instead of the row's own name, so the cash row shows 现金 rather than 实收现金.
     */
    private List<Map<String, Object>> getCashSureDataList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            Map<String, Object> map = mAdapter.getData().get(i);
            //需要对金额不为0的数据进行过滤
            float temp = Float.parseFloat(map.get("je").toString());
            // An entry such as 0.00 parses to 0 and is dropped here.
            if (temp == 0.0) continue;
            Map<String, Object> rtnMap = new HashMap<>();
            rtnMap.put("id", map.get("id"));
            if (map.get("id").toString().equals("0")) {
                rtnMap.put("name", "现金");
            } else if (map.get("id").toString().equals("-1")) {
                rtnMap.put("name", "订金冲减");
            } else if (map.get("id").toString().equals("-2")) {
                rtnMap.put("name", "积分抵扣");
            } else rtnMap.put("name", map.get("name"));
            rtnMap.put("je", map.get("je"));
            list.add(rtnMap);
        }
        return list;
    }

    /**
     * Runs when the confirm dialog is accepted.
     */
    private IDoOK sureCallback = new IDoOK() {
        @Override
        public void doOk() {
            doSave();
        }
    };

    /**
     * Sends one request holding two arrays. syxxrows has one entry per payment row, with posid set
     * to the row id and je negated. stockrows is built from datas by getSellDatas. A JSONException
     * abandons the save before anything is sent.
     */
    private void doSave() {
        if (checkValid()) {
            //通过校验后，才真正保存数据
            JSONArray syxxrows = new JSONArray(),stockrows = new JSONArray();
            try {
                //现金的数据
                JSONObject obj = new JSONObject();
                obj.put("fsrq", date);
                obj.put("posid", "0");
                obj.put("zhid", "0");
                // Row 0 is the cash row that doFenZu puts first. It is always sent, even at 0, and
                // its je is negated, so 50 in cash becomes -50.0.
                obj.put("je", Double.parseDouble(mAdapter.getData().get(0).get("je").toString()) * -1);
                obj.put("kd", 0);
                obj.put("comments", "");
                syxxrows.put(obj);
                // The loop starts at 1 because the cash row is already added. Zero rows are
                // dropped, as in getCashSureDataList.
                for (int i = 1; i < mAdapter.getData().size(); i++) {
                    Map<String, Object> map = mAdapter.getData().get(i);
                    //需要对金额不为0的数据进行过滤
                    float temp = Float.parseFloat(map.get("je").toString());
                    if (temp == 0.0) continue;
                    JSONObject jobj = new JSONObject();
                    jobj.put("fsrq", date);
                    jobj.put("posid", map.get("id"));
                    jobj.put("zhid", "0");
                    jobj.put("je", Double.parseDouble(map.get("je").toString()) * -1);
                    jobj.put("kd", 0);
                    jobj.put("comments", "");
                    syxxrows.put(jobj);
                }
                // Each item of datas gives one stock row numbered i + 1, followed by its gift
                // rows.
                for (int i = 0; i < datas.size(); i++) {
                    Map<String, Object> map = datas.get(i);
                    getSellDatas(i, map, stockrows);
                }

                Logger.e("stockrows", stockrows.toString());
                Logger.e("syxxrows", syxxrows.toString());

                RequestParams params = MyHttps.getRequestParams("/api/x6/saveLsthStock.do");
                params.addQueryStringParameter("stockrows", stockrows.toString());
                params.addQueryStringParameter("syxxrows", syxxrows.toString());

                // Only success is handled here. It shows a message and finishes the hosting
                // activity, which closes the screen.
                MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        TS.showMsg(_mActivity, "保存成功！");
                        //关闭当前页面
                        _mActivity.finish();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @descrption 创建产品和赠品的json数据 stockrows
     */
    private void getSellDatas(int i, Map<String, Object> map, JSONArray ja) {
        // Any exception is swallowed. If zpList fails to parse, the product row already added
        // stays, but its gifts are lost.
        try {
            ja.put(getRow(map, i + 1));
            if(map.containsKey("zpList")){
                String jsonStr = map.get("zpList").toString();
                // zpList is held as JSON text and parsed here. Each gift becomes a row with the
                // same line number as its product.
                JSONArray zpList = new JSONArray(jsonStr);
                if(zpList!=null && zpList.length()>0) {
                    List<Map<String,Object>> myList= JsonUtil.jsonArrayToMapList(zpList);
                    for(Map<String,Object> row:myList){
                        ja.put(getRow(row,i + 1));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private JSONObject getRow(Map<String, Object> map, int i) {
        // Builds one stock row, taking each field from the map or using a fixed default when the
        // key is absent. Exceptions are swallowed, and whatever was filled in so far is returned.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("djh", "New");
            jobj.put("line", i + "");
            jobj.put("hhfx", "1");
            jobj.put("comments2", map.containsKey("comments2") ? map.get("comments2") : "");
            jobj.put("gysdm", map.containsKey("gysdm") ? map.get("gysdm") : "0");
            jobj.put("fsrq", date);
            jobj.put("fpbz", map.containsKey("fpbz") ? map.get("fpbz") : "1");
            jobj.put("ckdm", map.containsKey("ckdm") ? map.get("ckdm") : "0");
            jobj.put("hyid", map.containsKey("hyid") ? map.get("hyid") : "0");
            jobj.put("ch", map.containsKey("ch") ? map.get("ch") : "");
            jobj.put("ch1", "");
            jobj.put("spdm", map.containsKey("spdm") ? map.get("spdm") : "");
            jobj.put("zszt", map.containsKey("zszt") ? map.get("zszt") : "0");
            jobj.put("sl", map.containsKey("sl") ? map.get("sl") : "1");
            jobj.put("dj", map.containsKey("dj") ? map.get("dj") : "0");
            jobj.put("je", map.containsKey("je") ? map.get("je") : "0");
            jobj.put("zkdj", map.containsKey("zkdj") ? map.get("zkdj") : "0");
            jobj.put("zkje", map.containsKey("zkje") ? map.get("zkje") : "0");
            jobj.put("xfjf", map.containsKey("xfjf") ? map.get("xfjf") : "0");
            jobj.put("ywydm", map.containsKey("ywydm") ? map.get("ywydm") : "0");
            // The same trimmed ticket and invoice numbers are written into every row.
            jobj.put("fph", fph.getText() != null ? fph.getText().toString().trim() : "");
            jobj.put("fph1", fph1.getText() != null ? fph1.getText().toString().trim() : "");
            jobj.put("lslx", map.containsKey("lslx") ? map.get("lslx") : "0");
            // The tc fields, cz, yj and dzyw are added only when tcdm is present and not empty.
            if (map.containsKey("tcdm") && !MTextUtils.INSTANCE.isEmpty(map.get("tcdm").toString())) {
                jobj.put("tcdm", map.containsKey("tcdm") ? map.get("tcdm") : "0");
                jobj.put("tcphone", map.containsKey("tcphone") ? map.get("tcphone") : "");
                jobj.put("tcfklx", map.containsKey("tcfklx") ? map.get("tcfklx") : "0");
                jobj.put("tcywlx", map.containsKey("tcywlx") ? map.get("tcywlx") : "0");
                jobj.put("tcnx", map.containsKey("tcnx") ? map.get("tcnx") : "0");
                jobj.put("tcch", map.containsKey("tcch") ? map.get("tcch") : "");
                jobj.put("yysdm", map.containsKey("yysdm") ? map.get("yysdm") : "0");
                jobj.put("tcywydm", map.containsKey("tcywydm") ? map.get("tcywydm") : "0");
                // cz and yj are negated and sent as text, so a cz of 50 becomes "-50.0". A missing
                // or empty value stays 0 and is sent as "0.0".
                double cz = 0;
                if (map.containsKey("cz") && !map.get("cz").toString().equals(""))
                    cz = Double.parseDouble(map.get("cz").toString()) * -1;
                double yj = 0;
                if (map.containsKey("yj") && !map.get("yj").toString().equals(""))
                    yj = Double.parseDouble(map.get("yj").toString()) * -1;
                jobj.put("cz", cz + "");
                jobj.put("yj", yj + "");

                //处理dzyw数据，去掉其中的name字段
                List<Map<String, Object>> list = new ArrayList<>();
                if (map.containsKey("dzyw")) {
                    // The cast yields the same list held in the data map, so removing name here
                    // also removes it from the entries in datas.
                    list = (List<Map<String, Object>>) map.get("dzyw");
                    for(Map<String,Object> map1:list){
                        map1.remove("name");
                    }
                }
                jobj.put("dzyw", list);
            }
        } catch (Exception e) {
        }
        return jobj;
    }

    /*
    *获取支付方式
     */
    private void getPayMethods() {
        // Reads the payment methods from posList in the response, regroups them through doFenZu,
        // and then sets the cash row to the total of datas.
        RequestParams params = MyHttps.getRequestParams("/api/x6/getAllSkfsList.do");
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                List<Map<String, Object>> posList = JsonUtil.jsonArrayToMapList(result.optJSONArray("posList"));
                doFenZu(posList);
                // Posted to the RecyclerView so the update runs after loadComplete, when row 0
                // exists. Rows of datas without je add nothing to the total.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        //计算总金额
                        totalMoney = new BigDecimal(0);
                        for (Map<String, Object> row : datas) {
                            if (row.containsKey("je"))
                                totalMoney = totalMoney.add(new BigDecimal(row.get("je").toString()));
                        }
                        // The cash row starts with the full total as a BigDecimal. leastMoney is
                        // not updated here, so it stays 0 until an amount is edited.
                        mAdapter.getData().get(0).put("je", totalMoney);
                        mAdapter.notifyItemChanged(0);
                        totalJe.setText(Html.fromHtml("总价：<font color='red'>" + MTextUtils.INSTANCE.formatCount(totalMoney.doubleValue(), true) + "</font>"));
                    }
                });
            }
        });

    }

    /*
    *分组操作
     */
    private void doFenZu(List<Map<String, Object>> posList) {
        // posList is refilled in place. Its contents are copied out and the list is cleared. A
        // cash row with id 0 and je 0 is put first, followed by each method with yxbz 0 in its
        // original order, and all other methods are dropped.
        List<Map<String, Object>> tempList = new ArrayList<>();
        tempList.addAll(posList);
        posList.clear();

        Map<String, Object> xjMap = new HashMap<>();
        xjMap.put("name", "实收现金");
        xjMap.put("je", 0);
        xjMap.put("id", 0);
        posList.add(xjMap);

        String pre_groupName = "";
        boolean even = true;
        for (Map<String, Object> map : tempList) {
            if (map.get("yxbz").toString().equals("0")) {
                String groupName = map.get("sklxname").toString();
                // A header marks a change from the previous kept row's sklxname, so only
                // consecutive equal names merge. The sequence A, A, B, A gives headers on the
                // first A, on B and on the last A, coloured green, blue, green.
                if (pre_groupName.equals(groupName)) {
                    map.put("showGroup", false);
                    map.put("groupName", "");
                } else {
                    map.put("showGroup", true);
                    map.put("groupName", groupName);
                    //不同颜色的图标
                    if (even) {
                        map.put("resId", R.mipmap.icon_wangyin);
                        map.put("bgColor", R.drawable.bg_green_radius);
                    } else {
                        map.put("resId", R.mipmap.icon_fenqi);
                        map.put("bgColor", R.drawable.bg_blue_light_radius);
                    }
                    //切换状态
                    if (even) even = false;
                    else even = true;
                }
                pre_groupName = groupName;

                // Every method starts at 0, whatever the server sent.
                map.put("je", 0);

                //其他支付方式是否允许为负数
                if (Long.parseLong(map.get("id").toString()) > 0) {
                    JSONObject extend = (JSONObject) map.get("extend");
                    if (extend.has("allowNegative")) {
                        //为1时允许负值
                        if (extend.optInt("allowNegative") == 1) {
                            map.put("allowNegative", 1);
                        } else map.put("allowNegative", 0);
                    } else map.put("allowNegative", 0);
                } else map.put("allowNegative", 0);
                posList.add(map);
            }
        }
        //分组完成后显示
        loadComplete(posList);
    }

    @Override
    public void loadPage(int i) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.cash_for_sellout_item_layout;
    }

    @Override
    protected void MyHolder(BaseViewHolder MyViewHolder, final Map<String, Object> map) {
        // Only rows that start a group show the header. The cash row has no showGroup and so never
        // shows one.
        if (map.containsKey("showGroup") && (Boolean) map.get("showGroup")) {
            MyViewHolder.setVisible(R.id.topLayout, true);
            MyViewHolder.setImageResource(R.id.groupIcon, (int) map.get("resId"));
            MyViewHolder.setBackgroundRes(R.id.groupIcon, (int) map.get("bgColor"));
            MyViewHolder.setText(R.id.groupName, map.get("groupName").toString());
        } else MyViewHolder.setVisible(R.id.topLayout, false);

        MyViewHolder.setText(R.id.name, map.get("name").toString());
        MyViewHolder.setText(R.id.money, MTextUtils.INSTANCE.formatCount(map.get("je").toString(), false));
        MyViewHolder.setOnClickListener(R.id.money, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After an edit, the cash row is recomputed as totalMoney minus rows 1 onward.
                // With a total of 100 and entries of 30 and 20, cash and leastMoney both become
                // 50. An amount typed into the cash row itself is overwritten by this result.
                MyInputDialog dialog = new MyInputDialog("请输入支付金额", "", 12290, new ICallback3() {
                    @Override
                    public void callback(Object... result) {
                        // The entered value is stored as a Float and read back through toString
                        // where it is used. A value that is not a number is refused.
                        float money;
                        try {
                            money = Float.parseFloat((String) result[0]);
                        } catch (NumberFormatException e) {
                            TS.showMsg(_mActivity, "请输入内容");
                            return;
                        }
                        // The value is stored as a Float. Its text, such as 30.0, is what the
                        // BigDecimal subtraction below reads.
                        map.put("je", money);
                        int i = 1;
                        // BigDecimal is immutable, so the subtraction leaves totalMoney itself
                        // unchanged.
                        BigDecimal totalMoneyBck = totalMoney;
                        while (i < mAdapter.getData().size()) {
                            Map<String, Object> dataBck = mAdapter.getData().get(i);
                            totalMoneyBck = totalMoneyBck.subtract(new BigDecimal(dataBck.get("je").toString()));
                            i++;
                        }
                        //更新最小金额
                        mAdapter.getData().get(0).put("je", leastMoney = totalMoneyBck);
                        // The whole list is refreshed because row 0 changes along with the edited
                        // row.
                        mAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show(getFragmentManager(), "ss");
            }
        });

    }

    @Override
    public int getBottomChildResId() {
        return R.layout.cash_bottom_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binds the annotated views into rootView once the base view exists. The binding is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
