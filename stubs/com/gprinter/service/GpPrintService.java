// Stand-in for the Gprinter print service and its Bluetooth printer: ports open at once, and every ESC command sent is kept in printed.
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom.ERROR_CODE;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GpPrintService extends Service {
    /** The bytes of each sendEscCommand, in order. */
    public static final List<byte[]> printed = new ArrayList<>();
    /** Printer ids whose port is open. */
    private final Set<Integer> openPorts = new HashSet<>();

    private final GpService.Stub binder = new GpService.Stub() {
        @Override
        public int openPort(int printerId, int portType, String address, int port) {
            // The portType and port arguments are ignored and any non-empty address opens at once,
            // whereas the real service uses portType to choose the kind of port it opens.
            if (address == null || address.isEmpty()) return ERROR_CODE.INVALID_BLUETOOTH_ADDRESS.ordinal();
            if (!openPorts.add(printerId)) return ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
            return ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public void closePort(int printerId) {
            openPorts.remove(printerId);
        }

        @Override
        public int getPrinterConnectStatus(int printerId) {
            return openPorts.contains(printerId) ? 3 : 0;
        }

        @Override
        public int getPrinterCommandType(int printerId) {
            return openPorts.contains(printerId) ? 0 : -1;
        }

        /** Broadcasts the printer's real-time status: 0 when connected, 0x10 (no answer) otherwise. */
        @Override
        public int queryPrinterStatus(int printerId, int timeout, int requestCode) {
            Intent intent = new Intent("action.device.real.status");
            intent.putExtra("printer.request_code", requestCode);
            intent.putExtra("action.printer.real.status", openPorts.contains(printerId) ? 0 : 0x10);
            intent.putExtra("printer.id", printerId);
            sendBroadcast(intent);
            return ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public int sendEscCommand(int printerId, String base64) {
            if (!openPorts.contains(printerId)) return ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
            printed.add(Base64.decode(base64, Base64.DEFAULT));
            return ERROR_CODE.SUCCESS.ordinal();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        openPorts.clear();
        super.onDestroy();
    }
}
