/*
 * Shows a sales performance detail screen, turning a map of figures from the fragment arguments
 * into HTML-styled lines for main items, other items, the combined average margin and operator
 * business. getBundleExtras stores the map and the whole bundle, and initView binds the text
 * views. initToolBar then fills the views through initDatas, so binding must happen before the
 * toolbar is set up. Average margins are masked with "***" depending on user flags and system
 * parameters. Tapping checkZs opens SellZouShiFragment with the same bundle.
 */
package com.vellara.manage.report.xsyjpm;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.util.MTextUtils;

import java.util.Map;

public class XspmDetailFragment extends SimpleBackFragment {

    /**
     * Figures keyed by short codes (je, lr, sl, sjsl, qtsl, tcsl, yysqk and others). Every key
     * read in initDatas must be present, because a missing one yields null and toString throws.
     */
    Map<String , Object> datas;

    /**
     * The full argument bundle, kept so the trend screen receives exactly the arguments this
     * screen got.
     */
    Bundle originDatas;
    @BindView(R.id.sjxssl)
    TextView sjxssl;
    @BindView(R.id.qtxssl)
    TextView qtxssl;
    @BindView(R.id.sjxsje)
    TextView sjxsje;
    @BindView(R.id.qtxsje)
    TextView qtxsje;
    @BindView(R.id.sjxsjm)
    TextView sjxsjm;
    @BindView(R.id.qtxsjm)
    TextView qtxsjm;
    @BindView(R.id.yysywsl)
    TextView yysywsl;
    @BindView(R.id.yysqk)
    TextView yysqk;


    @Override
    protected void getBundleExtras(Bundle bundle) {
        datas = (Map<String, Object>) bundle.getSerializable("datas");
        originDatas = bundle;
    }

    @Override
    public String getTitle() {
        return "销售业绩详情（"+getArguments().getString("name")+"）";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        initDatas();
    }

