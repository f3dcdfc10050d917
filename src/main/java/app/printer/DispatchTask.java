/*
 * Runnable that carries out one of two jobs chosen by mode, casting its loosely typed fields for
 * that job. Mode 0 is what FiscalPrinter.showProgressAndRun starts on a new thread: it runs the
 * connect task, disconnects the FiscalPrinter after a general failure and always dismisses the
 * progress dialog. Any other mode forwards a camera capture session and a surface to
 * onSurfacePrepared on the callback's a member.
 */
package app.printer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import com.mirivo.fiscalprinter.FiscalPrinterException;

import q.e_2;

import app.util4.AppHelper;

public final class DispatchTask implements Runnable {
    public final int mode;
    public final Object printer;
    public final Object job;
    public final Object dialog;

    public DispatchTask(Object printer, int mode, Object job, Object dialog) {
        this.mode = mode;
        this.printer = printer;
        this.job = job;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:

                Dialog dialog = (ProgressDialog) this.dialog;
                try {
                    // lets the FiscalPrinterException handler below be declared
                    if (false) {
                        throw (FiscalPrinterException) null;
                    }
                    ((DeviceConnectTask) this.job).connect();
                } catch (FiscalPrinterException e) {
                    AppHelper.logException("invokeHelper", e, DispatchTask.class.getSimpleName());
                }catch (Exception e) {
                    AppHelper.logException("invokeHelper", e, DispatchTask.class.getSimpleName());
                    FiscalPrinter printer = (FiscalPrinter) this.printer;
                    printer.disconnect();
                }finally {
                    // Runs on every path, so the non-cancellable dialog cannot stay on screen
                    // after the worker ends.
                    dialog.dismiss();
                }
                return;
            default:

                e_2 callback = (e_2) this.printer;
                CameraCaptureSession session = (CameraCaptureSession) this.job;
                Surface surface = (Surface) this.dialog;
                callback.a.onSurfacePrepared(session, surface);
                return;
        }
    }
}
