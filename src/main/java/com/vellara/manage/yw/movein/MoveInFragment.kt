/*
 * Shows a paged, searchable list of move-in bills, filtered by currentType, which is sent to the
 * server as djzt and switched from the toolbar menu. initDatas builds each request from the
 * current page, the page size and the search entries kept in selections, then passes the returned
 * rows to loadComplete. loadPage, the menu, the search header and the network-error retry all
 * reload through initDatas. Each row is a swipe item whose shenhe button asks for confirmation,
 * then posts the row's djh to one of two endpoints chosen by currentType and removes the row on
 * success. Tapping a row opens MoveDetailFragmentNew with that row's map.
 */
package com.vellara.manage.yw.movein

import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.pub.selections.SelectMenuPop
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

class MoveInFragment : SimpleBackListFragment<Map<String, Any>>() {
    //0.待审核 1已审核
    var currentType = 0


    /**
     * Tracks which row's swipe layout is open. It is created in initSetting, or in initToolBar if
     * still null, and MyHolder's non-null assertions depend on one of those having run first.
     */
    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null
    private var headerDateAndSearchView: HeaderDateAndSearchView? = null
    /**
     * This map is handed to the search header's listener setup. initDatas forwards only the
     * searchCols, searchVal and sortCols entries that are present.
     */
    private val selections = mutableMapOf<String, Any>()

    init {
        // The searchCols list is set at construction, so every request carries these four column
        // names.
        val str = "djh,zdrmc,ckmc,ckmc1"
        selections.put("searchCols", str)
    }

    override fun getTitle(): String {
        return "调拨入库（未确认）"
    }

