/*
 * Lets the user pick one entry from a server-loaded list (package, years, settlement unit or
 * refund type) and hands the choice back through the shared app map. getBundleExtras reads the
 * mode, earlier filter values and a callback from YxApp's shared map, and two system parameters.
 * initToolBar then starts initData, which picks a request by mode and turns the JSON into id/name
 * rows. Every loaded list goes to both the adapter and the search header, so searching filters the
 * full set. Tapping a row writes "id" and "name" back to the shared map, runs the callback and
 * closes the page.
 */
package com.vellara.manage.pub

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.thread.GetSystemParamsUtil
import org.json.JSONArray
import org.json.JSONObject

class SelectTaocanFragment:SimpleBackListFragment<Map<String,Any>>() {
    var headerDateAndSearchView: HeaderDateAndSearchView?=null
    /**
     * Set from system parameter YYSFKSZFS; decides the "lx" flag, whether "yysdm" is sent, and
     * whether empty results fall back to the getFzxxByLx lists.
     */
    internal var isTysz = false // 重组后新系统
    /**
     * Set from system parameter LSXZYYS; in "yys" mode it forces the getDmJgList branch even when
     * isTysz is true.
     */
    private var isZxxzYys = false
    var fsrq:String=""

    private var filterTcdm:String = "" // 套餐代码

    private var filterYwlx:String = "" // 业务类型

    private var filterTcnx:String = "" // 套餐年限

    private var filterYys:String = "" // 业务单位

    /**
     * Chooses both the request made in initData and the title; an unmatched value loads nothing
     * and shows the default title.
     */
    private var filterType: String = "" // tcdm tcnx yys fklx

    private var doCallback:ICallback?=null

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Each filter is read only if its key is in the shared map, else it stays "", which the
        // requests later send as "0".
        filterType = YxApp.appInstance.getShare("filterType").toString()

        filterTcdm = if (YxApp.appInstance.shareMap.containsKey("tcdm")) YxApp.appInstance.getShare("tcdm").toString() else ""
        filterYwlx = if (YxApp.appInstance.shareMap.containsKey("ywlx")) YxApp.appInstance.getShare("ywlx").toString() else ""
        filterTcnx = if (YxApp.appInstance.shareMap.containsKey("tcnx")) YxApp.appInstance.getShare("tcnx").toString() else ""
        filterYys = if (YxApp.appInstance.shareMap.containsKey("yys")) YxApp.appInstance.getShare("yys").toString() else ""

        fsrq= YxApp.appInstance.getShare("fsrq").toString()

        if (GetSystemParamsUtil.getValueByNameWithDefault("YYSFKSZFS","N")=="Y"){
            isTysz= true
        }

