/*
 * Scans for Bluetooth printers, keeps only those a server lookup reports as existing, and sends a
 * prepared EscCommand once a connection succeeds. The command is read from shared app state when
 * bundle extras arrive. A permission request made in initToolBar leads to scanning through the
 * request-code-101 success callback. Each found device is checked over HTTP before it joins the
 * list, and a successful connection posts begainPrint to the UI thread. A 20-second timeout closes
 * the loading dialog and switches the empty view to a buy prompt when nothing was found.
 */
package com.vellara.manage.blueprint.sdknew

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.gprinter.command.EscCommand
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.blueprint.GoToBuyPrintFragment
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.control.MyLoadingDialog
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS

import kr.co.namee.permissiongen.PermissionFail
import kr.co.namee.permissiongen.PermissionGen
import kr.co.namee.permissiongen.PermissionSuccess

import org.json.JSONObject

class BluePrintMainNewFragment :BaseBluePrintFragment(){

    /**
     * Reset to false when a scan starts; set to true by the loading dialog's dismiss listener or
     * by a timeout that finds no devices. When true, tapping the empty view opens the buy page
     * instead of scanning again.
     */
    var isSearchNone = false
    /**
     * Kept so the next scan can remove the pending callback before posting a new one, leaving at
     * most one timeout queued per scan.
     */
    private var searchTimeout: Runnable? = null
    var printDatas: EscCommand? = null
    override fun getBundleExtras(bundle: Bundle?) {
        super.getBundleExtras(bundle)
        // Read once here; exePrint later sends this same command object.
        printDatas = YxApp.appInstance.getShare("printData") as EscCommand
    }

    override fun getTitle(): String = "打印设置"

