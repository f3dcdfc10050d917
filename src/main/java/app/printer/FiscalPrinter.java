/*
 * Drives a Bluetooth fiscal printer for one receipt and reports the outcome as a status code
 * broadcast with a message. printReport stores the receipt rows and checks that a Bluetooth
 * adapter exists and has bonded devices. If both checks pass, it calls showProgressAndRun, which
 * shows a blocking progress dialog and runs a connect task on a worker thread through
 * DispatchTask. printReceipt sends a customer header, one line per item, a net-off total and
 * closing commands to printerDriver, then broadcasts the status it reached. Status, adapter,
 * socket, driver and rows are shared mutable fields, and disconnect is synchronized to close the
 * driver and socket.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;

import app.ui2.FormHelpers;

import com.mirivo.fiscalprinter.FPBase;
import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.tza.FMP10TZA;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class FiscalPrinter {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public final FragmentActivity activity;
    /**
     * Result code sent by showStatus: printReceipt sets 2 on success, 0 on socket or host errors
     * and 1 on other errors; printReport sets 4 without an adapter and 5 without bonded devices; a
     * failed dialog start sets 1.
     */
    public int status;
    public BluetoothAdapter adapter;
    public BluetoothSocket socket;
    public FMP10TZA printerDriver;
    /**
     * Rows of string maps set by printReport and read twice by printReceipt; a row may carry
     * document, item, promotion or net-off keys.
     */
    public ArrayList receiptItems;

    public FiscalPrinter(FragmentActivity activity) {
        this.activity = activity;
    }
    /**
     * Broadcasts the current status together with the given message, so the status must be set
     * before this is called.
     */
    public final void showStatus(String message) {
        AppUtils.sendPrintResultBroadcast(activity, status, message);

    }

    /**
     * The dialog cannot be cancelled, and its key listener is set so the user waits for the
     * worker. The dialog is dismissed by the worker's finally block. If building the dialog
     * throws, the task never starts and status 1 is broadcast.
     */
    public final void showProgressAndRun(String address, String message) {
        DeviceConnectTask task = new DeviceConnectTask(this, address, message);
        try {
            ProgressDialog dialog = new ProgressDialog(this.activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait...");
            dialog.setOnKeyListener(new BackKeyBlocker(5));
            dialog.show();
            // Mode 0 makes the worker thread call task.connect() and dismiss this dialog when it
            // finishes.
            Thread thread = new Thread(new DispatchTask(this, 0, task, dialog));
            thread.start();
        } catch (Exception e) {
            AppHelper.logException("invokeHelper", e, FiscalPrinter.class.getSimpleName());
            this.status = 1;
            showStatus(message);
        }
    }
    /**
     * Synchronized so two threads cannot close the driver and socket at the same time. The driver
     * is closed before the socket. A driver close failure is logged and the socket is still
     * closed. The fields are not cleared, so a second call closes them again.
     */
    public final synchronized void disconnect() {
        try {
            FPBase printer = this.printerDriver;
            if (printer != null) {
                try {
                    printer.close();
                } catch (Exception e) {
                    AppHelper.logException("disconnect", e, FiscalPrinter.class.getSimpleName());
                }
            }
            BluetoothSocket socket = this.socket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    AppHelper.logException("disconnect", e, FiscalPrinter.class.getSimpleName());
                }
            }
        } catch (Exception e) {
            // Catches anything else thrown while closing, such as a runtime exception from
            // socket.close(), so disconnect never throws to its caller.
            AppHelper.logException("disconnect", e, FiscalPrinter.class.getSimpleName());
        }
    }

    public final void printReceipt(String message) {
        try {
            // Runs before any command is sent; if it throws, no receipt output starts and the
            // status comes from the matching handler below.
            this.printerDriver.checkAndResolve();
            String documentNumber="";
            String documentPrefix="";
            // Across rows the last non-null value wins: rows {DocumentNumber 12} then
            // {DocumentPrefix INV, DocumentNumber 15} give the receipt number text INV15.
            for (Object item : this.receiptItems) {
                Map<String, String> itemMap = (Map<String, String>) item;
                if (itemMap.get("DocumentNumber") != null) {
                    documentNumber = itemMap.get("DocumentNumber");
                }
                if (itemMap.get("DocumentPrefix") != null) {
                    documentPrefix = itemMap.get("DocumentPrefix");
                }
            }
            int dealerCodePrinting=1;
            // Builds a tab-separated customer record in which a null or empty TIN or phone leaves
            // an empty field; a customer named Shop with no TIN and phone 0712 gives the fields
            // 1,0000,1 then Shop then empty then 1 then 0712.
            String customerData = dealerCodePrinting + ",0000,1" +
                    "\t" +
                    CustomerData.getCustomerName() +
                    "\t" +
                    (CustomerSaleInfo.getTinNumber() != null && !CustomerSaleInfo.getTinNumber().isEmpty() ?
                            CustomerSaleInfo.getTinNumber() : "") +
                    "\t1\t" +
                    (CustomerData.getPhone() != null && !CustomerData.getPhone().isEmpty() ? CustomerData.getPhone() : "") +
                    "";

            this.printerDriver.customCommand(0x30, customerData);
            // A missing or empty GST number is printed as VRN:00000000.
            this.printerDriver.customCommand(0x36, "VRN:" +
                    (CustomerSaleInfo.getGstNumber() != null && !CustomerSaleInfo.getGstNumber().isEmpty() ? CustomerSaleInfo.getGstNumber() : "00000000"));

            // The header text lines are sent between the 0x5C command with argument 3 and the 0x5C
            // command with argument 2.
            this.printerDriver.customCommand(0x5C, "3");
            this.printerDriver.customCommand(0x36, "Receipt Number: " + documentPrefix + documentNumber);
            this.printerDriver.customCommand(0x36, "POP: " + CustomerData.getCustomerName());
            this.printerDriver.customCommand(0x36, "Sales Date: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
            this.printerDriver.customCommand(0x36, "Delivery Receipt: " + SalesmanRepository.getSalesmanCode() + "-"
                    + SalesmanRepository.getReceiptSuffix());
            this.printerDriver.customCommand(0x5C, "2");
            // Set only by net-off rows; when several rows carry a net-off amount, the last one is
            // used.
            String netOffAmount = "";
            for (Object item : this.receiptItems) {
                Map<String, String> itemMap = (Map<String, String>) item;
                String itemDescription = itemMap.get("ItemDescription");
                double taxPercent=AppUtils.toDouble(itemMap.get("TaxPercentage"));
                boolean isTaxPresent=false;
                // Rows whose TaxPercentage reads as 0.0 get tax letter B, and all other rows get
                // A.
                if(taxPercent==0.0){
                    isTaxPresent=true;
                }
                String taxType= isTaxPresent ? "B" : "A";
                // Descriptions longer than 22 characters are cut to their first 22; a null
                // description is concatenated as the text null.
                if (itemDescription != null && itemDescription.length() > 22) {
                    itemDescription = itemDescription.substring(0, 22);
                }

                // The branch order decides the row type: a free good wins over any PromotionType,
                // then type 1, then type 2, then a net-off row, and everything else is a plain
                // item.
                if (itemMap.get("IsFreeGood") != null && (itemMap.get("IsFreeGood")).equals("1") ) {

                    String itemPrise;
                    // In pricing mode 4 the price, the tax percentage, 100 and the price again go
                    // through scaleAndOffset before rounding to two decimals; other modes just
                    // round the price.
                    if(LocationSettings.getPricingMode() ==4){
                        double taxPercentage = AppUtils.toDouble(itemMap.get("ItemPrice"));
                        itemPrise =  String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(AppUtils.toDouble(itemMap.get("ItemPrice")), AppUtils.toDouble(itemMap.get("TaxPercentage")),100,taxPercentage),2));
                    }else{
                        itemPrise =  String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemMap.get("ItemPrice")),2));
                    }
                    // Free goods are discounted by their whole line value, so price 2.5 and
                    // quantity 4 give 10.0. A null or non-numeric quantity makes parseDouble
                    // throw, which ends the receipt in the handlers below with status 1.
                    double freePromoTotal= AppUtils.roundValue(Double.parseDouble(itemPrise) * Double.parseDouble(itemMap.get("ItemQuantity")),2);
                    if (freePromoTotal == 0.0){
                        // Free goods always use tax letter A, whatever their tax percentage. Code
                        // P1, description Soap, price 2.5 and quantity 4 give P1, a newline, Soap,
                        // a tab and A2.5*4.
                        String itemString = itemMap.get("ItemCode") + "\n" + itemDescription + "\tA" + itemPrise + "*" + itemMap.get("ItemQuantity");
                        this.printerDriver.customCommand(0x31, itemString);

                    }else {
                        String itemString = itemMap.get("ItemCode") + "\n" + itemDescription + "\tA" + itemPrise + "*" + itemMap.get("ItemQuantity") +","+ "-" + freePromoTotal;
                        this.printerDriver.customCommand(0x31, itemString);

                    }
                    // Each printed item line is followed by the 0x5C command with argument 2, as
                    // in every item branch.
                    this.printerDriver.customCommand(0x5C, "2");

                }
                 else if (itemMap.get("PromotionType") != null && (itemMap.get("PromotionType")).equals(String.valueOf(1))) {
                    String itemPrise;
                    if(LocationSettings.getPricingMode() ==4){
                        double taxPercentage = AppUtils.toDouble(itemMap.get("ItemPrice"));
                        itemPrise =  String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(AppUtils.toDouble(itemMap.get("ItemPrice")), AppUtils.toDouble(itemMap.get("TaxPercentage")),100,taxPercentage),2));
                    }else{
                        itemPrise =  String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemMap.get("ItemPrice")),2));
                    }
                    // The type 1 discount is the per-unit promotion times the quantity, so 0.5 and
                    // 4 append ,-2.0 to the line.
                    String freePromoTotal= String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemMap.get("ItemTotalPromotion")) *AppUtils.toDouble(itemMap.get("ItemQuantity")),2));
                    // Zero is detected by comparing the rounded value's text with 0.0, the form
                    // String.valueOf gives for a positive zero double.
                    if (freePromoTotal.equals("0.0")){
                        String itemString = itemMap.get("ItemCode") + "\n" + itemDescription + "\t" +taxType+ itemPrise + "*" + itemMap.get("ItemQuantity");
                        this.printerDriver.customCommand(0x31, itemString);

                    }else {
                        String itemString = itemMap.get("ItemCode") + "\n" + itemDescription + "\t" +taxType+ itemPrise + "*" + itemMap.get("ItemQuantity") +","+ "-" + freePromoTotal;
                        this.printerDriver.customCommand(0x31, itemString);

                    }
                    this.printerDriver.customCommand(0x5C, "2");
                }
                else  if (itemMap.get("PromotionType") != null && (itemMap.get("PromotionType")).equals(String.valueOf(2))) {
                    String itemPrise;
                    if(LocationSettings.getPricingMode() ==4){
                        double taxPercentage = AppUtils.toDouble(itemMap.get("ItemPrice"));
                        itemPrise =  String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(AppUtils.toDouble(itemMap.get("ItemPrice")), AppUtils.toDouble(itemMap.get("TaxPercentage")),100,taxPercentage),2));
                    }else{
                        itemPrise =  String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemMap.get("ItemPrice")),2));
                    }
                    // Type 2 prints the rounded PromotionPercent itself as the discount, without
                    // multiplying it by price or quantity.
                    String freePromoTotal= String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemMap.get("PromotionPercent")),2));
                    if (freePromoTotal.equals("0.0")){
                        String itemString = itemMap.get("ItemCode") + "\n" + itemDescription + "\t" +taxType+ itemPrise + "*" + itemMap.get("ItemQuantity");
                        this.printerDriver.customCommand(0x31, itemString);

                    }else {
                        String itemString = itemMap.get("ItemCode") + "\n" + itemDescription + "\t" +taxType+ itemPrise + "*" + itemMap.get("ItemQuantity") +","+ "-" + freePromoTotal;
                        this.printerDriver.customCommand(0x31, itemString);

                    }
                    this.printerDriver.customCommand(0x5C, "2");
                }

                else if(itemMap.get("NetOffAmount") != null){
                    if(LocationSettings.getPricingMode() ==4){
                        netOffAmount = itemMap.get("NetOffAmountWithTax");
                    }else{
                        netOffAmount = itemMap.get("NetOffAmount");
                    }
                } else {
                    String itemPrise;
                    if(LocationSettings.getPricingMode() ==4){
                        double taxPercentage = AppUtils.toDouble(itemMap.get("ItemPrice"));
                        itemPrise =  String.valueOf(AppUtils.roundValue(FormHelpers.scaleAndOffset(AppUtils.toDouble(itemMap.get("ItemPrice")), AppUtils.toDouble(itemMap.get("TaxPercentage")),100,taxPercentage),2));
                    }else{
                        itemPrise =  String.valueOf(AppUtils.roundValue(AppUtils.toDouble(itemMap.get("ItemPrice")),2));
                    }

                    double promotionFactorMul=0.0;
                    double promoQuantity= 0.0;
                    promoQuantity= AppUtils.toDouble(itemMap.get("ItemTotalPromotion"));
                    // The guard leaves the discount at zero when ItemTotalPromotion is missing or
                    // zero instead of dividing by it; price 10 and ItemTotalPromotion 4 give a
                    // discount of 2.5.
                    if (itemMap.get("ItemTotalPromotion") != null && promoQuantity != 0) {
                        promotionFactorMul = AppUtils.toDouble(itemMap.get("ItemPrice")) / promoQuantity;
                    }

                    String freePromoTotal;
                    freePromoTotal = String.valueOf(AppUtils.roundValue(promotionFactorMul,2));
                    if (freePromoTotal.equals("0.0")){
                        String itemString = itemMap.get("ItemCode") + "\n" + itemDescription + "\t" +taxType+ itemPrise + "*" + itemMap.get("ItemQuantity");
                        this.printerDriver.customCommand(0x31, itemString);

                    }else {
                        String itemString = itemMap.get("ItemCode") + "\n" + itemDescription + "\t" +taxType+ itemPrise + "*" + itemMap.get("ItemQuantity") +","+ "-" + freePromoTotal;
                        this.printerDriver.customCommand(0x31, itemString);

                    }
                    this.printerDriver.customCommand(0x5C, "2");
                }
            }
            String finalNetOffValue =  String.valueOf(AppUtils.roundValue(AppUtils.toDouble(netOffAmount),2));
            // Sent once after all rows: a net-off amount of 5 gives the argument 11;-5.0.
            this.printerDriver.customCommand(0x33, "11"+";-"+finalNetOffValue);
            this.printerDriver.customCommand(0x35, "P");
            String qrCodeData = "";
            this.printerDriver.customCommand(0x38, qrCodeData);
            // Success is recorded only after the final command returns, so any failure above
            // leaves an error status.
            this.status = 2;
        } catch (FiscalPrinterException e) {
            this.status = 1;
            AppHelper.logException("PRINT_ERROR", e, FiscalPrinter.class.getSimpleName());
        } catch (SocketException | UnknownHostException e) {
            this.status = 0;
            AppHelper.logException("CONNECTION_ERROR", e, FiscalPrinter.class.getSimpleName());
        } catch (IllegalArgumentException e) {
            this.status = 1;
            AppHelper.logException("printFiscalReceipt", e, FiscalPrinter.class.getSimpleName());
        } catch (IOException e) {
            this.status = 1;
            AppHelper.logException("PRINT_ERROR", e, FiscalPrinter.class.getSimpleName());
        } catch(Exception e){
            this.status = 1;
            AppHelper.logException("PRINT_ERROR", e, FiscalPrinter.class.getSimpleName());
        } finally {
            // The status is broadcast on every path, whether printing succeeded or failed.
            showStatus(message);
        }
    }

    public final void printReport(String event, ArrayList eventInfo) {
        try {
            // Logs the rows held before this call, because receiptItems is replaced on the next
            // line.
            AppHelper.writeLogWithLevel(Log.VERBOSE, "ACME_TANZANIA printReport" + receiptItems, FiscalPrinter.class.getSimpleName(), "NAV");
            this.receiptItems = eventInfo;
            // The address comes from a static app setting, not from the bonded-device list checked
            // below.
            String deviceName = AppHelper.btPrinterAddress;
            this.adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                this.status = 4;
                showStatus(event);
            } else if (this.adapter.getBondedDevices().size() == 0) {
                this.status = 5;
                showStatus(event);
            } else {
                // Only the presence of bonded devices is checked; the address is used whether or
                // not it is among them.
                showProgressAndRun(deviceName, event);
            }
        } catch (Exception e) {
            // Exceptions here are logged without setting or broadcasting a status.
            AppHelper.logException("printReport", e, FiscalPrinter.class.getSimpleName());
        }
    }
}
