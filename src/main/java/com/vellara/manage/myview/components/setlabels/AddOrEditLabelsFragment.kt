/*
 * A screen for creating a new label, or for renaming the color of, editing or deleting an existing
 * one, with the color picked from a list loaded from the server. Its settings come from the app's
 * shared map: optional URLs and a tag type replace the defaults, a non-null "datas" map switches
 * to edit mode, and "callback" receives the outcome. Toolbar setup loads the colors into allDatas
 * and marks the one matching the edited label, and the adapter shows them with single selection on
 * tap. Saving sends color, id and name; deleting either reports at once or calls the server. Each
 * success path closes the screen.
 */
package com.vellara.manage.myview.components.setlabels

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.myview.DJEditText
import com.vellara.manage.util.BitmapUtil
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.json.JSONArray
import org.json.JSONObject

/**
 * 可修改标签的fragment
 *
 */
class AddOrEditLabelsFragment : SimpleBackFragment() {
    //所有颜色
    internal var allDatas: ArrayList<MutableMap<String, Any?>> = arrayListOf()
    //要操作的标签
    internal var fromDatas: MutableMap<String, Any?>? = null
    //回调
    internal var callBack: ICallback3? = null
    internal var labelName: DJEditText? = null
    internal var list: RecyclerView? = null
    internal var delete: TextView? = null
    //修改标签地址
    var updateTagUrl = "/api/x6/saveDmSpxxTags.do"
    //删除标签地址
    var deleteTagUrl = "/api/x6/deleteDmSpxxTags.do"
    //标签类型
    var tagLx: Int = SetLabelsFragment.LABEL_LX_SP

