/*
 * Callback with one method, onLoadMoreInflated, that takes no arguments.
 */
package com.vellara.manage.myview;

public interface LoadMoreInflateListener {
    void onLoadMoreInflated();
}
