/*
 * Stand-in for the Gprinter print service (com.gprinter.service), a printer that is not rebuilt:
 * it answers like a connected receipt printer. Opening a port broadcasts connecting, connected
 * and ready, a status query broadcasts the status that the system property "gprinter.status"
 * gives (0, ready, when unset), and the ESC bytes sent are written to printer.bin in the
 * cache folder, as a printer would put them on paper.
 */
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GpPrintService extends Service {

    private final GpService.Stub mBinder = new GpService.Stub() {
        @Override
        public int openPort(int port, int portType, String address, int portNumber) {
            sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", 2).putExtra("printer.id", port));
            sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", 3).putExtra("printer.id", port));
            sendBroadcast(new Intent("action.connect.status").putExtra("connect.status", 5).putExtra("printer.id", port));
            return 0;
        }

        @Override
        public void closePort(int port) {
        }

        @Override
        public int getPrinterCommandType(int port) {
            return 0;
        }

        @Override
        public int queryPrinterStatus(int port, int timeout, int requestCode) {
            sendBroadcast(new Intent("action.device.real.status").putExtra("printer.request_code", requestCode)
                    .putExtra("action.printer.real.status", Integer.parseInt(System.getProperty("gprinter.status", "0"))));
            return 0;
        }

        @Override
        public int sendEscCommand(int port, String base64) {
            try (FileOutputStream out = new FileOutputStream(new File(getCacheDir(), "printer.bin"))) {
                out.write(Base64.decode(base64, Base64.DEFAULT));
                return 0;
            } catch (IOException e) {
                return 1;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