    /**
     * Keys missing from the shared map keep the field defaults. "tagLx" is cast straight to Int
     * and "callback" to a non-null ICallback3, so a present "tagLx" must hold an Int and
     * "callback" must be set.
     */
    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        updateTagUrl = if (YxApp.appInstance.shareMap.containsKey("updateTagUrl")) YxApp.appInstance.getShare("updateTagUrl").toString() else updateTagUrl
        tagLx = if (YxApp.appInstance.shareMap.containsKey("tagLx")) YxApp.appInstance.getShare("tagLx") as Int else tagLx
        deleteTagUrl = if (YxApp.appInstance.shareMap.containsKey("deleteTagUrl")) YxApp.appInstance.getShare("deleteTagUrl").toString() else deleteTagUrl
        fromDatas = YxApp.appInstance.getShare("datas") as MutableMap<String, Any?>?
        callBack = YxApp.appInstance.getShare("callback") as ICallback3
    }

    override fun getTitle(): String {
        // Edit mode is inferred only from whether a label map was passed in.
        return if (fromDatas == null) "新增标签" else "编辑标签"
    }

    override fun getLayoutRes(): Int =
        R.layout.add_edit_label_layout

    /**
     * The adapter wraps the allDatas list itself, so colors added later to allDatas appear after a
     * notify without building a new adapter.
     */
    override fun initView(rootView: View?) {
        labelName = rootView?.findViewById(R.id.labelName) as DJEditText
        list = rootView?.findViewById(R.id.list) as RecyclerView
        delete = rootView?.findViewById(R.id.delete) as TextView
        //设置排版
        list?.layoutManager = linearLayoutManager
        adapter = ColorAdapter(_mActivity, allDatas)
        list?.adapter = adapter
    }

    /**
     * A vertical list whose layout manager reports that horizontal scrolling is not possible.
     */
    internal var linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false) {
        override fun canScrollHorizontally(): Boolean {
            return false
        }
    }
    internal var adapter: ColorAdapter? = null

    override fun initToolBar() {
        super.initToolBar()
        setRightTitle("完成", doSave)
        // The "colors" field is parsed as a JSON array string. In edit mode only the entry whose
        // color string equals the label's color gets isChecked true, which preselects it. In new
        // mode every entry starts unchecked.
        MyHttpsUtils.exeRequest(_mActivity, "/api/x6/getTagColorsCh.do", object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                val colors = JsonUtil.jsonArrayToMapList(JSONArray(result?.optString("colors")))
                for (map in colors) {
                    val isChecked: Boolean = if (fromDatas == null) {
                        false
                    } else {
                        fromDatas!!["color"].toString() == map["color"].toString()
                    }
                    map["isChecked"] = isChecked
                }
                allDatas.addAll(colors)
                adapter?.notifyDataSetChanged()
            }
        })
        //设置默认值
        if (fromDatas != null) {
            // In edit mode the delete button is shown and the name field is made non-focusable, so
            // the existing name is displayed but cannot be typed over.
            delete?.visibility = View.VISIBLE
            labelName?.isFocusable = false
            labelName?.isFocusableInTouchMode = false
            labelName?.setText(fromDatas!!["name"].toString())
            delete?.setOnClickListener {
                // Deletion runs only after the user confirms the dialog.
                MySelectDialog(_mActivity).show("确定删除该标签？", "提示", object : IDoOK {
                    override fun doOk() {
                        deleteLabel()
                    }
                })
            }
        }
    }

    /**
     * Validation order is name first, then color. Each failed check shows its own alert and sends
     * no request.
     */
    internal var doSave: View.OnClickListener = View.OnClickListener {
        val name = labelName?.editableText.toString()
        if (MTextUtils.isEmpty(name)) {
            MyAlertDialog(_mActivity).show("请输入标签名称")
        } else {
            var colorStr: String? = null
            //判断颜色
            for (colors in allDatas) {
                if (colors["isChecked"] as Boolean) {
                    colorStr = colors["color"] as String
                }
            }
            if (colorStr == null) {
                MyAlertDialog(_mActivity).show("请设置颜色")
            } else {
                // The id is -1 for a new label and for a label flagged isNotExist, which the
                // server presumably treats as an insert. Otherwise it is the label's stored Int
                // id. For example, editing an existing label with id 7 sends id=7.
                var colorId: Int = -1
                if (fromDatas != null) {
                    if (fromDatas!!.containsKey("isNotExist") && fromDatas!!["isNotExist"] as Boolean) {
                        colorId = -1
                    } else {
                        colorId = fromDatas!!["id"] as Int
                    }
                }
                val params = MyHttps.getRequestParams(updateTagUrl)
                params.addQueryStringParameter("color", colorStr)
                params.addQueryStringParameter("id", "" + colorId)
                params.addQueryStringParameter("name", name)
                MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                    override fun onSuccess(result: JSONObject?) {
                        super.onSuccess(result)
                        TS.showMsg(_mActivity, "保存成功！")
                        // The saved tag is read from "spxxTags" when tagLx is LABEL_LX_SP and from
                        // "hyTags" otherwise. tag!! throws if the response lacks that key.
                        val tag = result?.optJSONObject(if (tagLx == SetLabelsFragment.LABEL_LX_SP) "spxxTags" else "hyTags")
                        if (fromDatas != null) {
                            // Edit mode updates the caller's own map in place, which is why the
                            // no-argument callback is enough.
                            fromDatas!!["name"] = tag!!.optString("name")
                            fromDatas!!["color"] = tag.optString("color")
                            callBack?.callback()
                        } else {
                            //新增值放入
                            val mInMap = mapOf<String, Any?>(
                                    "gsdm" to tag!!.optString("gsdm"),
                                    "id" to tag.optInt("id"),
                                    "name" to tag.getString("name"),
                                    "isdelete" to tag.optInt("isdelete"),
                                    "color" to tag.optString("color")
                            )
                            callBack?.callback(mInMap)
                        }
                        // The screen closes only inside the success handler.
                        _mActivity.onBackPressedSupport()
                    }
                })
            }
        }
    }

    /**
     * 删除标签
     */
    fun deleteLabel() {
        // Labels flagged isNotExist have no server record, so they are reported as deleted without
        // a request. fromDatas!! relies on delete being reachable only in edit mode.
        if (fromDatas!!.containsKey("isNotExist") && fromDatas!!["isNotExist"] as Boolean) {
            TS.showMsg(_mActivity, "删除成功！")
            callBack?.callback(fromDatas, null)
            _mActivity.onBackPressedSupport()
        } else {
            val params = MyHttps.getRequestParams(deleteTagUrl)
            params.addQueryStringParameter("id", fromDatas!!["id"].toString())
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    TS.showMsg(_mActivity, "删除成功！")
                    // The deleted label's map is passed with a null second argument, matching the
                    // local-only path.
                    callBack?.callback(fromDatas, null)
                    _mActivity.onBackPressedSupport()
                }
            })
        }
    }

    /**
     * The list passed in is cast to MutableList, so the adapter shares the same allDatas instance.
     */
    internal inner class ColorAdapter(context: Context, datas: List<Map<String, Any?>>) : MultiItemTypeAdapter<MutableMap<String, Any?>>(context, datas as MutableList<MutableMap<String, Any?>>) {

        init {
            this.addItemViewDelegate(ColorItem())
        }

        /**
         * The only item delegate; isForViewType accepts every item, so all rows use one layout.
         */
        internal inner class ColorItem : ItemViewDelegate<MutableMap<String, Any?>> {

            override fun getItemViewLayoutId(): Int {
                return R.layout.add_label_item_layout
            }

            override fun isForViewType(item: MutableMap<String, Any?>?, position: Int): Boolean {
                return true
            }

            override fun convert(holder: ViewHolder?, item: MutableMap<String, Any?>?, position: Int) {
                val labelName = holder?.getView<TextView>(R.id.labelName) as TextView
                labelName.text = item!!["name"].toString()
                // The left drawable is a 12f circle in the item's color. The existing right
                // drawable (index 2) is kept, and the top and bottom drawables are cleared.
                labelName.setCompoundDrawables(BitmapUtil.createCircleBitmap(12f, item["color"].toString(), mContext), null, labelName.compoundDrawables[2], null)
                // The selected state drives the row's checked look and requires isChecked to be a
                // Boolean on every item.
                labelName.isSelected = item["isChecked"] as Boolean
                // A tap clears every entry, then checks this one. This enforces single selection,
                // and the full refresh redraws every row.
                labelName.setOnClickListener {
                    for (i in allDatas) {
                        i["isChecked"] = false
                    }
                    item["isChecked"] = true
                    notifyDataSetChanged()
                }
            }
        }

    }

}
