/*
 * Stand-in for the Xprinter POS printer SDK (net.posprinter.*): not served on Maven Central;
 * only what this project calls.
 */
package net.posprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.device.PrinterDevice;
import app.print.PortResult;
import app.printer.PrinterBuffer;

/**
 * The SDK's printer service. The stand-in has no printer behind it: binding gives no binder, so
 * the caller's connection is never told of a connected printer.
 */
public class PosprinterService extends Service {

    /** The printer port in use. */
    public PrinterDevice a;

    /** The result of the last port operation. */
    public PortResult b;

    /** What the printer sent back, oldest first; created by the first read. */
    public PrinterBuffer c;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
