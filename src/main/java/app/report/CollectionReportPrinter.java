/*
 * Builds a fixed-width plain-text collection report (header, item lines, tax and totals) and
 * forwards byte buffers to a printer connection. The two untyped fields `context` and `payload`
 * are cast differently by each method, so one instance is set up for one use. For reports,
 * `buildCollectionReport` stores the activity in `context`, then `writeCollectionHeader` and
 * `writeItemDetails` append to one builder. For printing, `payload` must hold a `DataProcessor`
 * for `sendBytes` and `closePort`. For the menu, `onItemSelected` needs an `OptionMenuPopup` in
 * `context` and an `OperationMenu` in `payload`.
 */
package app.report;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.print.SalesStockReportDao;
import app.printer.AmountInWords;
import app.util5.ConnectionType;
import app.printer.DataProcessor;
import app.util5.PrinterError;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every instance method casts `context` or `payload` to the type it needs, so calling a method on
 * an instance set up for another use throws `ClassCastException`; the report methods catch and log
 * this, the others let it propagate.
 */
public final class CollectionReportPrinter implements ItemSelectListener {
    /**
     * Static cache shared by all instances; it is filled on the first call to `getOrdinalMap` and
     * reused afterwards.
     */
    public static int[] ordinalMap;
    // Holds the printer info, the calling activity or the option menu popup, depending on use
    public Object context;
    // Holds the printer connection, the quantity breakdown list or the operation menu, depending on use
    public Object payload;

    /**
     * Synchronized so two callers cannot close the same connection at once; with no connection
     * stored it returns a `ClosePortFailed` result instead of throwing.
     */
    public synchronized SalesStockReportDao closePort()
    {
        DataProcessor connection = (DataProcessor) payload;
        if(connection == null)
            return new  SalesStockReportDao(PrinterError.ClosePortFailed);

        return connection.closePort();
    }

