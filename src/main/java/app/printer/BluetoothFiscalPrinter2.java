/*
 * Prints a fiscal receipt over Bluetooth from a list of map rows and reports the outcome as a
 * numeric status through a result broadcast. printReport stores the rows and checks the default
 * adapter and its bonded devices. It then calls runWithProgress, which shows a blocking progress
 * dialog and starts a background thread running a WorkerTask that wraps a DeviceSelector.
 * printFiscalReceipt reads the stored rows and the printer field, which must be set before it
 * runs, and disconnect closes the printer and the socket. The status field is shared by all paths:
 * each sets it before showMessage broadcasts it.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import androidx.fragment.app.FragmentActivity;

import app.data.SalesmanRepository;

import app.data.CustomerData;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.ken.FMP10KEN;

import app.ui2.FormHelpers;

import app.util4.AppUtils;
import app.util4.AppHelper;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public final class BluetoothFiscalPrinter2 {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public final FragmentActivity activity;
    public FMP10KEN printer;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothSocket bluetoothSocket;
    /**
     * Rows of the current job, each a Map keyed by column names such as ItemQuantity and
     * NetAmount. printReport sets this list, and printFiscalReceipt walks it twice.
     */
    public ArrayList reportItems;
    /**
     * Read only when showMessage runs, so every path must assign it before broadcasting.
     * printReport uses 4 and 5 for adapter problems.
     */
    public int status;

    public BluetoothFiscalPrinter2(FragmentActivity activity) {
        this.activity = activity;
    }


    /**
     * Sends whatever status holds at the moment of the call along with the message, so callers set
     * status first.
     */
    public final void showMessage(String message) {
        AppUtils.sendPrintResultBroadcast(activity, status, message);
    }

    public final void runWithProgress(String address, String message) {
        DeviceSelector job = new DeviceSelector(this, address, message);
        try {
            // The dialog cannot be dismissed by touch or the back key and also has a key listener
            // attached. It is passed to WorkerTask together with the job, and the thread then runs
            // off the UI thread.
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.setMessage("Please wait...");
            progress.setOnKeyListener(new BackKeyBlocker(0));
            progress.show();
            Thread thread = new Thread(new WorkerTask(this, 0, job, progress));
            thread.start();
        } catch (Exception ex) {
            // If building or showing the dialog fails, the error is only logged and no status
            // broadcast is sent.
            AppHelper.logException("invokeHelper", ex, BluetoothFiscalPrinter2.class.getSimpleName());
        }
    }

    /**
     * Synchronized with other synchronized calls on this instance. The printer is closed before
     * the socket, each in its own try block, so a failing printer close still lets the socket
     * close.
     */
    public final synchronized void disconnect() {
        try {
            if (printer != null) {
                try {
                    printer.close();
                } catch (Exception ex) {
                    AppHelper.logException("disconnect", ex, BluetoothFiscalPrinter2.class.getSimpleName());
                }
            }

            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException ex) {
                    AppHelper.logException("disconnect", ex, BluetoothFiscalPrinter2.class.getSimpleName());
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("disconnect", ex, BluetoothFiscalPrinter2.class.getSimpleName());
        }
    }

    public final void printFiscalReceipt(String message) {
        try {
            // printer must already be set. A null printer throws NullPointerException, which the
            // last catch turns into status 1.
            printer.checkAndResolve();
            printer.openFiscalCheckWithDefaultValues();
            Iterator rowIterator = reportItems.iterator();

            Map row;
            String itemDescriptionA;
            String itemDescriptionB;
            String formattedPrice;
            String netOffAmount = "";
            String documentPrefix = "";
            String documentNumber = "";
            // First pass: pick up the document prefix and number from the rows
            while (rowIterator.hasNext()) {
                row = (Map) rowIterator.next();
                // A later row overrides an earlier one, so the last non-null prefix and number are
                // the ones used.
                if (row.get("DocumentNumber") != null)
                    documentNumber = (String) row.get("DocumentNumber");

                if (row.get("DocumentPrefix") != null)
                    documentPrefix = (String) row.get("DocumentPrefix");
            }

            // Header lines go out through command 54 before any item line. They need the document
            // number, which is why the rows are read in a separate first pass.
            printer.customCommand(54, " ");
            printer.customCommand(54, "Receipt Number: " + documentPrefix + documentNumber);
            printer.customCommand(54, "POP: " + CustomerData.getCustomerName());
            printer.customCommand(54, "Sales Date: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
            printer.customCommand(54, "Delivery Receipt: " + SalesmanRepository.getSalesmanCode() + "-" + SalesmanRepository.getDisplayName());
            printer.customCommand(92, "2");

            // Second pass: register the item lines
            rowIterator = reportItems.iterator();
            while (rowIterator.hasNext()) {
                row = (Map) rowIterator.next();
                itemDescriptionA = AppUtils.nullToEmpty((String) row.get("ItemDescriptionA"));
                // Longer descriptions are cut, so a 30-character name keeps only its first 22
                // characters.
                if (itemDescriptionA.length() > 22) {
                    itemDescriptionA = itemDescriptionA.substring(0, 22);
                }

                // Branch order matters. A free-good row is handled first even if it also has
                // PromotionType, and a promotion row takes priority over NetOffAmountWithTax.
                Object isFreeGood = row.get("IsFreeGood");
                if (isFreeGood != null && ((String) row.get("IsFreeGood")).equals("1")) {
                    // A failing free-good line is logged and skipped
                    try {
                        // Free-good lines carry A0 where the other branches carry B and a unit
                        // price.
                        printer.customCommand(49, itemDescriptionA + "\n" + (String) row.get("DisplayItemQuantity") + "\tA0*" + (String) row.get("ItemQuantity"));
                    } catch (Exception ex) {
                        AppHelper.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter2.class.getSimpleName());
                    }
                } else if (row.get("PromotionType") != null) {
                    double quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                    double netAmount = AppUtils.toDouble((String) row.get("NetAmount"));
                    double discountPercent = AppUtils.roundValue(AppUtils.toDouble((String) row.get("PromotionPercent")), 2);

                    // Grosses the net amount back up to the pre-discount total, then divides by
                    // quantity. For example, NetAmount 90, PromotionPercent 10 and ItemQuantity 4
                    // give 90*100/90 = 100, which is a unit price of 25.0.
                    double discountedTotal = netAmount * 100 / (100 - discountPercent);
                    double discountedUnitPrice = discountedTotal / quantity;
                    formattedPrice = String.valueOf(AppUtils.roundValue(discountedUnitPrice, 2));
                    // For type 1 the percent is recomputed as ItemTotalPromotion over ItemPrice,
                    // so 5 over 50 gives 10.0. This value replaces discountPercent in the printed
                    // line.
                    if (((String) row.get("PromotionType")).equals(String.valueOf(1))) {
                        double itemTPromotion = Double.parseDouble((String) row.get("ItemTotalPromotion"));
                        double itemPrice = Double.parseDouble((String) row.get("ItemPrice"));
                        double percent = AppUtils.roundValue(itemTPromotion / itemPrice * 100, 2);
                        discountPercent = percent;

                        discountedTotal = netAmount * 100 / (100 - percent);
                        discountedUnitPrice = discountedTotal / quantity;
                        formattedPrice = String.valueOf(AppUtils.roundValue(discountedUnitPrice, 2));
                    } else if (((String) row.get("PromotionType")).equals(String.valueOf(5))) {
                        // For type 5 the price comes from FormHelpers.scaleAndOffset with
                        // ItemPrice, TaxPercentage and 100, rounded to two places. discountPercent
                        // keeps the PromotionPercent value.
                        double itemPPromotion = Double.parseDouble((String) row.get("ItemPrice"));

                        double itemP = AppUtils.toDouble((String) row.get("ItemPrice"));
                        double vatPercent = AppUtils.toDouble((String) row.get("TaxPercentage"));
                        double netOfVat = AppUtils.roundValue(FormHelpers.scaleAndOffset(itemP, vatPercent, 100, itemPPromotion), 2);

                        formattedPrice = String.valueOf(netOfVat);
                    }
                    // Layout is description, newline, displayed quantity, tab, B with the unit
                    // price, an asterisk with the quantity, then comma, minus and percent, for
                    // example Soap, newline, 4, tab, B25.0*4,-10.0.
                    itemDescriptionB = itemDescriptionA + "\n" + (String) row.get("DisplayItemQuantity") + "\tB" + formattedPrice + "*" + (String) row.get("ItemQuantity") + ",-" + String.valueOf(discountPercent);
                    printer.customCommand(49, itemDescriptionB);
                } else if (row.get("NetOffAmountWithTax") != null) {
                    // Such a row prints no item line; its amount is kept for the payment step, and
                    // the last one seen wins.
                    netOffAmount = (String) row.get("NetOffAmountWithTax");
                } else {
                    double quantity = AppUtils.toDouble((String) row.get("ItemQuantity"));
                    double total = AppUtils.toDouble((String) row.get("NetAmount"));
                    // Plain rows print NetAmount divided by ItemQuantity, rounded to two places,
                    // so 10 over 4 gives 2.5.
                    double rate = AppUtils.roundValue(total / quantity, 2);

                    formattedPrice = String.valueOf(rate);
                    itemDescriptionA = itemDescriptionA + "\n" + (String) row.get("DisplayItemQuantity") + "\tB" + formattedPrice + "*" + (String) row.get("ItemQuantity");
                    printer.customCommand(49, itemDescriptionA);
                }
            }

            // The net-off amount is rounded to two places and sent negated before the cash total
            // and the closing of the check.
            String payment = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(netOffAmount), 2));
            printer.command51Variant0Version2("-" + payment);
            printer.totalInCash();
            printer.closeFiscalCheck();
            // Status 2 is success. Status 1 covers printer, I/O and other errors, and status 0
            // covers SocketException and UnknownHostException. IllegalArgumentException also
            // sets status 1.
            status = 2;
        } catch (FiscalPrinterException ex) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter2.class.getSimpleName());
        } catch (SocketException | UnknownHostException ex) {
            // This catch must come before the IOException catch, because both types are
            // IOException subclasses and Java rejects the reversed order. These errors are not
            // logged.
            status = 0;
        } catch (IllegalArgumentException ex) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter2.class.getSimpleName());
        } catch (IOException ex) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter2.class.getSimpleName());
        } catch (Exception ex) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter2.class.getSimpleName());
        } finally {
            // Runs after success and after every caught failure, so the caller receives a
            // broadcast either way.
            showMessage(message);
        }
    }

    public final void printReport(String message, ArrayList reportItems) {
        try {
            // Stored before the checks so that printFiscalReceipt reads this list.
            this.reportItems = reportItems;
            String item = AppHelper.btPrinterAddress;
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // No adapter gives status 4 and an adapter without bonded devices gives 5. Only
            // otherwise is the background job started, with the address from
            // AppHelper.btPrinterAddress.
            if (bluetoothAdapter == null) {
                status = 4;
                showMessage(message);
            } else if (bluetoothAdapter.getBondedDevices().size() == 0) {
                status = 5;
                showMessage(message);
            } else {
                runWithProgress(item, message);
            }
        } catch (Exception ex) {
            // Failures here are only logged, with no broadcast.
            AppHelper.logException("printReport", ex, BluetoothFiscalPrinter2.class.getSimpleName());
        }
    }
}
