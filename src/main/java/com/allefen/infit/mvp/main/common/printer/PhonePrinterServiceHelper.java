/*
 * Keeps one process-wide binding to GpPrintService so other code can fetch its GpService
 * interface. The constructor creates the ServiceConnection and binds at once. The interface
 * arrives only when the system calls onServiceConnected, so getmGpService returns null until then
 * and again after a disconnect.
 */
package com.allefen.infit.mvp.main.common.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.allefen.infit.utils.LogUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.service.GpPrintService;

/**
 * GPRINTER 打印机服务帮助类
 *
 */

public class PhonePrinterServiceHelper {

    private static final String GPRINTERSERVICE_ACTION = "com.gprinter.aidl.GpPrintService";
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static PhonePrinterServiceHelper sInstance;
    private GpService mGpService;
    /**
     * The same connection is passed on every bindGpPrinter call, so the callbacks below always
     * update this instance's mGpService.
     */
    private ServiceConnection printerServiceConnection;
    private final String TAG = "PhonePrinterServiceHelper";

    private PhonePrinterServiceHelper(Context context) {
        printerServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mGpService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mGpService = GpService.Stub.asInterface(service);
            }
        };
        // Binding must come after the connection is assigned, since bindGpPrinter passes
        // printerServiceConnection to bindService.
        bindGpPrinter(context);
    }


    public static PhonePrinterServiceHelper getInstance(Context context){
        if (sInstance == null) {
            sInstance = new PhonePrinterServiceHelper(context);
        }
        return sInstance;
    }

    public GpService getmGpService() {
        return mGpService;
    }

    /**
     * setClass makes the intent explicit, targeting GpPrintService directly. It can be called
     * again to rebind after a disconnect. A true result means the bind request was accepted, not
     * that mGpService is set yet.
     */
    public boolean bindGpPrinter(Context context) {
        Intent intent = new Intent(GPRINTERSERVICE_ACTION);
        intent.setClass(context, GpPrintService.class);
        // The bindService result is logged here and returned to the caller.
        boolean result = context.bindService(intent, printerServiceConnection, Context.BIND_AUTO_CREATE);
        LogUtil.e(TAG, "bindGPrinter result = " + String.valueOf(result));
        return result;
    }
}
