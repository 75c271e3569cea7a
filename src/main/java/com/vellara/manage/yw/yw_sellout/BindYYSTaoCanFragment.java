/*
 * Edits one phone-plan binding record as a cascading form and returns it through a shared
 * callback. getBundleExtras reads default values and three system flags from application state.
 * initView wires the pickers so that choosing business type, plan, term, settlement unit and
 * refund type clears every choice below it and narrows the lower pickers' filters, and setViews
 * fills the form from the shared record. Choosing a plan, term or unit queries the plan settings
 * so that single options are picked automatically, and choosing a refund type fetches the amount
 * when unified setting is on. Saving validates the form, may ask to confirm a refund that differs,
 * writes the record and calls back before going back, and the toolbar's clear action resets
 * everything and also calls back.
 */
package com.vellara.manage.yw.yw_sellout;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.myview.components.AutoLinefeedLayout;
import com.vellara.manage.myview.components.InputValueLineView;
import com.vellara.manage.myview.components.PickerTaoCanView;
import com.vellara.manage.myview.components.PickerYuanGongView;
import com.vellara.manage.myview.components.TextViewBorder;
import com.vellara.manage.pub.SelectDzywFragment;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.MTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class BindYYSTaoCanFragment extends SimpleBackFragment {
    /**
     * Set by ButterKnife in initView and released in onDestroyView; the annotated view fields are
     * usable only between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.phone)
    InputValueLineView phone;
    @BindView(R.id.ywlx)
    PickerTaoCanView ywlx;
    @BindView(R.id.pickerTaocan)
    PickerTaoCanView pickerTaocan;
    @BindView(R.id.pickerNx)
    PickerTaoCanView pickerNx;
    @BindView(R.id.yys)
    PickerTaoCanView yys;
    @BindView(R.id.fklx)
    PickerTaoCanView fklx;
    @BindView(R.id.yysfk)
    InputValueLineView yysfk;
    @BindView(R.id.cz)
    InputValueLineView cz;
    @BindView(R.id.save)
    Button save;

    /**
     * These hold the business date, the default car number and the default salesperson code and
     * name, read in getBundleExtras; fsrq is also given to every picker and sent with both setting
     * queries.
     */
    private String fsrq = "";
    private String xsch = "";
    private String ywydm = "";
    private String ywyname = "";
    /**
     * YYSFKSZFS equal to Y shows the settlement unit picker, makes a refund type choice load the
     * amount through getYj, and makes saving compare the entered refund with serveryj.
     */
    private boolean isTysz = false;//是否统一设置返点金额
    /**
     * LSXZYYS equal to Y shows the settlement unit picker for direct choice; getTcsetList then
     * neither filters by the unit nor picks it automatically.
     */
    private boolean isZxxzYys = false;//是否直接选择运营商

    @BindView(R.id.tcch)
    InputValueLineView tcch;
    /**
     * Taken from the share key "callback"; when it is null, saving and clearing still change
     * dataMap but neither call back nor leave the page.
     */
    ICallback3 iCallback;
    @BindView(R.id.tcywydm)
    PickerYuanGongView tcywydm;
    /**
     * The record being edited, taken from the share key "datas"; saving and clearing write into
     * this map and pass it to iCallback.
     */
    private Map<String, Object> dataMap;
    /*定制业务*/
    boolean isDzyw = false;//是否启用定制业务
    /**
     * Chosen custom services, each a map with id and name; the list is replaced by dataMap's
     * "dzyw" entry when one exists and is refilled by selectDzywCallback.
     */
    List<Map<String, Object>> dzyw = new ArrayList<>();
    @BindView(R.id.dzywArea)
    AutoLinefeedLayout dzywArea;
    @BindView(R.id.dzywrow)
    LinearLayout dzywrow;
    /**
     * This holds the unified refund amount last received from the server. 0 means none is known.
     * It is reset when getTcsetList runs, then set by it on a single matching row and by getYj.
     */
    Double serveryj = new Double(0);

    @Override
    protected void getBundleExtras(Bundle bundle) {
        super.getBundleExtras(bundle);
        // Each value is converted with toString, so these share keys must already hold non-null
        // values when the page opens.
        fsrq = YxApp.Companion.getAppInstance().getShare("fsrq").toString();
        xsch = YxApp.Companion.getAppInstance().getShare("xsch").toString();
        ywydm = YxApp.Companion.getAppInstance().getShare("ywydm").toString();
        ywyname = YxApp.Companion.getAppInstance().getShare("ywyname").toString();

        // Each flag is true only for the exact string Y, and N is supplied as the default.
        isTysz = GetSystemParamsUtil.getValueByNameWithDefault("YYSFKSZFS", "N").equals("Y") ? true : false;
        isZxxzYys = GetSystemParamsUtil.getValueByNameWithDefault("LSXZYYS", "N").equals("Y") ? true : false;
        /**是否启用套餐定制业务*/
        isDzyw = GetSystemParamsUtil.getValueByNameWithDefault("QYTCDZYW", "N").equals("Y") ? true : false;
    }

    @Override
    public String getTitle() {
        return "绑定运营商套餐";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.bind_yystaocan_layout;
    }

    @Override
    protected void initView(View rootView) {
        // Binding must come first, because every view field used below is null until this call.
        unbinder = ButterKnife.bind(this, rootView);

        iCallback = (ICallback3) YxApp.Companion.getAppInstance().getShare("callback");
        Object obj = YxApp.Companion.getAppInstance().getShare("datas");
        if (obj != null) {
            // The cast requires the shared object to be a HashMap; a stored "dzyw" list replaces
            // the empty one, so setDzyw draws the record's services.
            dataMap = (HashMap<String, Object>) obj;
            if (dataMap.containsKey("dzyw")) {
                dzyw = (List<Map<String, Object>>) dataMap.get("dzyw");
            }
        }

        // setPassWord is applied to the refund field only when unified setting is on and the user
        // info asks to hide the refund amount.
        if (isTysz && YxApp.Companion.getAppInstance().getUserInfoBean().getHideyysfk()) yysfk.setPassWord();
        ywlx.getRightValue().setHint("请选择业务类型");
        ywlx.setIsMust("业务类型", true);
        ywlx.setFilterType("ywlx");
        ywlx.setFsrq(fsrq);
        //设置所属业务类型
        ywlx.setOnListItemClickListener(new OnListItemClickListener() {
            @Override
            public void onPositionItemClick(int position, Object value) {
                // A new business type resets plan, term, unit and refund type to id "0", which
                // checkValid treats as unselected, and sets the refund to 0 before the new type
                // goes into their filters.
                pickerTaocan.setRightText("", "0"); //选择套餐
                pickerNx.setRightText("", "0");//选择办理年限
                yys.setRightText("", "0");//选择运营商
                fklx.setRightText("", "0");//返款类型
                yysfk.rightValue.setText("0");//统一设置返点
                pickerTaocan.setFilterYwlx(ywlx.getPickerId());
                pickerNx.setFilterYwlx(ywlx.getPickerId());
                yys.setFilterYwlx(ywlx.getPickerId());
                fklx.setFilterYwlx(ywlx.getPickerId());
            }
        }, 0);

        //选择套餐
        pickerTaocan.setIsMust("选择套餐", true);
        pickerTaocan.setFsrq(fsrq);
        pickerTaocan.setFilterType("tcdm");
        pickerTaocan.setOnListItemClickListener(new OnListItemClickListener() {
            @Override
            public void onPositionItemClick(int position, Object value) {
                // This is the same cascade one level down; the plan id then filters term, unit and
                // refund type, and getTcsetList reloads the settings so single options can be
                // picked automatically.
                pickerNx.setRightText("", "0");//选择办理年限
                yys.setRightText("", "0");//选择运营商
                fklx.setRightText("", "0");//返款类型
                yysfk.rightValue.setText("0");//统一设置返点
                pickerNx.setFilterTcdm(pickerTaocan.getPickerId());
                yys.setFilterTcdm(pickerTaocan.getPickerId());
                fklx.setFilterTcdm(pickerTaocan.getPickerId());
                getTcsetList();
            }
        }, 0);

        //办理年限，可选项
        pickerNx.setIsMust("办理年限", false);
        pickerNx.getRightValue().setHint("请选择办理年限");
        pickerNx.setFsrq(fsrq);
        pickerNx.setFilterType("tcnx");
        pickerNx.setOnListItemClickListener(new OnListItemClickListener() {
            @Override
            public void onPositionItemClick(int position, Object value) {
                // A term choice keeps the plan and resets only the unit, the refund type and the
                // refund amount.
                yys.setRightText("", "0");//选择运营商
                fklx.setRightText("", "0");//返款类型
                yysfk.rightValue.setText("0");//统一设置返点
                yys.setFilterTcnx(pickerNx.getPickerId());
                fklx.setFilterTcnx(pickerNx.getPickerId());
                getTcsetList();
            }
        }, 0);

        //选择结算单位
        yys.setIsMust("结算单位", true);
        yys.getRightValue().setHint("请选择结算单位");
        yys.setFsrq(fsrq);
        yys.setFilterType("yys");
        yys.setOnListItemClickListener(new OnListItemClickListener() {
            @Override
            public void onPositionItemClick(int position, Object value) {
                // A unit choice narrows only the refund type list before the settings are
                // reloaded.
                fklx.setRightText("", "0");//返款类型
                yysfk.rightValue.setText("0");//统一设置返点
                fklx.setFilterYys(yys.getPickerId());
                getTcsetList();
            }
        }, 0);
        // With neither flag on, the unit is not chosen here; doSave fetches the plan's operator
        // through getTcYysXx instead.
        if (!isTysz && !isZxxzYys) yys.setVisibility(View.GONE);

        //选择返还类型
        fklx.setFsrq(fsrq);
        fklx.setIsMust("返款类型", true);
        fklx.getRightValue().setHint("请选择返款类型");
        fklx.setIsMust("返款类型", true);
        fklx.setFilterType("fklx");
        fklx.setOnListItemClickListener(new OnListItemClickListener() {
            @Override
            public void onPositionItemClick(int position, Object value) {
                // Without unified setting the refund is typed by hand, so no lookup runs.
                if (isTysz) getYj();
            }
        }, 0);

        // The salesperson can be changed only when getIS_CZY is true; otherwise the default or
        // stored salesperson stays.
        if (!YxApp.Companion.getAppInstance().getIS_CZY())
            tcywydm.setCanClickable(false);

        if (!isDzyw) dzywrow.setVisibility(View.GONE);
        dzywrow.setClickable(true);
        dzywrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", selectDzywCallback);
                ((YxApp) getContext().getApplicationContext()).addShare("dzywdata", dzyw);
                if (ywlx.getPickerId().length() > 0) {
                    ((YxApp) getContext().getApplicationContext()).addShare("filterYwlx", ywlx.getPickerId());
                }

                Bundle data = new Bundle();
                EnterIntentUtils.startEnterSimpleActivity(getContext(), SelectDzywFragment.class.getSimpleName(), data);
            }
        });

        setViews();
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        setRightTitle("清除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here pickers are reset with an empty id rather than "0", and all filters are
                // emptied so each picker lists every option again; car number and salesperson
                // return to the defaults from getBundleExtras.
                phone.setRightText("");
                ywlx.setRightText("", "");
                pickerTaocan.setRightText("", "");
                pickerTaocan.setFilterYwlx("");
                pickerNx.setRightText("", "");
                pickerNx.setFilterYwlx("");
                pickerNx.setFilterTcdm("");
                yys.setRightText("", "");
                yys.setFilterYwlx("");
                yys.setFilterTcdm("");
                yys.setFilterTcnx("");
                fklx.setRightText("", "");
                fklx.setFilterYwlx("");
                fklx.setFilterTcdm("");
                fklx.setFilterTcnx("");
                fklx.setFilterYys("");
                yysfk.setRightText("");
                cz.setRightText("");
                tcch.setRightText(xsch);
                tcywydm.setRightText(ywyname, ywydm);

                // The record is blanked as well, except that cz becomes "0"; its "dzyw" entry is
                // not touched.
                if (dataMap != null) {
                    dataMap.put("phone", "");
                    dataMap.put("tcywlx", "");
                    dataMap.put("tcywlxname", "");
                    dataMap.put("tcid", "");
                    dataMap.put("tcname", "");
                    dataMap.put("tcnx", "");
                    dataMap.put("tcnxname", "");
                    dataMap.put("yysdm", "");
                    dataMap.put("yysname", "");
                    dataMap.put("tcfklx", "");
                    dataMap.put("tcfklxname", "");
                    dataMap.put("yysfk", "");
                    dataMap.put("cz", "0");
                    dataMap.put("tcch", xsch);
                    dataMap.put("tcywydm", ywydm);
                    dataMap.put("tcywyname", ywyname);
                }

                // The blanked record is returned and the page left only when both a callback and a
                // record exist; otherwise only the form is emptied.
                if (iCallback != null && dataMap != null) {
                    iCallback.callback(dataMap);
                    _mActivity.onBackPressedSupport();
                }
            }
        });
    }

    private void setViews() {
        // Each key read here must exist with a non-null value because it is converted with
        // toString; the filters are restored so reopened pickers list the same narrowed options as
        // the saved choices.
        if (dataMap != null) {
            phone.setRightText(dataMap.get("phone").toString());
            ywlx.setRightText(dataMap.get("tcywlxname").toString(), dataMap.get("tcywlx").toString());
            pickerTaocan.setRightText(dataMap.get("tcname").toString(), dataMap.get("tcid").toString());
            pickerNx.setRightText(dataMap.get("tcnxname").toString(), dataMap.get("tcnx").toString());
            fklx.setRightText(dataMap.get("tcfklxname").toString(), dataMap.get("tcfklx").toString());
            yys.setRightText(dataMap.get("yysname").toString(), dataMap.get("yysdm").toString());
            yysfk.setRightText(dataMap.get("yysfk").toString());
            cz.setRightText(dataMap.get("cz").toString());

            pickerTaocan.setFilterYwlx(dataMap.get("tcywlx").toString());
            pickerNx.setFilterYwlx(dataMap.get("tcywlx").toString());
            pickerNx.setFilterTcdm(dataMap.get("tcid").toString());
            yys.setFilterYwlx(dataMap.get("tcywlx").toString());
            yys.setFilterTcdm(dataMap.get("tcid").toString());
            yys.setFilterTcnx(dataMap.get("tcnx").toString());
            fklx.setFilterYwlx(dataMap.get("tcywlx").toString());
            fklx.setFilterTcdm(dataMap.get("tcid").toString());
            fklx.setFilterTcnx(dataMap.get("tcnx").toString());
            fklx.setFilterYys(dataMap.get("yysdm").toString());

            tcch.setRightText(dataMap.get("tcch").toString());
            tcywydm.setRightText(dataMap.get("tcywyname").toString(), dataMap.get("tcywydm").toString());
            setDzyw();
        } else {
            // For a new record only the car number and the salesperson get default values.
            tcch.setRightText(xsch);
            tcywydm.setRightText(ywyname, ywydm);
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDatas();
            }
        });
    }

    private void saveDatas() {
        // Creating the map here lets a record be saved even when no "datas" were shared.
        if (dataMap == null) dataMap = new HashMap<>();
        if (checkValid()) {
            /*正在使用统一填写，如果返点与之不一样，提醒是否确认保存*/
            if (isTysz && serveryj.compareTo(new Double(0)) != 0 && Double.parseDouble(yysfk.getInputText().toString()) != serveryj) {
                MySelectDialog dialog = new MySelectDialog(_mActivity);
                dialog.setOkText("保存");
                dialog.setCancelText("取消");
                dialog.show("提示", "您输入的返款金额与套餐统一设置的金额不符！套餐统一设置为" + serveryj + "，当前输入值为" + yysfk.getInputText().toString() + "!", new IDoOK() {
                    @Override
                    public void doOk() {
                        doSave();
                    }
                });
            } else
                doSave();
        }
    }

    private boolean checkValid() {
        // Checks run in a fixed order and only the first gap is reported; an id of "0" counts as
        // not chosen, which matches the value the pickers are reset to.
        boolean ischeck = false;
        if (MTextUtils.INSTANCE.isEmpty(pickerTaocan.getPickerId()) || pickerTaocan.getPickerId().equals("0")) {
            new MyAlertDialog(_mActivity).show("请选择套餐");
        } else if (MTextUtils.INSTANCE.isEmpty(cz.getInputText())) {
            new MyAlertDialog(_mActivity).show("请填写上缴运营商金额");
        } else if (MTextUtils.INSTANCE.isEmpty(phone.getInputText())) {
            new MyAlertDialog(_mActivity).show("请填写手机号");
        } else if (MTextUtils.INSTANCE.isEmpty(yysfk.getInputText())) {
            new MyAlertDialog(_mActivity).show("请填写返款金额");
        } else if (MTextUtils.INSTANCE.isEmpty(fklx.getPickerId()) || fklx.getPickerId().equals("0")) {
            new MyAlertDialog(_mActivity).show("请选择返款类型");
        } else if ((isZxxzYys || isTysz) && (MTextUtils.INSTANCE.isEmpty(yys.getPickerId()) || yys.getPickerId().equals("0"))) {
            new MyAlertDialog(_mActivity).show("请选择结算单位");
        } else
            ischeck = true;
        return ischeck;
    }

    private void doSave() {
        dataMap.put("phone", phone.getInputText());
        // An empty business type is stored as "0", the same value the setting queries send for no
        // type.
        dataMap.put("tcywlx", MTextUtils.INSTANCE.isEmpty(ywlx.getPickerId()) ? "0" : ywlx.getPickerId());
        dataMap.put("tcywlxname", ywlx.getRightText());
        dataMap.put("tcid", pickerTaocan.getPickerId());
        dataMap.put("tcname", pickerTaocan.getRightText());
        dataMap.put("tcnx", pickerNx.getPickerId());
        dataMap.put("tcnxname", pickerNx.getRightText());
        dataMap.put("tcfklx", fklx.getPickerId());
        dataMap.put("tcfklxname", fklx.getRightText());
        dataMap.put("yysfk", yysfk.getInputText());
        dataMap.put("cz", cz.getInputText());

        dataMap.put("tcch", tcch.getInputText());
        dataMap.put("tcywydm", tcywydm.getPickerId());
        dataMap.put("tcywyname", tcywydm.getName());
        dataMap.put("dzyw", dzyw);

        // When the unit picker is hidden, the callback waits for getTcYysXx's request to succeed;
        // otherwise the picker's unit is written and the callback runs at once.
        if (!isZxxzYys && !isTysz)
            getTcYysXx();
        else {
            dataMap.put("yysdm", yys.getPickerId());
            dataMap.put("yysname", yys.getRightText());
            if (iCallback != null) {
                iCallback.callback(dataMap);
                _mActivity.onBackPressedSupport();
            }
        }
    }

    /**
     * 获取某个套餐所属运营商信息
     */
    private void getTcYysXx() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getYysxxByTc.do");
        // The plan id is read from dataMap, so doSave must write tcid before this call.
        params.addQueryStringParameter("tcdm", dataMap.get("tcid").toString());
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                JSONObject vo = result.optJSONObject("VO");
                // yysdm is stored here as a long, while the picker branch of doSave stores the
                // picker's id string.
                dataMap.put("yysdm", vo.optLong("yysdm"));
                dataMap.put("yysname", vo.optString("yysname"));
                if (iCallback != null) {
                    iCallback.callback(dataMap);
                    _mActivity.onBackPressedSupport();
                }
            }
        });
    }

    /**
     * 按查询条件获取套餐配置清单
     */
    private void getTcsetList() {
        // Resetting before the request keeps an amount from an earlier plan from triggering the
        // mismatch prompt.
        serveryj = new Double(0);
        RequestParams params = MyHttps.getRequestParams("/api/x6/getDmTcsetList.do");
        params.addQueryStringParameter("fsrq", fsrq);
        params.addQueryStringParameter("ywlx", MTextUtils.INSTANCE.isEmpty(ywlx.getPickerId()) ? "0" : ywlx.getPickerId());
        params.addQueryStringParameter("tcdm", MTextUtils.INSTANCE.isEmpty(pickerTaocan.getPickerId()) ? "0" : pickerTaocan.getPickerId());
        // Term and unit are sent only when set, while type and plan are always sent, with "0"
        // meaning none.
        String tcnx = MTextUtils.INSTANCE.isEmpty(pickerNx.getPickerId()) ? "0" : pickerNx.getPickerId();
        if (!tcnx.equals("0"))
            params.addQueryStringParameter("tcnx", tcnx);
        String yysdm = MTextUtils.INSTANCE.isEmpty(yys.getPickerId()) ? "0" : yys.getPickerId();
        if (isTysz && !isZxxzYys && !yysdm.equals("0"))//统一设置且不直接选择运营商时，按已选运营商过滤
            params.addQueryStringParameter("yysdm", yysdm);
        // lx is 0 when unified setting is on and 1 otherwise.
        params.addQueryStringParameter("lx", isTysz ? "0" : "1");//0：统一设置；1：非统一设置
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                // The rows are reduced to three lists of distinct id and name pairs, for term,
                // unit and refund type, kept in first-seen order with id "0" left out.
                JSONArray ja = result.optJSONArray("tcsetList");
                List<Map<String, Object>> yysTempList = new ArrayList<>();
                List<Map<String, Object>> tcnxTempList = new ArrayList<>();
                List<Map<String, Object>> fklxTempList = new ArrayList<>();
                // Example: rows (tcnx 12, yysdm 3, fklx 1) and (tcnx 12, yysdm 4, fklx 1) give one
                // term, two units and one refund type, so the term and refund type are picked
                // automatically and the unit is left to the user.
                for (int i = 0; i < ja.length(); i++) {
                    boolean exist = false;
                    JSONObject row = ja.optJSONObject(i);
                    for (Map m : tcnxTempList) {
                        if (m.get("id").toString().equals(row.optString("tcnx"))) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist && !row.optString("tcnx").equals("0")) {
                        Map<String, Object> obj = new HashMap<>();
                        obj.put("id", row.optString("tcnx"));
                        obj.put("name", row.optString("tcnxmc"));
                        tcnxTempList.add(obj);
                    }
                    exist = false;
                    for (Map m : yysTempList) {
                        if (m.get("id").toString().equals(row.optString("yysdm"))) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist && !row.optString("yysdm").equals("0")) {
                        Map<String, Object> obj = new HashMap<>();
                        obj.put("id", row.optString("yysdm"));
                        obj.put("name", row.optString("yysname"));
                        yysTempList.add(obj);
                    }
                    exist = false;
                    for (Map m : fklxTempList) {
                        if (m.get("id").toString().equals(row.optString("fklx"))) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist && !row.optString("fklx").equals("0")) {
                        Map<String, Object> obj = new HashMap<>();
                        obj.put("id", row.optString("fklx"));
                        obj.put("name", row.optString("fklxmc"));
                        fklxTempList.add(obj);
                    }
                }
                //如果结果集唯一，选中唯一值，减少操作
                if (tcnxTempList.size() == 1) {
                    // Automatic choices push their ids into the lower filters as a manual pick
                    // would, but they do not call getTcsetList again.
                    pickerNx.setRightText(tcnxTempList.get(0).get("name").toString(), tcnxTempList.get(0).get("id").toString());
                    yys.setFilterTcnx(tcnxTempList.get(0).get("id").toString());
                    fklx.setFilterTcnx(tcnxTempList.get(0).get("id").toString());
                }
                // With direct unit choice the user must pick the unit even when only one fits.
                if (yysTempList.size() == 1 && !isZxxzYys) {
                    yys.setRightText(yysTempList.get(0).get("name").toString(), yysTempList.get(0).get("id").toString());
                    fklx.setFilterYys(yysTempList.get(0).get("id").toString());
                }
                if (fklxTempList.size() == 1) {
                    fklx.setRightText(fklxTempList.get(0).get("name").toString(), fklxTempList.get(0).get("id").toString());
                }

                /*统一设置并且唯一值*/
                if (ja.length() == 1 && isTysz) {
                    JSONObject row = ja.optJSONObject(0);
                    cz.rightValue.setText(row.optString("cz"));
                    yysfk.rightValue.setText(row.optString("yj"));
                    serveryj = row.optDouble("yj");
                }
            }

            @Override
            public void onFailed(HttpException ex, String responseMsg) {
                // A failure only prints the message, so the pickers keep their current filters and
                // serveryj stays 0.
                System.out.print(responseMsg);
            }
        });
    }

    /**
     * 获取某个套餐、办理年限下对应运营商返点金额
     */
    private void getYj() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getDmTcsetDetail.do");
        params.addQueryStringParameter("ywlx", MTextUtils.INSTANCE.isEmpty(ywlx.getPickerId()) ? "0" : ywlx.getPickerId());
        params.addQueryStringParameter("tcdm", MTextUtils.INSTANCE.isEmpty(pickerTaocan.getPickerId()) ? "0" : pickerTaocan.getPickerId());
        // Unlike getTcsetList, this query always sends the term, using "0" when none is chosen.
        params.addQueryStringParameter("tcnx", MTextUtils.INSTANCE.isEmpty(pickerNx.getPickerId()) ? "0" : pickerNx.getPickerId());
        params.addQueryStringParameter("fklx", MTextUtils.INSTANCE.isEmpty(fklx.getPickerId()) ? "0" : fklx.getPickerId());
        params.addQueryStringParameter("fsrq", fsrq);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                // The amounts are written as double text, so 30 appears as "30.0"; serveryj takes
                // the same yj value, which saveDatas compares against.
                cz.setRightText("" + result.optJSONObject("dmTcset").optDouble("cz"));
                yysfk.rightValue.setText("" + result.optJSONObject("dmTcset").optDouble("yj"));
                serveryj = result.optJSONObject("dmTcset").optDouble("yj");
            }
        });
    }

    /*定制业务标签颜色*/
    private String[] dzColors = new String[]{"#20A0FF", "#009900", "#CC6600", "#8B2323", "#C67171", "#48D1CC", "#006600"};

    /**
     * The chips are rebuilt from scratch and each item needs a non-null name. Colours cycle by
     * index modulo the seven entries, so the eighth chip (i = 7) takes the first colour again.
     */
    private void setDzyw() {
        dzywArea.removeAllViews();
        TextViewBorder tv;
        Map<String, Object> map;
        int padding;
        for (int i = 0, rl = dzyw.size(); i < rl; i++) {
            map = dzyw.get(i);
            tv = new TextViewBorder(_mActivity);
            tv.setBorderColor(Color.parseColor(dzColors[i % dzColors.length]));
            tv.setTextColor(Color.parseColor(dzColors[i % dzColors.length]));
            tv.setText(map.get("name").toString());
            tv.setIncludeFontPadding(false);
            // The padding is 3 dp on every side, converted to pixels for the current screen.
            padding = DisplayUtil.dip2px(_mActivity, 3);
            tv.setPadding(padding, padding, padding, padding);
            dzywArea.addView(tv);
        }
        dzywArea.invalidate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * This runs when the selection page returns, and a null "selected" leaves the list as it is.
     * Only id and name are copied into new maps, so any other fields of the chosen items are
     * dropped.
     */
    private ICallback selectDzywCallback = new ICallback() {
        @Override
        public void callback() {
            List<Map<String, Object>> datas = (List<Map<String, Object>>) YxApp.Companion.getAppInstance().getShare("selected");
            if (datas != null) {
                // The list is cleared in place, so the same object that doSave later puts under
                // "dzyw" holds the new choice.
                dzyw.clear();
                Map<String, Object> obj;
                for (Map<String, Object> data : datas) {
                    obj = new HashMap<>();
                    obj.put("id", data.get("id"));
                    obj.put("name", data.get("name"));
                    dzyw.add(obj);
                }
                setDzyw();
            }
        }
    };
}
