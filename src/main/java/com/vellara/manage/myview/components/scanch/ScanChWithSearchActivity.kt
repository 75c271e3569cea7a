/*
 * Collects product serial numbers, either from barcode decodes or typed in by hand, on top of the
 * inherited capture screen. onCreate reads a callback, the scan type and an optional ckdm from the
 * app's shared map, then initView wires the buttons. Scans and manual input both go through
 * checkCh, which rejects duplicates and allows one SelectGoodsUtil.searchXLH lookup at a time. A
 * chosen result goes to addCh, which stores it in selectedDatas for the adapter. In sell-out mode
 * the first added entry is returned at once; in other modes the list is returned when the finish
 * button is pressed.
 */
package com.vellara.manage.myview.components.scanch

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.google.zxing.Result
import com.lidroid.xutils.ViewUtils
import com.lidroid.xutils.view.annotation.ViewInject
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback3
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyInputDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.thread.SelectGoodsUtil
import com.vellara.manage.util.ScanCHUtils
import com.work.utils.TS
import com.zxing.activity.CaptureActivity
import com.zxing.camera.CameraManager

class ScanChWithSearchActivity : CaptureActivity() {
    private var mActivity: ScanChWithSearchActivity? = null
    @ViewInject(R.id.displaychList)
    private var displaychList: ListView? = null
    private var adapter: ScanChWithSearchAdapter? = null
    /**
     * Each entry is a lookup result map whose "ch" value is compared for duplicates. The adapter
     * holds this same list, so every change must be followed by setTextView to refresh it.
     */
    private val selectedDatas = ArrayList<Map<String, Any?>>()
    private var light_open: TextView? = null
    private var ch_count: TextView? = null
    private var scan_finish: Button? = null
    private var inputCh: Button? = null
    /**
     * onCreate replaces this value by casting the shared "scan_ch_type" entry, so that entry must
     * be present and be a CH_TYPE.
     */
    private var currentType = ScanCHUtils.CH_TYPE.TYPE_SELL_OUT
    private var callback:ICallback3? = null
    /**
     * Stays "0" unless the shared map contains a "ckdm" key; it is passed to every lookup.
     */
    private var ckdm = "0" //仓库代码
    private var parameter: Camera.Parameters? = null
    /**
     * True means the torch is off and the next tap turns it on.
     */
    private var isOpen = true
    /**
     * Set while a lookup is running and cleared by every listener callback; a checkCh call made
     * meanwhile is dropped without a message.
     */
    private var isLoading = false

    override fun getScanType(): String {
        return "1"
    }

    override fun success(result: String?) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = View.inflate(this, R.layout.activity_scan_chzxing, null)
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        // The inflated layout is added as the first child of the container inherited from
        // CaptureActivity.
        childConrainer.addView(view, 0, layoutParams)
        mActivity = this
        ViewUtils.inject(this)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val call = YxApp.getAppInstance().getShare("callback")
        // Only a value implementing ICallback3 is kept; otherwise callback stays null and every
        // callback?. call does nothing.
        if (call is ICallback3) {
            callback = call as ICallback3
        }

        currentType = YxApp.getAppInstance().getShare("scan_ch_type") as ScanCHUtils.CH_TYPE
        if (YxApp.getAppInstance().shareMap.containsKey("ckdm")){
            ckdm = YxApp.getAppInstance().getShare("ckdm") as String
        }

