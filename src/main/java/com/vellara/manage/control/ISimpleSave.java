package com.vellara.manage.control;

/**
 * 简单保存的方式
 */
public interface ISimpleSave {

    /**
     * 执行保存操作
     * @param val
     */
    void doSave(String val);

    /**
     * 获取标题
     * @return
     */
    String getTilte();

    /**
     * 获取原始值
     * @return
     */
    String getOriValue();

    /**
     * Interface fields are implicitly static and final, so this is a shared constant.
     */
    public String SIMPLESAVETAG = "simplesave";
}
