/*
 * Holds one menu entry: label, icon resource, optional subtitle, background and subtitle icon, an
 * integer flag, a qxid string, edit and shenhe booleans, and a DoCallBack run when the entry is
 * chosen. Four constructors fill different subsets of these fields. Any field a constructor skips
 * keeps its default: flag, bgId and subTitleImgId stay 0, qxid keeps its initializer, and both
 * booleans stay false.
 */
package com.vellara.manage.activity.main.menutab;

import android.app.Activity;

public class TabMenusBean {
    private String menuName;
    private int resId;
    private String subTitle;
    /**
     * TabMenuNewLayout matches entries between lists by this value, so two entries with equal
     * flags count as the same entry there. The three-argument and bgId-only constructors leave it
     * at 0.
     */
    private int flag;
    private DoCallBack callback;
    /**
     * Every constructor that takes qxid overwrites this initializer with whatever is passed, null
     * included.
     */
    private String qxid = "";
    private boolean isEdit = false;
    private int bgId;
    private int subTitleImgId;
    private boolean isShenhe = false;


    public TabMenusBean(String menuName, int resId, int flag, String subTitle, String qxid, DoCallBack callback) {
        this.menuName = menuName;
        this.resId = resId;
        this.flag = flag;
        this.subTitle = subTitle;
        this.callback = callback;
        this.qxid = qxid;
    }


    /**
     * Leaves flag, subTitle, bgId and subTitleImgId unset; TabMenuNewLayout builds its extra entry
     * with this constructor.
     */
    public TabMenusBean(String menuName, int resId, DoCallBack callback) {
        this.menuName = menuName;
        this.resId = resId;
        this.callback = callback;
    }

    public TabMenusBean(String menuName, int resId, String subTitle, String qxid, int bgId, int subTitleImgId, int flag,DoCallBack callback) {
        this.menuName = menuName;
        this.resId = resId;
        this.subTitle = subTitle;
        this.callback = callback;
        this.qxid = qxid;
        this.bgId = bgId;
        this.subTitleImgId = subTitleImgId;
        this.flag = flag;
    }

    public TabMenusBean(String menuName, int resId, String subTitle, String qxid, int bgId, DoCallBack callback) {
        this.menuName = menuName;
        this.resId = resId;
        this.subTitle = subTitle;
        this.callback = callback;
        this.qxid = qxid;
        this.bgId = bgId;
    }

    public boolean isShenhe() {
        return isShenhe;
    }

    public void setShenhe(boolean shenhe) {
        isShenhe = shenhe;
    }

    public int getSubTitleImgId() {
        return subTitleImgId;
    }

    public void setSubTitleImgId(int subTitleImgId) {
        this.subTitleImgId = subTitleImgId;
    }

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getQxid() {
        return qxid;
    }

    public void setQxid(String qxid) {
        this.qxid = qxid;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DoCallBack getCallback() {
        return callback;
    }

    public void setCallback(DoCallBack callback) {
        this.callback = callback;
    }

    /**
     * Receives an Activity; TabMenuNewLayout's extra entry ignores it and opens the screen listing
     * the remaining entries from its own context.
     */
    public interface DoCallBack{
        void doCall(Activity activity);
    }
}
