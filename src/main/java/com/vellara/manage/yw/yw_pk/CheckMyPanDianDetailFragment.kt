/*
 * Shows one user's stocktake detail for a warehouse in two tabs, one for serialized goods and one
 * for non-serialized goods. getBundleExtras fills the pkid, pdrdm, warehouse and user-name fields,
 * which then feed the toolbar title, the locked warehouse picker and the request in getInfo. The
 * first time the fragment becomes visible, getInfo fetches the count once and hands serial numbers
 * to XlhFragment and item rows to NoXlhFragment, so initTab must have created both children before
 * then. When the logged-in user's id equals pdrdm, a button sends the warehouse back to the
 * calling activity; otherwise the bottom bar is hidden.
 */
package com.vellara.manage.yw.yw_pk

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.MyBaseListFragment
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.myview.components.PickerCangKuView
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.yzs.yzsbaseactivitylib.base.BaseModel
import com.yzs.yzsbaseactivitylib.base.BasePresenter
import com.yzs.yzsbaseactivitylib.base.YzsBaseCommonFragment
import com.yzs.yzsbaseactivitylib.base.YzsBaseHomeFragment
import org.json.JSONArray
import org.json.JSONObject

class CheckMyPanDianDetailFragment : YzsBaseHomeFragment<BasePresenter<*, *>, BaseModel?>() {

    override fun getBundleExtras(bundle: Bundle?) {
        // The values come from app-wide shared storage through getShare, not from the bundle
        // argument, which is never read.
        pkid = YxApp.getAppInstance().getShare("pkid").toString()
        pdrdm = YxApp.getAppInstance().getShare("pdrdm").toString()
        ckmc = YxApp.getAppInstance().getShare("ckmc").toString()
        ckdm = YxApp.getAppInstance().getShare("ckdm").toString()
        userName = YxApp.getAppInstance().getShare("name").toString()
    }

    override fun initLogic() {}

    override fun immersionInit() {}

    override fun initPresenter() {}

    override fun getLayoutRes(): Int {
        return R.layout.show_panku_detail
    }

    var pickerCangKu: PickerCangKuView? = null
    private var mTitles = arrayOf("序列号商品", "无序列号商品")
    var xlhFragment: XlhFragment? = null
    var noxlhFragment: NoXlhFragment? = null
    override fun onTabSelect(position: Int) {

    }

    override fun onTabReselect(position: Int) {

    }

    override fun initTab() {
        xlhFragment = XlhFragment()
        noxlhFragment = NoXlhFragment()

        setmTitles(mTitles)
        // This order must match mTitles: index 0 is the serialized tab, the one opened first by
        // setInitChooseTab(0).
        val fragments: Array<YzsBaseCommonFragment> = arrayOf<YzsBaseCommonFragment>(xlhFragment as MyBaseListFragment<*>, noxlhFragment as MyBaseListFragment<*>)
        setmFragments(fragments)
        setInitChooseTab(0)
    }

    override fun initToolBar() {
        super.initToolBar()
        toolbar?.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar?.setNavigationOnClickListener { _mActivity.onBackPressedSupport() }
        toolbar?.setTitle("盘点详情（" + userName + "）")
        // pickerCangKu is only assigned in initView, so this call does nothing while it is still
        // null.
        pickerCangKu?.setRightTextBm(ckmc, ckdm)
    }

    var pkid: String = ""
    var pdrdm: String = ""
    var ckmc: String = ""
    var ckdm: String = ""
    var userName: String = ""
    var pdjg: JSONArray? = null
    /**
     * Set after the first getInfo call, so later visibility events do not fetch again.
     */
    var isLoad = false
    var swsFragment: ShowResultFragment? = null
    var swdFragment: ShowResultFragment? = null
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isLoad) {
            getInfo()
            isLoad = true
        }
    }

    private fun getInfo() {
        // This dialog is closed in both onSuccess and onFailed.
        val loadingDialog = MyLoadingDialog(_mActivity)
        loadingDialog.show("正在请求盘点信息，请稍后...")
        val params = MyHttps.getRequestParams("/api/kcpd/getUserPkinfo.do")
        params.addQueryStringParameter("pkid", pkid)
        params.addQueryStringParameter("lx", "kcpd")
        params.addQueryStringParameter("userid", pdrdm)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                Logger.e("result", "" + result.toString() + ",***" + result?.has("pdinfo"))
                if (result != null && result.has("pdinfo") && result.optJSONObject("pdinfo") != null) {
                    var xlhsList: List<String>? = null

                    // pdch is a comma-separated string, so "A1,B2" gives ["A1", "B2"], and a
                    // trailing comma adds an empty last entry. A blank or missing pdch leaves the
                    // list null, and an empty list is passed instead.
                    if (!MTextUtils.isEmpty(result.optJSONObject("pdinfo")?.optString("pdch"))) {
                        xlhsList = result.optJSONObject("pdinfo")?.optString("pdch")?.split(",")
                    }
                    xlhFragment?.loadXlhs(
                            if (xlhsList == null || xlhsList.isEmpty()) ArrayList() else xlhsList
                    )
                    // pdsp is parsed as JSON array text, and a blank or missing value falls back
                    // to "[]". Each element is then turned into a map for the non-serialized tab.
                    val pdsp = JSONArray(result
                            .optJSONObject("pdinfo")?.optString("pdsp")?.takeIf { it.isNotEmpty() } ?: "[]")
                    noxlhFragment?.loadXlhs(JsonUtil.jsonArrayToMapList(pdsp))
                } else {
                    // Without a pdinfo object, both tabs are still loaded, each with an empty
                    // list.
                    xlhFragment?.loadXlhs(ArrayList())
                    noxlhFragment?.loadXlhs(ArrayList())
                }
                loadingDialog.dismiss()
            }

            // Returning false suppresses the listener's default dialog, because the dialog created
            // above is used instead.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun onFailed(error: HttpException?, msg: String?) {
                super.onFailed(error, msg)
                loadingDialog.dismiss()
            }

        })

    }

    override fun showToolBar(): Boolean {
        return true
    }

    override fun getToolBarResId(): Int {
        return R.layout.layout_common_toolbar
    }

    var resultTv: TextView? = null
    override fun initView(view: View?) {
        super.initView(view)
        // This is a non-null cast, so the layout must contain pickerCangKu. Disabling it keeps the
        // warehouse fixed to the stored ckdm.
        pickerCangKu = view?.findViewById<View>(R.id.pickerCangKu) as PickerCangKuView
        pickerCangKu?.setDisabled()

        val userInfoBean = YxApp.getAppInstance().userInfoBean
        // Only the user who did this count may continue it; others just see the result
        if (pdrdm == userInfoBean?.id.toString()) {
            resultTv = view?.findViewById<View>(R.id.resultTv) as TextView
            val button = view?.findViewById<View>(R.id.button) as Button
            button.text = "继续盘点"
            button.setOnClickListener(View.OnClickListener {
                val intent = Intent()
                intent.putExtra("ckdm", ckdm)
                intent.putExtra("ckmc", ckmc)
                // PankuMainFragment.requestCode is sent as the result code together with ckdm and
                // ckmc, so the caller can resume counting in the same warehouse.
                _mActivity.setResult(PankuMainFragment.requestCode, intent)
                _mActivity.finish()
            })
        } else {
            // Users other than pdrdm get no continue button at all.
            view?.findViewById<View?>(R.id.bottomWrapper)?.visibility = View.GONE
        }
    }
}
