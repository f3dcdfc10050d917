/*
 * Prints a fiscal delivery receipt for a list of order items on a Bluetooth fiscal printer, driven
 * through the FMP10TZA library. printReport stores the items and checks the adapter and bonded
 * devices, reporting status 4 or 5 at once when printing cannot start. Otherwise runWithProgress
 * shows a blocking progress dialog and starts a thread running PrintRunnable with a ConnectTask
 * for the printer address. printFiscalReceipt then uses the printer and items fields to open a
 * fiscal check, write a header, item entries and a net-off discount, settle in cash and close the
 * check, and it always ends by broadcasting status.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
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
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class FiscalReceiptPrinter {

    /**
     * This is the Bluetooth Serial Port Profile UUID. UUID.fromString ignores hex case, so it
     * equals the one BluetoothPrintTask uses.
     */
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public final FragmentActivity activity;
    public FMP10TZA printer;
    public BluetoothSocket socket;
    public BluetoothAdapter adapter;
    /**
     * Code sent by notifyResult: 0 no connection, 1 error, 2 printed, 4 no Bluetooth adapter, 5 no
     * bonded device.
     */
    public int status;
    /**
     * A raw list of Maps with String values, keyed by names such as ItemPrice and ItemQuantity;
     * printReport sets it before printing starts.
     */
    public ArrayList items;

    public FiscalReceiptPrinter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads status at call time, so every caller sets it first.
     */
    public final void notifyResult(String result) {
        AppUtils.sendPrintResultBroadcast(activity, status, result);
    }

    public final void runWithProgress(final String address, final String result) {
        final ConnectTask connectTask = new ConnectTask(this, address, result);
         final String TAG = FiscalReceiptPrinter.class.getSimpleName();
        try {
            final ProgressDialog progress = new ProgressDialog(activity);
            // The dialog ignores outside touches and cannot be cancelled, and its key events go to
            // BackKeyBlocker. Both the dialog and connectTask are passed to the print thread.
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.setMessage("Please wait...");
            progress.setOnKeyListener(new BackKeyBlocker(6));
            progress.show();
            Thread printThread = new Thread(new PrintRunnable(this, 0, connectTask, progress));
            printThread.start();
        } catch (Exception e) {
            // If the dialog or the thread cannot be created, the failure is only logged and no
            // result is broadcast.
            AppHelper.logException("invokeHelper", e, TAG);
        }
    }

    /**
     * Closes the printer and then the socket, each in its own try, so a failure closing one still
     * lets the other close. Being synchronized, concurrent calls close them one at a time.
     */
    public final synchronized void disconnect() {
        final String TAG = FiscalReceiptPrinter.class.getSimpleName();
        try {
            if (printer != null) {
                try {
                    printer.close();
                } catch (Exception e) {
                    AppHelper.logException("disconnect", e, TAG);
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    AppHelper.logException("disconnect", e, TAG);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("disconnect", e, TAG);
        }
    }

    public final void printFiscalReceipt(String result) {
        final String TAG = FiscalReceiptPrinter.class.getSimpleName();

        try {
            // Requires printer and items to be set already. A null in either throws
            // NullPointerException, which the generic catch turns into status 1.
            printer.checkAndResolve();

            printer.openFiscalCheck();

            String itemDiscountAmount = "";
            String docNumber = "";
            // The last item with a non-null DocumentNumber supplies the invoice number printed in
            // the header.
            for (Object object : items) {
                Map item = (Map) object;

                if (item.get("DocumentNumber") != null)
                    docNumber = (String) item.get("DocumentNumber");

                if (item.get("DocumentPrefix") != null) {
                    String docPrefix = (String) item.get("DocumentPrefix");
                }
            }

            printer.customCommand(0x36, LocationSettings.getLocationName());
            printer.customCommand(0x36, " ");
            printer.customCommand(0x36, "Delivery Receipt: ");
            printer.customCommand(0x5c, "3");
            printer.customCommand(0x36, ("TPIN      : " + AppUtils.nullToEmpty(LocationSettings.getTradeIdNumber())));
            printer.customCommand(0x36, ("Invoice No: " + docNumber));
            printer.customCommand(0x36, ("Outlet    : " + CustomerData.getCustomerName()));
            printer.customCommand(0x36, ("Address   : " + CustomerData.getAddress1()));
            printer.customCommand(0x36, ("Date      : " + AppUtils.formatCurrentDate("dd/MM/yyyy")));
            printer.customCommand(0x36, ("PJP       : " + RouteSettings.getRouteName()));
            printer.customCommand(0x36, ("DSR       : " + SalesmanRepository.getDisplayName()));
            printer.customCommand(0x36, ("Section   : " + AppConstants.sectionName));
            printer.customCommand(0x36, "Customer Signature: ");
            printer.customCommand(0x36, "DSR Signature     : ");
            printer.customCommand(0x5c, "3");


            for (Object object : items) {
                Map item = (Map) object;
                String itemCode = (String) item.get("ItemCode");
                String itemDescription = (String) item.get("ItemDescription");
                String displayItemQuantity = (String) item.get("DisplayItemQuantity");
                // Descriptions longer than 22 characters are cut to their first 22; a null
                // description is passed on unchanged.
                if (itemDescription != null) {
                    if (itemDescription.length() > 22) {
                        itemDescription = itemDescription.substring(0, 22);
                    }
                }
                if (item.get("IsFreeGood") != null && ((String) item.get("IsFreeGood")).equals("1")) {
                    // A free good's price is rounded to two decimals, and price × ItemQuantity,
                    // rounded again, is passed negated. For example, ItemPrice "12.5" and quantity
                    // "3" give "-37.5".
                    double itemPrice = Double.valueOf((String) item.get("ItemPrice"));
                    itemPrice =  AppUtils.roundValue(AppUtils.toDouble(String.valueOf(itemPrice)),2);
                    double discountAmountRebate = Double.parseDouble(String.valueOf(itemPrice)) * Double.parseDouble((String) item.get("ItemQuantity"));
                    discountAmountRebate = AppUtils.roundValue(discountAmountRebate,2);
                    printer.cmd49v0b2(itemDescription, "", "A", String.valueOf(itemPrice), (String) item.get("ItemQuantity"), "", ("-" + String.valueOf(discountAmountRebate)));
                } else {
                    // PromotionType "1" subtracts ItemTotalPromotion × ItemQuantity after ";-".
                    // For example, "0.5" and "4" give ";-2.0".
                    if (item.get("PromotionType") != null && ((String) item.get("PromotionType")).equals(String.valueOf(1))) {
                        double itemPrice = Double.valueOf((String) item.get("ItemPrice"));
                        itemPrice =  AppUtils.roundValue(AppUtils.toDouble(String.valueOf(itemPrice)),2);
                        double promotionAmount = AppUtils.roundValue(AppUtils.toDouble((String) item.get("ItemTotalPromotion")) * AppUtils.toDouble((String) item.get("ItemQuantity")), 2);
                        printer.customCommand(0x31, itemDescription + "\n" + displayItemQuantity + "\t" + "A" + String.valueOf(itemPrice) + "*" + (String) item.get("ItemQuantity") + ";-" + String.valueOf(promotionAmount));
                    } else if (item.get("PromotionType") != null && ((String) item.get("PromotionType")).equals(String.valueOf(2))) {
                        double itemPrice = Double.valueOf((String) item.get("ItemPrice"));
                        itemPrice =  AppUtils.roundValue(AppUtils.toDouble(String.valueOf(itemPrice)),2);
                        double promotionAmount = AppUtils.roundValue(AppUtils.toDouble((String) item.get("PromotionPercent")), 2);
                        printer.customCommand(0x31, itemDescription + "\n" + displayItemQuantity + "\t" + "A" + String.valueOf(itemPrice) + "*" + (String) item.get("ItemQuantity") + ",-" + String.valueOf(promotionAmount));
                    } else {
                        // An item carrying NetOffAmount is not printed as a line. Its value only
                        // replaces itemDiscountAmount, so the last such item decides the discount.
                        if (item.get("NetOffAmount") != null){
                            itemDiscountAmount = (String) item.get("NetOffAmount");
                        } else {
                            double itemPrice = Double.valueOf((String) item.get("ItemPrice"));
                            itemPrice =  AppUtils.roundValue(AppUtils.toDouble(String.valueOf(itemPrice)),2);
                            printer.customCommand(0x31, itemDescription + "\n" + displayItemQuantity + "\t" + "A" + String.valueOf(itemPrice) + "*" + (String) item.get("ItemQuantity"));
                        }
                    }
                }
            }

            // The discount is rounded to two decimals and sent negated; for example, NetOffAmount
            // "15.25" gives "-15.25".
            String netAmount = String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemDiscountAmount), 2));
            printer.cmd51v0b2("1", "-" + netAmount);

            printer.totalInCash();

            printer.closeFiscalCheck();

            // Reached only after closeFiscalCheck returns without throwing.
            status = 2;
        } catch (FiscalPrinterException e) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", e, TAG);
        } catch (SocketException | UnknownHostException e) {
            status = 0;
        } catch (IllegalArgumentException e) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", e, TAG);
        } catch (IOException e) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", e, TAG);
        } catch (Exception e) {
            status = 1;
            AppHelper.logException("printFiscalReceipt", e, TAG);
        } finally {
            notifyResult(result);
        }
    }

    public final void printReport(String result, ArrayList list) {
        final String TAG = FiscalReceiptPrinter.class.getSimpleName();

        try {
            // The list is stored before the Bluetooth checks, so it is in place before any print
            // thread is started.
            items = list;
            String address = AppHelper.btPrinterAddress;
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                status = 4; // bluetooth not supported
                notifyResult(result);
            } else {
                Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                // Only the presence of some bonded device is checked here; btPrinterAddress is
                // passed on unchecked.
                if (bondedDevices.size() != 0) {
                    runWithProgress(address, result);
                } else {
                    status = 5; // no printer
                    notifyResult(result);
                }
            }
        } catch (Exception e) {
            // Any unexpected error while starting reports status 1 immediately.
            AppHelper.logException("printReport", e, TAG);
            status = 1;
            notifyResult(result);
        }
    }

}
