/*
 * Shows a paged, searchable list of goods for study. There are two pages, or three when
 * YxApp.appInstance.IS_CZY is set, and each page has its own MyRecyclerView and
 * HeaderDateAndSearchView. Tab clicks, page swipes, search input, the filter menu and load-more
 * all end in getData, which builds a request from the current page's search map and the shared
 * paging fields. loadData then writes the reply into the single dataList shared by every page and
 * attaches or refreshes that page's adapter. reSet must run before each fresh query, and tapping a
 * row goes through openDetail to the share screen.
 */
package com.vellara.manage.yw.my_study_spxx

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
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
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.MyRecyclerView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.pub.selections.SelectMenuPop
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

/**
 * 商品学习
 */
class MyStudySpxxFragment : SimpleBackFragment(), ViewPager.OnPageChangeListener {

    override fun getTitle(): String {
        return "商品学习"
    }

    override fun getLayoutRes(): Int {
        return R.layout.study_spxx_fragment
    }

    /**
     * The right toolbar button depends on IS_CZY: with it set, the button opens MyStudyFxFragment;
     * otherwise it opens the status menu built in showMenuPop.
     */
    override fun initToolBar() {
        super.initToolBar()
        if (YxApp.appInstance.IS_CZY) {
            setRightScale(0.8f)
            setRightImage(R.mipmap.xxtj, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyStudyFxFragment::class.java.simpleName)
                }
            })
        } else {
            setRightImage(R.drawable.more_icon_selector, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showMenuPop()
                }
            })
        }
        // The first page load starts here; getData dereferences viewPager with !!, so initView
        // must already have built the pager.
        getData()
    }


    /**
     * Holds the page number the last reply reported, starting at 0; getData asks for pageNo + 1,
     * so 0 requests page 1 and a reply of 2 makes the next load-more request page 3.
     */
    private var pageNo: Int = 0
    private var totalPages: Int = 0
    private var pageSize: Int = 20
    /**
     * Holds the rows of the page now shown only; all pages share this list, so a page switch goes
     * through reSet and the next reply replaces the list.
     */
    private val dataList = mutableListOf<MutableMap<String, Any>>()
    /**
     * Search and sort values per page: searchMap for page 0, searchMap1 for page 1, searchMap2 for
     * page 2, each filled by that page's header view.
     */
    private val searchMap = mutableMapOf<String, Any>()
    private val searchMap1 = mutableMapOf<String, Any>()
    private val searchMap2 = mutableMapOf<String, Any>()
    /**
     * Set by reSet and cleared at the end of loadData; while true, the next reply replaces
     * dataList and attaches a new adapter instead of appending.
     */
    private var haveChangedCondition: Boolean = false
    /**
     * Bumped by reSet; each request captures it, and a reply whose captured value no longer
     * matches is ignored, so a late reply from an earlier page or search cannot mix into the
     * current list.
     */
    private var requestGen: Int = 0
    /**
     * Set from the position chosen in the showMenuPop menu; getData applies it only when IS_CZY is
     * not set.
     */
    private var searchType: Int = 0//0全部 1已学习 2未学习 3未分享
    private var headerLayout1: HeaderDateAndSearchView? = null
    private var headerLayout2: HeaderDateAndSearchView? = null
    private var headerLayout3: HeaderDateAndSearchView? = null

    /**
     * Each tab checks itself through selectPage and moves the pager; when the page really changes,
     * onPageSelected then resets and reloads. The third tab's page, list and header exist only
     * with IS_CZY set, so views and listViews hold 2 or 3 entries and index 2 is valid only in
     * that mode.
     */
    override fun initView(rootView: View?) {
        rb_1 = rootView!!.findViewById(R.id.rb_1)
        rb_1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectPage(0)
                viewPager!!.setCurrentItem(0)
            }
        })
        rb_2 = rootView!!.findViewById(R.id.rb_2)
        rb_2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectPage(1)
                viewPager!!.setCurrentItem(1)
            }
        })
        rb_3 = rootView!!.findViewById(R.id.rb_3)
        rb_3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectPage(2)
                viewPager!!.setCurrentItem(2)
            }
        })
        // Hides the third tab when IS_CZY is not set, matching the two-page pager built below.
        if (!YxApp.appInstance.IS_CZY) {
            rb_3.visibility = View.GONE
        }

        val inflater = LayoutInflater.from(_mActivity)
        val page1 = inflater.inflate(R.layout.study_spxx_one, null)
        val page2 = inflater.inflate(R.layout.study_spxx_two, null)
        val page3 = inflater.inflate(R.layout.study_spxx_three, null)
        views.add(page1)
        views.add(page2)
        if (YxApp.appInstance.IS_CZY) {
            views.add(page3)
        }

        viewPager = rootView.findViewById(R.id.view_pager)
        vpAdapter = ViewPagerAdapter(views, _mActivity)
        viewPager!!.setAdapter(vpAdapter)
        viewPager!!.addOnPageChangeListener(this)
        viewPager!!.setCurrentItem(0)

        listViews.add(page1.findViewById(R.id.listView))
        listViews.add(page2.findViewById(R.id.listView))
        if (YxApp.appInstance.IS_CZY) {
            listViews.add(page3.findViewById(R.id.listView))
        }
        listViews[0].setLayoutManager(
                LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        )
        listViews[1].setLayoutManager(
                LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        )
        if (YxApp.appInstance.IS_CZY) {
            listViews[2].setLayoutManager(
                    LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
            )
        }

        listViews[0].setItemAnimator(DefaultItemAnimator())
        listViews[1].setItemAnimator(DefaultItemAnimator())
        if (YxApp.appInstance.IS_CZY) {
            listViews[2].setItemAnimator(DefaultItemAnimator())
        }

        // Pages 0 and 1 pass haveFilter true; the third page's header, built only with IS_CZY,
        // passes false and so never gets sort filters.
        headerLayout1 = page1.findViewById(R.id.headerLayoutId)
        initCondition(headerLayout1!!, searchMap, true)
        headerLayout2 = page2.findViewById(R.id.headerLayoutId)
        initCondition(headerLayout2!!, searchMap1, true)
        if (YxApp.appInstance.IS_CZY) {
            headerLayout3 = page3.findViewById(R.id.headerLayoutId)
            initCondition(headerLayout3!!, searchMap2, false)
        }
    }

    /**
     * Binds one header to its page's search map, so a confirmed search starts over from page 1
     * through reSet and getData. Sort filters on study time, share count and view count are added
     * only when IS_CZY is set and haveFilter is true.
     */
    private fun initCondition(headerLayout: HeaderDateAndSearchView, map: MutableMap<String, Any>, haveFilter: Boolean) {
        headerLayout.setInputHintText("搜索商品名称")
        headerLayout.hideText()
        headerLayout.setOnNetWorkSearchListener(
                map,
                object : OnNetWorkSearchListener {
                    override fun onInputSuccess(value: String, view: MySearchView?) {
                        reSet()
                        getData()
                    }
                }
        )
        if (YxApp.appInstance.IS_CZY && haveFilter) {
            val sortLists = arrayListOf<HeaderDateAndSearchView.FilterBean>()
            sortLists.add(HeaderDateAndSearchView.FilterBean("学习时长", "sc", HeaderDateAndSearchView.SortType.TYPE_INT))
            sortLists.add(HeaderDateAndSearchView.FilterBean("分享次数", "fxcs", HeaderDateAndSearchView.SortType.TYPE_INT))
            sortLists.add(HeaderDateAndSearchView.FilterBean("浏览次数", "llcs", HeaderDateAndSearchView.SortType.TYPE_INT))
            headerLayout.setFiltersArr(sortLists)
        }
    }

    /**
     * Builds and sends the list request for the page now shown in viewPager; that index picks the
     * lx value and the search map, and later the header to notify.
     */
    private fun getData() {
        val url = if (YxApp.appInstance.IS_CZY) "/api/x6/getXtuserSpHsList.do" else "/api/x6/getYwySpHsList.do"
        val params = MyHttps.getRequestParams(url)
        params.addQueryStringParameter("pageSize", pageSize.toString())
        params.addQueryStringParameter("pageNo", (pageNo + 1).toString())
        // Maps the page index to lx: 0 sends "1", 1 sends "0" and any other index sends "2", so
        // the first tab does not send "0".
        val lx: String = if (viewPager!!.getCurrentItem() == 0) {
            "1"
        } else if (viewPager!!.getCurrentItem() == 1) {
            "0"
        } else {
            "2"
        }
        params.addQueryStringParameter("lx", lx)
        val map = (if (viewPager!!.getCurrentItem() == 0) {
            searchMap
        } else if (viewPager!!.getCurrentItem() == 1) {
            searchMap1
        } else {
            searchMap2
        })
        // Search text and sort columns are sent only once the header has put them in the map; an
        // untouched map sends just paging and lx.
        if (map.containsKey("searchVal")) {
            params.addQueryStringParameter("qspmc", map["searchVal"].toString())
        }
        if (map.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", map["sortCols"].toString())
        }

        // Without IS_CZY, the menu choice sets the toolbar title. For choices 1 to 3 it also sends
        // xxzt as "1", "0" or "3"; choice 0 sends no xxzt.
        if (!YxApp.appInstance.IS_CZY) {
            when (searchType) {
                0 -> toolbar.title = "商品学习（全部）"
                1 -> {
                    toolbar.title = "商品学习（已学习）"
                    params.addQueryStringParameter("xxzt", "1")
                }
                2 -> {
                    toolbar.title = "商品学习（未学习）"
                    params.addQueryStringParameter("xxzt", "0")
                }
                3 -> {
                    toolbar.title = "商品学习（未分享）"
                    params.addQueryStringParameter("xxzt", "3")
                }
            }
        }

        // Example: a request leaves with gen 4, the user switches pages and reSet makes requestGen
        // 5, so the late reply for gen 4 returns before loadData.
        val gen = requestGen
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                if (gen != requestGen) return
                // After loading, the current page's header is told the search finished; the header
                // is picked from the page shown when the reply arrives, and headerLayout3 is
                // non-null only with IS_CZY.
                loadData(result)
                (if (viewPager!!.getCurrentItem() == 0) headerLayout1 else (if (viewPager!!.getCurrentItem() == 1) headerLayout2 else headerLayout3))!!.continueSearched()
            }

            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack

            }
        })
    }

    /**
     * Takes pageNo and totalPages from the reply, so paging follows what the server reports rather
     * than a local count; result is dereferenced with !!, so a null reply throws here.
     */
    private fun loadData(result: JSONObject?) {
        pageNo = result!!.optInt("pageNo")
        totalPages = result.optInt("totalPages")
        val rows = result.optJSONArray("rows")
        val tempList: MutableList<MutableMap<String, Any>> = JsonUtil.jsonArrayToMapList(rows)
        // A fresh query replaces the list and a load-more reply appends: with 20 rows shown and 20
        // more arriving, dataList holds 40.
        if (haveChangedCondition) {
            dataList.clear()
        }

        dataList.addAll(tempList)//dataList:所有的条目
        // A new adapter over the shared dataList is built on every reply, but it is attached only
        // when the list was replaced; load-more replies notify the adapter already attached.
        var adapter = if (YxApp.appInstance.IS_CZY) MyStudySpxxCzyAdapter(dataList, context) else MyStudySpxxYwyAdapter(dataList, context)

        if (YxApp.appInstance.IS_CZY) {
            (adapter as MyStudySpxxCzyAdapter).setOnItemClickListener(object : MyStudySpxxCzyAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    openDetail(position)
                }

            })
        } else {

            (adapter as MyStudySpxxYwyAdapter).setOnItemClickListener(object : MyStudySpxxYwyAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    openDetail(position)
                }
            })

        }

        // The same steps run for whichever page is shown: attach or refresh the adapter, reinstall
        // the load-more hook that calls getData for the next page, refresh the empty view and
        // report whether more pages remain.
        if (viewPager!!.getCurrentItem() == 0) {
            if (haveChangedCondition || listViews.get(0).adapter == null) listViews.get(0).setAdapter(adapter) else listViews.get(0).adapter!!.notifyDataSetChanged()
            listViews.get(0).setLoadMoreListener(object : MyRecyclerView.AutoLoadMoreListener {
                override fun onLoadMore() {
                    getData()
                }
            })
            listViews.get(0).setEmptyView()
            // More pages remain unless pageNo equals totalPages. With totalPages 3, a reply pageNo
            // of 2 allows loading page 3 and a reply pageNo of 3 stops it. A reply lacking both
            // fields gives 0 and 0 from optInt, which also stops loading.
            if (pageNo == totalPages) listViews.get(0).notifyLoadMoreSuccessful(false) else listViews.get(0).notifyLoadMoreSuccessful(true)
        } else if (viewPager!!.getCurrentItem() == 1) {
            if (haveChangedCondition || listViews.get(1).adapter == null) listViews.get(1).setAdapter(adapter) else listViews.get(1).adapter!!.notifyDataSetChanged()
            listViews.get(1).setLoadMoreListener(object : MyRecyclerView.AutoLoadMoreListener {
                override fun onLoadMore() {
                    getData()
                }
            })
            listViews.get(1).setEmptyView()
            if (pageNo == totalPages) listViews.get(1).notifyLoadMoreSuccessful(false) else listViews.get(1).notifyLoadMoreSuccessful(true)
        } else {
            if (haveChangedCondition || listViews.get(2).adapter == null) listViews.get(2).setAdapter(adapter) else listViews.get(2).adapter!!.notifyDataSetChanged()
            listViews.get(2).setLoadMoreListener(object : MyRecyclerView.AutoLoadMoreListener {
                override fun onLoadMore() {
                    getData()
                }
            })
            listViews.get(2).setEmptyView()
            if (pageNo == totalPages) listViews.get(2).notifyLoadMoreSuccessful(false) else listViews.get(2).notifyLoadMoreSuccessful(true)
        }
        // Cleared only after the list is updated, so the next load-more reply appends.
        haveChangedCondition = false
    }

    lateinit var rb_1: RadioButton
    lateinit var rb_2: RadioButton
    lateinit var rb_3: RadioButton

    private var viewPager: ViewPager? = null
    private var vpAdapter: ViewPagerAdapter? = null
    private val views = arrayListOf<View>()
    private val listViews = arrayListOf<MyRecyclerView>()

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Swipes and tab clicks both arrive here once the page changes: the tabs are synced, then the
     * shared list is reset and refilled for the new page.
     */
    override fun onPageSelected(position: Int) {
        selectPage(position)
        reSet()
        getData()
    }

    /**
     * Keeps exactly one tab checked; any position other than 0 or 1 checks rb_3.
     */
    fun selectPage(position: Int) {
        if (position == 0) {
            rb_1.isChecked = true
            rb_2.isChecked = false
            rb_3.isChecked = false
        } else if (position == 1) {
            rb_1.isChecked = false
            rb_2.isChecked = true
            rb_3.isChecked = false
        } else {
            rb_1.isChecked = false
            rb_2.isChecked = false
            rb_3.isChecked = true
        }
    }

    /**
     * Starts a fresh query and is followed by getData at every call site. Incrementing requestGen
     * makes any request still in flight be ignored.
     */
    private fun reSet() {
        pageNo = 0
        totalPages = 0
        haveChangedCondition = true
        requestGen++
    }

    /**
     * The row index points into dataList, which holds only the rows of the page now shown.
     */
    private fun openDetail(row: Int) {

        // Rows on the third page open a notice dialog instead of fetching share data.
        if (viewPager!!.getCurrentItem() == 2) {
            MyAlertDialog(_mActivity).show("该商品还未上传图片和话术！")
        } else {
            val element = dataList.get(row)

            val params = MyHttps.getRequestParams("/api/x6/getSpxxShareUrl.do")
            params.addQueryStringParameter("spdm", element["id"].toString())

            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject) {
                    super.onSuccess(result)

                    // The row's counter is bumped in the shared map as soon as share data arrives,
                    // xxcs with IS_CZY and xxzt otherwise. The value is parsed from its string
                    // form, so a missing key gives "null", which toLong cannot parse.
                    if (YxApp.appInstance.IS_CZY) {
                        element.put("xxcs", element["xxcs"].toString().toLong() + 1)
                    } else {
                        element.put("xxzt", element["xxzt"].toString().toLong() + 1)
                    }

                    val shareurl = result.optString("shareurl")
                    val sharepicurl = result.optString("sharepicurl")
                    val content = result.optString("fxsm")

                    val data = Bundle()
                    data.putString("spdm", element["id"].toString())
                    data.putString("shareurl", shareurl)
                    data.putString("sharepicurl", sharepicurl)
                    data.putString("content", content)
                    data.putString("title", result.optString("wdspmc"))
                    data.putString("qspmc", result.optString("qspmc"))

                    // Stores the same row map and doRefresh in YxApp under "map" and "callback",
                    // so code reading them there can change this row and redraw this list.
                    YxApp.appInstance.addShare("map", element)
                    YxApp.appInstance.addShare("callback", doRefresh)
                    // With IS_CZY set, the share fragment also receives the three counts as
                    // strings plus allowtz "1".
                    if (YxApp.appInstance.IS_CZY) {
                        data.putString("allowtz", "1")
                        data.putString("xxcs", element["xxcs"].toString())
                        data.putString("fxcs", element["fxcs"].toString())
                        data.putString("llcs", element["llcs"].toString())
                    }
                    val fragment = ShareGoodsFragment()
                    fragment.arguments = data
                    start(fragment)
                }

                override fun getIsShowDefaultDialog(): Boolean {
                    return false
                }
            })
        }
    }

    private var menuPop: SelectMenuPop? = null

    /**
     * Builds the popup once and reuses it, while the menus and listener are set again on every
     * open. Menu positions 0 to 3 become searchType directly, matching the values listed on
     * searchType.
     */
    private fun showMenuPop() {
        if (menuPop == null) menuPop = SelectMenuPop(activity!!)
        menuPop!!.setMenus(arrayOf("全部", "已学习", "未学习", "未分享"),
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        searchType = position
                        reSet()
                        getData()
                    }
                })
        menuPop!!.showPop(iv_rightTitle)
    }

    /**
     * Redraws the shown page's list after the shared row map changes; it relies on that page's
     * adapter having been attached by an earlier loadData.
     */
    private var doRefresh: ICallback = object : ICallback {
        override fun callback() {
            if (viewPager!!.getCurrentItem() == 0) {
                listViews.get(0).adapter!!.notifyDataSetChanged()
            } else if (viewPager!!.getCurrentItem() == 1) {
                listViews.get(1).adapter!!.notifyDataSetChanged()
            } else {
                listViews.get(2).adapter!!.notifyDataSetChanged()
            }
        }
    }
}
