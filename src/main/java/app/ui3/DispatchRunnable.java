/*
 * Runs one of three jobs, chosen by the mode given at construction. Mode 0 expects the
 * TaskRunnable2 that loaded a purchase invoice; it binds the activity's invoice items to its list
 * and closes the progress dialog. Mode 1 resets the location quota for the current customer and
 * sends the resulting Message to the OrderTakingV2 activity's scanCallback. Any other mode polls a
 * BluetoothPrintTask's input stream until the thread is interrupted, splitting the incoming bytes
 * into lines at each newline.
 */
package app.ui3;

import android.app.Dialog;
import android.os.Message;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceDetailsActivity;

import app.data.CustomerData;
import app.print.DbCommon;
import app.printer.BluetoothPrintTask;
import app.util4.AppHelper;

import java.io.IOException;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DispatchRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                AppHelper.writeLogWithLevel(2, "loadViewInThread- setting adapter ", DispatchRunnable.class.getSimpleName(), "NAV");
                // The target is the TaskRunnable2 that posted this runnable, so the activity is
                // reached through that runnable's own target field.
                PurchaseInvoiceDetailsActivity activity = (PurchaseInvoiceDetailsActivity) ((TaskRunnable2) this.target).target;
                activity.detailsListView.setAdapter(new PurchaseInvoiceItemAdapter(activity, activity, activity.invoiceItems));
                Dialog dialog = activity.progressDialog;
                if (dialog != null && dialog.isShowing())
                    activity.progressDialog.dismiss();
                break;
            case 1:
                // The customer id is read from the static CustomerData field when the runnable
                // runs, not when it is created.
                int retailerId = CustomerData.customerId;
                OrderTakingV2 activity2 = (OrderTakingV2)this.target;
                Message msg = DbCommon.resetPreviousLocationQuota(retailerId, activity2);
                activity2.scanCallback.sendMessage(msg);
                break;
            default:
                BluetoothPrintTask task = (BluetoothPrintTask)this.target;
                try {
                    // The loop calls available() again and again, and it ends only on interrupt or
                    // on an IOException.
                    while (!Thread.currentThread().isInterrupted()) {

                        int bytesAvailable = task.inputStream.available();
                        if (bytesAvailable > 0) {

                            // The buffer is sized to the count that available() reported, and the
                            // result of read is not checked.
                            byte[] packetBytes = new byte[bytesAvailable];
                            //noinspection ResultOfMethodCallIgnored
                            task.inputStream.read(packetBytes);

                            for (int i = 0; i < bytesAvailable; i++) {
                                byte b = packetBytes[i];
                                // A newline ends a line: the bytes collected so far are copied out
                                // and readPos goes back to 0, and the newline itself is never
                                // stored. For example, the bytes 'O', 'K', '\n' leave readPos at
                                // 2, copy two bytes, then reset it.
                                if (b == '\n') {
                                    byte[] encodedBytes = new byte[task.readPos];
                                    System.arraycopy(task.readBuffer, 0, encodedBytes, 0,
                                            encodedBytes.length);

                                    task.readPos = 0;

                                } else {
                                    // readBuffer must be large enough to hold every byte that
                                    // arrives before the next newline.
                                    task.readBuffer[task.readPos++] = b;
                                }
                            }
                        }
                    }
                } catch (IOException ex) {
                    // The error is logged under the class name of the task's activity.
                    AppHelper.logException("beginListenForData-1", ex, task.activity.getClass().getSimpleName());
                }
        }
    }
}
