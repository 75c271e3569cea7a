/*
 * Shows the server's list of bank-account direction entries for fzlx "yhzhnblx" and lets the user
 * pick, add, rename or delete one. initToolBar wires the "新增" button, reads a callback shared in
 * YxApp under "callback", and starts the first getData. initView sets up the header search, which
 * filters the full list handed to it through setOriginDatas. Each add, update or delete request
 * reloads the list through getData only when the server reports success. Tapping a row shares its
 * id and name under "id" and "name", runs the shared callback, then leaves this screen.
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
import com.vellara.manage.control.ICallback4
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.components.InputSearchLayout

import org.json.JSONObject

/**
 * @描述 选择 银行账户 方向
 */
class SelectZhNblxNewFragment : SimpleBackListFragment<Map<String, Any>>() {
    /**
     * Read from the shared store in initToolBar and run by idoCallback; if nothing was shared
     * under "callback", the !! there throws.
     */
    private var doCallback: ICallback? = null
    /**
     * Set in initView; getData's response handler and the search listener assume it is already set
     * by then.
     */
    internal var headerLayoutId: HeaderDateAndSearchView? = null

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)

    }

    override fun getTitle(): String? {
        return "选择方向"
    }

    override fun initToolBar() {
        super.initToolBar()
        // The dialog callback returns "ok" as soon as add is started; because the request runs
        // asynchronously, the new entry only appears once add succeeds and getData reloads.
        setRightTitle("新增", View.OnClickListener {
            val dialog = SimpleEditDialog(_mActivity)
            dialog.setTitleStr("新增方向")
            dialog.setHintStr("请输入名称")
            dialog.setCallback(object : ICallback4 {
                override fun callback(temp: MutableMap<String, Any>): String {
                    val name = temp["name"].toString()
                    add(name)
                    return "ok"
                }
            })
            dialog.show()
        })
        doCallback = YxApp.getAppInstance().getShare("callback") as ICallback?

        mAdapter.openLoadAnimation(0)
        getData()
    }


    override fun initItemLayout(): Int {
        return R.layout.select_zh_nblx_list_item
    }

    override fun MyHolder(holder: BaseViewHolder, map: Map<String, Any>) {
        // A row with no "name" key shows the text "null", because toString on a null value gives
        // that string.
        holder.setText(R.id.name, map["name"].toString())


        holder.setOnClickListener(R.id.rootLayout, View.OnClickListener {
            val id = map["id"].toString()
            val name_data = map["name"].toString()
            // Both values are shared before the callback runs, so the callback can read "id" and
            // "name" from the shared store.
            YxApp.getAppInstance().addShare("id", id)
            YxApp.getAppInstance().addShare("name", name_data)
            idoCallback.callback()
        })

        holder.getView<View>(R.id.edit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val dialog = SimpleEditDialog(_mActivity)
                dialog.setTitleStr("修改方向")
                // Pre-fills the current name; the update uses the id captured from this row's map,
                // not anything typed in the dialog.
                dialog.setNameStr(map["name"].toString())
                dialog.setCallback(object : ICallback4 {
                    override fun callback(temp: MutableMap<String, Any>): String {
                        val name = temp["name"].toString()
                        update(map["id"].toString(), name)
                        return "ok"
                    }
                })
                dialog.show()
            }
        })

        holder.getView<View>(R.id.delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Delete is sent only when the user confirms in this dialog.
                MySelectDialog(_mActivity).show("提示", "确实要删除", object : IDoOK {
                    override fun doOk() {
                        delete(map["id"].toString())
                    }
                })
            }
        })
    }

    /**
     * Runs the shared callback first, then pops this fragment, so the callback runs while this
     * screen is still on the stack.
     */
    private val idoCallback = object : ICallback {
        override fun callback() {
            doCallback!!.callback()
            _mActivity.onBackPressedSupport();
        }
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.single_header_date_search_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        headerLayoutId = view.findViewById(R.id.headerLayoutId)
        headerLayoutId!!.setInputHintText("名称")
        headerLayoutId!!.hideText()
        // The listener receives the filtered rows and replaces the adapter contents; a null result
        // makes the !! throw.
        headerLayoutId!!.setOnSearchDatasListener(object : InputSearchLayout.OnFilterDataListener {
            override fun onFilterSuccess(resDatas: List<MutableMap<String, Any>>?) {
                setDatas(resDatas!!)
            }
        })
    }

    private fun getData() {
        val params = MyHttps.getRequestParams("/api/x6/getFzxxByLx.do")
        params.addQueryStringParameter("fzlx", "yhzhnblx")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val datas = ArrayList<MutableMap<String, String>>()
                // Maps each server item's "id" and "value" to the keys "id" and "name", e.g.
                // {"id":"7","value":"收入"} becomes {id=7, name=收入}; optString turns a missing field
                // into an empty string.
                val list = result.optJSONArray("List")
                for (i in 0 until list.length()) {
                    val temp: MutableMap<String, String> = HashMap()
                    temp["id"] = list.optJSONObject(i).optString("id")
                    temp["name"] = list.optJSONObject(i).optString("value")
                    datas.add(temp)
                }
                // The adapter shows the fetched rows, and the header keeps the same list as its
                // search source, filtered by the "name" key.
                setDatas(datas)
                headerLayoutId!!.setOriginDatas(datas, "name")
            }
        })
    }

    fun delete(id: String) {
        val params = MyHttps.getRequestParams("/api/x6/deleteFzxx.do")
        params.addQueryStringParameter("id", id)
        // delete, update and add all send this same fzlxname label alongside their own fields.
        params.addQueryStringParameter("fzlxname", "银行账户方向")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The list is reloaded only on success; if the request fails, the rows on screen
                // stay as they were.
                getData()
            }
        })
    }

    fun update(id: String, name: String) {
        val params = MyHttps.getRequestParams("/api/x6/updateFzxx.do")
        params.addQueryStringParameter("id", id)
        params.addQueryStringParameter("value", name)
        params.addQueryStringParameter("fzlxname", "银行账户方向")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                getData()
            }
        })
    }

    /**
     * add sends no id, only the type key and the new name.
     */
    fun add(name: String) {
        val params = MyHttps.getRequestParams("/api/x6/addFzxx.do")
        params.addQueryStringParameter("fzlx", "yhzhnblx")
        params.addQueryStringParameter("value", name)
        params.addQueryStringParameter("fzlxname", "银行账户方向")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                getData()
            }
        })
    }

    private fun setDatas(datas: List<Map<String, Any>>) {
        // Empties the adapter's list before passing the new rows to loadComplete, so each reload
        // or search result replaces the previous rows.
        mAdapter.data.clear()
        loadComplete(datas)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the header's cached search data when initView had set the header.
        if (headerLayoutId != null) {
            headerLayoutId!!.clearCacheDatas()
        }
    }
}
