/*
 * A search box over a list of map rows that either filters the rows locally or passes the typed
 * text to a network listener. setDataSources copies the rows into allDataSources and calls
 * getKeys, which stores the search keys and gathers distinct values into matchKeys as suggestion
 * candidates. Typed text arrives through the MySearchView listener. With tips on, non-empty input
 * only shows matching suggestions, and filtering runs when one is picked. filterDatas casts
 * searchFromKeys to a string array, so getKeys must have run first.
 */
package com.vellara.manage.myview.components

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.vellara.manage.R
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.StringUtil
import com.work.utils.TS

class InputSearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var showSources: ArrayList<Map<String, Any?>> = ArrayList()
    var allDataSources: ArrayList<Map<String, Any?>> = ArrayList()
    var searchFromKeys: Any? = null
    var matchKeys: MutableSet<String>? = null
    /**
     * Limits the "no match" toast to one per 3.5 seconds: it is cleared when the toast shows and
     * set again 3500 ms later.
     */
    var isCanShowError = true
    var isNeedTips = true
        /**
         * The generated setter is renamed so it does not clash on the JVM with the explicit
         * setNeedTips below; the other renamed setters follow the same rule.
         */
        @JvmName("needTipsSet") set
    var searchFromNet = false
        @JvmName("searchFromNetSet") set
    var searchView: MySearchView? = null
    var dialog: MyLoadingDialog
    var listener: OnFilterDataListener? = null
        @JvmName("listenerSet") set
    var networkListener: OnNetWorkSearchListener? = null
        @JvmName("networkListenerSet") set
    fun setNeedTips(needTips: Boolean) { isNeedTips = needTips }
    fun setSearchFromNet(searchFromNet: Boolean) { this.searchFromNet = searchFromNet }
    fun setListener(listener: OnFilterDataListener?) { this.listener = listener }
    fun setNetworkListener(networkListener: OnNetWorkSearchListener?) { this.networkListener = networkListener }

    fun setInputHintText(hintText: String) {
        searchView?.setInputHintText(hintText)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.input_search_layout, this)
        searchView = findViewById(R.id.mySearchView)
        searchView?.setAtLeastCount(0)
        searchView?.setListener(object : MySearchView.TextChangedListener {
            override fun textChanged(value: String) {
                if (value.isEmpty()) {
                    if (searchFromNet) {
                        networkListener?.onInputSuccess("", searchView)
                    } else {
                        listener?.onFilterSuccess(allDataSources)
                        searchView?.continueSearched()
                    }
                } else if (searchFromNet) {
                    networkListener?.onInputSuccess(value, searchView)
                } else {
                    // Without tips, each keystroke filters the rows at once. With tips, only
                    // suggestions are shown, and filtering waits for selectedItem.
                    if (!isNeedTips) {
                        filterDatas(value)
                        searchView?.continueSearched()
                    } else {
                        getDatasFromKey(value)
                    }
                }
            }

            override fun selectedItem(value: Any) {
                // A picked suggestion is one of the maps built in getDatasFromKey, so its "name"
                // entry holds the candidate text.
                val map = value as MutableMap<*, *>
                filterDatas(map["name"].toString())
            }
        })
        dialog = MyLoadingDialog(context)
    }

    // Keeps the rows whose value under any search key matches the input
    private fun filterDatas(value: String) {
        dialog.show()
        // The work is posted so the loading dialog can appear before the loop runs; the loop still
        // runs on this thread's looper.
        Handler().post {
            // The same showSources list is reused, so each pass clears it before refilling it.
            showSources.clear()
            for (map in allDataSources) {
                for (key in searchFromKeys as Array<String>) {
                    if (map[key] != null && StringUtil.isMatch(map[key].toString(), value)) {
                        showSources.add(map)
                        // Stops at the first matching key so a row is added once. For example, row
                        // {a:"x1", b:"x2"} with keys a and b and input "x" appears once.
                        break
                    }
                }
            }
            listener?.onFilterSuccess(showSources)
            dialog.dismiss()
        }
    }

    private fun getDatasFromKey(value: String) {
        val showKeys = ArrayList<Map<String, Any>>()
        // matchKeys stays null until the posted pass in getKeys has run, so input typed before
        // then yields no suggestions.
        if (this.matchKeys != null) {
            for (key in this.matchKeys!!) {
                if (StringUtil.isMatch(key, value)) {
                    val map: MutableMap<String, Any> = HashMap()
                    map["name"] = key
                    showKeys.add(map)
                }
            }
            if (showKeys.size > 0) {
                this.searchView!!.setShow(showKeys)
            } else {
                if (isCanShowError) {
                    isCanShowError = false
                    searchView!!.hidePop()
                    TS.showMsg(context, "没有匹配到数据")
                    Handler().postDelayed({ isCanShowError = true }, 3500)
                }
            }
            searchView!!.continueSearched()
        }
    }

    fun setDataSources(dataSources: List<Map<String, Any?>>, vararg keys: String) {
        // Rebuilt as a new list holding the given rows, so later changes to the passed list do not
        // reach it.
        allDataSources = ArrayList()
        showSources.addAll(dataSources)
        allDataSources.addAll(dataSources)
        getKeys(*keys)
    }

    interface OnFilterDataListener : InputSearchFilterListener

    // Collects the distinct values under the given keys as suggestion candidates
    fun getKeys(vararg keys: String) {
        searchFromKeys = keys
        // With no keys, searchFromKeys becomes an empty array, so filterDatas keeps no rows and
        // matchKeys is left as it was.
        if (keys.isNotEmpty()) {
            searchView!!.post {
                // A set keeps each value once. For example, rows with city "A", "A" and "B" give
                // the candidates {"A","B"}.
                matchKeys = HashSet()
                for (map in allDataSources) {
                    for (key in keys) {
                        if (map.containsKey(key) && map[key] != null) {
                            matchKeys!!.add(map[key].toString())
                        }
                    }
                }
            }
        }
    }
}
