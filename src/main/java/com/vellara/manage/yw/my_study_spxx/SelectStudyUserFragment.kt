/*
 * Shows the users a product can be sent to, lets the user filter them by name and tick some or
 * all, then sends the ticked user ids for the product code `spdm`. `getBundleExtras` reads `spdm`.
 * `initToolBar` starts `getData`, whose response sets `headUrl`, feeds the search box and builds
 * rows via `createData`. Searching rebuilds the rows from the filtered maps. Selection lives only
 * in each bean's `selected` flag, which `doNbfx` reads when the confirm button is pressed.
 */
package com.vellara.manage.yw.my_study_spxx

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListMultiTypeFragment
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.JsonUtil
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import org.json.JSONArray
import org.json.JSONObject

/**
 * 选择提醒人员
 */
class SelectStudyUserFragment : SimpleBackListMultiTypeFragment<StudySpQkBean>() {

    /**
     * Product code sent with both requests; taken from app-wide shared storage rather than from
     * the bundle.
     */
    var spdm: String = ""

    /**
     * Prefix joined to each relative `userpic`; it must be set before `createData` runs, so
     * `getData` assigns it first.
     */
    var headUrl = ""

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        spdm = YxApp.getAppInstance().getShare("spdm").toString()
    }

    override fun getTitle(): String {
        return "选择提醒人员"
    }

    override fun initToolBar() {
        super.initToolBar()
        // Loading begins once the toolbar is set up; the response handler uses `searchLayout`, so
        // `initView` must have assigned it by the time the response arrives.
        getData()
    }

    override fun getAllMutiTypes(): ArrayList<MutiItemTypeBean> {
        // Only one row type is registered, and `MyHolder` binds only type 1.
        return arrayListOf(MutiItemTypeBean(R.layout.select_study_user_item, 1))
    }

    lateinit var searchLayout: InputSearchLayout//搜索
    override fun initView(view: View?) {
        super.initView(view)
        searchLayout = view!!.findViewById<InputSearchLayout>(R.id.searchLayout)
        searchLayout.isNeedTips = false
        searchLayout.setInputHintText("请输名称")
        searchLayout.listener = object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(list: MutableList<out MutableMap<String, Any?>>?) {
                // The filtered result replaces every current row: beans are rebuilt from the
                // matching maps with the current `headUrl`.
                mAdapter.data.clear()
                createData(list!!)
            }

        }

        selectAll = view!!.findViewById<TextView>(R.id.selectAll)
        selectAll.setOnClickListener {
            // `isSelectedAll` changes only here, so ticking rows one by one never flips this
            // button's label or icon.
            if (!isSelectedAll) {
                val sp_study_all = ContextCompat.getDrawable(_mActivity, R.mipmap.sp_study_all)
                selectAll.setCompoundDrawablesWithIntrinsicBounds(sp_study_all, null, null, null);
                selectAll.setText(" 全部不选")
                isSelectedAll = true
                // Marks only the rows currently in the adapter, which after a search are just the
                // filtered ones.
                mAdapter.data.forEach { it.selected = true }
                mAdapter.notifyDataSetChanged()
            } else {
                val sp_study_all = ContextCompat.getDrawable(_mActivity, R.mipmap.sp_study_no_all)
                selectAll.setCompoundDrawablesWithIntrinsicBounds(sp_study_all, null, null, null);
                selectAll.setText(" 选择全部")
                isSelectedAll = false
                mAdapter.data.forEach { it.selected = false }
                mAdapter.notifyDataSetChanged()
            }
        }

        cb_ok = view!!.findViewById<Button>(R.id.cb_ok)
        cb_ok.setOnClickListener {
            doNbfx()
        }
    }

    var isSelectedAll = false
    lateinit var selectAll: TextView//选择全部
    override fun getTopAreaChildResId(): Int = R.layout.header_selectsp_layout

    override fun getBottomChildResId(): Int = R.layout.select_study_user_bottom
    lateinit var cb_ok: Button//确定

    override fun loadPage(page: Int) {
        TODO("not implemented")
    }

    override fun MyHolder(holder: BaseViewHolder?, bean: StudySpQkBean?) {
        when (bean!!.itemType) {
            1 -> {
                val header = holder!!.getView<ImageView>(R.id.header)
                // Picture and name are both passed, so the helper has the name when `usrPic` is
                // empty.
                DisplayUtil.displayHeadPhoto(_mActivity, header, bean.name, bean.usrPic)
                holder!!.setText(R.id.name, bean.name)
                if (bean.selected) {
                    holder!!.setVisible(R.id.btn, true)
                } else {
                    holder!!.setVisible(R.id.btn, false)
                }
                // Set on every bind, so the listener always refers to the bean now in this row. It
                // updates the bean and the tick view directly, with no adapter refresh.
                holder.itemView?.setOnClickListener {
                    if (bean.selected) {
                        holder!!.setVisible(R.id.btn, false)
                        bean.selected = false
                    } else {
                        holder!!.setVisible(R.id.btn, true)
                        bean.selected = true
                    }
                }
            }
        }
    }

    /**
     * 获取产品学习推送人员的列表
     */
    private fun getData() {
        val params = MyHttps.getRequestParams("/api/app/getDmSpxxFxList.do")
        params!!.addQueryStringParameter("spdm", spdm)
        // `lx` is fixed to "xx" for this list request.
        params!!.addQueryStringParameter("lx", "xx")
        MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                // `result!!` throws if the result is null, and org.json `getString` throws if
                // "headurl" is absent.
                headUrl = result!!.getString("headurl")
                val dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"))
                // The raw maps become the search source, matched on their "name" key.
                searchLayout.setDataSources(dataLists, "name")
                createData(dataLists)
            }

            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }

            // Uses the request callback provided by the base fragment.
            override fun getRequestCallBack(): RequestCallBack = customRequestCallBack

        })
    }

    private fun createData(list: List<MutableMap<String, Any?>>) {
        var restList = ArrayList<StudySpQkBean>()
        list.forEach { item ->
            restList.add(StudySpQkBean(1, "${item["id"]}".toLong(), "${item["name"]}", if ("${item["userpic"]}".length > 0) headUrl + "${item["userpic"]}" else "", 1))
        }
        loadComplete(restList)
    }

    /**
     * 分享给人员
     */
    private fun doNbfx() {
        var usrList = JSONArray()
        // Ids are collected in row order from the beans whose `selected` flag is true.
        mAdapter.data.filter { it.selected }.forEach {
            usrList.put(it.id)
        }

        // With nothing ticked, an alert is shown and no request is sent.
        if (usrList.length() == 0) {
            MyAlertDialog(_mActivity).show("提示", "请选择通知对象！")
            return
        }

        // The share request is sent only if the user confirms in the dialog.
        MySelectDialog(_mActivity).show("提示", "确定要通知学习该产品？", object : IDoOK {
            override fun doOk() {
                val params = MyHttps.getRequestParams("/api/app/shareToUser.do")
                params!!.addQueryStringParameter("spdm", spdm)
                // Receivers go as the JSON array text, e.g. ids 3 and 7 give "[3,7]".
                params!!.addQueryStringParameter("recieveUsers", usrList.toString())
                MyHttpsUtils.exeRequest(_mActivity!!, params, object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject?) {
                        super.onSuccess(result)
                        // On success the fragment is popped first, then the toast is shown through
                        // the activity.
                        _mActivity.onBackPressedSupport()
                        TS.showMsg(_mActivity, "通知完毕！")
                    }

                    override fun onFailed(error: HttpException, msg: String) {
                        super.onFailed(error, msg)
                    }

                    override fun getRequestCallBack(): RequestCallBack = customRequestCallBack

                })
            }
        })
    }
}
