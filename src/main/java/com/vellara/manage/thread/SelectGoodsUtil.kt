/*
 * Lets the user pick goods in two ways: a bottom dialog that chooses between goods with serial
 * numbers and goods without, and a server lookup of one serial number. In the dialog, the left
 * choice either runs the caller's callback or stores ckdm, the scan type and iCallback3 in the
 * app-wide share and opens an input screen. The right choice stores a wrapper callback and opens
 * the goods list. That wrapper reads qspmc, spdm and id back from the same share, so they must be
 * present when it is invoked. searchXLH queries one of two endpoints and reports the matches
 * through OnPickerXlhListener.
 */
package com.vellara.manage.thread

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.MyMenuSelectDialog
import com.vellara.manage.control.MyMenusSelectDialog
import com.vellara.manage.intf.OnListItemClickListener
import com.vellara.manage.myview.components.scanch.ScanChWithSearchActivity
import com.vellara.manage.myview.components.scanch.SingleChIputFragment
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity
import com.vellara.manage.pub.selectsp.newtype.SelectSpNewTypeActivity
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.ScanCHUtils
import com.work.utils.TS
import org.json.JSONObject

object SelectGoodsUtil {

    /**
     * Delegates with a null leftCallBack, so the left choice always opens the serial input flow.
     * ckdm defaults to "0", which turns off the iskc flag sent to the goods list.
     */
    fun selectGoods(_mActivity: AppCompatActivity, ckdm: String = "0", scanchType: ScanCHUtils.CH_TYPE, iCallback3: ICallback3) {
        selectGoods(_mActivity, ckdm, scanchType, iCallback3, null)
    }

    /**
     * 用于在底部选择sp
     * @param ckdm  指定出入库的仓库,选无序列号商品也需要仓库
     * @param scanchType  扫码后的操作类型
     * @param iCallback3  回调，选无序列号商品后通过该回调返回所选商品
     * 返回无序列号的商品时从系统共享取 qspmc、spdm、id
     * @param leftCallBack 不为空时，选择序列号商品只调用该回调
     */
    fun selectGoods(_mActivity: AppCompatActivity, ckdm: String = "0", scanchType: ScanCHUtils.CH_TYPE, iCallback3: ICallback3, leftCallBack: ICallback?){
        MyMenuSelectDialog(arrayOf("序列号商品", "无序列号商品"), intArrayOf(R.mipmap.icon_ch, R.mipmap.icon_noch), object : MyMenuSelectDialog.OnDialogSelectListener {
            override fun onLeftClick() {
                //输入序列号
                if (leftCallBack == null) {
                    // These values go into the app-wide share before the screen starts, and a
                    // later call overwrites the same keys.
                    YxApp.appInstance.addShare("ckdm", ckdm)
                    YxApp.appInstance.addShare("scan_ch_type", scanchType)
                    YxApp.appInstance.addShare("callback", iCallback3)
                    // TYPE_SELL_OUT opens the single-input fragment, and every other scan type
                    // opens the scan-with-search screen.
                    if (scanchType == ScanCHUtils.CH_TYPE.TYPE_SELL_OUT) {//销售出库只需输入单个序列号
                        EnterIntentUtils.startEnterSimpleActivity(_mActivity, SingleChIputFragment::class.java.simpleName)
                    } else {
                        EnterIntentUtils.startEnterActivity(_mActivity, ScanChWithSearchActivity::class.java)
                    }
                } else {
                    // The caller handles the serial flow itself, and nothing is written to the
                    // share.
                    leftCallBack.callback()
                }
            }

            override fun onRightClick() {
                // This uses the same "callback" key as the left branch, so it replaces whatever an
                // earlier left choice stored.
                YxApp.appInstance.addShare("callback", object : ICallback {
                    override fun callback() {
                        val name = YxApp.appInstance.getShare("qspmc") as String
                        // qspmc fills both name and qspmc. Each item is fixed to isch 1, sl 1 and
                        // an empty ch, and it is handed back as a one-element list.
                        val map = hashMapOf("name" to name, "qspmc" to name, "isch" to 1, "sl" to 1, "ch" to "", "spdm" to YxApp.appInstance.getShare("spdm").toString(),
                            "id" to YxApp.appInstance.getShare("id").toString())
                        iCallback3.callback(arrayListOf(map))
                    }
                })
                //选择无序列号商品
                val data = Bundle()
                data.putSerializable("type_ch", SelectedSpxxActivity.TYPE_CH.NO_CH)
                data.putString("ckdm", ckdm)
                data.putBoolean("IS_NEED_ALL", false)
                // A warehouse code such as "01" makes iskc true, while the default "0" makes it
                // false.
                data.putBoolean("iskc", ckdm !="0")
                EnterIntentUtils.startEnterActivity(_mActivity, SelectSpNewTypeActivity::class.java, data)
            }

            override fun onCancel() {}
        }).show(_mActivity.supportFragmentManager, "selectsp")
    }

