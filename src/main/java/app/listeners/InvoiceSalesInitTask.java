/*
 * Loads order data for an InvoiceSalesV2 by mode, then posts a follow-up task to the owner's
 * handler. Mode 0 clears the presold date and prefix and loads order data. Mode 1 loads held data.
 * Mode 2 loads pre-sold order data, and with batch mode on also its batch details. Each of these
 * modes posts its own follow-up with kind 0 and this task as the target.
 */
package app.listeners;

import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

public final class InvoiceSalesInitTask implements Runnable {
	public final InvoiceSalesV2 owner;
	public final int mode;

	public InvoiceSalesInitTask(InvoiceSalesV2 owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override 
	public final void run() {
		try {
			String simpleName = InvoiceSalesInitTask.class.getSimpleName();
			AppHelper.writeLogWithLevel(4, "Start - Run", simpleName, "NAV");
			int mode = this.mode;
			InvoiceSalesV2 invoiceSalesV2 = this.owner;
			// A mode other than 0, 1 or 2 only logs the start and posts nothing.
			if (mode == 0) {
				OrderTransactionManager.presoldOrderDate = "";
				OrderTransactionManager.presoldOrderPrefix = "";
				invoiceSalesV2.loadOrderData();
				AppHelper.writeLogWithLevel(4, "End - Run", InvoiceSalesInitTask.class.getSimpleName(), "NAV");
				invoiceSalesV2.handler.post(new DelayedTask(this, 0));
			} else if (mode == 1) {
				InvoiceSalesV2.loadHeldData(invoiceSalesV2);
				AppHelper.writeLogWithLevel(4, "End - Run", InvoiceSalesInitTask.class.getSimpleName(), "NAV");
				invoiceSalesV2.handler.post(new TaskRunner(this, 0));
			} else if (mode == 2) {
				invoiceSalesV2.lineCount = 0;
				invoiceSalesV2.expectedQty = 0;
				// The payment type comes from the launching intent and is 1 when the extra is
				// absent.
				invoiceSalesV2.paymentType = invoiceSalesV2.getIntent().getIntExtra("PreOrderPaymentType", 1);
				InvoiceSalesV2.loadPreSoldOrderData(invoiceSalesV2);
				if (LocationSettings.batchMode > 0) {
					InvoiceSalesV2.loadPreSoldBatchDetails(invoiceSalesV2);
				}
				AppHelper.writeLogWithLevel(4, "End - Run", InvoiceSalesInitTask.class.getSimpleName(), "NAV");
				invoiceSalesV2.handler.post(new DeferredTaskRunnable(this, 0));
			}
		} catch (Exception exception) {
			AppHelper.logException("onCreate - run", exception, InvoiceSalesInitTask.class.getSimpleName());
		}
	}
}
