/*
 * Shows a paged list of one member's consumption records, fetched from the getPageHySellList
 * endpoint, with a footer of totals and an editable tag bar. The member id and name come from the
 * fragment arguments, and a record map comes from the app's shared "map" entry. initView binds the
 * footer and the tag bar. initToolBar then shows the tags and makes the first request. Later pages
 * go through loadPage, and each response fills both the list and the footer. Profit figures show
 * as "***" whenever the user's cBJM flag is true.
 */
package com.vellara.manage.yw.yw_hy

import android.os.Bundle
import android.text.Html
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.myview.LineItemTitleLineRightView
import com.vellara.manage.myview.LineItemTitleLineView
import com.vellara.manage.myview.components.BottomTotalView
import com.vellara.manage.myview.components.setlabels.LabelListView
import com.vellara.manage.myview.components.setlabels.SetLabelsFragment
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils

import org.json.JSONObject

class HyXiaoFeiDetailFragment : SimpleBackListFragment<Map<String, Any>>() {
    /**
     * The shared record map. The tag callback writes the edited tags back into it under "tags".
     */
    var datas: MutableMap<String, Any>? = null
    var tags: String = ""
    var labelListView: LabelListView? = null
    internal var bottomLayoutId: BottomTotalView? = null
    /**
     * Each of the keys searchCols, searchVal and sortCols is added to the request only when
     * present here.
     */
    var selections: MutableMap<String, Any> = HashMap()
    override fun getBundleExtras(bundle: Bundle?) {
        datas = YxApp.appInstance.getShare("map") as MutableMap<String, Any>
        // Keeps the current "" when the "tags" argument is absent. The !! throws if arguments is
        // null.
        tags = arguments?.getString("tags",tags)!!
    }

    override fun getTitle(): String {
        return "消费详情（"+arguments!!.getString("name")+"）"
    }
    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false,true)
    }
    override fun loadPage(page: Int) {
        // The page must be stored first, because initDatas reads page for the pageNo parameter.
        setPage(page)
        initDatas()
    }

    override fun initToolBar() {
        super.initToolBar()
        labelListView?.setTagsDatas(tags, "value")
        // When a tag edit finishes, args[0] becomes the new tag string. It is stored as JSON
        // {"value": args[0]} in the shared map and then redisplayed.
        labelListView?.setAddIconClick(arguments!!.getString("id"), SetLabelsFragment.LABEL_LX_HY,object : ICallback3 {
            override fun callback(vararg args: Any) {
                val datas= JSONObject()
                datas.put("value",args[0].toString())//标签
                this@HyXiaoFeiDetailFragment.datas!!.put("tags",datas.toString())
                labelListView?.setTagsDatas(args[0].toString(), "")
            }
        })
        // Makes the first request. It relies on initView having bound bottomLayoutId, because
        // onSuccess dereferences it with !!.
        initDatas()
    }

    private fun initDatas() {
        val params = MyHttps.getRequestParams("/api/app/getPageHySellList.do")
        params.addQueryStringParameter("hyid",arguments!!.getString("id"))
        params.addQueryStringParameter("pageNo", "$page")
        params.addQueryStringParameter("pageSize", "$mPageSize")
        if(selections.containsKey("searchCols")){
            params.addQueryStringParameter("searchCols", "${selections["searchCols"]}")
        }
        if(selections.containsKey("searchVal")){
            params.addQueryStringParameter("searchVal", "${selections["searchVal"]}")
        }
        if(selections.containsKey("sortCols")){
            params.addQueryStringParameter("sortCols", "${selections["sortCols"]}")
        }
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // Hands the converted "rows" array to the base class, which adds the rows for the
                // current page.
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                // The footer profit stays masked as "***" unless cBJM is false. In that case it
                // shows the formatted lr1 value.
                var lrtext="***"
                if(!YxApp.appInstance.userInfoBean!!.cBJM) {
                    lrtext = MTextUtils.formatCount(result.optDouble("lr1"), true)
                }
                bottomLayoutId!!.setMoreThan2TextContent(
                    arrayOf("消费数量<br>","#12b7f5","${result.optInt("sl")}"),null,
                    arrayOf("消费总额：","red",MTextUtils.formatCount(result.optDouble("je"), true)),
                    arrayOf("总利润：", "red", lrtext,"1")
                )
            }
        })

    }

    override fun initItemLayout(): Int {
        return R.layout.hyxiaofei_detail_item_layout
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        val spmc = holder.getView<LineItemTitleLineView>(R.id.spmc)
        val date = holder.getView<LineItemTitleLineRightView>(R.id.date)

        spmc.setRightText(map["qspmc"].toString())
        date.setRightText("" + map["fsrq"].toString())

        // Parsing through Float and then truncating to Int turns "2.7" into 2. A missing key gives
        // the string "null", which makes toFloat throw.
        val sl=map["sl"].toString().toFloat().toInt()
        holder.setText(R.id.sl, Html.fromHtml("数量：<font color='#12b7f5'>$sl</font>"))
        holder.setText(R.id.je, Html.fromHtml("金额：<font color='red'>" + MTextUtils.formatCount(map["je"].toString(), true) + "</font>"))
        // Uses the same cBJM masking rule as the footer total.
        if(YxApp.appInstance.userInfoBean!!.cBJM) {
            holder.setText(R.id.lr, Html.fromHtml("利润：<font color='red'>***</font>"))
        }else {
            holder.setText(R.id.lr, Html.fromHtml("利润：<font color='red'>" + MTextUtils.formatCount(map["lr1"].toString(), true) + "</font>"))
        }
    }

    override fun getBottomChildResId(): Int {
        return R.layout.single_bottom_total_layout
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.header_for_hydetail
    }
    override fun initView(view: View) {
        super.initView(view)
        // These casts throw if the inflated layouts lack these ids or hold other view types.
        bottomLayoutId = view.findViewById<View>(R.id.bottomLayoutId) as BottomTotalView
        labelListView = view.findViewById<View>(R.id.labelListView) as LabelListView
    }
}
