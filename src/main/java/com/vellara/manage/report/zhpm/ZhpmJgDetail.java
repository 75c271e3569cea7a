/*
 * Detail page for one item taken from the map YxApp shares under "zhpm_jg_detail". It shows the
 * item's name and the current year and month, and loads zhpm_detail.html with id, lx1, lx2 and
 * fxwd as query parameters. It also fetches mdxz and lr from /api/app/zhfxpmdetail.do to fill two
 * text fields.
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

public class ZhpmJgDetail extends SimpleBackFragment {
    @Override
    public String getTitle() {
        return "详情信息";
    }

    private TextView name,month,mdxz,lr;
    private ImageView centerpic;
    private MyWebViewLayout webview;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_zhpm_jg_detail;
    }

    private Map<String, Object> data;

    @Override
    protected void initView(View view) {

        // The shared map must hold non-null name, id, lx1, lx2 and fxwd, each read with
        // toString().
        data = (Map<String, Object>) YxApp.appInstance.getShare("zhpm_jg_detail");
        centerpic = view.findViewById(R.id.centerpic);
        name = view.findViewById(R.id.name);
        month = view.findViewById(R.id.month);

        mdxz = view.findViewById(R.id.mdxz);
        lr = view.findViewById(R.id.lr);
        webview = view.findViewById(R.id.webview);

        name.setText(data.get("name").toString());
        // The month label comes from DateUtil, not from the item data.
        month.setText("("+ DateUtil.getCurrentYearMonthText()+")");

        final String id = data.get("id").toString();
        final String lx1 = data.get("lx1").toString();
        final String lx2 = data.get("lx2").toString();
        final String fxwd = data.get("fxwd").toString();//分析维度

        String url = "zhpm_detail.html?id="+id+"&lx1="+lx1+"&lx2="+lx2+"&fxwd="+fxwd;

        webview.loadUrl(url);

        // lx1 is sent to the server as dtype, while lx2 goes only to the web page.
        getData(id,fxwd,lx1);

    }

    private void getData(String id,String fxwd,String dtype){
        RequestParams params = MyHttps.getRequestParams("/api/app/zhfxpmdetail.do");

        params.addQueryStringParameter("id",id);
        params.addQueryStringParameter("fxwd",fxwd);
        params.addQueryStringParameter("dtype",dtype);

        MyHttpsUtils.INSTANCE.exeRequest(getContext(), params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);

                // optString returns an empty string for a missing key, so an absent field clears
                // the text instead of throwing.
                mdxz.setText(result.optString("mdxz"));
                lr.setText(MTextUtils.INSTANCE.formatCbjmAndKhjm(result.optString("lr")));
            }
        });
    }

}
