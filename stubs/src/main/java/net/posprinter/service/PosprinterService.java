/*
 * Stand-in for the Xprinter POS printer SDK (net.posprinter.*): not served on Maven Central;
 * only what this project calls.
 */
package net.posprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's printer service. The stand-in has no printer behind it: binding gives no binder, so
 * the caller's connection is never told of a connected printer.
 */
public class PosprinterService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
