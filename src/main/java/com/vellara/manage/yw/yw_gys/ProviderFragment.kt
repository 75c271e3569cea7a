/*
 * Shows a list of suppliers loaded from the server, grouped under first-letter header rows, with
 * swipe actions per row and a search header. initData fetches and sorts the list and stores it in
 * allDatas. It then hands the list to showDatas, which rebuilds the adapter rows, and afterwards
 * rebuilds matchKeys, the name set used for search suggestions. Before opening the detail screen,
 * the code puts an "optype" value and a callback into YxApp's shared store, and the callback calls
 * initData to reload the list. initToolBar must run first: it creates mItemManger and dialog,
 * which the row handlers and filterDatas then dereference.
 */
package com.vellara.manage.yw.yw_gys

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListMultiTypeFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.PingYing
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject
import java.util.Collections

/**
 * 包名：com.vellara.manage.yw.yw_gys
 * 描述：供应商
 */
class ProviderFragment : SimpleBackListMultiTypeFragment<ProviderBean>() {
    /**
     * Nothing happens here; the whole list is loaded in one request by initData.
     */
    override fun loadPage(postion: Int) {
    }
    override fun initToolBar() {
        super.initToolBar()
        // Opens the detail screen in "new" mode and registers a callback so the list reloads from
        // the server.
        setRightTitle("新增", View.OnClickListener {
            YxApp.getAppInstance().addShare("callback", object : ICallback {
                override fun callback() {
                    initData()
                }
            })
            YxApp.getAppInstance().addShare("optype", "new")
            EnterIntentUtils.startEnterSimpleActivity(_mActivity!!, DmGysDetailFragment::class.java.simpleName)
        })
        // The swipe manager is created before the first load, so rows bound afterwards register
        // with it and the click handlers below can dereference it.
        mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
        dialog = MyLoadingDialog(_mActivity)
        initData()
    }

    /**
     * The view type numbers 0 and 1 must match the branches in MyHolder: 0 is a letter header, 1
     * is a supplier row.
     */
    override fun getAllMutiTypes(): ArrayList<MutiItemTypeBean> {
        return arrayListOf<MutiItemTypeBean>(
            MutiItemTypeBean(R.layout.adapter_select_gs_item_layout, 0),
            MutiItemTypeBean(R.layout.gys_list_item_main, 1)
        )
    }