        initView(view)
        setTextView()
    }

    private fun initView(view: View?) {
        displaychList = view?.findViewById(com.vellara.manage.R.id.displaychList)

        adapter = ScanChWithSearchAdapter(mActivity, R.layout.scan_list_item, selectedDatas)
        displaychList?.adapter = adapter
        ch_count = view?.findViewById(com.vellara.manage.R.id.ch_count)
        light_open = view?.findViewById(com.vellara.manage.R.id.light_open)
        scan_finish = view?.findViewById(com.vellara.manage.R.id.scan_finish)
        inputCh = view?.findViewById(com.vellara.manage.R.id.inputCh)


        view?.findViewById<View>(R.id.back)!!.setOnClickListener{
            this.finish()
        }
        light_open?.setOnClickListener(openListener)
        // In sell-out mode manual input is hidden and the finish button closes without returning
        // data, because addCh returns the single entry itself.
        if (currentType == ScanCHUtils.CH_TYPE.TYPE_SELL_OUT) {
            this@ScanChWithSearchActivity.scan_finish?.setText("返回")
            this@ScanChWithSearchActivity.inputCh?.setText("手动输入")
            inputCh?.visibility = View.GONE

            this@ScanChWithSearchActivity.scan_finish?.setOnClickListener{
                finish()
            }
        } else {
            this@ScanChWithSearchActivity.scan_finish?.setText("返回")
            this@ScanChWithSearchActivity.inputCh?.setText("手动输入")
            // In other modes the collected list reaches the caller only through this button; the
            // back button closes without returning it.
            this@ScanChWithSearchActivity.scan_finish?.setOnClickListener{
                callback?.callback(selectedDatas)
                this@ScanChWithSearchActivity.finish()
            }
        }

        // Asks for confirmation only when the list is non-empty, then clears the stored serials
        // for the current type and the local list.
        view?.findViewById<View>(com.vellara.manage.R.id.clear)!!.setOnClickListener{
            if (selectedDatas.size > 0) {
                val dialog1 = MySelectDialog(mActivity)
                dialog1.show("提示", "确认删除所有的序列号?",object:IDoOK{
                    override fun doOk() {
                        ScanCHUtils.clearCH(mActivity, currentType)
                        selectedDatas.clear()
                        setTextView()
                    }

                })
            }
        }
        inputCh?.setOnClickListener{
            // The typed text, obj[0], takes the same checkCh path as a decoded barcode.
            val dialog1 = MyInputDialog("请输入商品序列号（后四位）","输入至少输入后四位",object:ICallback3{
                override fun callback(vararg obj: Any?) {
                    checkCh(obj[0] as String)
                }
            })
            dialog1.show(this@ScanChWithSearchActivity.getSupportFragmentManager(), "inputch");
        }
    }

    /**
     * Holds the last decoded text that is still waiting for a matching second decode.
     */
    private var preCh = ""
    override fun handleDecode(result: Result?, barcode: Bitmap?) {
        inactivityTimer.onActivity()
        val resultString = result?.text as String
        // the same code has to be decoded twice in a row before it is accepted
        if (preCh == resultString) {
            playBeepSoundAndVibrate()

            // Decoding "A1" and then "A1" accepts it and resets preCh, so a third "A1" starts a
            // new pair; "A1" followed by "B2" leaves "B2" pending.
            if (resultString != "") {
                checkCh(resultString)
                preCh = ""
            }
        }else{
            preCh = resultString
        }
    }

     fun checkCh(ch: String) {
         val size = selectedDatas.size-1
         for (i in 0..(size-1)) {
             val p = selectedDatas.get(i)
             if (p["ch"]?.toString()?.equals(ch)?:false) {
                 TS.showMsg(mActivity, "列表中已存在该序列号")
                 return
             }
         }

         if (!isLoading){
             isLoading = true
             // The last flag is true only in TYPE_PF_RETURN mode. The listener runs later, so
             // isLoading guards against overlapping requests.
             SelectGoodsUtil.searchXLH(mActivity!!,ch,ckdm,true,false,(currentType==ScanCHUtils.CH_TYPE.TYPE_PF_RETURN),object : SelectGoodsUtil.OnPickerXlhListener {
                 // This path only releases the guard; entries are added only through
                 // onSelectSuccess.
                 override fun onSuccess(chs: List<Map<String, Any>>) {
                     isLoading = false
                 }

                 override fun onSelectSuccess(map: Map<String, Any?>) {
                     addCh(map)
                     isLoading = false
                 }

                 override fun onFailed(error: String) {
                     isLoading = false

                 }
             })
         }
    }

    /**
     * Checks again against the returned map's "ch", since checkCh compared only the raw input
     * text.
     */
    fun addCh(map:Map<String, Any?>){
        for (i in 0 until selectedDatas.size) {
            val p1 = selectedDatas.get(i)
            if (p1["ch"]?.toString()?.equals(map["ch"].toString())?:false) {
                TS.showMsg(mActivity, "列表中已存在该序列号")
                return
            }
        }

        selectedDatas.add(map)
        setTextView()

        if (currentType == ScanCHUtils.CH_TYPE.TYPE_SELL_OUT) {
            //单次输入就退出
            callback?.callback(selectedDatas)
            finish()
        }
        return
    }

    fun setTextView() {
        // For example, three entries show "3个".
        this.ch_count?.text = selectedDatas.size.toString() + "个"
        adapter?.notifyDataSetChanged()
    }

    private val openListener = object : View.OnClickListener{
        override fun onClick(v: View?) {
            // The camera is fetched from CameraManager on every tap, and its current parameters
            // are read before the flash mode is changed.
            this@ScanChWithSearchActivity.camera = CameraManager.getCamera()
            parameter = camera.getParameters()

            if (isOpen) {
                this@ScanChWithSearchActivity.light_open?.setSelected(true)
                //开启
                this@ScanChWithSearchActivity.parameter?.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)
                camera.setParameters(parameter)
                isOpen = false
            } else {
                this@ScanChWithSearchActivity.light_open?.setSelected(false)
                //关闭
                this@ScanChWithSearchActivity.parameter?.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
                camera.setParameters(parameter)
                isOpen = true
            }
        }

    }
}
