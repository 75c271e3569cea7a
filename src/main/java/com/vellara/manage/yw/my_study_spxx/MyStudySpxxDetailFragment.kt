/*
 * Shows two lists of users for one product, selected by spdm and the lx mode. The two lists are
 * users whose "cs" value is non-zero and users whose "cs" is "0". getBundleExtras reads the values
 * from app-wide storage, and initView then builds a two-page ViewPager whose pages are tied to two
 * radio buttons, then calls getData. getData fills both lists and points the search box at the
 * current page's data. In the "xx" mode, tapping a user on the second page sends that user a
 * notice. The toolbar button opens a share dialog for the second group.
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
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.control.SelectPlamDialogShowH5
import com.vellara.manage.myview.MyRecyclerView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.JsonUtil
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONArray
import org.json.JSONObject

class MyStudySpxxDetailFragment : SimpleBackFragment(), ViewPager.OnPageChangeListener {
    /**
     * Product code sent with every request here. It is filled in by getBundleExtras.
     */
    var spdm = ""
    /**
     * Mode flag. The value "xx" picks study labels and turns on per-user notices. Any other value
     * picks share labels.
     */
    var lx = "xx"
    private var shareDialog: SelectPlamDialogShowH5? = null
    var qspmc = ""
    var sharepicurl = ""

    /** 分享弹层 完成 */
    private val shareCallback = object : ICallback {
        override fun callback() {
            shareDialog?.dismiss()
        }
    }

    /**
     * Reads its values from app-wide shared storage, not from the bundle. initView uses lx for its
     * labels, so these values must be set first.
     */
    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        spdm = YxApp.getAppInstance().getShare("spdm").toString()
        lx = YxApp.getAppInstance().getShare("lx").toString()
        qspmc = YxApp.getAppInstance().getShare("qspmc").toString()
        sharepicurl = YxApp.getAppInstance().getShare("sharepicurl").toString()
    }

    override fun getTitle(): String {
        return if (lx == "xx") "学习情况" else "分享情况"
    }

    override fun initToolBar() {
        super.initToolBar()

        // The right toolbar text starts doShare. That path does not notify anyone directly.
        setRightTitle("通知全部"
        ) { doShare() }
        setRightColor("#0099FF")
    }

    override fun getLayoutRes(): Int {
        return R.layout.my_study_spxx_detail_fragment
    }

    lateinit var searchLayout: InputSearchLayout
    lateinit var rb_1: RadioButton
    lateinit var rb_2: RadioButton
    var viewPager: ViewPager? = null
    private var vpAdapter: ViewPagerAdapter? = null
    /**
     * Page views in pager order: index 0 is the first page and index 1 the second.
     */
    private val views = ArrayList<View?>()
    /**
     * Index 0 holds the list for dataList1 and index 1 the list for dataList2. getData and the
     * filter listener rely on this order.
     */
    val listViews = ArrayList<MyRecyclerView>()

    override fun initView(view: View?) {
        searchLayout = view!!.findViewById<View>(R.id.searchLayout) as InputSearchLayout
        searchLayout = view.findViewById<InputSearchLayout>(R.id.searchLayout)
        searchLayout.isNeedTips = false
        searchLayout.setInputHintText("请输名称")
        searchLayout.listener = object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(objects: List<Map<String, Any>>?) {
                // The pager's current page decides which list gets the filtered results. A new
                // adapter is built on each filter. Item positions then index into the filtered
                // objects, not into dataList2.
                if (viewPager!!.currentItem == 0) {
                    val adapter1 = MyStudySpxxDetailAdapter(objects, _mActivity)
                    listViews[0].setAdapter(adapter1)
                    listViews[0].setEmptyView()
                } else {

                    val adapter2 = MyStudySpxxDetailAdapter(objects, _mActivity)
                    // Only the second page in the "xx" mode is tappable, which matches the wiring
                    // in getData.
                    if (lx == "xx") {
                        adapter2.setOnItemClickListener(object : MyStudySpxxDetailAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                doTZ(objects!![position]["id"].toString().toLong(), objects!![position]["name"].toString())
                            }
                        })
                    }
                    listViews[1].setAdapter(adapter2)
                    listViews[1].setEmptyView()
                }
            }
        }


        rb_1 = view!!.findViewById<View>(R.id.rb_1) as RadioButton
        if (lx == "xx") {
            rb_1.text = "已学习"
        } else {
            rb_1.text = "已分享"
        }
        // Selects the page directly as well as moving the pager, so the buttons and search source
        // update at once.
        rb_1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectPage(0)
                viewPager!!.setCurrentItem(0)
            }
        })

        rb_2 = view!!.findViewById<View>(R.id.rb_2) as RadioButton
        if (lx == "xx") {
            rb_2.text = "未学习"
        } else {
            rb_2.text = "未分享"
        }
        rb_2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectPage(1)
                viewPager!!.setCurrentItem(1)
            }
        })

        // Both pages are inflated here and handed to the pager. Their inner lists are collected
        // into listViews in the same order.
        val inflater = LayoutInflater.from(_mActivity)
        viewPager = view!!.findViewById(R.id.view_pager)
        val view1 = inflater.inflate(R.layout.my_study_spxx_detail_one, null)
        val view2 = inflater.inflate(R.layout.my_study_spxx_detail_two, null)
        views.add(view1)
        views.add(view2)
        vpAdapter = ViewPagerAdapter(views, _mActivity)
        viewPager!!.setAdapter(vpAdapter)
        viewPager!!.addOnPageChangeListener(this)
        listViews.add(view1.findViewById<View>(R.id.listView) as MyRecyclerView)
        listViews.add(view2.findViewById<View>(R.id.listView) as MyRecyclerView)

        // The pager starts on the first page, before any data has arrived.
        viewPager!!.setCurrentItem(0)
        val layoutManager1 = LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        val layoutManager2 = LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        listViews[0].setLayoutManager(layoutManager1)
        listViews[1].setLayoutManager(layoutManager2)
        listViews[0].setItemAnimator(DefaultItemAnimator())
        listViews[1].setItemAnimator(DefaultItemAnimator())

        // Called last, because its success handler writes to listViews[0] and listViews[1], which
        // must already exist.
        getData()
    }

    /**
     * Both lists start empty. Until getData succeeds, the search box filters an empty source.
     */
    var dataList1: List<Map<String, Any>> = ArrayList()
    var dataList2: List<Map<String, Any>> = ArrayList()
    private fun getData() {
        // One request returns every user. The split into two pages happens on the client.
        val params = MyHttps.getRequestParams("/api/app/getDmSpxxFxList.do")
        params.addQueryStringParameter("spdm", spdm)
        params.addQueryStringParameter("lx", lx)
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun getRequestCallBack(): RequestCallBack {
                // Uses the fragment's customRequestCallBack for this request.
                return customRequestCallBack
            }

            override fun onSuccess(json: JSONObject?) {
                super.onSuccess(json)

                val list = JsonUtil.jsonArrayToMapList(json!!.optJSONArray("List"))
                // 图片处理
                for (ma in list) {
                    // A non-empty picture name is prefixed with the response's headurl: "h/" plus
                    // "a.png" gives "h/a.png". An empty name stays "".
                    ma.put("userpic", if (ma["userpic"].toString().length > 0) json.getString("headurl") + ma["userpic"] else "")

                    // Copies the mode into each row so the adapter can read it per item.
                    ma.put("lx", lx)
                }

                // Split on the "cs" text. With cs values "2", "0", "0", dataList1 gets one row and
                // dataList2 gets two.
                dataList1 = list!!.filter { it["cs"].toString() != "0" }
                dataList2 = list!!.filter {
                    it["cs"].toString() == "0"
                }

                val adapter1 = MyStudySpxxDetailAdapter(dataList1, _mActivity)
                listViews[0].setAdapter(adapter1)
                listViews[0].setEmptyView()

                val adapter2 = MyStudySpxxDetailAdapter(dataList2, _mActivity)
                // Only in the "xx" mode do rows on the second page open the notify prompt for that
                // row's id and name.
                if (lx == "xx") {
                    adapter2.setOnItemClickListener(object : MyStudySpxxDetailAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            doTZ(dataList2!![position]["id"].toString().toLong(), dataList2!![position]["name"].toString())
                        }
                    })
                }
                listViews[1].setAdapter(adapter2)
                listViews[1].setEmptyView()

                // Rebinds the search box to the fresh dataList1. selectPage is otherwise called
                // only on page or button changes.
                selectPage(0)
            }


            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }
        })
    }

    /** 通知 */
    fun doTZ(id: Long, name: String) {
        // The target is a one-element JSON array of ids. An id of 5 is sent as "[5]".
        val arr = JSONArray()
        arr.put(id)
        // Nothing is sent until the user confirms the dialog. Cancelling does nothing.
        MySelectDialog(_mActivity).show("提示", "通知" + name + "学习该产品？", object : IDoOK {
            override fun doOk() {
                val params = MyHttps.getRequestParams("/api/app/shareToUser.do")
                params.addQueryStringParameter("spdm", spdm)
                params.addQueryStringParameter("recieveUsers", arr.toString())
                MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
                    override fun getRequestCallBack(): RequestCallBack {
                        return customRequestCallBack
                    }

                    // Sets the listener's default-dialog flag to false for this call.
                    override fun getIsShowDefaultDialog(): Boolean {
                        return false
                    }

                    override fun onSuccess(json: JSONObject?) {
                        super.onSuccess(json)
                        // A short message is shown on success. Failure goes to the base handler
                        // only.
                        TS.showMsg(_mActivity, "通知完毕！")
                    }

                    override fun onFailed(error: HttpException, msg: String) {
                        super.onFailed(error, msg)
                    }
                })
            }
        })
    }

    /**
     * Left empty; only page selection matters here.
     */
    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
    }

    override fun onPageScrollStateChanged(arg0: Int) {
    }

    /**
     * Keeps the buttons and search source in step when the user swipes.
     */
    override fun onPageSelected(arg0: Int) {
        selectPage(arg0)
    }

    /**
     * Index 0 picks the first page. Any other value is treated as the second page.
     */
    fun selectPage(i: Int) {
        if (i == 0) {
            rb_1.setChecked(true)
            rb_2.setChecked(false)
            // The search box filters on each row's "name" key.
            searchLayout.setDataSources(dataList1, "name")
        } else {
            rb_1.setChecked(false)
            rb_2.setChecked(true)
            searchLayout.setDataSources(dataList2, "name")
        }
    }

    /**
     * The share address is requested from the server each time.
     */
    private fun doShare() {
        val params = MyHttps.getRequestParams("/api/app/getDmspxxWfxrUrl.do")
        params.addQueryStringParameter("spdm", spdm)
        params.addQueryStringParameter("lx", lx)
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onSuccess(json: JSONObject?) {
                super.onSuccess(json)
                // The dialog is built only from the first successful response. Later calls show it
                // again without applying the newly returned URL.
                if (shareDialog == null) {
                    shareDialog = SelectPlamDialogShowH5(_mActivity)
                    shareDialog!!.setTitle(if (lx == "xx") qspmc + "-未学人员" else qspmc + "-未分享人员")
                    shareDialog!!.setImgUrl(sharepicurl)
                    // The same wfxrUrl is given as both the share URL and the H5 URL, with no URL
                    // head added.
                    shareDialog!!.setUrl(json!!.optString("wfxrUrl"))
                    shareDialog!!.setAppendH5UrlHead(false)
                    // The content names the signed-in user. The code assumes that user and their
                    // name are not null.
                    shareDialog!!.setContent("来自于" + YxApp.getAppInstance().getUserInfoBean()!!.name!!)
                    shareDialog!!.setCallback(shareCallback)
                    shareDialog!!.setH5Url(json.optString("wfxrUrl"))
                    shareDialog!!.show()
                } else {
                    shareDialog!!.show()
                }
            }
        })
    }
}
