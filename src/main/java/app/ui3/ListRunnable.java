/*
 * Runs one of three tasks chosen by the kind fixed at construction. Kind 0 is posted by a report
 * runnable after invoices load; it binds them to the list view and closes the progress dialog.
 * Kind 1 resets the customer's previous location quota, sends the resulting message to the scan
 * callback and posts a follow-up task. Any other kind loops reading a printer's input stream into
 * its line buffer until the thread is interrupted or a read fails.
 */
package app.ui3;

import android.app.Dialog;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceList;

import app.data.CustomerData;
import app.print.DbCommon;
import app.printer.BluetoothReportPrinter2;
import app.util4.AppHelper;

import java.io.IOException;

public final class ListRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ListRunnable(Object t, int k) {
        kind = k;
        target = t;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AppHelper.writeLogWithLevel(2, "loadViewInThread- setting adapter ", ListRunnable.class.getSimpleName(), "NAV");
                // Here the target is the report runnable that posted this task, and that
                // runnable's own target is the invoice list.
                PurchaseInvoiceList rp = (PurchaseInvoiceList) ((ReportRunnable) target).target;
                rp.listView.setAdapter(new PurchaseInvoiceAdapter(rp, rp, rp.invoiceItems));
                Dialog dialog = rp.progressDialog;
                // The dialog may be absent or already closed, so it is dismissed only when it
                // exists and is showing.
                if (dialog != null && dialog.isShowing()) {
                    rp.progressDialog.dismiss();
                }
                break;
            }
            case 1:
                OrderTakingV2 vm = (OrderTakingV2) target;
                vm.scanCallback.sendMessage(DbCommon.resetPreviousLocationQuota(CustomerData.customerId, vm));
                vm.handler.post(new TaskRunnable2(this, 1));
                break;
            default:
                BluetoothReportPrinter2 bluetoothReportPrinter2 = (BluetoothReportPrinter2) target;
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        // available() limits each read to bytes already buffered. When there are
                        // none, the loop simply checks again without reading.
                        int tmpBytes = bluetoothReportPrinter2.inputStream.available();
                        if (tmpBytes > 0) {
                            byte[] readBuffer = new byte[tmpBytes];
                            bluetoothReportPrinter2.inputStream.read(readBuffer);
                            for (int i = 0; i < tmpBytes; i++) {
                                byte b = readBuffer[i];
                                // a line feed ends the current line
                                if (b == 10) {
                                    byte[] encodedBytes = new byte[bluetoothReportPrinter2.readOffset];
                                    System.arraycopy(bluetoothReportPrinter2.readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                    // Resetting the offset makes the next line start at the
                                    // buffer's beginning. The bytes before the line feed are
                                    // copied out first.
                                    bluetoothReportPrinter2.readOffset = 0;
                                } else {
                                    bluetoothReportPrinter2.readBuffer[bluetoothReportPrinter2.readOffset++] = b;
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // A read failure sets the printer's status code to 0 and ends the listening
                    // loop.
                    bluetoothReportPrinter2.statusCode = 0;
                    AppHelper.logException("beginListenForData-1", e, bluetoothReportPrinter2.activity.getClass().getSimpleName());
                }
                break;
        }
    }

}
