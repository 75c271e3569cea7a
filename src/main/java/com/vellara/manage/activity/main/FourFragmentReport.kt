/*
 * Builds a report dashboard with three menus: a four-entry top menu, a grid of daily report
 * shortcuts padded to rows of four, and a grid of analysis shortcuts padded to rows of three. Each
 * entry carries a permission id string and a callback that opens a screen, mostly through
 * EnterIntentUtils. init dereferences the grids with !!, so initView must bind them before
 * initToolBar runs it. Today's figures start at zero and are refreshed from getJrgkReport.do
 * whenever the fragment becomes visible and on every scroll change. An event bus handler keeps the
 * overdue badge in step with NotificationUtils, and an embedded web page shows the health score
 * and calls back through a JavaScript bridge.
 */
package com.vellara.manage.activity.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.main.menutab.TabMenusBean
import com.vellara.manage.activity.main.notifitiondetails.NotificationUtils
import com.vellara.manage.activity.main.notifitiondetails.detailpages.KlyqSelectionsFragment
import com.vellara.manage.adapter.ReportCustomAdapter
import com.vellara.manage.adapter.ReportTopAdapter
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.MyBaseFragment
import com.vellara.manage.bean.TabMsgCountBean
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.fragment.ObServerTodayDatasFragment
import com.vellara.manage.health.HealthMainFragment
import com.vellara.manage.myview.MyGridView
import com.vellara.manage.myview.TopBar
import com.vellara.manage.myview.components.MyWebViewLayout
import com.vellara.manage.report.account.ReportMyAccountFragmentNew
import com.vellara.manage.report.businessbusy.YeWuGFQSelectionFragment
import com.vellara.manage.report.caigou.MyCaiGouSelectionPop
import com.vellara.manage.report.cunhuosunyi.MyCunHuoSunyiSelectionFragment
import com.vellara.manage.report.cunhuozhouzhuan.MyCunHuoZhouzhuanSelectionFragment
import com.vellara.manage.report.jinxiaoduibi.JinXiaoDuiBiSelectionPop
import com.vellara.manage.report.mykc.MyKcSelectionsFragment
import com.vellara.manage.report.rjml.RJMLZSSelectionFragment
import com.vellara.manage.report.szgl.SzglSelectionFragment
import com.vellara.manage.report.todaydatas.TodayDatasDetailFragment
import com.vellara.manage.report.xiaoshoutongbi.SellTongBiSearchPop
import com.vellara.manage.report.xsbb.TodaySellSelectionFragment
import com.vellara.manage.report.xsbb.YysfxSelectionFragment
import com.vellara.manage.report.xsyjpm.SellPMSelectionFragment
import com.vellara.manage.report.zhpm.ZhpmActivity
import com.vellara.manage.report.zichan.ReportAssetsDetailFragment
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.GetUserJpushTagsUtils
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.TypeQxid
import com.vellara.manage.yw.yw_cash.CashFragmentNew
import com.vellara.manage.yw.yw_cash.SelectionForPayTheCashPop
import com.yzs.yzsbaseactivitylib.base.BaseModel
import com.yzs.yzsbaseactivitylib.base.BasePresenter
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

/**
 * 报表界面
 *
 */
class FourFragmentReport : MyBaseFragment<BasePresenter<*, *>, BaseModel>() {

    //顶部业务选项
    private var yw_header: MyGridView? = null
    /**
     * Today's purchase quantity and amount labels; setTodayInfo masks the amount with asterisks
     * when the user's CBJM flag is set.
     */
    private var cgsl: TextView? = null
    private var cgje: TextView? = null
    private var xssl: TextView? = null
    private var xsje: TextView? = null
    /**
     * Labels for other income and other expense, filled from the srje and zcje response fields.
     */
    private var qtsr: TextView? = null
    private var qtzc: TextView? = null
    /**
     * Shows the daily push hour taken from GetUserJpushTagsUtils each time the fragment becomes
     * visible.
     */
    private var jggkdate: TextView? = null


