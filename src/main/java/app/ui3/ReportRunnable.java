/*
 * Runs one of three background jobs chosen by the kind fixed at construction. Kind 0 loads
 * purchase invoices, then posts a kind 0 list runnable to the list's handler to bind them. Kind 1
 * prepares a looper; for one client code it builds an inventory check text, writes it to a file,
 * stores the page count, prints through a printer helper and enters the loop. Any other kind reads
 * a print task's input stream into its line buffer until interrupted or a read fails.
 */
package app.ui3;

import android.os.Looper;

import com.evdenor.xnapppresales.forms.PIReport;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceList;

import app.data.LocationSettings;
import app.print.EmptiesRowHolder;
import app.printer.ReceiptPrintTask;
import app.printer.ZebraPrinterHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.IOException;

public final class ReportRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ReportRunnable(Object t, int k) {
        kind = k;
        target = t;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PurchaseInvoiceList list = (PurchaseInvoiceList) target;
                try {
                    PurchaseInvoiceList.loadPurchaseInvoice(list);
                    // Passing this runnable lets the list runnable unwrap it to reach the list.
                    // The post happens only after loading succeeds; a failure is only logged.
                    list.handler.post(new ListRunnable(this, 0));
                    return;
                } catch (Exception e) {
                    AppHelper.logException("loadPurchaseInvoice - run", e, ReportRunnable.class.getSimpleName());
                    return;
                }
            case 1:
                // The looper is prepared on this thread before the printer helper is created.
                // loop() then blocks here until that looper quits.
                Looper.prepare();
                // clientCode must be non-null or equals throws. For any other client code nothing
                // is printed and the thread ends without entering loop().
                if (LocationSettings.clientCode.equals("ALBAHAR")) {
                    EmptiesRowHolder InventoryCheckExport = new EmptiesRowHolder();
                    PIReport ls = (PIReport) target;
                    String text = InventoryCheckExport.buildInventoryCheckText((PIReport) target, ls.items);
                    AppUtils.writeToFile(text, "PIReport.txt");
                    // The page count worked out while building the text is stored on the report
                    // and also handed to the printer helper.
                    ls.counter = InventoryCheckExport.pageCount;
                    ZebraPrinterHelper zp = new ZebraPrinterHelper(((PIReport) target), ls.counter);
                    zp.printReport(text, "", "logo_albahara_reverse.JPG");
                    Looper.loop();
                }
                return;
            default:
                ReceiptPrintTask receiptPrintTask = (ReceiptPrintTask) target;
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        int tmpBytes = receiptPrintTask.inputStream.available();
                        if (tmpBytes > 0) {
                            byte[] readBuffer = new byte[tmpBytes];
                            receiptPrintTask.inputStream.read(readBuffer);
                            for (int i = 0; i < tmpBytes; i++) {
                                byte b = readBuffer[i];
                                // a line feed ends the current line
                                if (b == 10) {
                                    byte[] encodedBytes = new byte[receiptPrintTask.readPosition];
                                    System.arraycopy(receiptPrintTask.readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                    receiptPrintTask.readPosition = 0;
                                } else {
                                    // Each byte other than a line feed is stored at the current
                                    // position, which then advances by one.
                                    receiptPrintTask.readBuffer[receiptPrintTask.readPosition++] = b;
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // An I/O failure sets the task's status to 0 and ends the read loop.
                    receiptPrintTask.status = 0;
                    AppHelper.logException("beginListenForData-1", e, receiptPrintTask.activity.getClass().getSimpleName());
                }
                break;
        }
    }

}
