/*
 * Shows a one-day sales ranking: it requests report rows for the date in the fragment arguments,
 * fills one card per row, fills a header of totals, and opens a detail screen when a row is
 * tapped. Control runs from initSome to getDatas, then through the request listener into
 * loadComplete, which hands the rows to the base list adapter that calls MyHolder for each one.
 * The same listener writes the header totals into views that initView must have found first. Rows
 * and header share one rule for hiding margin, based on the QYLSKHJG parameter and the user's CBJM
 * and KHJJM flags.
 */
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
import com.vellara.manage.report.xsyjpm.XspmDetailFragment
import com.vellara.manage.thread.GetSystemParamsUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import java.io.Serializable
import java.util.Collections

import me.grantland.widget.AutofitTextView

import org.json.JSONObject

//销售业绩排名列表
class SelloutDatasFragment : MyBaseListFragment<MutableMap<String, Any>>() {


    /**
     * Binds one row map to its card. The title shows name on the left and gxz formatted as a
     * percentage on the right. The map is forced non-null, so a null row throws here.
     */
    override fun MyHolder(holder: BaseViewHolder?, map: MutableMap<String, Any>?) {
        val title = holder?.getView<ItemTitleView>(R.id.title)
        title?.setLeftText("","${map!!.get("name")}")
        title?.setRightText("","${MTextUtils.formatCount("${map!!.get("gxz")}",false)}%")
        //        ssgs 所属公司
        val sl = holder?.getView<ItemLineView>(R.id.sl)
        val je = holder?.getView<ItemLineView>(R.id.je)
        val ml = holder?.getView<ItemLineView>(R.id.ml)
        // The quantity is parsed as a double, then truncated to an int, so "12.0" shows 12 and
        // "3.7" shows 3. Text that is not a number throws NumberFormatException.
        sl?.leftTv?.text = Html.fromHtml("销售数量：<font color='#12b7f5' >${("${map!!.get("sl")}".toDouble().toInt())}</font>")
        //-1.金额显示逻辑调整：所有人员均显示实际金额
        je?.leftTv?.text = Html.fromHtml("销售金额：<font color='${if (("${map!!.get("je")}".toDouble()) <= 0) "red" else ""}' >${MTextUtils.formatCount(("${map.get("je")}".toDouble()), true)}</font>")
        //-2.销售毛利显示逻辑调整：先判断参数【启用零售客户价格】状态
        var qylskhjg = (GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG", "N") == "Y")
        //            当【启用零售客户价格】参数值为Y时，再判断权限【查看零售客户价】
        //                有权限：代表有查看价格的权限，需要显示真实销售毛利
        //                无权限：代表没有查看价格的权限，显示***
        if (!YxApp.getAppInstance().userInfoBean!!.CBJM) {
            // CBJM is false, so the real margin is shown. The font colour is red when lr is zero
            // or less (for example -5), and is an empty attribute otherwise.
            ml?.leftTv?.text = Html.fromHtml("综合毛利：<font color='${if (("${map!!.get("lr")}".toDouble()) <= 0) "red" else ""}' >${MTextUtils.formatCount(("${map.get("lr")}".toDouble()), true)}</font>")
        } else {
            // CBJM is true, so the real margin is shown only when QYLSKHJG is "Y" and KHJJM is
            // false. Every other case shows ***.
            if (qylskhjg) {
                if (!YxApp.getAppInstance().userInfoBean!!.KHJJM) {
                    ml?.leftTv?.text = Html.fromHtml("综合毛利：<font color='${if (("${map!!.get("lr")}".toDouble()) <= 0) "red" else ""}' >${MTextUtils.formatCount(("${map.get("lr")}".toDouble()), true)}</font>")
                } else {
                    // The margin is masked, but lr is still parsed to pick the colour, so it must
                    // be numeric even here.
                    ml?.leftTv?.text = Html.fromHtml("综合毛利：<font color='${if (("${map!!.get("lr")}".toDouble()) <= 0) "red" else ""}' >***</font>")
                }
            } else {
                ml?.leftTv?.text = Html.fromHtml("综合毛利：<font color='${if (("${map!!.get("lr")}".toDouble()) <= 0) "red" else ""}' >***</font>")
            }
        }
        // The tap passes the whole row plus display fields to XspmDetailFragment through
        // EnterIntentUtils.
        holder?.itemView?.setOnClickListener {
            var data = Bundle()
            data.putSerializable("datas", map as Serializable)
            data.putString("name", "${map.get("name")}")
            // The rank is the adapter position plus one, so the first row is rank 1.
            data.putInt("pm", holder.position + 1)
            data.putInt("lx", 3)
            data.putFloat("ml", "${map.get("lr")}".toFloat())
            // The start and end dates are both the argument date, which makes a single-day range.
            data.putString("fsrqq", arguments!!.getString("date"))
            data.putString("fsrqz", arguments!!.getString("date"))
            data.putString("ywydm", "")
            data.putString("ssgs", "${map.get("bm")}")
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, XspmDetailFragment::class.java.simpleName, data)
        }
    }

    override fun loadPage(page: Int) {

    }

