package com.vellara.manage.activity.main.notifitiondetails;

import com.vellara.manage.bean.TabMsgCountBean;
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页各 tab 的未读数。每次改动后发出 EventBus 19（TabMsgCountBean）。
 * 分享墙 tab(0)：[0] 分享墙通知，[1] 聊天消息；通知 tab(1)：一个总数；
 * 报表 tab(3)：[0] 采购异常，[1] 零售异常，[2] 库龄逾期。
 */
public class NotificationUtils {

    private static NotificationUtils instance;

    private final int[] oneFragmentUnreadCount = new int[2];
    private int twoFragmentUnreadCount = 0;
    private final int[] fourFragmentUnreadCoun = new int[3];

    public static synchronized NotificationUtils getInstance() {
        if (instance == null) {
            instance = new NotificationUtils();
        }
        return instance;
    }

    public int[] getOneFragmentUnreadCount() {
        return oneFragmentUnreadCount;
    }

    public int getTwoFragmentUnreadCount() {
        return twoFragmentUnreadCount;
    }

    public int[] getFourFragmentUnreadCoun() {
        return fourFragmentUnreadCoun;
    }

    public void setOneTabCount(int index, int count) {
        oneFragmentUnreadCount[index] = Math.max(count, 0);
        post(0, oneFragmentUnreadCount);
    }

    public void addOneFXQNotification() {
        setOneTabCount(0, oneFragmentUnreadCount[0] + 1);
    }

    public void setTwoTabCount(int count) {
        twoFragmentUnreadCount = Math.max(count, 0);
        post(1, new int[]{twoFragmentUnreadCount});
    }

    public void addOneNotification() {
        setTwoTabCount(twoFragmentUnreadCount + 1);
    }

    public void readOneNotification() {
        setTwoTabCount(twoFragmentUnreadCount - 1);
    }

    public void setFourTabCount(int index, int count) {
        fourFragmentUnreadCoun[index] = Math.max(count, 0);
        post(3, fourFragmentUnreadCoun);
    }

    public void addOneWarnningMsg(int index) {
        setFourTabCount(index, fourFragmentUnreadCoun[index] + 1);
    }

    public void readOneWarnningMsg(int index) {
        setFourTabCount(index, fourFragmentUnreadCoun[index] - 1);
    }

    public void clearYcMessage(int index) {
        setFourTabCount(index, 0);
    }

    /** 退出登录时全部清零 */
    public void cleAllMessage() {
        oneFragmentUnreadCount[0] = oneFragmentUnreadCount[1] = 0;
        twoFragmentUnreadCount = 0;
        fourFragmentUnreadCoun[0] = fourFragmentUnreadCoun[1] = fourFragmentUnreadCoun[2] = 0;
        post(0, oneFragmentUnreadCount);
        post(1, new int[]{0});
        post(3, fourFragmentUnreadCoun);
    }

    private void post(int tab, int[] counts) {
        int sum = 0;
        for (int c : counts) {
            sum += c;
        }
        EventBus.getDefault().post(new BaseEventBusBean(19, new TabMsgCountBean(tab, sum, counts.clone())));
    }
}