    /**
     * 搜索序列号结果
     */
    fun searchXLH(_mActivity: Activity, xlh: String, ckdm: String, isShowLoading: Boolean = false, isShowSelect: Boolean = true, ifFromPfout: Boolean = false,  listener: OnPickerXlhListener) {
        // ifFromPfout switches to the getPfchxx endpoint and to its own empty-result message.
        // Otherwise the warehouse stock endpoint is used.
        val params = MyHttps.getRequestParams(if (ifFromPfout) "/api/x6/getPfchxx.do" else "/api/x6/getKcchxx.do")
        params.addQueryStringParameter("ckdm", ckdm)
        params.addQueryStringParameter("ch", xlh)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // An empty List only shows a message, and no listener method is called.
                if (result.optJSONArray("List").length() == 0) {
                    TS.showMsg(_mActivity, if (ifFromPfout) "没有查询到相关记录" else "该序列号不在仓库中")
                } else {
                    // Each JSON object becomes a mutable map with the server's field names, and
                    // the picker is given "ch" as its key.
                    val datas = JsonUtil.jsonArrayToMapList(result.optJSONArray("List")) as ArrayList<MutableMap<String, Any>>
                    // With isShowSelect true the picker appears even for a single match, so one
                    // serial still needs a tap.
                    if (isShowSelect) {
                        val dialog = MyMenusSelectDialog(_mActivity, "ch", object : OnListItemClickListener {
                            override fun onPositionItemClick(position: Int, value: Any?) {
                                listener?.onSelectSuccess(value as MutableMap<String, Any>)
                            }
                        })
                        dialog.show("请选择序列号", datas)
                    } else if (datas.size > 1) {
                        // Without isShowSelect, a single match is returned without asking; several
                        // matches let the user choose. onSuccess then always receives the whole list.
                        val dialog = MyMenusSelectDialog(_mActivity, "ch", object : OnListItemClickListener {
                            override fun onPositionItemClick(position: Int, value: Any?) {
                                listener?.onSelectSuccess(value as MutableMap<String, Any>)
                            }
                        })
                        dialog.show("请选择序列号", datas)
                    } else {
                        // Exactly one match remains here, so it is selected without a dialog.
                        listener?.onSelectSuccess(datas[0])
                    }
                    listener?.onSuccess(datas)
                }
            }

            override fun onFailed(error: HttpException?, msg: String?) {
                super.onFailed(error, msg)
                // Only the message text is forwarded, and the HttpException itself is not passed
                // on.
                listener?.onFailed(msg!!)
            }

            // isShowLoading decides whether the request shows its default loading dialog.
            override fun getIsShowDefaultDialog(): Boolean {
                return isShowLoading
            }
        })
    }

    /**
     * onSuccess gets every match and onSelectSuccess gets the one row chosen. When a picker is
     * shown, onSuccess runs first and onSelectSuccess follows only after the user taps a row.
     */
    interface OnPickerXlhListener {
        fun onSuccess(chs: List<Map<String, Any>>)

        fun onFailed(error: String)

        fun onSelectSuccess(map: Map<String, Any?>)
    }
}
