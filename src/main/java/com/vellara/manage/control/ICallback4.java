/*
 * Callback that takes a map of values and returns a string.
 */
package com.vellara.manage.control;

import java.util.Map;

/**
 * 返回参数
 */
public interface ICallback4 {
    String  callback(Map<String,Object> map);
}
