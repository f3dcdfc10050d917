/*
 * Prints a fiscal receipt on a Bluetooth fiscal printer from a list of item maps and broadcasts a
 * numeric result code with a message. printReport stores the items and checks the Bluetooth
 * adapter, then either reports an error code at once or calls runWithProgress, which shows a
 * blocking dialog and runs a BluetoothConnectTask on a new thread. printFiscalReceipt reads the
 * shared reportItems and printer fields, so both must be set before it runs. resultCode is shared
 * state that every path sets before showMessage sends it, and disconnect closes the printer before
 * the socket.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.ken.FMP10KEN;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public final class BluetoothFiscalPrinter {

    /**
     * The standard Bluetooth Serial Port Profile service UUID, used to open RFCOMM sockets to
     * serial devices.
     */
    public static final UUID SPP_UUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final FragmentActivity activity;
    public BluetoothAdapter bluetoothAdapter;
    public FMP10KEN printer;
    /**
     * Codes set in this class are 0 for socket or host errors, 1 for other print failures, 2 for
     * success, 4 for no adapter and 5 for no paired devices.
     */
    public int resultCode;
    /**
     * Raw list of maps whose values are read as Strings by key; it is set by printReport and read
     * twice by printFiscalReceipt.
     */
    public ArrayList reportItems;
    public BluetoothSocket bluetoothSocket;

    public BluetoothFiscalPrinter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends whatever resultCode currently holds, so each caller sets the code before calling this.
     */
    public final void showMessage(String msg) {
        AppUtils.sendPrintResultBroadcast(activity, resultCode, msg);
    }

    /**
     * Creates and shows the dialog on the calling thread, so this must run on the UI thread; if
     * that fails, the error is only logged and no result is broadcast.
     */
    public final void runWithProgress(String address, String msg) {
        BluetoothConnectTask task = new BluetoothConnectTask(this, address, msg);
        try {
            ProgressDialog dialog = new ProgressDialog(this.activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait...");
            dialog.setOnKeyListener(new BackKeyBlocker(4));
            dialog.show();
            // Runs the print task off the UI thread while the dialog is shown
            new Thread(new BackgroundTaskRunner(this, task, dialog, 0)).start();
        } catch (Exception e) {
            AppHelper.logException(
                    "invokeHelper",
                    e,
                    BluetoothFiscalPrinter.class.getSimpleName()
            );
        }
    }

    /**
     * Each close has its own catch, so a failure closing the printer still lets the socket close;
     * fields are not cleared, so a second call closes the same objects again.
     */
    public final synchronized void disconnect() {
        try {
            if (printer != null) {
                try {
                    printer.close();
                } catch (Exception e) {
                    AppHelper.logException("disconnect", e, BluetoothFiscalPrinter.class.getSimpleName());
                }
            }
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    AppHelper.logException(
                            "disconnect",
                            e,
                            BluetoothFiscalPrinter.class.getSimpleName()
                    );
                }
            }
        } catch (Exception e) {
            AppHelper.logException(
                    "disconnect",
                    e,
                    BluetoothFiscalPrinter.class.getSimpleName()
            );
        }
    }

    /**
     * Any failure in header or sale lines aborts the receipt with code 1, except a failing
     * free-goods line, which is logged and skipped.
     */
    public final void printFiscalReceipt(String msg) {
        try {
            printer.checkAndResolve();
            printer.openFiscalCheckWithDefaultValues();

            // First pass keeps the last non-null number and prefix across all items; with an empty
            // list the header prints just "Receipt Number: ".
            Iterator iterator = reportItems.iterator();
            String netOff = "";
            String docPrefix = "";
            String docNumber = "";

            while (iterator.hasNext()) {
                Map item = (Map) iterator.next();
                if (item.get("DocumentNumber") != null)
                    docNumber = (String) item.get("DocumentNumber");
                if (item.get("DocumentPrefix") != null)
                    docPrefix = (String) item.get("DocumentPrefix");
            }

            // Each header text line goes out with the same command code; the last call of this
            // block sends a different code with the argument "2".
            printer.customCommand(54, " ");
            printer.customCommand(54, "Receipt Number: " + docPrefix + docNumber);
            printer.customCommand(54, "POP: " + CustomerData.getCustomerName());
            printer.customCommand(54, "Sales Date: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
            printer.customCommand(54, "Customer Signature: ");
            printer.customCommand(54, "DSR Signature     : ");
            printer.customCommand(54, "Delivery Receipt: " + SalesmanRepository.getSalesmanCode() + "-" + SalesmanRepository.getDisplayName());
            printer.customCommand(92, "2");

            iterator = reportItems.iterator();
            while (iterator.hasNext()) {
                Map item = (Map) iterator.next();

                String itemname = (String) item.get("ItemDescription");
                // Descriptions longer than 22 characters are cut to 22; a null description is
                // concatenated as the text "null".
                if (itemname != null && itemname.length() > 22) {
                    itemname = itemname.substring(0, 22);
                }

                // Free goods print "A0" in place of the "B"-prefixed price used on every other
                // sale line.
                String isFreeGood = (String) item.get("IsFreeGood");
                if (isFreeGood != null && isFreeGood.equals("1")) {
                    try {
                        printer.customCommand(49, itemname + "\n"
                                + (String) item.get("DisplayItemQuantity") + "\t"
                                + "A0" + "*"
                                + (String) item.get("ItemQuantity"));
                    } catch (Exception e) {
                        AppHelper.logException("printFiscalReceipt", e, BluetoothFiscalPrinter.class.getSimpleName());
                    }
                } else {
                    String promotionType = (String) item.get("PromotionType");
                    // For type "1" the discount is ItemTotalPromotion times ItemQuantity rounded
                    // to 2 places, for example 1.25 and 4 give ";-5.0".
                    if (promotionType != null && promotionType.equals(String.valueOf(1))) {
                        String unitPrice = (String) item.get("ItemPrice");
                        // For location type 4 the price goes to scaleAndOffset as both base and
                        // total, with TaxPercentage and 100, then is rounded to 2 places;
                        // String.valueOf drops trailing zeros, so 12.50 prints as "12.5".
                        if (LocationSettings.getLocationType() == 4) {
                            double unitTotal = AppUtils.toDouble((String) item.get("ItemPrice"));
                            double unitBase = AppUtils.toDouble((String) item.get("ItemPrice"));
                            double percent = AppUtils.toDouble((String) item.get("TaxPercentage"));
                            double calculatedPrice = FormHelpers.scaleAndOffset(unitBase, percent, 100.0, unitTotal);
                            calculatedPrice = AppUtils.roundValue(calculatedPrice, 2);
                            unitPrice = String.valueOf(calculatedPrice);
                        }
                        String promoTot = String.valueOf(AppUtils.roundValue(AppUtils.toDouble((String) item.get("ItemTotalPromotion")) * AppUtils.toDouble((String) item.get("ItemQuantity")), 2));
                        printer.customCommand(49, itemname + "\n"
                                + (String) item.get("DisplayItemQuantity") + "\t"
                                + "B" + unitPrice + "*"
                                + (String) item.get("ItemQuantity")
                                + ";-" + promoTot);
                    } else if (item.get("PromotionType") != null &&
                            ((String) item.get("PromotionType")).equals(String.valueOf(2))) {
                        String unitPrice = (String) item.get("ItemPrice");
                        if (LocationSettings.getLocationType() == 4) {
                            double unitTotal = AppUtils.toDouble((String) item.get("ItemPrice"));
                            double unitBase = AppUtils.toDouble((String) item.get("ItemPrice"));
                            double percent = AppUtils.toDouble((String) item.get("TaxPercentage"));
                            double calculatedPrice = FormHelpers.scaleAndOffset(unitBase, percent, 100.0, unitTotal);
                            calculatedPrice = AppUtils.roundValue(calculatedPrice, 2);
                            unitPrice = String.valueOf(calculatedPrice);
                        }
                        // Type "2" appends the rounded PromotionPercent after ",-" instead of an
                        // amount after ";-".
                        String promoPercent = String.valueOf(AppUtils.roundValue(AppUtils.toDouble((String) item.get("PromotionPercent")), 2));
                        printer.customCommand(49, itemname + "\n"
                                + (String) item.get("DisplayItemQuantity") + "\t"
                                + "B" + unitPrice + "*"
                                + (String) item.get("ItemQuantity")
                                + ",-" + promoPercent);
                    } else {
                        // An item carrying NetOffAmountWithTax prints no sale line; only its value
                        // is kept, and the last such item wins.
                        String netOffString = (String) item.get("NetOffAmountWithTax");
                        if (netOffString != null) {
                            netOff = netOffString;
                        } else {
                            String basePrice = (String) item.get("ItemPrice");
                            // Same location type 4 recalculation as the promotion branches,
                            // applied to the plain sale price.
                            if (LocationSettings.getLocationType() == 4) {
                                double unitTotal = AppUtils.toDouble((String) item.get("ItemPrice"));
                                double unitBase = AppUtils.toDouble((String) item.get("ItemPrice"));
                                double percent = AppUtils.toDouble((String) item.get("TaxPercentage"));
                                double calculatedPrice = FormHelpers.scaleAndOffset(unitBase, percent, 100.0, unitTotal);
                                calculatedPrice = AppUtils.roundValue(calculatedPrice, 2);
                                basePrice = String.valueOf(calculatedPrice);
                            }
                            printer.customCommand(49, itemname + "\n"
                                    + (String) item.get("DisplayItemQuantity") + "\t"
                                    + "B" + basePrice + "*"
                                    + (String) item.get("ItemQuantity"));
                        }
                    }
                }
            }
            // Sends the kept net-off amount as a negative value rounded to 2 places, for example
            // "12.3" becomes "-12.3"; the char plus String concatenates rather than adding
            // numbers.
            printer.command51Variant0Version2('-' + String.valueOf(AppUtils.roundValue(AppUtils.toDouble(netOff), 2)));
            printer.totalInCash();
            printer.closeFiscalCheck();
            // Reached only when every command, payment and closing succeeded.
            resultCode = 2;
        } catch (FiscalPrinterException e) {
            resultCode = 1;
            AppHelper.logException("printFiscalReceipt", e, BluetoothFiscalPrinter.class.getSimpleName());
        } catch (SocketException | UnknownHostException e) {
            // Connection failures are reported with result code 0 and not logged
            resultCode = 0;
        } catch (IllegalArgumentException e) {
            resultCode = 1;
            AppHelper.logException("printFiscalReceipt", e, BluetoothFiscalPrinter.class.getSimpleName());
        } catch (IOException e) {
            // Only IOExceptions other than socket and unknown-host errors arrive here, because
            // those subclasses are caught earlier.
            resultCode = 1;
            AppHelper.logException("printFiscalReceipt", e, BluetoothFiscalPrinter.class.getSimpleName());
        } catch (Exception e) {
            resultCode = 1;
            AppHelper.logException("printFiscalReceipt", e, BluetoothFiscalPrinter.class.getSimpleName());
        } finally {
            // Runs on every path, so exactly one broadcast follows each attempt, including code 0
            // failures.
            showMessage(msg);
        }
    }

    /**
     * Returns right away; the print outcome arrives later through the broadcast sent by
     * showMessage.
     */
    public final void printReport(String message, ArrayList items) {
        try {
            reportItems = items;
            // The target address comes from a static field and is passed on without checks here.
            String bluetoothAddress = AppHelper.btPrinterAddress;
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            this.bluetoothAdapter = mBluetoothAdapter;

            if (mBluetoothAdapter == null) {
                resultCode = 4;
                showMessage(message);
            } else if (mBluetoothAdapter.getBondedDevices().size() == 0) {
                resultCode = 5;
                showMessage(message);
            } else {
                runWithProgress(bluetoothAddress, message);
            }
        } catch (Exception e) {
            // An exception here is logged without a broadcast, so no result code reaches
            // listeners.
            AppHelper.logException("printReport", e, BluetoothFiscalPrinter.class.getSimpleName());
        }
    }

}