    /**
     * The search listener calls this with 1 to restart from the first page under the current
     * filters.
     */
    override fun loadPage(page: Int) {
        setPage(page)
        initDatas()
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false,true)
        mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
    }

    override fun initToolBar() {
        super.initToolBar()
        setRightImage(R.drawable.more_icon_selector, object : View.OnClickListener {
            override fun onClick(v: View?) {
                showMenuPop()
            }
        })

        // The guard keeps the manager created in initSetting instead of replacing it, and the
        // initDatas call below triggers the first load.
        if (null == mItemManger) {
            mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
        }
        initDatas()
    }


    private var menuPop: SelectMenuPop? = null
    private fun showMenuPop() {
        // The popup is built once and reused on later taps.
        if (null == menuPop) {
            menuPop = SelectMenuPop(activity!!)
            menuPop!!.setMenus(arrayOf("未确认", "已确认"),
                    object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // Picking the entry that is already active does nothing. Picking the
                            // second entry, for example, sets currentType to 1, changes the title
                            // suffix to 已确认 and reloads from page 1.
                            if (currentType != position) {
                                currentType = position
                                toolbar.setTitle("调拨入库（${if (position == 0) "未确认" else "已确认"}）")
                                setPage(1)
                                initDatas()
                            }
                        }
                    })
        }
        menuPop!!.showPop(iv_rightTitle!!)
    }


    private fun initDatas() {
        var params = MyHttps.getRequestParams("/api/app/getPageMoveList.do")
        params.addQueryStringParameter("djzt", "" + currentType)
        params.addQueryStringParameter("pageNo", "" + getPage())
        params.addQueryStringParameter("pageSize", "" + mPageSize)

        // The containsKey checks keep absent keys out of the query; otherwise "" + null would send
        // the text "null".
        if (selections.containsKey("searchCols")) {
            params.addQueryStringParameter("searchCols", "" + selections.get("searchCols"))
        }
        if (selections.containsKey("searchVal")) {
            params.addQueryStringParameter("searchVal", "" + selections.get("searchVal"))
        }
        if (selections.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", "" + selections.get("sortCols"))
        }

        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                // The tips view is shown only when the adapter holds at least one row after
                // loading, and hidden when it is empty.
                rootView!!.findViewById<View>(R.id.tips).visibility = if (mAdapter.data.size > 0) View.VISIBLE else View.GONE
                headerDateAndSearchView?.continueSearched()
            }


            // Suppresses the default dialog and routes results through customRequestCallBack.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })
    }

    /**
     * A retry after a network error reloads the current page with the same filters.
     */
    override fun onNetErrorClickListener(params: Any) {
        initDatas()
    }


    override fun initItemLayout(): Int {
        return R.layout.adapter_move_in_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val swipeLayout: SwipeLayout = holder.getView(R.id.swipe_layout)

//        设置左滑的事件
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView, holder.position)

        var djh = holder.getView<LineItemTitleLineView>(R.id.djh)
        var date = holder.getView<LineItemTitleLineRightView>(R.id.date)
        // A missing key prints the text "null", because toString is called on the nullable value.
        djh.setRightText(map["djh"].toString())
        date.setRightText(map["fsrq"].toString())

        holder.setText(R.id.nameAndAccount, getContent(map))
        holder.setText(R.id.sl, Html.fromHtml("总数量：&nbsp;<font color='#12b7f5'>" + MTextUtils.formatInteger(map["zsl"].toString()) + "</font>"))
        holder.setText(R.id.zdr, Html.fromHtml("制单人：&nbsp;<font color=\"red\">" + map["zdrmc"] + "</font>"))
        // The label is fixed when the row is bound, but the endpoint and messages below read
        // currentType when the click and the response happen.
        holder.setText(R.id.shenhe, if (currentType == 0) "审核" else "撤审")
        holder.setOnClickListener(R.id.shenhe, object : View.OnClickListener {
            override fun onClick(v: View) {
                mItemManger!!.closeItem(holder.position)
                MySelectDialog(_mActivity).show("提示", if (currentType == 0) "确定审核该单据？" else "确定撤审该单据？", object : IDoOK {
                    override fun doOk() {
                        // currentType 0 posts to saveYrkStock and 1 posts to deleteMoveInBill.
                        val params = MyHttps.getRequestParams(if (currentType == 0) "/api/x6/saveYrkStock.do" else "/api/x6/deleteMoveInBill.do")
                        // djhs is sent as the text of a one-element JSON array holding this row's
                        // djh.
                        val ja = JSONArray()
                        ja.put(map["djh"].toString())
                        params.addQueryStringParameter("djhs", ja.toString())
                        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                            override fun onSuccess(result: JSONObject) {
                                super.onSuccess(result)
                                TS.showMsg(_mActivity, if (currentType == 0) "审核成功" else "撤销审核成功")
                                // The row is found by identity rather than by holder.position,
                                // because positions can shift while the dialog and request are
                                // pending. If the list was reloaded meanwhile, index is -1 and
                                // nothing is removed.
                                val index = mAdapter.data.indexOfFirst { it === map }
                                if (index >= 0) mAdapter.remove(index)
                            }
                        })
                    }
                })
            }
        })

        holder.setOnClickListener(R.id.rootLayout, object : View.OnClickListener {
            override fun onClick(v: View) {
                val data = Bundle()
                // The cast requires the concrete map produced by JsonUtil to be Serializable; any
                // other map type throws here.
                data.putSerializable("origin", map as Serializable)
                val fragment = MoveDetailFragmentNew()
                fragment.arguments = data
                start(fragment)
            }
        })
    }

    /**
     * Builds two HTML lines, ckmc and then ckmc1, separated by a br tag.
     */
    private fun getContent(map: Map<String, Any>): Spanned {
        val sb = StringBuilder("")
        sb.append("调出仓库：<font color=\"#333333\">").append(map["ckmc"].toString()).append("</font>").append("<br>")
        sb.append("调入仓库：<font color=\"#333333\">").append(map["ckmc1"].toString()).append("</font>")
        return Html.fromHtml(sb.toString())
    }


    override fun initView(view: View) {
        super.initView(view)

        // The header comes from the layout returned by getTopAreaChildResId, and the non-null
        // assertions assume that layout contains headerLayoutId.
        headerDateAndSearchView = view.findViewById(R.id.headerLayoutId)
        headerDateAndSearchView!!.setInputHintText("单据号/仓库/制单人")
        headerDateAndSearchView!!.hideText();
        headerDateAndSearchView!!.setTipsVisible(View.VISIBLE, "【向左滑动】可以进行审核/撤审操作")
        headerDateAndSearchView?.let {
            it.setOnNetWorkSearchListener(selections, object : OnNetWorkSearchListener {
                override fun onInputSuccess(value: String, view: MySearchView?) {
                    // When rows exist, the list scrolls to the top and a synthetic ACTION_CANCEL
                    // ends any touch still in progress before the data is cleared and page 1 is
                    // requested.
                    if (mAdapter.data.size > 0) {
                        mRecyclerView.scrollToPosition(0);
                        mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(
                                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
                    }
                    mAdapter.notifyDataSetChanged();
                    mAdapter.getData().clear();

                    loadPage(1);
                }
            })
        }


    }


    /**
     * Supplies the top-area layout that holds the date and search header used in initView.
     */
    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    /**
     * Clears the header's cached data once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        headerDateAndSearchView?.clearCacheDatas()
    }

}
