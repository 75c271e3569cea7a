/*
 * Shows a detail screen for one person from the ranking, reading their values from a map that the
 * shared store holds under "zhpm_ywy_detail". The name turns red with a "(已离职)" suffix when yxbz
 * is "1". It shows the current year-month and head photo and loads the same zhpm_detail.html page
 * as the item detail screen. It then calls the same detail endpoint, this time filling the post
 * name and the wage.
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
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.MTextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ZhpmYwyDetail extends SimpleBackFragment {

    private Map<String, Object> data;
    private ImageView centerpic;//头像
    private TextView month,name,gwmc,gz;
    private MyWebViewLayout webview;

    @Override
    public String getTitle() {
        return "详情信息";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_zhpm_ywy_detail;
    }

    @Override
    protected void initView(final View rootView) {
        // The map must hold name, yxbz, userpic, id, lx1, lx2 and fxwd; any missing key makes a
        // toString call below throw NullPointerException.
        data = (Map<String, Object>) YxApp.appInstance.getShare("zhpm_ywy_detail");
        centerpic = (ImageView) rootView.findViewById(R.id.centerpic);
        name = (TextView) rootView.findViewById(R.id.name);
        month = (TextView) rootView.findViewById(R.id.month);
        gwmc = (TextView) rootView.findViewById(R.id.gwmc);
        gz = (TextView) rootView.findViewById(R.id.gz);
        webview=(MyWebViewLayout) rootView.findViewById(R.id.webview);

        String username=data.get("name").toString();
        // Only the exact string "1" triggers the marker and red colour; any other value leaves the
        // name's colour as the layout set it.
        if (data.get("yxbz").toString().equals("1")){
            name.setText(username+"(已离职)");
            name.setTextColor(getContext().getResources().getColor(R.color.redcolor));
        }else{
            name.setText(username);
        }

        month.setText("(" + DateUtil.getCurrentYearMonthText() + ")");

        // The full name is passed here, unlike the list rows, which shorten names longer than 20
        // characters.
        DisplayUtil.displayHeadPhoto(getContext(),centerpic,username,data.get("userpic").toString());


        String id = data.get("id").toString();
        String lx1 = data.get("lx1").toString();
        String lx2 = data.get("lx2").toString();
        String fxwd = data.get("fxwd").toString();

        webview.loadUrl("zhpm_detail.html?id=" + id + "&lx1=" + lx1 + "&lx2=" + lx2 + "&fxwd=" + fxwd);

        // As on the item detail screen, lx1 is sent as dtype.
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
                // optString does not throw for a missing field, so a reply without gwmc or gz
                // still reaches both setText calls.
                String str1 = result.optString("gwmc");
                gwmc.setText(str1);

                String str2 = result.optString("gz");
                // true formats the wage as an amount, the same way the list rows format gz.
                gz.setText(MTextUtils.INSTANCE.formatCount(str2,true));
            }
        });
    }

}
