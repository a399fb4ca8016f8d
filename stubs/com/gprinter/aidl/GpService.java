/*
 * Stand-in for the Gprinter service interface (com.gprinter.aidl), a printer that is not rebuilt:
 * the calls the app makes on the bound GpPrintService.
 */
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    int openPort(int port, int portType, String address, int portNumber) throws RemoteException;

    void closePort(int port) throws RemoteException;

    int getPrinterCommandType(int port) throws RemoteException;

    int queryPrinterStatus(int port, int timeout, int requestCode) throws RemoteException;

    int sendEscCommand(int port, String base64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {

        public static GpService asInterface(IBinder binder) {
            return (GpService) binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
