/*
 * Combines a top label, an InputSearchLayout search box and a lazily inflated grid of sort columns
 * into one header. Tapping a column advances that column's sort state and calls doSort. After
 * setOnNetWorkSearchListener, doSort writes a sortCols entry into the caller's selections map and
 * re-fires the caller's search listener. Otherwise it sorts a copy of the search layout's shown
 * rows on a DoSortAsyncTask and reports back through filterSuccess. preOptime and canNext gate
 * repeated taps, and setFiltersArr must run before any column exists.
 */
package com.vellara.manage.myview.components

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import com.vellara.manage.R
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.thread.DoSortAsyncTask
import com.vellara.manage.util.DateUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.StringUtil
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.json.JSONArray
import org.json.JSONObject

class HeaderDateAndSearchView @JvmOverloads constructor(
        context: Context
        , attrs: AttributeSet? = null
        , defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Time from DateUtil.getTime of the last accepted sort tap, or 0 before the first one; doSort
     * sets it and tapWillBeDropped reads it.
     */
    var preOptime: Long = 0
    /**
     * Working copy of the shown rows for a local sort; filterSuccess hands this list, not its
     * datas argument, to the filter listener.
     */
    var filterDatas = ArrayList<Map<String, Any>>()
    /**
     * False while a local sort is running; filterSuccess or the loading dialog's dismiss listener
     * sets it back to true.
     */
    var canNext = true
    var topText: TextView
    internal var inputSearchLayout: InputSearchLayout? = null
    internal var viewStub: ViewStub? = null
    internal var sortList: RecyclerView? = null
    var mAdapter: MyAdapter? = null
    var loading: MyLoadingDialog? = null
    /**
     * Chooses doSort's network branch; only setOnNetWorkSearchListener sets it, and nothing here
     * resets it.
     */
    var searchFromNet = false
    var fromNetWorkSearchListener: OnNetWorkSearchListener? = null
    var netWorkSearchListener: OnNetWorkSearchListener? = null
    /**
     * Caller-owned map that this view writes into: searchVal on each submitted search and sortCols
     * on each network sort.
     */
    var selections: MutableMap<String, Any>? = null
    var searchCols = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.header_date_and_searchview_layout, this)
        topText = findViewById(R.id.topText) as TextView
        inputSearchLayout = findViewById(R.id.search) as InputSearchLayout?
        inputSearchLayout?.setNetworkListener(object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                if (selections != null) {
                    selections!!.put("searchVal", StringUtil.replaceBlank(inputSearchLayout?.searchView?.input?.text.toString()))
                    if (selections!!.containsKey("sortCols")) {
                        selections!!.remove("sortCols")
                    }
                    // a new search resets every column's sort state
                    if (mAdapter != null) {
                        for (item: FilterBean in mAdapter!!.datas) {
                            item.currentSortType = CurrentSortType.TYPE_NONE
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                }
                fromNetWorkSearchListener?.onInputSuccess(value, view)
            }
        })
        viewStub = findViewById(R.id.viewStub) as ViewStub?
    }

    /**
     * Runs 300 after posting on the search layout. A null datas, as from a failed sort, skips the
     * filter listener, but call.doOk still refreshes the grid and canNext is still restored.
     */
    fun filterSuccess(datas: List<Map<String, Any>>?, call: IDoOK) {
        inputSearchLayout?.postDelayed({
            if (datas != null) {
                inputSearchLayout?.listener?.onFilterSuccess(filterDatas)
            }
            call.doOk()
            if (loading?.isShowing!!) {
                loading?.dismiss()
            }
            canNext = true
        }, 300)
    }

    /**
     * Repeats doSort's gates without updating preOptime, so the click handler can bail out before
     * changing any sort state. Example: preOptime 1000 and now 1300 gives a gap of 300, under 500,
     * so the tap is dropped. In local mode a tap is also dropped while canNext is false.
     */
    private fun tapWillBeDropped(): Boolean {
        if (preOptime != 0L && DateUtil.getTime() - preOptime < 500) return true
        return !searchFromNet && !canNext
    }

    /**
     * Expects bean.currentSortType to already hold the new state; the click handler advances it
     * before calling.
     */
    fun doSort(bean: FilterBean, call: IDoOK) {
        // ignore taps that come within 500 ms of the previous one
        if (preOptime == 0L)
            preOptime = DateUtil.getTime()
        else if (DateUtil.getTime() - preOptime < 500) {
            val gapTime = DateUtil.getTime() - preOptime
            return
        } else {
            preOptime = DateUtil.getTime()
        }

        // selections is non-null here because searchFromNet is only set together with it in
        // setOnNetWorkSearchListener.
        if (searchFromNet) {
            if (bean.currentSortType == CurrentSortType.TYPE_NONE) {
                if (selections!!.containsKey("sortCols")) {
                    selections!!.remove("sortCols")
                }
            } else {
                // Builds a one-element array such as [{"sortCol":"<sortKey>","sortType":"asc"}];
                // TYPE_DOWN maps to "desc".
                val sortCols = JSONArray()
                val obj = JSONObject()
                obj.put("sortCol", bean.sortKey)
                obj.put("sortType", if (bean.currentSortType == CurrentSortType.TYPE_UP) "asc" else "desc")
                sortCols.put(obj)
                selections!!.put("sortCols", sortCols.toString())
            }

            if (fromNetWorkSearchListener != null) {
                fromNetWorkSearchListener!!.onInputSuccess("", inputSearchLayout!!.searchView)
            }
            // Resumes the search view after 2000 unless continueSearched removes the message
            // first; doOk runs at once so the arrows redraw without waiting.
            mHandler.sendEmptyMessageDelayed(2, 2000)
            call.doOk()
        } else {
            // Only one local sort runs at a time; the click handler has already changed the bean's
            // state before this return.
            if (!canNext) {
                return
            }
            canNext = false
            if (loading == null) {
                loading = MyLoadingDialog(context)
            }
            loading?.setDismissTime(20000)

            filterDatas.clear()
            val showSources = inputSearchLayout?.showSources
            // Copies the shown rows so that sorting does not reorder the search layout's own list.
            filterDatas.addAll(showSources!! as List<Map<String, Any>>)

            // The dialog appears only above 1000 rows, so 1000 rows show none. Its dismiss
            // listener unlocks canNext, including when it dismisses itself after the time set
            // above.
            if (filterDatas.size > 1000)
                loading?.show("正在排序 ...", DialogInterface.OnDismissListener {
                    canNext = true
                })
            // Clearing a sort, or having no rows, skips the task and reports the unsorted copy,
            // which restores the shown order.
            if (bean.currentSortType == CurrentSortType.TYPE_NONE || filterDatas.size == 0)
                filterSuccess(filterDatas, call)
            else {
                DoSortAsyncTask().execute(filterDatas, bean, object : DoSortAsyncTask.OnFilterListener {
                    override fun onFailed() {
                        filterSuccess(null, call)
                    }

                    override fun onSuccess(datas: List<Map<String, Any>>) {
                        filterSuccess(datas, call)
                    }
                })
            }
        }
    }

    /**
     * Inflates the ViewStub, which can be inflated only once, so call this a single time. There is
     * one grid column per bean, so four beans give one row of four.
     */
    fun setFiltersArr(sortTypes: List<FilterBean>) {
        viewStub?.inflate()
        sortList = findViewById(R.id.list) as RecyclerView?
        sortList?.measuredHeight
        sortList?.layoutManager = MyGrideManager(context, sortTypes.size)
        mAdapter = MyAdapter(context, sortTypes)

        sortList?.adapter = mAdapter
    }


    /**
     * Carried on each FilterBean; the two-argument FilterBean constructor defaults it to
     * TYPE_STRING.
     */
    enum class SortType private constructor() {
        TYPE_INT,
        TYPE_DOUBLE,
        TYPE_STRING
    }

    /**
     * Per-column state; the click handler leaves at most one column away from TYPE_NONE.
     */
    enum class CurrentSortType private constructor() {
        TYPE_NONE,
        TYPE_UP,
        TYPE_DOWN
    }

    /**
     * Prefixes the value with the default date label.
     */
    fun setTopText(rightStr: String) {
        setTopText("日期： ", rightStr)
    }

    fun setTopText(leftStr: String, rightStr: String) {
        topText.text = leftStr + rightStr
    }

    fun setTopTextClickListener(listener: View.OnClickListener) {
        topText.setOnClickListener(listener)
    }

    /**
     * Cancels the delayed message 2 and resumes the search view immediately.
     */
    fun continueSearched() {
        mHandler.removeMessages(2)
        inputSearchLayout?.searchView?.continueSearched()
    }

    fun setOriginDatas(datas: List<Map<String, Any>>, vararg keys: String) {
        inputSearchLayout!!.setDataSources(datas, *keys)
    }

    fun setOnSearchDatasListener(listener: InputSearchLayout.OnFilterDataListener?) {
        inputSearchLayout!!.setListener(listener)
    }

    /**
     * Switches doSort to network mode for the rest of this view's life and shares selection as the
     * request map.
     */
    fun setOnNetWorkSearchListener(selection: MutableMap<String, Any>, listener: OnNetWorkSearchListener) {
        this.selections = selection
        searchFromNet = true
        inputSearchLayout?.setSearchFromNet(true)
        this.fromNetWorkSearchListener = listener
    }

    /**
     * Returns the search layout's full, unfiltered data list.
     */
    fun getOriginDatas(): List<Map<String, Any>> {
        return inputSearchLayout!!.allDataSources as List<Map<String, Any>>
    }

    @JvmOverloads
    fun hideText(isHide: Boolean = true) {
        topText.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    fun hideSearch() {
        inputSearchLayout!!.visibility = View.GONE
        // Keeps the left padding, takes top and right from the compound paddings, and moves the
        // old top padding to the bottom.
        topText.setPadding(topText.paddingLeft, topText.compoundPaddingTop, topText.compoundPaddingRight, topText.paddingTop)
    }

    @JvmOverloads
    fun setTipsVisible(visible: Int, text: String = "") {
        val tip = findViewById(R.id.tips) as TextView
        if (!MTextUtils.isEmpty(text))
            tip.text = text
        tip.visibility = visible
    }

    fun setInputHintText(hintText: String) {
        if (inputSearchLayout != null) {
            inputSearchLayout!!.setInputHintText(hintText)
        }
    }

    // message 2: resume the search view after a network sort request
    var mHandler: Handler = object : Handler() {
        // The no-argument Handler binds to the looper of the thread that builds this view; only
        // what == 2 is handled.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                2 -> {
                    inputSearchLayout?.searchView?.continueSearched()
                }
            }
        }
    }

    /**
     * Clears the lists in place, so any other holder of the search layout's lists also sees them
     * emptied.
     */
    fun clearCacheDatas() {
        filterDatas.clear()
        inputSearchLayout?.allDataSources?.clear()
        inputSearchLayout?.showSources?.clear()
    }

    /**
     * Turns off scrolling in both directions, so the grid shows only what fits its space.
     */
    class MyGrideManager(mContext: Context, count: Int) : GridLayoutManager(mContext, count) {
        override fun canScrollHorizontally(): Boolean {
            return false
        }

        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    /**
     * sortName is the label shown in the grid. sortKey identifies the column: the click handler
     * compares it and network sorting sends it as sortCol.
     */
    open class FilterBean {
        var sortName: String
        var sortKey: String
        var currentSortType: CurrentSortType

        constructor(sortName: String, sortKey: String) {
            this.sortType = SortType.TYPE_STRING
            this.currentSortType = CurrentSortType.TYPE_NONE
            this.sortName = ""
            this.sortKey = ""
            this.sortName = sortName
            this.sortKey = sortKey
        }

        constructor(sortName: String, sortKey: String, sortType: SortType) {
            this.sortType = SortType.TYPE_STRING
            this.currentSortType = CurrentSortType.TYPE_NONE
            this.sortName = ""
            this.sortKey = ""
            this.sortName = sortName
            this.sortKey = sortKey
            this.sortType = sortType
        }

        var sortType: SortType
    }

    /**
     * Registers one delegate that accepts every item, so all columns share a single layout.
     */
    inner class MyAdapter(context: Context, datas: List<FilterBean>) : MultiItemTypeAdapter<FilterBean>(context, datas) {

        inner class ItemHolder : ItemViewDelegate<FilterBean> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.adapter_sortitem_layout
            }

            override fun isForViewType(item: FilterBean?, position: Int): Boolean {
                return true
            }

            /**
             * Binds the label and arrow, and on each bind installs a click listener that captures
             * this bean.
             */
            override fun convert(holder: ViewHolder?, bean: FilterBean?, position: Int) {
                val textView: TextView? = holder?.getView(R.id.text1) as TextView?
                textView?.setText(bean?.sortName)
                if (bean?.currentSortType == CurrentSortType.TYPE_NONE) {
                    textView?.setCompoundDrawables(null, null, null, null)
                } else {
                    val drawable = mContext.resources.getDrawable(if (bean!!.currentSortType == CurrentSortType.TYPE_DOWN) R.mipmap.icon_sort_down else R.mipmap.icon_sort_up)
                    // setCompoundDrawables does not size the drawable, so its bounds must be set
                    // first or the arrow would not show.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    textView?.setCompoundDrawables(drawable, null, null, null)
                }
                // The click handler drops gated taps, clears the other columns, advances this one,
                // then sorts; doOk redraws the whole grid.
                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (tapWillBeDropped()) {
                            return
                        }
                        // only one column can be sorted at a time
                        for (item: FilterBean in datas) {
                            if (item.sortKey != bean!!.sortKey) {
                                item.currentSortType = CurrentSortType.TYPE_NONE
                            }
                        }
                        // cycle: none -> up -> down -> none
                        when (bean!!.currentSortType) {
                            CurrentSortType.TYPE_NONE -> bean.currentSortType = CurrentSortType.TYPE_UP
                            CurrentSortType.TYPE_DOWN -> bean.currentSortType = CurrentSortType.TYPE_NONE
                            CurrentSortType.TYPE_UP -> bean.currentSortType = CurrentSortType.TYPE_DOWN
                        }
                        doSort(bean, object : IDoOK {
                            override fun doOk() {
                                this@MyAdapter.notifyDataSetChanged()
                            }
                        })
                    }
                })
            }

        }

        init {
            this.addItemViewDelegate(ItemHolder())
        }
    }
}
