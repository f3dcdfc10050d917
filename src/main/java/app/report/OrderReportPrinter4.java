/*
 * Builds a plain-text sales order or tax invoice for an 80-column printout, with every line ending
 * in CRLF and columns made by fixed-width padding. buildReport is the entry point: it centres the
 * two address lines and the VAT number, then takes the item list either as passed in or from the
 * database via loadItems. It then calls appendOrderHeader and then appendOrderFooter, which asks
 * buildItemLines for the item rows and totals. The header must run first because it sets
 * balanceDue, netOffAmount and paymentType, which the item totals and the amount in words read
 * later. Every stage catches and logs its own exceptions, so a failure yields whatever text was
 * built up to that point.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class OrderReportPrinter4 {
    /**
     * Two letterhead lines centred at the top of the report; buildReport replaces both for one
     * company type, and the change stays on this instance.
     */
    public String addressLine1;
    public String addressLine2;
    public FragmentActivity activity;
    /**
     * Query helper created in buildReport for each report; loadItems needs it to have been set
     * first.
     */
    public PrintDataQuery db;
    public int paymentType;
    /**
     * Appended to the document title; appendOrderHeader sets it on every call from
     * PrintTransaction.printRequestCode.
     */
    public String duplicateSuffix;
    /**
     * Lines printed by buildItemLines, each cast to OrderLine2; set from the caller's list or
     * rebuilt by loadItems.
     */
    public ArrayList items;
    /**
     * Working values for the current line, overwritten for each item inside buildItemLines and
     * left holding the last item afterwards.
     */
    public String itemCode;
    public String itemDescription;
    public String unitOfMeasure;
    public double quantity;
    public double unitPrice;
    public double promoDiscount;
    public double lineDiscount;
    /**
     * Sum of every line's discount; reset at the start of buildItemLines, and netOffAmount is
     * added to it only when printed.
     */
    public double totalDiscount;
    public double netOffAmount;
    public double lineVat;
    public double totalVat;
    public double netAmount;
    public double grossValue;
    /**
     * Order total from the order data's BalanceDueAmount, parsed with Double.parseDouble, so a
     * missing or non-numeric value throws and ends the header early.
     */
    public double balanceDue;
    /**
     * Sum of the line net amounts, rounded after each addition so rounding does not drift across
     * many lines.
     */
    public double runningNetTotal;
    /**
     * Total quantity, counted only when transactionMode is 0; other modes count whole units in a
     * local variable in buildItemLines.
     */
    public double totalQuantity;

    /**
     * Starts with no activity, zero discount, no duplicate marker and the default letterhead
     * lines.
     */
    public OrderReportPrinter4() {
        activity = null;
        totalDiscount = 0.0D;
        duplicateSuffix = "";
        addressLine1 = "1st Floor, Example Building, Industrial Area 1, Example City";
        addressLine2 = "P.O Box : 1000, Tel:00-0000000,00-0000001,00-0000002,00-0000003";
    }

    /**
     * Writes the item block, the total in words, three signature blocks and the closing notes;
     * expects appendOrderHeader to have set balanceDue and netOffAmount already.
     */
    public final void appendOrderFooter(StringBuilder footerBuilder, ArrayList items, HashMap documentData) {
        try {
            String customerId = (String) documentData.get("CustomerID");
            // Builds the item rows and fills the totals fields before anything else in the footer
            // uses them.
            String itemDetails = this.buildItemLines(customerId, items);

            footerBuilder.append(itemDetails);
            double amount = this.balanceDue;
            // Rounding mode 4 uses a separate round-down helper; every other mode uses roundValue
            // with StartupLoader.version.
            if (LocationSettings.roundingMode == 4) {
                amount = AppUtils.roundDecimalDown25(amount);
            } else {
                amount = AppUtils.roundValue(amount, StartupLoader.version);
            }

            // Splits the amount into whole units and hundredths; for example 125.47 gives whole
            // 125 and fillPart 47, each written out in English words.
            int whole = (int) Math.floor(amount);
            double fraction = AppUtils.roundDecimal(amount - Math.floor(amount), StartupLoader.version);
            int fillPart = (int) Math.round(fraction * 100.0);


            String amountWords = " AED  " + AppHelper.numberToEnglishWords(whole) + " & " + AppHelper.numberToEnglishWords(fillPart) + " Fills ONLY ";
            // The label is padded to 25 columns and the wording is wrapped at 55, so the line fits
            // the 80-column page.
            String amountInWords = AppUtils.padString("Total Amount(in words): ", 25, 'R') + AppUtils.wrapText(55, amountWords);
            footerBuilder.append(amountInWords).append("\r\n");

            footerBuilder.append("\r\n");

            // Signature sections
            footerBuilder.append("\r\n\r\n");
            // Each signature block below is a 35-column indent, a 35-character rule, then the
            // label under it.
            footerBuilder.append(AppUtils.padString("All Products Received in Good Condition", 78, 'R')).append("\r\n");

            // Customer signature
            footerBuilder.append("\r\n")
                    .append(AppUtils.replicateString(35, " ")).append(AppUtils.replicateString(35, "_")).append("\r\n")
                    .append(AppUtils.replicateString(35, " ")).append(AppUtils.padString("Customer Sign:", 25, 'R')).append("\r\n\r\n");

            // Salesman signature
            footerBuilder.append("\r\n")
                    .append(AppUtils.replicateString(35, " ")).append(AppUtils.replicateString(35, "_")).append("\r\n")
                    .append(AppUtils.replicateString(35, " ")).append(AppUtils.padString("Salesman Sign:", 25, 'R')).append("\r\n\r\n");

            // Supervisor signature
            footerBuilder.append("\r\n")
                    .append(AppUtils.replicateString(35, " ")).append(AppUtils.replicateString(35, "_")).append("\r\n")
                    .append(AppUtils.replicateString(35, " ")).append(AppUtils.padString("Supervisor Sign: ", 25, 'R')).append("\r\n\r\n\r\n");

            // Two extra notice lines are printed only for this company type.
            if (LocationSettings.companyType.equalsIgnoreCase("GFI")) {
                footerBuilder.append(AppUtils.padString("ANY MANUAL CHANGES ON THE INVOICE WILL NOT BE ACCEPTED", 78, 'R')).append("\r\n\r\n");
                footerBuilder.append(AppUtils.padString("A MEMBER OF EXAMPLE HOLDINGS", 78, 'R')).append("\r\n\r\n");
            }

            footerBuilder.append("\r\n\r\n\r\n\r\n");
        } catch (Exception e) {
            // Failures are logged and the builder keeps what was already appended, so a partial
            // footer can still be printed.
            AppHelper.logException("generateOrderDetails", e, OrderReportPrinter4.class.getSimpleName());
        }
    }

    /**
     * Writes the document title, order and customer details, salesman, PO number, customer VAT
     * number and the two-row item column headings; it also stores the payment type and amounts
     * that the footer needs.
     */
    public final void appendOrderHeader(StringBuilder headerBuilder, HashMap orderData, int documentType) {
        try {
            String custNo = CustomerData.customerCode;
            String custName = CustomerData.customerName;
            String orderPrefix = (String) orderData.get("DocumentPrefix");
            int docNo = AppUtils.toInt((String) orderData.get("DocumentNumber"));
            String dateText = (String) orderData.get("OrderDeliveryDate");
            String poNumber = (String) orderData.get("PONumber");
            String printCurrentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // Read before the title is chosen because the payment mode line below depends on it.
            paymentType = AppUtils.toInt((String) orderData.get("PaymentType"));

            balanceDue = Double.parseDouble((String) orderData.get("BalanceDueAmount"));
            netOffAmount = AppUtils.toDouble((String) orderData.get("NetOffAmount"));


            // The suffix is set for reprints and cleared for original prints.
            if (PrintTransaction.printRequestCode > 0) {
                duplicateSuffix = " (Duplicate)";
            } else {
                duplicateSuffix = "";
            }

            // This company type always gets the tax invoice title, whatever documentType is; for
            // the others, a documentType that matches neither AppHelper.printMode nor 2 gets no
            // title line.
            if (LocationSettings.companyType.equalsIgnoreCase("GULF_INTERNATIONAL")) {
                headerBuilder.append(AppUtils.padString("TAX INVOICE".concat(duplicateSuffix), 35, 'R')).append("\r\n");
            } else if (documentType == AppHelper.printMode) {
                headerBuilder.append(AppUtils.padString("SALES ORDER".concat(duplicateSuffix), 35, 'R')).append("\r\n");
            } else if (documentType == 2) {
                headerBuilder.append(AppUtils.padString("TAX INVOICE".concat(duplicateSuffix), 35, 'R')).append("\r\n");
            }

            headerBuilder.append(AppUtils.replicateString(39, "-")).append("\r\n");

            // The number label follows the same documentType test as the title; any other type
            // gets an empty label.
            String prefix = documentType == AppHelper.printMode ? "ORDER NO:" : (documentType == 2 ? "INVOICE NO:" : "");
            // Only payment type 0 prints as CASH; every other value, including a missing one,
            // prints as CREDIT.
            String payMode = paymentType == 0 ? "CASH" : "CREDIT";

            headerBuilder
                    .append(AppUtils.padString(prefix + " " + orderPrefix + docNo, 25, 'R')).append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString("DATE: " + dateText, 30, 'R')).append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString("PRINT DATE: " + printCurrentDate, 23, 'R')).append("\r\n")
                    .append(AppUtils.padString("CUSTOMER NO: " + custNo, 25, 'R')).append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString("CUSTOMER: " + custName, 50, 'R')).append("\r\n");

            // The first address line is printed, indented 36 columns, only when it holds something
            // other than spaces.
            if (CustomerData.address1 != null && !CustomerData.address1.trim().equals("")) {
                headerBuilder.append(AppUtils.padString("", 36, 'R')).append(AppUtils.nullToEmpty(CustomerData.address1)).append("\r\n");
            }

            // Missing parts become empty strings, so absent values show as consecutive commas
            // rather than the word null.
            headerBuilder.append(AppUtils.padString(
                    "CUSTOMER ADDRESS: " +
                            AppUtils.nullToEmpty(CustomerData.address3) + "," +
                            AppUtils.nullToEmpty(CustomerData.city) + "," +
                            AppUtils.nullToEmpty(CustomerData.fax), 80, 'R'));
            headerBuilder.append("\r\n");

            headerBuilder
                    .append(AppUtils.padString("TEL: " + CustomerData.phone, 26, 'R'))
                    .append(AppUtils.padString("PO Box: ".concat(AppUtils.nullToEmpty(CustomerData.zip)), 30, 'R'))
                    .append("\r\n")
                    .append(AppUtils.padString("MODE OF PAYMENT: ".concat(payMode), 26, 'R'))
                    .append(AppUtils.padString("Region: ".concat(AppUtils.nullToEmpty(CustomerData.city)), 50, 'R'))
                    .append("\r\n")
                    .append(AppUtils.padString("SALESMAN CD: " + SalesmanRepository.salesmanCode, 25, 'R')).append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString("SALESMAN: " + SalesmanRepository.getDisplayName(), 25, 'R'))
                    .append("\r\n");

            // Skipped when the PO number is null, blank, or the stored text "null".
            if (poNumber != null && !poNumber.trim().equalsIgnoreCase("null") && !poNumber.trim().equals("")) {
                headerBuilder.append(AppUtils.padString("PO NUMBER: ".concat(poNumber), 60, 'R')).append("\r\n");
            }

            headerBuilder
                    .append("\r\n")
                    .append(AppUtils.padString("Sales", 39, 'R')).append("\r\n")
                    .append(AppUtils.replicateString(39, "-")).append("\r\n");

            String tinNo = AppUtils.trimOrEmpty(CustomerSaleInfo.tinNumber);
            headerBuilder.append(AppUtils.padString("Customer Vat Reg. Number: " + tinNo, 70, 'R')).append("\r\n\r\n");


            // The heading widths of 17, 8, 8, 11, 11, 10 and 8 columns with single spaces between
            // them match the widths buildItemLines uses for each item row.
            headerBuilder.append(AppUtils.replicateString(80, "-")).append("\r\n");
            headerBuilder
                    .append(AppUtils.padString("Item Code", 17, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Qty", 8, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("UOM", 8, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Unit Price", 11, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Value Disc", 11, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("VAT @ 5%", 10, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Amount", 8, 'L'))
                    .append("\r\n")
                    .append(AppUtils.padString("Item Description", 47, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Gross", 12, 'R')).append(AppUtils.padString("AED", 7, 'R')).append(AppUtils.spaces(6))
                    .append(AppUtils.padString("AED", 12, 'R')).append(AppUtils.spaces(44))
                    .append(AppUtils.padString("Amount", 14, 'R'))
                    .append("\r\n")
                    .append(AppUtils.replicateString(80, "-")).append("\r\n");

        } catch (Exception e) {
            // A failure here is logged, and the footer still runs on whatever fields were set
            // before it.
            AppHelper.logException("generateOrderHeader", e, OrderReportPrinter4.class.getSimpleName());
        }

    }

    /**
     * Returns two text rows for each item followed by the totals block; it resets every running
     * total first so that repeated calls on one instance do not add up.
     */
    public final String buildItemLines(String customerId, ArrayList items) {
        int wholeQty = 0;
        int totalQty = 0;

        String lines = null;

        try {
            totalQuantity = 0.0;
            runningNetTotal = 0.0;
            grossValue = 0.0;
            totalDiscount = 0.0;
            totalVat = 0.0;
            lines = "";

            for (int i = 0; i < items.size(); ++i) {
                netAmount = 0.0;
                lineDiscount = 0.0;

                OrderLine2 item = (OrderLine2) items.get(i);
                itemCode = item.itemCode;
                itemDescription = item.itemDescription;
                unitOfMeasure = item.unitOfMeasure;

                // Free goods print with zero price and discount, but their VAT and net amount
                // still come from the item.
                if (item.isFreeGood == 1) {
                    unitPrice = 0.0;
                    promoDiscount = 0.0;
                } else {
                    unitPrice = item.unitPrice;
                    promoDiscount = item.promoDiscount;
                }

                // Mode 0 keeps fractional quantities; other modes cut them to whole units, so 2.7
                // becomes 2 for VAT, discount and gross.
                if (LocationSettings.transactionMode == 0) {
                    quantity = item.quantity;
                    lineVat = item.unitTax * quantity;
                    // Discount is per unit: 0.5 on 4 units adds 2.0 to the line discount.
                    lineDiscount += promoDiscount * quantity;
                } else {
                    wholeQty = (int) item.quantity;
                    lineVat = item.unitTax * (double) wholeQty;
                    lineDiscount += promoDiscount * (double) wholeQty;
                }

                // Net amount is taken from the item as stored, not recomputed from price, discount
                // and VAT.
                netAmount = AppUtils.roundDecimal(item.netAmount, StartupLoader.version);
                if (LocationSettings.transactionMode == 0) {
                    totalQuantity += quantity;
                    grossValue += unitPrice * quantity;
                } else {
                    totalQty += wholeQty;
                    grossValue += unitPrice * (double) wholeQty;
                }

                runningNetTotal = AppUtils.roundDecimal(runningNetTotal + netAmount, StartupLoader.version);

                String formattedQty;
                if (LocationSettings.transactionMode == 0) {
                    // Commas are stripped so that Double.parseDouble can read the text; it is
                    // formatted again only when the text is at most 10 characters and the whole
                    // part has at most 4 digits, so 12345.5 keeps the plain form.
                    formattedQty = AppUtils.formatDecimal(AppUtils.roundDecimal(quantity, StartupLoader.version)).replace(",", "");
                    int wholePart = (int) Math.floor(Double.parseDouble(formattedQty));
                    if (formattedQty.length() <= 10 && String.valueOf(wholePart).length() <= 4) {
                        formattedQty = AppUtils.formatDecimal(Double.parseDouble(formattedQty));
                    }
                } else {
                    formattedQty = String.valueOf(wholeQty);
                }

                totalDiscount += lineDiscount;
                double displayUnitPrice = unitPrice;
                // In promo coupon mode 1 the printed unit price is derived from the customer's tax
                // rate through scaleAndOffset; Integer.valueOf throws on a null or non-numeric
                // customer id, which ends the loop with only the rows built so far.
                if (LocationSettings.promoCouponMode == 1) {
                    double taxRate = new TaxCalculator(activity).getTaxRate(Integer.valueOf(customerId));
                    displayUnitPrice = FormHelpers.scaleAndOffset(unitPrice, taxRate, 100.0D, unitPrice);
                }

                totalVat += lineVat;

                // Item line: code, quantity, UOM, prices, VAT and net amount
                lines += AppUtils.padString(itemCode, 17, 'R') + AppUtils.spaces(1);
                lines += AppUtils.padString(formattedQty, 8, 'R') + AppUtils.spaces(1);
                lines += AppUtils.padString(unitOfMeasure, 8, 'R') + AppUtils.spaces(1);
                lines += AppUtils.padString(String.format("%.2f", displayUnitPrice), 11, 'R') + AppUtils.spaces(1);
                lines += AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(promoDiscount, StartupLoader.version)), 11, 'R') + AppUtils.spaces(1);
                lines += AppUtils.padString(String.format("%.2f", lineVat), 10, 'R') + AppUtils.spaces(1);
                lines += AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netAmount, StartupLoader.version)), 8, 'L') + "\r\n";

                // The second row's amount is the displayed unit price times the printed quantity,
                // minus the per-unit promo discount.
                double finalAmount = displayUnitPrice * Double.parseDouble(formattedQty) - promoDiscount;
                lines += AppUtils.padString(itemDescription, 48, 'R') +
                        AppUtils.padString(AppUtils.formatDecimal(finalAmount), 11, 'R') + "\r\n";
            }

            // Total line
            String totalQtyText = LocationSettings.transactionMode == 0 ?
                    AppUtils.formatDecimal(AppUtils.roundDecimal(this.totalQuantity, StartupLoader.version)).replace(",", "") :
                    String.valueOf(totalQty);

            lines += AppUtils.replicateString(80, "-") + "\r\n";
            lines += AppUtils.padString("TOTAL", 10, 'R') + AppUtils.replicateSpaces(1) +
                    AppUtils.padString(totalQtyText, 8, 'L') + "\r\n\r\n";
            lines += AppUtils.padString("Gross Value", 60, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal(grossValue), 18, 'L') + "\r\n";
            // The printed discount adds the order-level net-off amount, set by appendOrderHeader,
            // to the summed line discounts.
            lines += AppUtils.padString("Total Discount", 60, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal(totalDiscount + netOffAmount), 18, 'L') + "\r\n";
            lines += AppUtils.padString("Total Vat", 60, 'R') +
                    AppUtils.padString(String.format("%.2f", totalVat), 18, 'L') + "\r\n";
            // Invoice value comes from the order's balance due, not from the summed line net
            // amounts.
            lines += AppUtils.padString("Total Invoice Value", 60, 'R') +
                    AppUtils.padString(AppUtils.formatDecimal(balanceDue), 18, 'L') + "\r\n";
        } catch (Exception e) {
            // On failure the text built so far is returned, so the footer prints a shortened item
            // block.
            AppHelper.logException("generateItemTrnDetails", e, OrderReportPrinter4.class.getSimpleName());
        }

        return lines;
    }

    /**
     * Entry point: returns the whole report text, or null only if an exception comes before the
     * builder is created.
     */
    public final String buildReport(FragmentActivity activity, ArrayList items, HashMap orderData, int documentType, int orderId) {
        StringBuilder report = null;

        try {
            if (LocationSettings.companyType.equalsIgnoreCase("GFI")) {
                // Overwrites the letterhead fields, so later reports from this instance keep these
                // lines whatever company type they print for.
                addressLine1 = "Example Street, Industrial Area 2, Example City";
                addressLine2 = "P.O Box : 2000  Tel:+000000000000  Email : info@company.example ";
            }

            // The activity and query helper must be set here before loadItems, which reads both.
            this.activity = activity;
            db = new PrintDataQuery(activity);
            report = new StringBuilder();

            // Header
            String headerText;
            headerText = addressLine1;
            // The width is half the spare columns plus the text length, so padding to it centres
            // the text: 40 characters give (80 - 40) / 2 + 40 = 60, leaving 20 columns in front.
            // Text longer than 80 columns gets a width shorter than itself.
            report.append(AppUtils.padString(headerText, (80 - headerText.length()) / 2 + headerText.length(), 'L'));
            report.append("\r\n");

            headerText = addressLine2;
            report.append(AppUtils.padString(headerText, (80 - headerText.length()) / 2 + headerText.length(), 'L'));
            report.append("\r\n");

            headerText = AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber);
            if (LocationSettings.companyType.equalsIgnoreCase("GFI")) {
                // For this company type a fixed literal replaces the configured sales tax number.
                headerText = "000000000000000";
            }

            headerText = "VAT Registration Number: " + headerText;
            report.append(AppUtils.padString(headerText, (80 - headerText.length()) / 2 + headerText.length(), 'L'));
            report.append("\r\n\r\n");

            //Order Items Info
            if (LocationSettings.transactionMode == 0) {
                this.items = items;
            } else {
                // VisitKey is parsed with Integer.parseInt, so a missing key throws and the report
                // holds only the centred letterhead lines.
                loadItems(orderId, Integer.parseInt((String) orderData.get("VisitKey")));
            }

            appendOrderHeader(report, orderData, documentType); // Order header
            appendOrderFooter(report, this.items, orderData); // Order details and footer


        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, OrderReportPrinter4.class.getSimpleName());
        }

        return report != null ? report.toString() : null;
    }

    /**
     * Rebuilds the items list from the transaction rows of this order and visit, one OrderLine2
     * per cursor row.
     */
    public final void loadItems(int orderId, int visitKey) {
        String descColumn = "ItemDescription";
        String longDescColumn = "ItemDescriptionA";
        String langCode = AppHelper.language;
        // For any set language other than the English label, the two description columns swap, so
        // the printed description is the other-language one.
        if (langCode != null && langCode.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.activity.getString(R.string.LblText_English))) {
            descColumn = "ItemDescriptionA";
            longDescColumn = "ItemDescription";

        }

        try {
            Cursor itemsCur = db.getTransactionItemsWithPromotion(orderId, visitKey);
            if (itemsCur != null) {

                // The list is replaced only when the query returns a cursor; a null cursor leaves
                // the previous list in place.
                this.items = new ArrayList();
                if (itemsCur.moveToFirst()) {
                    do {

                        OrderLine2 item = new OrderLine2();
                        item.itemCode = itemsCur.getString(itemsCur.getColumnIndex("ItemCode"));
                        item.itemDescription = itemsCur.getString(itemsCur.getColumnIndex(descColumn));
                        item.itemDescriptionSecondary = itemsCur.getString(itemsCur.getColumnIndex(longDescColumn));
                        item.unitOfMeasure = itemsCur.getString(itemsCur.getColumnIndex("UnitsOfMeasure"));
                        // Quantity is read as an integer, so fractional quantities are lost, which
                        // matches the whole-unit handling outside transaction mode 0.
                        item.quantity = (double) itemsCur.getInt(itemsCur.getColumnIndex("ItemQuantity"));
                        item.unitPrice = itemsCur.getDouble(itemsCur.getColumnIndex("ItemPrice"));
                        item.promoDiscount = itemsCur.getDouble(itemsCur.getColumnIndex("ItemTotalPromotion"));
                        item.exciseTax = itemsCur.getDouble(itemsCur.getColumnIndex("ItemExciseTax"));
                        item.isFreeGood = itemsCur.getInt(itemsCur.getColumnIndex("IsFreeGood"));
                        item.netAmount = itemsCur.getDouble(itemsCur.getColumnIndex("NetAmount"));
                        item.transactionType = itemsCur.getString(itemsCur.getColumnIndex("TransactionType"));
                        item.sequenceNumber = itemsCur.getInt(itemsCur.getColumnIndex("SequenceNumber"));
                        item.promotionTypeCode = itemsCur.getInt(itemsCur.getColumnIndex("PromotionTypeCode"));
                        // unitTax and taxAmount both come from ItemTaxAmount1; buildItemLines
                        // multiplies unitTax by quantity to get each line's VAT.
                        item.unitTax = itemsCur.getDouble(itemsCur.getColumnIndex("ItemTaxAmount1"));
                        item.taxAmount = itemsCur.getDouble(itemsCur.getColumnIndex("ItemTaxAmount1"));


                        this.items.add(item);
                    }

                    while (itemsCur.moveToNext());
                }

                // The cursor is closed after every row has been copied into the list.
                itemsCur.close();
            }
        } catch (Exception e) {
            // Errors are logged and the items list keeps whatever rows were added before the
            // failure.
            AppHelper.logException("getTransactionDetailsData", e, OrderReportPrinter4.class.getSimpleName());
        }

    }
}
