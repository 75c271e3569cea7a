/*
 * Shows a sales report as two pages, a list and a chart, that the user switches with a toolbar
 * button instead of swiping. getBundleExtras reads the selection map, the starting page and a
 * switch callback from the app's shared store. initTab and initToolBar then use those values, so
 * getBundleExtras must run before both. getDatas sends the selections as a report query, passes
 * the returned rows to the list page and the whole response to measureTotal, which fills the
 * bottom totals bar. The list page also calls measureTotal through its callback.
 */
package com.vellara.manage.report.xsbb

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback3
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.report.xsyjpm.OrderChartsFragment
import com.vellara.manage.thread.GetMySubscribtionThread
import com.vellara.manage.thread.GetSplxListsThread
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.shizhefei.view.viewpager.SViewPager
import com.yzs.yzsbaseactivitylib.base.BaseModel
import com.yzs.yzsbaseactivitylib.base.BasePresenter
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.base.RequestStateType
import com.yzs.yzsbaseactivitylib.base.YzsBaseHomeFragment
import com.yzs.yzsbaseactivitylib.base.YzsBaseMvpFragment
import org.json.JSONObject

class TodaySellsReportMainFragment : YzsBaseHomeFragment<BasePresenter<*, *>?, BaseModel?>() {
    private var listFragment: TodaySellsListFragment? = null
    private var chartsFragment: OrderChartsFragment? = null

    /**
     * Keys read here are "lxmc", "date" (a list holding start and end dates), "djlx", "lx", "gs",
     * "yg" and "sp" (a GoodBean). Both child fragments are given this same map reference.
     */
    var selections: MutableMap<String, Any>? = null

    /**
     * True means page 0 (the list) is shown and false means page 1 (the chart). The flag is
     * flipped on each button tap and passed to callback.
     */
    private var currentIsList = true
    private var callback: ICallback3? = null
    var date: TextView? = null
    var bottomLayoutId: BottomTotalView? = null
    override fun onTabSelect(position: Int) {}
    override fun onTabReselect(position: Int) {}
    override fun initPresenter() {}
    override fun immersionInit() {}

    override fun initTab() {
        listFragment = TodaySellsListFragment()
        // The list page reports totals through this callback, and its first argument must be a
        // JSONObject or the cast throws.
        listFragment?.callBack = ICallback3 { it -> measureTotal(it[0] as JSONObject) }
        listFragment?.selections = selections
        chartsFragment = OrderChartsFragment()
        chartsFragment?.selections = selections
        setmTitles(arrayOf("fragment1", "fragment2"))
        // The array order sets the page indexes: list is 0 and chart is 1, which is the mapping
        // currentIsList relies on throughout.
        setmFragments(arrayOf(listFragment as YzsBaseMvpFragment<*, *>, chartsFragment as YzsBaseMvpFragment<*, *>))
    }

    override fun getBundleExtras(bundle: Bundle?) {
        // The shared store must hold all three keys with these types, because a missing or
        // mismatched value makes these non-null casts throw.
        selections = YxApp.appInstance.getShare("selections") as MutableMap<String, Any>
        currentIsList = YxApp.appInstance.getShare("currentIsList") as Boolean
        callback = YxApp.appInstance.getShare("callback") as ICallback3
    }

    override fun getLayoutRes(): Int {
        return R.layout.module_report_sellorder
    }

