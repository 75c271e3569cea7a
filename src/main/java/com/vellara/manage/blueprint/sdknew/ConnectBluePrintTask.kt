/*
 * Opens a Bluetooth printer port through a GpService off the main thread, then reports the outcome
 * on the main thread with a toast and a DoSomeListener callback. Callers set mActivity, mGpService
 * and listener before running the task. The first openPort result feeds a loop that calls openPort
 * again once a second while the code maps to SUCCESS. The task reports success only when the final
 * code maps to DEVICE_ALREADY_OPEN within the retry limit.
 */
package com.vellara.manage.blueprint.sdknew

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.os.AsyncTask
import android.os.RemoteException
import android.widget.Toast

import com.gprinter.aidl.GpService
import com.gprinter.command.GpCom.ERROR_CODE
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger
import com.vellara.manage.intf.DoSomeListener

class ConnectBluePrintTask : AsyncTask<Any, Void, Boolean>() {
    var mActivity: Activity? = null
    var mGpService: GpService? = null
    var listener: DoSomeListener? = null

    /**
     * Expects params to be a BluetoothDevice, an Int printer id and an Int print type, in that
     * order; the unchecked casts throw if the order or types differ.
     */
    override fun doInBackground(vararg params: Any?): Boolean {
        val device = params[0] as BluetoothDevice
        val printerId = params[1] as Int
        val printType = params[2] as Int
        if (device != null) {
            // Starts at 0 so that, if openPort throws, the finally block still has a code to look
            // up.
            var rel: Int? = 0
            try {
                // The first attempt passes 0 as the last argument, while the retries below pass
                // printType.
                rel = mGpService!!.openPort(printerId, 4, device.address, 0)
                Logger.e("currentDevice","当前设备：" + device!!.address+"，打开结果"+ERROR_CODE.values()[rel])
            } catch (e: RemoteException) {
                e.printStackTrace()
            }finally {
                Logger.e("currentDeviceRel","当前设备：rel:" + rel)
                // This block runs whether or not openPort threw, and it turns the integer code
                // into an ERROR_CODE by its position in values().
                var r = ERROR_CODE.values()[rel!!]
                var i = 0
                // Keeps reopening the port while it reports success, at most six more times
                while (r == ERROR_CODE.SUCCESS && i <= 5) {
                    try {
                        Thread.sleep(1000)
                        rel = mGpService!!.openPort(printerId, 4, device?.address, printType)
                        r = ERROR_CODE.values()[rel!!]
                        i++
                    } catch (e: Exception) {
                        // A retry that throws is still counted toward the limit.
                        e.printStackTrace()
                        i++
                    }
                }
                // This is failure unless the last code is DEVICE_ALREADY_OPEN within the limit.
                // For example, a first call giving SUCCESS and a retry giving DEVICE_ALREADY_OPEN
                // leaves i = 1 and succeeds, while six SUCCESS retries leave i = 6 and fail.
                if (i > 5 || ERROR_CODE.values()[rel!!] != ERROR_CODE.DEVICE_ALREADY_OPEN)
                {
                    // The toast and listener run on the main thread; if mActivity is not set,
                    // neither the toast nor the callback happens.
                    mActivity?.runOnUiThread {
                        Toast.makeText(mActivity, getErrorText(rel!!), Toast.LENGTH_SHORT).show()
                        listener?.onFailed()
                    }
                } else {
                    mActivity?.runOnUiThread {
                        Toast.makeText(mActivity, "连接成功", Toast.LENGTH_SHORT).show()
                        listener?.onSuccess()
                    }
                }
            }
        }
        // The return value is fixed, so callers learn the outcome only through listener.
        return true
    }

    /**
     * Looks up the raw integer code, not an enum position, in a fixed table; any code outside 1 to
     * 13 keeps the default unknown-cause text.
     */
    private fun getErrorText(errorcode: Int): String {
        var str = "未知错误原因"
        when (errorcode) {
            1 -> str =  "success"
                2 ->{ str = "打印机连接失败"}
                3 ->{str ="打印机连接超时"}
                4 ->{str = "无效设备参数"}
                5 ->{str = "设备已打开"}
                6 ->{str ="无效的端口号"}
                7 ->{str ="无效的打印机地址"}
                8 ->{str ="Invalid callback object"}
                9 ->{str = "不支持的蓝牙设备"}
                10 ->{str ="请打开蓝牙设备"}
                11 ->{str ="打印机端口号被占用"}
                12 ->{str ="无效的打印机地址"}
                13 ->{str ="端口号未连接"}
        }
        return str
    }
}
