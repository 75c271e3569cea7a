/*
 * Shows an operator package from the shared "data" map and lets the user keep or drop it. The
 * package covers phone, business type, package name, term, operator, payment type, top-up, rebate
 * and attached "dzyw" tags. Two system parameters drive the display: YYSFKSZFS, together with the
 * user's hide flag, masks the rebate field, and QYTCDZYW controls whether the tag row is shown.
 * With "notEdit" set the switch is hidden and no save button is added. Otherwise "保存" either
 * clears the package fields in the map or writes the tag list back, then leaves.
 */
package com.vellara.manage.yw.yw_sellback;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.myview.components.AutoLinefeedLayout;
import com.vellara.manage.myview.components.SwitchLineView;
import com.vellara.manage.myview.components.TextViewBorder;
import com.vellara.manage.thread.GetSystemParamsUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YYSTaoCanFragment extends SimpleBackFragment {

    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.ywlx)
    TextView ywlx;
    @BindView(R.id.tcName)
    TextView tcName;
    @BindView(R.id.tcnx)
    TextView tcnx;
    @BindView(R.id.yys)
    TextView yys;
    @BindView(R.id.fklx)
    TextView fklx;
    @BindView(R.id.czje)
    TextView czje;
    @BindView(R.id.yysback)
    TextView yysback;
    Unbinder unbinder;
    @BindView(R.id.tcch)
    TextView tcch;
    @BindView(R.id.tcywy)
    TextView tcywy;
    @BindView(R.id.choose)
    SwitchLineView choose;

    private Map<String,Object> dataMap;
    private boolean isTysz = false;

    /**
     * Tag colours are used in turn by tag index modulo the array length.
     */
    private String[] dzColors;

    boolean isDzyw = false;
    @BindView(R.id.dzywrow)
    LinearLayout dzywrow;
    @BindView(R.id.dzywArea)
    AutoLinefeedLayout dzywArea;

    /**
     * The list stays empty unless the shared map has "dzyw", in which case that list is used
     * directly.
     */
    List<Map<String, Object>> dzyw = new ArrayList<>();

    /**
     * There are seven colours, so the eighth tag (i = 7) reuses the first one.
     */
    public YYSTaoCanFragment(){
        dzColors = new String[]{"#20A0FF", "#009900", "#CC6600", "#8B2323", "#C67171","#48D1CC","#006600"};
    }
    @Override
    public String getTitle() {
        return "运营商套餐";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        dataMap = (Map<String,Object>)YxApp.Companion.getAppInstance().getShare("data");
        // Each parameter counts as on only when it equals "Y" exactly; a missing value defaults to
        // "N".
        isTysz = GetSystemParamsUtil.getValueByNameWithDefault("YYSFKSZFS","N").equals("Y");
        isDzyw = GetSystemParamsUtil.getValueByNameWithDefault("QYTCDZYW","N").equals("Y");
        // Masking applies only when the system parameter is on and the current user's hide flag is
        // also set.
        if(isTysz){
            if(YxApp.appInstance.getUserInfoBean().getHideyysfk()){
                // mask the operator rebate amount as a password field
                int flag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                yysback.setInputType(flag);
            }
        }
        if(dataMap.containsKey("dzyw"))
            dzyw = (List<Map<String, Object>>) dataMap.get("dzyw");
        if(getArguments().getBoolean("notEdit",false)){
            choose.setVisibility(View.GONE);
        }
        else {
            setRightTitle("保存", view -> {
                // An unchecked switch drops the package: the text fields become empty, cz and yj
                // become "0", and dzyw becomes an empty list.
                if(!choose.getIsChecked()){
                    dataMap.put("tcname","");
                    dataMap.put("tcname","");
                    dataMap.put("tcphone","");
                    dataMap.put("tcdm","");
                    dataMap.put("tcnx","");
                    dataMap.put("yysdm","");
                    dataMap.put("tcfklx","");
                    dataMap.put("tcywlx","");
                    dataMap.put("cz","0");
                    dataMap.put("yj","0");
                    dataMap.put("tcch","");
                    dataMap.put("tcywydm","");
                    dataMap.put("dzyw",new ArrayList<>());
                }
                else {
                    // When the switch is checked, only dzyw is written; the other fields keep
                    // their existing values.
                    dataMap.put("dzyw",dzyw);
                }
                _mActivity.onBackPressedSupport();
            });
        }
        tcName.setText(dataMap.containsKey("tcname")?dataMap.get("tcname").toString():"");
        phone.setText(dataMap.get("tcphone").toString());
        fklx.setText(dataMap.get("fklxname").toString());
        ywlx.setText(dataMap.get("ywlxname").toString());
        tcnx.setText(dataMap.get("tcnxname").toString());
        yys.setText(dataMap.get("yysname").toString());
        tcch.setText(dataMap.get("tcch").toString());
        tcywy.setText(dataMap.get("tcywyname").toString());
        // The top-up is parsed as a double and shown as its absolute value, so "-50" becomes
        // "50.0" before formatting.
        czje.setText(MTextUtils.INSTANCE.formatCount(""+ Math.abs(Double.parseDouble(dataMap.get("cz").toString())),false));
        // A missing rebate shows "0"; otherwise it gets the same absolute-value formatting as the
        // top-up.
        yysback.setText(dataMap.containsKey("yj")?MTextUtils.INSTANCE.formatCount(""+ Math.abs(Double.parseDouble(dataMap.get("yj").toString())),false):"0");
        // The switch starts checked, so saving without toggling it keeps the package.
        choose.setChecked(true);
        if(!isDzyw)
            dzywrow.setVisibility(View.GONE);
        // The tags are built even when their row is hidden.
        setDzyw();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.yystaocan_layout;
    }

    @Override
    protected void initView(View view) {
        // The Unbinder is kept so that onDestroyView can release these views.
        unbinder = ButterKnife.bind(this, view);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setDzyw() {
        // Earlier tags are removed first so repeated calls do not duplicate them.
        dzywArea.removeAllViews();
        int i = 0;
        for(Map<String,Object> map : dzyw){
            TextViewBorder tv = new TextViewBorder(_mActivity);
            tv.setBorderColor(Color.parseColor(dzColors[i%dzColors.length]));
            tv.setTextColor(Color.parseColor(dzColors[i%dzColors.length]));
            tv.setText(map.get("name").toString());
            tv.setIncludeFontPadding(false);
            // 3 dp is converted to pixels for the device density and applied to all four sides.
            int padding = DisplayUtil.dip2px(_mActivity, 3);
            tv.setPadding(padding,padding,padding,padding);
            dzywArea.addView(tv);
            i++;
        }
        dzywArea.invalidate();
    }
}
