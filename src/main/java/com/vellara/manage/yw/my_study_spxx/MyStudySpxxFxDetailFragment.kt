/*
 * Shows a searchable, paged list of study goods for the user stored in the app's shared store,
 * split across two ViewPager tabs that call the same endpoint with a different "cs" flag. initView
 * builds both pages and calls getData. getData builds a request from the paging fields, the
 * current tab and the search text. loadData merges the reply into dataList and binds it to the
 * current tab's list. Tab changes and searches call reSet before getData, so stale replies are
 * dropped and the next reply replaces the list instead of extending it.
 */
package com.vellara.manage.yw.my_study_spxx

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.adapter.ViewPagerAdapter
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.SelectPlamDialogShowH5
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.MyRecyclerView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.JsonUtil

import org.json.JSONArray
import org.json.JSONObject

class MyStudySpxxFxDetailFragment : SimpleBackFragment(), ViewPager.OnPageChangeListener {
    lateinit var headerLayoutId: HeaderDateAndSearchView
    private var userId: String = ""
    private var userName: String = ""
    lateinit var rb_1: RadioButton
    lateinit var rb_2: RadioButton
    private var vpAdapter: ViewPagerAdapter? = null
    private var viewPager: ViewPager? = null
    private val views: MutableList<View> = java.util.ArrayList()
    private val listViews: MutableList<MyRecyclerView> = java.util.ArrayList()
    /**
     * Rows requested per page; sent unchanged on every getData call.
     */
    private var pageSize: Int = 20
    /**
     * Last page number reported by the server, with 0 meaning nothing loaded yet. getData always
     * asks for pageNo + 1, so after a reply with pageNo 2 the next load-more asks for page 3.
     */
    private var pageNo: Int = 0
    /**
     * Page count from the last reply; loadData compares pageNo against it to decide whether
     * load-more stays enabled.
     */
    private var totalPages = 0
    /**
     * Rows shown by the adapter, shared by both tabs; openDetail looks rows up here by adapter
     * position.
     */
    private var dataList: MutableList<Map<String, Any?>> = ArrayList()
    /**
     * Set by reSet and cleared at the end of loadData; while true, the next reply clears dataList
     * and gets a fresh adapter.
     */
    private var haveChangedCondition: Boolean = false
    private var shareDialog: SelectPlamDialogShowH5? = null
    /**
     * Handed to the header search view; getData reads its "searchVal" entry as the goods-name
     * filter.
     */
    private var searchMap: HashMap<String, Any?> = HashMap()
    /**
     * Generation counter: each getData captures it, and a reply is applied only if no reSet has
     * run since.
     */
    private var requestSeq: Int = 0
    private var listAdapter: MyStudySpxxFxDetailAdapter? = null

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // toString is applied to whatever the shared store returns for these keys; both values are
        // read once when the bundle extras arrive.
        userId = YxApp.appInstance.getShare("userId").toString()
        userName = YxApp.appInstance.getShare("userName").toString()
    }

    override fun getTitle(): String {
        return "学习商品明细" + "(" + userName + ")"
    }

    override fun initToolBar() {
        super.initToolBar()
        // The right toolbar action fetches the share link and opens the share dialog.
        setRightTitle("通知学习", object : View.OnClickListener {
            override fun onClick(v: View?) {
                doShare()
            }
        })
        setRightColor("#0099FF")
    }

    override fun getLayoutRes(): Int {
        return R.layout.my_study_spxx_fx_detail_fragment
    }

    override fun initView(rootView: View?) {
        headerLayoutId = rootView!!.findViewById(R.id.headerLayoutId)
        headerLayoutId.setInputHintText("搜索商品名称")
        headerLayoutId.hideText()
        if (headerLayoutId != null) {
            // A submitted search resets paging and the generation, then loads page 1 with the new
            // text.
            headerLayoutId.setOnNetWorkSearchListener(searchMap as MutableMap<String, Any>, object : OnNetWorkSearchListener {
                override fun onInputSuccess(value: String, view: MySearchView?) {
                    reSet()
                    getData()
                }
            })
        }

        rb_1 = rootView.findViewById(R.id.rb_1)
        rb_1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // selectPage only syncs the radio buttons; switching the ViewPager reaches
                // onPageSelected, which resets and reloads for that tab.
                selectPage(0)
                viewPager!!.setCurrentItem(0)
            }
        })

        rb_2 = rootView.findViewById(R.id.rb_2)
        rb_2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectPage(1)
                viewPager!!.setCurrentItem(1)
            }
        })

        //初始化控件
        val inflater = LayoutInflater.from(_mActivity)
        viewPager = rootView.findViewById(R.id.view_pager)
        // Each page layout holds a MyRecyclerView with id listView, so index 0 and 1 in listViews
        // match the ViewPager pages.
        val page1 = inflater.inflate(R.layout.my_study_spxx_fx_detail_one, null)
        val page2 = inflater.inflate(R.layout.my_study_spxx_fx_detail_two, null)
        views.add(page1)
        views.add(page2)
        vpAdapter =
            ViewPagerAdapter(views, _mActivity)

        viewPager!!.setAdapter(vpAdapter)
        viewPager!!.addOnPageChangeListener(this)
        listViews.add(page1.findViewById<View>(R.id.listView) as MyRecyclerView)
        listViews.add(page2.findViewById<View>(R.id.listView) as MyRecyclerView)
        viewPager!!.setCurrentItem(0)

        val linearLayoutManager1 = LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        val linearLayoutManager2 = LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)

        listViews.get(0).setLayoutManager(linearLayoutManager1)
        listViews.get(1).setLayoutManager(linearLayoutManager2)
        listViews.get(0).setItemAnimator(DefaultItemAnimator())
        listViews.get(1).setItemAnimator(DefaultItemAnimator())
        // First load: dataList is empty and listAdapter is null, so loadData builds a new adapter
        // even though haveChangedCondition is false.
        getData()
    }

    private fun getData() {
        val params = MyHttps.getRequestParams("/api/app/getDmSpxxXxtjMx.do")
        params.addQueryStringParameter("userid", userId)
        params.addQueryStringParameter("lx", "xx")
        // The server's pages count from 1 while pageNo starts at 0, so the first request sends
        // "1".
        params.addQueryStringParameter("pageNo", (pageNo + 1).toString())
        params.addQueryStringParameter("pageSize", pageSize.toString())
        // The first tab sends cs=1 and the second cs=0; the tab is read when the request is built.
        if (viewPager!!.currentItem == 0) {
            params.addQueryStringParameter("cs", "1")
        } else {
            params.addQueryStringParameter("cs", "0")
        }

        // The name filter is added only once the search view has put a searchVal entry in the map.
        if (searchMap.containsKey("searchVal")) {
            params.addQueryStringParameter("qspmc", searchMap.get("searchVal").toString())
        }

        // Captured now so the callback can compare it with requestSeq when the reply arrives.
        val seq = requestSeq
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // A reply to an older generation is ignored. For example, a request sent with seq
                // 3 is dropped if a tab switch has since raised requestSeq to 4.
                if (seq == requestSeq) loadData(result)
            }

            // A failure leaves pageNo, dataList and the lists unchanged beyond what the base
            // listener does.
            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    private fun loadData(result: JSONObject?) {
        // optInt yields 0 when a key is missing; result itself must be non-null here.
        pageNo = result!!.optInt("pageNo")
        totalPages = result.optInt("totalPages")

        val jsonArray: JSONArray? = result.optJSONArray("rows")
        val list: MutableList<Map<String, Any?>>? = JsonUtil.jsonArrayToMapList(jsonArray)

        // Clearing happens only on the first reply after reSet; load-more replies append to the
        // rows already shown.
        if (haveChangedCondition) {
            dataList.clear()
        }
        // Rows are added in server order after the existing ones, so adapter positions keep
        // matching dataList indices.
        dataList.addAll(list!!)

        // A new adapter over the whole combined list is built on the first reply after a change;
        // later pages reuse it. It goes to whichever tab is current when the reply arrives.
        val reuse = !haveChangedCondition && listAdapter != null
        val adapter = if (reuse) listAdapter!! else MyStudySpxxFxDetailAdapter(dataList, getContext())
        listAdapter = adapter
        // The click listener is reattached on every reply; the position it passes indexes
        // dataList.
        adapter.setOnItemClickListener(object : MyStudySpxxFxDetailAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                openDetail(position)
            }
        })

        if (viewPager!!.currentItem == 0) {
            // A reused adapter is only notified. A new adapter is attached to the list of the tab
            // that is current when the reply arrives.
            if (reuse) adapter.notifyDataSetChanged() else listViews.get(0).setAdapter(adapter)
            listViews.get(0).setLoadMoreListener(object : MyRecyclerView.AutoLoadMoreListener {
                override fun onLoadMore() {
                    getData()
                }
            })
            listViews.get(0).setEmptyView()

            // Load-more is turned off once the last page is reached. For example, pageNo 3 with
            // totalPages 3 gives false, and pageNo 1 with totalPages 3 gives true.
            if (pageNo == totalPages) {
                listViews.get(0).notifyLoadMoreSuccessful(false)
            } else {
                listViews.get(0).notifyLoadMoreSuccessful(true)
            }

        } else {
            if (reuse) adapter.notifyDataSetChanged() else listViews.get(1).setAdapter(adapter)
            listViews.get(1).setLoadMoreListener(object : MyRecyclerView.AutoLoadMoreListener {
                override fun onLoadMore() {
                    getData()
                }
            })
            listViews.get(1).setEmptyView()

            if (pageNo == totalPages) {
                listViews.get(1).notifyLoadMoreSuccessful(false)
            } else {
                listViews.get(1).notifyLoadMoreSuccessful(true)
            }
        }
        // The header is told the search finished after every applied reply, including load-more
        // pages.
        headerLayoutId.continueSearched()
        // Cleared last so the following load-more reply appends and reuses the adapter.
        haveChangedCondition = false
    }

    override fun onPageScrollStateChanged(page: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Runs for swipes and radio-driven changes alike: sync the radios, start a new generation,
     * then fetch page 1 for the new tab's cs value.
     */
    override fun onPageSelected(page: Int) {
        selectPage(page)
        reSet()
        getData()
    }

    fun selectPage(page: Int) {
        if (page == 0) {
            rb_1.isChecked = true
            rb_2.isChecked = false
        } else {
            rb_1.isChecked = false
            rb_2.isChecked = true
        }
    }

    /**
     * Fetches the unshared-goods link. The dialog is built and filled only from the first
     * successful reply; later replies just show the same dialog again.
     */
    private fun doShare() {
        val params = MyHttps.getRequestParams("/api/app/getDmspxxWfxSpUrl.do")
        params.addQueryStringParameter("userid", userId)
        params.addQueryStringParameter("lx", "xx")
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                if (shareDialog == null) {
                    shareDialog = SelectPlamDialogShowH5(_mActivity)
                    shareDialog!!.setTitle(userName + "-未分享商品列表")
                    shareDialog!!.setImgUrl(result!!.optString("usrpic"))
                    shareDialog!!.setUrl(result!!.optString("wfspUrl"))
                    shareDialog!!.setAppendH5UrlHead(false)
                    // userInfoBean and its name are both asserted non-null here.
                    shareDialog!!.setContent("来自于" + YxApp.appInstance.userInfoBean!!.name!!)
                    shareDialog!!.setCallback(shareCallback)
                    shareDialog!!.setH5Url(result!!.optString("wfspUrl"))
                    shareDialog!!.show()
                } else {
                    shareDialog!!.show()
                }
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    /**
     * Created with the fragment, so it already exists before any doShare reply passes it to the
     * dialog; it only dismisses the dialog.
     */
    private val shareCallback: ICallback = object : ICallback {
        override fun callback() {
            if (shareDialog != null) {
                shareDialog!!.dismiss()
            }
        }
    }

    /**
     * The order matters. Raising requestSeq makes in-flight replies ignored, and zeroing pageNo
     * makes the next request ask for page 1. The flag makes that reply replace dataList.
     */
    private fun reSet() {
        requestSeq++
        pageNo = 0
        totalPages = 0
        haveChangedCondition = true
    }

    /**
     * row is the adapter position into dataList. The row's spdm is sent to fetch share details,
     * which go into a Bundle for ShareGoodsFragment.
     */
    private fun openDetail(row: Int) {
        val map = dataList.get(row)
        val params = MyHttps.getRequestParams("/api/x6/getSpxxShareUrl.do")
        params.addQueryStringParameter("spdm", map["spdm"].toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val shareurl = result.optString("shareurl")
                val sharepicurl = result.optString("sharepicurl")
                val content = result.optString("fxsm")
                val data = Bundle()
                data.putString("spdm", map["spdm"].toString())
                data.putString("shareurl", shareurl)
                data.putString("sharepicurl", sharepicurl)
                data.putString("content", content)
                data.putString("title", result.optString("wdspmc"))
                data.putString("qspmc", result.optString("qspmc"))
                // The tapped row's map is stored in the app's shared store under "map" before the
                // next fragment starts.
                YxApp.appInstance.addShare("map", map)
                if (YxApp.appInstance.IS_CZY) {
                    // allowtz is added only when the app's IS_CZY flag is set; otherwise the key
                    // is absent from the arguments.
                    data.putString("allowtz", "1")
                }
                val shareGoodsFragment = ShareGoodsFragment()
                shareGoodsFragment.setArguments(data)
                start(shareGoodsFragment)
            }
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }
}
