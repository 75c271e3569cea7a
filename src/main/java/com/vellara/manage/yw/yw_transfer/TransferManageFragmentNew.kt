/*
 * Shows a paged, swipeable list of transfer records fetched from the server and filtered by the
 * date range, review status and search keys kept in a map from the application share.
 * getBundleExtras loads that map, initView hands it to the header search, and initDatas reads it
 * afresh for each request. The first visible event triggers one load, and later loads come from
 * loadPage, a search, a network-error retry or the callback left for the add/edit screen. Each row
 * can open the editor, be deleted or have its review state toggled, and a successful delete or
 * toggle drops the row from the adapter without reloading.
 */
package com.vellara.manage.yw.yw_transfer

import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.MotionEvent
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.QxListUtil
import com.vellara.manage.util.TypeQxid
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

class TransferManageFragmentNew : SimpleBackListFragment<Map<String, Any>>() {

    /**
     * Counts visible events so that only the first one starts a load.
     */
    private var count = 0
    /**
     * The same map instance is passed to the header in initView. initDatas reads date, shzt and
     * the optional search and sort keys from it on every request.
     */
    internal var selection:MutableMap<String,Any>?=null
    private var headerLayoutId: HeaderDateAndSearchView?=null

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // The share must hold a map here, because the next line dereferences it with !!.
        selection = YxApp.appInstance.getShare("selections") as MutableMap<String,Any>?
        selection!!["searchCols"] = "zhname,zhname1,zdrmc,djh"
    }

    override fun getTitle(): String {
        return "转账管理（${selection!!["ztmc"]}）"
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false,true)
    }

    /**
     * initDatas reads the page set here, so setPage must come first.
     */
    override fun loadPage(page: Int) {
        setPage(page)
        initDatas()
    }

    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("新增", View.OnClickListener {
            addNew(null)
        })
        // This dereferences headerLayoutId with !!, so initView must already have assigned it.
        headerLayoutId!!.setTopTextClickListener(View.OnClickListener{
            _mActivity.onBackPressedSupport()
        })

        // Created only once and reused by every row binding to track which swipe layouts are open.
        if (mItemManger==null){
            mItemManger= SwipeItemRecyclerMangerImpl(mAdapter as RecyclerView.Adapter<*>?)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // onSupportVisible can fire many times, and the counter keeps the automatic load to the
        // first time.
        if (count==0){
            count++
            initDatas()
        }
    }

    private fun initDatas(){
        if (selection==null){
            return
        }
        val params = MyHttps.getRequestParams("/api/app/getCwZhMoveList.do")
        // Index 0 is the start date and index 1 is the end date. For ["a","b"] the header shows "a
        // ~  b".
        val dates=selection!!["date"] as ArrayList<String>
        params.addQueryStringParameter("fsrqq",dates[0])
        params.addQueryStringParameter("fsrqz",dates[1])
        params.addQueryStringParameter("shzt",selection!!["shzt"].toString())
        params.addQueryStringParameter("pageNo",""+page)
        params.addQueryStringParameter("pageSize",""+mPageSize)
        // Optional keys are sent only when present. searchCols is always set in getBundleExtras,
        // so it is always sent.
        if (selection!!.containsKey("searchCols")){
            params.addQueryStringParameter("searchCols", selection!!["searchCols"].toString())
        }
        if (selection!!.containsKey("searchVal")){
            params.addQueryStringParameter("searchVal", selection!!["searchVal"].toString())
        }
        if (selection!!.containsKey("sortCols")){
            params.addQueryStringParameter("sortCols", selection!!["sortCols"].toString())
        }
        headerLayoutId!!.setTopText(dates[0]+"  ~  "+dates[1])
        MyHttpsUtils.exeRequest(_mActivity, params, object:OnRequestListener(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The "rows" array is turned into a list of maps and given to the base list
                // handling.
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                // The swipe hint appears only when the adapter holds at least one row after this
                // load.
                headerLayoutId!!.setTipsVisible(if (mAdapter.data.size > 0) View.VISIBLE else View.GONE,"【向左滑动】 可进行删除、审核、撤审操作")
                headerLayoutId?.continueSearched()
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })
    }

    /**
     * A network-error retry repeats the same request with the current page and filters.
     */
    override fun onNetErrorClickListener(params: Any) {
        initDatas()
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_transfer_manager_item
    }

    var mItemManger: SwipeItemRecyclerMangerImpl?=null
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val swipeLayout=holder.getView<SwipeLayout>(R.id.swipe_layout)
        // Every bind first collapses all open swipe items, then registers this row's view and
        // position with the manager.
        mItemManger!!.closeAllItems()
        mItemManger!!.bindView(holder.itemView,holder.position)

        val num = holder.getView<LineItemTitleLineView>(R.id.djh)
        val date = holder.getView<LineItemTitleLineRightView>(R.id.date)


        num.setRightText(map["djh"].toString())
        date.setRightText( map["fsrq"].toString())
        // shzt "1" marks a reviewed record. It shows the label 撤审 with the icon checked, and the
        // toggle then sends "0". Any other value shows 审核 and sends "1".
        val isShenhe=map["shzt"].toString()=="1"
        holder.setText(R.id.shenhe,if (isShenhe) "撤审" else "审核")
                .setChecked(R.id.shenheIV,isShenhe)
                .setText(R.id.nameAndAccount,"转出账户：${map["zhname"]}\n转入账户：${map["zhname1"]}")
                .setText(R.id.money, Html.fromHtml("金额：<font color=\"red\">${MTextUtils.formatCount(map["je"].toString(), true)}</font>"))
                .setText(R.id.person,Html.fromHtml("经手人：<font color='#ff0000'>${map["zdrmc"]}</font>"))
                .setOnClickListener(R.id.rootLayout, View.OnClickListener {
                    addNew(map)
                })
                .setOnClickListener(R.id.delete, View.OnClickListener {//删除
                    // The swipe is closed before the confirm dialog opens, so the row is not left
                    // open if the user cancels.
                    mItemManger!!.closeItem(holder.position)
                    MySelectDialog(_mActivity).show("提示", "确定删除该条转账记录？", object : IDoOK {
                        override fun doOk() {
                            val params = MyHttps.getRequestParams("/api/x6/deleteCwZhMoveBatch.do")
                            params.addQueryStringParameter("ids", map["id"].toString())
                            MyHttpsUtils.exeRequest(_mActivity, params, object:OnRequestListener(){
                                override fun onSuccess(result: JSONObject) {
                                    super.onSuccess(result)
                                    // The layout is dropped from the manager's shown set before
                                    // the row is removed. The row is found by reference (===)
                                    // rather than by the bound position, because positions shift
                                    // after earlier removals. An index of -1, for example after a
                                    // reload has replaced the list, removes nothing.
                                    mItemManger!!.removeShownLayouts(swipeLayout)
                                    val index = mAdapter.data.indexOfFirst { it === map }
                                    if (index >= 0) mAdapter.remove(index)
                                }
                            })
                        }
                    })
                })
                .setOnClickListener(R.id.shenhe, View.OnClickListener {//审核
                    // Without the review permission for this type, only an alert is shown and no
                    // request is sent.
                    if (!QxListUtil.isHasShenHeQuanXian(TypeQxid.TYPE_ZZGLSH.qxid)) {
                        MyAlertDialog(_mActivity).show("提示", "您没有审核权限")
                    } else {
                        MySelectDialog(_mActivity).show("提示", "确定审核该笔转账？", object : IDoOK {
                            override fun doOk() {
                                val params = MyHttps.getRequestParams("/api/x6/checkCwZhMoveBatch.do")
                                params.addQueryStringParameter("ids", map["id"].toString())
                                // Sends the opposite of the status captured when the row was
                                // bound.
                                params.addQueryStringParameter("shzt",if (isShenhe) "0" else "1")

                                MyHttpsUtils.exeRequest(_mActivity, params, object:OnRequestListener(){
                                    override fun onSuccess(result: JSONObject) {
                                        super.onSuccess(result)
                                        TS.showMsg(_mActivity, "操作成功！")
                                        val index = mAdapter.data.indexOfFirst { it === map }
                                        // After a successful toggle the row is removed rather than
                                        // rebound with its new status.
                                        if (index >= 0) mAdapter.remove(index)
                                    }
                                })
                            }
                        })
                    }
                })
    }

    /**
     * The editor gets a callback that empties the adapter and reloads page 1. "isAdd" is true only
     * when no row is given, and "origin" is written only for an edit.
     */
    private fun addNew(map: Map<String,Any>?){
        YxApp.appInstance.addShare("callBack", ICallback {
            mAdapter.data.clear()
            loadPage(1)
        })
        YxApp.appInstance.addShare("isAdd",map==null)
        if (map!=null){
            YxApp.appInstance.addShare("origin",map)
        }
        EnterIntentUtils.startEnterSimpleActivity(_mActivity,AddOrEditTransferNewFragment::class.java.simpleName)
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById<View>(R.id.headerLayoutId) as HeaderDateAndSearchView
        headerLayoutId?.setOnNetWorkSearchListener(selection!!, object : OnNetWorkSearchListener {
            override fun onInputSuccess(value: String, view: MySearchView?) {
                // When rows exist, the list scrolls to the top, and a cancel event ends any touch
                // or swipe in progress before the data changes.
                if (mAdapter.data.size>0){//数据存在的时候,滚动到第一项
                    mRecyclerView.scrollToPosition(0)
                    mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_CANCEL,0f,0f,0))
                }
                // The adapter is notified, then cleared, then page 1 is requested with the updated
                // filters.
                mAdapter.notifyDataSetChanged()
                mAdapter.data.clear()
                loadPage(1)
            }
        })
        headerLayoutId?.setInputHintText("账户名称/制单人/单据号")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (headerLayoutId!=null) {
            // Releases the header's cached data when the view goes away.
            headerLayoutId!!.clearCacheDatas()
        }
    }
}
