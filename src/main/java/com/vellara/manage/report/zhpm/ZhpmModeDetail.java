/*
 * Shows a detail screen for one ranked item, reading its values from a map that the app's shared
 * store holds under "zhpm_mode_detail". initView fills the name and the current year-month. It
 * then loads the zhpm_detail.html page with the item's id, lx1, lx2 and fxwd as query parameters,
 * and finally calls getData. getData asks "/api/app/zhfxpmdetail.do" for the figures and fills je
 * and lr when the reply arrives, which is after initView has returned.
 */
package com.vellara.manage.report.zhpm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.myview.components.MyWebViewLayout;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.MTextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ZhpmModeDetail extends SimpleBackFragment {

    private Map<String, Object> data;
    private ImageView centerpic;
    private TextView month,je,lr,name;
    private MyWebViewLayout webview;

    @Override
    public String getTitle() {
        return "详情信息";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_zhpm_mode_detail;
    }

    @Override
    protected void initView(final View rootView) {
        // The map must be put under this key before the fragment is shown; the cast to Map<String,
        // Object> is unchecked.
        data = (Map<String, Object>) YxApp.appInstance.getShare("zhpm_mode_detail");
        centerpic = (ImageView) rootView.findViewById(R.id.centerpic);
        name = (TextView) rootView.findViewById(R.id.name);
        month = (TextView) rootView.findViewById(R.id.month);
        je = (TextView) rootView.findViewById(R.id.je);
        lr = (TextView) rootView.findViewById(R.id.lr);
        webview=(MyWebViewLayout) rootView.findViewById(R.id.webview);

        // Each value is read with toString, so a map lacking name, id, lx1, lx2 or fxwd makes
        // initView throw NullPointerException.
        name.setText(data.get("name").toString());
        month.setText("(" + DateUtil.getCurrentYearMonthText() + ")");

        String id = data.get("id").toString();
        String lx1 = data.get("lx1").toString();
        String lx2 = data.get("lx2").toString();
        String fxwd = data.get("fxwd").toString();

        // The web page and the request below get the same id, lx1 and fxwd, so both describe the
        // same item.
        webview.loadUrl("zhpm_detail.html?id=" + id + "&lx1=" + lx1 + "&lx2=" + lx2 + "&fxwd=" + fxwd);

        // lx1 is sent to the server as the dtype parameter.
        getData(id, fxwd, lx1);


    }

    /**
     * 获取详情数据
     */
    private void getData(String id, String fxwd, String dtype) {
        RequestParams params = MyHttps.getRequestParams("/api/app/zhfxpmdetail.do");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("fxwd", fxwd);
        params.addQueryStringParameter("dtype", dtype);

        MyHttpsUtils.INSTANCE.exeRequest(getContext(), params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // optString does not throw when a key is absent; formatCount is called with true
                // for an amount, and lr1 goes through the special formatter for cost and customer
                // amounts.
                je.setText(MTextUtils.INSTANCE.formatCount(result.optString("je"), true));
                lr.setText(MTextUtils.INSTANCE.formatCbjmAndKhjm(result.optString("lr1")));
            }
        });
    }

}
