/*
 * Shows the reports tab, a set of entries that each open a report screen. initView binds the
 * views, then attaches a click listener to each entry by looking it up in the root view, so an
 * entry works whether or not it has a bound field. Most entries open a fragment through
 * EnterIntentUtils by its simple class name. The sales-ranking entry starts ZhpmActivity with a
 * plain Intent instead. onDestroyView releases the bindings.
 */
package com.vellara.manage.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.base.MyBaseFragment;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.report.mykc.MyKcSelectionsFragment;
import com.vellara.manage.report.xsbb.YyySellSelectionsFragment;
import com.vellara.manage.report.zhpm.ZhpmActivity;
import com.vellara.manage.report.yyy_salary.MySalaryFragment;
import com.vellara.manage.report.yyy_yykqr.YykqrDetailFragment;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.OnFragmentInteractionListener;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Four1FragmentReport extends MyBaseFragment {


    @BindView(R.id.mTopBar)
    TopBar mTopBar;
    @BindView(R.id.cb_jrkc)
    TextView cbJrkc;
    @BindView(R.id.unread_yykqr)
    TextView unread_yykqr;
    Unbinder unbinder;
    private String yykqr_UnRead = "";
    private int unReadLength = -1;
    private boolean isClickYYK = false;
    private OnFragmentInteractionListener mListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_four1;
    }

    @Override
    protected void initView(View rootView) {
        // Binding happens before the listeners are attached. The listeners look views up with
        // findViewById on rootView directly; cb_jrkc is also reachable as the bound field cbJrkc.
        unbinder = ButterKnife.bind(this, rootView);
        rootView.findViewById(R.id.cb_jrkc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyKcSelectionsFragment.class.getSimpleName());
            }
        });
        rootView.findViewById(R.id.cb_mysell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterIntentUtils.startEnterSimpleActivity(getActivity(), YyySellSelectionsFragment.class.getSimpleName());
            }
        });
        rootView.findViewById(R.id.cb_sell_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ZhpmActivity.class);
                getActivity().startActivity(intent);
            }
        });
        rootView.findViewById(R.id.cb_mysalary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MySalaryFragment.class.getSimpleName());
            }
        });
        rootView.findViewById(R.id.cb_yykqr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The YykqrDetailFragment entry passes today's date from
                // DateUtil.getCurrentDateString() under YYKQR_DATE, and true under
                // NEED_CHOOSE_DATE.
                Bundle data = new Bundle();
                data.putString(YykqrDetailFragment.Companion.getYYKQR_DATE(), DateUtil.getCurrentDateString());
                data.putBoolean(YykqrDetailFragment.Companion.getNEED_CHOOSE_DATE(), true);
                EnterIntentUtils.startEnterSimpleActivity(getActivity(), YykqrDetailFragment.class.getSimpleName(),data);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(BaseEventBusBean bean) {


    }


    @Override
    public void initSome(Toolbar toolbar) {
    }

    /**
     * No base toolbar and no back icon for this tab; the bound TopBar sits at the top of its
     * layout instead.
     */
    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    public boolean isNeedBackIcon() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if it is called twice, so this must stay the only unbind for the binding
        // made in initView.
        unbinder.unbind();
    }


}
