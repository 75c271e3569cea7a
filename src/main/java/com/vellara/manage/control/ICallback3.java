/*
 * Callback taking any number of arguments; the input dialog passes text.
 */
package com.vellara.manage.control;

/**
 * 可变参数
 */
public interface ICallback3 {

    void callback(Object... objs);
}
