/*
 * Stand-in for the Xprinter POS printer SDK's service binder (shrunk into the app's packages): not served on
 * Maven Central; only what this project calls. Hands the bound printer service to its client.
 */
package app.printservice;

import android.os.Binder;

import net.posprinter.service.PosprinterService;

public class PrinterBinder extends Binder {

    public final PosprinterService service;

    public PrinterBinder(PosprinterService service) {
        this.service = service;
    }
}
