/*
 * Builds the printable text of an invoice, return or damage document from order lines, order
 * fields and static customer, salesman and location settings. buildReport is the entry point: it
 * stores the context as activity, creates dbHelper and picks the item list. It then has
 * appendOrderHeader and appendOrderFooter append to one StringBuilder, and the footer appends the
 * row and total text returned by buildItemDetails. The fields carry state between these calls, so
 * buildReport must run first: activity, dbHelper and items are set there and read later. When the
 * order's total quantity is negative, items.get(0) decides the document title. Every method except
 * appendWrappedText catches and logs its own exceptions, so a failure keeps whatever text was
 * already produced.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.q0_2;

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

public final class TransactionReportBuilder extends q0_2 {

    /**
     * Created in buildReport from the context and used by loadItems to query the order's items, so
     * loadItems depends on buildReport having run first.
     */
    public PrintDataQuery dbHelper;

    /**
     * Per-line scratch value set in buildItemDetails: the line's promotion per unit, or zero for a
     * free good; multiplied by the quantity it gives the line discount.
     */
    public double promotionAmount;
    /**
     * Per-line scratch value: the line price, or zero for a free good; the printed price is
     * derived from it.
     */
    public double unitPrice;
    /**
     * Set by casting the context in buildReport; if the context is not a FragmentActivity the cast
     * throws before the builder exists, so buildReport returns null. Also used for the tax-rate
     * lookup and for the English label in loadItems.
     */
    public FragmentActivity activity = null;
    /**
     * Appended to the document title and recomputed on every header, so a reprint flag from an
     * earlier call does not carry into an original print.
     */
    public String duplicateSuffix = "";
    /**
     * Raw list of OrderLine2 rows used for the report: either the caller's list or one loaded by
     * loadItems. The header and the details read its first element to pick the return or damage
     * wording.
     */
    public ArrayList items;
    /**
     * Running sum of fractional quantities in quantity mode 0; reset at the start of
     * buildItemDetails because the field outlives a single call.
     */
    public double totalQuantity = 0.0d;
    /**
     * Quantity of the current line in quantity mode 0; in unit mode it keeps its previous value
     * and an int count is used instead.
     */
    public double lineQuantity;

    /**
     * Walks the lines in order, prices each one, adds two rows per line and accumulates discount,
     * amount excluding VAT, VAT and amount including VAT, then adds total rows, a summary, the
     * titled grand total and the total in words. customerId feeds the tax-rate lookup and the sign
     * of totalQuantityText picks the closing title. The text is returned rather than appended to
     * sb, and on an exception the rows built so far are returned after logging.
     */
    public final String buildItemDetails(StringBuilder sb, ArrayList lines, String customerId, String totalQuantityText) {
        String details = "";
        try {
            totalQuantity = 0.0d;
            double totalInclVat = 0.0d;
            double totalVat = 0.0d;
            double totalDiscount = 0.0d;
            double totalExclVat = 0.0d;
            int index = 0;
            int totalUnits = 0;
            while (index < lines.size()) {
                OrderLine2 line = (OrderLine2) lines.get(index);
                // A free good prints with zero price and zero discount, so its amount excluding
                // VAT is zero.
                if (line.isFreeGood == 1) {
                    unitPrice = 0.0d;
                    promotionAmount = 0.0d;
                } else {
                    unitPrice = line.price;
                    promotionAmount = line.totalPromotion;
                }
                double price;
                // With tax-inclusive pricing the price comes from unitPrice and the customer's tax
                // rate through FormHelpers.scaleAndOffset; customerId is parsed with
                // Integer.valueOf, so a null or non-numeric id throws and ends the loop through
                // the catch below.
                if (LocationSettings.taxInclusivePricing != 1) {
                    price = AppUtils.roundValue(unitPrice, StartupLoader.version);
                } else {
                    double taxRate = new TaxCalculator(activity).getTaxRate(Integer.valueOf(customerId));
                    price = AppUtils.roundValue(FormHelpers.scaleAndOffset(unitPrice, taxRate, 100.0d, unitPrice), StartupLoader.version);
                }
                int lineUnits = 0;
                double discount;
                double amountExclVat;
                // Mode 0 uses the fractional quantity; any other mode truncates it to whole units.
                // Example before rounding: price 1.5, promotion 0.1 and quantity 3 give discount
                // 0.3 and amount 4.5 - 0.3 = 4.2; in unit mode a quantity of 3.7 counts as 3 units
                // and gives the same figures.
                if (LocationSettings.quantityMode == 0) {
                    lineQuantity = line.quantity;
                    discount = AppUtils.roundValue(promotionAmount * lineQuantity, StartupLoader.version);
                    amountExclVat = AppUtils.roundValue((lineQuantity * price) - discount, StartupLoader.version);
                } else {
                    lineUnits = (int) line.quantity;
                    double units = lineUnits;
                    discount = AppUtils.roundValue(promotionAmount * units, StartupLoader.version);
                    amountExclVat = AppUtils.roundValue((units * price) - discount, StartupLoader.version);
                }
                // Mode 0 sums into the double field and other modes into the int local, matching
                // the total label chosen after the loop.
                if (LocationSettings.quantityMode == 0) {
                    totalQuantity += lineQuantity;
                } else {
                    totalUnits += lineUnits;
                }
                String quantityText;
                if (LocationSettings.quantityMode == 0) {
                    // Commas are stripped so Double.parseDouble accepts the formatted text.
                    quantityText = AppUtils.formatDecimal(AppUtils.roundDecimal(lineQuantity, StartupLoader.version)).replace(",", "");
                    // Example: 12345.5 has the whole part 12345, five digits, so the check below
                    // fails and the comma-free text is printed unchanged.
                    int wholePart = (int) Math.floor(Double.parseDouble(quantityText));
                    // Only reformat quantities that still fit the column
                    if (quantityText.length() <= 10 && String.valueOf(wholePart).length() <= 4) {
                        quantityText = AppUtils.formatDecimal(Double.parseDouble(quantityText));
                    }
                } else {
                    quantityText = String.valueOf(lineUnits);
                }
                // VAT is taxPerUnit times the line quantity and is not rounded here; it is rounded
                // only inside amountInclVat and when the totals print.
                double lineVat = line.taxPerUnit * line.quantity;
                double amountInclVat = AppUtils.roundValue(amountExclVat + lineVat, StartupLoader.version);
                // Totals add the rounded line values (VAT unrounded) and are rounded again when
                // printed, so a printed total can differ in the last digit from the sum of the
                // printed lines.
                totalDiscount += discount;
                totalExclVat += amountExclVat;
                totalVat += lineVat;
                totalInclVat += amountInclVat;
                // Incremented before the rows are built, so serial numbers start at 1.
                index++;
                // First row: serial number, item code, quantity, unit of measure, price, discount
                // and amount excluding VAT; the second row holds the description, VAT and amount
                // including VAT.
                details = details + c(20, String.valueOf(index), false, false) + c(55, line.itemCode, true, false)
                        + c(210, quantityText, false, false) + c(290, line.unitOfMeasure, true, false)
                        + b(AppUtils.formatDecimal(price), 290, true, false, 16)
                        + b(AppUtils.formatDecimal(discount), 435, true, false, 16)
                        + b(AppUtils.formatDecimal(amountExclVat), 650, true, true, 16);
                details = details + c(20, line.description, true, false)
                        + b(AppUtils.formatDecimal(lineVat), 435, true, false, 16)
                        + b(AppUtils.formatDecimal(amountInclVat), 650, true, true, 16);
                d();
            }
            // Same mode split as the rows: mode 0 prints the rounded fractional sum without
            // commas, otherwise the int unit count.
            String totalQuantityLabel;
            if (LocationSettings.quantityMode == 0) {
                totalQuantityLabel = AppUtils.formatDecimal(AppUtils.roundDecimal(totalQuantity, StartupLoader.version)).replace(",", "");
            } else {
                totalQuantityLabel = String.valueOf(totalUnits);
            }
            // The 118-dash rule matches the separators written by appendOrderHeader.
            details = details + c(20, AppUtils.replicateString(118, "-"), false, true);
            details = details + c(20, "TOTAL", true, false) + c(210, totalQuantityLabel, true, false)
                    + b(AppUtils.formatDecimal(AppUtils.roundDecimal(totalDiscount, StartupLoader.version)), 435, true, false, 16)
                    + b(AppUtils.formatDecimal(AppUtils.roundDecimal(totalExclVat, StartupLoader.version)), 650, true, true, 16);
            details = details + b(AppUtils.formatDecimal(AppUtils.roundDecimal(totalVat, StartupLoader.version)), 435, true, false, 16)
                    + b(AppUtils.formatDecimal(AppUtils.roundDecimal(totalInclVat, StartupLoader.version)), 650, true, true, 16);
            details = details + c(20, "Summary: ", true, true);
            // Gross value prints the amount excluding VAT, which is already net of discounts, and
            // the total discount repeats the sum shown in the TOTAL row.
            details = details + c(20, "Gross Value - \u0627\u0644\u0642\u064a\u0645\u0629 \u0627\u0644\u0625\u062c\u0645\u0627\u0644\u064a\u0629", true, false)
                    + b(AppUtils.formatDecimal(AppUtils.roundDecimal(totalExclVat, StartupLoader.version)), 650, true, true, 16);
            details = details + c(20, "Total Discount - \u0625\u062c\u0645\u0627\u0644\u064a \u0627\u0644\u062e\u0635\u0645", true, false)
                    + b(AppUtils.formatDecimal(AppUtils.roundDecimal(totalDiscount, StartupLoader.version)), 650, true, true, 16);
            details = details + c(20, "Total VAT 5% - \u0625\u062c\u0645\u0627\u0644\u064a \u0636\u0631\u064a\u0628\u0629 \u0627\u0644\u0642\u064a\u0645\u0629 \u0627\u0644\u0645\u0636\u0627\u0641\u0629 5%", true, false)
                    + b(AppUtils.formatDecimal(AppUtils.roundDecimal(totalVat, StartupLoader.version)), 650, true, true, 16);
            // A negative TotalQuantity marks a return-type document: type code 3 on the first item
            // titles it as damage and 2 as return, and any other code adds no title line. The
            // check reads the items field, not the lines argument; a null text makes parseDouble
            // throw and an empty items makes get(0) throw, both ending in the catch with the rows
            // built so far.
            if (Double.parseDouble(totalQuantityText) < 0.0d) {
                if (((OrderLine2) items.get(0)).getTypeCode().equalsIgnoreCase(String.valueOf(3))) {
                    details = details + c(20, "Total Damage Value Including VAT - ", true, true);
                } else if (((OrderLine2) items.get(0)).getTypeCode().equalsIgnoreCase(String.valueOf(2))) {
                    details = details + c(20, "Total Return Value Including VAT - ", true, true);
                }
            } else {
                details = details + c(20, "Total Invoice Value Including VAT - ", true, true);
            }
            details = details + c(20, "\u0625\u062c\u0645\u0627\u0644\u064a \u0642\u064a\u0645\u0629 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629 \u0634\u0627\u0645\u0644\u0629 \u0636\u0631\u064a\u0628\u0629 \u0627\u0644\u0642\u064a\u0645\u0629 \u0627\u0644\u0645\u0636\u0627\u0641\u0629", true, false)
                    + b(AppUtils.formatDecimal(AppUtils.roundDecimal(totalInclVat, StartupLoader.version)), 650, true, true, 16);
            double roundedTotal;
            // Rounding mode 4 uses AppUtils.roundDecimalDown25 for the amount in words; other
            // modes use the same roundValue as the line amounts. The numeric grand total printed
            // above is not affected by this choice.
            if (LocationSettings.roundingMode == 4) {
                roundedTotal = AppUtils.roundDecimalDown25(totalInclVat);
            } else {
                roundedTotal = AppUtils.roundValue(totalInclVat, StartupLoader.version);
            }
            // Split the total into riyals and baisas (1 riyal = 1000 baisas)
            int riyals = (int) roundedTotal;
            // Example: 12.345 gives 12 riyals and 345 baisas. A negative total truncates toward
            // zero, so -12.345 gives -12 and 345.
            int baisas = (int) Math.round(Math.abs(AppUtils.roundDecimal(roundedTotal - riyals, StartupLoader.version)) * 1000.0d);
            // Both parts are spelled out separately and the sentence is uppercased before
            // wrapping.
            String amountInWords = AppHelper.numberToEnglishWords(riyals) + " Omani Riyal and " + AppHelper.numberToEnglishWords(baisas) + " baisas Only ";
            details = details + c(20, "Total Amount(in words): ", true, false);
            // The wrapped words are added to details, so they print after the label above.
            StringBuilder wordsText = new StringBuilder();
            // Wrapped at 40 characters per line; appendWrappedText adds 20 to the 240 position it
            // receives.
            appendWrappedText(amountInWords.toUpperCase(), 240, 40, wordsText);
            details = details + wordsText;
            return details;
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, TransactionReportBuilder.class.getSimpleName());
            return details;
        }
    }

    /**
     * Appends the rows and totals from buildItemDetails, then a fixed acknowledgement, three
     * signature blocks and constant contact lines. orderInfo must hold CustomerID and
     * TotalQuantity as Strings: a missing TotalQuantity fails inside buildItemDetails, while a
     * non-String value fails the cast here before anything is appended. Because sb grows step by
     * step, an exception keeps what was written before it.
     */
    public final void appendOrderFooter(StringBuilder sb, ArrayList lines, HashMap orderInfo) {
        try {
            // buildItemDetails does not append to sb itself; its returned text is appended here.
            sb.append(buildItemDetails(sb, lines, (String) orderInfo.get("CustomerID"), (String) orderInfo.get("TotalQuantity")));
            d();
            d();
            sb.append(c(20, "All Products Received in Good Condition", true, true));
            d();
            sb.append(c(510, AppUtils.replicateString(35, "_"), true, true));
            sb.append(c(510, "Customer Sign:", true, true));
            d();
            sb.append(c(510, AppUtils.replicateString(35, "_"), true, true));
            sb.append(c(510, "Salesman Sign:", true, true));
            d();
            sb.append(c(510, AppUtils.replicateString(35, "_"), true, true));
            sb.append(c(510, "Supervisor Sign:", true, true));
            d();
            d();
            // The closing contact lines are constant text and do not depend on the order.
            sb.append(c(20, "\u0627\u0644\u0639\u0646\u0648\u0627\u0646: \u0634\u0627\u0631\u0639 \u0627\u0644\u0645\u062b\u0627\u0644\u060c \u0660\u0660\u0660\u0660\u0660\u0660\u0660\u0660+", true, true));
            sb.append(c(240, "\u0634\u0631\u0643\u0629 \u0627\u0644\u0645\u062b\u0627\u0644 \u0644\u0644\u062a\u062c\u0627\u0631\u0629\u060c \u0635.\u0628: \u0660\u0660\u0660\u0660", true, true));
            sb.append(c(40, "Example Trading LLC, PO BOX:0000, Office no 1 A, Building no: B 100,", false, true));
            sb.append(c(130, "Example Road, Example District, Example City", false, true));
            sb.append(c(70, "+000 00000000, (Registration no: 0000000) Email: email@company.example", false, true));
        } catch (Exception e) {
            AppHelper.logException("generateOrderDetails", e, TransactionReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Writes the title, document number and dates, the customer block from static CustomerData
     * fields, payment mode, salesman, tax identifiers and the two-language column headings. It
     * reads items.get(0) when TotalQuantity is negative, so items must already be set, which
     * buildReport does.
     */
    public final void appendOrderHeader(StringBuilder sb, HashMap orderInfo) {
        String numberLabel;
        String paymentMode;
        try {
            String poNumber = (String) orderInfo.get("PONumber");
            // A positive printRequestCode marks a reprint; an original print clears the suffix.
            if (PrintTransaction.printRequestCode > 0) {
                duplicateSuffix = " (Duplicate)";
            } else {
                duplicateSuffix = "";
            }
            // Negative totals use the RETURN NO label for both damage and return, and when the
            // first item's type code is neither 3 nor 2 no title line is written while the label
            // stays RETURN NO.
            if (Double.parseDouble((String) orderInfo.get("TotalQuantity")) < 0.0d) {
                if (((OrderLine2) items.get(0)).getTypeCode().equalsIgnoreCase(String.valueOf(3))) {
                    sb.append(c(20, "DAMAGE" + duplicateSuffix, false, true));
                } else if (((OrderLine2) items.get(0)).getTypeCode().equalsIgnoreCase(String.valueOf(2))) {
                    sb.append(c(20, "RETURN" + duplicateSuffix, false, true));
                }
                numberLabel = "RETURN NO: ";
            } else {
                sb.append(c(20, "TAX INVOICE" + duplicateSuffix, false, true));
                numberLabel = "INVOICE NO: ";
            }
            sb.append(c(20, AppUtils.replicateString(118, "-"), true, true));
            // PaymentType 0 prints CASH; any other value prints CREDIT.
            if (AppUtils.toInt((String) orderInfo.get("PaymentType")) == 0) {
                paymentMode = "CASH";
            } else {
                paymentMode = "CREDIT";
            }
            // The document number prints as the int returned by AppUtils.toInt, not as the raw
            // text.
            sb.append(c(20, numberLabel + " " + ((String) orderInfo.get("DocumentPrefix")) + " - " + AppUtils.toInt((String) orderInfo.get("DocumentNumber")), false, false));
            sb.append(c(400, "DATE: " + ((String) orderInfo.get("OrderDeliveryDate")), false, true));
            // The print date is the device's current date, while DATE above is the order's
            // delivery date.
            sb.append(c(20, "PRINT DATE: " + AppUtils.formatCurrentDate("dd/MM/yyyy"), false, false));
            sb.append(c(400, "PO NUMBER: " + AppUtils.nullToEmpty(poNumber), false, false));
            sb.append(c(0, "", false, true));
            sb.append(c(20, "CUSTOMER NO: " + CustomerData.customerCode, false, false));
            sb.append(c(400, "CUSTOMER: ", false, false));
            // The name wraps at 22 characters from position 510 and the address at 30 from 380;
            // address1 and address2 are joined with no separator and fax is the last address part.
            appendWrappedText(CustomerData.customerName, 510, 22, sb);
            appendWrappedText(AppUtils.nullToEmpty(CustomerData.address1) + AppUtils.nullToEmpty(CustomerData.address2) + ", " + AppUtils.nullToEmpty(CustomerData.city) + ", " + AppUtils.nullToEmpty(CustomerData.fax), 380, 30, sb);
            sb.append(c(20, "TEL: " + AppUtils.nullToEmpty(CustomerData.phone), false, false));
            sb.append(c(400, "PO Box: " + AppUtils.nullToEmpty(CustomerData.zip), false, true));
            sb.append(c(20, "MODE OF PAYMENT: " + paymentMode, false, false));
            sb.append(c(400, "Region: " + AppUtils.nullToEmpty(CustomerData.city), false, true));
            sb.append(c(20, "SALESMAN CD: " + SalesmanRepository.salesmanCode, false, false));
            sb.append(c(400, "SALESMAN: " + SalesmanRepository.getDisplayName(), false, true));
            sb.append(c(20, "VATIN: " + CustomerSaleInfo.tinNumber, false, true));
            sb.append(c(20, "TAX CARD NO: " + AppUtils.nullToEmpty(CustomerData.eanNumber), false, true));
            sb.append(c(20, AppUtils.replicateString(118, "-"), false, true));
            sb.append(c(20, "Sr.No.", false, false));
            sb.append(c(90, "Item Code", true, false) + c(210, "Qty", true, false) + c(290, "UOM", true, false) + c(380, "UnitPrice", true, false) + c(500, "Value Disc", true, false) + b("Amount Excl. VAT", 650, true, true, 16));
            sb.append(c(20, "Item Description", true, false) + c(500, "VAT(5%) Amt", true, false) + b("Total Amount", 650, true, true, 16));
            sb.append(c(90, "\u0631\u0645\u0632 \u0627\u0644\u0639\u0646\u0635\u0631", true, false) + c(210, "\u0627\u0644\u0643\u0645\u064a\u0629", true, false) + c(290, "\u0648\u062d\u062f\u0629", true, false) + c(380, "\u0633\u0639\u0631", true, false) + c(500, "\u062e\u0635\u0645 \u0627\u0644\u0642\u064a\u0645\u0629", true, false) + b("\u0627\u0644\u0642\u064a\u0645\u0629 \u0627\u0644\u0645\u0636\u0627\u0641\u0629", 670, true, true, 16));
            sb.append(c(20, " \u0648\u0635\u0641 \u0627\u0644\u0639\u0646\u0635\u0631", true, false) + c(290, "\u0627\u0644\u0642\u064a\u0627\u0633", true, false) + c(380, " \u0627\u0644\u0648\u062d\u062f\u0629", true, false) + c(500, "\u0627\u0644\u0645\u0636\u0627\u0641\u0629 5", true, false) + b("\u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0625\u062c\u0645\u0627\u0644\u064a", 680, true, true, 16));
            sb.append(c(20, AppUtils.replicateString(118, "-"), false, true));
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, TransactionReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Entry point: returns the whole document text, or null only when an exception occurs before
     * the StringBuilder exists, such as the FragmentActivity cast failing. Later failures return
     * whatever was appended.
     */
    public final String buildReport(Context context, ArrayList lines, HashMap orderInfo, int orderKey) {
        StringBuilder sb = null;
        try {
            activity = (FragmentActivity) context;
            dbHelper = new PrintDataQuery(context);
            sb = new StringBuilder();
            // Only the VATIN comes from LocationSettings; the tax card line is constant text.
            sb.append(c(280, "VATIN: " + AppUtils.trimOrEmpty(LocationSettings.vatNumber), true, true));
            sb.append(c(280, "TAX Card Number : 00000000", true, true));
            d();
            // In quantity mode 0 the caller's lines are used as given; otherwise the lines
            // argument is ignored and items are reloaded for orderKey and VisitKey. A missing or
            // non-numeric VisitKey makes parseInt throw, skipping header and footer, so only the
            // lines written above are returned.
            if (LocationSettings.quantityMode == 0) {
                items = lines;
            } else {
                loadItems(orderKey, Integer.parseInt((String) orderInfo.get("VisitKey")));
            }
            appendOrderHeader(sb, orderInfo);
            appendOrderFooter(sb, items, orderInfo);
            d();
            d();
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, TransactionReportBuilder.class.getSimpleName());
        }
        if (sb != null) {
            return sb.toString();
        }
        return null;
    }

    /**
     * Reads the order's lines from dbHelper into a new items list, choosing the main description
     * column by the app language. If the query returns null, items keeps its earlier value, which
     * may be a previous report's list or null.
     */
    public final void loadItems(int orderKey, int visitKey) {
        String language = AppHelper.language;
        String descriptionColumn = "ItemDescription";
        String altDescriptionColumn = "ItemDescriptionA";
        // For a non-English language the localized description becomes the main one
        if (language != null && language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
            altDescriptionColumn = "ItemDescription";
            descriptionColumn = "ItemDescriptionA";
        }
        try {
            Cursor cursor = dbHelper.getTransactionItemsWithPromotion(orderKey, visitKey);
            if (cursor != null) {
                // An empty cursor yields an empty list, not null.
                items = new ArrayList();
                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 line2 = new OrderLine2();
                        line2.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        line2.description = cursor.getString(cursor.getColumnIndex(descriptionColumn));
                        line2.altDescription = cursor.getString(cursor.getColumnIndex(altDescriptionColumn));
                        line2.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                        // Read with getInt, so quantities load as whole numbers.
                        line2.quantity = cursor.getInt(cursor.getColumnIndex("ItemQuantity"));
                        line2.price = cursor.getDouble(cursor.getColumnIndex("ItemPrice"));
                        line2.totalPromotion = cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion"));
                        line2.exciseTax = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        line2.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                        line2.netAmount = cursor.getDouble(cursor.getColumnIndex("NetAmount"));
                        line2.transactionType = cursor.getString(cursor.getColumnIndex("TransactionType"));
                        line2.sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                        line2.promotionTypeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
                        line2.taxPerUnit = cursor.getDouble(cursor.getColumnIndex("ItemExciseTax"));
                        line2.taxAmount = cursor.getDouble(cursor.getColumnIndex("ItemTaxAmount1"));
                        items.add(line2);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getTransactionDetailsData", e, TransactionReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Splits str into lines of at most maxChars, breaking at the last space of each chunk, and
     * passes each line to c with the position raised by 20. The line count comes from
     * AppUtils.roundUp of length / maxChars; the last line prints the rest and, if carried text
     * made it longer than maxChars, splits it hard into two lines.
     */
    public final void appendWrappedText(String str, int xPosition, int maxChars, StringBuilder sb) {
        int length = str.length();
        int lineCount = (int) AppUtils.roundUp((double) length / maxChars);
        int start = 0;
        int carry = 0;
        int endIndex = maxChars;
        for (int line = 0; line < lineCount; line++) {
            if (line == lineCount - 1) {
                String substring = str.substring(start);
                if (substring.length() > maxChars) {
                    sb.append(c(xPosition + 20, substring.substring(0, maxChars), false, true));
                    sb.append(c(xPosition + 20, substring.substring(maxChars), false, true));
                } else {
                    sb.append(c(xPosition + 20, str.substring(start), false, true));
                }
            } else {
                // Break at the last space; the cut-off word moves to the next line
                String chunk = str.substring(start, endIndex);
                // With no space in the chunk the whole chunk prints and nothing carries over.
                int cut = chunk.lastIndexOf(" ") >= 0 ? chunk.lastIndexOf(" ") : chunk.length();
                String lineText = chunk.substring(0, cut);
                // carry is the length of the partial word after the space; it is subtracted from
                // the next start so that word prints whole on the next line. Example with maxChars
                // 6 and ONE TWO THREE: ONE prints and TW carries 2, so the next start is 4; TWO
                // prints and TH carries 2, start 8; if roundUp gives 3 lines, the last line prints
                // THREE.
                carry = (cut < chunk.length() ? chunk.substring(cut + 1) : "").length();
                sb.append(c(xPosition + 20, lineText, false, true));
            }
            start += maxChars - carry;
            endIndex += maxChars - carry;
        }
    }
}
