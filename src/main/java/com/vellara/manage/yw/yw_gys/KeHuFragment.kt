/*
 * Shows a searchable list of wholesale customers grouped under first-letter header rows, with
 * swipe-to-delete and a detail screen for adding or editing. initData fetches the records, builds
 * beans with a pinyin initial, sorts them and hands them to showDatas, which puts a header bean
 * before each group and passes the flat list to the adapter. allDatas holds the last full load and
 * matchKeys the distinct names used as search suggestions. Picking a suggestion narrows the list
 * to customers with exactly that name. Screens opened from here get a callback through the app's
 * shared store that reloads the list.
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
import com.vellara.manage.yw.yw_kehu.KehuDetailFragment
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections

/**
 * 客户
 */
class KeHuFragment : SimpleBackListMultiTypeFragment<KehuBean>() {

    /**
     * Built in initToolBar from mAdapter; until then the ?. calls in MyHolder skip it.
     */
    var mItemManger: SwipeItemRecyclerMangerImpl? = null
    var dialog: MyLoadingDialog? = null
    /**
     * Last full load; showDatas is often given filtered lists, while this stays the base for
     * resetting and filtering.
     */
    var allDatas = ArrayList<KehuBean>()
    /**
     * Distinct customer names offered as suggestions; getDatasFromKey matches substrings against
     * them.
     */
    var matchKeys = HashSet<String>()
    /**
     * Gate so the "no match" toast shows at most once per 3.5 seconds while typing.
     */
    var isCanShowError = true
    var header: MySearchView? = null
    var tips: TextView? = null

    /**
     * Left empty: the whole list comes in one request from initData.
     */
    override fun loadPage(page: Int) {
    }

    override fun initToolBar() {
        super.initToolBar()
        // A callback is stored under "callback" before the detail screen opens in "new" mode, so
        // that screen can call initData and reload the list.
        setRightTitle("新增", View.OnClickListener {
            YxApp.getAppInstance().addShare("callback",
                    object : ICallback {
                        override fun callback() {
                            initData()
                        }
                    })
            YxApp.getAppInstance().addShare("optype", "new")
            start(KehuDetailFragment())

        })
        // The manager needs the adapter, and the first load starts only after it and the dialog
        // exist.
        mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
        dialog = MyLoadingDialog(_mActivity)
        initData()
    }

    /**
     * Type 0 is the letter header row and type 1 the customer row; a bean's type picks which
     * branch of MyHolder fills it.
     */
    override fun getAllMutiTypes(): java.util.ArrayList<MutiItemTypeBean> {
        return arrayListOf(MutiItemTypeBean(R.layout.adapter_select_gs_item_layout, 0),
                MutiItemTypeBean(R.layout.gys_list_item_main, 1))
    }