    override fun MyHolder(holder: BaseViewHolder?, item: ProviderBean?) {
        when (item!!.type) {
            // 首字母分组标题
            0 -> {
                val keyData = item.szm.toUpperCase()
                holder!!.setText(R.id.tv, keyData)
                holder.setBackgroundColor(R.id.tv, resources.getColor(R.color.bgColor))
            }
            // 供应商条目
            1 -> {
                val swipeLayout = holder!!.getView<SwipeLayout>(R.id.swipe_layout)
                // Every bind closes all open swipe rows before registering this one at its
                // position, so a recycled view never shows a stale open state.
                mItemManger?.closeAllItems()
                mItemManger?.bindView(holder.itemView, holder.position)
                holder.setText(R.id.gysmc, item.name)
                holder.setText(R.id.lxr, item.lxr)
                holder.setText(R.id.lxhm, item.phone)
                holder.setText(R.id.ysyf, MTextUtils.formatCount(item.ysyf, true))
                holder.setOnClickListener(R.id.detail, View.OnClickListener {
                    YxApp.getAppInstance().addShare("callback", object : ICallback {
                        override fun callback() {
                            initData()
                        }
                    })
                    YxApp.getAppInstance().addShare("optype", "edit")
                    // Passing the id together with "edit" lets the detail screen open this
                    // supplier. The callback reloads the list after the edit.
                    YxApp.getAppInstance().addShare("id", item.id)
                    EnterIntentUtils.startEnterSimpleActivity(context, DmGysDetailFragment::class.java.simpleName)
                })
                holder.setOnClickListener(R.id.call, View.OnClickListener {
                    // The row is closed before leaving for the dialer, so it is shut when the user
                    // returns.
                    mItemManger!!.closeItem(holder.position)
                    EnterIntentUtils.enterCallPhone(_mActivity, item.phone)
                })
                holder.setOnClickListener(R.id.sendsms, View.OnClickListener {
                    mItemManger!!.closeItem(holder.position)
                    EnterIntentUtils.enterSendSMS(_mActivity, item.phone, "")
                })
                holder.setOnClickListener(R.id.delete, View.OnClickListener {
                    swipeLayout.close()
                    MySelectDialog(_mActivity).show("提示", "是否删除该供应商？", object : IDoOK {
                        override fun doOk() {
                            // Only this one id is sent. On success the local lists are updated in
                            // place and nothing is reloaded from the server.
                            val params = MyHttps.getRequestParams("/api/x6/deleteDmJgBatch.do")
                            params.addQueryStringParameter("ids", item.id)
                            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                                override fun onSuccess(result: JSONObject?) {
                                    super.onSuccess(result)
                                    TS.showMsg(_mActivity, "删除成功")
                                    mItemManger!!.removeShownLayouts(swipeLayout)
                                    allDatas.remove(item)
                                    // matchKeys is a set of names, so the name is removed only
                                    // when no remaining supplier shares it. With two suppliers
                                    // named "A", deleting one keeps "A" as a suggestion.
                                    if (allDatas.none { it.name == item.name }) {
                                        matchKeys.remove(item.name)
                                    }
                                    // The row is found by its item, and the shown list is
                                    // regrouped without it.
                                    showDatas(ArrayList(mAdapter.data.filter { it.type == 1 && it !== item }))
                                }
                            })
                        }
                    })
                })
            }
        }
    }

    override fun getTitle(): String {
        return "供应商"
    }

    /**
     * Holds the full sorted result of the last load. initData replaces it rather than mutating it,
     * and searches filter copies of it.
     */
    var allDatas = ArrayList<ProviderBean>()
    fun initData() {
        val params = MyHttps.getRequestParams("/api/x6/getDmJgList.do")
        params.addQueryStringParameter("lx", "1")
        params.addQueryStringParameter("yxbz", "0")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(data: JSONObject) {
                super.onSuccess(data)
                val jsonarray = data.optJSONArray("dmjglist")
                val datas = ArrayList<ProviderBean>()
                if (jsonarray!!.length() > 0) {
                    for (i in 0 until jsonarray.length()) {
                        val id = jsonarray.optJSONObject(i).optString("id")
                        val jgmc = jsonarray.optJSONObject(i).optString("name")
                        val lxr = jsonarray.optJSONObject(i).optString("lxr")
                        val lxhm = jsonarray.optJSONObject(i).optString("phone")
                        // The group key szm is derived from the name, with "#" passed as the
                        // default.
                        val szm = PingYing.getPinYinHeadCharWidthDefault(jsonarray.optJSONObject(i).optString("name"), "#")
                        // If "ysyf" is absent, org.json's optDouble returns NaN.
                        val ysyf = jsonarray.optJSONObject(i).optDouble("ysyf")
                        datas.add(ProviderBean(id, jgmc, lxr, lxhm, szm, ysyf))
                    }
                }
                // Sorting by szm (a case-sensitive string compare) makes the header order
                // alphabetical, because showDatas creates groups in first-seen order. For example,
                // keys b, a, b become a, b, b, giving header a followed by header b.
                Collections.sort(datas) { lhs, rhs -> lhs!!.szm.compareTo(rhs!!.szm) }
                allDatas = datas
                showDatas(datas)
                // 收集搜索用的名称关键字
                mRecyclerView.post(Runnable {
                    matchKeys.clear()
                    for (bean in allDatas) {
                        if (!MTextUtils.isEmpty(bean.name)) {
                            matchKeys.add(bean.name)
                        }
                    }
                })
            }

            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }
        })
    }

    /**
     * A tap on the network-error view retries the full load.
     */
    override fun onNetErrorClickListener(ext: Any?) {
        initData()
    }

    // 按首字母分组后显示
    fun showDatas(datas: ArrayList<ProviderBean>) {
        // The old rows are cleared before loadComplete receives the rebuilt list.
        mAdapter.getData().clear()
        // The insertion-ordered map keeps groups in input order. Input with keys a, a, b yields
        // [header a, A1, A2, header b, B1].
        val map = LinkedHashMap<String, ArrayList<ProviderBean>>()
        for (it in datas) {
            val key = it.szm
            if (map.containsKey(key.trim())) {
                map.get(it.szm)?.add(it)
            } else {
                map.put(it.szm, arrayListOf(it))
            }
        }
        val shows = ArrayList<ProviderBean>()
        for (item in map) {
            // A one-argument ProviderBean built from the key is the header row placed before its
            // group's items.
            shows.add(ProviderBean(item.key))
            shows.addAll(item.value)
        }
        loadComplete(shows)
        // The tips view is shown only when at least one row exists.
        tips?.visibility = if (shows.size > 0) View.VISIBLE else View.GONE
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.provider_header_layout
    }

    var mItemManger: SwipeItemRecyclerMangerImpl? = null
    var tips: TextView? = null
    var header: MySearchView? = null
    var dialog: MyLoadingDialog? = null
    override fun initView(view: View?) {
        super.initView(view)
        header = rootView?.findViewById<View>(R.id.header) as MySearchView;
        tips = rootView?.findViewById<View>(R.id.tips) as TextView;
        header?.setInputHint("名称")
        header?.setListener(object : MySearchView.TextChangedListener {
            override fun textChanged(value: String?) {
                // Clearing the search text restores the full list; any other text only updates the
                // suggestions.
                if (value!!.length == 0) {
                    showDatas(allDatas)
                    header!!.continueSearched()
                } else {
                    getDatasFromKey(value)
                }
            }

            override fun selectedItem(data: Any?) {
                // The selected item is one of the maps built in getDatasFromKey, whose "name"
                // entry holds the matched name.
                val dataBean = data as Map<String, String>
                filterDatas(dataBean["name"].toString())
            }
        })
    }

    /**
     * Matching is a case-sensitive substring test, so "ab" matches "xaby".
     */
    private fun getDatasFromKey(value: String) {
        val showKeys = ArrayList<Map<String, Any>>()
        for (item in matchKeys) {
            if (item.contains(value)) {
                val dataBean = HashMap<String, String>()
                dataBean.put("name", item)
                showKeys.add(dataBean)
            }
        }
        if (showKeys.size > 0) {
            header!!.setShow(showKeys)
        } else {
            // The flag limits the "no match" message to at most one per 3500 ms. The handler sets
            // the flag back after that delay.
            if (isCanShowError) {
                isCanShowError = false
                header!!.hidePop()
                TS.showMsg(context, "没有匹配到数据")
                Handler().postDelayed({ isCanShowError = true }, 3500)
            }
        }
        // This runs in both branches, after either showing suggestions or hiding the popup.
        header!!.continueSearched()
    }

    /**
     * Being a set, it gives one suggestion for several suppliers with the same name.
     */
    var matchKeys = HashSet<String>()
    var isCanShowError = true

    private fun filterDatas(key: String) {
        dialog!!.show()
        // Equality on the full name shows every supplier with that exact name, grouped by
        // showDatas. The dialog is shown and dismissed around this synchronous work.
        val datas = ArrayList(allDatas.filter({ it -> it.name == key }))
        showDatas(datas)
        dialog!!.dismiss()
    }
}
