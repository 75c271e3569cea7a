/*
 * Shows a sales performance ranking as two pages, a list and a chart, in a pager that cannot be
 * swiped, and a toolbar image switches between them. getBundleExtras reads the filter map, the
 * starting page and an outside callback from the app's shared store. That store must be filled
 * before initTab and initToolBar run, because both of them dereference selections. Totals come
 * from the list page's callback, or from getDatas when the screen opens on the chart page, and
 * either way measureTotal writes them to the bottom bar.
 */
package com.vellara.manage.report.xsyjpm

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback3
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.shizhefei.view.viewpager.SViewPager
import com.yzs.yzsbaseactivitylib.base.BaseModel
import com.yzs.yzsbaseactivitylib.base.BasePresenter
import com.yzs.yzsbaseactivitylib.base.YzsBaseCommonFragment
import com.yzs.yzsbaseactivitylib.base.YzsBaseHomeFragment
import org.json.JSONObject

class SellOrdersReportFragment : YzsBaseHomeFragment<BasePresenter<*, *>, BaseModel>() {

    private var callback: ICallback3? = null
    private var listFragment: OrdersListFragment? = null
    private var chartsFragment: OrderChartsFragment? = null
    /**
     * True while page 0 (the list) is showing; the toggle flips it and reports the new value
     * through callback.
     */
    private var currentIsList = true
    /**
     * Shared by reference with both child pages; "date" must hold at least two strings (start,
     * end), and "lx", "splx", "djlx" and "lxmc" are turned into strings for the request and the
     * title.
     */
    var selections: MutableMap<String, Any>? = null
    override fun onTabReselect(position: Int) {}
    override fun initPresenter() {}
    override fun initLogic() {}
    override fun immersionInit() {}
    override fun onTabSelect(position: Int) {

    }

    override fun initTab() {
        listFragment = OrdersListFragment()
        // The list page passes its totals JSON as the first argument, so an empty call would throw
        // on the index.
        listFragment?.setCallBack(object : ICallback3 {
            override fun callback(vararg `object`: Any?) {
                measureTotal(`object`[0] as JSONObject)
            }
        })
        listFragment?.selections = selections
        chartsFragment = OrderChartsFragment()
        chartsFragment?.selections = selections
        setmTitles(arrayOf("fragment1", "fragment2"))
        setmFragments(arrayOf<YzsBaseCommonFragment>(listFragment!!, chartsFragment!!))
    }

    override fun getBundleExtras(bundle: Bundle?) {
        // None of these casts allows null, so a missing or mistyped key throws here.
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>
        currentIsList = YxApp.appInstance.getShare("currentIsList") as Boolean
        callback = YxApp.appInstance.getShare("callback") as ICallback3
    }

    override fun getLayoutRes() = R.layout.module_report_sellorder
    var date: TextView? = null
    override fun initView(rootView: View?) {
        super.initView(rootView)
        date = rootView?.findViewById(R.id.date)
        bottomLayoutId = rootView?.findViewById(R.id.bottomLayoutId)
        // Tapping the date range leaves the screen, the same as the back arrow.
        date?.setOnClickListener { _mActivity.onBackPressedSupport() }
    }