    override fun initLogic() {}
    override fun initView(rootView: View?) {
        super.initView(rootView)
        date = rootView?.findViewById<TextView>(R.id.date)
        bottomLayoutId = rootView?.findViewById<BottomTotalView>(R.id.bottomLayoutId)
        date?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                _mActivity.onBackPressedSupport()
            }

        })
    }

    override fun initToolBar() {
        super.initToolBar()
        (mViewPager as SViewPager).setCanScroll(false)
        toolbar?.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                _mActivity.onBackPressedSupport()
            }

        })
        toolbar?.setTitle("销售报表（按${selections!!["lxmc"]}）")
        // The text comes out as "start ~  end" from indices 0 and 1, so the date list needs at
        // least two entries.
        date?.text = "" + (selections!!["date"] as ArrayList<String>)[0] + " ~  " + (selections!!["date"] as ArrayList<String>)[1]
        bottomLayoutId!!.setTextSize(12)
        if (!currentIsList) mTabLayout?.setCurrentTab(1)
        setRightImage(if (currentIsList) R.mipmap.sellpaiming_chart else R.mipmap.sellpaiming_list, object : View.OnClickListener {
            override fun onClick(it: View?) {
                // The page is chosen from the flag before it is flipped. If the list is showing
                // (true), the view moves to 1 and the flag becomes false. The icon then shows the
                // page a further tap would open, and the callback receives the new state.
                mViewPager.setCurrentItem(if (currentIsList) 1 else 0, false)
                currentIsList = !currentIsList
                iv_rightTitle?.setImageDrawable(getResources().getDrawable(if (currentIsList) R.mipmap.sellpaiming_chart else R.mipmap.sellpaiming_list))
                if (callback != null) {
                    callback!!.callback(currentIsList)
                }
            }

        })
        mViewPager?.setCurrentItem(if (currentIsList) 0 else 1, false)
        // Data is fetched here only when the screen opens on the chart page.
        if (!currentIsList) getDatas()
    }

    fun measureTotal(result: JSONObject) {
        // Three layouts are chosen. If CBJM is true and QYLSKHJG is not "Y", only amount and
        // quantity are shown. If CBJM is true and QYLSKHJG is "Y", amount, assessed cost, quantity
        // and assessed profit are shown. If CBJM is false, amount, cbje1 cost, quantity and lr1
        // profit are shown, with an extra "1" element on the cost and profit rows.
        val qylskhjg = GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG", "N")=="Y"
        val iscbjm= YxApp.appInstance.userInfoBean!!.CBJM
        if (!qylskhjg && iscbjm) {
            // optDouble returns NaN and optInt returns 0 when the response lacks the key.
            bottomLayoutId?.setMoreThan2TextContent(arrayOf("金额：", "red",
                    MTextUtils.formatCount(result.optDouble("je"), true)),
                    arrayOf("数量：", "#12b7f5", "" + result.optInt("sl")))
        } else if(iscbjm) {
            bottomLayoutId?.setMoreThan2TextContent(arrayOf("金额：", "red",
                    MTextUtils.formatCount(result.optDouble("je"), true)),
                    arrayOf("考核成本：", "red", MTextUtils.formatCount(result.optDouble("khcb"), true)),
                    arrayOf("数量：", "#12b7f5", "" + result.optInt("sl")),
                    arrayOf("考核利润：", "red", MTextUtils.formatCount(result.optDouble("khlr"), true))
            )
        } else {
            bottomLayoutId?.setMoreThan2TextContent(arrayOf("金额：", "red",
                    MTextUtils.formatCount(result.optDouble("je"), true)),
                    arrayOf("成本：", "red", MTextUtils.formatCount(result.optDouble("cbje1"), true),"1"),
                    arrayOf("数量：", "#12b7f5", "" + result.optInt("sl")),
                    arrayOf("利润：", "red", MTextUtils.formatCount(result.optDouble("lr1"), true),"1")
            )
        }
    }

    override fun showToolBar(): Boolean {
        return true
    }

    override fun getToolBarResId(): Int {
        return R.layout.layout_common_toolbar
    }

    /**
     * 获取数据
     */
    fun getDatas() {
        // This lookup runs apart from the report request. On success it only stores the list on
        // the list page, and any failure is ignored.
        GetSplxListsThread.getSplxList(_mActivity, object : RequestCallBack {
            override fun onSuccess() {}
            override fun onFailed(params: Any?, errorMsg: String?,
                                  type: RequestStateType?) {
            }
        }, object : GetMySubscribtionThread.OnGetSubListener {
            override fun loadSuccess(datas: List<Map<String, Any>>) {
                if (listFragment != null) listFragment?.splxlists = datas
            }

            override fun loadFailed() {}
        })
        // Every selection value is sent as a string, so a missing key turns into the text "null".
        val params = MyHttps.getRequestParams("/api/app/xssjcxReport.do")
        params.addQueryStringParameter("fsrqq", (selections!!["date"] as ArrayList<String>)[0])
        params.addQueryStringParameter("fsrqz", (selections!!["date"] as ArrayList<String>)[1])
        params.addQueryStringParameter("djlx", "" + selections!!["djlx"])
        params.addQueryStringParameter("lx", "" + selections!!["lx"])
        params.addQueryStringParameter("ssgs", "" + selections!!["gs"])
        params.addQueryStringParameter("ywydm", "" + selections!!["yg"]) //业务员代码
        // "sp" must hold a GoodBean. An empty product code is sent as "0", while other empty
        // fields are sent as "".
        val goodBean: PickerShangPinView.GoodBean = selections!!["sp"] as PickerShangPinView.GoodBean
        params.addQueryStringParameter("pp", if (MTextUtils.isEmpty(goodBean.pp)) "" else goodBean.pp) //品牌
        params.addQueryStringParameter("splx", if (MTextUtils.isEmpty(goodBean.lx)) "" else goodBean.lx) //商品类型
        params.addQueryStringParameter("spdm", if (MTextUtils.isEmpty(goodBean.spdm)) "0" else goodBean.spdm) //商品代码
        params.addQueryStringParameter("spmc", if (MTextUtils.isEmpty(goodBean.spmcNew)) "" else goodBean.spmcNew) //商品名称
        // Only the first page of 20 rows is requested here.
        params.addQueryStringParameter("pageNo", "1")
        params.addQueryStringParameter("pageSize", "20")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val mDatas: List<Map<String, Any>?> = JsonUtil.jsonArrayToMapList(result.optJSONArray("rows"))
                // The conversion to a list of mutable maps is unchecked, so the map types are not
                // verified at this point.
                if (listFragment != null) listFragment?.datas = mDatas as List<MutableMap<String, Any>>
                // Totals are read from the top level of the same response that holds "rows".
                measureTotal(result)
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

        })
    }
}
