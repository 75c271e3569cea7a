/*
 * Broadcast receiver for printer real-time status replies. For the status-query request code it
 * turns the status bit flags into a Toast message. For the print-receipt request code it calls the
 * listener's exePrint when the status is 0, or otherwise calls linkedPrint and shows a prompt to
 * connect. Both request codes come from PrintFormatutil constants.
 */
package com.vellara.manage.blueprint.sdknew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.vellara.manage.blueprint.PrintFormatutil;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    private OnBlueToothListener listener;

    public BluetoothBroadcastReceiver(OnBlueToothListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("TAG", "BluetoothBroadcastReceiver.class:25 ->" + action);
        // Other actions are ignored; a missing request code reads as -1.
        if (action.equals("action.device.real.status")) {
            // 业务类型
            int requestCode = intent.getIntExtra("printer.request_code", -1);
            if (requestCode == PrintFormatutil.INSTANCE.getMAIN_QUERY_PRINTER_STATUS()) {
                //获取打印机实时状态
                int status = intent.getIntExtra("action.printer.real.status", 16);
                String mStatus;
                if (status == 0) {
                    mStatus = "打印机正常";
                } else {
                    mStatus = "打印机 ";
                    //如果有错误信息，则根据该错误信息显示响应的状态
                    if ((byte) (status & 1) > 0) {
                        mStatus += "脱机";
                    }
                    if ((byte) (status & 2) > 0) {
                        mStatus += "缺纸";
                    }
                    if ((byte) (status & 4) > 0) {
                        mStatus += "打印机开盖";
                    }
                    if ((byte) (status & 8) > 0) {
                        mStatus += "打印机出错";
                    }
                    if ((byte) (status & 0x10) > 0) {
                        mStatus += "查询超时";
                    }

                }

                Toast.makeText(context.getApplicationContext(), "打印机：1" + " 状态：" + mStatus, Toast.LENGTH_SHORT).show();

            }else if (requestCode == PrintFormatutil.INSTANCE.getREQUEST_PRINT_RECEIPT()) {
                //获取打印机实时状态
                int status = intent.getIntExtra("action.printer.real.status", 16);
                // Without a listener only the Toast appears on a non-zero status.
                if(status==0){
                    if (listener!=null)listener.exePrint();
                }else{
                    if (listener!=null)listener.linkedPrint();
                    Toast.makeText(context.getApplicationContext(), "请先连接蓝牙打印机", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


}
