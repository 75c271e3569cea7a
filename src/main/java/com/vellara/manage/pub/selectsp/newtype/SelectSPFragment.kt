/*
 * Shows a product list from one request, grouped by product type under a sticky header, with a row
 * of type labels that scroll to each group. getBundleExtras reads callbacks from the app share map
 * and filter options from the arguments. initToolBar sets up the list, starts the request and
 * wires the sticky header. The response goes to both the search box and doGroup, which rebuilds
 * the rows and labels; search results come back through doGroup too. Tapping a product either
 * writes its fields to the share map, fires callBack and finishes the activity, or, when
 * isChooseCh is set, hands it to SelectCHForFIFOFragemnt.
 */
package com.vellara.manage.pub.selectsp.newtype

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.fynn.fluidlayout.FluidLayout
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListMultiTypeFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MyColorUtil
import com.oubowu.stickyitemdecoration.StickyHeadContainer
import com.oubowu.stickyitemdecoration.StickyItemDecoration
import com.work.utils.DensityUtil
import com.yzs.yzsbaseactivitylib.base.RequestCallBack

import org.json.JSONObject

class SelectSPFragment : SimpleBackListMultiTypeFragment<ShangpinBean>() {
    var callBack: ICallback? = null
    var callbackGetCh: ICallback3? = null
    lateinit var stickyTv: TextView
    lateinit var splxLabels: FluidLayout
    var colorMap = HashMap<String, Int>()
    lateinit var container: StickyHeadContainer
    /**
     * Holds one header bean per distinct splx in first-seen order. doGroup clears and refills it,
     * and setSplxLabels builds the labels from it.
     */
    var lxLists = arrayListOf<ShangpinBean>()
    /**
     * Sent with the list request and passed on to SelectCHForFIFOFragemnt; it stays "0" when the
     * arguments lack "ckdm".
     */
    var ckdm: String = "0"//仓库id
    var isKc: Boolean = false//是否显示实时库存
    /**
     * getShangpinList maps this to the query value: All gives -1, CH gives 0, anything else gives
     * 1.
     */
    var isch: SelectedSpxxActivity.TYPE_CH = SelectedSpxxActivity.TYPE_CH.All
    var isChooseCh: Boolean = false//是否在选中商品名的同时选中车号
    lateinit var searchLayout: InputSearchLayout
    override fun getBundleExtras(bundleExtras: Bundle?) {
        super.getBundleExtras(bundleExtras)
        // Each callback is taken only when the share map has it; otherwise it stays null and the
        // later safe calls do nothing.
        if (YxApp.appInstance.shareMap.containsKey("callback")) {
            callBack = YxApp.appInstance.getShare("callback") as ICallback
        }
        if (YxApp.appInstance.shareMap.containsKey("callbackGetCh")) {
            callbackGetCh = YxApp.appInstance.getShare("callbackGetCh") as ICallback3
        }
        ckdm = arguments!!.getString("ckdm", ckdm)
        // "type_ch" must be in the arguments, since a missing value fails the cast to the non-null
        // type.
        isch = arguments!!.getSerializable("type_ch") as SelectedSpxxActivity.TYPE_CH

        isKc = arguments!!.getBoolean("iskc", isKc)
        isChooseCh = arguments!!.getBoolean("isChooseCh", isChooseCh)
    }

    private fun getGroupBgId(splx: String): Int {
        var res: Int = 0
        res = if (colorMap.containsKey(splx)) {
            colorMap[splx]!!
        } else {
            MyColorUtil.bgColors[colorMap.keys.size % MyColorUtil.bgColors.size]
        }
        colorMap[splx] = res
        return res
    }

    override fun getTitle(): String {
        return "请选择商品"
    }

    override fun showToolBar(): Boolean {
        return true
    }

    /**
     * Left empty because the request sends ispage=0 and loads the whole list at once.
     */
    override fun loadPage(page: Int) {
    }


