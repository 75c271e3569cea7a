/*
 * Provides a drop-down popup over the notification list with four choices: show all, show unread,
 * mark all read, and clear read messages. Each choice calls the matching OnItemClickListener
 * method when a listener is set, then dismisses the popup. The two filter choices also move the
 * selection mark. showPop refreshes the new-message dots from NotificationUtils before anchoring
 * the popup below the given view. setBackgroundAlpha separately dims the host Activity's window.
 */
package com.vellara.manage.activity.main.notifications;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils;

public class NotificationPullPopWin extends PopupWindow {
    private View mMenuView;
    /**
     * Holds the Activity passed in, because setBackgroundAlpha casts it back to Activity to reach
     * its window.
     */
    private Context mContext;
    FrameLayout markerAllReaded, clearReadedMsg;
    FrameLayout allNotificationWrapper, unreadWrapper;
    View allNotificationImg, unreadImg;
    TextView allNotificationState, unreadState;
    private OnItemClickListener listener;

    public NotificationPullPopWin(Activity context) {
        super(context);
        mContext = context;
        // Inflated with no parent, so the width and height set on the popup below decide its size.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.notification_pull_menu_pop_win, null);

        allNotificationImg = mMenuView.findViewById(R.id.markForAllNotificationImg);
        allNotificationState = (TextView) mMenuView.findViewById(R.id.allNotificationState);
        allNotificationWrapper = (FrameLayout) mMenuView.findViewById(R.id.allNotificationWrapper);

        unreadImg = mMenuView.findViewById(R.id.markForUnread);
        unreadState = (TextView) mMenuView.findViewById(R.id.unreadState);
        unreadWrapper = (FrameLayout) mMenuView.findViewById(R.id.unreadWrapper);

        markerAllReaded = (FrameLayout) mMenuView.findViewById(R.id.markerAllReaded);
        clearReadedMsg = (FrameLayout) mMenuView.findViewById(R.id.clearReadedMsg);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.Animation_Pop_from_topRight);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(false);


        allNotificationWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectAll();
                    // The selection mark changes only when a listener is set; with no listener,
                    // the tap just dismisses the popup.
                    setAllNotificationSelected(true);
                }
                dismiss();
            }
        });
        unreadWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectUnread();
                    setAllNotificationSelected(false);
                }
                dismiss();
            }
        });

        clearReadedMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClearReaded();
                }
                dismiss();
            }
        });

        markerAllReaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMarkerAllReadead();
                }
                dismiss();
            }
        });

    }

    /**
     * Exactly one of the two state marks is visible: true puts it beside all notifications, false
     * beside unread.
     */
    public void setAllNotificationSelected(boolean is) {
        allNotificationState.setVisibility(is ? View.VISIBLE : View.GONE);
        unreadState.setVisibility(is ? View.GONE : View.VISIBLE);
    }

    public void setAllNotificationHasNew(boolean has) {
        allNotificationImg.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    public void setUnreadNotificationHasNew(boolean has) {
        unreadImg.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        // The value runs from 0 (fully transparent) to 1 (opaque) and applies to the whole
        // Activity window, not just the popup.
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void showPop(View parent) {
        // Both dots follow the same count, so any values set earlier through
        // setAllNotificationHasNew or setUnreadNotificationHasNew are overwritten on each show. A
        // count of 0 hides both dots.
        allNotificationImg.setVisibility(NotificationUtils.getInstance().getTwoFragmentUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        unreadImg.setVisibility(NotificationUtils.getInstance().getTwoFragmentUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        // Places the popup directly below the parent view, aligned with its left edge.
        showAsDropDown(parent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClearReaded();

        void onMarkerAllReadead();

        void onSelectAll();

        void onSelectUnread();
    }

}
