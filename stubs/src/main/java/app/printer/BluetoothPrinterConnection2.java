/*
 * Stand-in for the Xprinter POS printer SDK's service binder (shrunk into the app's packages): not served on
 * Maven Central; only what this project calls. The print screens bind to PosprinterService and get this
 * binder, from which the printer tasks reach the service.
 */
package app.printer;

import android.os.Binder;

import net.posprinter.service.PosprinterService;

public class BluetoothPrinterConnection2 extends Binder implements PrinterConnection {

    public final PosprinterService service;

    public BluetoothPrinterConnection2(PosprinterService service) {
        this.service = service;
    }
}
