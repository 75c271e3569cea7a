// Stand-in for the Gprinter print service's interface; calls return GpCom.ERROR_CODE ordinals where the service does.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {
    int openPort(int printerId, int portType, String address, int port) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    /** 0 none, 3 connected. */
    int getPrinterConnectStatus(int printerId) throws RemoteException;

    /** 0 ESC (receipt), -1 unknown while not connected. */
    int getPrinterCommandType(int printerId) throws RemoteException;

    int queryPrinterStatus(int printerId, int timeout, int requestCode) throws RemoteException;

    /** Sends base64-encoded ESC/POS bytes. */
    int sendEscCommand(int printerId, String base64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service runs in the app's process, so the binder is the service itself. */
        public static GpService asInterface(IBinder binder) {
            if (binder == null) return null;
            return (GpService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