        if (GetSystemParamsUtil.getValueByNameWithDefault("LSXZYYS","N")=="Y") {
            isZxxzYys = true
        }
        // Must be set before any row is tapped, because the click handler calls it; null means no
        // callback runs.
        doCallback=YxApp.appInstance.getShare("callback") as ICallback?

    }
    override fun MyHolder(holder: BaseViewHolder?, map: Map<String, Any>?) {
        // Each row map comes from changListData, removeListRepeatRow or the dmjglist loop, so it
        // always has "id" and "name".
        holder?.setText(R.id.name,map!!["name"].toString())
        holder?.setOnClickListener(R.id.name, object : View.OnClickListener{
            override fun onClick(it: View?) {
                // The shared "id" and "name" are written before the callback runs, so the callback
                // can read the choice at once.
                YxApp.appInstance.addShare("id",map!!["id"].toString())
                YxApp.appInstance.addShare("name",map!!["name"].toString())

                doCallback?.callback()
                // Closes this page after the result is handed back.
                _mActivity.onBackPressedSupport()
            }

        })
    }

    override fun initView(view: View?) {
        super.initView(view)
        headerDateAndSearchView = view?.findViewById(R.id.headerLayoutId)
        headerDateAndSearchView?.hideText()
        // Search results replace the shown rows; the full list stays with the header via
        // setOriginDatas.
        headerDateAndSearchView?.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<Map<String, Any>>?) {
                setDatas(resDatas!!)
            }
        })
    }

    override fun initToolBar() {
        super.initToolBar()
        // The data load hangs on toolbar setup, so filterType and the other filters must already
        // be read in getBundleExtras.
        initData()
    }

    // 初始化数据  业务类型 业务代码 业务年限
    private fun  initData() {
        when (filterType) {
            "tcdm" -> {
                var params = MyHttps.getRequestParams("/api/x6/getDmTcListByYwlx.do")
                params.addQueryStringParameter("yxbz", "0")
                params.addQueryStringParameter("fsrq",  fsrq)
                // An empty business type is sent as "0", the same rule used for every filter
                // below.
                params.addQueryStringParameter("ywlx", if (filterYwlx == "") "0" else filterYwlx)
                MyHttpsUtils.exeRequest(_mActivity, params, object:OnRequestListener(){
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        var ja = result.optJSONArray("dmtcList")
                        // Package code becomes "id" and package name becomes "name"; rows with
                        // code "0" are dropped.
                        var datas = changListData(ja, "tcdm", "tcname")
                        setDatas(datas)
                        headerDateAndSearchView?.setOriginDatas(datas,"name")

                    }
                })
            }
            "tcnx" -> {

                val params = MyHttps.getRequestParams("/api/x6/getDmTcsetList.do")
                params.addQueryStringParameter("yxbz", "0") // 有效标志 0有效 1无效 null 全部
                params.addQueryStringParameter("fsrq", fsrq)
                params.addQueryStringParameter("ywlx", if (filterYwlx == "") "0" else filterYwlx) // 业务类型
                params.addQueryStringParameter("tcdm", if (filterTcdm == "") "0" else filterTcdm) // 套餐代码
                params.addQueryStringParameter("lx", if (isTysz) "0" else "1") // 重组后新系统0 没重组1
                MyHttpsUtils.exeRequest(_mActivity, params, object:OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        val ja = result.optJSONArray("tcsetList")
                        // Rows with the same year code are collapsed, e.g. three rows with tcnx 3
                        // become one row.
                        var datas = removeListRepeatRow(changListData(ja, "tcnx", "tcnxmc"))

                        // Only the old system falls back to the generic "tcnx" list when the
                        // filtered list is empty; the new system shows the empty list.
                        if (datas!!.size==0&&!isTysz) {
                            val params = MyHttps.getRequestParams("/api/x6/getFzxxByLx.do")
                            params.addQueryStringParameter("fzlx", "tcnx")
                            params.addQueryStringParameter("yxbz", "0")
                            MyHttpsUtils.exeRequest(_mActivity, params, object:OnRequestListener() {
                                override fun onSuccess(result: JSONObject) {
                                    super.onSuccess(result)
                                    val ja = result.optJSONArray("List")
                                    var datas = changListData(ja, "id", "value")
                                    setDatas(datas)
                                    headerDateAndSearchView?.setOriginDatas(datas,"name")

                                }
                            })
                        } else {
                            setDatas(datas)
                            headerDateAndSearchView?.setOriginDatas(datas,"name")
                        }

                    }
                })
            }
            "yys" ->if (isTysz && !isZxxzYys) {
                val params = MyHttps.getRequestParams("/api/x6/getDmTcsetList.do")
                params.addQueryStringParameter("yxbz", "0") // 有效标志 0有效 1无效 null 全部
                params.addQueryStringParameter("fsrq", fsrq)
                params.addQueryStringParameter("ywlx", if (filterYwlx == "") "0" else filterYwlx) // 业务类型

                params.addQueryStringParameter("tcdm", if (filterTcdm == "") "0" else filterTcdm) // 套餐代码


                // The year is sent only when one was chosen; with "" or "0" the parameter is left
                // out, unlike the fklx request.
                if (filterTcnx != "0" && !filterTcnx.isEmpty()) {
                    params.addQueryStringParameter("tcnx", if (filterTcnx == "") "0" else filterTcnx) // 套餐年限
                }

                params.addQueryStringParameter("lx", if (isTysz) "0" else "1") // 重组后新系统0 没重组1
                MyHttpsUtils.exeRequest(_mActivity, params, object:OnRequestListener() {
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        val ja = result.optJSONArray("tcsetList")
                        // Settlement units repeat across package rows, so they are reduced to one
                        // row per yysdm.
                        var datas = removeListRepeatRow(changListData(ja, "yysdm", "yysname"))
                        setDatas(datas)
                        headerDateAndSearchView?.setOriginDatas(datas,"name")
                    }
                })
            }else {
                // Used on the old system, or when LSXZYYS is on; the unit list does not depend on
                // the chosen package.
                var params = MyHttps.getRequestParams("/api/x6/getDmJgList.do")
                params.addQueryStringParameter("lx", "3")
                params.addQueryStringParameter("yxbz", "0") // 有效标志 0有效 1无效 null 全部
                MyHttpsUtils.exeRequest(_mActivity, params, object:OnRequestListener(){
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        var datas = ArrayList<Map<String, Any>>()
                        // getJSONArray throws JSONException if "dmjglist" is missing, unlike the
                        // optJSONArray calls in the other branches.
                        var ja = result.getJSONArray("dmjglist")
                        for (i in 0..ja.length()-1){
                            var map = HashMap<String, Any>()
                            // These rows skip changListData, so an id of "0" is kept and no
                            // duplicates are removed.
                            map.put("id",(ja[i] as JSONObject).get("id"))
                            map.put("name",(ja[i] as JSONObject).get("name"))
                            datas.add(map)
                        }

                        setDatas(datas)
                        headerDateAndSearchView?.setOriginDatas(datas,"name")

                    }

                })
            }
            "fklx" -> {
                var params = MyHttps.getRequestParams("/api/x6/getDmTcsetList.do")
                params.addQueryStringParameter("yxbz", "0") // 有效标志 0有效 1无效 null 全部
                params.addQueryStringParameter("fsrq", fsrq)
                params.addQueryStringParameter("ywlx", if (filterYwlx == "") "0" else filterYwlx) // 业务类型
                params.addQueryStringParameter("tcdm", if (filterTcdm == "") "0" else filterTcdm) // 套餐代码
                params.addQueryStringParameter("tcnx", if (filterTcnx == "") "0" else filterTcnx) // 套餐年限
                // The chosen settlement unit narrows the refund types only on the new system.
                if (isTysz) params.addQueryStringParameter("yysdm", if (filterYys == "") "0" else filterYys)
                params.addQueryStringParameter("lx", if (isTysz) "0" else "1") // 重组后新系统0 没重组1
                MyHttpsUtils.exeRequest(_mActivity,params,object:OnRequestListener(){
                    override fun onSuccess(result: JSONObject) {
                        super.onSuccess(result)
                        var ja = result.optJSONArray("tcsetList")
                        var datas = removeListRepeatRow(changListData(ja, "fklx", "fklxmc"))

                        // Same rule as in tcnx mode: an empty old-system result falls back to the
                        // generic "yysfklx" list.
                        if (datas!!.size==0&&!isTysz){
                            var params = MyHttps.getRequestParams("/api/x6/getFzxxByLx.do")
                            params.addQueryStringParameter("fzlx", "yysfklx")
                            params.addQueryStringParameter("yxbz", "0")
                            MyHttpsUtils.exeRequest(_mActivity, params, object:OnRequestListener(){
                                override fun onSuccess(result: JSONObject) {
                                    super.onSuccess(result)
                                    var ja = result.optJSONArray("List")
                                    var datas = changListData(ja, "id", "value")
                                    setDatas(datas)
                                    headerDateAndSearchView?.setOriginDatas(datas,"name")

                                }

                            })
                        } else {
                            setDatas(datas)
                            headerDateAndSearchView?.setOriginDatas(datas,"name")
                        }

                    }

                })

            }
        }
    }

    /**
     * Clears the adapter first, so each load replaces the list instead of adding to it.
     */
    fun setDatas(datas:List<Map<String,Any>>) {
        mAdapter.getData().clear()
        loadComplete(datas)
        // Scrolls to the top only when rows exist, so an empty result leaves the view alone.
        if (mAdapter.getData().size > 0) {
            mRecyclerView.scrollToPosition(0)
        }
    }

    // 数据去重
    fun removeListRepeatRow(list:List<Map<String,Any>>) :List<Map<String,Any>>{

        var rtnList:ArrayList<Map<String,Any>> = ArrayList<Map<String,Any>>()

        var isChong:Boolean

        for (temp in list) {
            isChong = false
            for (temp2 in rtnList) {
                if (temp["id"].toString() == temp2["id"].toString()) {
                    isChong = true
                    break
                }
            }
            if (!isChong) {
                // Each kept row is rebuilt with only "id" and "name"; any other keys are dropped.
                var row:HashMap<String,Any> = HashMap<String,Any>()
                row.put("id", temp["id"] as Any)
                row.put("name", temp["name"] as Any)
                rtnList.add(row)
            }
        }
        return rtnList
    }

    // 将列表数据转化成ArrayList<Map<String,Any>> id  => id  name  => str
    fun changListData(ja: JSONArray,idKey:String,valueKey:String) :List<Map<String,Any>> {
        var rtnList: ArrayList<Map<String, Any>> = ArrayList<Map<String, Any>>()
        for (i in 0..ja.length()-1){
            var temp = ja.getJSONObject(i)
            var row:HashMap<String,Any> = HashMap<String,Any>()
            // An id that prints as "0" marks a placeholder and is skipped. temp.get throws
            // JSONException if idKey is missing.
            if (temp.get(idKey).toString()!="0") {
                row.put("id", temp.get(idKey) as Any)
                if (temp.has(valueKey)) {
                    row.put("name", temp.get(valueKey) as Any)
                } else row.put("name", "")
                rtnList.add(row)
            }
        }
        return rtnList
    }

    override fun getTitle(): String {
        // The title follows the same four modes as initData; any other mode uses the package
        // title.
        if (filterType=="tcnx") return "选择办理年限"
        else if(filterType=="tcdm") return "选择套餐"
        else if(filterType=="yys") return "选择结算单位"
        else if(filterType=="fklx") return "选择返款类型"
        else return "选择套餐"
    }

    override fun initItemLayout(): Int {
        // The item layout must have a view with id R.id.name, which MyHolder fills and makes
        // clickable.
        return R.layout.select_ckxx_list_item
    }


}
