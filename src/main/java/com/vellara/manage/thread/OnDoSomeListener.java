package com.vellara.manage.thread;

import java.util.List;
import java.util.Map;

/**
 * Every callback has an empty default body, so subclasses override only the events they care
 * about.
 */
public abstract class OnDoSomeListener {

    /**
     *执行时是否正常
     * @param isFullSuccess
     */
    public  void success(boolean isFullSuccess){}

    /**
     *正在加载中
     * @param isLoadding
     */
    public  void onLoadding(boolean isLoadding){}

    /**
     * 执行失败
     */
    public  void onFailed(){}

    /**
     * 当前用户离开较长时间，需要解锁，在这里跳入解锁界面
     * @param params
     */
    public  void needUnlocked(String ... params){}


    /**
     * 当前需要登录的用户，存在多个用户
     *
     *@param datas
     */
    public  void hasMoreAccount(List<Map<String,Object>> datas){}
}
