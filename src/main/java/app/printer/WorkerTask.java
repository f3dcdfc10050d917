/*
 * Runnable that performs one of two jobs picked by mode, casting its loosely typed fields for that
 * job. Mode 0 runs DeviceSelector.connect() for a BluetoothFiscalPrinter2, disconnects the printer
 * after I/O or other failures and always dismisses the progress dialog. Any other mode loads a
 * WorkSpec by id from a WorkDatabase. When that spec has constraints, it is recorded in the
 * owner's collections while the owner's c lock is held.
 */
package app.printer;

import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.work.impl.WorkDatabase;

import com.mirivo.fiscalprinter.FiscalPrinterException;

import g2.a_2;

import androidx.work.impl.model.WorkSpec;

import java.io.IOException;

import app.util4.AppHelper;

public final class WorkerTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object target;
    public final Object argument;

    public WorkerTask(Object owner, int mode, Object target, Object argument) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                BluetoothFiscalPrinter2 printer2=(BluetoothFiscalPrinter2)this.owner;
                Dialog dialog = (ProgressDialog) this.argument;
                try {
                    // lets the FiscalPrinterException and IOException handlers below be declared
                    if (false) {
                        throw (FiscalPrinterException) null;
                    }
                    ((DeviceSelector) this.target).connect();
                } catch (FiscalPrinterException e) {
                    AppHelper.logException("invokeHelper", e, WorkerTask.class.getSimpleName());
                }catch (IOException e) {
                    AppHelper.logException("invokeHelper", e, WorkerTask.class.getSimpleName());
                    printer2.disconnect();
                }catch (Exception e) {
                    AppHelper.logException("invokeHelper", e, WorkerTask.class.getSimpleName());
                    printer2.disconnect();
                } finally {
                    // Dismissed on every path, so the progress dialog cannot remain on screen
                    // after the worker ends.
                    dialog.dismiss();
                }
                return;
            default:
                WorkSpec workSpecById = ((WorkDatabase) this.target).workSpecDao().getWorkSpec((String) this.argument);
                // A missing spec, or one without constraints, is ignored.
                if (workSpecById != null && workSpecById.hasConstraints()) {
                    a_2 dispatcher=(a_2) this.owner;
                    // The map put, the list add and the replace run under one monitor, so code
                    // that also locks c never sees the spec in f without it also being in g.
                    synchronized (dispatcher.c) {
                        dispatcher.f.put((String) this.argument, workSpecById);
                        dispatcher.g.add(workSpecById);
                        a_2 tracker = (a_2) this.owner;
                        // h.replace receives the whole list g, including the spec just added.
                        tracker.h.replace(tracker.g);
                    }
                }
                return;
        }
    }
}
