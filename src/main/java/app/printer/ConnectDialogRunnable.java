/*
 * Runs one of two jobs chosen by mode. Mode 0, set by the three-argument constructor, runs the
 * PosOptionsAdapter connect on the current thread, disconnects the BluetoothFiscalPrinter3 on IO
 * or other errors, and dismisses the progress dialog. Mode 1, set by the no-argument constructor,
 * needs dialog, task and target to be filled in afterwards. It then enqueues the dialog string on
 * the DeferredTaskManager taskHandler for the ConfigChangeListener target.
 */
package app.printer;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.mirivo.fiscalprinter.FiscalPrinterException;

import app.jobs.DeferredTaskManager;
import app.ui2.ConfigChangeListener;
import app.util4.AppHelper;

import java.io.IOException;

public final class ConnectDialogRunnable implements Runnable {

	public final int mode;
	public Object dialog;
	public Object task;
	public Object target;

	public ConnectDialogRunnable() {
		mode = 1;
	}

	public ConnectDialogRunnable(BluetoothFiscalPrinter3 target, PosOptionsAdapter task, ProgressDialog dialog) {
		mode = 0;
		this.target = target;
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				BluetoothFiscalPrinter3 printer = (BluetoothFiscalPrinter3) target;
				Dialog dialog = (ProgressDialog) this.dialog;
				try {
					// lets the checked printer exceptions below be caught
					if (false) {
						throw (FiscalPrinterException) null;
					}
					((PosOptionsAdapter) task).connect();
				} catch (FiscalPrinterException fiscalPrinterEx) {
					AppHelper.logException("invokeHelper", fiscalPrinterEx, ConnectDialogRunnable.class.getSimpleName());
				} catch (IOException ioEx) {
					AppHelper.logException("invokeHelper", ioEx, ConnectDialogRunnable.class.getSimpleName());
					printer.disconnect();
				} catch (Exception ex) {
					AppHelper.logException("invokeHelper", ex, ConnectDialogRunnable.class.getSimpleName());
					printer.disconnect();
				} finally {
					// In finally, so the dialog closes on success and failure alike.
					dialog.dismiss();
				}
			}
			// The return keeps case 0 from falling through into case 1.
			return;
			case 1: {
				String msg = (String)this.dialog;
				((DeferredTaskManager)this.task).taskHandler.enqueue(msg, (ConfigChangeListener) this.target);
			}
		}
	}
}
