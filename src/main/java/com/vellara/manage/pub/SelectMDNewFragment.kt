/*
 * Shows a searchable list of entries loaded from /api/app/loadUserList.do and hands the tapped one
 * back to whoever opened this screen. The response's gsList is cut down to entries with lx 3 and
 * yxbz 0 that the current user may see, each kept as a map with id, bm and name. The list is given
 * both to the adapter and to the header search view, whose filter results later replace the shown
 * rows. A tap writes the entry's fields into the app's shared store, runs the callback stored
 * under "callback" and closes the screen.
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
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SelectMDNewFragment : SimpleBackListFragment<Map<String, Any>>() {

    override fun getTitle(): String {
        return "选择门店"
    }

    private var doCallback: ICallback? = null

    override fun initToolBar() {
        super.initToolBar()
        // The opener must have put an ICallback under "callback" beforehand, because a tap
        // dereferences it with !!.
        doCallback = YxApp.appInstance.getShare("callback") as ICallback?
        mAdapter.openLoadAnimation(0)
        getData()
    }

    /**
     * onSuccess dereferences headerLayoutId, so initView must have set it before the response
     * arrives.
     */
    internal fun getData() {
        MyHttpsUtils.exeRequest(_mActivity!!, "/api/app/loadUserList.do", object : OnRequestListener() {

            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val list = result.optJSONArray("gsList")
                val datas = ArrayList<Map<String, Any>>()
                for (i in 0 until list.length()) {
                    val jobj = list.optJSONObject(i)
                    if (jobj.optInt("lx") == 3 && jobj.optInt("yxbz") == 0) {
                        val map = HashMap<String, Any>()
                        val id = jobj.optString("id")
                        map["id"] = id
                        val bm = jobj.optString("bm")
                        map["bm"] = bm
                        val name = jobj.optString("name")
                        map["name"] = name

                        // When isSelfBM is set, visibility comes from the entry's own qx list.
                        // Otherwise it comes from the entry's bm starting with the user's ssgsbm.
                        if (YxApp.appInstance.userInfoBean!!.isSelfBM) {
                            val hasQx = getHasQx(list.optJSONObject(i))
                            if (hasQx) {
                                datas.add(map)
                            }
                        } else {
                            // indexOf equal to 0 means a prefix match. With ssgsbm "01", bm "0102"
                            // is kept, while "1001" (index 2) and "0201" (index -1) are dropped.
                            // With no ssgsbm, only bm values starting with "**" pass.
                            if (jobj.optString("bm").indexOf(YxApp.appInstance.userInfoBean!!.ssgsbm ?: "**") == 0) {
                                datas.add(map)
                            }
                        }
                    }
                }
                setDatas(datas)
                // The same full list becomes the search view's source, filtered on the "name" key,
                // so later searches always start from all loaded entries.
                headerLayoutId!!.setOriginDatas(datas, "name")
            }

        })
    }

    /**
     * Clears the current rows first, so loadComplete shows exactly the given list, both after
     * loading and after each search.
     */
    private fun setDatas(datas: List<Map<String, Any>>) {
        mAdapter.data.clear()
        loadComplete(datas)
    }

    /**
     * Every entry arrives in one request, so there are no further pages to fetch.
     */
    override fun loadPage(page: Int) {
        //不需要实现
    }

    override fun initItemLayout(): Int {
        return R.layout.single_line_item_new
    }

    /**
     * The three values are stored before the callback runs, so whatever the callback does can read
     * the selection under "id", "bm" and "name".
     */
    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        holder.setText(R.id.name, map["name"].toString())
        holder.setVisible(R.id.checked, false)
        holder.setVisible(R.id.jiantou, true)
        holder.setOnClickListener(R.id.rootLayout) {
            val id = map["id"].toString()
            val bm = map["bm"].toString()
            val name_data = map["name"].toString()
            YxApp.appInstance.addShare("id", id)
            YxApp.appInstance.addShare("bm", bm)
            YxApp.appInstance.addShare("name", name_data)
            idoCallback.callback()
        }
    }

    /**
     * Runs the opener's callback first, then leaves this screen with the selection already stored.
     */
    private val idoCallback = object : ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity!!.onBackPressedSupport()
        }

    }

    internal var headerLayoutId: HeaderDateAndSearchView? = null

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("名称")
        headerLayoutId!!.hideText()
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {

            // Shows the filtered subset; the full list stays in the search view for the next
            // query.
            override fun onFilterSuccess(resDatas: List<Map<String, Any>>?) {
                setDatas(resDatas!!)
            }

        })
    }

    /**
     * Drops the search view's cached list together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (null != headerLayoutId) {
            headerLayoutId!!.clearCacheDatas()
        }
    }

    companion object {

        /**
         * Parses the entry's qx string as a JSON array and returns true only if some element's
         * userid equals the current user's id as text, such as "42" for id 42. A missing qx, a
         * parse failure or no matching element gives false.
         */
        fun getHasQx(jobj: JSONObject): Boolean {
            if (jobj.has("qx")) {
                val strQx = jobj.optString("qx")
                var array: JSONArray? = null
                try {
                    array = JSONArray(strQx)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (null != array) {
                    for (i in 0 until array.length()) {
                        if (array.optJSONObject(i).optString("userid") == YxApp.appInstance.userInfoBean!!.id!!.toString() + "") {
                            return true
                        }
                    }
                    return false
                } else {
                    return false
                }
            } else {
                return false
            }
        }
    }
}
