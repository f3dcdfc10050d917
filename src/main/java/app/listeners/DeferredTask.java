/*
 * Runs one deferred action chosen by taskType, casting target and payload to the types that action
 * needs. Type 0 rebuilds the invoice summary rows from a list of OrderLine2 objects into the
 * static InvoiceSummaryV2.emptiesDetailsList and binds a fresh adapter to it. Types 1 and 2 show
 * error messages, and type 3 forwards a camera capture session. Every other type connects to the
 * paired Bluetooth printer, sends the print text and ends by broadcasting the resulting mode.
 * Callers must pair each type with the matching target and payload classes, or the cast fails.
 */
package app.listeners;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.LocationSettings;
import app.data.AppSettings2;
import app.data.PromotionCalculator;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.printer.PrintLauncher;
import app.ui2.FormHelpers;
import app.ui5.BluetoothService;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import ui2.ActionTask;

public final class DeferredTask implements Runnable {

    /**
     * Selects the branch in run; negative values and values above 3 all fall through to the
     * Bluetooth print job.
     */
    public final int taskType;
    /**
     * Receiver of the action, cast in each branch to the class that branch expects.
     */
    public final Object target;
    /**
     * Action data: an order list, a message string, a capture session or a button label, depending
     * on taskType.
     */
    public final Object payload;

