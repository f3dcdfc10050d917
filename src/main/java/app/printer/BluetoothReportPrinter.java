/*
 * Prints a sales invoice or order report to a paired Bluetooth printer as fixed-width 80-column
 * text with Arabic and English labels, running as an AsyncTask. onPreExecute shows a progress
 * dialog and picks the bonded device whose address matches AppHelper.btPrinterAddress.
 * doInBackground opens an RFCOMM socket, starts a receive thread and calls generateOrderReport,
 * which writes the report header, column header, item rows and footer in that order. All writers
 * share outputStream, the linesWritten counter and the firstPage and pageNumber state, which
 * together pad each page out to a fixed line count. Totals build up in instance fields across
 * rows, and printStatus carries the result to onPostExecute, which broadcasts it and closes the
 * socket.
 */
package app.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.error.ViewUtils2;
import app.listeners.SortComparator;
import app.model.OrderLine2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Totals, page counters and labels live in fields that nothing resets, so one instance serves a
 * single print run; AsyncTask also allows execute only once per instance.
 */
public final class BluetoothReportPrinter extends AsyncTask {
    // UUID for Bluetooth printer
    public static final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Context for the progress dialog, string resources and error logging; also passed to
     * AppHelper.getDetailUomList when lines are expanded per UOM.
     */
    public final VelmetixBaseActivity activity;
    // Report type passed to generateOrderReport
    public final int copyType;
    // Input data (list of items/orders)
    public final ArrayList inputItems;
    // Report type
    public int reportType;
    /**
     * Holds PromotionCalculator2.payableTotal; a value of exactly zero forces the CREDIT sale type
     * whatever the sales mode.
     */
    public double creditLimit = 0;
    /**
     * Set from DivisionInfo.divisionDescription only when LocationSettings.divisionCode is
     * non-blank, and printed centred under the title.
     */
    public String division = "";
    /**
     * Title prefix: DRAFT - SALES for a non-negative invoice amount, otherwise DRAFT - DAMAGE or
     * DRAFT - RETURN by the first line's status code; it stays empty for a negative amount with
     * any other status.
     */
    public String draftLabel = "";
    /**
     * Centred title line; it stays empty when reportType is neither 2 nor AppHelper.printMode.
     */
    public String titleText = "";
    public String saleType = "";
    /**
     * Arabic heading used in place of arabicHeader when the invoice amount is negative; set only
     * for status codes 3 and 2.
     */
    public String arabicTitle = "";

    // Item details
    public String itemCode;
    /**
     * Name for the 28-wide column: the alternate-language name when the app language is
     * non-English, otherwise the primary name; itemNameAlt gets the other one and is printed on
     * its own line above the row.
     */
    public String itemName;
    public String itemNameAlt;
    public String uom;
    /**
     * Per-line rate printed in the Rate column and used for gross amounts; holds the line's
     * baseQty, or zero for FOC lines.
     */
    public double quantity;
    /**
     * Line net: rounded unit price times quantity, zero for FOC, and reset to the full gross when
     * the discount column works out to 100%.
     */
    public double lineNet;
    /**
     * Gross minus lineNet for the current row, shown in the Net column.
     */
    public double lineDiff;
    /**
     * Running sum of every row's unrounded lineDiff, rounded only when the footer prints it.
     */
    public double totalDiff = 0.0D;
    /**
     * Sum of decimal quantities, used by the footer when qtyMode is 0.
     */
    public double totalBase;
    /**
     * Sum of integer quantities, used by the footer when qtyMode is not 0.
     */
    public int totalQuantity = 0;
    /**
     * Bonded printer chosen in onPreExecute; while it is null doInBackground makes no connection.
     */
    public BluetoothDevice device;

    /**
     * Opened in doInBackground and closed in onPostExecute after the result broadcast.
     */
    public BluetoothSocket socket;
    public OutputStream outputStream;
    public InputStream inputStream;
    /**
     * Gates printing in doInBackground; a failure to start the receive thread does not clear it.
     */
    public boolean connected = false;
    /**
     * Value passed to sendPrintResultBroadcast: 4 with no adapter, 5 with no bonded devices, 0 on
     * a lookup or connect error, 1 when the receive thread fails to start, 2 once the footer is
     * written; it keeps its default 0 when no bonded address matches.
     */
    public int printStatus;
    /**
     * True until the first page break in writeItemDetails; it picks the 8 or 7 row first-page
     * limit, suppresses the page-number line in writeOrderHeader and chooses the 66 or 65 line
     * fill in writeFooter.
     */
    public boolean firstPage = true;
    /**
     * Built by expandMultipleUoms and printed in place of items when qtyMode is above 0.
     */
    public ArrayList expandedItems;
    /**
     * A continuation-page break is taken only while rowsRemaining, as set at the previous break,
     * is above this value.
     */
    public final int rowsPerPage = 10; // Remaining rows needed for a page break
    /**
     * A continuation page takes its next break once serialNo passes this value.
     */
    public final int breakRow = 13;    // Rows on a page before a break
    /**
     * Shown in onPreExecute as indeterminate and not cancelable, dismissed in onPostExecute.
     */
    public ProgressDialog progressDialog;
    // Arabic header text
    public String arabicHeader = "";
    // Document info
    public int pageNumber = 1;
    // Read state for the printer listener thread
    public int readPosition;
    /**
     * Reset to a fresh 1024-byte array, with readPosition 0, just before the receive thread
     * starts.
     */
    public byte[] readBuffer;
    /**
     * Computes the number of pages required for a given row count.
     *
     * @param rows         Total number of rows/items.
     * @param rowsPerPage  Number of rows allowed per page.
     * @return Number of pages needed.
     */
    public static int calculatePages(int rows, int rowsPerPage) {
        // Up to rowsPerPage rows fit on one page; past that, header and footer lines are added and
        // the sum is split into 14-line pages, rounding up. Example with no duplicate copy: 20
        // rows become 28, 28 / 14 = 2 with remainder 0, so 2 pages; 21 rows become 29, giving 2
        // remainder 1, so 3 pages. A duplicate copy adds 9 lines instead of 8.
        int pages = 1;
        if (rows > rowsPerPage) {
            // Add extra lines for headers/footers, adjusting for print request
            rows = rows + ((PrintTransaction.printRequestCode > 0) ? 9 : 8);
            pages = rows / 14; // 14 rows fit per page
            int remainder = rows % 14;
            if (remainder > 0) {
                if (remainder <= 14)
                    pages = pages + 1;
                else
                    pages = pages + 2;
            }
        }
        return pages;
    }

