/*
 * Loads one record by its headerid, shows its fixed header values and an editable list of item
 * rows, and posts the edited record back. initToolBar attaches the header view, calls getDatas and
 * registers the save action. getDatas fills the header through setHeaderDatas and replaces the
 * adapter rows. setHeaderDatas stores pp, splx, ppid and selectGysIds, which the save action both
 * checks and sends, so a save can only go through after the detail request has succeeded. Each
 * row's map is edited in place by the text watcher set in MyHolder, and the save action reads
 * those maps to build the rows payload.
 */
package com.vellara.manage.yw.yw_daliangfanli;

import android.os.Bundle;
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
import com.vellara.manage.base.SimpleBackListFragment;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.myview.components.InputValueLineView;
import com.vellara.manage.myview.components.PickerDateRangeView;
import com.vellara.manage.myview.components.SelectWhichView;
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

public class EditZhengCeFragment extends SimpleBackListFragment<Map<String,Object>> {

    /**
     * Key of the record being edited, taken from the bundle; it is sent as headerid when loading
     * and as id inside the saved dlfl object.
     */
    private String headerid = "" ;
    /**
     * splx, ppid and pp stay empty until setHeaderDatas runs; save refuses when pp or splx is
     * empty, while ppid is only sent.
     */
    private String splx = "" ;
    private String ppid = "" ;
    private String pp = "" ;
    private SelectWhichView lxpp, gys;
    private PickerDateRangeView date;
    private InputValueLineView sl;
    /**
     * Codes of the header's gys entries, filled only by setHeaderDatas; each becomes a {gysdm}
     * object in the saved gysids, and an empty list blocks saving.
     */
    private List<String> selectGysIds = new ArrayList<>() ;