    override fun initToolBar() {
        super.initToolBar()
        mRecyclerView.layoutManager = TopLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false)
        getShangpinList()
        container = rootView.findViewById(R.id.shc)
        stickyTv = rootView.findViewById(R.id.text1)
        container.setDataCallback(object : StickyHeadContainer.DataCallback {
            // The bounds check keeps the old header text when the reported position is past the
            // current rows, for example after a search shortens the list.
            override fun onDataChange(position: Int) {
                if (position < mAdapter.data.size) {
                    stickyTv.text = mAdapter.data[position].splxmc
                }
            }
        })
        mRecyclerView.addItemDecoration(StickyItemDecoration(container, 0))
    }

    override fun getAllMutiTypes(): ArrayList<MutiItemTypeBean> {
        return arrayListOf(
                MutiItemTypeBean(R.layout.groupheader_selectsp, 0),
                MutiItemTypeBean(R.layout.select_sp_layout, 1))
    }

    @SuppressLint("SetTextI18n")
    override fun MyHolder(holder: BaseViewHolder?, bean: ShangpinBean?) {
        // Type 0 rows are the group headers that doGroup builds with the three-argument
        // constructor; type 1 rows are products. This matches getAllMutiTypes.
        when (bean!!.itemType) {
            0 -> {
                holder?.setText(R.id.text1, bean.splxmc)
            }
            1 -> {
                if (isKc) {
                    holder?.setVisible(R.id.kcsl, true)
                    // A stock value of -1 shows as "--". When isKc is false, the stock view is
                    // left as the layout defines it.
                    holder?.setText(R.id.kcsl, "" + (if (bean.kcsl == -1) "--" else bean.kcsl.toString()))
                }
                holder?.setText(R.id.text1, bean.name)
                holder?.itemView?.setOnClickListener {
                    if (!isChooseCh) {
                        val id: Int = bean.id
                        val qspmc: String = bean.name
                        // Because get() is followed by toString(), a missing "pp" becomes the text
                        // "null", not a crash.
                        val pp: String = arguments!!.get("pp").toString()
                        val spmcNew: String = bean.name
                        // The same id is stored under both "id" and "spdm". All entries are
                        // written before callBack runs, so the receiver can read them.
                        YxApp.appInstance.addShare("id", id)

                        YxApp.appInstance.addShare("spdm", id)
                        YxApp.appInstance.addShare("qspmc", qspmc)
                        YxApp.appInstance.addShare("splx", bean.splx)
                        YxApp.appInstance.addShare("pp", pp)
                        YxApp.appInstance.addShare("spmcNew", spmcNew)
                        YxApp.appInstance.addShare("isch", bean.isch)
                        YxApp.appInstance.addShare("chcd", bean.chcd)
                        // Built as name/type/pp/name; for example name A, splx 03 and pp P give
                        // "A/03/P/A".
                        YxApp.appInstance.addShare("name", "$spmcNew/${bean.splx}/$pp/$spmcNew")
                        callBack?.callback()
                        _mActivity.finish()
                    } else {
                        // The callback is stored again and the product is stored as "data", so the
                        // car-number screen can find both. This activity is not finished on this
                        // path.
                        if (callbackGetCh != null) {
                            YxApp.appInstance.addShare("callbackGetCh", callbackGetCh as Any)
                        }
                        YxApp.appInstance.addShare("data", bean)
//                        goto 选择车号
                        val bundle: Bundle = Bundle()
                        bundle.putString("ckdm", ckdm)

                        val selectCHForFIFOFragemnt: SelectCHForFIFOFragemnt = SelectCHForFIFOFragemnt()
                        selectCHForFIFOFragemnt.arguments = bundle
                        start(selectCHForFIFOFragemnt)

                    }
                }
            }
        }
    }

    private fun getShangpinList() {
        val params = MyHttps.getRequestParams("/api/x6/getTopLocalSpxxWithKc.do")
        params.addQueryStringParameter("pp", arguments?.getString("pp"))
        params.addQueryStringParameter("iskc", "" + if (isKc) 1 else 0)
        params.addQueryStringParameter("ckdm", "" + ckdm)
        // The nested if maps TYPE_CH to -1, 0 or 1 as the server filter value.
        params.addQueryStringParameter("isch", "" + if (isch == SelectedSpxxActivity.TYPE_CH.All) {
            -1
        } else {
            if (isch == SelectedSpxxActivity.TYPE_CH.CH) {
                0
            } else {
                1
            }
        })
        params.addQueryStringParameter("ispage", "0")
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                val dataLists = JsonUtil.jsonArrayToMapList(result!!.optJSONArray("List"))
                // The search box keeps the raw maps and matches on "qspmc". Filtered results come
                // back in the same map shape, which doGroup expects.
                searchLayout.setDataSources(dataLists, "qspmc")
                doGroup(dataLists)
            }

            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }
        })
    }

    inner class LabelClickListener(var shangPinBean: ShangpinBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Looks up the header bean from lxLists, which doGroup also placed in the row list.
            // When the bean is not found, the index is -1 and no scroll happens.
            val index = mAdapter.data.indexOf(shangPinBean)
            if (index > -1) mRecyclerView.smoothScrollToPosition(index)
        }
    }

    /**
     * Groups rows by "splx" with a LinkedHashMap, so groups keep first-seen order and each group
     * starts with its header. For example, rows a1(A), b1(B), a2(A) become [headerA, a1, a2,
     * headerB, b1].
     */
    private fun doGroup(mapLists: List<Map<String, Any>>) {
        lxLists.clear()
        val datas = mutableListOf<ShangpinBean>()
        val shangpinMap = LinkedHashMap<String, ArrayList<ShangpinBean>>()
        // Rows without "kcsl" keep the stock value of the previous row
        var kcsl: Int = 0
        mapLists.forEach { tmpMap ->
            val hasSplx = shangpinMap.containsKey(tmpMap["splx"].toString())
            if (tmpMap.containsKey("kcsl")) {
                kcsl = tmpMap["kcsl"].toString().toDouble().toInt()
            }
            val spbean = ShangpinBean(tmpMap["qspmc"].toString(), tmpMap["id"].toString().toDouble().toInt(), tmpMap["isch"].toString().toDouble().toInt(), kcsl, tmpMap["splx"].toString(), tmpMap["splxmc"].toString(), tmpMap["chcd"].toString().toDouble().toInt())
            if (hasSplx) {
                shangpinMap[tmpMap["splx"].toString()]!!.add(spbean)
            } else {
                val groupBean = ShangpinBean(0, tmpMap["splxmc"].toString(), tmpMap["splx"].toString())
                lxLists.add(groupBean)
                shangpinMap[tmpMap["splx"].toString()] = arrayListOf(groupBean, spbean)
            }
        }
        for (k in shangpinMap.keys) {
            datas.addAll(shangpinMap[k]!!)
        }
        loadComplete(datas)
        setSplxLabels(lxLists)
        // The sticky header is hidden when there are no rows, such as a search with no matches.
        container.visibility = if (datas.size > 0) View.VISIBLE else View.GONE
    }

    override fun getStickyHeaderLayout(): Int {
        return R.layout.groupheader_selectsp
    }

    override fun onNetErrorClickListener(v: Any?) {
        super.onNetErrorClickListener(v)
        getShangpinList()
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        splxLabels = rootView!!.findViewById(R.id.labelLists)
        searchLayout = rootView.findViewById(R.id.searchLayout)
        searchLayout.setNeedTips(false)
        searchLayout.setInputHintText("请输入商品名称")
        searchLayout.setListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<Map<String, Any>>?) {
                // Clears the current rows before doGroup builds and loads the filtered ones.
                mAdapter.data.clear()
                doGroup(resDatas!!)
            }
        })
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.header_selectsp_layout
    }


    private fun setSplxLabels(list: ArrayList<ShangpinBean>) {
        // Every label shares this one layout params: 20dp tall, 2dp margins and a 10dp gap on the
        // right.
        val cvp: FluidLayout.LayoutParams = FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 20f))
        cvp.setMargins(DensityUtil.dip2px(context, 2f), DensityUtil.dip2px(context, 2f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 2f))
        // Old labels are removed first, so each regrouping after a search does not add duplicates.
        if (splxLabels.childCount > 0) {
            splxLabels.removeAllViews()
        }
        run {
            list.forEach { bean ->
                val tv = TextView(context)
                tv.gravity = Gravity.CENTER
                tv.textSize = 13f
                tv.setTextColor(resources.getColor(R.color.textblue))
                tv.text = bean.splxmc
                tv.setOnClickListener(LabelClickListener(bean))
                // This adds to the same labelLists view that splxLabels refers to, looked up again
                // through the fragment's view.
                view!!.findViewById<FluidLayout>(R.id.labelLists).addView(tv, cvp)
            }
        }
    }
}