    /**
     * Stores the activity and the lines to print; copyType is fixed at 2, which
     * generateOrderReport receives as reportType and writeReportHeader turns into an INVOICE
     * title.
     */
    public BluetoothReportPrinter(VelmetixBaseActivity activity, ArrayList inputItems) {
        this.activity = activity;
        this.inputItems = inputItems;

        copyType = 2;
    }

    /**
     * Calculates the total number of pages for the given data set.
     * @param rowCount Total number of rows.
     * @return Number of pages.
     */
    public static int getTotalPageCount(int rowCount) {
        // Adjust rows per page based on print request
        int rowsPerPage = 7;
        // The one-page threshold is 6 rows for a duplicate copy (printRequestCode above 0) and 7
        // otherwise; an exception is logged and 0 is returned.
        int pageCount = 0;
        try {
            if (PrintTransaction.printRequestCode > 0) {
                rowsPerPage = 6;
                pageCount = calculatePages(rowCount, rowsPerPage);
            } else {
                rowsPerPage = 7;
                pageCount = calculatePages(rowCount, rowsPerPage);
            }
        } catch (Exception ex) {
            AppHelper.logException("getTotalPageCount", ex, BluetoothReportPrinter.class.getSimpleName());
        }
        return pageCount;
    }

    /**
     * Writes all item details to the Bluetooth printer.
     * Handles sorting, pagination, item formatting, and totals.
     * @param itemList List of order lines to print.
     */
    public final void writeItemDetails(ArrayList itemList) {
        // serialNo counts rows on the current page and is reset at each break, while recourdCount
        // numbers rows across the whole list for the Sr column.
        int serialNo = 0;
        int rowsRemaining = 0; // Remaining rows for pagination
        int rowsPerPage = 8;
        boolean needPageHeader = true;
        // Only one of the two quantity locals is updated per row, according to qtyMode; the other
        // keeps its earlier value, initially zero.
        double quantityDecimal = 0.0D;
        int quantityInt = 0;
        double discountPercent = 0.0D;
        int percentValue;
        String discountText;
        String discountDisplay;
        double lineDiff = 0.0D;
        double grossLineAmount = 0.0D;
        double grossBase = 0.0D;
        double netSales = 0.0D;
        double total = 0.0D;
        try {
            AppHelper.writeLogWithLevel(3, "generateItemTrnDetails:" + copyType, BluetoothReportPrinter.class.getSimpleName(), "TRACE");

            // Sort item list if sorting mode is enabled
            if (LocationSettings.sortMode == 1) {
                // Sorting and reversing work in place, so the list passed in, which may be the
                // caller's items, is reordered too.
                Collections.sort(itemList, new SortComparator(6));
                Collections.reverse(itemList);
            }

            // Main loop for writing each item line
            for (int recourdCount = 0; recourdCount < itemList.size(); recourdCount++) {
                serialNo++;

                // Handle pagination for first and subsequent pages
                if (firstPage) {
                    // The first page holds 8 rows, or 7 on a duplicate copy, where
                    // writeReportHeader writes three more lines.
                    rowsPerPage = 8;
                    if (PrintTransaction.printRequestCode > 0) {
                        rowsPerPage = 7;
                    }
                    // needPageHeader starts true but is cleared for the first-page rows, because
                    // generateOrderReport has already written the column header for page one.
                    if (serialNo <= rowsPerPage) {
                        needPageHeader = false;
                    } else {
                        // If first page, print blank lines to end page
                        int postRow = 1 + (67 - linesWritten);
                        for (int blankRow = 1; blankRow <= postRow - 1; blankRow++) {
                            // Layout/indentation constants
                            char fillSpace = ' ';
                            needPageHeader = true;
                            int blankLineLength = 78;
                            outputStream.write(AppUtils.replicateString(blankLineLength, String.valueOf(fillSpace)).getBytes());
                            outputStream.write("\r\n".getBytes());
                        }
                        // linesWritten restarts at zero for the new page, and clearing firstPage
                        // makes writeOrderHeader print the page number from now on.
                        linesWritten = 0;
                        firstPage = false;
                        // The break happens before the current row is written, so that row opens
                        // the new page. Example: 20 rows with an 8-row first page break at row 9,
                        // rowsRemaining becomes 20 - 9 = 11, and rows 9 to 20 all print on page
                        // two because serialNo never gets past 13 there.
                        rowsRemaining = itemList.size() - serialNo;
                        serialNo = 0;
                        needPageHeader = true;
                    }
                }
                else if ((rowsRemaining > this.rowsPerPage) && serialNo > breakRow) {
                    // For subsequent pages, fill rest of page before break
                    int postRow = 1 + (67 - linesWritten);
                    for (int blankRow = 1; blankRow <= postRow - 1; blankRow++) {
                        char fillSpace = ' ';
                        needPageHeader = true;
                        int blankLineLength = 78;
                        outputStream.write(AppUtils.replicateString(blankLineLength, String.valueOf(fillSpace)).getBytes());
                        outputStream.write("\r\n".getBytes());
                    }
                    linesWritten = 0;
                    // Set to the list size minus the serialNo that triggered this break.
                    rowsRemaining = itemList.size() - serialNo;
                    serialNo = 0;
                    needPageHeader = true;
                }

                // Write column header if required
                if (needPageHeader) {
                    // Column header for the new page, written once per break before the row that
                    // triggered it.
                    writeOrderHeader();
                    needPageHeader = false;
                }

                // Extract current item data
                OrderLine2 orderLine = (OrderLine2) itemList.get(recourdCount);
                itemCode = orderLine.itemCode;
                // Assign code and name depending on language
                if (AppHelper.language != null && (AppHelper.language.length() != 0) && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                    itemName = orderLine.itemNameAlt;
                    itemNameAlt = orderLine.itemName;
                } else {
                    itemName = orderLine.itemName;
                    itemNameAlt = orderLine.itemNameAlt;
                }
                uom = orderLine.uom;

                // Quantity and price values
                if (LocationSettings.qtyMode == 0) {
                    // qtyMode 0 keeps fractional quantities; other modes truncate with an int
                    // cast, so 2.7 becomes 2.
                    quantityDecimal = orderLine.quantity;
                } else {
                    quantityInt = (int) orderLine.quantity;
                }

                // Check if FOC (free of charge)
                if (orderLine.focFlag == 1) {
                    // FOC lines get zero rate and zero net, so their gross and difference are zero
                    // too.
                    quantity = 0.0;
                    lineNet = 0.0;
                } else {
                    quantity = orderLine.baseQty;
                    if (LocationSettings.qtyMode == 0) {
                        // The unit price is rounded with StartupLoader.version before multiplying;
                        // the product itself is not rounded here.
                        lineNet = AppUtils.roundValue(orderLine.unitPrice, StartupLoader.version) * quantityDecimal;
                    } else {
                        lineNet = AppUtils.roundValue(orderLine.unitPrice, StartupLoader.version) * quantityInt;
                    }
                }

                // Write alternate language name if available
                if (itemNameAlt != null && !itemNameAlt.isEmpty()) {
                    // Truncate to 50 characters if needed
                    if (itemNameAlt.length() > 50)
                        itemNameAlt = itemNameAlt.substring(0, 50);
                    // The alternate name is indented 16 spaces; when it is absent only the line
                    // break below is written, so every row still takes a name line.
                    char fillSpace = ' ';
                    int postRow = 16;
                    outputStream.write(AppUtils.replicateString(postRow, String.valueOf(fillSpace)).getBytes());
                    outputStream.write(DialogFactory.encodeText(itemNameAlt));
                }
                outputStream.write("\r\n".getBytes());
                // Each row adds three lines: this name line, the data row and the blank line
                // written after it.
                linesWritten = linesWritten + 1;

                // Build the main data row for the item
                String itemRow = AppUtils.padString(String.valueOf(recourdCount + 1), 3, 'R');
                // Widths match writeOrderHeader: 3+1, 12+1, 28+1 and 4+1 reach column 51, then Qty
                // 4+1, Rate 7+2, Disc 6+1 and Net 8 fill the 80 columns.
                int postRow = 1;
                itemRow = itemRow + AppUtils.replicateSpaces(postRow);
                itemRow = itemRow + AppUtils.padString(itemCode, 12, 'R');
                itemRow = itemRow + AppUtils.replicateSpaces(postRow);
                itemRow = itemRow + AppUtils.padString(itemName, 28, 'R');
                itemRow = itemRow + AppUtils.replicateSpaces(postRow);
                itemRow = itemRow + AppUtils.padString(uom, 4, 'R');
                itemRow = itemRow + AppUtils.replicateSpaces(postRow);
                outputStream.write(itemRow.getBytes());

                // Write quantity value (decimal or integer)
                String itemQuantity = "";
                if (LocationSettings.qtyMode == 0) {
                    // Commas are stripped from the locale-formatted number so that grouping
                    // separators do not widen the 4-wide column.
                    itemQuantity = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(quantityDecimal, StartupLoader.version)).replace(",", "");
                }
                else {
                    itemQuantity = String.valueOf(quantityInt);
                }
                outputStream.write((AppUtils.padString(itemQuantity, 4, 'L') + AppUtils.replicateSpaces(postRow)).getBytes());

                // Write price, showing "FOC" if free of charge
                String itemPrice = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(this.quantity, StartupLoader.version)).replace(",", "");
                if (orderLine.focFlag == 1) {
                    itemPrice = "FOC";
                    outputStream.write((AppUtils.padString(itemPrice, 7, 'L') + AppUtils.replicateSpaces(2)).getBytes());
                } else {
                    outputStream.write((AppUtils.padString(itemPrice, 7, 'L') + AppUtils.replicateSpaces(2)).getBytes());
                }
                // Discount column, shown as a percent if applicable
                String itemNet = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(this.lineNet, StartupLoader.version)).replace(",", "");
                if (orderLine.discountPercent > 0.0D && orderLine.discountType == 2) {
                    discountPercent = orderLine.discountPercent;
                    itemNet = AppUtils.roundDecimal(discountPercent, StartupLoader.version) + "%";
                }
                // % mode discount calculation
                if (LocationSettings.percentMode.equalsIgnoreCase(AppConstants.DISCOUNT_PERCENT_MODE)) {
                    if (LocationSettings.qtyMode == 0) {
                        total = this.quantity * quantityDecimal;
                    } else {
                        total = this.quantity * quantityInt;
                    }
                    if (total > 0.0D) {
                        discountPercent = (lineNet * 100.0D) / total;
                        percentValue = (int) Math.round(discountPercent);
                        discountText = String.valueOf(percentValue).trim();
                        discountDisplay = discountText + (percentValue > 0 ? "%" : "");
                        itemNet = discountDisplay;
                    }
                }
                // A 100% value resets lineNet to the full rounded gross, which makes the
                // difference below zero, and the column later prints FOC.
                if (itemNet.equals("100%")) {
                    if (LocationSettings.qtyMode == 0) {
                        netSales = this.quantity * quantityDecimal;
                        lineNet = AppUtils.roundValue(netSales, StartupLoader.version);
                    } else {
                        netSales = this.quantity * quantityInt;
                        lineNet = AppUtils.roundValue(netSales, StartupLoader.version);
                    }
                }
                // Gross is rate times quantity, rounded; the Net column shows gross minus lineNet,
                // so a gross of 20 and a lineNet of 15 give a difference of 5.
                if (LocationSettings.qtyMode == 0) {
                    totalBase += quantityDecimal;
                    grossBase = AppUtils.roundValue(this.quantity * quantityDecimal, StartupLoader.version);
                    this.lineDiff = grossBase - lineNet;
                } else {
                    totalQuantity += quantityInt;
                    grossLineAmount = AppUtils.roundValue(this.quantity * quantityInt, StartupLoader.version);
                    this.lineDiff = grossLineAmount - lineNet;
                }
                // The footer total gathers the unrounded difference; only the printed value is
                // rounded.
                totalDiff = totalDiff + this.lineDiff;
                lineDiff = AppUtils.roundDecimal(this.lineDiff, StartupLoader.version);
                String itemDiff = "";
                // FOC rows print a fixed 0.00 difference.
                if (orderLine.focFlag == 1)
                    itemDiff += "0.00";
                else
                    itemDiff = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(lineDiff, StartupLoader.version)).replace(",", "");
                linesWritten = linesWritten + 1;
                itemRow = (itemNet.trim().equalsIgnoreCase("100%")) ? "FOC" : itemNet;
                // The row ends with two line breaks, counted by the increments before and after
                // this write.
                itemRow = (AppUtils.padString(itemRow, 6, 'L') + AppUtils.replicateSpaces(postRow) + AppUtils.padString(itemDiff, 8, 'L') + "\r\n\r\n");
                outputStream.write(itemRow.getBytes());
                linesWritten++;
            }
        }
         catch (Exception e) {
        // Any exception, including a failed write, ends the loop with the remaining rows
        // unprinted, and totals keep what was summed so far.
        AppHelper.logException("generateItemTrnDetails", e, BluetoothReportPrinter.class.getSimpleName());
    }
    }

    /**
     * Main function to generate the order report:
     * - Prints header, order header, item details, and footer.
     */
    public final void generateOrderReport(int printType, ArrayList reportData) {
        // items must be set before the header writers run, because writeReportHeader reads
        // items.get(0) and both headers use items.size() for the page total.
        try {
            AppHelper.writeLogWithLevel(3, "generateOrderReport:" + printType, BluetoothReportPrinter.class.getSimpleName(), "TRACE");
            this.reportType = printType;
            this.items = reportData;

            // Write report header section
            writeReportHeader();

            // Write order header section
            writeOrderHeader();

            // Write item details section (expand UOMs if needed)
            if (LocationSettings.qtyMode > 0) {
                // With qtyMode above 0 each line is split into one row per UOM with a positive
                // quantity; otherwise the original list is printed.
                expandMultipleUoms();
                writeItemDetails(expandedItems);
            } else {
                writeItemDetails(items);
            }

            // Write footer section (totals and closing lines)
            writeFooter();
        }
        catch (Exception e) {
            // The error is only logged, so printStatus keeps its earlier value; it is 2 only if
            // the footer finished.
            AppHelper.logException("generateOrderReport", e, BluetoothReportPrinter.class.getSimpleName());
        }
    }

    /**
     * Writes the column headers for the order table.
     * Prints the page number on pages after the first.
     */
    public final void writeOrderHeader() {
        try {
            AppHelper.writeLogWithLevel(3, "generateReportDetailsPage1:" + copyType, BluetoothReportPrinter.class.getSimpleName(), "TRACE");

            // If not first page, print page number
            if (!firstPage) {
                // The page line is written only after the first page and only with a non-empty
                // arabicHeader; pageNumber goes up once per such header, starting from 1 on page
                // one.
                if (arabicHeader != null && (!arabicHeader.isEmpty())) {
                    pageNumber++;
                    outputStream.write(AppUtils.replicateString(70, " ").getBytes());
                    // The page total comes from getTotalPageCount on items.size(), the list before
                    // UOM expansion.
                    outputStream.write(AppUtils.padString("Page :" + pageNumber + "/" + getTotalPageCount(items.size()), 10, 'R').getBytes());
                    outputStream.write("\r\n".getBytes());
                    linesWritten = linesWritten + 1;
                }
            }

            // Top border line
            outputStream.write(AppUtils.replicateString(80, "-").getBytes());
            outputStream.write("\r\n".getBytes());
            // The column header takes four counted lines: this border, the Arabic labels, the
            // English labels and the separator.
            linesWritten = linesWritten + 1;

            // Write Arabic column headers
            outputStream.write(AppUtils.padString(" ", 4, 'R').getBytes());
            outputStream.write(DialogFactory.encodeText("رقم المنتج"));
            outputStream.write(AppUtils.padString(" ", 3, 'R').getBytes());
            outputStream.write(DialogFactory.encodeText("وصف المنتج"));
            outputStream.write(AppUtils.padString(" ", 17, 'R').getBytes());
            outputStream.write(DialogFactory.encodeText("الوحدة"));
            outputStream.write(AppUtils.padString(" ", 1, 'R').getBytes());
            outputStream.write(DialogFactory.encodeText("الكمية"));
            outputStream.write(AppUtils.padString(" ", 1, 'R').getBytes());
            outputStream.write(DialogFactory.encodeText("السعر"));
            outputStream.write(AppUtils.padString(" ", 2, 'R').getBytes());
            outputStream.write(DialogFactory.encodeText("الخصم%"));
            outputStream.write(AppUtils.padString(" ", 3, 'R').getBytes());
            outputStream.write(DialogFactory.encodeText("الصافي"));
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;

            // Write English column headers
            String orderHeader = AppUtils.padString("Sr", 3, 'R');
            // These are the same widths and padding sides as the item row in writeItemDetails, so
            // each label sits over its column.
            int postRow = 1;
            orderHeader = orderHeader + AppUtils.replicateSpaces(postRow);
            orderHeader = orderHeader + AppUtils.padString("Item Code", 12, 'R');
            orderHeader = orderHeader + AppUtils.replicateSpaces(postRow);
            orderHeader = orderHeader + AppUtils.padString("Item Description", 28, 'R');
            orderHeader = orderHeader + AppUtils.replicateSpaces(postRow);
            orderHeader = orderHeader + AppUtils.padString("UOM", 4, 'R');
            orderHeader = orderHeader + AppUtils.replicateSpaces(postRow);
            orderHeader = orderHeader + AppUtils.padString("Qty", 4, 'L');
            orderHeader = orderHeader + AppUtils.replicateSpaces(postRow);
            orderHeader = orderHeader + AppUtils.padString("Rate", 7, 'L');
            orderHeader = orderHeader + AppUtils.replicateSpaces(2);
            orderHeader = orderHeader + AppUtils.padString("Disc%", 6, 'L');
            orderHeader = orderHeader + AppUtils.replicateSpaces(postRow);
            orderHeader = orderHeader + AppUtils.padString("Net", 8, 'L');
            outputStream.write(orderHeader.getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;

            // Separator line
            outputStream.write(AppUtils.replicateString(80, "-").getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, BluetoothReportPrinter.class.getSimpleName());
        }
    }

    /**
     * Lines set by generateOrderReport; the header writers read it for the page total and the
     * first line's status, and expandMultipleUoms reads it.
     */
    public ArrayList items;

    /**
     * Writes the report header:
     * - Title, page number, date, salesman, route and customer details
     */
    public final void writeReportHeader() {
        try {
            AppHelper.writeLogWithLevel(3, "generateReportHeaderPage:" + copyType, BluetoothReportPrinter.class.getSimpleName(), "TRACE");

            // Fetch credit, date, invoice amount, and sale type info
            String invoiceNote = InvoiceTransaction.paymentNote;
            // creditLimit and invoiceAmount are read from PromotionCalculator2 statics, so they
            // reflect whatever that class last held.
            creditLimit = PromotionCalculator2.payableTotal;
            Calendar calendar = Calendar.getInstance();
            // Date and time of printing, formatted with LocationSettings.localeCode.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale(LocationSettings.localeCode));
            String date = sdf.format(calendar.getTime());
            this.invoiceAmount = PromotionCalculator2.netQty;

            // A zero payable total prints CREDIT; otherwise salesMode 0 gives CASH and any other
            // mode CREDIT.
            if (creditLimit == 0) {
                saleType = "CREDIT";
            } else if (CustomerData.salesMode == 0) {
                saleType = "CASH";
            } else {
                saleType = "CREDIT";
            }

            // Set header title by sale mode
            if (CustomerData.salesMode == 0) {
                arabicHeader = "فاتورة بيع نقدي ";
            } else {
                arabicHeader = "فاتورة مبيعات اّجل";
            }
            // Draft label logic
            if (invoiceAmount < 0) {
                if (((OrderLine2) items.get(0)).getStatusCode().equalsIgnoreCase(String.valueOf(3))) {
                    draftLabel = "DRAFT - DAMAGE";
                    arabicTitle = "فاتورة توالف اّجل";
                } else if (((OrderLine2) items.get(0)).getStatusCode().equalsIgnoreCase(String.valueOf(2))) {
                    draftLabel = "DRAFT - RETURN";
                    arabicTitle = "فاتورة مرتجع اّجل";
                }
            } else {
                draftLabel = "DRAFT - SALES";
            }
            // reportType 2, the constructor's copyType, gives an INVOICE title and a match with
            // AppHelper.printMode gives ORDER; otherwise titleText is left as it was.
            if (reportType == 2) {
                titleText = draftLabel + " INVOICE - " + saleType + "";
            } else if (reportType == AppHelper.printMode) {
                titleText = draftLabel + " ORDER - " + saleType + "";
            }

            // Write vertical spacing for header
            outputStream.write("\r\n".getBytes());
            outputStream.write("\r\n".getBytes());
            outputStream.write("\r\n".getBytes());
            outputStream.write("\r\n".getBytes());
            outputStream.write("\r\n".getBytes());
            outputStream.write("\r\n".getBytes());
            outputStream.write("\r\n".getBytes());
            // The seven blank lines at the top of the page are counted together here.
            linesWritten = linesWritten + 7;

            // Write Arabic header if needed
            if (invoiceAmount < 0) {
                if (arabicTitle != null && (!arabicTitle.isEmpty())) {
                    outputStream.write(AppUtils.replicateString(30, " ").getBytes());
                    outputStream.write(DialogFactory.encodeText(arabicTitle));
                    outputStream.write(AppUtils.replicateString(23, " ").getBytes());
                    outputStream.write(AppUtils.padString("Page :" + pageNumber + "/" + getTotalPageCount(items.size()), 10, 'R').getBytes());
                    outputStream.write("\r\n".getBytes());
                    linesWritten = linesWritten + 1;
                }
            } else {
                if (arabicHeader != null && (!arabicHeader.isEmpty())) {
                    outputStream.write(AppUtils.replicateString(30, " ").getBytes());
                    outputStream.write(DialogFactory.encodeText(arabicHeader));
                    // The gap is 23 spaces after the cash-mode heading and 20 after the other.
                    if (CustomerData.salesMode == 0) {
                        outputStream.write(AppUtils.replicateString(23, " ").getBytes());
                    } else {
                        outputStream.write(AppUtils.replicateString(20, " ").getBytes());
                    }
                    outputStream.write(AppUtils.padString("Page :" + pageNumber + "/" + getTotalPageCount(items.size()), 10, 'R').getBytes());
                    outputStream.write("\r\n".getBytes());
                    linesWritten = linesWritten + 1;
                }
            }

            // Write centered main title
            int pageWidth = 80;
            // Centres the title: DRAFT - SALES INVOICE - CASH has 28 characters, so padLength is
            // (80 - 28) / 2 = 26 and the padded width is 54.
            int padLength = (pageWidth - titleText.length()) / 2;
            outputStream.write(AppUtils.padString(titleText, padLength + titleText.length(), 'L').getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;

            // Add division info if available
            if (!LocationSettings.divisionCode.trim().equals("")) {
                this.division = DivisionInfo.divisionDescription;
                if (division != null && (!division.isEmpty())) {
                    // The 11 added to the length is the width of the DIVISION : prefix.
                    padLength = (pageWidth - (division.length() + 11)) / 2;
                outputStream.write(AppUtils.padString("DIVISION : " + division, padLength + division.length() + 11, 'L').getBytes());
                outputStream.write("\r\n".getBytes());
                linesWritten = linesWritten + 1;
                }
            }
            // A duplicate copy adds four lines here (blank, Arabic label, Duplicate Copy, blank)
            // where a normal copy adds one, and in that case the first-page row limit and the
            // page-count threshold are each one lower.
            if (PrintTransaction.printRequestCode > 0) {
                outputStream.write("\r\n".getBytes());
                linesWritten = linesWritten + 1;
                outputStream.write(AppUtils.replicateString(30, " ").getBytes());
                outputStream.write(DialogFactory.encodeText("صورة طبق الأصل"));
                outputStream.write("\r\n".getBytes());
                linesWritten = linesWritten + 1;
                outputStream.write(AppUtils.replicateString(30, " ").getBytes());
                outputStream.write(AppUtils.padString("Duplicate Copy", 20, 'R').getBytes());
                outputStream.write("\r\n".getBytes());
                linesWritten = linesWritten + 1;
                outputStream.write("\r\n".getBytes());
                linesWritten = linesWritten + 1;
            } else {
                outputStream.write("\r\n".getBytes());
                linesWritten = linesWritten + 1;
            }
            // Write date, salesman, route, and customer info in Arabic and English
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
            outputStream.write(DialogFactory.encodeText("التاريخ "));
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
            outputStream.write(AppUtils.padString("DATE       : " + date, 70, 'R').getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;

            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
            outputStream.write(DialogFactory.encodeText("مندوب المبيعات"));
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
            // nullToEmpty makes missing salesman values print as empty text.
            outputStream.write(AppUtils.padString("SALESMAN   : " + AppUtils.nullToEmpty(SalesmanRepository.salesmanCode) + "," + AppUtils.nullToEmpty(SalesmanRepository.getDisplayName()), 50, 'R').getBytes());
            outputStream.write(AppUtils.replicateString(10, " ").getBytes());
            outputStream.write(AppUtils.padString("PH : " + AppUtils.nullToEmpty(SalesmanRepository.phone), 20, 'R').getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
            outputStream.write(AppUtils.padString("ROUTE      : " + AppUtils.nullToEmpty(RouteSettings.routeCode) + "," + AppUtils.nullToEmpty(RouteSettings.routeName), 70, 'R').getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
            outputStream.write(DialogFactory.encodeText("العميل"));
            // The Arabic-side name is customerName for a non-English app language and
            // customerNameA otherwise, written only when non-empty.
            if (AppHelper.language != null && (AppHelper.language.length() != 0) && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                outputStream.write(AppUtils.replicateString(7, " ").getBytes());
                if (CustomerData.customerName != null && (!CustomerData.customerName.isEmpty())) {
                    outputStream.write(DialogFactory.encodeText(CustomerData.customerName));
                }
            } else {
                outputStream.write(AppUtils.replicateString(7, " ").getBytes());
                if (CustomerData.customerNameA != null && (!CustomerData.customerNameA.isEmpty())) {
                    outputStream.write(DialogFactory.encodeText(CustomerData.customerNameA));
                }
            }
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
            outputStream.write(AppUtils.padString("CUSTOMER   : " + AppUtils.nullToEmpty(CustomerData.customerCode) + "," + AppUtils.nullToEmpty(CustomerData.customerName), 50, 'R').getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
            // The three address parts are joined with no separators, padded to 68 and indented 13
            // spaces, the width of the CUSTOMER   : prefix, so the address lines up under the
            // customer code.
            String customerAddress = AppUtils.padString(AppUtils.nullToEmpty(CustomerData.address1) + AppUtils.nullToEmpty(CustomerData.address2) + AppUtils.nullToEmpty(CustomerData.address3), 68, 'R');
            int qtyLength = 13;
            customerAddress = AppUtils.replicateString(qtyLength, " ") + customerAddress;
            outputStream.write(customerAddress.getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, BluetoothReportPrinter.class.getSimpleName());
        }
    }

    /**
     * Runs the print job in a background thread:
     * - Prints the report if the printer is connected.
     */
    @Override
    public final Object doInBackground(Object[] objects) {
        // With no adapter, no paired devices or no matching printer, device stays null and the
        // status set in onPreExecute is kept.
        if (device != null) {
            try {
                // Connect to Bluetooth printer using SPP UUID
                socket = device.createInsecureRfcommSocketToServiceRecord(PRINTER_UUID);
                AppHelper.writeLogWithLevel(3, "connectToPrinter:" + socket.isConnected(), BluetoothReportPrinter.class.getSimpleName(), "TRACE");
                // connect blocks this background thread until it succeeds or throws; a throw goes
                // to the outer catch and sets status 0.
                socket.connect();
                this.connected = true;

                // Set up output and input streams for communication
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();

                // Start listening for data from the printer
                try {
                    // Read state is reset before the receive thread starts, so reading begins at
                    // the start of the buffer.
                    readPosition = 0;
                    readBuffer = new byte[1024];

                    // Start a new thread for receiving data from the printer
                    Thread receiveThread = new Thread(new DispatchRunnable(this, 0));
                    receiveThread.start();
                } catch (Exception ex) {
                    // Only the thread start failed here; connected stays true and the report is
                    // still printed.
                    printStatus = 1;
                    AppHelper.logException("beginListenForData-2", ex, activity.getClass().getSimpleName());
                }
            } catch (Exception ex) {
                // Connection failed
                printStatus = 0;
                this.connected = false;
                ViewUtils2.logBaseActivityError(activity, "connectToPrinter", ex);
            }
        }
        try {
            // connected is set only by a successful socket connect earlier in this method.
            // Without one, nothing is printed.
            if (connected) {
                AppHelper.writeLogWithLevel(3, "if printer connected:" + connected, BluetoothReportPrinter.class.getSimpleName(), "TRACE");
                generateOrderReport(copyType, inputItems);
                // Keeps doInBackground, and with it the open socket, alive for 10 seconds after
                // writing; onPostExecute closes the socket only after this returns.
                Thread.sleep(10000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * PromotionCalculator2.netQty as read in writeReportHeader; its sign chooses between the sales
     * title and the damage or return title.
     */
    public double invoiceAmount;
    /**
     * Lines written on the current page; it starts at 1, is reset to 0 at each break and is
     * measured against 67 in writeItemDetails and 66 or 65 in writeFooter.
     */
    public int linesWritten = 1;


    /**
     * Prints footer for the report page, including totals and layout lines.
     */
    public final void writeFooter() {
        // This local hides the field; it holds the rounded running total that gets printed.
        double totalDiff;
        int blankLineLength;
        try {
            AppHelper.writeLogWithLevel(3, "getFooterData:" + copyType, BluetoothReportPrinter.class.getSimpleName(), "TRACE");

            // Prepare footer data
            totalDiff = AppUtils.roundDecimal(this.totalDiff, StartupLoader.version);
            String totalAmount = "";
            // The quantity total follows the same qtyMode split as the rows.
            if (LocationSettings.qtyMode == 0) {
                totalAmount = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(totalBase, StartupLoader.version)).replace(",", "");
            } else {
                totalAmount = String.valueOf(totalQuantity);
            }
            String differenceAmount = AppUtils.formatDecimalLocale(AppUtils.roundDecimal(totalDiff, StartupLoader.version)).replace(",", "");

            // Write footer lines and total row
            char fillSpace = '-';
            int postRow = 80;
            blankLineLength = postRow;
            outputStream.write(AppUtils.replicateString(blankLineLength, String.valueOf(fillSpace)).getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;

            // Total row (align left and right sides)
                int qtyLength = 17;
                // Total row layout: 17 spaces, Total: padded to 10 and 18 spaces reach column 45,
                // so the 10-wide quantity total ends at column 55 under Qty and the 25-wide
                // difference ends at column 80 under Net.
                String totalRow = AppUtils.replicateSpaces(qtyLength);
                totalRow = totalRow + AppUtils.padString("Total: ", 10, 'R');
                qtyLength = 18;
                totalRow = totalRow + AppUtils.replicateSpaces(qtyLength);
                totalRow = totalRow + AppUtils.padString(totalAmount, 10, 'L');
                totalRow = totalRow + AppUtils.padString(differenceAmount, 25, 'L');
            postRow = blankLineLength;
            outputStream.write(totalRow.getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;

            // Closing border
            outputStream.write(AppUtils.replicateString(postRow, String.valueOf(fillSpace)).getBytes());
            outputStream.write("\r\n".getBytes());
            linesWritten = linesWritten + 1;

            // Fill rest of the page with blank lines if needed
            int postRow1 = (firstPage ? 66 : 65) - linesWritten;
            for (int blankRow = 1; blankRow <= postRow1; blankRow++) {
                fillSpace = ' ';
                blankLineLength = 78;
                outputStream.write(AppUtils.replicateString(blankLineLength, String.valueOf(fillSpace)).getBytes());
                outputStream.write("\r\n".getBytes());
            }
                // Status 2 is reached only when every footer write above succeeded.
                printStatus = 2;

        } catch (Exception e) {
            AppHelper.logException("getFooterData", e, BluetoothReportPrinter.class.getSimpleName());
        }
    }

    /**
     * Expands order lines for multiple UOMs (unit of measure) for detailed printing.
     */
    public final void expandMultipleUoms() {
        try {
            // A new list is built on each call; UOM-level values come from each detail row and
            // item-level values such as code, names and FOC flag from the parent line.
            expandedItems = new ArrayList<OrderLine2>();
            OrderLine2 orderLine;
            OrderLine2 newOrderLine;
            for (int recourdCount = 0; recourdCount < items.size(); recourdCount++) {
                orderLine = (OrderLine2) items.get(recourdCount);
                // Get detailed UOM list for the item
                ArrayList<OrderLine2> dataList = (ArrayList<OrderLine2>) AppHelper.getDetailUomList(activity, orderLine);
                for (OrderLine2 dataListRow : dataList) {
                    // Detail rows with zero or negative quantity are dropped, so one line can
                    // yield no printed row, one, or several.
                    if (dataListRow.quantity > 0) {
                        newOrderLine = new OrderLine2();
                        newOrderLine.uom = dataListRow.uom;
                        newOrderLine.lineStatus = dataListRow.lineStatus;
                        newOrderLine.quantity = dataListRow.quantity;
                        newOrderLine.lineType = dataListRow.lineType;
                        newOrderLine.baseQty = dataListRow.baseQty;
                        newOrderLine.unitPrice = dataListRow.unitPrice;
                        newOrderLine.lineRef = dataListRow.lineRef;
                        newOrderLine.groupCode = dataListRow.groupCode;
                        newOrderLine.itemCode = orderLine.itemCode;
                        newOrderLine.itemName = orderLine.itemName;
                        newOrderLine.itemNameAlt = orderLine.itemNameAlt;
                        newOrderLine.customerRef = orderLine.customerRef;
                        newOrderLine.itemGroup = orderLine.itemGroup;
                        newOrderLine.focFlag = orderLine.focFlag;
                        newOrderLine.discountType = orderLine.discountType;
                        newOrderLine.sourceLine = orderLine.sourceLine;
                        newOrderLine.itemId= orderLine.itemId;
                        expandedItems.add(newOrderLine);
                    }
                }
            }
        } catch (Exception ex) {
            // After an exception the list keeps the rows added so far, and those are the ones
            // printed.
            AppHelper.logException("getMultipleUOMData", ex, BluetoothReportPrinter.class.getSimpleName());
        }
    }

    /**
     * Runs before the background print job:
     * - Shows a progress dialog and finds the paired printer.
     */
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // The dialog is indeterminate and not cancelable, so it stays up until onPostExecute
        // dismisses it.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.LblText_Printing), true, false);
        try {
            // Get Bluetooth adapter
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            AppHelper.writeLogWithLevel(3, "findprinter:" + bluetoothAdapter, BluetoothReportPrinter.class.getSimpleName(), "TRACE");

            // No Bluetooth available
            if (bluetoothAdapter == null) {
                printStatus = 4;
            } else {
                // Find paired devices and select printer
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                // The first bonded device whose address equals AppHelper.btPrinterAddress is used;
                // if none matches, device stays null and printStatus keeps its default.
                if (!(pairedDevices.size() == 0)) {
                    for (BluetoothDevice currentDevice : pairedDevices) {
                        if (currentDevice.getAddress().equals(AppHelper.btPrinterAddress)) {
                            device = currentDevice;
                            break;
                        }
                    }
                } else {
                    printStatus = 5;
                }
            }
        } catch (Exception ex) {
            printStatus = 0;
            ViewUtils2.logBaseActivityError(activity, "findPrinter", ex);
        }
    }

    /**
     * Updates UI and handles print results after job completes:
     * - Dismisses progress, reports print status, closes resources.
     */
    @Override
    public final void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The broadcast carries printStatus as left by onPreExecute, doInBackground and
        // writeFooter.
        AppUtils.sendPrintResultBroadcast(activity, printStatus, "");
        try {
            // Pause before closing the socket
            Thread.sleep(1000);
            // The one-second sleep before this runs on the UI thread, since onPostExecute is
            // called there.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            AppHelper.logException("printReport", ex, activity.getClass().getSimpleName());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
