/*
 * Receives a bound printer service and stores its binder in a static field of one of two print
 * screens: mode 0 fills PastInvoicePrintTransaction.printHelper and any other mode fills
 * PrintTransaction.printerConnection. The disconnect and private bound/unbound handlers return
 * without doing anything, so the static field keeps the last binder.
 */
package app.ui2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.printer.PrinterConnection;

import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnapppresales.forms.PrintTransaction;

public final class PrintServiceConnection implements ServiceConnection {
    public final int mode;

    public PrintServiceConnection(int mode) {
        this.mode = mode;
    }

    private final void onServiceBound(ComponentName name) {
        switch(mode) {
            case 0: {
                return;
            }
            default: {
                return;
            }
        }
    }

    private final void onServiceUnbound(ComponentName name) {
        switch(mode) {
            case 0: {
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder iBinder) {
        PrinterConnection binder;
        switch(mode) {
            case 0: {
                // Casting the IBinder to PrinterConnection works only when the service returns
                // that object directly, which means a local service in the same process.
                binder = (PrinterConnection) iBinder;
                PastInvoicePrintTransaction.printHelper = binder;
                return;
            }
            default: {
                binder = (PrinterConnection) iBinder;
                PrintTransaction.printerConnection = binder;
                return;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        switch(mode) {
            case 0: {
                return;
            }
            default: {
                return;
            }
        }
    }
}
