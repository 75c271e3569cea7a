/*
 * Hosts the notification list inside a screen that has its own top bar instead of the toolbar.
 * Tapping the title builds one NotificationPullPopWin the first time and shows it under the bar.
 * Its four choices drive the embedded NotificationsFragment: list all, list unread, mark all read,
 * or clear read. The list-all, list-unread and clear-read choices then refresh the unread counts.
 * The popup's visibility is posted on EventBus with code 21 (true when shown, false when
 * dismissed), and an incoming code 22 closes it. The popup callbacks use notificationsFragment,
 * which is assigned only in initToolBar.
 */
package com.vellara.manage.activity.main;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifications.AllTypesNotificationsFragment;
import com.vellara.manage.activity.main.notifications.NotificationPullPopWin;
import com.vellara.manage.activity.main.notifications.NotificationsFragment;
import com.vellara.manage.activity.main.notifications.jpush.GetUnReadNotification;
import com.vellara.manage.base.MyBaseFragment;
import com.vellara.manage.control.IDoOK;
import com.vellara.manage.control.MySelectDialog;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.util.EnterIntentUtils;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import org.greenrobot.eventbus.EventBus;

public class TwoFragmentNotificationsFragment extends MyBaseFragment {

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.two_fragment_notification;
    }

    Unbinder unbinder;

    @BindView(R.id.mTopBar)
    TopBar mTopBar;
    @Override
    protected void initView(View rootView) {
        // The Unbinder is kept so onDestroyView can release the views bound here; mTopBar is null
        // until this call runs.
        unbinder=ButterKnife.bind(this,rootView);
        mTopBar.setTitleText("全部通知",true,R.mipmap.jiantou_xia);
        mTopBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFenLeis();
            }
        });
        // Only rightOnClick is overridden; it opens the screen named by
        // AllTypesNotificationsFragment's simple class name through EnterIntentUtils.
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void rightOnClick() {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity,AllTypesNotificationsFragment.class.getSimpleName());
            }
        });

    }

    @BindView(R.id.container)
    FrameLayout container;

    private NotificationsFragment notificationsFragment;
    private NotificationPullPopWin popWin;
    private void showFenLeis() {
        // The popup and its listeners are built only on the first tap and reused afterwards, so
        // each listener is registered once.
        if (popWin==null){
             popWin=new NotificationPullPopWin(_mActivity);
             popWin.setListener(new NotificationPullPopWin.OnItemClickListener() {
                 @Override
                 public void onSelectAll() {
                     // Passing true reloads every notification and false reloads only unread ones;
                     // the title is reset to match the chosen filter.
                     notificationsFragment.loadNotificationMessage(true);
                     mTopBar.setTitleText("全部通知",true,R.mipmap.jiantou_xia);
                     updateCount();
                 }

                 @Override
                 public void onSelectUnread() {
                     notificationsFragment.loadNotificationMessage(false);
                     mTopBar.setTitleText("未读通知",true,R.mipmap.jiantou_xia);
                     updateCount();
                 }

                 @Override
                 public void onMarkerAllReadead() {
                     notificationsFragment.markerAllReaded();
                 }

                 @Override
                 public void onClearReaded() {
                     // Clearing runs only after the user confirms in the dialog, and the counts
                     // are refreshed only in that branch.
                     new MySelectDialog(_mActivity).show("提示", "确定清空所有已读消息吗？", new IDoOK() {
                         @Override
                         public void doOk() {
                             notificationsFragment.clearReaded();
                             updateCount();
                         }
                     });
                 }
             });
            popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //状态恢复
                    EventBus.getDefault().post(new BaseEventBusBean(21,false));
                }
            });
        }
        // The shown event is posted before showPop, and the dismiss listener above posts the
        // matching false, so each opening produces a true/false pair.
        EventBus.getDefault().post(new BaseEventBusBean(21,true));
        popWin.showPop(mTopBar);
    }

    @Override
    public boolean openEventBus() {
        return true;
    }

    @Override
    protected void EventBean(BaseEventBusBean event) {
        super.EventBean(event);
        switch (event.getEventCode()){
            case 22:
                // popWin is assigned only in showFenLeis, so this dismissal assumes the title has
                // been tapped at least once.
                popWin.dismiss();
                break;
        }
    }

    public void updateCount() {
        // Asks the shared GetUnReadNotification instance to refresh the unread counts; the success
        // callback is empty, so nothing here reacts to the result.
        GetUnReadNotification.getInstance().refreshNotificationCounts(_mActivity, new GetUnReadNotification.OnUnreadCountSuccessListener() {
            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // The child list fragment is created and attached to the container here, and this instance
        // is the one every popup choice acts on.
        notificationsFragment=new NotificationsFragment();
        loadRootFragment(R.id.container,notificationsFragment);
    }

    @Override
    public void initSome(Toolbar toolbar) {
    }

    @Override
    public boolean isNeedBackIcon() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in initView once the fragment's views are
        // destroyed.
        unbinder.unbind();
    }
}
