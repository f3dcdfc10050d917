/*
 * Runs one of two background jobs selected by mode, reading owner and payload differently for
 * each. Mode 0 runs a BluetoothConnectTask's connect for a BluetoothFiscalPrinter and dismisses
 * the dialog afterwards. Any other mode uploads a file for a HotelClaimsActivity through
 * S3Uploader and then posts a PrintReportTask to that activity's handler.
 */
package app.printer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.evdenor.xnapppresales.forms.HotelClaimsActivity;

import app.ui2.PrintReportTask;
import app.util4.AppHelper;
import app.util4.S3Uploader;

import java.io.File;
import java.io.IOException;

public final class BackgroundTaskRunner implements Runnable {
	public final int mode;
	public final Object owner;
	public final Object payload;
	public final ProgressDialog dialog;

	public BackgroundTaskRunner(final Object owner, final Object payload, final ProgressDialog dialog, final int mode) {
		this.mode = mode;
		this.owner = owner;
		this.payload = payload;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		switch (this.mode) {
		default:
			final HotelClaimsActivity act = (HotelClaimsActivity)this.owner;
			try {
				// Gives this thread a Looper; if the thread already has one this throws, and the
				// outer catch logs it with no upload done.
				Looper.prepare();
				final File file = new File((String)this.payload);
				// Only the payload's file name is kept: payload /a/b/claim.pdf uploads claim.pdf
				// from the activity's external Document directory, under the name claim.pdf.
				final String pdfFilePath = act.getExternalFilesDir("Document") + "/" + file
						.getName();
				act.unusedValue = new S3Uploader().uploadFile(pdfFilePath, file.getName());
				try {
					act.handler.post(new PrintReportTask(this, 1));
				} catch (Exception ex2) {
					AppHelper.logException("uploadPdfToS3", ex2, HotelClaimsActivity.class.getSimpleName());
				}
			} catch (Exception e) {
				AppHelper.logException("uploadPdfToS3:", e, HotelClaimsActivity.class.getSimpleName());
			}
			break;
		case 0:
			final BluetoothFiscalPrinter bluetoothFiscalPrinter = (BluetoothFiscalPrinter)this.owner;
			final Dialog dialog = this.dialog;
			try {
				// Lets the checked exception handlers below compile; connect() declares none.
				if (false) {
					throw (FiscalPrinterException) null;
				}
				((BluetoothConnectTask)this.payload).connect();
			} catch (final FiscalPrinterException ex) {
				AppHelper.logException("invokeHelper", ex, BackgroundTaskRunner.class.getSimpleName());
			} catch (final IOException ex3) {
				AppHelper.logException("invokeHelper", ex3, BackgroundTaskRunner.class.getSimpleName());
				// I/O and unexpected failures also disconnect the printer, while a
				// FiscalPrinterException is only logged.
				bluetoothFiscalPrinter.disconnect();
			} catch (final Exception ex2) {
				AppHelper.logException("invokeHelper", ex2, BackgroundTaskRunner.class.getSimpleName());
				bluetoothFiscalPrinter.disconnect();
			} finally {
				dialog.dismiss();
			}
			break;
		}
	}
}
