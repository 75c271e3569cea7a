/*
 * Shows a picker list of warehouse entries loaded from the server, filtered against the user's
 * organization code, sorted by code and searchable by name. When the toolbar is set up, it reads
 * the caller's callback from the app's shared store and the isLimit argument, then sends one
 * request. The response fills both the adapter and the header search view's source data, and
 * search results replace the adapter contents through setDatas. Tapping a row stores its code, id
 * and name in the shared store, runs the caller's callback and goes back. headerLayoutId must
 * already be set by initView when the response arrives, since onSuccess dereferences it with !!.
 */
package com.vellara.manage.pub

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout
import com.vellara.manage.thread.GetSystemParamsUtil
import org.json.JSONException
import org.json.JSONObject

class SelectCkNewFragment : SimpleBackListFragment<Map<String, Any>>() {
    // 选择仓库  回调
    private var doCallback: ICallback? = null
    override fun getTitle(): String { return "请选择仓库" }
    /**
     * Paging does nothing here; the whole list comes from the single request in getData.
     */
    override fun loadPage(page: Int) { }
    internal var headerLayoutId: HeaderDateAndSearchView? = null
    internal var isSelectCurrent=false
    override fun initToolBar() {
        super.initToolBar()
        // The row click dereferences this with !!, so the opener must put an ICallback under
        // "callback" before showing this fragment.
        doCallback = YxApp.getAppInstance().getShare("callback") as (ICallback?)
        val bundle = arguments
        // Arguments must be present; a missing key leaves isLimit true.
        isLimit = bundle!!.getBoolean("isLimit",true);
        mAdapter.openLoadAnimation(0)
        // System parameter ZDGLZXCK equal to "Y" narrows selection to direct children of the
        // user's own organization code, as checked in getData.
        isSelectCurrent = GetSystemParamsUtil.getValueByName("ZDGLZXCK")=="Y"
        getData()
    }
    /**
     * 是否只能选择自己下级
     */
    internal var isLimit = true
    internal fun getData() {
        MyHttpsUtils.exeRequest(_mActivity, "/api/app/loadUserList.do", object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                try {
                    val array = result.optJSONArray("gsList")
                    val newDatas = mutableListOf<Map<String, Any>>()
                    var jobj: JSONObject
                    // Only entries with lx 4 and yxbz 0 are kept; with isLimit false every such
                    // entry is listed.
                    array.let { it ->
                        for (i in 0 until it.length()) {
                            jobj = it.getJSONObject(i)
                            val lx = jobj.get("lx") as Int
                            if(lx==4){
                                val yxbz = jobj.get("yxbz") as Int
                                if(yxbz == 0){
                                    val map=HashMap<String, Any>()
                                    map["id"]=jobj.get("id")
                                    map["name"]=jobj.get("name")
                                    map["bm"]=jobj.get("bm")
                                    if(!isLimit){
                                        newDatas.add(map)
                                    }else{
                                        // For a user flagged isSelfBM,
                                        // SelectMDNewFragment.getHasQx decides on the raw JSON
                                        // entry instead of the code prefix test.
                                        if(YxApp.getAppInstance().userInfoBean!!.isSelfBM){
                                            if(SelectMDNewFragment.getHasQx(jobj)){
                                                newDatas.add(map)
                                            }
                                        }else{
                                            val ssgsbm = YxApp.getAppInstance().userInfoBean!!.ssgsbm
                                            if(jobj.optString("bm").indexOf(ssgsbm?:"")==0){//表示是自己子级机构
                                                if(isSelectCurrent){//只能选择当前机构
                                                    // Example: with ssgsbm "0101", only codes of length
                                                    // 8 such as "01010003" pass, one four-character
                                                    // level down; "010100030001" is dropped.
                                                    if((ssgsbm?:"").length+4==(jobj.optString("bm").length)){
                                                        newDatas.add(map)
                                                    }
                                                }else{
                                                    newDatas.add(map)
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // Comparing bm as strings places a parent before its children, e.g. "0101"
                    // before "01010003".
                    newDatas.sortWith(Comparator { p0, p1 -> (p0["bm"].toString()).compareTo(p1["bm"].toString()) })
                    setDatas(newDatas);
                    // The full filtered list becomes the search source, so name filtering always
                    // starts from it rather than from the rows currently shown.
                    headerLayoutId!!.setOriginDatas(newDatas,"name")

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Empties the adapter's data before loadComplete, so each call shows just the given list,
     * whether from the server or from a search.
     */
    private fun setDatas(datas: List<Map<String, Any>>) {
        mAdapter.data.clear();
        loadComplete(datas)
    }
    override fun initItemLayout(): Int {
        return R.layout.single_line_item_new
    }
    /**
     * Rows hide the check mark and show an arrow, since a tap selects and leaves immediately.
     */
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.name, map["name"].toString())
        holder.setVisible(R.id.checked, false)
        holder.setVisible(R.id.jiantou, true)
        holder.setOnClickListener(R.id.rootLayout) {
            val id = map["id"].toString()
            val nameData = map["name"].toString()
            // The opener reads these three shared keys from inside its callback.
            YxApp.getAppInstance().addShare("ckdm", map["bm"].toString())
            YxApp.getAppInstance().addShare("id", id)
            YxApp.getAppInstance().addShare("name", nameData)
            idoCallback.callback()
        }
    }

    override fun getTopAreaChildResId(): Int {
      return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId= view.findViewById(R.id.headerLayoutId) as HeaderDateAndSearchView
        headerLayoutId!!.setInputHintText("名称")
        headerLayoutId!!.hideText()
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<MutableMap<String, Any>>?) {
                setDatas(resDatas!!)

            }

        })

    }

    /**
     * Runs the opener's callback first, while this picker is still open, then leaves through the
     * activity's back handling.
     */
    private val idoCallback = object :ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity.onBackPressedSupport()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the header's cached search data with the view; the field itself stays set.
        if(headerLayoutId!=null){
            headerLayoutId!!.clearCacheDatas()
        }
    }
}
