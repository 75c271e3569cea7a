/*
 * Runs a camera scanning screen that collects serial numbers for a stock count of one warehouse
 * and submits them as one comma-joined batch. Its inputs (the result callback, the serial list,
 * the warehouse codes and the name) are read from YxApp shared values in onCreate, so they must be
 * put there before the screen opens. Each new serial is stored through ScanCHUtils, added to the
 * list, and then checked against warehouse stock by an HTTP query. Failed checks are kept in
 * errorMap, which the list adapter also reads. Submitting needs a count id from PanKuUtils, which
 * is fetched early once a serial exists, or on demand during commit.
 */
package com.vellara.manage.yw.yw_pk

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.zxing.Result
import com.lidroid.xutils.ViewUtils
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.adapter.ScanListAdapter
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyInputDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.intf.DoSomeListener
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.util.ScanCHUtils
import com.vellara.manage.util.TtsUtil
import com.work.utils.TS
import com.zxing.activity.CaptureActivity
import com.zxing.camera.CameraManager
import me.grantland.widget.AutofitTextView
import org.json.JSONArray
import org.json.JSONObject

class ScanChForPankuActivity : CaptureActivity() {

    private var displaychList: ListView? = null
    private var ch_count: TextView? = null
    private var light_open: TextView? = null
    private var sacnBack: Button? = null
    private var finish: Button? = null
    private var ckname: AutofitTextView? = null
    private var inputCh: TextView? = null

    var selectedDatas: ArrayList<String>? = null

    /**
     * Serials reported as not in stock, keyed by serial. The map is loaded in onCreate, saved by
     * the sacnBack button and cleared after a successful commit, always under errSaveKey + ckBM.
     */
    private var errorMap:MutableMap<String,Any> = mutableMapOf()

    /**
     * True means the torch is off, so the next tap on light_open turns it on.
     */
    private var isOpen = true

    var currentType = ScanCHUtils.CH_TYPE.TYPE_KCPD

    /**
     * Prefix of the persistence key for errorMap; the warehouse code is appended so each warehouse
     * keeps its own entries.
     */
    var errSaveKey = "PKERRCH"

    var ckBM = ""

    private var ckdm = ""
    private var ckmc = ""

    /**
     * Stock-count id that commit requires; it stays empty until PanKuUtils returns one.
     */
    private var pkdId = ""
    /**
     * Guards getPdId so that only one id request runs at a time.
     */
    private var pdIdRequesting = false
    //临时记录上一个序列号，接收高频时使用
    private var preXlh = ""

    var callback: ICallback3? = null

    var mActivity: ScanChForPankuActivity? = null

    private var ttsUtil = TtsUtil()

    private var parameter: Camera.Parameters? = null

    /**
     * Delete handler given to the list adapter; the serial to delete is read from the shared
     * "DELETECH" value rather than passed as an argument.
     */
    private val delete_calback = object : ICallback {
        override fun callback() {

            val deletech = YxApp.appInstance.getShare("DELETECH")!!.toString()

            MySelectDialog(mActivity).show("提示", "确认删除序列号：$deletech?", object : IDoOK {
                override fun doOk() {
                    selectedDatas!!.remove(deletech)
                    ScanCHUtils.deleteCH(mActivity, currentType, ckBM, deletech)

                    // The caller's callback fires here only when the list becomes empty, not after
                    // every deletion.
                    if (selectedDatas!!.size == 0) {
                        callback?.callback(selectedDatas)
                    }

                    setTextView()
                }
            })
        }
    }

    private val openListener: View.OnClickListener = View.OnClickListener {
        // Parameters are read fresh from the current camera on each tap and written back after the
        // flash mode changes.
        camera = CameraManager.getCamera()
        parameter = camera.parameters
        if (isOpen) {
            light_open?.isSelected = true
            parameter?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            camera.parameters = parameter
            isOpen = false
        } else {
            light_open?.isSelected = false
            parameter?.flashMode = Camera.Parameters.FLASH_MODE_OFF
            camera.parameters = parameter
            isOpen = true
        }
    }

    private var adapter: ScanListAdapter? = null

