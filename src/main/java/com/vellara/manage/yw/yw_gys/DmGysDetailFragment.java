/*
 * Edits or creates one record through a form. initView binds the views and reads optype and
 * editCallback from the app's shared store; initToolBar depends on those fields and, in edit mode,
 * reads the id from the same store and starts getDetail. getDetail keeps the loaded record in
 * details, and init copies it into the form and the adress array. btn_save_on_click validates the
 * form, sends every loaded key followed by the form's values, and on success runs editCallback and
 * leaves the screen.
 */
package com.vellara.manage.yw.yw_gys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.myview.components.InputValueLineView;
import com.vellara.manage.myview.components.PickerAdressView;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.MTextUtils;
import com.vellara.manage.util.StringUtil;
import com.work.utils.TS;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class DmGysDetailFragment extends SimpleBackFragment {
    /**
     * Stays "new" only until initView replaces it with the shared "optype" value. "edit" turns on
     * loading, filling and saving under currentid; any other value saves with id -1.
     */
    private String optype = "new";
    private ICallback editCallback;
    /**
     * Record loaded in edit mode and null otherwise; all of its keys are resent on save.
     */
    private Map<String, Object> details;
    private String currentid;

    @BindView(R.id.name)
    InputValueLineView et_name;
    @BindView(R.id.lxr)
    InputValueLineView et_lxr;
    @BindView(R.id.lxhm)
    InputValueLineView et_lxhm;
    @BindView(R.id.yfk)
    InputValueLineView et_yfk;
    @BindView(R.id.dz)
    PickerAdressView et_dz;
    @BindView(R.id.comments)
    EditText et_comments;
    @BindView(R.id.save)
    Button save;
    Unbinder unbinder;

    /**
     * Holds province, city, town and dz, in that order. In new mode it stays four empty strings
     * unless the picker returns an address.
     */
    private String[] adress = new String[]{"", "", "", ""};

    public void btn_save_on_click() {
        if (StringUtil.trim(et_name.getInputText()).equals("")) {
            new MyAlertDialog(_mActivity).show("提示", "请输入供应商名称");
            return;
        }
        // An empty phone is allowed, but a non-empty one must be exactly 11 characters, so "12345"
        // (5 characters) is rejected.
        if (!MTextUtils.INSTANCE.isEmpty(et_lxhm.getInputText().toString()) && et_lxhm.getInputText().toString().length() != 11) {
            new MyAlertDialog(_mActivity).show("提示", "请输入正确的号码");
            return;
        }
        // A null picker result keeps the current array, so an edit saved without touching the
        // picker resends the loaded address.
        if (et_dz.getAdress() != null) {
            adress = et_dz.getAdress();
        }
        RequestParams params = MyHttps.getRequestParams("/api/x6/saveDmjg.do");
        // Every key of the loaded record is added first and the form's fields after it, so values
        // that are not on the form are still sent with the save.
        if (details != null) {
            Set<String> keys = details.keySet();
            for (String k : keys) {
                params.addQueryStringParameter(k, details.get(k).toString());
            }
        }
        // New records are sent with id -1; edits reuse the id read from the shared store.
        params.addQueryStringParameter("id", optype.equals("new") ? "-1" : currentid);
        params.addQueryStringParameter("lx", "1");
        params.addQueryStringParameter("name", et_name.getInputText());
        params.addQueryStringParameter("province", adress[0]);
        params.addQueryStringParameter("city", adress[1]);
        params.addQueryStringParameter("town", adress[2]);
        params.addQueryStringParameter("dz", adress[3]);
        params.addQueryStringParameter("lxr", et_lxr.getInputText());
        params.addQueryStringParameter("phone", et_lxhm.getInputText());
        params.addQueryStringParameter("comments", et_comments.getText().toString());
        params.addQueryStringParameter("yxbz", "0");
        params.addQueryStringParameter("ysyf", et_yfk.getInputText());

        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                TS.showMsg(_mActivity, "保存成功！");
                editCallback.callback();
                _mActivity.onBackPressedSupport();
            }
        });
    }

    /**
     * init is called from the response rather than from initToolBar because it reads details,
     * which is only set here.
     */
    private void getDetail() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getDmJgDetail.do");
        params.addQueryStringParameter("id", currentid);
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                details = JsonUtil.jsonToMap(result.optJSONObject("dmjg"));
                init();
            }
        });
    }

    /**
     * Does nothing outside edit mode; in edit mode it reads every value from details, so it is
     * only called after getDetail's response has arrived.
     */
    public void init() {
        if (optype.equals("edit")) {
            Map<String, Object> item = details;
            et_name.setRightText(item.get("name").toString());
            et_lxr.setRightText(item.get("lxr").toString());
            et_lxhm.setRightText(item.get("phone").toString());
            adress[0] = item.get("province").toString();
            adress[1] = item.get("city").toString();
            adress[2] = item.get("town").toString();
            adress[3] = item.get("dz").toString();
            // The picker keeps the four address parts for saving and shows them joined with spaces.
            et_dz.setText(adress);
            et_comments.setText(item.get("comments").toString());
            et_yfk.setRightText(MTextUtils.INSTANCE.formatCount(item.get("ysyf").toString(), false));
        }
    }

    @Override
    public String getTitle() {
        return optype.equals("edit") ? getString(R.string.title_activity_dm_gys_detail) : "供应商新增";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dm_gys_detail;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        if (optype.equals("edit")) {
            // Edit mode needs the record id from the shared store before getDetail can request it.
            currentid = (String) YxApp.Companion.getAppInstance().getShare("id");
            getDetail();
        }
        et_dz.setLeftText("  地址：");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_save_on_click();
            }
        });
    }

    @Override
    protected void initView(View view) {
        editCallback = (ICallback) YxApp.Companion.getAppInstance().getShare("callback");
        optype = (String) YxApp.Companion.getAppInstance().getShare("optype");
        // Binding here gives initToolBar the et_dz and save views it configures; the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; the Unbinder throws if unbind is
        // called a second time.
        unbinder.unbind();
    }
}
