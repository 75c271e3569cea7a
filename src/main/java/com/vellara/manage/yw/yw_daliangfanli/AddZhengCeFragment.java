/*
 * Builds the screen for creating a supplier rebate policy. The header collects a product type and
 * brand, then suppliers, a date range and a target quantity; the list below has one row per
 * product name, each with an editable rebate amount. The type and brand come back through a
 * callback placed in the application's shared map before the selector activity starts. Suppliers
 * can only be picked after a type and brand are set, and changing either clears the supplier
 * choice. Confirming suppliers reloads the product rows. Saving sends the header and every row
 * whose amount is above zero.
 */
package com.vellara.manage.yw.yw_daliangfanli;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.myview.components.InputValueLineView;
import com.vellara.manage.myview.components.PickerDateRangeView;
import com.vellara.manage.myview.components.SelectWhichView;
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * List items are maps that the server fills with "spmc". MyHolder adds "fldj", which holds the
 * Integer 0 until the user edits the row and the trimmed entered text after that.
 */
public class AddZhengCeFragment extends SimpleBackListFragment<Map<String, Object>> {

    private SelectWhichView lxpp;
    private SelectWhichView gys;
    private PickerDateRangeView date;
    private InputValueLineView sl;

    /**
     * An empty splx or pp means the type or brand has not been chosen. Either one blocks the
     * supplier picker and the save.
     */
    private String splx = "";
    private String ppid = "";
    private String pp = "";

