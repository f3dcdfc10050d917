/*
 * Prints one fiscal sales receipt on a Bluetooth FMP10TZA printer and broadcasts the outcome.
 * printReport stores the line items and checks for a Bluetooth adapter and bonded devices.
 * showProgressAndRun then shows a blocking progress dialog and starts a thread running
 * PrintJobRunnable mode 0 on a ReceiptTask built for this manager. printFiscalReceipt reads the
 * shared items and printer fields, writes the header, item lines and net-off amount, totals in
 * cash and closes the check. disconnect closes the printer and socket, and status holds the last
 * outcome that reportStatus sends.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.tza.FMP10TZA;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Drives one Mirivo FMP10TZA fiscal receipt. The outcome is broadcast through status: 0 for socket
 * or host errors, 1 for printer or I/O failures, 2 for printed, 4 for no adapter, and 5 for no
 * bonded devices.
 */
public final class FiscalPrintManager {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Default adapter captured by printReport, where null ends the request early.
     */
    public BluetoothAdapter adapter;
    public final FragmentActivity activity;
    /**
     * Not assigned in this class. printFiscalReceipt needs it already connected, and disconnect
     * closes it and socket when they are non-null.
     */
    public FMP10TZA printer;
    public BluetoothSocket socket;
    public int status;
    /**
     * Raw list of Map rows with String values keyed by field names such as ItemPrice; printReport
     * sets it and printFiscalReceipt reads it.
     */
    public ArrayList items;

    public FiscalPrintManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends whatever status holds at the moment, so status must be set before each call.
     */
    public final void reportStatus(String message) {
        AppUtils.sendPrintResultBroadcast(this.activity, this.status, message);
    }

    /**
     * The dialog is shown here and dismissed in PrintJobRunnable's finally, so it closes whatever
     * the job's outcome. Being non-cancelable and ignoring outside touches, it stays up for the
     * whole print.
     */
    public final void showProgressAndRun(String addr, String message) {
        ReceiptTask task = new ReceiptTask(this, addr, message);
        try {
            ProgressDialog progressDialog = new ProgressDialog(this.activity);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setOnKeyListener(new BackKeyBlocker(7));
            progressDialog.show();
            new Thread(new PrintJobRunnable(this, 0, task, progressDialog)).start();
        } catch (Exception e) {
            // If the dialog or the thread cannot start, status 1 is broadcast, because no job will
            // report.
            AppHelper.logException("invokeHelper", e, FiscalPrintManager.class.getSimpleName());
            this.status = 1;
            reportStatus(message);
        }
    }

