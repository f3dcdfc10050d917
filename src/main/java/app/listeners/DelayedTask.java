/*
 * Runs a posted step chosen by mode. Mode 0 finishes loading an invoice-sales screen held by an
 * InvoiceSalesInitTask. Mode 1 closes the progress dialog of a PreviousVisit screen held by a
 * TaskRunner and shows a quota-updated message. Any other mode runs the wrapped task. TaskRunner's
 * mode 1 posts this class with mode 1 on the screen's handler.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;

import com.evdenor.xnapppresales.forms.PreviousVisit;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class DelayedTask implements Runnable {
    public final int mode;
    public final Runnable task;

    public DelayedTask(Runnable task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        // The cast in each case assumes the task type that matches mode, so a mismatched pair
        // throws ClassCastException.
        switch(this.mode) {
            case 0: {
                // The four owner calls run in this order, and the dialog is dismissed only after
                // they finish.
                InvoiceSalesInitTask initTask = (InvoiceSalesInitTask) this.task;
                initTask.owner.loadNormsCategory();
                initTask.owner.onFilterApplied();
                initTask.owner.loadStockData();
                initTask.owner.onDataUpdated();
                AppHelper.writeLogWithLevel(4, "End - Run handler", DelayedTask.class.getSimpleName(), "NAV");
                Dialog dialog = initTask.owner.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    initTask.owner.progressDialog.dismiss();
                }
                break;
            }
            case 1: {
                TaskRunner runner= (TaskRunner) task;
                Dialog dialog = ((PreviousVisit) runner.target).progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    ((PreviousVisit) runner.target).progressDialog.dismiss();
                }
                Context context = (PreviousVisit) runner.target;
                MessageBuilder.create(context, 1, 4, context.getString(R.string.LblText_Location_QuotaUpdated)).show();
                break;
            }
            default: {
                this.task.run();
            }
        }
    }
}