    /**
     * Maps each `ConnectionType` ordinal to a small code: `Unknown` 1, `USB` 2, `Bluetooth` 3,
     * `Ethernet` 4, and any other constant 0, which `sendBytes` treats like the default case.
     */
    public static int[] getOrdinalMap(){
        if(ordinalMap!=null )
            return ordinalMap;
        // Sized to the number of constants, so every ordinal of a present constant indexes inside
        // the array.
        int[] ordinalVar = new int[ConnectionType.values().length];
        // Each assignment has its own try, so a constant missing at runtime (`NoSuchFieldError`)
        // leaves only its own slot at 0 and the others are still filled.
        try {
            ordinalVar[ConnectionType.Bluetooth.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            ordinalVar[ConnectionType.Ethernet.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalVar[ConnectionType.USB.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalVar[ConnectionType.Unknown.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        // Stored before returning so later calls skip the rebuild.
        ordinalMap = ordinalVar;
        return ordinalVar;
    }
    /**
     * `payload` must hold a `DataProcessor` whose `printerInfo` is an `AmountInWords`, and the
     * buffer must be non-null because its length is read first. Only code 4 (`Ethernet`) goes
     * through the worker thread; for example `Bluetooth` maps to 3 and falls to the default
     * branch, which sends synchronously.
     */
    public SalesStockReportDao sendBytes(byte[] vedioBuffer)
    {
        int datalen = vedioBuffer.length;
        DataProcessor connection = (DataProcessor) payload;
        return  switch (getOrdinalMap()[((ConnectionType) ((AmountInWords) connection.printerInfo).connectionType).ordinal()]) {
            case 4 -> {
                // The worker is filled with the connection, buffer and length before `start()`, so
                // the thread sees them from its first step; the first field is cleared before
                // start so the wait below does not end on an old value.
                var usbObj = new pelvatia.kdc.sdk.k0_2();
                usbObj.d = null;
                usbObj.e = connection;
                usbObj.b = vedioBuffer;
                usbObj.c = datalen;
                usbObj.start();
                // Wait until the worker thread has stored its result
                while (usbObj.d == null) ;
                // The worker's result is cast to the same result type that `sendData` returns, so
                // both branches yield one type.
                yield (SalesStockReportDao) usbObj.d;
            }
            default -> connection.sendData(datalen, vedioBuffer);
        };

    }
    /**
     * Leaves the instance with a fresh `AmountInWords` in `context` and no connection; `sendBytes`
     * needs a new connection stored in `payload` before it is used again.
     */
    public void reset() {
        if ((AmountInWords) this.context != null)
            this.context = null;

        this.context = new AmountInWords();
        DataProcessor connection = (DataProcessor) this.payload;
        if (connection != null) {
            // The port is closed before the reference is dropped, so the connection is released
            // rather than left open.
            connection.closePort();
            this.payload = null;
        }
    }
    /**
     * Each section method catches and logs its own exceptions, so a failing section leaves
     * whatever it had appended and the remaining sections still run; the outer catch only covers
     * the builder steps here.
     */
    public String buildCollectionReport(VelmetixBaseActivity activity, ArrayList<OrderLine2> orderLines,
                                        HashMap<String, String> headData )
    {
        var builder = new StringBuilder();
        try{
            // writeItemDetails casts context to VelmetixBaseActivity to reach the database, so the
            // activity must be stored before the item section is written.
            this.context = activity;
            //GENERATE RECEIPT HEADER
            writeCollectionHeader(builder,headData );
            // A blank line separates the header from the item table.
            builder.append("\r\n");

            //GENERATE ITEM DETAILS
            writeItemDetails(builder,orderLines);

            //END TAG
            builder.append("\r\n");
            // Three line breaks in all close the report.
            builder.append("\r\n");
            builder.append("\r\n");

        }
        catch ( Exception ex){ AppHelper.logException("generateCollectionReport", ex, CollectionReportPrinter.class.getSimpleName()); }

        return builder.toString();
    }
    /**
     * Static: reads customer and location data from static holders and only three keys from
     * `loadData`. Each location line is centred on a 75-column width by prefixing (75 - length) /
     * 2 spaces; a 10-character location name gets 32 spaces. Lines whose value is null, empty or
     * the text "null" are skipped.
     */
    public static void writeCollectionHeader(StringBuilder printDataResult, HashMap<String,String> loadData)
    {
        try {
            //FROM CUSTOMER CART OBJECT
            String customerCode = CustomerData.customerCode;
            String custName = CustomerData.customerName;
            // The pattern and an English locale are passed to `formatDateWithYear` together with
            // the stored transaction time.
            String insDate = AppUtils.formatDateWithYear(loadData.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")), true);
            int documentNumber = AppUtils.toInt(loadData.get("DocumentNumber"));
            // `Double.parseDouble` throws on a missing or non-numeric value; nothing has been
            // appended yet, so the whole header is then empty.
            double balanceDueAmount = Double.parseDouble(loadData.get("BalanceDueAmount"));

            int locationNameLength = LocationSettings.locationName == null ? 0 : LocationSettings.locationName.length();
            if (LocationSettings.locationName != null && !LocationSettings.locationName.equalsIgnoreCase("null") && locationNameLength > 0) {
                printDataResult.append(AppUtils.replicateString((75 - locationNameLength) / 2, " ") + AppUtils.padString(LocationSettings.locationName, locationNameLength, 'R'));
                printDataResult.append("\r\n");
            }
            int addressLength = LocationSettings.address == null ? 0 : LocationSettings.address.length();
            if (LocationSettings.address != null && !LocationSettings.address.equalsIgnoreCase("null") && addressLength > 0) {
                printDataResult.append(AppUtils.replicateString((75 - addressLength) / 2, " ") + AppUtils.padString(LocationSettings.address, addressLength, 'R'));
                printDataResult.append("\r\n");
            }
            // The concatenation contains a space, so this length is never below 1 and the line is
            // always written. A null part adds four characters ("null") to the width, while the
            // printed text uses a single space in its place.
            int cityLength = (LocationSettings.city + " " + LocationSettings.state).length();
            if (cityLength > 0) {
                printDataResult.append((AppUtils.replicateString((75 - cityLength) / 2, " ")) + AppUtils.padString((LocationSettings.city != null && !LocationSettings.city.equalsIgnoreCase("null") ? LocationSettings.city : " ") + " " + ((LocationSettings.state != null && !LocationSettings.state.equalsIgnoreCase("null")) ? LocationSettings.state : " "), cityLength, 'R'));
                printDataResult.append("\r\n");
            }
            int countryLength = LocationSettings.country == null ? 0 : LocationSettings.country.length();
            if (LocationSettings.country != null && !LocationSettings.country.equalsIgnoreCase("null") && countryLength > 0) {
                printDataResult.append(AppUtils.replicateString((75 - countryLength) / 2, " ") + AppUtils.padString(LocationSettings.country, countryLength, 'R'));
                printDataResult.append("\r\n");
            }
            int tradeIdNumberLength = LocationSettings.tradeIdNumber == null ? 0 : LocationSettings.tradeIdNumber.length();
            if (LocationSettings.tradeIdNumber != null && !LocationSettings.tradeIdNumber.equalsIgnoreCase("null") && tradeIdNumberLength > 0) {
                printDataResult.append(AppUtils.replicateString((75 - tradeIdNumberLength) / 2, " ") + AppUtils.padString(LocationSettings.tradeIdNumber, tradeIdNumberLength, 'R'));
                printDataResult.append("\r\n");
            }
            // Always positive because of the fixed "Tel: " and "   Fax:" text, so this line is
            // always printed, with a space standing in for a missing phone or fax.
            int telePhoneLength = ("Tel: " + LocationSettings.phone + "   Fax:" + LocationSettings.fax).length();
            if (telePhoneLength > 0) {
                printDataResult.append(AppUtils.replicateString((75 - telePhoneLength) / 2, " ") + AppUtils.padString("Tel: " + ((LocationSettings.phone != null && !LocationSettings.phone.equalsIgnoreCase("null")) ? LocationSettings.phone : " ") + "   Fax:" + ((LocationSettings.fax != null && !LocationSettings.fax.equalsIgnoreCase("null")) ? LocationSettings.fax : " "), telePhoneLength, 'R'));
                printDataResult.append("\r\n");
            }

            // The fixed prefix makes the length at least 8, so only the null and "null" checks
            // decide whether the tax line and its extra blank line appear.
            int tinNumberLength = ("Tax ID: " + CustomerSaleInfo.tinNumber).length();
            if (CustomerSaleInfo.tinNumber != null && !CustomerSaleInfo.tinNumber.equalsIgnoreCase("null") && tinNumberLength > 0) {
                printDataResult.append(AppUtils.replicateString((75 - tinNumberLength) / 2, " ") + AppUtils.padString("Tax ID: " + CustomerSaleInfo.tinNumber, tinNumberLength, 'R'));
                printDataResult.append("\r\n\r\n");
            }
            // From here on, lines are left-aligned and padded to fixed widths instead of centred.
            printDataResult.append(AppUtils.padString("Van Sales - Original", 80, 'R'));
            printDataResult.append("\r\n\r\n");
            printDataResult.append(AppUtils.padString("Invoice No: " + documentNumber, 80, 'R') + "\r\n" +
                    AppUtils.padString("Invoice DATE: " + insDate, 80, 'R') + "\r\n");
            // Labels are padded to 10 columns, and the address continuation lines start with 10
            // spaces so they line up under the values.
            printDataResult.append(AppUtils.padString("CUSTOMER: ", 10, 'R') + AppUtils.padString(customerCode + " - " + custName, 55, 'R') + "\r\n");
            printDataResult.append(AppUtils.padString("ADDRESS : ", 10, 'R') + AppUtils.padString(CustomerData.address1, 50, 'R') + "\r\n");
            printDataResult.append(AppUtils.replicateString(10, " ") + AppUtils.padString(CustomerData.address2 + CustomerData.address3, 70, 'R') + "\r\n");
            printDataResult.append(AppUtils.replicateString(10, " ") + AppUtils.padString(CustomerData.city + " " + CustomerData.state, 70, 'R') + "\r\n\r\n");
        }catch (Exception ex){ AppHelper.logException("generateCollectionHeader",ex,CollectionReportPrinter.class.getSimpleName()); }
    }
    /**
     * Writes a two-row column header, then two rows per order line: code and description, then
     * UOM, quantity, unit price, discount and net. `payload` must be the `ArrayList<String>` made
     * by the default constructor. Quantity breakdowns are appended to it and never removed here,
     * so entries from earlier calls on the same instance still count in the total.
     */
    public void writeItemDetails(StringBuilder printDataResult, ArrayList<OrderLine2> orderlines){
        try {
            printDataResult.append(AppUtils.padString("CODE", 15, 'R'));
            printDataResult.append(AppUtils.replicateSpaces(1));
            printDataResult.append(AppUtils.padString("DESCRIPTION", 40, 'R'));
            printDataResult.append("\r\n");

            printDataResult.append(AppUtils.padString("UOM", 10, 'R'));
            printDataResult.append(AppUtils.replicateSpaces(1));
            printDataResult.append(AppUtils.padString("Qty", 10, 'R'));
            printDataResult.append(AppUtils.replicateSpaces(1));
            printDataResult.append(AppUtils.padString("Unit Price", 17, 'L'));
            printDataResult.append(AppUtils.replicateSpaces(1));
            printDataResult.append(AppUtils.padString("Disc Amt", 14, 'L'));
            printDataResult.append(AppUtils.replicateSpaces(1));            printDataResult.append(AppUtils.padString("Net AMT", 14, 'L'));            printDataResult.append("\r\n");
            printDataResult.append(AppUtils.replicateString((75), "-") + "\r\n");

            String OrderLines = "";
            double totalDiscountAmt = 0;
            double totatNetAmt= 0;
            ArrayList<String> qtyArrayListVal = (ArrayList<String>) payload;
            for (int i = 0; i < orderlines.size(); i++) {
                // Keeps the text before the first hyphen: "AB12-X" prints as "AB12", and a code
                // without a hyphen prints whole.
                String itemCode = orderlines.get(i).code.split("-")[0];
                String descriptionWrap = orderlines.get(i).description;
                // Cut to at most 24 characters before being padded to the 60-column field.
                descriptionWrap = descriptionWrap.substring(0, Math.min(descriptionWrap.length(), 24));
                qtyArrayListVal.add(orderlines.get(i).quantityBreakdown);
                double price = 0;
                double discountAmount = 0;
                // Free-goods lines (flag 1) add nothing to the net or discount totals, although
                // the unit-price column below still prints the line's own price.
                if (orderlines.get(i).freeGoodsFlag == 1) {
                    price = 0;
                    discountAmount = 0;
                } else {
                    price = orderlines.get(i).unitPrice;
                    // The discount is per unit. With unit price 10, quantity 3 and unit discount
                    // 1, the discount is 3 and the net is 30 - 3 = 27.
                    discountAmount = orderlines.get(i).unitDiscount * orderlines.get(i).quantity;
                }
                double totalAmount = (price * orderlines.get(i).quantity) - discountAmount;

                totatNetAmt += totalAmount;
                totalDiscountAmt += discountAmount;
                OrderLines += AppUtils.padString(itemCode, 15, 'R') + AppUtils.spaces(1);
                OrderLines += AppUtils.padString(descriptionWrap, 60, 'R') + AppUtils.spaces(1) + "\r\n";
                OrderLines += AppUtils.padString(orderlines.get(i).uom, 10, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(String.valueOf(orderlines.get(i).quantity), 10, 'R') + AppUtils.spaces(1);
                OrderLines += AppUtils.padString(AppUtils.formatDoubleNoGroup(orderlines.get(i).unitPrice, StartupLoader.version), 17, 'L') + AppUtils.replicateSpaces(1)
                                + AppUtils.padString(AppUtils.formatDoubleNoGroup(discountAmount, StartupLoader.version), 14, 'L') + AppUtils.replicateSpaces(1)
                                + AppUtils.padString(AppUtils.formatDoubleNoGroup(totalAmount, StartupLoader.version), 14, 'L') + "\r\n";

            }
            // The item lines and totals are only written to the output once all of them are built
            OrderLines += "\r\n";
            OrderLines += AppUtils.replicateString((75), "-") + "\r\n";
            var taxRateVal = new ArrayList<String>();

            // Rates come from the first order line's visit and transaction keys, so the list must
            // not be empty (`get(0)` throws, which is caught and logged). `ORDER BY` returns the
            // rates lowest first.
            String taxQuery = "SELECT TaxPercentage FROM RtTAXMaster WHERE TaxID IN (SELECT TaxCode FROM RtTrnTaxDetail WHERE " +
                    "VisitKey = " + orderlines.get(0).visitKey + " AND TransactionKey = " + orderlines.get(0).transactionKey + " ) ORDER BY TaxPercentage";
            // Reaches the application database through the activity stored in `context` by
            // `buildCollectionReport`.
            var mResultSet = (((VelmetixPreSalesMain) ((VelmetixBaseActivity) context).getApplicationContext()).database.rawQuery(taxQuery));
            if (mResultSet != null && mResultSet.moveToFirst()) {
                do {
                    taxRateVal.add(String.valueOf(mResultSet.getDouble(mResultSet.getColumnIndex("TaxPercentage"))));
                } while (mResultSet.moveToNext());
            }
            mResultSet.close();

            // The quantity total is printed on the same row as the subtotal, left of its label.
            OrderLines += AppUtils.padString(calculateTotalQty(qtyArrayListVal), 15, 'L');
            OrderLines += AppUtils.padString("Sub Total Inc Discount ( Before tax) :", 50, 'L') + AppUtils.padString(AppUtils.formatDoubleNoGroup(totatNetAmt, StartupLoader.version), 10, 'L') + "\r\n";
            // With two or more rates, the lowest is charged as a levy on the net, and the second
            // lowest as VAT on net plus levy; any further rates are ignored. Net 100 with rates
            // 2.5 and 15 gives levy 2.5, composite 102.5, VAT 15.375 and total 117.875. With fewer
            // than two rates only the subtotal and discount lines appear.
            if(taxRateVal.size() >1){
                double levyAmount = ((AppUtils.toDouble(taxRateVal.get(0)) * totatNetAmt) / 100);
                OrderLines += AppUtils.replicateString(5, " ") + AppUtils.padString("NHIL+GETF+CV19(" + AppUtils.toDouble(taxRateVal.get(0)) + "%) :", 60, 'L') + AppUtils.padString(AppUtils.formatDoubleNoGroup(levyAmount, StartupLoader.version), 10, 'L') + "\r\n";
                double totalCompositeAmount = totatNetAmt + levyAmount;
                OrderLines += AppUtils.replicateString(5, " ") + AppUtils.padString("Total. LEVY + Sub Total :", 60, 'L') + AppUtils.padString(AppUtils.formatDoubleNoGroup(totalCompositeAmount, StartupLoader.version), 10, 'L') + "\r\n";
                double taxAmount = ((AppUtils.toDouble(taxRateVal.get(1)) * totalCompositeAmount) / 100);
                OrderLines += AppUtils.replicateString(5, " ") + AppUtils.padString("VAT(" + AppUtils.toDouble(taxRateVal.get(1)) + "%) :", 60, 'L') + AppUtils.padString(AppUtils.formatDoubleNoGroup(taxAmount, StartupLoader.version), 10, 'L') + "\r\n";
                totatNetAmt = totalCompositeAmount + taxAmount;
                OrderLines += AppUtils.replicateString(5, " ") + AppUtils.padString("Total Amount :", 60, 'L') + AppUtils.padString(AppUtils.formatDoubleNoGroup(totatNetAmt, StartupLoader.version), 10, 'L') + "\r\n";
            }
            // The discount total is the sum of the per-line discounts, so free-goods lines
            // contribute 0.
            printDataResult.append(OrderLines + AppUtils.replicateString(5, " ") + AppUtils.padString("Total Discount Included Above :", 60, 'L') + AppUtils.padString(AppUtils.formatDoubleNoGroup(totalDiscountAmt, StartupLoader.version), 10, 'L') + "\r\n");

        }catch (Exception ex){ AppHelper.logException("generateItemTrnDetails",ex,CollectionReportPrinter.class.getSimpleName()); }
    }
    /**
     * Position 0 selects mode 1 and any other position selects mode 2. The popup in `context` is
     * hidden before returns and damages are started with the menu held in `payload`.
     */
    @Override
    public void onItemSelected(int position) {
        OperationMenu mLC = (OperationMenu) payload;
        if (position == 0) {
            LocationSettings.selectedMode = 1;
        } else {
            LocationSettings.selectedMode = 2;
        }
        ((OptionMenuPopup) context).hideMenu();
        OperationMenu.startReturnsDamages(mLC);

    }
    /**
     * Supplies the empty list that `writeItemDetails` fills with quantity breakdowns.
     */
    public CollectionReportPrinter(){
        payload = new ArrayList<>();
    }
    /**
     * Leaves both fields null, for callers that store a connection or menu objects afterwards.
     */
    public CollectionReportPrinter(int i) {
    }
    /**
     * Sums separator-joined quantity breakdowns column by column, aligned from the right. Shorter
     * rows are left-padded with "0", so with separator "/" the inputs "1/2" and "3" become [1,2]
     * and [0,3] and give "1/5". An empty list, or an exception (logged), yields the text built so
     * far, which starts as "".
     */
    public static String calculateTotalQty(ArrayList<String> qtyArrayListVal)
    {
        String getSumValue = "";
        try
        {
            ArrayList<String[]> paddedRows = new ArrayList<String[]>();
            int maxLength = 0;
            for (int i = 0; i < qtyArrayListVal.size(); i++) {
                // The separator is wrapped in brackets, so it is matched as a character class and
                // each of its characters splits the text.
                String[] parts = qtyArrayListVal.get(i).split("["+LocationSettings.getPathSeparator()+"]");
                // The first pass only finds the widest row, so that every row can be padded to the
                // same width in the second pass.
                if (parts.length > maxLength) maxLength = parts.length;
            }
            for (int i = 0; i < qtyArrayListVal.size(); i++) {
                String[] parts = qtyArrayListVal.get(i).split("["+LocationSettings.getPathSeparator()+"]");
                String[] paddedParts = new String[maxLength];
                int position = 0;
                if (parts.length < maxLength)
                {
                    // Padding goes before the real parts, so the last part of each row lines up in
                    // the same column.
                    for (int j = 0; j < (maxLength - parts.length); j++) {
                        paddedParts[position] = "0";
                        position = position + 1;
                    }
                }
                for (String part : parts) {
                    paddedParts[position] = part;
                    position = position + 1;
                }
                paddedRows.add(paddedParts);
            }
            //Now calculate total
            for (int i = 0; i < maxLength; i++) {
                int total = 0;
                for (int j = 0; j < paddedRows.size(); j++) {
                    String[] row = paddedRows.get(j);
                    total = total + AppUtils.toInt(row[i]);
                }

                // The first column starts the result, and each later column is added after a
                // separator, keeping the input format.
                getSumValue = i == 0 ? String.valueOf(total) : getSumValue + LocationSettings.getPathSeparator() + total;
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("calculateTotalQty",ex,CollectionReportPrinter.class.getSimpleName());
        }
        return getSumValue;
    }
}