    override fun success(result: String?) {
        TODO("not implemented")
    }

    override fun getScanType(): String {
        return "1"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = View.inflate(this, R.layout.activity_scanch_panku, null)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT
        )
        childConrainer!!.addView(view, 0, layoutParams)

        mActivity = this

        ViewUtils.inject(this)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // These casts throw if a shared value is missing or has another type. They must also run
        // before initView, which hands selectedDatas and errorMap to the adapter.
        callback = YxApp.appInstance.getShare("callback") as ICallback3
        selectedDatas = YxApp.appInstance.getShare("datas") as ArrayList<String>

        ckBM = YxApp.appInstance.getShare("ckbm") as String
        ckdm = YxApp.appInstance.getShare("ckdm") as String
        ckmc = YxApp.appInstance.getShare("ckmc") as String

        initView(view)

        ckname?.text = YxApp.appInstance.getShare("ckname") as String

        // Requests the count id early if the shared list already holds serials.
        getPdId()

        setTextView()

        ttsUtil.init(this)

        // Fills errorMap with errors saved by an earlier session for this warehouse.
        ScanCHUtils.getErrCh(mActivity,errSaveKey + ckBM,errorMap)
    }

    private fun initView(view: View?) {
        displaychList = view?.findViewById<View>(R.id.displaychList) as ListView

        adapter = ScanListAdapter(mActivity, selectedDatas,errorMap, delete_calback)
        displaychList?.adapter = adapter

        ch_count = view?.findViewById(R.id.ch_count)
        light_open = view?.findViewById(R.id.light_open)
        sacnBack = view?.findViewById(R.id.sacnBack)
        finish = view?.findViewById(R.id.finish)
        ckname = view?.findViewById(R.id.ckname)
        inputCh = view?.findViewById(R.id.inputCh)

        // Leaves without invoking the callback or saving errorMap, unlike sacnBack.
        view?.findViewById<View>(R.id.back)!!.setOnClickListener { finish() }

        light_open?.setOnClickListener(openListener)

        sacnBack?.setOnClickListener {

            callback?.callback(selectedDatas)

            ScanCHUtils.setErrCh(mActivity,errSaveKey + ckBM,errorMap)

            finish()
        }

        finish?.setOnClickListener {

            //提交
            commitDatas()
        }

        view?.findViewById<View>(R.id.clear)!!.setOnClickListener {

            // Does nothing on an empty list. Otherwise, after confirmation, it clears the stored
            // serials and the list and notifies the caller.
            if (selectedDatas?.size!! > 0) {
                MySelectDialog(mActivity).show("提示", "确认删除所有的序列号?", object : IDoOK {
                    override fun doOk() {
                        ScanCHUtils.clearCH(mActivity, currentType, ckBM)
                        selectedDatas?.clear()
                        callback?.callback(selectedDatas)
                        setTextView()
                    }
                })
            }
        }

        inputCh?.setOnClickListener {
            val dialog = MyInputDialog("请输入商品完整序列号", "输入完整序列号", object : ICallback3 {
                override fun callback(obj: Array<Any?>) {
                    addCh(obj[0] as String)
                }
            })

            dialog.show(supportFragmentManager, "finish")
        }
    }

    /**
     * 提交盘库
     */
    private fun commitDatas() {
        // Without an id, one is fetched first and commitDatas is called again with it. If that
        // fetch fails, nothing is submitted and only a message is shown.
        if (MTextUtils.isEmpty(pkdId)) {
            PanKuUtils.getBegainPankuId(mActivity!!, ckBM, object : DoSomeListener {
                override fun onSuccess(vararg params: Any) {
                    pkdId = params[0].toString()
                    commitDatas()
                }

                override fun onFailed(vararg params: Any) {
                    TS.showMsg(mActivity,"执行开始盘库出错，请退出重新尝试")
                }
            })
        } else {

            // Joins the serials with commas, e.g. ["A1","B2"] gives "A1,B2"; an empty list gives
            // an empty string.
            val pdch = StringBuilder()
            val size = selectedDatas!!.size
            for (i in 0 until size) {
                if (MTextUtils.isEmpty(pdch.toString())) {
                    pdch.append(selectedDatas!![i])
                } else {
                    pdch.append("," + selectedDatas!![i])
                }
            }

            // An empty JSON array, serialized as "[]", is sent as the fourth argument.
            PanKuUtils.commitDatas(
                mActivity!!, pkdId, pdch.toString(),JSONArray().toString(),ckmc, ckBM,
                object : DoSomeListener {
                    override fun onSuccess(vararg params: Any) {

                        selectedDatas?.clear()
                        callback?.callback(selectedDatas)
                        setTextView()

                        ScanCHUtils.clearCH(mActivity, currentType, ckBM)
                        ScanCHUtils.clearErrCh(mActivity,errSaveKey + ckBM)

                        // Finishing is delayed by 300 ms and posted through the light_open view.
                        light_open?.postDelayed({
                            finish()
                        }, 300)

                    }

                    // On failure the list, the stored serials and the errors are left untouched,
                    // so commit can be tried again.
                    override fun onFailed(vararg params: Any) {

                    }
                })
        }
    }

    override fun handleDecode(result: Result?, barcode: Bitmap?) {
        inactivityTimer.onActivity()
        val resultString: String? = result?.text
        // A serial is added only on every second decode. The first decode stores its text in
        // preXlh, and the next decode clears preXlh and adds its own text. For decodes A, B, C, A
        // is dropped, B is added and C is stored again.
        if (resultString != "") {
            if(MTextUtils.isEmpty(preXlh)){
                preXlh = resultString!!
            }else{
                preXlh = ""
                addCh(resultString!!)
            }
        }
    }

    fun addCh(ch: String) {
        // A duplicate is rejected with a message and triggers neither saving nor the stock check.
        if (selectedDatas!!.contains(ch)) {
            TS.showMsg(mActivity, "该序列号已存在")
        } else {
            // The serial is persisted before it is added to the list, so it is kept even if the
            // screen closes before commit.
            ScanCHUtils.saveCH(mActivity, currentType, ckBM, ch)

            selectedDatas!!.add(ch)
            setTextView()

            getPdId()

            playBeepSoundAndVibrate()
            // The stock check is posted to the handler, so it starts after the current decode
            // handling returns.
            handle.post {
                existch(ch)
            }
        }
    }

    private fun getPdId() {
        if (selectedDatas!!.size > 0 && MTextUtils.isEmpty(pkdId) && !pdIdRequesting) {
            pdIdRequesting = true
            PanKuUtils.getBegainPankuId(mActivity!!, ckBM, object : DoSomeListener {
                override fun onSuccess(vararg params: Any) {
                    pdIdRequesting = false
                    pkdId = params[0].toString()
                }

                override fun onFailed(vararg params: Any) {
                    pdIdRequesting = false
                }
            })
        }
    }

    internal fun setTextView() {
        // Shows the count followed by a unit character, e.g. three serials give "3个"; the adapter
        // is refreshed in the same call.
        ch_count?.text = "" + selectedDatas!!.size + '个'
        adapter?.notifyDataSetChanged()
    }

    internal fun existch(ch: String) {
        // Asks the server which stock records warehouse ckdm holds for this serial.
        val params = MyHttps.getRequestParams("/api/kcpd/getKcchList.do")
        params.addQueryStringParameter("ckdm", ckdm)
        params.addQueryStringParameter("ch", ch)

        MyHttpsUtils.exeRequest(this, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val list = result.optJSONArray("List")
                // An empty "List" means the serial has no stock record here. The serial is then
                // marked with "0", the list is redrawn and a spoken warning is given. A non-empty
                // list removes any earlier mark.
                if(list.length() == 0){
                    errorMap[ch] = "0"
                    adapter?.notifyDataSetChanged()

                    ttsUtil.speak("序列号不在库")
                }else{
                    errorMap.remove(ch)
                }
            }
            //返回时，默认不需要提示信息
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    /**
     * Handler bound to the thread that constructs the activity; addCh uses it to defer existch.
     */
    private val handle = Handler()

}