    @Override
    public String getTitle() {
        return "编辑供应商达量返利政策";
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        headerid = bundle.getString("headerid") ;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // The header must be attached and its fields assigned before getDatas, because the
        // response handler writes into lxpp, gys, date and sl.
        mAdapter.addHeaderView(initHeaderView());
        getDatas();
        setRightTitle("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These three values are only filled from a successful detail response, so this
                // check also stops a save made before loading finished or after gysList failed to
                // parse.
                if (MTextUtils.INSTANCE.isEmpty(pp) || MTextUtils.INSTANCE.isEmpty(splx) || selectGysIds.size() == 0) {
                    new MyAlertDialog(_mActivity).show("提示", "没有要保存的数据");
                    return ;
                }
                if (MTextUtils.INSTANCE.isEmpty(sl.getInputText())) {
                    new MyAlertDialog(_mActivity).show("提示", "请输入目标数量");
                    return ;
                }

                RequestParams params = MyHttps.getRequestParams("/api/x6/saveDlfl.do");
                // Two entries are expected: index 0 is sent as fsrqq and index 1 as fsrqz.
                ArrayList<String> dates = date.getPickerDate();

                JSONArray gysidsList = new JSONArray() ;
                for (String gysid : selectGysIds) {
                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("gysdm", gysid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gysidsList.put(jobj) ;
                }

                JSONObject dlfl = new JSONObject() ;
                try {
                    dlfl.put("djh", "New");
                    dlfl.put("fsrqq", dates.get(0));
                    dlfl.put("fsrqz", dates.get(1));
                    dlfl.put("id", headerid);
                    dlfl.put("mbsl", sl.getInputText());
                    dlfl.put("ppid", ppid);
                    dlfl.put("splx", splx);
                    // gysids holds the array's JSON text as a string, so the dlfl text carries an
                    // encoded array inside it rather than a nested array.
                    dlfl.put("gysids", gysidsList.toString()) ;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray rows = new JSONArray() ;
                List<Map<String, Object>> details = mAdapter.getData() ;
                for (Map<String, Object> detail : details) {
                    // fldj is either the Integer 0 set by MyHolder or the trimmed text stored by
                    // its watcher; toString handles both.
                    String fldj = detail.get("fldj").toString() ;
                    // a cleared rebate field counts as no rebate
                    if (fldj.isEmpty()) continue ;
                    float flsj ;
                    try {
                        flsj = Float.parseFloat(fldj) ;
                    } catch (NumberFormatException e) {
                        // a partial number such as "." or "-" counts as no rebate
                        continue ;
                    }
                    // Only positive values are kept; the negated test also drops NaN, which
                    // parseFloat accepts. For example, "2.5" is sent as 2.5, while the default "0"
                    // and "-3" are skipped.
                    if (!(flsj > 0)) continue ;
                    JSONObject jobj = new JSONObject() ;
                    try {
                        jobj.put("spmc", detail.get("spmc").toString()) ;
                        // The parsed number is sent, not the typed text, so "2.50" goes out as
                        // 2.5.
                        jobj.put("fldj", flsj) ;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rows.put(jobj) ;
                }

                // Both objects travel as JSON text in query parameters.
                params.addQueryStringParameter("dlfl", dlfl.toString()) ;
                params.addQueryStringParameter("rows", rows.toString()) ;

                MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        TS.showMsg(_mActivity, "操作成功");
                        // Only the success callback closes the screen, so otherwise the edited
                        // values stay on screen.
                        _mActivity.onBackPressedSupport();
                    }
                });

            }
        });
    }

    /**
     * One request returns both parts: dlfl feeds the header and splist becomes the row maps, each
     * of which needs an spmc key for MyHolder.
     */
    private void getDatas() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getDlflDetail.do");
        params.addQueryStringParameter("headerid", headerid);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                List<Map<String, Object>> dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("splist"));

                setHeaderDatas(result.optJSONObject("dlfl"));

                // The list is emptied first so rows from an earlier response are dropped before
                // the new ones are loaded.
                mAdapter.getData().clear();
                loadComplete(dataLists);

            }
        });
    }

    /**
     * Left empty because every row arrives in the single getDatas response, so there are no
     * further pages to fetch.
     */
    @Override
    public void loadPage(int page) {

    }

    @Override
    protected int initItemLayout() {
        return R.layout.zhence_edit_item;
    }

    @Override
    protected void MyHolder(BaseViewHolder holder, Map<String, Object> item) {
        // Rows from the server may lack fldj; defaulting to 0 shows "0" in the field, and save
        // skips that value because it is not positive.
        if (!item.containsKey("fldj")) {
            item.put("fldj", 0) ;
        }
        holder.setText(R.id.spmc, item.get("spmc").toString());
        EditText et = holder.getView(R.id.flje);
        // Views are recycled, so this EditText may still carry the watcher of the row it showed
        // before, kept in its tag under R.id.flje.
        Object oldWatcher = et.getTag(R.id.flje);
        if (oldWatcher instanceof TextWatcher) {
            // The old watcher is removed before setText; otherwise setting this row's value would
            // fire it and overwrite the previous row's fldj.
            et.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        holder.setText(R.id.flje, item.get("fldj").toString());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                item.put("fldj", editable.toString().trim());
            }
        };
        // The watcher is added only after setText, so filling the field does not write back. After
        // that, each edit stores the trimmed text, turning fldj from an Integer into a String. The
        // tag lets the next bind find and remove this watcher.
        et.addTextChangedListener(watcher);
        et.setTag(R.id.flje, watcher);
    }

    /**
     * lxpp and gys are made read-only, while date and sl stay editable and are read by save.
     */
    public View initHeaderView() {
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.add_zhengce_header_layout, null);
        lxpp = (SelectWhichView) view.findViewById(R.id.lxpp);
        lxpp.setNoClick();
        gys = (SelectWhichView)view.findViewById(R.id.gys) ;
        gys.setNoClick();
        date = (PickerDateRangeView) view.findViewById(R.id.date);
        sl = (InputValueLineView)view.findViewById(R.id.sl) ;
        return view;
    }

    private void setHeaderDatas(JSONObject obj) {
        // Shows splxmc and pp joined by " , ".
        lxpp.setRightText(obj.optString("splxmc") + " , " + obj.optString("pp"));
        pp = obj.optString("pp") ;
        splx = obj.optString("splx") ;
        ppid = obj.optString("ppid") ;

        StringBuilder gysids = new StringBuilder() ;
        try {
            // gysList arrives as text holding a JSON array. If it is missing or unparseable, the
            // exception is caught, gys shows only the names read so far, and selectGysIds may stay
            // empty, which blocks saving.
            JSONArray gysList = new JSONArray(obj.optString("gysList")) ;
            for (int i = 0 ; i < gysList.length() ; i++) {
                // A separator is added only once the text is non-empty, so names A, B, C give "A /
                // B / C".
                if (!MTextUtils.INSTANCE.isEmpty(gysids.toString())) {
                    gysids.append(" / ");
                }
                gysids.append(gysList.optJSONObject(i).optString("gysmc")) ;
                selectGysIds.add(gysList.optJSONObject(i).optString("gysdm")) ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        gys.setRightText(gysids.toString()) ;

        date.setSelectDates(obj.optString("fsrqq"), obj.optString("fsrqz"));
        // optInt gives 0 when mbsl is missing, so the field then shows "0".
        sl.setRightText("" + obj.optInt("mbsl"));
    }

}
