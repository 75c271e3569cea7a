/*
 * Read-only carrier of one bottom tab's unread total and per-item counts. getCounts returns the
 * stored array itself, so it is shared with whoever built the bean.
 */
package com.vellara.manage.bean;

/**
 * 首页底部某个 tab 的未读数（EventBus 19）；counts 为该 tab 内各项的未读数
 */
public class TabMsgCountBean {
    int tabPosition;
    int count;
    int[] counts;

    public TabMsgCountBean(int tabPosition, int count, int[] counts) {
        this.tabPosition = tabPosition;
        this.count = count;
        this.counts = counts;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public int getCount() {
        return count;
    }

    public int[] getCounts() {
        return counts;
    }
}