    override fun initToolBar() {
        super.initToolBar()
        (mViewPager as SViewPager).setCanScroll(false)
        toolbar?.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar?.setNavigationOnClickListener { _mActivity.onBackPressedSupport() }
        if (toolbar != null)
            toolbar!!.title = "销售业绩排名（按" + selections!!["lxmc"].toString() + "）"
        if (date != null) {
            // For a date list [a, b] the text reads "a ~  b".
            date!!.text = "" + (selections!!["date"] as ArrayList<String>)[0] + " ~  " + (selections!!["date"] as ArrayList<String>)[1]
        }
        bottomLayoutId!!.setTextSize(12)
        if (!currentIsList)
            // The tab strip is moved to the chart page here when the screen opens on it, before
            // the pager is positioned below.
            mTabLayout?.currentTab = 1
        setRightImage(if (!currentIsList) R.mipmap.sellpaiming_list else R.mipmap.sellpaiming_chart, object : View.OnClickListener {
            override fun onClick(view: View) {
                // The target page is chosen from the value before the flip: from the list (true)
                // it goes to page 1, then the flag becomes false and the icon changes to the list
                // image.
                mViewPager.setCurrentItem(if (currentIsList) 1 else 0, false)
                currentIsList = !currentIsList
                if (iv_rightTitle != null)
                    iv_rightTitle.setImageDrawable(resources.getDrawable(if (!currentIsList) R.mipmap.sellpaiming_list else R.mipmap.sellpaiming_chart))
                if (callback != null) {
                    callback!!.callback(currentIsList)
                }
            }
        })
        mViewPager?.setCurrentItem(if (currentIsList) 0 else 1, false)
        if (!currentIsList)
            // Only the chart page needs a fetch here; on the list page the totals come from the
            // list fragment's callback.
            getDatas()
    }

    var bottomLayoutId: BottomTotalView? = null
    fun measureTotal(result: JSONObject) {
        // Profit shows as "***" only when both CBJM and KHJJM are true; any other mix shows the
        // formatted value.
        val lrStr = if (YxApp.appInstance.userInfoBean!!.CBJM) {
            if (YxApp.appInstance.userInfoBean!!.KHJJM) {
                "***"
            } else
                MTextUtils.formatCount(result.optDouble("lr"), true)

        } else
            MTextUtils.formatCount(result.optDouble("lr"), true)
        // Each entry is label, colour and text; amounts below zero are red and zero or more are
        // grey, so je = -5 shows red and je = 0 shows grey.
        bottomLayoutId!!.setMoreThan2TextContent(arrayOf("销售数量：", "#12b7f5", "" + result.optInt("sl")),
                arrayOf("销售金额：", (if (result.optDouble("je") >= 0) "#929a9e" else "red"), MTextUtils.formatCount(result.optDouble("je"), true)),
                arrayOf("销售毛利：", (if (result.optDouble("lr") >= 0) "#929a9e" else "red"), lrStr),
                arrayOf("运营商欠款：", (if (result.optDouble("yysqk") >= 0) "#929a9e" else "red"), if (hideYYsqk) "***" else MTextUtils.formatCount(result.optDouble("yysqk"), true)))
    }


    override fun showToolBar(): Boolean {
        return true
    }

    override fun getToolBarResId(): Int {
        return R.layout.layout_common_toolbar
    }

    fun getDatas() {
        val params = MyHttps.getRequestParams("/api/app/xsyjfxReport.do")
        params.addQueryStringParameter("fsrqq", (selections!!["date"] as ArrayList<String>)[0])
        params.addQueryStringParameter("fsrqz", (selections!!["date"] as ArrayList<String>)[1])
        params.addQueryStringParameter("lx", selections!!["lx"].toString())
        params.addQueryStringParameter("splx", selections!!["splx"].toString())
        params.addQueryStringParameter("djlx", selections!!["djlx"].toString())
        // Only the first 20 rows are requested; they replace the list page's data, and the same
        // response supplies the totals.
        params.addQueryStringParameter("pageNo", "1")
        params.addQueryStringParameter("pageSize", "20")
        MyHttpsUtils.exeRequest(_mActivity,
                params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val list = JsonUtil.jsonArrayToMapList(result.optJSONArray("rows"))
                listFragment?.datas = list as ArrayList<MutableMap<String, Any>>
                measureTotal(result)

            }

            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }

            // The request runs without the default progress dialog.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    private var hideYYsqk : Boolean = false
    // Operator debt is masked only when the system parameter is on and the user is flagged to hide it
    init {
        // This runs when the fragment is built, so userInfoBean must already be set; the parameter
        // defaults to "N", which leaves the debt visible.
        hideYYsqk = if(GetSystemParamsUtil.getValueByNameWithDefault("YYSFKSZFS", "N") == "Y"){(YxApp.appInstance.userInfoBean!!.hideyysfk)}else false
    }
}
