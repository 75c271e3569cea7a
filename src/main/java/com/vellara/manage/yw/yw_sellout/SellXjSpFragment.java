/*
 * Collects an approver and a reason for a limit-price request, then submits the rows and waits for
 * the outcome in a WaitSpJgDialog. The rows and the save callback are read from the app's shared
 * store under "lsxjsplist" and "lsdjSaveCallback", so they must be put there before this fragment
 * opens. The confirm button runs requestSh, which posts the request and keeps the returned msgid.
 * It then calls waitShJg, whose dialog either runs saveCallback and leaves the fragment, or calls
 * cancelSh with that msgid.
 */
package com.vellara.manage.yw.yw_sellout;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.myview.components.PickerSpUserView;
import com.vellara.manage.pub.selections.BasePopChildLinearLayout;
import com.vellara.manage.util.JsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SellXjSpFragment extends SimpleBackFragment {

    private EditText reason;
    private BasePopChildLinearLayout selectArea;
    private RecyclerView splist;
    private Button cb_ok, cb_cancel;
    private ICallback saveCallback = null;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private JSONArray oriData = new JSONArray();

    @Override
    public String getTitle() {
        return "低价出库申请";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sell_xjsp;
    }

    @Override
    protected void initView(View rootView) {
        splist = (RecyclerView) rootView.findViewById(R.id.splist);
        reason = (EditText) rootView.findViewById(R.id.reason);
        selectArea = (BasePopChildLinearLayout) rootView.findViewById(R.id.selectArea);
        cb_ok = (Button) rootView.findViewById(R.id.cb_ok);
        cb_cancel = (Button) rootView.findViewById(R.id.cb_cancel);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        splist.setLayoutManager(linearLayoutManager1);
        splist.setItemAnimator(new DefaultItemAnimator());
        
        // The casts throw ClassCastException if the shared values were stored with other types.
        oriData = (JSONArray) YxApp.appInstance.getShare("lsxjsplist");
        saveCallback = (ICallback) YxApp.appInstance.getShare("lsdjSaveCallback");
        dataList = JsonUtil.jsonArrayToMapList(oriData);
        for (Map<String, Object> map : dataList) {
            // ce is lsxj minus dj, computed in BigDecimal so decimal prices keep their exact
            // scale; lsxj "12.50" and dj "10.00" give 2.50. A row missing either key throws
            // NullPointerException on toString, and a non-numeric value throws
            // NumberFormatException.
            map.put("ce", new BigDecimal(map.get("lsxj").toString()).subtract(new BigDecimal(map.get("dj").toString())));
        }
        SellXjSpAdapter adapter = new SellXjSpAdapter(dataList, _mActivity);
        splist.setAdapter(adapter);

        pickerSpUserView = new PickerSpUserView(_mActivity);
        selectArea.addChildView(pickerSpUserView);
        pickerSpUserView.setIsMust("审批对象",true);
        cb_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSh();
            }
        });

        cb_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
    }

    /**
     * Assigned only in initView, so requestSh, cancelSh and waitShJg all depend on initView having
     * run first.
     */
    private PickerSpUserView pickerSpUserView;

    /**
     * Set from the server reply in requestSh, sent by cancelSh and reset to "" when that cancel
     * succeeds.
     */
    private String msgid = "";

    /**
     * Validates in a fixed order, approver first and then reason; each failure shows an alert and
     * returns without sending anything.
     */
    private void requestSh() {
        if(pickerSpUserView.getPickerId().equals("")){
            new MyAlertDialog(_mActivity).show("提示", "请选择审批人！");
            return;
        }
        if(reason.getText().toString().length()==0){
            new MyAlertDialog(_mActivity).show("提示", "请填入低于限价的原因！");
            return;
        }
        JSONArray recieveUser = new JSONArray();
        try {
            // Setting index 0 of an empty array yields a one-element array holding the approver
            // id.
            recieveUser.put(0, pickerSpUserView.getPickerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestParams params = MyHttps.getRequestParams("/api/x6/jxcLsckXjTs.do");
        JsonUtil.MapListtoJsonarry(dataList);
        params.addQueryStringParameter("msgid", "");
        // The rows are sent from oriData, the JSON as read from the shared store, so the ce values
        // added to dataList are not part of this parameter.
        params.addQueryStringParameter("stockrows", oriData.toString());
        params.addQueryStringParameter("recieveUser", recieveUser.toString());
        params.addQueryStringParameter("comment", reason.getText().toString());


        MyHttpsUtils.INSTANCE.exeRequest(getContext(), params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // optString yields "" when the reply has no msgid, and that empty id is then
                // passed on to the dialog.
                msgid = result.optString("msgid");
                waitShJg();
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
            }
        });

    }


    /**
     * Runs from the dialog's cancel callback; only the success path clears msgid, so after a
     * failed request the old id stays.
     */
    private void cancelSh() {
        JSONArray recieveUser = new JSONArray();
        try {
            recieveUser.put(0, pickerSpUserView.getPickerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestParams params = MyHttps.getRequestParams("/api/x6/jxcLsxjQxsq.do");
        JsonUtil.MapListtoJsonarry(dataList);
        params.addQueryStringParameter("msgid", msgid);
        params.addQueryStringParameter("recieveUser", recieveUser.toString());
        
        MyHttpsUtils.INSTANCE.exeRequest(getContext(), params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                msgid = "";
            }

        });

    }
    private void waitShJg() {
        ICallback Ok = new ICallback() {
            @Override
            public void callback() {
                saveCallback.callback();
                _mActivity.onBackPressedSupport();
            }
        };
        ICallback cancel = new ICallback() {
            @Override
            public void callback() {
                cancelSh();
            }
        };
        // Reads djh from the first row, so an empty row list throws IndexOutOfBoundsException; the
        // dialog uses this value as the shared-store key it polls for the result.
        String djh = dataList.get(0).get("djh").toString();
        String name = pickerSpUserView.getName();
        final WaitSpJgDialog dialog = new WaitSpJgDialog(_mActivity, Ok, cancel, djh, msgid,name);
        dialog.show("审核中...", "您已向"+name+"发出了限价审批申请，请耐心等待审批结果！");
    }

}
