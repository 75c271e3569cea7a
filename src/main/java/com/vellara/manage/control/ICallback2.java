/*
 * Callback that receives a map of results, such as picker selections.
 */
package com.vellara.manage.control;

import java.util.Map;

/**
 * 有返回参数
 */
public interface ICallback2 {

    void callback(Map<String,Object> map);
}
