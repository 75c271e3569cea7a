package com.vellara.manage.report.todaydatas

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.MyBaseListFragment
import com.vellara.manage.myview.ItemLineView
import com.vellara.manage.myview.ItemTitleView
import com.vellara.manage.myview.components.PickerShangPinView
import com.vellara.manage.report.caigou.TodayPurchaceFragment
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import me.grantland.widget.AutofitTextView
import org.json.JSONObject

/**
 * 当日采购数据
 */
class CaigouDatasFragment : MyBaseListFragment<MutableMap<String, Any?>>() {
    var allSlTV: AutofitTextView? = null
    var allJeTV: AutofitTextView? = null

    var allsl = 0
    var allje = 0.0
    override fun MyHolder(holder: BaseViewHolder?, t: MutableMap<String, Any?>?) {
        val title = holder?.getView<ItemTitleView>(R.id.title)
        title?.setLeftText(null, t!!["name"].toString())
        title?.setRightText("", "")
        val sl = holder?.getView<ItemLineView>(R.id.sl)
        val je = holder?.getView<ItemLineView>(R.id.je)
        // The quantity is parsed as a Double, then truncated, so "12.0" shows as 12 and "3.9" as
        // 3; a non-numeric value throws NumberFormatException.
        sl?.getLeftTv()?.text = Html.fromHtml(
            "采购数量：" + "<font color='#12b7f5' >" + t!!["sl"].toString()
                .toDouble().toInt() + "</font>"
        )
        val bean = YxApp.getAppInstance().userInfoBean!!
        if (bean.cBJM) {//金额加密显示
            // With cBJM set, the amount is masked as "***", but flhje is still parsed so the red
            // colour for zero or negative amounts is kept.
            je?.getLeftTv()?.text = Html.fromHtml(
                "采购金额：" + "<font color='" + "${
                    if (t!!["flhje"].toString().toDouble() <= 0
                    ) "red"
                    else ""
                }" + "' >" + "***" + "</font>"
            )
        } else {
            je?.getLeftTv()?.text = Html.fromHtml(
                "采购金额：" + "<font color='" + "${
                    if (t!!["flhje"].toString().toDouble() <= 0
                    ) "red"
                    else ""
                }" + "' >" + "${MTextUtils.formatCount(t["flhje"].toString().toDouble(), true)}" + "</font>"

            )
        }

        holder?.itemView?.setOnClickListener {
            val selections = mutableMapOf<String, Any>()
            val bean = PickerShangPinView.GoodBean("0", "", "", "", "", "", "", "")
            // Start and end date are the same day, matching the single-day range sent as fsrqq and
            // fsrqz.
            selections["date"] = arrayListOf(arguments!!.getString("date"), arguments!!.getString("date"))
            selections["gs"] = t!!["bm"].toString()
            selections["sp"] = bean
            selections["gys"] = "0"

            // The filter map is put into the app-wide share before the next screen is started.
            YxApp.getAppInstance().addShare("selections", selections)

            val data = Bundle()
            data.putString("gsmc", t["name"].toString())

            EnterIntentUtils.startEnterSimpleActivity(_mActivity, TodayPurchaceFragment::class.java.simpleName, data)
        }
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun loadPage(page: Int) {
        // The page must be set first because getDatas reads it when building pageNo.
        setPage(page)
        getDatas()
    }

    override fun initSome(toolbar: Toolbar?) {
        getDatas()
    }

    private fun getDatas() {
        val reporturl = "/api/app/cgrbHzReport.do"
        val params = MyHttps.getRequestParams(reporturl)
        params.addQueryStringParameter("fsrqq", arguments!!.getString("date"))
        params.addQueryStringParameter("fsrqz", arguments!!.getString("date"))
        params.addQueryStringParameter("lx", "6")
        params.addQueryStringParameter("pageNo", page.toString() + "")
        params.addQueryStringParameter("pageSize", mPageSize.toString() + "")

        MyHttpsUtils.exeRequest(
            _mActivity, params,
            object : OnRequestListener {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    // If result is null, optJSONArray is not reached and null is passed on as the
                    // row list.
                    loadComplete(JsonUtil.jsonArrayToMapList(result?.optJSONArray("rows")))
                    // optInt returns 0 when zsl is missing or not a number.
                    allSlTV?.text = Html.fromHtml(
                        "采购数量<br>" + "<font color='#12b7f5'>" + "" +
                                "${result?.optInt("zsl")}" + "</font>"
                    )
                    val bean = YxApp.getAppInstance().userInfoBean!!
                    if (bean.cBJM) {
                        allJeTV?.text = Html.fromHtml(
                            "采购金额<br>" + "<font color='red'>" + "***" + "</font>"
                        )
                    } else {
                        allJeTV?.text = Html.fromHtml(
                            "采购金额<br>" + "<font color='red'>" + MTextUtils.formatCount(
                                result!!.optDouble(
                                    "flhje"
                                ), true
                            ) + "</font>"
                        )
                    }
                }

                override fun getRequestCallBack(): RequestCallBack<*> {
                    return customRequestCallBack
                }
            })
    }

    override fun onNetErrorClickListener(v: Any?) {
        getDatas()
    }

    private fun getDecodeDatas(datas: MutableList<MutableMap<String, Any?>>)
            : MutableList<MutableMap<String, Any?>> {
        // Totals are reset before summing so repeated calls do not add up. Each quantity is
        // truncated before adding: rows with sl "2.0" and "3.5" give 2 + 3 = 5.
        allsl = 0
        allje = 0.0
        datas.forEach {
            allje += it["je"].toString().toDouble()
            allsl += it["sl"].toString().toDouble().toInt()
        }

        return datas
    }

    override fun initView(view: View?) {
        super.initView(view)
        allJeTV = rootView?.findViewById<View>(R.id.allje) as AutofitTextView
        allSlTV = rootView?.findViewById<View>(R.id.allsl) as AutofitTextView
        (rootView!!.findViewById<View>(R.id.allml) as View).visibility = View.GONE
        // Shows the starting totals of 0 until the first response replaces them.
        allSlTV?.text = Html.fromHtml(
            "采购数量<br>" + "<font color='#12b7f5'>" + "" + "$allsl" + "</font>"
        )
        allJeTV?.text = Html.fromHtml(
            "采购金额<br>" + "<font color='red'>" + MTextUtils.formatCount(
                allje, true
            ) + "</font>"
        )

    }

    override fun isNeedBackIcon(): Boolean {
        return false
    }

    override fun showToolBar(): Boolean {
        return false
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_caigoudata_layout
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.header_for_selloutdatas
    }
}