    @Override
    public String getTitle() {
        return "新增供应商达量返利政策";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // The header is added here, once per toolbar setup. Inflating it binds lxpp, gys, date and
        // sl, which the save handler below reads.
        mAdapter.addHeaderView(initHeaderView());
        setRightTitle("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a type, a brand and at least one confirmed supplier. The target
                // quantity is checked only after these pass.
                if (MTextUtils.INSTANCE.isEmpty(pp) || MTextUtils.INSTANCE.isEmpty(splx) || (selectGysIds.size() == 0)) {
                    new MyAlertDialog(_mActivity).show("提示", "没有要保存的数据");
                } else {
                    if (MTextUtils.INSTANCE.isEmpty(sl.getInputText())) {
                        new MyAlertDialog(_mActivity).show("提示", "请输入目标数量");
                    } else {
                        RequestParams params = MyHttps.getRequestParams("/api/x6/saveDlfl.do");

                        // Index 0 of the picked range is sent as the start date (fsrqq) and index
                        // 1 as the end date (fsrqz).
                        ArrayList<String> dates = date.getPickerDate();

                        // Each supplier code is wrapped as {"gysdm": code}. Because the array is
                        // put into dlfl with toString, it travels as JSON text nested inside dlfl
                        // rather than as a JSON array.
                        JSONArray gysidsList = new JSONArray();
                        for (String s : selectGysIds) {
                            JSONObject o = new JSONObject();
                            try {
                                o.put("gysdm", s);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gysidsList.put(o);
                        }

                        JSONObject dlfl = new JSONObject();
                        try {
                            // Every save from this screen sends the fixed values djh "New" and id
                            // "-1".
                            dlfl.put("djh", "New");
                            dlfl.put("fsrqq", dates.get(0));
                            dlfl.put("fsrqz", dates.get(1));
                            dlfl.put("id", "-1");
                            dlfl.put("mbsl", sl.getInputText());
                            dlfl.put("ppid", ppid);
                            dlfl.put("splx", splx);

                            dlfl.put("gysids", gysidsList.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONArray rows = new JSONArray();
                        for (Map<String, Object> map : mAdapter.getData()) {

                            // fldj is either the Integer 0 or the entered text, so toString gives
                            // "0" or that text. Empty text counts as 0. For example, "12.5" is
                            // sent as 12.5, while "" and "0" leave the row out.
                            String fldjText = map.get("fldj").toString();
                            float flsj = fldjText.isEmpty() ? 0 : Float.parseFloat(fldjText);
                            if (flsj > 0) {
                                JSONObject jobj = new JSONObject();
                                try {
                                    jobj.put("spmc", map.get("spmc").toString());
                                    jobj.put("fldj", flsj);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                rows.put(jobj);
                            }
                        }

                        // The header and the rows both go as query-string parameters.
                        params.addQueryStringParameter("dlfl", dlfl.toString());
                        params.addQueryStringParameter("rows", rows.toString());
                        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                super.onSuccess(result);
                                TS.showMsg(_mActivity, "操作成功");
                                // After a successful save, every amount goes back to 0 and the
                                // target quantity is cleared. Type, brand, suppliers and dates
                                // stay as they are.
                                for (Map<String, Object> map : mAdapter.getData()) {
                                    map.put("fldj", 0);
                                }

                                sl.setRightText("");
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The list is filled only by searchGoodsInfo, so there is nothing to page.
     */
    @Override
    public void loadPage(int page) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.zhence_edit_item;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> map) {
        // Server rows arrive without "fldj". Defaulting it to 0 lets the toString calls here and
        // in the save handler work.
        if (!map.containsKey("fldj")) {
            map.put("fldj", 0);
        }
        holder.setText(R.id.spmc, map.get("spmc").toString());
        EditText fldj = (EditText) holder.getView(R.id.flje);
        // Row views are recycled, so the watcher from the previous binding is kept in the view's
        // tag and removed before setText. Without this, setting the text would also write into the
        // previous row's map.
        Object oldWatcher = fldj.getTag(R.id.flje);
        if (oldWatcher instanceof TextWatcher) {
            fldj.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        String fldjText = map.get("fldj").toString();
        // A stored value of 0 shows as formatCount("0"). An emptied field shows as blank.
        holder.setText(R.id.flje, fldjText.isEmpty() ? "" : MTextUtils.INSTANCE.formatCount(fldjText, false));

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each keystroke stores the trimmed text in this row's map, which is what the save
                // handler reads.
                map.put("fldj", editable.toString().trim());
            }
        };
        fldj.addTextChangedListener(watcher);
        fldj.setTag(R.id.flje, watcher);

    }

    public View initHeaderView() {
        View header = LayoutInflater.from(_mActivity).inflate(R.layout.add_zhengce_header_layout, null);

        lxpp = (SelectWhichView) header.findViewById(R.id.lxpp);
        gys = (SelectWhichView) header.findViewById(R.id.gys);
        date = (PickerDateRangeView) header.findViewById(R.id.date);
        sl = (InputValueLineView) header.findViewById(R.id.sl);

        // 选择类型品牌
        lxpp.setOnRowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", new ICallback() {
                    @Override
                    public void callback() {
                        String splxNew = (String) YxApp.Companion.getAppInstance().getShare("splx");
                        String splxname = (String) YxApp.Companion.getAppInstance().getShare("splxname");
                        String ppNew = (String) YxApp.Companion.getAppInstance().getShare("pp");
                        ppid = (String) YxApp.Companion.getAppInstance().getShare("ppid");

                        // The supplier state is reset only when a type was already chosen and the
                        // type or brand differs. Emptying gysItems makes the next supplier tap
                        // fetch the list again.
                        if (!MTextUtils.INSTANCE.isEmpty(splx)) {
                            if (!splx.equals(splxNew) || !pp.equals(ppNew)) {
                                // 重新选择供应商
                                gys.setRightText("");
                                gysItems = new String[0];
                                gysLists.clear();
                                selectGysIds.clear();
                                selectGysNames.clear();
                            }
                        }

                        splx = splxNew;
                        pp = ppNew;
                        lxpp.setRightText(splxname + " ， " + pp);
                    }
                });
                Bundle data = new Bundle();
                data.putBoolean("IS_NEED_ALL", false);
                data.putBoolean("IS_ONLY_LX_PP", true);
                EnterIntentUtils.startEnterActivity(_mActivity, SelectedSpxxActivity.class, data);
            }
        });

        // 选择供应商
        gys.setOnRowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 需要先选择 splx 和 pp
                if (MTextUtils.INSTANCE.isEmpty(splx) || MTextUtils.INSTANCE.isEmpty(pp)) {
                    new MyAlertDialog(_mActivity).show("提示", "请先选择类型、品牌");
                } else {
                    getCanSelectGysLists();
                }
            }
        });

        return header;
    }

    /**
     * 获取可以选择的供应商
     */
    private void getCanSelectGysLists() {
        // A non-empty gysItems acts as a cache for the current type and brand, so the request is
        // skipped. It is emptied when the type or brand changes.
        if (gysItems.length > 0) {
            showSelectGys();
        } else {
            RequestParams params = MyHttps.getRequestParams("/api/x6/getGysdmBySplxAndpp.do");
            params.addQueryStringParameter("pp", pp);
            params.addQueryStringParameter("splx", splx);
            MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    super.onSuccess(result);
                    List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));

                    // gysItems (names) and gysLists (codes) are parallel: index i of each
                    // describes the same supplier. The dialog index is used to read both.
                    gysItems = new String[dataLists.size()];
                    gysLists.clear();
                    for (int i = 0; i < dataLists.size(); i++) {
                        gysItems[i] = dataLists.get(i).get("gysmc").toString();
                        gysLists.add(dataLists.get(i).get("gysdm").toString());
                    }

                    showSelectGys();

                }
            });
        }
    }

    /**
     * gysItems and gysLists hold the suppliers available for the current type and brand.
     * selectGysIds and selectGysNames hold the chosen ones, kept in matching order.
     */
    private String[] gysItems = new String[0];
    private List<String> gysLists = new ArrayList<>();
    private List<String> selectGysIds = new ArrayList<>();
    private List<String> selectGysNames = new ArrayList<>();

    private void showSelectGys() {
        if (gysItems.length == 0) {
            new MyAlertDialog(_mActivity).show("提示", "没有加载到对应的数据");
        } else {

            // The current choice is copied and then cleared. The dialog opens with nothing
            // checked, because the checked array is null, so the choice is rebuilt from taps.
            // Cancel and back restore the copy.
            final List<String> oldSelectGysIds = new ArrayList<>();
            oldSelectGysIds.addAll(selectGysIds);
            selectGysIds.clear();
            final List<String> oldSelectGysNames = new ArrayList<>(selectGysNames);
            selectGysNames.clear();

            AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyAlertDialogStyle).setTitle("请选择供应商")
                    .setMultiChoiceItems(gysItems, null, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                            String id = gysLists.get(i);
                            if (b) {
                                // The contains check keeps the same code from being added twice.
                                // Unchecking removes the code, and the name is removed by value.
                                if (!selectGysIds.contains(id)) {
                                    selectGysIds.add(id);
                                    selectGysNames.add(gysItems[i]);
                                }
                            } else {
                                if (selectGysIds.contains(id)) {
                                    selectGysIds.remove(id);
                                    selectGysNames.remove(gysItems[i]);
                                }
                            }
                        }
                    }).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Names are joined with " / ", so A and B show as "A / B".
                            StringBuilder sb = new StringBuilder();
                            for (String s : selectGysNames) {
                                if (!MTextUtils.INSTANCE.isEmpty(sb.toString())) {
                                    sb.append(" / ");
                                }
                                sb.append(s);
                            }

                            gys.setRightText(sb.toString());

                            // Confirming always reloads the product rows for the chosen codes,
                            // even when none are checked.
                            searchGoodsInfo();

                        }
                    }).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The fields are pointed back to the snapshot lists taken before the
                            // dialog opened.
                            selectGysIds = oldSelectGysIds;
                            selectGysNames = oldSelectGysNames;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            selectGysIds = oldSelectGysIds;
                            selectGysNames = oldSelectGysNames;
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void searchGoodsInfo() {
        StringBuilder sb = new StringBuilder();
        // Codes are joined with commas, for example "G1,G2".
        for (String id : selectGysIds) {
            if (!MTextUtils.INSTANCE.isEmpty(sb.toString())) {
                sb.append(",");
            }
            sb.append(id);
        }
        RequestParams params = MyHttps.getRequestParams("/api/x6/getSpmcfromCgxx.do");
        params.addQueryStringParameter("pp", pp);
        params.addQueryStringParameter("splx", splx);
        params.addQueryStringParameter("gysdms", sb.toString());
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"));
                // The old rows are cleared before loadComplete, so the list is replaced rather
                // than appended. Any amounts already entered are lost.
                mAdapter.getData().clear();
                loadComplete(dataLists);
            }
        });
    }
}
