/*
 * Lets a list fragment find Bluetooth printers, pair with one and print ESC receipts through a
 * bound remote print service. onStart binds the service, which PrinterServiceConnection stores in
 * mGpService, and registers mBroadcastReceiver for the service's status broadcasts.
 * begainScanBluetooth registers searchDevicesReceiver and starts discovery, passing each hit to
 * foundDevice. Tapping a device goes through clickOneItem, which records it in currentDevice and
 * either starts pairing or calls connectBluePrinter, which opens the service port on a worker
 * thread and reports through connectDeviceSuccess. Printing needs the service bound first; onStop
 * unbinds and unregisters, and onDestroy closes the GATT link.
 */
package com.vellara.manage.blueprint.sdknew

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Base64
import android.widget.Toast

import com.gprinter.aidl.GpService
import com.gprinter.command.EscCommand
import com.gprinter.command.GpCom
import com.gprinter.command.GpUtils
import com.gprinter.service.GpPrintService
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.blueprint.PrintFormatutil
import com.vellara.manage.control.MyLoadingDialog
import com.work.utils.TS

/**
 * Subclasses supply the listener and the abstract callbacks; this base class drives the service,
 * discovery and pairing and calls them back.
 */
abstract class BaseBluePrintFragment : SimpleBackListFragment<BluetoothDevice>() {
    protected var bluetoothAdapter: BluetoothAdapter? = null
    protected var mGpService: GpService? = null
    val TAG: String = "BaseBluePrintFragment"
    private var conn: PrinterServiceConnection? = null
    /**
     * Every service call here except closePort passes this printer slot.
     */
    val printerId = 1
    private var r: GpCom.ERROR_CODE? = null
    /**
     * Passed to openPort and to closePort; nothing here changes it from 0.
     */
    private var printPort: Int = 0

    protected var loadDialog: MyLoadingDialog? = null

    override fun initToolBar() {
        super.initToolBar()
        // The receiver takes the subclass's listener at this point, and onStart registers it, so
        // initToolBar has to have run before onStart.
        mBroadcastReceiver = BluetoothBroadcastReceiver(onBlueToothListener)
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    }

    override fun onStart() {
        super.onStart()
        // Binding starts as early as possible so the service is likely ready by the time the user
        // prints. Both are released in onStop, so they are made again on every start.
        connection()
        // Only these three service actions reach mBroadcastReceiver; onStop unregisters it.
        val filter = IntentFilter()
        filter.addAction("action.device.real.status")// 同步状态
        filter.addAction("action.device.receipt.response")// 小票指令查询状态广播
        filter.addAction("action.device.label.response")// 标签指令查询状态广播
        _mActivity.registerReceiver(mBroadcastReceiver, filter)
    }

    /**
     * 打印结果
     *
     * @param isSuccess   true 成功
     * @param text 失败信息
     */
    abstract fun printResult(isSuccess: Boolean, text: String)

    /**
     * 搜索结果
     *
     * @param device BluetoothDevice
     */
    abstract fun foundDevice(device: BluetoothDevice)

    /**
     * 连接成功
     *
     * @param device BluetoothDevice
     */
    abstract fun connectDeviceSuccess(device: BluetoothDevice)

    /**
     * 连接失败
     */
    abstract fun connectDeviceFailed()

    /**
     * 开始扫描设备
     */
    abstract fun scaningDevices()

    abstract val onBlueToothListener: OnBlueToothListener

    /*******************************************************SDK 连接部分**********************************************************************/

