/*
 * Sorts a list of row maps by one key on a background thread, as int, double or string values,
 * ascending or descending as the filter bean says, then reports the list or a failure through a
 * listener.
 */
package com.vellara.manage.thread

import android.os.AsyncTask

import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.util.SortUtil

/**
 * 排序线程 在后台对集合进行排序
 **/
class DoSortAsyncTask : AsyncTask<Any, Void, Boolean>() {
    interface OnFilterListener {
        fun onSuccess(datas: List<Map<String, Any>>)
        fun onFailed()
    }

    /**
     * Params must come in order: the row list, a FilterBean, then an OnFilterListener. The
     * listener gets the same list object that SortUtil was given.
     */
    override fun doInBackground(vararg params: Any?): Boolean {
        val datas = params[0] as MutableList<MutableMap<String, Any>>?
        val filterBean = params[1] as HeaderDateAndSearchView.FilterBean
        val listener = params[2] as DoSortAsyncTask.OnFilterListener

        // A null or empty list skips sorting and calls onFailed.
        if (datas != null && datas.isNotEmpty()) {
            // Any sort type other than TYPE_INT or TYPE_DOUBLE falls through to string sorting;
            // the flag is true only for TYPE_UP.
            if (filterBean.sortType == HeaderDateAndSearchView.SortType.TYPE_INT) {
                SortUtil.sortInt(datas, filterBean.sortKey, filterBean.currentSortType == HeaderDateAndSearchView.CurrentSortType.TYPE_UP)

            } else if (filterBean.sortType == HeaderDateAndSearchView.SortType.TYPE_DOUBLE) {
                SortUtil.sortDouble(datas, filterBean.sortKey, filterBean.currentSortType == HeaderDateAndSearchView.CurrentSortType.TYPE_UP)

            } else {
                SortUtil.sortString(datas, filterBean.sortKey, filterBean.currentSortType == HeaderDateAndSearchView.CurrentSortType.TYPE_UP)
            }

            if (listener != null) {
                listener.onSuccess(datas)
            }
        } else {
            if (listener != null) {
                listener.onFailed()
            }
        }

        // Always true; results reach the caller only through the listener, which is called on the
        // background thread.
        return true
    }
}
