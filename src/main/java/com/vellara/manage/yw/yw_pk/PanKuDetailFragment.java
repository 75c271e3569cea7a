/*
 * Shows the details of one stock count record and lets the user approve it or revoke an earlier
 * approval. getBundleExtras reads the record map and an optional callback from the app's shared
 * store. initView binds the views and creates the loading dialog. getDatas, started from initSome,
 * needs both the record map and the dialog to be set already; it loads the detail by the record's
 * id, fills the views and sets isSh from the approval status. Each button sends a request with the
 * same id, and on success shows a message, runs the callback and goes back.
 */
package com.vellara.manage.yw.yw_pk;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.control.MyLoadingDialog;
import com.vellara.manage.myview.components.SwitchLineView;
import com.vellara.manage.util.MTextUtils;
import com.work.utils.TS;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class PanKuDetailFragment extends SimpleBackFragment {


    @BindView(R.id.comments1)
    TextView comments1;
    @BindView(R.id.sws)
    EditText sws;
    @BindView(R.id.swd)
    EditText swd;
    @BindView(R.id.isPass)
    SwitchLineView isPass;
    @BindView(R.id.comments2)
    EditText comments2;

    /**
     * Shown only while the detail loads, and dismissed in both onSuccess and onFailed of that
     * request.
     */
    private MyLoadingDialog dialog;
    /**
     * Record map from the shared store. All three requests read its "id" entry with toString, so a
     * record without an id throws NullPointerException.
     */
    private Map<String, Object> datas;
    private ICallback callback;
    /**
     * True only after a detail load reports shzt 1. It stays false until that load finishes, so
     * pressing revoke before then only shows the warning.
     */
    private boolean isSh = false;

    Unbinder unbinder;

    @Override
    public String getTitle() {
        return "盘点情况";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_kc_pk_detail;
    }

    @Override
    protected void initView(View rootView) {
        // Kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, rootView);
        dialog = new MyLoadingDialog(_mActivity);
    }

    @OnClick({R.id.btn_sh, R.id.btn_cxsh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sh:
                RequestParams params =
                        MyHttps.getRequestParams(
                                "/api/kcpd/shPk.do");
                params.addQueryStringParameter("id", datas.get("id").toString());
                params.addQueryStringParameter("comments2", comments2.getText().toString().trim());
                // A checked switch sends shjg "0" and an unchecked one sends "1". This is the same
                // mapping getDatas uses, where shjg 0 checks the switch.
                params.addQueryStringParameter("shjg", isPass.getIsChecked() ? "0" : "1");
                // On success the callback lets the opening screen react before this screen goes
                // back.
                MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        TS.showMsg(_mActivity, "操作成功");
                        if (callback != null) {
                            callback.callback();
                        }
                        _mActivity.onBackPressedSupport();
                    }
                });
                break;
            case R.id.btn_cxsh:
                // Revoke is only sent for a record the last load reported as approved; otherwise
                // it shows a warning and sends no request.
                if (!isSh) {
                    new MyAlertDialog(_mActivity).show("提示", "未审批，无法进行撤销操作");
                    return;
                }
                RequestParams params2 =
                        MyHttps.getRequestParams(
                                "/api/kcpd/cxShPk.do");
                params2.addQueryStringParameter("id", datas.get("id").toString());
                MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params2, new OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        TS.showMsg(_mActivity, "操作成功");
                        if (callback != null) {
                            callback.callback();
                        }
                        _mActivity.onBackPressedSupport();
                    }
                });
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // Unchecked casts: a stored value of another type throws ClassCastException here. The
        // callback may be absent, which is why each success handler checks it for null.
        datas = (Map<String, Object>) YxApp.Companion.getAppInstance()
                .getShare("datas");
        callback = (ICallback) YxApp.Companion.getAppInstance()
                .getShare("callback");
    }

    @Override
    public void initSome(Toolbar toolbar) {
        super.initSome(toolbar);
        // Loads the detail once the toolbar is set up.
        getDatas();
    }

    private void getDatas() {
        dialog.show();
        RequestParams params =
                MyHttps.getRequestParams(
                        "/api/kcpd/getDetail.do");
        params.addQueryStringParameter("id", datas.get("id").toString());
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                JSONObject vo = result.optJSONObject("VO");

                // optString gives an empty string for a missing key, so absent fields clear the
                // views instead of throwing.
                comments1.setText(vo.optString("comments1"));
                String _sws = vo.optString("sws");
                if (!MTextUtils.INSTANCE.isEmpty(_sws)) {
                    // Both the ASCII comma and the full-width comma become line breaks. For
                    // example, "A1,B2，C3" is shown as three lines.
                    sws.setText(_sws.replace(",", "\n").replace("，", "\n"));
                }
                String _swd = vo.optString("swd");
                if (!MTextUtils.INSTANCE.isEmpty(_swd)) {
                    swd.setText(_swd.replace(",", "\n").replace("，", "\n"));
                }
                // shjg 0 checks the switch. Any other value, or a missing one (optInt gives 0), is
                // handled as written: missing also checks it.
                isPass.setChecked(vo.optInt("shjg") == 0);
                String comment2 = vo.optString("comments2");
                // shzt 1 marks the record as approved, which is what the revoke button needs.
                isSh = vo.optInt("shzt") == 1;
                comments2.setText(MTextUtils.INSTANCE.isEmpty(comment2) ? "" : comment2);
                dialog.dismiss();
            }

            // Turns off the listener's default dialog; this request shows and dismisses the
            // fragment's own loading dialog instead.
            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
                // Dismissed on failure too, so the loading dialog does not stay on screen.
                dialog.dismiss();
            }
        });
    }


}
