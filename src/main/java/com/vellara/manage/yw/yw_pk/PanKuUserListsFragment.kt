/*
 * Shows the people taking part in a stock count and lets the user join it, open a person's count,
 * end it, or view its results. All state comes from YxApp shared values rather than fragment
 * arguments, and initToolBar fills the adapter once from the shared "datas" JSONArray. isPking,
 * taken from the shared "shzt" value, decides what row clicks and the bottom button do. It is set
 * to false after the end-count request succeeds.
 */
package com.vellara.manage.yw.yw_pk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS

import org.json.JSONArray
import org.json.JSONObject

class PanKuUserListsFragment : SimpleBackListFragment<Map<String, Any>>() {
    var button: Button? = null
    var callback: ICallback? = null
    /**
     * Stays null when no "finishcallback" value was shared; the footer then still closes the
     * activity but calls nothing.
     */
    private var pankuFinishCall: ICallback? = null
    var isPking = false
    var gsbm = ""
    var pkid = ""
    var ckmc = ""
    override fun getTitle(): String {
        return "盘点人员"
    }

    /**
     * The bundle is ignored; the finish callback is read only from YxApp's shared values.
     */
    override fun getBundleExtras(bundle: Bundle?) {
        val call = YxApp.getAppInstance().getShare("finishcallback")
        if (call != null) {
            pankuFinishCall = call as ICallback
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        // The shared "callback" value must be present, because a missing value makes this non-null
        // cast throw.
        callback = YxApp.getAppInstance().getShare("callback") as ICallback
        gsbm = YxApp.getAppInstance().getShare("gsbm").toString()
        pkid = YxApp.getAppInstance().getShare("pkid").toString()
        ckmc = YxApp.getAppInstance().getShare("ckmc").toString()
        // Only "0" counts as a running count; any other value, including a missing one read as the
        // text "null", is treated as finished.
        isPking = YxApp.getAppInstance().getShare("shzt").toString() == "0"
        // button is assigned only in initView, so if this runs first the safe calls skip the
        // relabel.
        if (!isPking) {
            button?.setText("查看盘点结果")
            button?.setBackgroundDrawable(resources.getDrawable(R.drawable.orangebtn_selector))
        }
        var isContainMe = false
        val ja = YxApp.getAppInstance().getShare("datas") as JSONArray
        val datas = JsonUtil.jsonArrayToMapList(ja) as List<Map<String, Any>>
        // Rows are shown before the membership scan, and loadPage never fetches more, so this list
        // is the whole content.
        loadComplete(datas)
        for (map in datas) {
            // Both sides are compared as strings; a missing user id becomes "null" and will not
            // match a real pdrdm.
            if (map["pdrdm"].toString() == YxApp.getAppInstance().userInfoBean?.id.toString()) {
                isContainMe = true
                break
            }
        }
        // Offer to join the count only while it is running and the current user is not yet listed
        if (!isContainMe && isPking) {
            mAdapter.addFooterView(footerView)
        }
    }

    private val footerView: View
        private get() {
            // A new footer is inflated on each access, and initToolBar reads it at most once.
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.add_footer_layout, null)
            val textView = view.findViewById<View>(R.id.text) as TextView
            textView.text = "我来盘点"
            view.findViewById<View>(R.id.addWrapper)
                .setOnClickListener { view1: View? ->
                    val bundle = Bundle()
                    bundle.putString("ckdm", gsbm)
                    bundle.putString("ckmc", ckmc)
                    EnterIntentUtils.startEnterSimpleActivity(
                        _mActivity,
                        PankuMainFragment::class.java.simpleName, bundle
                    )
                    // The 300 ms delay comes after launching the count screen; it then runs the
                    // finish callback and closes this activity, so Back does not return to this
                    // list.
                    mRecyclerView.postDelayed({
                        pankuFinishCall?.callback()
                        _mActivity.finish()
                    }, 300)
                }
            return view
        }

    /**
     * Does nothing on purpose, since all rows come from the shared JSONArray.
     */
    override fun loadPage(page: Int) {}
    override fun initItemLayout(): Int {
        return R.layout.pandianren_item_layout
    }

