/*
 * Prints a sales receipt on a Bluetooth fiscal printer from a list of item maps and reports the
 * outcome as a numeric status broadcast. printReport stores the items and checks for a Bluetooth
 * adapter and paired devices. If both are present, invokeHelper shows a blocking progress dialog
 * and starts a background thread that runs a PosOptionsAdapter task. printFiscalReceipt reads the
 * shared printer and items fields to print header lines, one line per item, a receipt-level
 * discount and a cash total, then closes the check. disconnect closes the printer and then the
 * socket.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import java.util.Set;
import java.util.UUID;

public final class BluetoothFiscalPrinter3 {
    // Serial Port Profile UUID
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Used as the context for the progress dialog and for the result broadcast.
     */
    public final FragmentActivity activity;
    /**
     * Result code sent by showStatus: 0 for socket or unknown-host errors, 1 for other print
     * failures, 2 for success, 4 for no Bluetooth adapter and 5 for no paired devices.
     */
    public int status;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothSocket socket;
    public FMP10KEN printer;
    /**
     * Raw list of Maps keyed by names such as "DocumentNumber" and "ItemDescription", with String
     * values. printReport replaces it on each call.
     */
    public ArrayList items;

    public BluetoothFiscalPrinter3(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Broadcasts whatever status holds at the moment, so each caller assigns status before calling
     * this.
     */
    public final void showStatus(String mode) {
        AppUtils.sendPrintResultBroadcast(this.activity, this.status, mode);
    }

    /**
     * The dialog cannot be cancelled by touch, and BackKeyBlocker is attached as its key listener.
     * The connect work runs on a new thread, which is handed the dialog along with the task. If
     * building or showing the dialog throws, the error is only logged, so no status is broadcast
     * for that attempt.
     */
    public final void invokeHelper(String address, String mode) {
        PosOptionsAdapter task = new PosOptionsAdapter(this, address, mode);
        try {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait...");
            dialog.setOnKeyListener(new BackKeyBlocker(2));
            dialog.show();
            Thread thread = new Thread(new ConnectDialogRunnable(
                    this,
                    task,
                    dialog
            ));
            thread.start();
        } catch (Exception error) {
            AppHelper.logException("invokeHelper", error, this.getClass().getSimpleName());
        }
    }

    /**
     * Synchronized so that closes from different threads do not interleave. Each close has its own
     * try, so a failure closing the printer still lets the socket close, and null fields are
     * skipped.
     */
    public final synchronized void disconnect() {
        try {
            try {
                if (printer != null) printer.close();
            } catch (Exception error) {
                AppHelper.logException("disconnect", error, this.getClass().getSimpleName());
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException error) {
                    AppHelper.logException("disconnect", error, this.getClass().getSimpleName());
                }
            }
        } catch (Exception error) {
            AppHelper.logException("disconnect", error, this.getClass().getSimpleName());
        }
    }

    /**
     * Any exception stops the remaining steps and leaves the check unclosed, but the finally block
     * still broadcasts the status.
     */
    public final void printFiscalReceipt(String mode) {
        try {
            printer.checkAndResolve();
            printer.openFiscalCheckWithDefaultValues();

            // A first pass finds the receipt number. When several items carry DocumentNumber or
            // DocumentPrefix, the last non-null value wins. A non-String value throws
            // ClassCastException, which ends in status 1.
            Iterator it = items.iterator();
            String receiptNumberPrefix = "";
            String receiptNumber = "";
            // Receipt-level discount, applied after all items are printed
            String netOffAmount = "";

            while (it.hasNext()) {
                Map data = ((Map) it.next());
                if (data.get("DocumentNumber") != null) receiptNumber = (String) data.get("DocumentNumber");
                if (data.get("DocumentPrefix") != null) receiptNumberPrefix = (String) data.get("DocumentPrefix");
            }

            // Header lines go out as command 54 text: a blank line, the prefix joined to the
            // number, the customer, today's date and the salesman code and name.
            printer.customCommand(54, " ");
            printer.customCommand(54,"Receipt Number: "+receiptNumberPrefix+receiptNumber);
            printer.customCommand(54,"POP: "+ CustomerData.getCustomerName());
            printer.customCommand(54,"Sales Date: "+ AppUtils.formatCurrentDate("dd/MM/yyyy"));
            printer.customCommand(54,"Delivery Receipt: "+ SalesmanRepository.getSalesmanCode()+"-"+SalesmanRepository.getDisplayName());
            printer.customCommand(92,"2");

            Iterator it2 = items.iterator();
            String itemDetails = "";
            while (it2.hasNext()) {
                Map mapItemDetail = ((Map) it2.next());
                itemDetails = (String) mapItemDetail.get("ItemDescription");

                // Descriptions are cut to 22 characters. A missing description stays null and is
                // concatenated as the text "null".
                if (itemDetails != null && itemDetails.length() > 22) itemDetails = itemDetails.substring(0, 22);
                // The free-good line uses a fixed "A0" field before the quantity. Its own try
                // means a printer error on this line is logged and the loop continues with the
                // next item.
                if(mapItemDetail.get("IsFreeGood")!=null && ((String) mapItemDetail.get("IsFreeGood")).equals("1")) {
                    try {
                        printer.customCommand(49, itemDetails + "\n" + mapItemDetail.get("DisplayItemQuantity") + "\t" + "A0*" + mapItemDetail.get("ItemQuantity"));
                    } catch (Exception e) {
                        AppHelper.logException("printFiscalReceipt", e, this.getClass().getSimpleName());
                    }
                } else {
                    String itemPrice;

                    // For PromotionType "1", the discount is ItemTotalPromotion × ItemQuantity
                    // rounded to 2 places and appended after ";-". For example, 1.5 × 4 gives
                    // ";-6.0".
                    if(mapItemDetail.get("PromotionType") != null && ((String) mapItemDetail.get("PromotionType")).equals(String.valueOf(1))){
                        itemPrice = (String) mapItemDetail.get("ItemPrice");
                        // In price mode "4", ItemPrice is passed as both the first and last
                        // arguments of FormHelpers.scaleAndOffset, with TaxPercentage and 100, and
                        // the result is rounded to 2 places. The same step repeats in every
                        // branch.
                        if (LocationSettings.getPriceMode().equals("4")) {
                            double price = AppUtils.toDouble((String) mapItemDetail.get("ItemPrice"));
                            double promotionAmount = AppUtils.toDouble((String) mapItemDetail.get("ItemPrice"));
                            double taxPercentage = AppUtils.toDouble((String) mapItemDetail.get("TaxPercentage"));
                            itemPrice = String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(promotionAmount, taxPercentage, 100, price), 2));
                        }
                        double itemTotalPromotion = AppUtils.toDouble((String) mapItemDetail.get("ItemTotalPromotion")) * AppUtils.toDouble((String) mapItemDetail.get("ItemQuantity"));
                        String totalPromotion = String.valueOf(AppUtils.roundValue(itemTotalPromotion, 2));
                        printer.customCommand(49, itemDetails + "\n" + mapItemDetail.get("DisplayItemQuantity") + "\t" + "B" + itemPrice + "*" + mapItemDetail.get("ItemQuantity") + ";" + "-" + totalPromotion);

                    } else if(mapItemDetail.get("PromotionType") != null && ((String) mapItemDetail.get("PromotionType")).equals(String.valueOf(2))) {
                        itemPrice = (String) mapItemDetail.get("ItemPrice");
                        if (LocationSettings.getPriceMode().equals("4")) {
                            double price = AppUtils.toDouble((String) mapItemDetail.get("ItemPrice"));
                            double promotionAmount = AppUtils.toDouble((String) mapItemDetail.get("ItemPrice"));
                            double taxPercentage = AppUtils.toDouble((String) mapItemDetail.get("TaxPercentage"));
                            itemPrice = String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(promotionAmount, taxPercentage, 100, price), 2));
                        }
                        String promotionPercent = String.valueOf(AppUtils.roundValue(AppUtils.toDouble((String) mapItemDetail.get("PromotionPercent")), 2));

                        printer.customCommand(49, itemDetails + "\n" + mapItemDetail.get("DisplayItemQuantity") + "\t" + "B" + itemPrice + "*" + mapItemDetail.get("ItemQuantity") + "," + "-"+promotionPercent);
                    }else{
                        // An item carrying NetOffAmountWithTax is not printed as a sale line. Its
                        // value only replaces netOffAmount, so if several items carry one, only
                        // the last is used.
                        if (mapItemDetail.get("NetOffAmountWithTax") != null) {
                            netOffAmount = (String) mapItemDetail.get("NetOffAmountWithTax");
                        } else {
                            itemPrice = (String) mapItemDetail.get("ItemPrice");
                            if (LocationSettings.getPriceMode().equals("4")) {
                                double price = AppUtils.toDouble((String) mapItemDetail.get("ItemPrice"));
                                double promotionAmount = AppUtils.toDouble((String) mapItemDetail.get("ItemPrice"));
                                double taxPercentage = AppUtils.toDouble((String) mapItemDetail.get("TaxPercentage"));
                                itemPrice = String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(promotionAmount, taxPercentage, 100, price), 2));
                            }
                            printer.customCommand(49, itemDetails + "\n" + mapItemDetail.get("DisplayItemQuantity") + "\t" + "B" + itemPrice + "*" + mapItemDetail.get("ItemQuantity"));
                        }
                    }
                }
            }
            // The discount is always sent with a leading minus, whether or not any item supplied
            // one.
            String amount = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(netOffAmount), 2));

            // The discount is sent before totalInCash and closeFiscalCheck, so it is in place when
            // the check is paid and closed.
            printer.command51Variant0Version2("-" + amount);
            printer.totalInCash();
            printer.closeFiscalCheck();
            // Status 2 is set only after the check closes. Failures, including an
            // IllegalArgumentException, set 1, and socket or unknown-host errors set 0.
            // The finally block always broadcasts whatever status is left.
            status = 2;
        } catch (FiscalPrinterException error) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", error, this.getClass().getSimpleName());
        } catch (SocketException | UnknownHostException error) {
            // Socket and unknown-host failures set status 0 and are not logged.
            status = 0;
        } catch (IllegalArgumentException error) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", error, this.getClass().getSimpleName());
        } catch (IOException error) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", error, this.getClass().getSimpleName());
        } catch (Exception error) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", error, this.getClass().getSimpleName());
        } finally {
            showStatus(mode);
        }
    }

    /**
     * The caller's list is stored for printFiscalReceipt, and every early exit broadcasts its own
     * status.
     */
    public final void printReport(String mode, ArrayList items) {
        try {
            this.items = items;
            // The address comes from AppHelper.btPrinterAddress and is only passed on to the task.
            // It is not checked against the paired devices here.
            String address = AppHelper.btPrinterAddress;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                status = 4;
                showStatus(mode);
            } else {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                // An empty bonded set stops the flow with status 5 before any dialog is shown.
                if (pairedDevices.size() == 0) {
                    status = 5;
                    showStatus(mode);
                } else {
                    invokeHelper(address, mode);
                }
            }
        } catch (Exception error) {
            // Unexpected errors are only logged, so the caller receives no status broadcast in
            // this case.
            AppHelper.logException("printReport", error, this.getClass().getSimpleName());
        }
    }
}
