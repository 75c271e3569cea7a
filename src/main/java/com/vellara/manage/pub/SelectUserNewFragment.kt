/*
 * Lists employees for picking one or several and reports the choice through an ICallback2 taken
 * from the app's shared store. getData loads users and company records and filters them by HX
 * flag, by companies whose qx names the current user, or by the user's company-code prefix. It
 * then hands the result to the adapter and the header search. In single mode a tap returns that
 * user at once; in multi mode taps toggle isSelected and collect maps in selecteds until the
 * toolbar confirm sends them.
 */
package com.vellara.manage.pub

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback2
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.JsonUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 添加HeaderView
 * 选择员工
 */

class SelectUserNewFragment : SimpleBackListFragment<MutableMap<String, Any>>() {
    private var doCallback: ICallback2? = null
    private var isUsedForHx = false

    /**
     * Holds SELECTED_ONE or SELECTED_MORE from arguments; it decides the row click behaviour and
     * whether the confirm button exists.
     */
    private var currentType = SELECTED_ONE
    /**
     * Maps picked in multi mode, in tap order; they are the same objects the adapter shows, so
     * their isSelected flag stays in step.
     */
    private val selecteds = ArrayList<MutableMap<String, Any>>()

    override fun getTitle(): String {
        return "选择员工"
    }

    override fun initToolBar() {
        super.initToolBar()
        doCallback = YxApp.appInstance.getShare("callback") as ICallback2?
        currentType = arguments!!.getInt(SELECT_TYPE, currentType)
        isUsedForHx = arguments!!.getBoolean(USE_FOR_HX, false)
        mAdapter.openLoadAnimation(0)
        // Only multi mode needs an explicit confirm, since single mode returns on the first tap.
        if (currentType == SELECTED_MORE) {
            setRightTitle("确定", object : View.OnClickListener {
                override fun onClick(v: View) {
                    doSave()
                }
            })
        }
        getData()
    }

    private fun doSave() {
        // The callback gets one map whose "select" entry is the selecteds list itself, empty if
        // nothing was picked.
        val map = HashMap<String, Any>()
        map.put("select", selecteds)
        doCallback!!.callback(map)
        _mActivity.onBackPressedSupport()
    }

    internal fun getData() {
        val params = MyHttps.getRequestParams("/api/app/loadUserList.do")
        params.addQueryStringParameter("yxbz", "0")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val datas =
                    JsonUtil.jsonArrayToMapList(result.optJSONArray("userList"))
                val newDatas = ArrayList<MutableMap<String, Any>>()
                val myGsBmlists = ArrayList<String>()
                // For isSelfBM users only companies whose qx names this user count; other users
                // are matched by code prefix below.
                if (YxApp.appInstance.userInfoBean!!.isSelfBM) {
                    // 收集qx中包含当前用户的公司编码
                    val gsList = result.optJSONArray("gsList")
                    for (i in 0 until gsList.length()) {
                        if (gsList.optJSONObject(i).has("qx")) {
                            try {
                                // qx is a JSON string inside the record and is parsed separately;
                                // a bad string only skips that company.
                                val qx = JSONArray(gsList.optJSONObject(i).optString("qx"))
                                if (qx.length() > 0) {
                                    for (j in 0 until qx.length()) {
                                        // A company code is added once per matching qx entry, so
                                        // it may repeat; the membership check below is unaffected.
                                        if (qx.optJSONObject(j).optInt("userid").toLong() == YxApp.appInstance.userInfoBean!!.id) {
                                            myGsBmlists.add(gsList.optJSONObject(i).optString("bm"))
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }


                        }
                    }
                }
                for (map in datas) {
                    map.put("isSelected", false)
                    // HX mode overrides the company rules: only hxflag "1" counts, compared as
                    // text so 1 and "1" both match.
                    if (isUsedForHx) {
                        if (map["hxflag"].toString() == "1") {
                            newDatas.add(map)
                        }
                    } else {
                        if (YxApp.appInstance.userInfoBean!!.isSelfBM) {
                            for (bm in myGsBmlists) {
                                if (bm == map["ssgs"]) {
                                    // break stops at the first matching company code so a user is
                                    // added once.
                                    newDatas.add(map)
                                    break
                                }
                            }
                        } else {
                            // 所属公司以当前用户的公司编码开头
                            val flag = map["ssgs"].toString().indexOf(
                                YxApp.appInstance.userInfoBean!!.ssgsbm ?: "##"
                            )
                            // Kept only when ssgs starts with the user's code: with ssgsbm "01",
                            // "0102" gives 0 and is kept, "1001" gives 2 and is dropped; a null
                            // ssgsbm searches for "##" instead.
                            if (flag == 0) {
                                newDatas.add(map)
                            }
                        }
                    }
                }
                setDatas(newDatas)
                headerLayoutId!!.setOriginDatas(newDatas, "name")
            }
        })
    }

    internal var headerLayoutId: HeaderDateAndSearchView? = null

    private fun setDatas(datas: List<MutableMap<String, Any>>) {
        mAdapter.data.clear()
        loadComplete(datas)
    }

    override fun loadPage(page: Int) {

    }


    protected override fun initItemLayout(): Int {
        return R.layout.user_list_item_layout
    }

    protected override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        val name = holder.getView<TextView>(R.id.name)
        val header = holder.getView<ImageView>(R.id.header)
        // The selected state is read from the map on every bind, so it survives row recycling.
        name.isSelected = map["isSelected"] as Boolean
        name.text = map["name"] as String
        // The arrow is shown only in single mode, where a tap returns immediately.
        if (currentType == SELECTED_ONE) {
            holder.setVisible(R.id.jiantou, true)
        }

        DisplayUtil.displayHeadPhoto(
            _mActivity,
            header,
            map["name"] as String,
            map["userpic"].toString()
        )
        holder.setOnClickListener(R.id.rootLayout, View.OnClickListener {
            if (currentType == SELECTED_ONE) {
                val id = map["id"].toString()
                val name_data = map["name"].toString()
                YxApp.appInstance.addShare("id", id)
                YxApp.appInstance.addShare("name", name_data)
                doCallback!!.callback(map)
                _mActivity.onBackPressedSupport()
            } else {
                // Flips the map's flag and the view together, then adds or removes the map in
                // selecteds, so a second tap undoes the first.
                map["isSelected"] = !(map["isSelected"] as Boolean)
                name.isSelected = map["isSelected"] as Boolean
                if (selecteds.contains(map)) {
                    selecteds.remove(map)
                } else {
                    selecteds.add(map)
                }
                mAdapter.notifyDataSetChanged()

            }
        })
    }


    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }


    protected override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById<HeaderDateAndSearchView>(R.id.headerLayoutId)
        headerLayoutId!!.hideText()
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<MutableMap<String, Any>>?) {
                setDatas(resDatas!!)
            }
        })

    }


    /**
     * Clears the header's cached data when the view goes; the null check covers a view never set
     * up in initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (headerLayoutId != null) {
            headerLayoutId!!.clearCacheDatas()
        }
    }

    companion object {
        val SELECT_TYPE = "select_type"
        val USE_FOR_HX = "uue_for_hx"//为true时只显示hxflag为1的人员
        val SELECTED_ONE = 1
        val SELECTED_MORE = 2
    }
}
