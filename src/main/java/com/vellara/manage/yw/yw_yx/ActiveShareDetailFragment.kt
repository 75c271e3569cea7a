/*
 * Shows two paged lists of people for one activity. The first page comes from getActivityFxInfo
 * and the second from getActivityUnfx. Radio buttons mirror the pager position, and a search box
 * filters whichever list is showing. getBundleExtras reads id, name and pic first. initView then
 * builds both pages and loads page 0, and every later page selection calls selectPage and getData
 * again. The toolbar's right action fetches a URL and opens a share dialog.
 */
package com.vellara.manage.yw.yw_yx

import android.os.Bundle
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
import com.vellara.manage.myview.MyRecyclerView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.JsonUtil
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import android.support.v4.view.ViewPager
import org.json.JSONObject

class ActiveShareDetailFragment() : SimpleBackFragment(), ViewPager.OnPageChangeListener {

    /**
     * Created only on the first successful doShare. Later calls just show it again, so its title,
     * image and URL stay those of the first response.
     */
    private var shareDialog: SelectPlamDialogShowH5? = null

    /**
     * Sent as the "id" query parameter by doShare and by both list requests.
     */
    var id = ""  //活动id
    var name = "" //活动名称
    var pic = "" //活动图片

    private var viewPager: ViewPager? = null
    private var vpAdapter: ViewPagerAdapter? = null
    /**
     * Index 0 and 1 match pager positions; listViews keeps the same order, so listViews[i] lives
     * inside views[i].
     */
    private val views = ArrayList<View>()  //两个子页面
    private val listViews = ArrayList<MyRecyclerView>()  //两个列表
    lateinit var searchLayout: InputSearchLayout
    lateinit var rb_1: RadioButton
    lateinit var rb_2: RadioButton
    /**
     * Replaced by each getData response and handed to the search box as its filter source.
     */
    private var dataList: List<MutableMap<String, Any>> = ArrayList()

    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("通知全部", View.OnClickListener {
            doShare()
        })
        setRightColor("#0099FF")
    }

    private fun doShare() {
        val params = MyHttps.getRequestParams("/api/app/getWfxrUrl.do")
        params.addQueryStringParameter("id", id)
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                if (shareDialog == null) {
                    shareDialog = SelectPlamDialogShowH5(_mActivity)
                    shareDialog!!.setTitle("${name}-未分享人员")
                    shareDialog!!.setImgUrl(pic)
                    shareDialog!!.setUrl(result!!.optString("wfxrUrl"))
                    shareDialog!!.setAppendH5UrlHead(false)
                    // Both !! operators throw if the app has no user info or the user has no name.
                    shareDialog!!.setContent("来自于${YxApp.getAppInstance().userInfoBean!!.name!!}")
                    shareDialog!!.setCallback(shareCallback)
                    shareDialog!!.setH5Url(result.optString("wfxrUrl"))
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
     * Passed to the dialog in doShare; it dismisses the same dialog instance.
     */
    private val shareCallback = object : ICallback {
        override fun callback() {
            if (shareDialog != null) {
                shareDialog!!.dismiss()
            }
        }
    }

    override fun initView(rootView: View?) {
        searchLayout = rootView!!.findViewById(R.id.searchLayout)

        searchLayout = rootView.findViewById(R.id.searchLayout)

        searchLayout.isNeedTips = false
        searchLayout.setInputHintText("请输名称")
        // Filtered rows go to the list of the page showing now: position 0 gets a Yfx adapter, any
        // other position a Wfx adapter. The list is cast unchecked to mutable maps.
        searchLayout.listener = object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(list: List<Map<String, Any>>?) {
                if (viewPager!!.currentItem == 0) {
                    listViews[0].adapter = ActiveShareDetailYfxAdapter(list as List<MutableMap<String, Any>>?, _mActivity)
                    listViews[0].setEmptyView()
                } else {
                    listViews[1].adapter = ActiveShareDetailWfxAdapter(list as List<MutableMap<String, Any>>?, _mActivity)
                    listViews[1].setEmptyView()
                }
            }

        }

        rb_1 = rootView.findViewById(R.id.rb_1)
        // The radio buttons are updated before the pager moves. A real position change then
        // reaches onPageSelected, which reloads that page.
        rb_1.setOnClickListener {
            selectPage(0)
            viewPager!!.currentItem = 0
        }
        rb_2 = rootView.findViewById(R.id.rb_2)
        rb_2.setOnClickListener {
            selectPage(1)
            viewPager!!.currentItem = 1
        }

        val mInflater = LayoutInflater.from(_mActivity)

        viewPager = rootView.findViewById(R.id.view_pager)

        val View1 = mInflater.inflate(R.layout.active_share_detail_one, null)
        val View2 = mInflater.inflate(R.layout.active_share_detail_two, null)
        views.add(View1)
        views.add(View2)

        vpAdapter = ViewPagerAdapter(views, _mActivity)//new一个ViewPager的adapter

        viewPager!!.adapter = vpAdapter //绑定适配器
        viewPager!!.addOnPageChangeListener(this) //页卡切换的监听

        // Both pages use the same listView id, but each lookup searches only its own inflated
        // page, so the two lists are distinct.
        listViews.add(View1.findViewById<View>(R.id.listView) as MyRecyclerView) //first page's listView
        listViews.add(View2.findViewById<View>(R.id.listView) as MyRecyclerView)  //second page's listView
        viewPager!!.currentItem = 0
        val layoutManager1 = LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        val layoutManager2 = LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        listViews[0].layoutManager = layoutManager1
        listViews[1].layoutManager = layoutManager2
        listViews[0].itemAnimator = DefaultItemAnimator()
        listViews[1].itemAnimator = DefaultItemAnimator()
        // Initial load for page 0; the listeners and layout managers above must already be set.
        getData()
    }

    private fun getData() {
        // The page is captured when the request starts, so the reply fills the list it was
        // requested for even if the user swipes before it arrives.
        val page = viewPager!!.currentItem
        val params = MyHttps.getRequestParams(if (page == 0) "/api/x6/getActivityFxInfo.do" else "/api/app/getActivityUnfx.do")
        params.addQueryStringParameter("id", id)
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // The "List" array becomes a list of maps; result!! throws on a null response.
                dataList = JsonUtil.jsonArrayToMapList(result!!.optJSONArray("List"))
                if (page == 0) {
                    listViews[0].adapter = ActiveShareDetailYfxAdapter(dataList, _mActivity)
                    listViews[0].setEmptyView()
                } else {
                    listViews[1].adapter = ActiveShareDetailWfxAdapter(dataList, _mActivity)
                    listViews[1].setEmptyView()
                }
                // Re-syncs the radio buttons to the pager's position at reply time, not to the
                // requested page.
                selectPage(viewPager!!.currentItem)

                // Only a reply for the page still showing becomes the search source, filtered on
                // the "name" key. Example: page 0 is requested, the user moves to page 1, then the
                // page-0 reply arrives. List 0 is filled, but the search box keeps page 1's data,
                // which page 1's own request sets.
                if (page == viewPager!!.currentItem) {
                    searchLayout.setDataSources(dataList, "name")
                }
            }

            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }

            override fun getRequestCallBack(): RequestCallBack {
                // Replaces the listener's default request callback with customRequestCallBack.
                return customRequestCallBack
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Every selection refetches, so switching back and forth reloads each page every time.
     */
    override fun onPageSelected(position: Int) {
        selectPage(position)
        getData()
    }

    fun selectPage(page: Int) {
        when (page) {
            // Any position other than 0 checks rb_2.
            0 -> {
                rb_1.isChecked = true
                rb_2.isChecked = false
            }
            else -> {
                rb_1.isChecked = false
                rb_2.isChecked = true
            }
        }
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // These values come from the app instance's getShare store, not from the passed bundle.
        id = YxApp.getAppInstance().getShare("id").toString()
        name = YxApp.getAppInstance().getShare("name").toString()
        pic = YxApp.getAppInstance().getShare("pic").toString()
    }

    override fun getLayoutRes(): Int {
        return R.layout.active_share_detail_fragment
    }

    override fun getTitle(): String {
        return "分享情况"
    }

}