    /**
     * synchronized so two threads cannot close the same printer and socket at once. Each close has
     * its own catch, so a failed printer close still lets the socket close.
     */
    public final synchronized void disconnect() {
        try {
            FMP10TZA fMP10TZA = this.printer;
            if (fMP10TZA != null) {
                try {
                    fMP10TZA.close();
                } catch (Exception e) {
                    AppHelper.logException("disconnect", e, FiscalPrintManager.class.getSimpleName());
                }
            }
            BluetoothSocket bluetoothSocket = this.socket;
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    AppHelper.logException("disconnect", e, FiscalPrintManager.class.getSimpleName());
                }
            }
        } catch (Exception e2) {
            AppHelper.logException("disconnect", e2, FiscalPrintManager.class.getSimpleName());
        }
    }

    /**
     * The finally always broadcasts status. An IllegalArgumentException, including a
     * NumberFormatException from a bad ItemPrice, sets status 1.
     */
    public final void printFiscalReceipt(String message) {
        try {
            try {
                // A FiscalPrinterException from this or openFiscalCheck skips all printing and
                // sets status 1.
                this.printer.checkAndResolve();
                this.printer.openFiscalCheck();
                String documentPrefix = "";
                String id = documentPrefix;
                // First pass over every row; the last non-null DocumentNumber wins and becomes the
                // invoice number.
                Iterator it = this.items.iterator();
                while (it.hasNext()) {
                    Map map = (Map) it.next();
                    if (map.get("DocumentNumber") != null) {
                        id = (String) map.get("DocumentNumber");
                    }
                    if (map.get("DocumentPrefix") != null) {
                        documentPrefix = (String) map.get("DocumentPrefix");
                    }
                }
                String address = CustomerData.getAddress1() + " " + CustomerData.getAddress2() + " " + CustomerData.getAddress3();
                this.printer.customCommand(92, "3");
                this.printer.customCommand(54, "Invoice No: " + id);
                this.printer.customCommand(54, "Outlet    : " + CustomerData.getCustomerName());
                this.printer.customCommand(54, "BP NO.    : ");
                this.printer.customCommand(54, "TAX NO.   : " + CustomerSaleInfo.getTinNumber());
                if (address.length() > 0) {
                    // The address is wrapped at width 20 and split on CRLF. The first line follows
                    // the 12-character "Address   : " label, and later lines get 12 spaces so they
                    // align under it.
                    String[] lines = AppUtils.wrapText(20, address).split("\r\n");
                    for (int i = 0; i < lines.length; i++) {
                        if (i == 0) {
                            this.printer.customCommand(54, "Address   : " + lines[i]);
                        } else {
                            this.printer.customCommand(54, "            " + lines[i]);
                        }
                    }
                } else {
                    this.printer.customCommand(54, "Address   : ");
                }
                this.printer.customCommand(54, "Sales Date: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
                this.printer.customCommand(54, "PJP       : " + RouteSettings.getRouteName());
                this.printer.customCommand(54, "DSR       : " + SalesmanRepository.getDisplayName());
                this.printer.customCommand(54, "Section   : " + AppConstants.SECTION_NAME);
                this.printer.customCommand(54, "Customer Signature: ");
                this.printer.customCommand(54, "DSR Signature     : ");
                this.printer.customCommand(92, "3");
                // Second pass prints one sale line per row. The branch is chosen by IsFreeGood,
                // then PromotionType, then NetOffAmount.
                Iterator it2 = this.items.iterator();
                String netOffAmount = "";
                while (it2.hasNext()) {
                    Map item = (Map) it2.next();
                    String description = (String) item.get("ItemDescription");
                    String displayQuantity = (String) item.get("DisplayItemQuantity");
                    // A zero tax rate puts the item in group B and any other rate in A; e.g. "0"
                    // gives B and "18" gives A.
                    String taxGroup = AppUtils.toDouble((String) item.get("TaxPercentage")) == 0.0d ? "B" : "A";
                    if (description != null && description.length() > 22) {
                        description = description.substring(0, 22);
                    }
                    // Only IsFreeGood exactly "1" counts as free; null or any other value goes on
                    // to the promotion checks.
                    if (item.get("IsFreeGood") == null || !((String) item.get("IsFreeGood")).equals("1")) {
                        if (item.get("PromotionType") != null && ((String) item.get("PromotionType")).equals(String.valueOf(1))) {
                            // PromotionType "1": the line ends with ;- and the promotion total,
                            // ItemTotalPromotion times ItemQuantity rounded to 2 places; e.g. 0.5
                            // and 4 give 2.
                            String price = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(String.valueOf(Double.valueOf((String) item.get("ItemPrice")).doubleValue())), 2));
                            String promotionAmount = String.valueOf(AppUtils.roundValue(AppUtils.toDouble((String) item.get("ItemTotalPromotion")) * AppUtils.toDouble((String) item.get("ItemQuantity")), 2));
                            // The line text is description, newline, display quantity, three
                            // spaces, currency code, tab, tax group, price, then * and the
                            // quantity.
                            this.printer.customCommand(49, (description + "\n" + displayQuantity + "   " + LocationSettings.getBaseCurrencyCode() + "\t" + taxGroup + price + "*") + ((String) item.get("ItemQuantity")) + ";-" + promotionAmount);
                        } else if (item.get("PromotionType") == null || !((String) item.get("PromotionType")).equals(String.valueOf(2))) {
                            // A row carrying NetOffAmount is not printed. Its amount is kept for
                            // the cmd51v0b2 call after the loop, and a later such row overwrites
                            // an earlier one.
                            if (item.get("NetOffAmount") != null) {
                                netOffAmount = (String) item.get("NetOffAmount");
                            } else {
                                String price = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(String.valueOf(Double.valueOf((String) item.get("ItemPrice")).doubleValue())), 2));
                                this.printer.customCommand(49, (description + "\n" + displayQuantity + "   " + LocationSettings.getBaseCurrencyCode() + "\t" + taxGroup + price + "*") + ((String) item.get("ItemQuantity")));
                            }
                        } else {
                            // PromotionType "2": the line ends with ,- and PromotionPercent
                            // rounded to 2 places.
                            String price = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(String.valueOf(Double.valueOf((String) item.get("ItemPrice")).doubleValue())), 2));
                            String promotionPercent = String.valueOf(AppUtils.roundValue(AppUtils.toDouble((String) item.get("PromotionPercent")), 2));
                            this.printer.customCommand(49, (description + "\n" + displayQuantity + "   " + LocationSettings.getBaseCurrencyCode() + "\t" + taxGroup + price + "*") + ((String) item.get("ItemQuantity")) + ",-" + promotionPercent);
                        }
                    } else {
                        // Free goods always use tax group A and carry a negative amount equal to
                        // price times quantity rounded to 2 places; e.g. price 2.5 and quantity
                        // "4" give minus 10.
                        String price = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(String.valueOf(Double.valueOf((String) item.get("ItemPrice")).doubleValue())), 2));
                        this.printer.cmd49v0b2(description, "", "A", price, (String) item.get("ItemQuantity"), "", "-" + String.valueOf(AppUtils.roundValue(Double.parseDouble(price) * Double.parseDouble((String) item.get("ItemQuantity")), 2)));
                    }
                }
                String roundedNetOff = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(netOffAmount), 2));
                this.printer.cmd51v0b2("1", "-" + roundedNetOff);
                this.printer.totalInCash();
                this.printer.closeFiscalCheck();
                // Status 2 is set only after closeFiscalCheck returns.
                this.status = 2;
            } catch (FiscalPrinterException e) {
                this.status = 1;
                AppHelper.logException("printFiscalReceipt", e, FiscalPrintManager.class.getSimpleName());
            } catch (SocketException | UnknownHostException unused) {
                // These IOException subclasses are caught ahead of IOException so they map to
                // status 0, and they are not logged.
                this.status = 0;
            } catch (IllegalArgumentException e2) {
                this.status = 1;
                AppHelper.logException("printFiscalReceipt", e2, FiscalPrintManager.class.getSimpleName());
            } catch (IOException e3) {
                this.status = 1;
                AppHelper.logException("printFiscalReceipt", e3, FiscalPrintManager.class.getSimpleName());
            } catch (Exception e4) {
                // Also catches a NullPointerException from a null items list, a missing ItemPrice
                // or an unset printer, all reported as status 1.
                this.status = 1;
                AppHelper.logException("printFiscalReceipt", e4, FiscalPrintManager.class.getSimpleName());
            }
        } finally {
            reportStatus(message);
        }
    }

    public final void printReport(String message, ArrayList items) {
        try {
            this.items = items;
            // The address comes from the shared AppHelper setting, not from the bonded-device list
            // checked below.
            String address = AppHelper.btPrinterAddress;
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            this.adapter = defaultAdapter;
            if (defaultAdapter == null) {
                this.status = 4;
                reportStatus(message);
            } else if (defaultAdapter.getBondedDevices().size() == 0) {
                this.status = 5;
                reportStatus(message);
            } else {
                // Only this path reaches the printer; the other two broadcast at once.
                showProgressAndRun(address, message);
            }
        } catch (Exception e) {
            // Exceptions here are only logged, and no status is broadcast.
            AppHelper.logException("printReport", e, FiscalPrintManager.class.getSimpleName());
        }
    }
}
