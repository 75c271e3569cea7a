/*
 * Callback with a single method that takes and returns nothing.
 */
package com.vellara.manage.control;

/**
 * 只有回调
 */
public interface ICallback {
    void callback();
}
