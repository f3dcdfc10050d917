/*
 * Runs one of two jobs chosen by mode. Mode 0 runs the RangeCardOptionsAdapter connect on the
 * current thread, disconnects the MalawiPrintAdapter on IO or other errors, and dismisses the
 * dialog in finally. Any other mode steps through a CollectionSummaryV1's approval messages. It
 * keeps its position in a one-element int array held as task, then runs callback at the end.
 */
package app.printer;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;

import app.util4.AppHelper;

import java.io.IOException;

public final class ProgressMessageRunnable implements Runnable {

	public final int   mode;
	public final Object callback;
	public final Object task;
	public final Object target;

	public ProgressMessageRunnable(Object target, int mode, Object task, Object callback)
	{
		this.mode = mode;
		this.target = target;
		this.task = task;
		this.callback = callback;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				MalawiPrintAdapter printAdapter = (MalawiPrintAdapter) target;
				Dialog dialog = (ProgressDialog) this.callback;
				try {
					// lets the checked printer exceptions below be caught
					if (false) {
						throw (FiscalPrinterException) null;
					}
					((RangeCardOptionsAdapter) task).connect();
				} catch (FiscalPrinterException fiscalPrinterEx) {
					AppHelper.logException("invokeHelper", fiscalPrinterEx, ProgressMessageRunnable.class.getSimpleName());
				} catch (IOException ioEx) {
					AppHelper.logException("invokeHelper", ioEx, ProgressMessageRunnable.class.getSimpleName());
					printAdapter.disconnect();
				} catch (Exception ex) {
					AppHelper.logException("invokeHelper", ex, ProgressMessageRunnable.class.getSimpleName());
					printAdapter.disconnect();
				} finally {
					dialog.dismiss();
				}
			}
			// The return keeps case 0 from falling into the default branch.
			return;
			default: {
				int messageIndex = ((int[])this.task)[0];
				CollectionSummaryV1 summary = (CollectionSummaryV1)this.target;
				// Shows the current message, advances the shared counter and reposts this same
				// runnable, so the count survives between runs. With three messages, the callback
				// runs after the third interval.
				if(messageIndex < summary.approvalMessages.length) {
					summary.approvalDialog.setMessage(summary.approvalMessages[messageIndex]);
					((int[])this.task)[0]++;
					summary.approvalHandler.postDelayed(this, summary.approvalMessageIntervalMs);
				} else {
					((Runnable)this.callback).run();
				}
			}
		}
	}
}