    override fun initSome(toolbar: Toolbar?) {
        getDatas()
    }

    private fun getDatas() {
        // Builds the report query. lx is 12 for this request, while the detail screen gets lx 3.
        // page and mPageSize come from the base list fragment.
        val params = MyHttps.getRequestParams("/api/app/xsyjfxReport.do")
        params.addQueryStringParameter("fsrqq", arguments!!.getString("date"))
        params.addQueryStringParameter("fsrqz", arguments!!.getString("date"))
        params.addQueryStringParameter("lx", "12")
        params.addQueryStringParameter("pageNo", "$page")
        params.addQueryStringParameter("pageSize", "$mPageSize")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // Only the "rows" array feeds the list. The totals are read from top-level keys of
                // the same response.
                var datas = result?.optJSONArray("rows")
                var datasList = JsonUtil.jsonArrayToMapList(datas)
                loadComplete(datasList)
                // optInt returns 0 when "sl" is absent.
                allSlTV?.text = Html.fromHtml("销售数量<br><font color='#12b7f5'>${result?.optInt("sl")}</font>")
                // optDouble returns NaN when the key is absent, and that NaN reaches formatCount.
                allJeTV?.text = Html.fromHtml("销售金额<br><font color='red'>${MTextUtils.formatCount(result!!.optDouble("je"), true)}</font>")
                //-2.销售毛利显示逻辑调整：先判断参数【启用零售客户价格】状态
                var qylskhjg = (GetSystemParamsUtil.getValueByNameWithDefault("QYLSKHJG", "N") == "Y")
                //            当【启用零售客户价格】参数值为Y时，再判断权限【查看零售客户价】
                //                有权限：代表有查看价格的权限，需要显示真实销售毛利
                //                无权限：代表没有查看价格的权限，显示***
                if (!YxApp.getAppInstance().userInfoBean!!.CBJM) {
                    // The header margin follows the same decision as each row, but it is always
                    // drawn in red.
                    allMlTV?.text = Html.fromHtml("销售毛利<br><font color='red'>${MTextUtils.formatCount(result!!.optDouble("lr"), true)}</font>")
                } else {
                    if (qylskhjg) {
                        if (!YxApp.getAppInstance().userInfoBean!!.KHJJM) {
                            allMlTV?.text = Html.fromHtml("销售毛利<br><font color='red'>${MTextUtils.formatCount(result!!.optDouble("lr"), true)}</font>")
                        } else {
                            allMlTV?.text = Html.fromHtml("销售毛利<br><font color='red'>***</font>")
                        }
                    } else {
                        allMlTV?.text = Html.fromHtml("销售毛利<br><font color='red'>***</font>")
                    }
                }
            }

            // Hands the base fragment's callback to the request helper, so the base class receives
            // the request's callbacks.
            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }

        })
    }

    /**
     * Retrying after a network error re-sends the same request with the current page.
     */
    override fun onNetErrorClickListener(params: Any?) {
        getDatas()
    }

    var totalLR = 0.0
    var allsl = 0
    var allje = 0.0
    private fun getDecodeDatas(datas: List<MutableMap<String, Any>>): List<MutableMap<String, Any>> {
        totalLR = 0.0//合计毛利
        allsl = 0//合计数量
        allje = 0.0//合计金额
        datas.forEach {
            totalLR += "${it.get("lr")}".toDouble()
            allje += "${it.get("je")}".toDouble()
            allsl += "${it.get("sl")}".toDouble().toInt()
        }
        datas.forEach {
            if (totalLR == 0.0) {
                it.put("gxz", 0.0)
            } else {
                it.put("gxz", ("${it.get("lr")}".toDouble()) / totalLR * 100)
            }
        }
        // 按贡献值从高到低排序
        Collections.sort(datas, Comparator<MutableMap<String, Any>> { t1, t2 ->
            val gxz1 = t1.get("gxz") as Double
            val gxz2 = t2.get("gxz") as Double
            gxz2.compareTo(gxz1)
        })
        return datas

    }

    /**
     * The header total views are null until initView runs, and the ?. calls skip them while they
     * are null.
     */
    var allJeTV: AutofitTextView? = null
    var allMlTV: AutofitTextView? = null
    var allSlTV: AutofitTextView? = null


    /**
     * super.initView runs first, and the three total views are then looked up in rootView.
     */
    override fun initView(view: View?) {
        super.initView(view)
        allJeTV = rootView?.findViewById(R.id.allje)
        allSlTV = rootView?.findViewById(R.id.allsl)
        allMlTV = rootView?.findViewById(R.id.allml)
    }

    /**
     * The fragment shows no back icon and no toolbar of its own.
     */
    override fun isNeedBackIcon(): Boolean {
        return false
    }

    override fun showToolBar(): Boolean {
        return false
    }


    /**
     * Sets the layout for each row card, and the header above the list holds the allje, allsl and
     * allml views.
     */
    override fun initItemLayout() = R.layout.adapter_selloutdata_layout
    override fun getTopAreaChildResId(): Int {
        return R.layout.header_for_selloutdatas
    }


}
