package com.vellara.manage.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils;
import com.vellara.manage.activity.main.users.UserListsFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.util.EnterIntentUtils;
import com.yzs.yzsbaseactivitylib.base.YzsBaseCommonFragment;
import com.yzs.yzsbaseactivitylib.base.YzsBaseHomeFragment;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import org.greenrobot.eventbus.EventBus;

public class OneFragmentWorkCircle extends YzsBaseHomeFragment {
    public static boolean IS_SUB_GZQ = false;

    Unbinder unbinder;

    @BindView(R.id.mTopBar) TopBar mTopBar;

    public static OneFragmentWorkCircle newInstance() {
        Bundle args = new Bundle();
        OneFragmentWorkCircle fragment = new OneFragmentWorkCircle();
        fragment.setArguments(args);
        return fragment;
    }

    private MsgTypeSelectPopWin msgTypeSelectPopWin;

    private boolean hasNewMsg=false;

    @Override
    protected void immersionInit() {
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onTabSelect(final int position) {
        if (position == 0 && hasNewMsg){
            EventBus.getDefault().post(new BaseEventBusBean(2, OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_ALL));
        }

        // 延时消除消息数量提示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabLayout.hideMsg(position);
            }
        }, 800);
    }

    @Override
    protected void onTabReselect(int position) {

    }

    @Override
    public boolean openEventBus() {
        return true;
    }

    @Override
    protected void EventBean(BaseEventBusBean event) {
        super.EventBean(event);
        switch (event.getEventCode()) {
            case 1:
                NotificationUtils.getInstance().setOneTabCount(0, NotificationUtils.getInstance().getOneFragmentUnreadCount()[0] + 1);
                showDot(0, 6);
                hasNewMsg = true;
                break;

            case 6:
                hasNewMsg = true;
                showDot(0, 6);
                break;

            case 7:
                setMsgNumber((Integer) event.getData());
                break;

            case 16:
                NotificationUtils.getInstance().setOneTabCount(0, 0);
                mTabLayout.hideMsg(0);
                hasNewMsg = false;
                break;

            default:
                break;
        }
    }

    private String[] mTitles = {"全部动态", "我的收藏", "我的关注"};

    @Override
    protected void initTab() {
        setmTitles(mTitles);
        setmFragments(new YzsBaseCommonFragment[]{
                OneFragmentWorkCircle_All.Companion.newInstance(OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_ALL),
                OneFragmentWorkCircle_All.Companion.newInstance(OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_FAVORITE),
                OneFragmentWorkCircle_All.Companion.newInstance(OneFragmentWorkCircle_All.TypeWorkCircle.TYPE_CARE)
        });
        setInitChooseTab(0);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_main_one;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    public int getToolBarResId() {
        return -1;
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    protected void initLogic() {
    }

    int sequence = 0;
    @Override
    protected void initView(View view) {
        super.initView(view);
        unbinder = ButterKnife.bind(this, rootView);

        mTopBar.setTitleText("分享墙", true, R.mipmap.jiantou_xia);
        //各种监听
        mTopBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgTypeSelectPopWin == null){
                    msgTypeSelectPopWin = new MsgTypeSelectPopWin(_mActivity);
                    msgTypeSelectPopWin.setCallback(new ICallback() {
                        @Override
                        public void callback() {
                            refreshFragment();
                        }
                    });
                    msgTypeSelectPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            EventBus.getDefault().post(new BaseEventBusBean(21, false));
                        }
                    });
                }
                EventBus.getDefault().post(new BaseEventBusBean(21, true));
                msgTypeSelectPopWin.showPop(mTopBar);

            }
        });

        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {

            @Override
            public void rightOnClick() {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, UserListsFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        int unreadCount[] = NotificationUtils.getInstance().getOneFragmentUnreadCount();

        setMsgNumber(unreadCount[1]);
    }

    public void setMsgNumber(int ureadCount) {
        if (ureadCount > 0 ) {
            String ts = "";
            if (ureadCount > 99) {
                ts = "99+";
            } else {
                ts = "" + ureadCount;
            }

            if(getToolbar() != null){
                mTopBar.setRightImg(R.mipmap.icon_contacts, ts);
            }
        } else {
            mTopBar.setRightImg(R.mipmap.icon_contacts);
        }
    }

    private void refreshFragment(){
        String msgFw = "allfx";
        if (msgTypeSelectPopWin != null){
            msgFw = msgTypeSelectPopWin.getCurrentType();
        }

        for (int i=0;i<mFragments.length;i++){
            OneFragmentWorkCircle_All fragment = (OneFragmentWorkCircle_All)mFragments[i];
            fragment.setMsgFw(msgFw);
            fragment.setPage(1);
            fragment.loadPage(1);
        }

        if (msgFw.equals("allfx")){
            mTopBar.setTitleText("分享墙", true, R.mipmap.jiantou_xia);
        } else if (msgFw.equals("gftt")){
            mTopBar.setTitleText("官方推特", true, R.mipmap.jiantou_xia);
        } else {
            mTopBar.setTitleText("内部分享", true, R.mipmap.jiantou_xia);
        }
    }
}
