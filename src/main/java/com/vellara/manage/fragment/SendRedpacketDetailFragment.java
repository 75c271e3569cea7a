/*
 * Shows a single red packet's sender avatar and name, amount, withdrawal state and comments, all
 * read from the arguments Bundle that MyRedpacketFragment fills in. Nothing is fetched from the
 * server.
 */
package com.vellara.manage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.MTextUtils;

public class SendRedpacketDetailFragment extends SimpleBackFragment{
    @BindView(R.id.headerView)
    ImageView headerView;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.comments)
    TextView comments;
    Unbinder unbinder;

    @Override
    public String getTitle() {
        return "红包详情";
    }

    @Override
    protected int getLayoutRes() {
        return (R.layout.send_redpacket_detail);
    }

    @Override
    protected void initView(View rootView) {
       unbinder= ButterKnife.bind(this,rootView);
       // Every value comes from getArguments, so opening this fragment without the name, pic, je,
       // shzt and comments arguments fails here.
       DisplayUtil.displayHeadPhoto(_mActivity,headerView,getArguments().getString("name"),getArguments().getString("pic"));
       userName.setText(getArguments().getString("name"));
       // je arrives as a string and is parsed to a float before formatting, so text that is not a
       // number throws.
       money.setText(MTextUtils.INSTANCE.getMoneyFormat(Float.parseFloat(getArguments().getString("je")),false));
        // shzt 0 is shown as not yet withdrawn and any other value as withdrawn, matching the list
        // screen.
        state.setText("（该红包"+(getArguments().getInt("shzt")==0?"还未提现":"已提现")+")");
        comments.setText(getArguments().getString("comments"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