    public DeferredTask(int type, Object target, Object payload) {
        this.taskType = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                loadInvoiceSummaryData();
                break;
            case 1:
                showPromoError();
                break;
            case 2:
                showStockTakeError();
                break;
            // Passes the payload on as a CameraCaptureSession to the onCaptureQueueEmpty callback
            // reached through the target.
            case 3:
                ((q.e_2) target).a.onCaptureQueueEmpty((CameraCaptureSession) payload);
                break;
            default:
                sendBluetoothPrintJob();
                break;
        }
    }

    private void showPromoError() {

        PromotionCalculator calculator = (PromotionCalculator) target;
        // The payload is joined with no separator, so it must carry its own trailing space: "Item
        // A " gives "Item A Is Not Sufficiently Present to Apply Promo.".
        String message = (String) payload + "Is Not Sufficiently Present to Apply Promo.";
        MessageBuilder.create(calculator.context, 1, 3, message).show();
    }

    private void showStockTakeError() {
        StockTakeV2 stockTakeV2 = (StockTakeV2) target;
        String message = (String) payload;
        // Scanner name "S1" and message "Timeout" give "S1 - Timeout".
        String fullMessage = stockTakeV2.scannerName + " - " + message;
        MessageBuilder.create(stockTakeV2, 0, 1, fullMessage).show();
    }

    private void loadInvoiceSummaryData() {

        InvoiceSummaryV2 invoiceSummary = (InvoiceSummaryV2) target;
        ArrayList<?> orderList = (ArrayList<?>) payload;

        try {
            // Both the total and the shared static list are reset first, so running this task
            // again rebuilds the summary instead of appending to the last one.
            invoiceSummary.summaryTotal = 0.0d;

            InvoiceSummaryV2.emptiesDetailsList.clear();

            double value;

            for (Iterator iterator = orderList.iterator(); iterator.hasNext(); ) {

                // Each element must be an OrderLine2; any other type throws here, and the catch
                // below leaves the list holding only the rows built so far.
                OrderLine2 orderLine2 = (OrderLine2) iterator.next();
                SummaryItemDetails summaryItemDetails = new SummaryItemDetails();

                // Several row fields carry values unlike their names: discount holds the quantity,
                // category the sales quantity text, netAmount the parsed uom, weightValue the
                // price, batchNumber the price-times-quantity text and quantity the free-good
                // flag.
                summaryItemDetails.sku = orderLine2.itemCode;

                String itemName = orderLine2.description;
                summaryItemDetails.itemName = itemName;
                summaryItemDetails.category = orderLine2.salesQtyText;

                String productUOM = AppHelper.getDisplayQtyUom(invoiceSummary, orderLine2.uomLevel, orderLine2.itemCode);

                summaryItemDetails.note = productUOM;
                summaryItemDetails.brand = orderLine2.brand;
                summaryItemDetails.discount = orderLine2.quantity;
                summaryItemDetails.netAmount = AppUtils.toDouble(orderLine2.uom);
                summaryItemDetails.freight = AppUtils.toDouble(orderLine2.freight);
                summaryItemDetails.sequence = orderLine2.uomLevel;
                summaryItemDetails.unitCount = orderLine2.unitCount;
                summaryItemDetails.model = orderLine2.model;
                summaryItemDetails.variant = orderLine2.variant;
                summaryItemDetails.serialNo = orderLine2.serialNo;

                String size = orderLine2.size;
                // A size of "0" is replaced by a computed one and written back to the order line
                // itself, so the caller's list changes as well as the row.
                if (size != null && size.equals("0")) {
                    orderLine2.size = AppHelper.setAutoSo(invoiceSummary, orderLine2.itemCode, AppUtils.toDouble(orderLine2.uom));
                }

                summaryItemDetails.size = orderLine2.size;
                summaryItemDetails.weightValue = orderLine2.price;
                summaryItemDetails.hsnCode = orderLine2.hsnCode;

                // Returned, exchanged, damaged and expired quantities are summed, e.g. 1 + 2 + 0 +
                // 1 = 4, and that total is formatted as lotNumber; value is then reused for the
                // price below.
                value = orderLine2.returnQuantity + AppUtils.toDouble(orderLine2.exchangeQuantity) + AppUtils.toDouble(orderLine2.damageQuantity) + orderLine2.expiryQuantity;

                summaryItemDetails.lotNumber = AppHelper.getAutoUom((InvoiceSummaryV2) target, orderLine2.itemCode, value, true, "");

                // Pricing branches on client code. The two net clients show netValue and get no
                // batchNumber. Clients on neither the net nor the priced list use the next branch.
                // Priced and markup clients split on altPriceEnabled across the last two branches.
                String clientCode = LocationSettings.clientCode;

                if (clientCode.equalsIgnoreCase(AppConstants.NET_CLIENT_FIRST) || clientCode.equalsIgnoreCase(AppConstants.NET_CLIENT_SECOND)) {
                    summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.netValue, StartupLoader.version), StartupLoader.version);
                }

                else if (!clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_FIRST) && !clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_SECOND) && !clientCode.equalsIgnoreCase("UL_ID") && !clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_THIRD) && !clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_FOURTH) && !clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_FIFTH) &&
                        !clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_SIXTH) && !clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_SEVENTH) && !clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_EIGHTH) && !clientCode.equalsIgnoreCase(AppConstants.MARKUP_CLIENT)) {
                    // altPriceEnabled wins over altQuantityEnabled: with both at 1, altPrice 12
                    // and quantity 3 give value 36.
                    if (LocationSettings.altPriceEnabled == 1) {
                        value = orderLine2.altPrice * orderLine2.quantity;
                    } else if (LocationSettings.altQuantityEnabled == 1) {
                        value = orderLine2.price * orderLine2.altQuantity;
                    } else {
                        value = orderLine2.price * orderLine2.quantity;
                    }
                    // Both branches set the same amountText from grossValue. Only batchNumber
                    // differs: a positive value is rounded and formatted, while zero or a negative
                    // value goes through truncateToDefaultDecimals.
                    if (value > 0.0d) {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.grossValue, StartupLoader.version), StartupLoader.version);
                        summaryItemDetails.batchNumber = AppUtils.formatDouble(AppUtils.roundDecimal(value, StartupLoader.version), StartupLoader.version);
                    } else {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.grossValue, StartupLoader.version), StartupLoader.version);
                        summaryItemDetails.batchNumber = AppUtils.truncateToDefaultDecimals(value);
                    }
                } else if (LocationSettings.altPriceEnabled != 1) {
                    value = orderLine2.price * (LocationSettings.altQuantityEnabled == 1 ? orderLine2.altQuantity : orderLine2.quantity);
                    if (value > 0.0d) {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.grossValue, StartupLoader.version), StartupLoader.version);
                        summaryItemDetails.batchNumber = AppUtils.formatDouble(AppUtils.roundDecimal(value, StartupLoader.version), StartupLoader.version);
                    } else {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.grossValue, StartupLoader.version), StartupLoader.version);
                        summaryItemDetails.batchNumber = AppUtils.truncateToDefaultDecimals(value);
                    }
                } else {
                    double amount;
                    if (LocationSettings.markupEnabled != 1) {
                        // The rate comes from listRate when the line has a price list code,
                        // otherwise from defaultRate. For the markup client, basePrice 50, rate 10
                        // and quantity 2 give (5 + 50) * 2 = 110. Other clients keep grossValue.
                        double bv2 = (orderLine2.priceListCode != null && orderLine2.priceListCode.length() > 0) ? orderLine2.listRate : orderLine2.defaultRate;

                        if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.MARKUP_CLIENT)) {
                            amount = ((bv2 * orderLine2.basePrice / 100.0d) + orderLine2.basePrice) * orderLine2.quantity;
                        } else {
                            amount = orderLine2.grossValue;
                        }
                    } else {
                        amount = FormHelpers.scaleAndOffset(orderLine2.grossValue, AppSettings2.markupPercent, 100.0d, orderLine2.grossValue);
                    }
                    // An unset altQuantity is filled from quantity and written back to the order
                    // line; the value computed just below still uses quantity.
                    if (orderLine2.altQuantity == 0.0d) {
                        orderLine2.altQuantity = orderLine2.quantity;
                    }
                    value = orderLine2.altPrice * orderLine2.quantity;
                    if (value > 0.0d) {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(amount, StartupLoader.version), StartupLoader.version);
                        summaryItemDetails.batchNumber = AppUtils.formatDouble(AppUtils.roundDecimal(value, StartupLoader.version), StartupLoader.version);
                    } else {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(amount, StartupLoader.version), StartupLoader.version);
                        summaryItemDetails.batchNumber = AppUtils.truncateToDefaultDecimals(value);
                    }
                }

                // taxRate holds the line's total extra charge, chargePerUnit times quantity,
                // rounded. The same product is added to summaryTotal further down, unrounded.
                summaryItemDetails.taxRate = AppUtils.roundDecimal(orderLine2.chargePerUnit * orderLine2.quantity, StartupLoader.version);

                double enquiry_uom = orderLine2.enquiryQuantity;

                String productAuto_uom = AppHelper.getAutoUom((InvoiceSummaryV2) target, orderLine2.itemCode, enquiry_uom, true, orderLine2.uomSuffix);

                summaryItemDetails.unit = productAuto_uom;


                summaryItemDetails.quantity = orderLine2.freeGoodFlag;
                summaryItemDetails.selected = orderLine2.selected;
                summaryItemDetails.origin = orderLine2.origin;
                summaryItemDetails.grossAmount = orderLine2.price;
                summaryItemDetails.extraCharge = orderLine2.chargePerUnit;
                summaryItemDetails.unitPrice = orderLine2.unitPrice;

                summaryItemDetails.packSize = AppUtils.toInt(orderLine2.packSize);
                String volume = String.valueOf(AppUtils.roundDecimal(orderLine2.volume, StartupLoader.version));

                if (volume.endsWith(".0")) {
                    volume = volume.substring(0, volume.length() - 2);
                }

                summaryItemDetails.volume = AppUtils.toDouble(volume);
                boolean merged = false;

                // A freeGoodFlag of 1 marks a free line. It was copied into
                // summaryItemDetails.quantity above, which is why the merge below matches rows
                // whose quantity is 1.
                if (orderLine2.freeGoodFlag == 1) {
                    // add the quantity to an existing row of the same item instead of adding a new row
                    for (int index = 0; index < InvoiceSummaryV2.emptiesDetailsList.size(); index++) {
                        SummaryItemDetails summary = (SummaryItemDetails) InvoiceSummaryV2.emptiesDetailsList.get(index);
                        if (summary.sku.equals(orderLine2.itemCode)) {
                            // A free line merges into an earlier row of the same sku whose
                            // quantity field is also 1. Only that row's quantity and display text
                            // change, and the current row is dropped.
                            if (summary.quantity == 1) {
                                // discount holds the row quantity, so an earlier free row of 2
                                // plus this line's 3 becomes 5, and the category text is rebuilt
                                // from that sum.
                                summary.discount += orderLine2.quantity;
                                summary.category = AppHelper.getDisplayUomWithQty(summary.discount, orderLine2.uomLevel, (InvoiceSummaryV2) target, summary.sku, "", true);
                                InvoiceSummaryV2.emptiesDetailsList.set(index, summary);
                                merged = true;
                                break;
                            }
                        }
                    }
                    // Adds the label suffix to free rows. This overrides the amountText set
                    // above.
                    if (clientCode.equalsIgnoreCase(AppConstants.NET_CLIENT_FIRST) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_FIRST) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_SECOND) || clientCode.equalsIgnoreCase("UL_ID") || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_THIRD) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_FOURTH) ||
                            clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_FIFTH) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_SIXTH) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_SEVENTH) || clientCode.equalsIgnoreCase(AppConstants.NET_CLIENT_SECOND) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_EIGHTH)) {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.netValue, StartupLoader.version), StartupLoader.version) + "("
                                + invoiceSummary.getString(R.string.LblText_OrdSummaryF) + ")";
                    } else {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.grossValue, StartupLoader.version), StartupLoader.version) + "("
                                + invoiceSummary.getString(R.string.LblText_OrdSummaryF) + ")";
                    }
                }
                // A selected line overrides the free label again, so a selected free line shows
                // its amount without the suffix.
                if (orderLine2.selected) {

                    // The net clients, the priced clients and UL_ID show netValue here; the markup
                    // client and all others show grossValue.
                    if (clientCode.equalsIgnoreCase(AppConstants.NET_CLIENT_FIRST) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_FIRST) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_SECOND) || clientCode.equalsIgnoreCase("UL_ID") || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_THIRD) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_FOURTH) ||
                            clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_FIFTH) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_SIXTH) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_SEVENTH) || clientCode.equalsIgnoreCase(AppConstants.NET_CLIENT_SECOND) || clientCode.equalsIgnoreCase(AppConstants.PRICED_CLIENT_EIGHTH)) {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.netValue, StartupLoader.version), StartupLoader.version);
                    } else {
                        summaryItemDetails.amountText = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.grossValue, StartupLoader.version), StartupLoader.version);
                    }
                }
                summaryItemDetails.rounding = AppUtils.toDouble(orderLine2.rounding);

                summaryItemDetails.height = AppUtils.toDouble(orderLine2.height);
                summaryItemDetails.tagLine = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.netValue, StartupLoader.version), StartupLoader.version);

                // Running total across every line, merged or not.
                invoiceSummary.summaryTotal += orderLine2.chargePerUnit * orderLine2.quantity;
                String comment = orderLine2.comment;
                // A null comment leaves the row's comment at its default.
                if (comment != null) {
                    summaryItemDetails.comment = comment;
                }
                // A merged free line adds no row of its own, so the list can be shorter than the
                // order list.
                if (!merged) {
                    InvoiceSummaryV2.emptiesDetailsList.add(summaryItemDetails);
                }
            }
            // Sorting with SortComparator(0) and then reversing gives the reverse of that
            // comparator's order.
            if (LocationSettings.sortSummaryEnabled == 1) {
                Collections.sort(InvoiceSummaryV2.emptiesDetailsList, new SortComparator(0));
                Collections.reverse(InvoiceSummaryV2.emptiesDetailsList);
            }
            // Views are touched here, so this branch must run on the main thread. A new layout
            // manager and adapter are created on every run, bound to the freshly built static
            // list.
            invoiceSummary.layoutManager = new LinearLayoutManager(invoiceSummary);
            invoiceSummary.layoutManager.setOrientation(RecyclerView.VERTICAL);
            invoiceSummary.orderSummaryList.setLayoutManager(invoiceSummary.layoutManager);
            invoiceSummary.invoiceSummaryAdapter = new InvoiceSummaryAdapter(invoiceSummary, InvoiceSummaryV2.emptiesDetailsList, new DrawableDecoratorImpl(this));
            invoiceSummary.orderSummaryList.setAdapter(invoiceSummary.invoiceSummaryAdapter);
        } catch (Exception e) {
            // Any failure is logged, and the list keeps the rows added before it.
            AppHelper.logException("loadInvoiceSummaryData->runOnUiThread", e, DeferredTask.class.getSimpleName());

        }
    }

    /**
     * Finds the bonded device whose colon-free address equals AppHelper.btPrinterAddress and
     * connects to it through a BluetoothService. It optionally uploads a logo once, then writes
     * the bytes of printLauncher.address. Each outcome is recorded in printLauncher.mode and
     * broadcast with the button label.
     */
    private void sendBluetoothPrintJob() {

        String buttonLabel = (String) this.payload;

        PrintLauncher printLauncher = (PrintLauncher) this.target;

        Context context = printLauncher.fragmentActivity;
        InputStream inputStream = null;

        printLauncher.pendingText = "";
        // Looper.prepare needs a thread that has no looper yet, so this job must run on its own
        // worker thread; it also blocks with sleeps.
        Looper.prepare();

        // the result is reported once, in the finally block
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // No adapter, no bonded devices and no matching device each set their own mode (4, 5,
            // 6) and return early.
            if (adapter == null) {
                printLauncher.mode = 4;
                return;
            } else {
                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                if (pairedDevices.size() == 0) {
                    printLauncher.mode = 5;
                    return;
                } else {
                    BluetoothDevice targetDevice = null;
                    for (BluetoothDevice device : pairedDevices) {
                        // Colons are removed before comparing, so the stored address must be the
                        // bare hex digits. compareTo is case-sensitive, so its letter case must
                        // also match.
                        if (device.getAddress().replace(":", "").compareTo(AppHelper.btPrinterAddress) == 0) {
                            targetDevice = device;
                            break;
                        }
                    }

                    if (targetDevice == null) {
                        printLauncher.mode = 6;
                        return;
                    } else {
                        printLauncher.dialog = new BluetoothService(printLauncher.clickListener);
                        printLauncher.dialog.start();
                        String statusMessage = "connecting to " + targetDevice.getName() + "(" + targetDevice.getAddress() + ")...";
                        // The state is checked once per second. After 8 failed checks a Throwable
                        // is thrown, which the catch below records as mode 3.
                        int maxtries = 8;

                        // The status text goes through the activity's UI thread, because this
                        // worker thread cannot update views.
                        printLauncher.activity.runOnUiThread(new ActionTask(4, printLauncher, statusMessage));
                        printLauncher.dialog.connect(targetDevice);
                        // wait until the service reports the connected state (3)
                        while (true) {
                            BluetoothService service = printLauncher.dialog;
                            int state;
                            // The state is read under the service's monitor so that a value
                            // written by another thread is seen here.
                            synchronized (service) {
                                state = service.state;
                            }
                            if (state == 3) {
                                break;
                            }
                            Thread.sleep(1000L);
                            maxtries = maxtries - 1;
                            if (maxtries == 0) {
                                throw new Throwable("Unable To connect to " + targetDevice.getName() + "!");
                            }
                        }
                        // The logo asset named by printLauncher.text is sent only while
                        // registerPd24Printer is 0. Afterwards the flag is set to 1 and saved in
                        // the AppConfig preferences, so later jobs skip this step.
                        if (AppHelper.registerPd24Printer == 0 && !printLauncher.text.equals("")) {
                            inputStream = context.getAssets().open(printLauncher.text);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // Reads the asset one byte at a time until read returns -1.
                            for (int len = inputStream.read(); len != -1; len = inputStream.read()) {
                                bos.write(len);
                            }
                            String[] logoByteArray = PrintLauncher.toHexPairs(bos.toByteArray());
                            printLauncher.mode = 7;
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(27));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(126));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(98));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(255));
                            // The hex-pair count is sent as low byte then high byte: 300 pairs
                            // give 300 % 256 = 44, then 300 / 256 = 1.
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(logoByteArray.length % 256));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(logoByteArray.length / 256));
                            for (int i2 = 0; i2 < logoByteArray.length; i2++) {
                                // Each hex pair is parsed in base 16 back into a single byte.
                                printLauncher.dialog.writeByte((byte) Integer.parseInt(logoByteArray[i2], 16));
                            }
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(0));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(0));
                            AppHelper.registerPd24Printer = 1;
                            SharedPreferences.Editor editor = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();

                            editor.putInt("REGISTERLOGOINPD24PRINTER", AppHelper.registerPd24Printer);
                            editor.commit();
                        }
                        byte[] blank = "\r\n".getBytes();
                        printLauncher.dialog.write(blank);
                        printLauncher.dialog.write(blank);
                        printLauncher.dialog.write(blank);
                        // When printLauncher.text is set, a further command sequence is sent, and
                        // the thread then waits 10 seconds before sending the main text.
                        if (!printLauncher.text.equals("")) {
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(9));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(9));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(27));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(126));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(98));
                            printLauncher.dialog.writeByte(PrintLauncher.lowByte(0));
                            Thread.sleep(10000L);
                        }
                        // printing is set before the write, while mode 2 is set only after the
                        // write returns.
                        printLauncher.printing = true;
                        printLauncher.dialog.write(printLauncher.address.getBytes());
                        printLauncher.mode = 2;
                    }
                }
            }
        } catch (SocketException e) {
            // SocketException and UnknownHostException are subclasses of IOException, so they must
            // be caught first. They give mode 0, other IOExceptions give 1, and anything else,
            // including the connect timeout, gives 3.
            e.getMessage();
            printLauncher.mode = 0;

        } catch (UnknownHostException e) {
            e.getMessage();
            printLauncher.mode = 0;
        } catch (IOException e) {
            e.getMessage();
            printLauncher.mode = 1;
        } catch (Throwable e) {
            e.getMessage();
            printLauncher.mode = 3;

        } finally {
            // The asset stream is closed whatever the outcome, and a failure to close it is
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            AppUtils.sendPrintResultBroadcast(context, printLauncher.mode, buttonLabel);
        }

    }


}