    override fun foundDevice(device: BluetoothDevice) {
        // The device name is sent as printerid, so unnamed devices are never looked up or listed.
        if (!MTextUtils.isEmpty(device.name)) {
            val params = MyHttps.getRequestParams("/api/x6/getPrintInfo.do")
            params.addQueryStringParameter("printerid", device.name)
            MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
                override fun onSuccess(result: JSONObject?) {
                    super.onSuccess(result)
                    // Only devices the server marks with isExist true are added; any other
                    // response leaves the list unchanged.
                    if (result!!.optBoolean("isExist")) {
                        addDevices(device)
                    }
                }

                override fun getIsShowDefaultDialog(): Boolean = false
            })
        }
    }

    fun addDevices(device: BluetoothDevice) {
        // Discovery can report the same device more than once, so it is appended only if it is not
        // already in the list.
        if (!mAdapter.data.contains(device)) {
            loadComplete(arrayListOf(device))
        }
        if(mAdapter.data.size > 0){
            // Dismissing the dialog also runs the dismiss listener set in scaningDevices, which
            // sets isSearchNone and the buy empty view.
            if(loadDialog != null && loadDialog!!.isShowing)
                loadDialog?.dismiss()
        }
        // The tips header is shown only while at least one device is listed.
        tips?.let { it.visibility = if(mAdapter.data.size > 0)View.VISIBLE else View.GONE }
    }

    override fun connectDeviceSuccess(device: BluetoothDevice) {
        // begainPrint runs on the UI thread, and the list is refreshed so rows reflect the
        // connected device.
        _mActivity.runOnUiThread { begainPrint() }
        mAdapter.notifyDataSetChanged()
    }

    override fun printResult(isSuccess: Boolean, text: String) {
        loadDialog?.dismiss()
        if (isSuccess)
            MyAlertDialog(_mActivity).show("打印成功!")
        else
            MyAlertDialog(_mActivity).show("打印失败!\n错误原因：$text")
    }

    override fun connectDeviceFailed() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * A new listener object is built on each access: linkedPrint connects, and exePrint sends
     * printDatas.
     */
    override val onBlueToothListener: OnBlueToothListener get() {
        return object : OnBlueToothListener {
            override fun linkedPrint() {
                connectBluePrinter()
            }

            override fun exePrint() {
                startPrint(printDatas!!)
            }
        }
    }

    override fun scaningDevices() {
        // The listener runs on every dismissal of the dialog, including the dismissal in
        // addDevices after a device is found.
        loadDialog?.show("正在搜索设备....", DialogInterface.OnDismissListener {
            setEmptyOrErrorView("还没有专属打印机？快去购买", R.mipmap.empty)
            isSearchNone = true
        })
        isSearchNone = false
        // Cancels any timeout left from an earlier scan before a new one is scheduled.
        mRecyclerView.removeCallbacks(searchTimeout)
        searchTimeout = Runnable {
            if(loadDialog != null && loadDialog!!.isShowing){
                loadDialog?.dismiss()
            }
            if(mAdapter != null){
                // The no-device message and buy text appear only if nothing was added within the
                // 20000 ms window.
                if(mAdapter.data.size == 0){
                    TS.showMsg(_mActivity,"没有搜索到可用设备")
                    setEmptyText("没有打印机？ 去购买")
                    isSearchNone = true
                    loadComplete(arrayListOf())
                }
            }
        }
        mRecyclerView.postDelayed(searchTimeout, 20000)

    }

    override fun initToolBar() {
        super.initToolBar()
        emptyText = "若长时间没有检测到蓝牙设备，请点击右上角【搜索设备】按钮"
        setRightTitle("搜索设备",object :View.OnClickListener{
            override fun onClick(v: View) {
                // Clears stale devices so the rescan starts from an empty list.
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                begainScanBluetooth()
            }

        })
        // A granted request calls getDevices, which starts the scan.
        checkBlueToothPerssion()
        loadComplete(arrayListOf())
    }

    override fun onEmptyClickListener() {
        if (isSearchNone)
            start(GoToBuyPrintFragment())
        else
            begainScanBluetooth()
    }

    override fun initItemLayout(): Int= R.layout.print_device_new
    var tips:TextView? = null

    override fun MyHolder(holder: BaseViewHolder?, bean: BluetoothDevice?) {
        // Only unpaired devices get the pairing PIN hint in red; paired ones show the plain name.
        if(bean != null && bean.bondState == BluetoothDevice.BOND_NONE){
            holder!!.setText(R.id.device_name, Html.fromHtml(if(MTextUtils.isEmpty(bean.name)) "未知设备" else bean.name + " （PIN码为&nbsp;<font color='red'>0000</font>）"))
        }else
            holder!!.setText(R.id.device_name, if(MTextUtils.isEmpty(bean?.name)) "未知设备" else bean?.name )
        // A tapped row hands its device to clickOneItem.
        holder.itemView?.setOnClickListener {
            clickOneItem(bean!!)
        }
    }


    override fun initView(view: View?) {
        super.initView(view)
        tips =  view?.findViewById(R.id.tips) as TextView?
        tips?.text = "已匹配到的设备（点击直接打印）"
        loadDialog = MyLoadingDialog(_mActivity)
        emptyText = "没有搜索到蓝牙设备"
    }

    /**
     * Request code 101 must match the one used in checkBlueToothPerssion, or this callback is not
     * invoked.
     */
    @PermissionSuccess(requestCode = 101)
    private fun getDevices() {
        begainScanBluetooth()
    }

    @PermissionFail(requestCode = 101)
    fun getDevicesFailed() {
        // After a denial, the dialog offers to request both permissions again.
        MySelectDialog(_mActivity).show("提示",
                "没有开启蓝牙权限，无法使用蓝牙打印功能\n是否再次打开",IDoOK {
                checkBlueToothPerssion()
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards results to PermissionGen, which dispatches them to the annotated success or
        // fail method.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    fun checkBlueToothPerssion() {
        PermissionGen.needPermission(this, 101,
                arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }

    override fun getTopAreaChildResId(): Int  = R.layout.swipe_tips_layout

}
