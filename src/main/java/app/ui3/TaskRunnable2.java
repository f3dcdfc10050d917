/*
 * Runs one of three jobs, chosen by the mode given at construction. Mode 0 loads a purchase
 * invoice and then posts a DispatchRunnable in mode 0 to the activity's handler, which binds the
 * loaded items to the list. Mode 1 takes a ListRunnable whose target is an OrderTakingV2 activity,
 * closes that activity's progress dialog and shows the quota-updated message. Any other mode reads
 * a ReceiptPrinter's input stream until the thread is interrupted: cache is the line buffer and
 * currentSize is the write position.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceDetailsActivity;
import com.evdenor.xnappsales.R;

import app.printer.ReceiptPrinter;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import java.io.IOException;

public final class TaskRunnable2 implements Runnable {
    public final int mode;
    public final Object target;

    public TaskRunnable2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        Object target = this.target;
        switch (mode) {
            case 0:
                PurchaseInvoiceDetailsActivity activity = (PurchaseInvoiceDetailsActivity) target;
                try {
                    PurchaseInvoiceDetailsActivity.loadPurchaseInvoice(activity);
                    // The runnable posts itself, and DispatchRunnable reaches the activity through
                    // this runnable's target. If the load throws, nothing is posted.
                    activity.handler.post(new DispatchRunnable(this, 0));
                } catch (Exception ex) {
                    AppHelper.logException("loadViewInThread - run", ex, TaskRunnable2.class.getSimpleName());
                }
                break;
            case 1:
                OrderTakingV2 activity1 = (OrderTakingV2) ((ListRunnable)target).target;
                Dialog dialog = activity1.progressDialog;
                // The dialog is dismissed only when it exists and is showing.
                if (dialog != null && dialog.isShowing())
                    ((OrderTakingV2) ((ListRunnable)target).target).progressDialog.dismiss();
                // The message is shown on the OrderTakingV2 activity using its quota-updated
                // string, with arguments 1 and 4.
                MessageBuilder.create((OrderTakingV2) ((ListRunnable)target).target, 1, 4, ((OrderTakingV2) ((ListRunnable)target).target).getString(R.string.LblText_Location_QuotaUpdated)).show();


                break;
            default:
                ReceiptPrinter printer = (ReceiptPrinter)target;
                try {

                    while (!Thread.currentThread().isInterrupted()) {

                        int bytesAvailable = printer.inputStream.available();
                        // The buffer is sized to what available() reported, and the loop ends only
                        // on interrupt or on an IOException.
                        if (bytesAvailable > 0) {
                            byte[] packetBytes = new byte[bytesAvailable];
                            printer.inputStream.read(packetBytes);

                            for (int i = 0; i < bytesAvailable; i++) {

                                byte b = packetBytes[i];
                                // A newline copies the currentSize bytes collected so far and
                                // resets the position to 0, and the newline itself is never
                                // stored. For example, 'A', 'B', '\n' copies two bytes.
                                if (b == '\n') {
                                    byte[] encodedBytes = new byte[printer.currentSize];
                                    // cache must be a byte array large enough to hold every byte
                                    // that arrives before a newline.
                                    System.arraycopy((byte[]) printer.cache, 0, encodedBytes, 0, encodedBytes.length);
                                    printer.currentSize = 0;

                                } else {
                                    ((byte[]) printer.cache)[printer.currentSize++] = b;
                                }
                            }
                        }
                    }

                } catch (IOException ex) {
                    // An IOException sets maxSize to 1 and logs the error under the class name of
                    // the printer's context.
                    printer.maxSize= 1;
                    AppHelper.logException("beginListenForData-1", ex, ((Context) printer.context).getClass().getSimpleName());
                }
        }
    }
}