    /**
     * 判断是否有蓝牙模块
     */
    fun begainScanBluetooth() {
        // A null default adapter means the device has no Bluetooth.
        if (bluetoothAdapter == null) {
            Toast.makeText(_mActivity, "设备不支持蓝牙", Toast.LENGTH_SHORT).show()
        } else {
            // The subclass is told a scan is starting before discovery begins.
            if (bluetoothAdapter!!.isEnabled) {
                scaningDevices()
                searchBuleTooth()
            } else {
                //如果蓝牙没有打开，启用蓝牙
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                enableBtIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 3000)
                _mActivity.startActivityForResult(enableBtIntent, 111)
            }
        }
    }


    protected fun begainPrint() {
        // While the service is unbound this only rebinds and returns; mGpService is filled in
        // later by onServiceConnected, so the user has to print again.
        if (mGpService == null) {
            TS.showMsg(_mActivity, "服务正在开启")
            connection()
        } else {
            try {
                // 0：ESC 指令类型
                if (mGpService?.getPrinterCommandType(printerId) == 0) {
                    mGpService?.queryPrinterStatus(
                        printerId,
                        1000,
                        PrintFormatutil.REQUEST_PRINT_RECEIPT
                    )
                } else {
                    TS.showMsg(_mActivity, "请连接蓝牙打印机")
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 开始打印的数据类
     *
     * @param esc EscCommand
     */
    protected fun startPrint(esc: EscCommand) {
        if (loadDialog != null) {
            loadDialog?.show("正在打印中....")
        }
        // sendEscCommand takes a String, so the command bytes are flattened to a byte array and
        // Base64-encoded first.
        val datas = esc.command// 发送数据
        val bytes = GpUtils.ByteTo_byte(datas)
        val sss = Base64.encodeToString(bytes, Base64.DEFAULT)
        try {
            // The !! means startPrint must only run after the service is bound.
            val rs = mGpService!!.sendEscCommand(printerId, sss)
            // The returned int is used as an index into ERROR_CODE values, the same ordinal scheme
            // doOpenPort's results are compared against.
            val r = GpCom.ERROR_CODE.values()[rs]
            when (r) {
                GpCom.ERROR_CODE.SUCCESS -> {
                    // After a good send the port is closed before success is reported; a failed
                    // send leaves the port open and passes the service's error text. A
                    // RemoteException only prints the trace and calls no printResult.
                    mGpService?.closePort(printPort)
                    printResult(true, "")
                }
                else -> {
                    val errorStr = GpCom.getErrorText(r)
                    printResult(false, errorStr)
                }
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * 用于保存点击连接的蓝牙，方便连接成功后使用
     */
    var currentDevice: BluePrintInfoBean? = null
    var mBluetoothGatt: BluetoothGatt? = null
    /**
     * Each callback only forwards to super, so GATT events are not acted on here.
     */
    var mGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
        }
    }

    protected fun clickOneItem(device: BluetoothDevice) {
        // First tap: a bean with id 1 is made and a GATT link opened with autoConnect true. On
        // that first tap the check below is false, because devices equals device.
        if (currentDevice == null) {
            currentDevice = BluePrintInfoBean(1, device.address)
            currentDevice?.devices = device
            mBluetoothGatt = currentDevice?.devices!!.connectGatt(_mActivity, true, mGattCallback)
        }
        bluetoothAdapter?.cancelDiscovery()//停止搜索
        // BluetoothDevice equality compares addresses. Tapping a different printer closes the old
        // link, moves the bean to the new device and bumps id, say 1 to 2. Tapping the same device
        // again skips both branches and goes straight to the bond check.
        if (currentDevice?.devices != device && currentDevice != null) {
            mBluetoothGatt?.disconnect()
            mBluetoothGatt?.close()
            currentDevice?.devices = device
            currentDevice?.address = device.address
            currentDevice?.id = currentDevice!!.id + 1
            mBluetoothGatt = device.connectGatt(_mActivity, true, mGattCallback)
        }
        // Unbonded devices start pairing through reflection on createBond. While bonding nothing
        // happens. Bonded devices connect at once. Once pairing finishes, searchDevicesReceiver
        // calls connectBluePrinter, but only if searchBuleTooth registered it.
        when (device.bondState) {
            BluetoothDevice.BOND_NONE -> try {
                val creatBond = BluetoothDevice::class.java.getMethod("createBond")
                creatBond.invoke(currentDevice?.devices)
                if (loadDialog != null) {
                    loadDialog!!.show("扫描蓝牙设备....")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            BluetoothDevice.BOND_BONDING -> {
            }
            BluetoothDevice.BOND_BONDED -> {
                connectBluePrinter()
            }
        }
    }

    /**
     * 检索蓝牙装置
     */
    protected fun searchBuleTooth() {
        // Both discovery results and bond changes go to searchDevicesReceiver.
        val intent = IntentFilter()
        intent.addAction(BluetoothDevice.ACTION_FOUND)                // 用BroadcastReceiver来取得搜索结果
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)   // 绑定状态
        intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)   // 扫描模式
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        _mActivity.registerReceiver(searchDevicesReceiver, intent)
        bluetoothAdapter?.startDiscovery()
    }


    protected fun connect(flag: Int) {
        // Needs currentDevice set, otherwise the !! throws.
        connectDeviceSuccess(currentDevice?.devices!!)
    }

    protected fun connection() {
        // 启动打印服务
        conn = PrinterServiceConnection()
        val intent = Intent(_mActivity, GpPrintService::class.java)
        _mActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE) // bindService
    }


    /**
     * 连接蓝牙打印机
     */
    protected fun connectBluePrinter() {
        Logger.e(TAG, mGpService?.getPrinterConnectStatus(printerId).toString() + "")
        // 3：已连接
        if (mGpService?.getPrinterConnectStatus(printerId) == 3) {
            connect(1)
        } else {
            if (loadDialog != null) {
                loadDialog?.show("正在获取打印服务...")
            }
            mGpService?.getPrinterCommandType(printerId)
            // Opening the port blocks and sleeps, so it runs off the main thread, and every UI
            // step goes back through runOnUiThread.
            Thread {
                // 打开端口
                val openRet = doOpenPort()
                // A first SUCCESS means the port is opening. The loop then reopens every 2000 ms,
                // up to six tries or about 12 seconds, until the service answers
                // DEVICE_ALREADY_OPEN, which counts as connected. If it never does, a failure
                // message is shown and the dialog is dismissed.
                if (openRet == GpCom.ERROR_CODE.SUCCESS.ordinal) {
                    var isSuccess = false
                    for (i in 0..5) {
                        Thread.sleep(2000)
                        val openRet = doOpenPort()
                        if (openRet == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal) {
                            isSuccess = true
                            _mActivity.runOnUiThread { connect(1) }
                            break
                        }
                    }
                    if (!isSuccess) {
                        _mActivity.runOnUiThread {
                            if (loadDialog == null) {
                                TS.showMsg(_mActivity, "连接失败，请重新尝试")
                            } else {
                                TS.showMsg(_mActivity, "连接失败，请重新尝试")
                                loadDialog?.dismiss()
                            }

                        }
                    }
                } else if (openRet == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal) {
                    _mActivity.runOnUiThread { connect(1) }
                }

            }.start()
        }
    }

    /**
     * A return inside finally discards any exception thrown in try, including a null mGpService
     * hitting !!. In those cases the result is openRet's starting value 0.
     */
    fun doOpenPort(): Int {
        var openRet = 0
        try {
            openRet = mGpService?.openPort(
                printerId,
                4, // 蓝牙连接方式
                currentDevice?.address,
                printPort
            )!!
        } catch (e: RemoteException) {
            e.printStackTrace()
        } finally {
            return openRet
        }
    }

    /**
     * Holds the tapped device with its address and a counter that clickOneItem bumps on each
     * device switch.
     */
    class BluePrintInfoBean(var id: Int, adress: String) {
        var address = ""
        var devices: BluetoothDevice? = null

        init {
            this.address = adress
        }
    }

    /**
     * 打印机连接服务类
     */
    inner class PrinterServiceConnection : ServiceConnection {

        //连接上服务
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            mGpService = GpService.Stub.asInterface(iBinder)
            Logger.e("onServiceConnected", "获取远程服务连接成功")
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Logger.e("onServiceConnected", "断开远程服务连接成功")
            mGpService = null
        }
    }

    /**
     * 蓝牙 广播接收
     */
    private val searchDevicesReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // When discovery finds a device
            if (action == BluetoothDevice.ACTION_FOUND) {
                // Get the BluetoothDevice object from the Intent
                val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                foundDevice(device!!)
            } else if (action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
                val device = intent!!.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // This fires for any device's bond change, not only currentDevice. Losing the bond
                // dismisses the dialog, bonding shows progress, and a finished bond starts the
                // printer connection.
                val connectState = device.bondState

                when (connectState) {
                    BluetoothDevice.BOND_NONE -> {
                        if (loadDialog != null) {
                            loadDialog!!.dismiss()
                        }
                    }
                    BluetoothDevice.BOND_BONDING -> {
                        if (loadDialog != null) {
                            loadDialog!!.show("正在连接中...")
                        }
                    }
                    BluetoothDevice.BOND_BONDED -> {
                        connectBluePrinter()
                    }
                }//蓝牙当前状态所对应的请求类型
            }
        }
    }

    private var mBroadcastReceiver: BluetoothBroadcastReceiver? = null

    override fun onStop() {
        super.onStop()
        if (conn != null && _mActivity != null) {
            _mActivity.unbindService(conn)
        }
        if (mBroadcastReceiver != null && _mActivity != null) {
            _mActivity.unregisterReceiver(mBroadcastReceiver)
        }
        // searchDevicesReceiver is only registered once a search has run, and unregistering a
        // receiver that was never registered throws, so the exception is swallowed.
        if (searchDevicesReceiver != null && _mActivity != null) {
            try {


                _mActivity.unregisterReceiver(searchDevicesReceiver)
            } catch (e: Exception) {

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The GATT connection reconnects on its own until it is closed.
        mBluetoothGatt?.close()
    }
}