    /**
     * Stays null until init runs, which is why EventBean checks it before patching the badge on
     * item 2.
     */
    private var headerAdapter: ReportTopAdapter? = null
    private var mTopBar: TopBar? = null


    /**
     * Top menu entries in display order; the overdue entry must stay at index 2 because EventBean
     * and its constructor both address that index.
     */
    private var ywHeader: MutableList<TabMenusBean>? = null


    private var cg_list: MyGridView? = null
    private var fx_list: MyGridView? = null
    private var nestedScrollView: NestedScrollView? = null
    /**
     * Hosts the health score page; it is dereferenced with !! in onSupportVisible, so the layout
     * must contain healthView.
     */
    private var healthView: MyWebViewLayout? = null


    /**
     * Last unread overdue count seen by EventBean, taken from NotificationUtils or, before the
     * adapter exists, from the event itself.
     */
    private var myNotifitonsCount = 0
    /**
     * Grade for which the health page was last loaded; starting at -100 forces the first
     * onSupportVisible to load it unless the grade is also -100.
     */
    private var initGrade = -100


    /**
     * Creates the three menu lists and attaches their adapters; every callback ignores its
     * Activity argument and launches through _mActivity.
     */
    private fun init() {

        //设置顶部标签
        ywHeader = ArrayList()


        ywHeader?.add(TabMenusBean("我的库存", R.mipmap.mykc, "查库存", "", 0, object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyKcSelectionsFragment::class.java.simpleName)
            }
        }))


        ywHeader?.add(TabMenusBean("我的账户", R.mipmap.myzh, "知余额", TypeQxid.TYPE_ZHGL.qxid, 0, object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, ReportMyAccountFragmentNew::class.java.simpleName)
            }
        }))

        // Uses the longer constructor so the entry starts with the current unread count at index 2
        // of fourFragmentUnreadCoun, which EventBean later overwrites on this same item.
        ywHeader?.add(TabMenusBean("逾期提醒", R.mipmap.yqtx, "看库龄", TypeQxid.TYPE_HPKLCX.qxid, 0, 0, NotificationUtils.getInstance().fourFragmentUnreadCoun[2], object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, KlyqSelectionsFragment::class.java.simpleName)
            }
        }))


        ywHeader?.add(TabMenusBean("成果统计", R.mipmap.zhpm, "利管理", "", 0, object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                // Throws if userInfoBean is null; without haveZhpm only a dialog is shown,
                // otherwise ZhpmActivity is started directly rather than through EnterIntentUtils.
                val userInfoBean = YxApp.appInstance.userInfoBean!!
                if (!userInfoBean.haveZhpm) {
                    MyAlertDialog(_mActivity).show("提示", "您没有查看成果统计权限！该功能在员工信息/员工特权开启。如自行无法开启，请联系相关人员协助！")
                } else {
                    startActivity(Intent(_mActivity, ZhpmActivity::class.java))
                }
            }
        }))
        // Kept in a field rather than a local so EventBean can update the badge later.
        headerAdapter = ReportTopAdapter(ywHeader, _mActivity)
        yw_header!!.setAdapter(headerAdapter)

        //设置采购报表
        val cglist = ArrayList<TabMenusBean>()
        cglist.add(TabMenusBean("采购报表", R.mipmap.bb_jrcg, "", TypeQxid.TYPE_CGRB.qxid, Color.parseColor("#118CEA"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyCaiGouSelectionPop::class.java.simpleName)
            }
        }))

        // Two permission ids joined by a comma are attached to this one entry.
        val cgQxIds = TypeQxid.TYPE_YYKGL.qxid +
                "," + TypeQxid.TYPE_YYKMXBB.qxid
        cglist.add(TabMenusBean("营业款报表", R.mipmap.bb_jryyk, "", cgQxIds, Color.parseColor("#ED5F47"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                val data = Bundle()
                // Passes TYPE_TODAY_YYK under the YYK_TYPE key so the opened selection screen
                // receives it in its arguments.
                data.putInt(CashFragmentNew.Companion.YYK_TYPE, CashFragmentNew.Companion.TYPE_TODAY_YYK)
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectionForPayTheCashPop::class.java.simpleName, data)
            }
        }))

        cglist.add(TabMenusBean("销售报表", R.mipmap.bb_jrxl, "", TypeQxid.TYPE_XSRB.qxid, Color.parseColor("#A6D50C"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, TodaySellSelectionFragment::class.java.simpleName)
            }
        }))

        cglist.add(TabMenusBean("收支报表", R.mipmap.bb_jrsz, "", TypeQxid.TYPE_SZGL.qxid, Color.parseColor("#0796ED"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SzglSelectionFragment::class.java.simpleName)
            }
        }))

        // 补齐空白格，使每行 4 个
        if (cglist.size % 4 != 0) {
            // Adds blank cells up to the next multiple of four: with four entries 4 % 4 is 0 and
            // nothing is added; with five, 1..3 adds three blanks. Blank cells have no icon and an
            // empty callback.
            for (j in 1..4 - cglist.size % 4) {
                cglist.add(TabMenusBean("", 0, "", "", 0, object : TabMenusBean.DoCallBack {
                    override fun doCall(it: Activity) {

                    }
                }))
            }
        }

        cg_list!!.setAdapter(ReportCustomAdapter(cglist, _mActivity))


        //set fx menus
        val cols = arrayOf("#ff7360")


        val fxlist = ArrayList<TabMenusBean>()


        fxlist.add(TabMenusBean("进销对比", R.mipmap.bb_jxdb, "分析过量进货", TypeQxid.TYPE_JXDB.qxid, Color.parseColor("#ed5f47"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, JinXiaoDuiBiSelectionPop::class.java.simpleName)
            }
        }))

        fxlist.add(TabMenusBean("销售业绩排名", R.mipmap.bb_xsyjpm, "销售业绩分析", TypeQxid.TYPE_XSYJFX.qxid, Color.parseColor("#0796ed"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SellPMSelectionFragment::class.java.simpleName)
            }
        }))

        fxlist.add(TabMenusBean("销售同比分析", R.mipmap.bb_xstbfx, "销售对比", TypeQxid.TYPE_XSTBCX.qxid, Color.parseColor("#f29d31"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SellTongBiSearchPop::class.java.simpleName)
            }
        }))

        fxlist.add(TabMenusBean("套餐销售分析", R.mipmap.bb_tcxsfx, "分析套餐", TypeQxid.TYPE_TCXSCX.qxid, Color.parseColor("#ffde28"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, YysfxSelectionFragment::class.java.simpleName)
            }
        }))

        fxlist.add(TabMenusBean("存货损益分析", R.mipmap.bb_chsyfx, "分析库存", TypeQxid.TYPE_CHSYFX.qxid, Color.parseColor("#ffde28"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyCunHuoSunyiSelectionFragment::class.java.simpleName)
            }
        }))

        fxlist.add(TabMenusBean("存货周转率分析", R.mipmap.bb_chzzlfx, "分析存货周转率", TypeQxid.TYPE_CHZZFX.qxid, Color.parseColor("#a6d50c"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, MyCunHuoZhouzhuanSelectionFragment::class.java.simpleName)
            }
        }))

        fxlist.add(TabMenusBean("人均毛利走势", R.mipmap.bb_rjmlzs, "趋势走向", TypeQxid.TYPE_RJMLZS.qxid, Color.parseColor("#128cea"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, RJMLZSSelectionFragment::class.java.simpleName)

            }
        }))

        fxlist.add(TabMenusBean("资产一览表", R.mipmap.bb_zcylb, "资产概况", TypeQxid.TYPE_ZCYLB.qxid, Color.parseColor("#ff7360"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, ReportAssetsDetailFragment::class.java.simpleName)
            }
        }))

        fxlist.add(TabMenusBean("业务高峰期分析", R.mipmap.bb_ywgfqfx, "分析高峰期时间段", TypeQxid.TYPE_YWGFQFX.qxid, Color.parseColor("#47a8ef"), object : TabMenusBean.DoCallBack {
            override fun doCall(it: Activity) {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, YeWuGFQSelectionFragment::class.java.simpleName)
            }
        }))


        // 补齐空白格，使每行 3 个
        if (fxlist.size % 3 != 0) {
            // Same padding for rows of three: the nine entries give 9 % 3 = 0, so no blanks; ten
            // entries would give 10 % 3 = 1 and two blanks.
            for (j in 1..3 - fxlist.size % 3) {
                fxlist.add(TabMenusBean("", 0, "", "", 0, object : TabMenusBean.DoCallBack {
                    override fun doCall(it: Activity) {

                    }
                }))
            }
        }
        val fxAdapter = ReportCustomAdapter(fxlist, _mActivity)
        // Only the analysis grid draws cell borders.
        fxAdapter.setHaveborder(true)
        fx_list!!.setAdapter(fxAdapter)


    }


    /**
     * Menu construction runs here, after the base toolbar setup.
     */
    override fun initToolBar() {
        super.initToolBar()
        init()
    }

    /**
     * Returning true registers the fragment so EventBean receives bus events.
     */
    override fun openEventBus(): Boolean {
        return true
    }

    /**
     * Only event code 19 is handled, and only when its tabPosition is 3, the zero-based position 4
     * - 1.
     */
    override fun EventBean(event: BaseEventBusBean<*>) {
        super.EventBean(event)
        when (event.eventCode) {
            19 -> {
                val countSn = event.data as TabMsgCountBean
                if (countSn.tabPosition == 4 - 1) {
                    if (headerAdapter != null) {
                        // Once the adapter exists, the count comes from NotificationUtils rather
                        // than from the event's own count field.
                        myNotifitonsCount = NotificationUtils.getInstance().fourFragmentUnreadCoun[2]
                        // Mutates the bean held by the adapter in place, then notifyDataSetChanged
                        // redraws the badge.
                        headerAdapter!!.getItem(2).flag = myNotifitonsCount
                        headerAdapter!!.notifyDataSetChanged()
                    } else {
                        myNotifitonsCount = countSn.count
                    }
                }
            }
        }
    }

    override fun isNeedBackIcon(): Boolean {
        return false
    }

    override fun showToolBar(): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_four
    }

    /**
     * Marks initView as requiring API 23 (Android M) or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun initView(rootView: View) {
        mTopBar = rootView.findViewById(R.id.mTopBar)

        nestedScrollView = rootView.findViewById(R.id.nestedScrollView)
        healthView = rootView.findViewById(R.id.healthView)
        yw_header = rootView.findViewById(R.id.yw_header)
        cg_list = rootView.findViewById(R.id.cg_list)
        fx_list = rootView.findViewById(R.id.fx_list)
        xssl = rootView.findViewById(R.id.xssl)
        xsje = rootView.findViewById(R.id.xsje)
        cgsl = rootView.findViewById(R.id.cgsl)
        cgje = rootView.findViewById(R.id.cgje)
        qtsr = rootView.findViewById(R.id.qtsr)
        qtzc = rootView.findViewById(R.id.qtzc)
        jggkdate = rootView.findViewById(R.id.jggkdate)

        // jrgkArea is dereferenced with !!, so the layout must contain it, while dataArea uses ?.
        // and may be absent.
        rootView.findViewById<View>(R.id.jrgkArea)!!.setOnClickListener { EnterIntentUtils.startEnterSimpleActivity(_mActivity, ObServerTodayDatasFragment::class.java.simpleName) }
        rootView.findViewById<View>(R.id.dataArea)?.setOnClickListener {
            val data = Bundle()
            // The date is formatted as yyyy-MM-dd from the device clock when the area is tapped.
            data.putString("date", SimpleDateFormat("yyyy-MM-dd").format(Date()))
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, TodayDatasDetailFragment::class.java.simpleName, data)

        }

        // Every scroll position change calls getTodayDatas, so each scroll event starts a new
        // request.
        nestedScrollView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> getTodayDatas() }

        // Shows zero values until the first response arrives.
        setTodayInfo(0, 0.0, 0, 0.0, 0.0, 0.0)

    }

    /**
     * Quantities are shown as plain integers and amounts go through MTextUtils.formatCount;
     * requires userInfoBean to be non-null.
     */
    fun setTodayInfo(xxslIn: Int, xsjeIn: Double, cgslIn: Int, cgjeIn: Double, qtsrIn: Double, qtzcIn: Double) {
        xssl?.text = "" + xxslIn
        xsje?.text = MTextUtils.formatCount(xsjeIn, false)
        cgsl?.text = "" + cgslIn
        if (YxApp.appInstance.userInfoBean!!.CBJM) {
            cgje?.text = "***"
        } else {
            cgje?.text = MTextUtils.formatCount(cgjeIn, false)
        }
        qtsr?.text = MTextUtils.formatCount(qtsrIn, false)
        qtzc?.text = MTextUtils.formatCount(qtzcIn, false)
    }

    /**
     * Requests today's summary for the fsrq date without the default loading dialog, then pushes
     * the VO fields into setTodayInfo.
     */
    fun getTodayDatas() {
        var params = MyHttps.getRequestParams("/api/app/getJrgkReport.do")
        params.addQueryStringParameter("fsrq", SimpleDateFormat("yyyy-MM-dd").format(Date()))
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // optInt and optDouble yield 0 and NaN for missing keys; srje and zcje feed the
                // other income and other expense labels.
                setTodayInfo(result!!.optJSONObject("VO").optInt("xssl"), result!!.optJSONObject("VO").optDouble("xsje"), result!!.optJSONObject("VO").optInt("cgsl"), result!!.optJSONObject("VO").optDouble("cgje"), result!!.optJSONObject("VO").optDouble("srje"), result!!.optJSONObject("VO").optDouble("zcje"))
            }
        })
    }


    /**
     * No toolbar setup is needed because showToolBar returns false.
     */
    override fun initSome(toolbar: Toolbar?) {
    }

    /**
     * Runs on each time the fragment becomes visible: it refreshes the push hour label, reloads
     * the health page only when the grade changed, and always refetches today's figures.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        jggkdate?.text = "每天" + GetUserJpushTagsUtils.todayObserverTime[0] + "点自动推送"

        if (initGrade != HealthMainFragment.grade) {
            // Spaces in lastTime are replaced with '#' before being put into the query string,
            // alongside the score and a fixed height of 150.
            healthView!!.loadUrl("health/other/reportball.html?score=" + HealthMainFragment.grade + "&healthTime=" + HealthMainFragment.lastTime.replace(" ", "#") + "&height=150")
            // The bridge is registered under the name jsInterface on every reload, together with
            // the new URL.
            healthView!!.myWebView.addJavascriptInterface(JavaScriptMethods(), "jsInterface")
            // Recording the grade makes later visits skip the reload until
            // HealthMainFragment.grade changes.
            initGrade = HealthMainFragment.grade
        }

        getTodayDatas()
    }

    //新页面跳转的地方
    private fun openSubView(title: String, url: String) {
        EnterIntentUtils.startEnterSimpleActivity(_mActivity, HealthMainFragment::class.java.simpleName)

    }

    inner class JavaScriptMethods {
        @JavascriptInterface
        fun openUrl(title: String, url: String, parentName: String, pageId: String) {
            openSubView(title, url)
        }
    }
}
