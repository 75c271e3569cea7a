/*
 * Add-and-edit form for a customer record. initView reads the callback and the operation type from
 * the share store and binds the views. In edit mode, initToolBar takes the record id from the
 * store and fetches the record, and init then copies it into the fields. Saving checks the name
 * and phone and sends every field of the loaded record, followed by the form's values, to the save
 * endpoint. On success it runs the callback and leaves the screen. getTitle and initToolBar both
 * branch on optype, which keeps its default of "new" until initView overwrites it.
 */
package com.vellara.manage.yw.yw_kehu;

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

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class KehuDetailFragment extends SimpleBackFragment {
    @Override
    public String getTitle() {
        // "edit" gives the detail-and-edit title; any other value gives the add title.
        return optype.equals("edit")?"客户详情|编辑":"客户新增";
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dm_gys_detail;
    }
    /**
     * Set only in edit mode, from the share key "id". It is sent both to the detail request and as
     * the id on save.
     */
    private String currentid;
    /**
     * Stays null in add mode and until the detail response arrives. When it is non-null, all of
     * its keys are resent on save.
     */
    private Map<String ,Object> details;
    private ICallback editCallback;
    @Override
    public void initToolBar() {
        super.initToolBar();
        if (optype.equals("edit")) {
            currentid=(String ) YxApp.Companion.getAppInstance().getShare("id");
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
    protected void initView(View rootView) {
        editCallback = (ICallback) YxApp.Companion.getAppInstance().getShare("callback");
        optype=(String ) YxApp.Companion.getAppInstance().getShare("optype");
        unbinder=ButterKnife.bind(this,rootView);
        et_yfk.setLeftTextAndHint("期初应收款", false, "请输入期初应收款");
    }
    Unbinder unbinder;
    private  String optype ="new";
    /**
     * Holds province, city, town and street address, in that order. Blank strings are sent when
     * the picker has nothing and no record was loaded.
     */
    private    String  [] adress={"","","",""};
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

    public void btn_save_on_click() {
        // The name is required; input that is only spaces trims to empty and is rejected.
        if (StringUtil.trim(et_name.getInputText()).equals("")) {
            new MyAlertDialog(_mActivity).show("提示", "请输入供客户名称");
            return;
        }

        // The phone is optional, but a non-empty value must be exactly 11 characters long. An
        // empty field passes, and a 10-character entry is rejected.
        if ((!MTextUtils.INSTANCE.isEmpty(et_lxhm.getInputText().toString())) &&et_lxhm.getInputText().toString().length() != 11) {
            new MyAlertDialog(_mActivity).show("提示", "请输入正确的号码");
            return;
        }
        // The picker's parts are used when it returns any; otherwise the last known parts are
        // kept, which are the loaded ones in edit mode or blanks.
        adress=et_dz.getAdress()==null?adress:et_dz.getAdress();
        RequestParams params = MyHttps.getRequestParams("/api/x6/saveDmjg.do");
        //不能加新的参数，防止吧不用的参数更新成空
        if(details!=null)
            for (String key : details.keySet()) {
                // The loaded record's values are sent first. The form's values for the same keys
                // are added after them, below.
                params.addQueryStringParameter(key, details.get(key).toString());
            }
        /**
         * 下面对details中对应的key进行更新即可
         */
            params.addQueryStringParameter("id", optype.equals("new")?"-1":currentid);
            params.addQueryStringParameter("lx", "2");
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
                //保存成功！
                TS.showMsg(_mActivity, "保存成功！");
                // Runs the callback read in initView to notify the screen that opened this form,
                // then pops this screen.
                editCallback.callback();
                _mActivity.onBackPressedSupport();
            }
        });

    }
    private void getDetail() {
        RequestParams params = MyHttps.getRequestParams("/api/x6/getDmJgDetail.do");
        params.addQueryStringParameter("id", currentid);

        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // The record arrives under "dmjg". It is kept as a map for the next save, and init
                // copies it into the form.
                JSONObject amap = result.optJSONObject("dmjg");
                KehuDetailFragment.this.details = JsonUtil.jsonToMap(amap);
                init();

            }
        });
    }
    public void init() {
        // Only edit mode fills the fields. Each key read here must be present and non-null,
        // because every value goes through toString.
        if (optype.equals("edit")) {
            Map<String, Object> item = details;
            et_name.setRightText(item.get("name").toString());
            et_name.setLeftTextAndHint("名称",true,"请输入客户名称");
            et_lxr.setRightText(item.get("lxr").toString());
            et_lxhm.setRightText(item.get("phone").toString());
            adress[0]=item.get("province").toString();
            adress[1]=item.get("city").toString();
            adress[2]=item.get("town").toString();
            adress[3]=item.get("dz").toString();
            // The picker keeps the four parts for saving and shows them joined by single spaces, for example "P C T D".
            et_dz.setText(adress);
            et_comments.setText(item.get("comments").toString());
            // The stored receivable is formatted by formatCount before it is shown.
            et_yfk.setRightText(MTextUtils.INSTANCE.formatCount(item.get("ysyf").toString(),false));
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, so no view may be touched after this point.
        unbinder.unbind();
    }
}