    private void initDatas() {
        boolean cbjm = YxApp.Companion.getAppInstance().getUserInfoBean().getCBJM();
        //如果不显示成本并且客户结构显示成本，则单独判断成本显示
        boolean qylskhjg = GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG","N").equals("Y");
        boolean showMoneys = true;
        // Averages are hidden when the user's CBJM flag is set and either QYLSKHJG is not "Y" or
        // the user's KHJJM flag is set. With CBJM false they always show.
        if(cbjm && (!qylskhjg || (qylskhjg && YxApp.Companion.getAppInstance().getUserInfoBean().getKHJJM())))
            showMoneys = false;
        else
            showMoneys=true;

        StringBuffer sb = new StringBuffer();
        float zje = Float.parseFloat(datas.get("je").toString());
        float zlr = Float.parseFloat(datas.get("lr").toString());
        float yysqk = Float.parseFloat(datas.get("yysqk").toString());
        // Quantities are parsed as float and then truncated to int, so "12.0" reads as 12 and
        // "3.7" as 3.
        int zsl = (int)Float.parseFloat(datas.get("sl").toString());
        // Average margin is profit per unit, e.g. lr 300 over sl 4 gives 75. A zero quantity gives
        // 0 instead of dividing by zero.
        float zjm ;
        if(zsl == 0)
            zjm = 0;
        else
            zjm = zlr / zsl;
        int sjsl = (int)Float.parseFloat(datas.get("sjsl").toString());
        float sjje = Float.parseFloat(datas.get("sjje").toString());
        float sjlr = Float.parseFloat(datas.get("sjlr").toString());
        float sjjm ;
        if(sjsl == 0){
            sjjm = 0;
        }else{
            sjjm = sjlr / sjsl;
        }
        int qtsl = (int)Float.parseFloat(datas.get("qtsl").toString());
        float qtje = Float.parseFloat(datas.get("qtje").toString());
        float qtlr = Float.parseFloat(datas.get("qtlr").toString());
        float qtjm ;
        if(qtsl == 0){
            qtjm = 0;
        }else{
            qtjm = qtlr / qtsl;
        }
        int yysywsl = (int)Float.parseFloat(datas.get("tcsl").toString());


        // When masked, the font color is empty and the value is "***". Otherwise non-negative
        // values are grey and negatives red.
        sb.append("综合均毛：&nbsp;<font color='" + (!showMoneys?"":zjm >= 0 ? "#929a9e" : "red") + "'>" + (!showMoneys ? "***": MTextUtils.INSTANCE.formatCount(zjm,true)) + "</font>");
        zhjmTv.setText(Html.fromHtml(sb.toString()));

        sb = new StringBuffer();
        // Counts are never masked, and a negative count turns blue instead of red.
        sb.append(zjname+"销售数量：&nbsp;<font color='" + (sjsl >= 0 ?"#929a9e":"#12b7f5") + "'>" +  sjsl + "</font>");
        sjxssl.setText(Html.fromHtml(sb.toString()));

        sb = new StringBuffer();
        // Amounts keep their formatted number when masked; only the color is dropped.
        sb.append(zjname+"销售金额：&nbsp;<font color='" + (!showMoneys?"":sjje >= 0 ? "#929a9e" : "red")+ "'>"  + MTextUtils.INSTANCE.formatCount(sjje,true) + "</font>");
        sjxsje.setText(Html.fromHtml(sb.toString()));

        sb = new StringBuffer();
        sb.append(zjname+"销售均毛：&nbsp;<font color='" + (!showMoneys?"":sjjm >= 0 ? "#929a9e" : "red")+ "'>"  + (!showMoneys? "***":(MTextUtils.INSTANCE.formatCount(sjjm,true))) + "</font>");
        sjxsjm.setText(Html.fromHtml(sb.toString()));

        sb = new StringBuffer();
        sb.append("其它数量：&nbsp;<font color='" + (qtsl >= 0 ? "#929a9e" : "#12b7f5") + "'>" + qtsl + "</font>");
        qtxssl.setText(Html.fromHtml(sb.toString()));

        sb = new StringBuffer();
        sb.append("其它销售金额：&nbsp;<font color='" + (!showMoneys?"":qtje >= 0 ? "#929a9e" : "red") + "'>"  + MTextUtils.INSTANCE.formatCount(qtje,true)+ "</font>");
        qtxsje.setText(Html.fromHtml(sb.toString()));

        sb = new StringBuffer();
        sb.append("其它销售均毛：&nbsp;<font color='" + (!showMoneys?"":qtjm >= 0 ? "#929a9e" : "red") + "'>"  + (!showMoneys? "***":(MTextUtils.INSTANCE.formatCount(qtjm,true))) + "</font>");
        qtxsjm.setText(Html.fromHtml(sb.toString()));

        sb = new StringBuffer();
        sb.append("运营商业务办理数量：&nbsp;<font color='" + (yysywsl >= 0 ? "#929a9e" : "#12b7f5") + "'>" +  yysywsl + "</font>");
        this.yysywsl.setText(Html.fromHtml(sb.toString()));

        sb = new StringBuffer();
        // Operator debt shows "***" only when system parameter YYSFKSZFS is "Y" and the user's
        // hideyysfk flag is set. Its color follows the sign either way.
        if(GetSystemParamsUtil.getValueByNameWithDefault("YYSFKSZFS","N").equals("Y") && YxApp.Companion.getAppInstance().getUserInfoBean().getHideyysfk()) //隐藏运营商欠款
         sb.append("运营商欠款：&nbsp;<font color='" + (yysqk >= 0 ?"#929a9e":"red") + "'>" +  "***" + "</font>");
        else
            sb.append("运营商欠款：&nbsp;<font color='" + (yysqk >= 0 ?"#929a9e":"red") + "'>" +  MTextUtils.INSTANCE.formatCount(yysqk,true) + "</font>");

        this.yysqk.setText(Html.fromHtml(sb.toString()));


    }

    /**
     * Label prefix for main-item lines. Field initializers run before any method, so initDatas
     * sees it set.
     */
    private String zjname = "主件";

    @Override
    protected int getLayoutRes() {
        return R.layout.sell_yeji_detail;
    }

    /**
     * Set in initView and released in onDestroyView. A second unbind throws, because the binding
     * clears its target on the first call.
     */
    Unbinder unbinder;
    @Override
    protected void initView(View view) {
        unbinder=ButterKnife.bind(this,view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @BindView(R.id.zhjm)
    TextView zhjmTv;
    /**
     * Opens the trend screen with the stored bundle, so it sees the same datas and name.
     */
    @OnClick(R.id.checkZs)
    public void onViewClicked() {
        SellZouShiFragment fragment = new SellZouShiFragment();
        fragment.setArguments(originDatas);
        start(fragment);
    }
}