    override fun MyHolder(holder: BaseViewHolder?, bean: KehuBean?) {
        when (bean!!.type) {
            0 -> {
                // Header beans carry only szm, shown upper-cased, e.g. "b" becomes "B".
                holder!!.setText(R.id.tv, bean!!.szm!!.toUpperCase())
                holder.setBackgroundColor(R.id.tv, resources.getColor(R.color.bgColor))
            }
            1 -> {
                val swipeLayout = holder!!.getView<SwipeLayout>(R.id.swipe_layout)
                // Every bind closes all open swipe rows before registering this view at its
                // position, so no row stays open across rebinding.
                mItemManger?.closeAllItems()
                mItemManger?.bindView(holder.itemView, holder.position)
                holder.setText(R.id.qctv, "期初应收款")
                holder.setText(R.id.gysmc, bean.name)
                holder.setText(R.id.lxr, bean.lxr)
                holder.setText(R.id.lxhm, bean.phone)
                holder.setText(R.id.ysyf, MTextUtils.formatCount(bean.ysyf, true))
                holder.setOnClickListener(R.id.detail, View.OnClickListener {
                    YxApp.getAppInstance().addShare("callback",
                            object : ICallback {
                                override fun callback() {
                                    initData()
                                }
                            })
                    // Edit mode also shares the record id; the callback reloads the list after
                    // that screen reports back.
                    YxApp.getAppInstance().addShare("optype", "edit")
                    YxApp.getAppInstance().addShare("id", bean.id as Object)
                    start(KehuDetailFragment())
                })
                holder.setOnClickListener(R.id.lxhm, View.OnClickListener {
                    EnterIntentUtils.enterCallPhone(_mActivity, bean.phone)
                })
                holder.setOnClickListener(R.id.delete, View.OnClickListener {
                    // The row is closed before the confirm dialog, so it is not left open whether
                    // the user confirms or not.
                    swipeLayout.close()
                    MySelectDialog(_mActivity).show("提示", "是否删除该供应商？", object : IDoOK {
                        override fun doOk() {
                            // The single id is sent as "ids"; on success the list is updated
                            // locally rather than reloaded.
                            val params = MyHttps.getRequestParams("/api/x6/deleteDmJgBatch.do")
                            params.addQueryStringParameter("ids", bean.id)
                            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                                override fun onSuccess(result: JSONObject?) {
                                    super.onSuccess(result)
                                    TS.showMsg(_mActivity, "删除成功")
                                    // The layout is dropped from the swipe manager before its row
                                    // leaves the adapter. The row is found by its bean, and the
                                    // shown list is regrouped without it.
                                    mItemManger!!.removeShownLayouts(swipeLayout)
                                    allDatas.remove(bean)
                                    // A name leaves the suggestions only when no remaining
                                    // customer shares it, e.g. with two entries named "Li",
                                    // deleting one keeps "Li".
                                    if (allDatas.none { it.name == bean.name }) matchKeys.remove(bean.name)
                                    // Rebuilt from the adapter's current customer rows rather than
                                    // allDatas, so an active filter stays; the identity check
                                    // drops exactly this bean even if another has equal fields.
                                    showDatas(ArrayList(mAdapter.data.filter { it.type == 1 && it !== bean }))
                                }
                            })
                        }
                    })
                })
            }
            else -> {

            }
        }
    }

    override fun getTitle(): String {
        return "批发客户"
    }

    fun initData() {
        val params = MyHttps.getRequestParams("/api/x6/getDmJgList.do")
        params.addQueryStringParameter("lx", "2")
        params.addQueryStringParameter("yxbz", "0")
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(data: JSONObject) {
                super.onSuccess(data)
                val array = data.optJSONArray("dmjglist")
                val tempArray = ArrayList<KehuBean>()
                // An empty array leaves tempArray empty, so showDatas clears the list.
                if (array!!.length() > 0) {
                    //需要进行拼音转换
                    for (i in 0 until array.length()) {
                        val id = array.optJSONObject(i).optString("id")
                        val name = array.optJSONObject(i).optString("name")
                        val lxr = array.optJSONObject(i).optString("lxr")
                        val phone = array.optJSONObject(i).optString("phone")
                        // The group key comes from PingYing on the name, with "#" passed as the
                        // default.
                        val szm = PingYing.getPinYinHeadCharWidthDefault(array.optJSONObject(i).optString("name"), "#")
                        // optDouble yields NaN when "ysyf" is missing or not a number.
                        val ysyf = array.optJSONObject(i).optDouble("ysyf")
                        val bean = KehuBean(id, name, lxr, phone, szm, ysyf)
                        tempArray.add(bean)
                    }
                }
                //首字母排序
                Collections.sort(tempArray, { lhs, rhs -> lhs.szm!!.compareTo(rhs.szm!!) })
                // A new list replaces allDatas instead of refilling it.
                allDatas = tempArray
                showDatas(tempArray)
                // Names are rebuilt from the loaded list, and the HashSet collapses duplicate names
                // into one suggestion. The set is filled after showDatas has queued the list.
                mRecyclerView.post {
                    matchKeys.clear()
                    for (bean in allDatas) {
                        if (!MTextUtils.isEmpty(bean.name)) {
                            matchKeys.add(bean.name!!)
                        }
                    }
                }
            }

            override fun getRequestCallBack(): RequestCallBack {
                return customRequestCallBack
            }
        })
    }

    /**
     * Retrying after a network error reloads from the server.
     */
    override fun onNetErrorClickListener(params: Any?) {
        initData()
    }

    fun showDatas(datas: ArrayList<KehuBean>) {
        // Beans are grouped by szm in a LinkedHashMap to keep order; e.g. initials a, a, b give
        // [header a, bean, bean, header b, bean] for loadComplete.
        mAdapter.data.clear()
        //将部分首字母提取出来,并分类
        val tempMap = LinkedHashMap<String, ArrayList<KehuBean>>()
        for (bean in datas) {
            if (tempMap.containsKey(bean.szm!!.trim())) {
                //如果存在,直接添加进去
                val list = tempMap.get(bean.szm)
                list?.add(bean)
            } else {
                //如果不存在,创建一个新的并添加进去
                val list = ArrayList<KehuBean>()
                list.add(bean)
                tempMap.put(bean.szm!!, list)
            }
        }

        //遍历map,将所有显示的gys都存起来
        val result = ArrayList<KehuBean>()
        var DatasMap = LinkedHashMap<Boolean, ArrayList<KehuBean>>()
        for ((k, v) in tempMap) {
            val fistGysBean = KehuBean(k)
            result.add(fistGysBean)
            val addAll = result.addAll(v)
            DatasMap.put(addAll,v)
        }
        loadComplete(result)
        // The tips view shows only when at least one row, header or customer, exists.
        tips?.visibility = if (result.size > 0) View.VISIBLE else View.GONE
    }


    override fun getTopAreaChildResId(): Int {
        return R.layout.provider_header_layout
    }

    override fun initView(view: View?) {
        super.initView(view)
        // Both views come from the top area layout named by getTopAreaChildResId.
        header = rootView?.findViewById<View>(R.id.header) as MySearchView
        tips = rootView?.findViewById<View>(R.id.tips) as TextView
        header?.setInputHintText("客户名称")
        header?.setListener(object : MySearchView.TextChangedListener {
            override fun selectedItem(value: Any?) {
                // A chosen suggestion is a map holding "name"; string concatenation turns a null
                // value into "null", which then matches no customer.
                filterDatas("" + (value as MutableMap<String, Any>)["name"])
            }

            override// 显示搜索的提示
            fun textChanged(value: String?) {
                // Cleared input restores the full list; any other text looks up suggestions.
                if (value != null && value.length == 0) {
                    showDatas(allDatas)
                    header!!.continueSearched()
                } else {
                    getDatasFromKey(value!!)
                }
            }
        })
    }

    private fun getDatasFromKey(value: String) {
        //过滤数据
        val showKeys = ArrayList<Map<String, Any>>()
        //过滤有无符合的项
        for (key in matchKeys) {
            // Case-sensitive substring match, e.g. "ab" matches "cab".
            if (key.contains(value)) {
                val map2 = HashMap<String, Any>()
                map2.put("name", key)
                showKeys.add(map2)
            }
        }
        if (showKeys.size > 0) {
            header!!.setShow(showKeys)
        } else {
            // The flag is cleared before the toast and set again after 3.5 seconds, so repeated
            // misses while typing show one message.
            if (isCanShowError) {
                isCanShowError = false
                //没有匹配到数据
                header!!.hidePop()
                TS.showMsg(context,"没有匹配到数据")
                // Handler() uses the current thread's looper, here the one running the text
                // callback.
                Handler().postDelayed({ isCanShowError = true }, 3500)
            }
        }
        header!!.continueSearched()
    }

    private fun filterDatas(value: String) {
        dialog!!.show()
        val finalDatas = ArrayList<KehuBean>()
        for (bean in allDatas) {
            // Exact equality, so customers sharing the chosen name are all shown.
            if (bean.name == value) {
                finalDatas.add(bean)
            }
        }
        showDatas(finalDatas)
        dialog!!.dismiss()
    }
}
