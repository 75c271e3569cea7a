/*
 * Receives the rows left after a local filter, as a list of key-value maps.
 */
package com.vellara.manage.myview.components;

import java.util.List;
import java.util.Map;

/**
 * 本地筛选的结果回调（InputSearchLayout.OnFilterDataListener 的方法）
 */
public interface InputSearchFilterListener {
    void onFilterSuccess(List<Map<String, Object>> resDatas);
}
