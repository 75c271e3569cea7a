/*
 * Shows marketing activities in two tabs, each a radio button paired with a ViewPager page that
 * holds its own MyRecyclerView. getData reads the current page to pick the hdzt filter and
 * requests the page after pageNo. loadData appends the reply's rows to one dataList shared by both
 * tabs and binds it to that page's list. Every page switch, by swipe or by button, goes through
 * onPageSelected, which resets paging and bumps loadSeq so that late replies for the old tab are
 * dropped.
 */
package com.vellara.manage.yw.my_study_spxx

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.support.v4.view.ViewPager

import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.adapter.ViewPagerAdapter
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.myview.MyRecyclerView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.yw.yw_yx.ActiveDetailFragment
import com.vellara.manage.yw.yw_yx.YxActiveAdapter
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

/**
 * 描述	     营销活动
 */

class YxActiveFragment : SimpleBackFragment(), ViewPager.OnPageChangeListener {

    lateinit var rb_1: RadioButton
    lateinit var rb_2: RadioButton

    private lateinit var vpAdapter: ViewPagerAdapter
    private var viewPager: ViewPager? = null
    private val views = ArrayList<View>()
    private val listViews = ArrayList<MyRecyclerView>()
    /**
     * Screen density read in initView and passed to every adapter that loadData builds.
     */
    private var mDensity: Float = 0.toFloat()
    private var pageNo: Int = 0//当前请求页
    private var pageSize: Int = 20//页容量
    /**
     * Set from each reply; when pageNo equals it, loadData tells the list that no more pages
     * follow.
     */
    private var totalPages: Int = 0//总页数

    override fun getTitle(): String {
        return "营销活动"
    }

    override fun getLayoutRes(): Int {
        return R.layout.yx_active_fragment
    }

    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("活动分析", View.OnClickListener {
            EnterIntentUtils.startEnterSimpleActivity(_mActivity,
                    ActiveFxFragment::class.java.simpleName)
        })
        setRightColor("#0099FF")
        // Loads the first page; getData dereferences viewPager with !!, so it throws unless
        // initView has already set it.
        getData()
    }

    override fun initView(rootView: View?) {
        mDensity = context!!.resources.displayMetrics.density
        //处理tab 栏
        rb_1 = rootView!!.findViewById(R.id.rb_1)
        // Changing currentItem to another page fires onPageSelected, which reloads data; clicking
        // the tab already shown changes nothing.
        rb_1.setOnClickListener {
            selectPage(0)
            viewPager!!.currentItem = 0
        }
        rb_2 = rootView.findViewById(R.id.rb_2)
        rb_2.setOnClickListener {
            selectPage(1)
            viewPager!!.currentItem = 1
        }
        //处理viewPager 页面
        val inflater = LayoutInflater.from(_mActivity)
        viewPager = rootView.findViewById(R.id.view_pager)
        val inflate_1 = inflater.inflate(R.layout.yx_active_one, null)
        val inflate_three = inflater.inflate(R.layout.yx_active_two, null)
        views.add(inflate_1)
        views.add(inflate_three)
        vpAdapter = ViewPagerAdapter(views, _mActivity)
        viewPager!!.adapter = vpAdapter
        viewPager!!.addOnPageChangeListener(this)

        listViews.add(inflate_1.findViewById<View>(R.id.listView) as MyRecyclerView)
        listViews.add(inflate_three.findViewById<View>(R.id.listView) as MyRecyclerView)
        viewPager!!.currentItem = 0

        val linearLayoutManager1 = LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
        val linearLayoutManager2 = LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
        listViews[0].layoutManager = linearLayoutManager1
        listViews[1].layoutManager = linearLayoutManager2
        listViews[0].itemAnimator = DefaultItemAnimator()
        listViews[1].itemAnimator = DefaultItemAnimator()
    }

    private fun getData() {
        val params = MyHttps.getRequestParams("/api/app/yxActivityList.do")
        params.addQueryStringParameter("hdzt", if (viewPager!!.currentItem == 0) "0" else "1")
        params.addQueryStringParameter("pageSize", pageSize.toString() + "")
        // Requests the page after the last one received, e.g. pageNo 2 asks for page 3.
        params.addQueryStringParameter("pageNo", (pageNo + 1).toString() + "")
        // Captures the sequence number so that a reply arriving after reSet has run is ignored
        // rather than mixed into the new tab.
        val seq = loadSeq
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                if (seq != loadSeq) return
                loadData(result)
            }

            // On failure no state changes, so pageNo stays and the next load asks for the same
            // page again.
            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }

            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    /**
     * Set by reSet; tells the next loadData to empty dataList before adding rows, and is then
     * cleared.
     */
    private var haveChangedCondition: Boolean = false
    private var loadSeq: Int = 0
    /**
     * One list serves both tabs, so a tab switch clears it when the next reply arrives.
     */
    private var dataList: MutableList<Map<String, Any>> = mutableListOf()

    private fun loadData(result: JSONObject?) {
        pageNo = result!!.optInt("pageNo")
        totalPages = result.optInt("totalPages")
        val array = result.optJSONArray("rows")
        val listMap = JsonUtil.jsonArrayToMapList(array)
        for (map in listMap) {
            map.put("headUrl", result.optString("headUrl"))
        }
        if (haveChangedCondition) {
            //刷新时判断如果改变了数据则直接清空
            dataList!!.clear()
            haveChangedCondition = false
        }
        dataList!!.addAll(listMap)
        // A fresh adapter is built on every reply but is installed only on page 1 or when the list
        // has none; later pages just refresh the installed one.
        val adpter = YxActiveAdapter(dataList, context, mDensity)
        adpter.setOnItemClickListener(object : YxActiveAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Hands the clicked row to the detail screen through the app's share store, found
                // by its position in dataList.
                YxApp.getAppInstance().addShare("map", dataList!![position]);
                YxApp.getAppInstance().addShare("opener", "1");
                EnterIntentUtils.startEnterSimpleActivity(_mActivity,
                        ActiveDetailFragment::class.java.simpleName)
            }
        })
        if (viewPager!!.currentItem == 0) {
            if (pageNo > 1 && listViews[0].adapter != null) {
                listViews[0].adapter!!.notifyDataSetChanged()
            } else {
                listViews[0].adapter = adpter
            }
            listViews[0].setLoadMoreListener {
                getData()
            }
            listViews[0].setEmptyView()
            // With pageNo 3 and totalPages 3 this passes false; with 2 of 3 it passes true.
            if (pageNo == totalPages) {
                listViews[0].notifyLoadMoreSuccessful(false)
            } else {
                listViews[0].notifyLoadMoreSuccessful(true)
            }
        } else {
            if (pageNo > 1 && listViews[1].adapter != null) {
                listViews[1].adapter!!.notifyDataSetChanged()
            } else {
                listViews[1].adapter = adpter
            }
            listViews[1].setLoadMoreListener {
                getData()
            }
            listViews[1].setEmptyView()
            if (pageNo == totalPages) {
                listViews[1].notifyLoadMoreSuccessful(false)
            } else {
                listViews[1].notifyLoadMoreSuccessful(true)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Order matters: reSet must bump loadSeq and zero pageNo before getData captures them for the
     * new request.
     */
    override fun onPageSelected(position: Int) {
        selectPage(position)
        reSet()
        getData()
    }

    /**
     * Keeps exactly one of the two tab buttons checked; any page other than 0 checks the second.
     */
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
     * Returns paging to its start, so the next getData asks for page 1 of the newly shown tab.
     */
    private fun reSet() {
        pageNo = 0
        totalPages = 0
        haveChangedCondition = true
        loadSeq++
    }
}
