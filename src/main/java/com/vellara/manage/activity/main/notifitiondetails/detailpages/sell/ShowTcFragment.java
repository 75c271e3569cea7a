/*
 * Shows the read-only details of one carrier plan, taken from a map that another screen stored in
 * the app's shared store under "data". initView binds the views with ButterKnife and hides the
 * choose switch. initToolBar fills the text fields from that map, using the views bound in
 * initView. onDestroyView releases the bindings.
 */
package com.vellara.manage.activity.main.notifitiondetails.detailpages.sell;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.myview.components.SwitchLineView;
import com.vellara.manage.util.MTextUtils;

import java.util.Map;

public class ShowTcFragment extends SimpleBackFragment {
    @BindView(R.id.tcName)
    TextView tcName;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.czje)
    TextView czje;
    @BindView(R.id.yysback)
    TextView yysback;
    @BindView(R.id.fklx)
    TextView fklx;
    @BindView(R.id.ywlx)
    TextView ywlx;
    @BindView(R.id.choose)
    SwitchLineView choose;
    Unbinder unbinder;

    @Override
    public String getTitle() {
        return "运营商套餐";
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // The map must already be shared under "data". "tcname" and "yj" are optional, but
        // "tcphone", "ywlxname", "fklxname" and "cz" must be present, or toString() throws
        // NullPointerException.
        Map<String, Object> dataMap = (Map<String, Object>) YxApp.Companion.getAppInstance().getShare("data");
        tcName.setText(dataMap.containsKey("tcname") ? dataMap.get("tcname").toString() : "");
        phone.setText(dataMap.get("tcphone").toString());
        ywlx.setText(dataMap.get("ywlxname").toString());
        fklx.setText(dataMap.get("fklxname").toString());
        czje.setText(MTextUtils.INSTANCE.formatCount(dataMap.get("cz").toString(),false));
        // A missing "yj" shows "0" rather than a formatted amount.
        yysback.setText(dataMap.containsKey("yj")?MTextUtils.INSTANCE.formatCount(dataMap.get("yj").toString(),false):"0");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.yystaocan_layout;
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // Hidden because this screen only displays the plan and offers no choice.
        choose.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment does not hold them after its view is gone.
        unbinder.unbind();
    }
}