    override fun MyHolder(
        helper: BaseViewHolder?,
        map: Map<String, Any>?
    ) {
        val pic = map!!["pdrpic"].toString()
        helper?.setText(R.id.name, map["pdrname"].toString())
        // An empty pic yields an empty URL instead of the bare base address. For example, "a.jpg"
        // becomes MyHttps.AppFileUrl followed by "a.jpg".
        val picurl2 = if (MTextUtils.isEmpty(pic)) "" else MyHttps.AppFileUrl + pic
        val header = helper?.getView<ImageView>(R.id.header) as ImageView
        DisplayUtil.displayHeadPhoto(
            _mActivity!!,
            header,
            map["pdrname"].toString(),
            picurl2
        )
        val pdzt = helper!!.getView<TextView>(R.id.pdzt)
        // A pdzt of "1" shows the completed text in red, and any other value shows the in-progress
        // text.
        pdzt.setText(if (map["pdzt"].toString() == "1") "盘点完成" else "盘点中...")
        pdzt.setTextColor(if (map["pdzt"].toString() == "1") resources.getColor(R.color.red) else resources.getColor(R.color.shehe))
        // Once the count is finished, rows lose their trailing drawable and get a do-nothing click
        // listener that replaces any earlier one.
        if (!isPking) {
            pdzt.setCompoundDrawables(null, null, null, null)
            helper.itemView.setOnClickListener { }
        } else {
            helper.itemView.setOnClickListener {
                // These shared values overwrite any earlier ones and are read by the detail
                // fragment for the clicked person.
                YxApp.getAppInstance().addShare("pkid", pkid)
                YxApp.getAppInstance().addShare("pdrdm", map["pdrdm"] as Any)
                YxApp.getAppInstance().addShare("ckmc", ckmc)
                YxApp.getAppInstance().addShare("ckdm", gsbm)
                YxApp.getAppInstance().addShare("name", map["pdrname"].toString())
                start(CheckMyPanDianDetailFragment())
            }
        }
    }

    override fun initView(view: View?) {
        super.initView(view)
        button = view?.findViewById<View>(R.id.button) as Button
        button?.setOnClickListener { view1: View? ->
            if (isPking) {
                val userInfoBean =
                    YxApp.getAppInstance().userInfoBean!!
                // Only users with the isEndPanKu flag may end the count; the rest see a permission
                // message.
                if (userInfoBean.isEndPanKu) {
                    MySelectDialog(_mActivity).show("提示", "确定要结束盘库，生成盘点结果吗？", object : IDoOK {
                        override fun doOk() {
                            val params =
                                MyHttps.getRequestParams("/api/kcpd/endPk.do")
                            // Only the company code (gsbm) is sent with the request; pkid is not.
                            params.addQueryStringParameter("ssgs", gsbm)
                            MyHttpsUtils.exeRequest(
                                _mActivity,
                                params,
                                object : OnRequestListener() {
                                    override fun onSuccess(result: JSONObject?) {
                                        super.onSuccess(result)
                                        TS.showMsg(_mActivity, "操作成功")
                                        // Tells the previous screen to refresh, then switches this
                                        // screen to result mode without reloading the rows.
                                        callback?.callback()
                                        isPking = false
                                        button?.setText("查看盘点结果")
                                        button?.setBackgroundDrawable(
                                            resources.getDrawable(
                                                R.drawable.orangebtn_selector
                                            )
                                        )
                                    }
                                })
                        }
                    })
                } else {
                    MyAlertDialog(_mActivity).show("您没有生成盘点结果的权限")
                }
            } else {
                // Result mode passes the count id, warehouse name and isResult flag to
                // CheckPanDianResultFragment through the shared values.
                YxApp.getAppInstance().addShare("pkid", pkid)
                YxApp.getAppInstance().addShare("ckmc", ckmc)
                YxApp.getAppInstance().addShare("isResult", true)
                start(CheckPanDianResultFragment())
            }
        }
    }

    /**
     * This bottom layout supplies the R.id.button view that initView looks up.
     */
    override fun getBottomChildResId(): Int {
        return R.layout.sing_button_layout
    }
}
